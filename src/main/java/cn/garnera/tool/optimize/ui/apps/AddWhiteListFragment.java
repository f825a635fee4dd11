/*
 * Lists installed non-system apps that are not yet on the kill white list. onCreateView binds an
 * AppListAdapter to appList and starts LoadWhiteListRunnable on AppExecutor; that runnable posts
 * an AutoStartUpdater to the UI thread with its results. The adapter calls back through
 * ChangeCallback, and onChanged picks the flipper child from the current size of appList.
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
import cn.garnera.tool.optimize.ui.adapter.AppListAdapter;
import cn.garnera.tool.optimize.ui.adapter.ChangeCallback;

import java.util.ArrayList;

public class AddWhiteListFragment extends BaseFragment implements android.view.View.OnClickListener, ChangeCallback {

	@Override
	public final void onChanged() {
		// An empty appList shows child 1, and any other size shows child 2. For example, 0 apps
		// gives 1 and 3 apps give 2.
		if (appList.size() == 0) {
			viewFlipper.setDisplayedChild(1);
			return;
		} else {
			viewFlipper.setDisplayedChild(2);
			return;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_title_back:
			activity.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
		View view = layoutinflater.inflate(R.layout.layout_add_progress_white_list, null);
		setClickListeners(view, this, R.id.tv_title_back);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The adapter shares appList, which the field initializer creates, so it exists before the
		// loader runs.
		adapter = new AppListAdapter(activity, appList, this);
		listView.setAdapter(adapter);
		viewFlipper = (ViewFlipper) view.findViewById(R.id.viewflipper);
		// The adapter and viewFlipper are assigned before the background load starts.
		AppExecutor.execute(new LoadWhiteListRunnable(this));
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	AppListAdapter adapter;
	private ListView listView;
	ArrayList<PathInfo> appList = new ArrayList<>();
	ViewFlipper viewFlipper;
}
