/*
 * Adapter that serves a list of PathInfo entries, one row per entry. getView reuses the recycled
 * row when the list passes one in, then rebinds the name, the icon and the button, so a reused row
 * never keeps another entry's content. The caller owns the list and the ChangeCallback given to
 * the constructor, and the adapter holds both as they are.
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

import java.util.ArrayList;

/**
 * 可加入白名单的应用列表
 */
public final class AppListAdapter extends BaseAdapter {

    Context context;
    ArrayList<PathInfo> items;
    ChangeCallback owner;

    public AppListAdapter(Context context, ArrayList<PathInfo> items, ChangeCallback owner) {
        this.context = context;
        this.items = items;
        this.owner = owner;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // The row is inflated only when no recycled view is offered, and with no parent; every
            // later bind reuses that row.
            view = View.inflate(context, R.layout.lvi_progress_white_list, null);
        }
        ImageView iconImageView = (ImageView) ViewFinder.findView(view, R.id.iv_icon);
        TextView nameTextView = (TextView) ViewFinder.findView(view, R.id.tv_main);
        Button addButton = (Button) ViewFinder.findView(view, R.id.btn_remove);
        PathInfo pathInfo = items.get(position);
        nameTextView.setText(pathInfo.name);
        int size = context.getResources().getDimensionPixelOffset(R.dimen.lvi_icon_size);
        // The default icon goes in first, so a recycled row shows it rather than the previous
        // entry's icon until the loader replaces it.
        iconImageView.setImageResource(R.drawable.ic_app_def);
        // The same pixel size is passed for both width and height, taken from the row's icon
        // dimension.
        ImageLoader.display(IconUrlBuilder.build(pathInfo.path, 2, size, size), iconImageView);
        addButton.setText(R.string.add_to_white_list);
        // A new listener is built on every bind and carries this adapter and the entry now shown,
        // so a reused button acts on the current row.
        addButton.setOnClickListener(new AutostartRemoveListener(this, pathInfo));
        return view;
    }
}
