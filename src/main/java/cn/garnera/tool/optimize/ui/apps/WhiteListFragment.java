/*
 * Lists white-listed apps: onCreateView binds a WhiteListAdapter to the shared apps list and
 * starts AppLoadTask in the background, which fills apps through AppListUpdateTask on the UI
 * thread. The ViewFlipper then shows child 1 for an empty list and child 2 otherwise, and
 * onListChanged applies the same choice whenever the adapter reports a change.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.edo.dol.R;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.tool.optimize.entity.PathInfo;
import cn.garnera.tool.optimize.event.TypedEvent;
import cn.garnera.tool.optimize.ui.activity.HostActivity;
import cn.garnera.tool.optimize.ui.adapter.ChangeListener;
import cn.garnera.tool.optimize.ui.adapter.WhiteListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class WhiteListFragment extends BaseFragment implements View.OnClickListener, ChangeListener {
    private ListView listView;
    WhiteListAdapter adapter;
    /**
     * Shared with the adapter and with AppListUpdateTask, and created with the fragment so the
     * adapter never receives null.
     */
    ArrayList<PathInfo> apps = new ArrayList<>();
    ViewFlipper viewFlipper;

    @Override // cn.garnera.tool.optimize.ui.adapter.ChangeListener
    public final void onListChanged() {
        // Same rule as AppListUpdateTask, so removing the last entry switches the flipper back to
        // child 1.
        if (this.apps.size() == 0) {
            this.viewFlipper.setDisplayedChild(1);
        } else {
            this.viewFlipper.setDisplayedChild(2);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_white_list:
                HostActivity.start(this.activity, AddWhiteListFragment.class);
                return;
            case R.id.tv_title_back:
                this.activity.finish();
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_progress_white_list, null);
        setClickListeners(view, this, R.id.tv_title_back, R.id.iv_add_white_list);
        this.listView = (ListView) view.findViewById(R.id.listview);
        this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.adapter = new WhiteListAdapter(this.activity, this.apps, this);
        this.listView.setAdapter(this.adapter);
        this.viewFlipper = (ViewFlipper) view.findViewById(R.id.viewflipper);
        // Started after viewFlipper is assigned, because the posted update reads it.
        AppExecutor.runInBackground(new AppLoadTask(this));
        return view;
    }

    @Override
    public void onDestroy() {
        // The adapter is unregistered from the default EventBus for TypedEvent before the base
        // teardown runs.
        EventBus.getDefault().unregister(this.adapter, TypedEvent.class);
        super.onDestroy();
    }
}
