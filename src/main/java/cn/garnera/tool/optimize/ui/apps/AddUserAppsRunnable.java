/*
 * Runs on the UI thread once LoadUserAppsRunnable has built its list: appends the apps to the
 * fragment's userApps, redraws the adapter and shows flipper child 1.
 */
package cn.garnera.tool.optimize.ui.apps;

import java.util.ArrayList;

final class AddUserAppsRunnable implements Runnable {

	AddUserAppsRunnable(LoadUserAppsRunnable loaduserappsrunnable, ArrayList arraylist) {
		owner = loaduserappsrunnable;
		apps = arraylist;
	}

	@Override
	public final void run() {
		owner.owner.userApps.addAll(apps);
		owner.owner.userAppAdapter.notifyDataSetChanged();
		owner.owner.viewFlipper.setDisplayedChild(1);
	}

	final LoadUserAppsRunnable owner;
	final ArrayList apps;
}
