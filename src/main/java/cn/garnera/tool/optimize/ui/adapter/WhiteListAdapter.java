/*
 * Backs the whitelist screen with a header row followed by one row per whitelisted app, each
 * showing an icon, a name and a remove button. Rows are removed through RemoveListener, which
 * edits items directly. Rows are added when an ADDED TypedEvent arrives on the EventBus main
 * thread. Both paths refresh the list and call the ChangeListener.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edo.dol.R;
import cn.garnera.lib.image.IconUrlBuilder;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.util.ViewFinder;
import cn.garnera.tool.optimize.entity.PathInfo;
import cn.garnera.tool.optimize.event.EventType;
import cn.garnera.tool.optimize.event.TypedEvent;
import cn.garnera.tool.optimize.ui.widget.SelectableAdapter;

import java.util.ArrayList;

public final class WhiteListAdapter extends BaseAdapter implements
        SelectableAdapter {

    ChangeListener listener;
    Context context;
    ArrayList<PathInfo> items;

    public WhiteListAdapter(Context context, ArrayList<PathInfo> arr,
                            ChangeListener changeListener) {
        this.context = context;
        items = arr;
        listener = changeListener;
        de.greenrobot.event.EventBus.getDefault().register(this, TypedEvent.class);
    }

    @Override
    public final boolean isSelectable(int viewType) {
        // View type 0 is the header row's type, so the header is pinned.
        return viewType == 0;
    }

    // One extra row for the header when the list isn't empty
    @Override
    public final int getCount() {
        // For example, 3 items give 4 rows at positions 0 to 3, while an empty list gives 0, so
        // the header disappears too.
        return items.size() != 0 ? items.size() + 1 : 0;
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0L;
    }

    @Override
    public final int getItemViewType(int i) {
        // Position 0 is type 0 (header) and every other position is type 1, which gives the two
        // types getViewTypeCount declares.
        return i != 0 ? 1 : 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup) {
        if (position == 0) {
            if (view == null) {
                view = View.inflate(context, R.layout.lvi_progress_white_list_header, null);
            }
        } else {
            if (view == null) {
                view = View.inflate(context, R.layout.lvi_progress_white_list, null);
            }
            ImageView iconImageView = (ImageView) ViewFinder.findView(view, R.id.iv_icon);
            TextView nameTextView = (TextView) ViewFinder.findView(view, R.id.tv_main);
            Button removeButton = (Button) ViewFinder.findView(view, R.id.btn_remove);
            // Subtracting one skips the header, so position 1 maps to items index 0.
            final PathInfo pathInfo = items.get(position - 1);
            nameTextView.setText(pathInfo.name);
            int i = context.getResources().getDimensionPixelOffset(R.dimen.lvi_icon_size);
            // Resetting to the default icon before loading clears any icon left from the row this
            // recycled view showed before.
            iconImageView.setImageResource(R.drawable.ic_app_def);
            ImageLoader.display(IconUrlBuilder.build(pathInfo.path, 2, i, i), iconImageView);
            // A new listener is set on each bind, replacing the one from the view's earlier row.
            removeButton.setOnClickListener(new RemoveListener(this, pathInfo));
        }
        return view;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    public final void onEventMainThread(TypedEvent typedEvent) {
        // Only ADDED events are handled here; REMOVED events, which RemoveListener posts, are
        // ignored, since that listener has already updated items itself.
        if (typedEvent.getType() == EventType.ADDED) {
            PathInfo pathInfo = typedEvent.getEntity();
            items.add(pathInfo);
            notifyDataSetChanged();
            listener.onListChanged();
        }
    }
}
