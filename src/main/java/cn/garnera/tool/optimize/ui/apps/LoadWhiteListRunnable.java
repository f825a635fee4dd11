/*
 * Runs on a background thread and collects the installed non-system apps that AppKillWhiteList
 * does not already hold, skipping this app's own package. Each app becomes a PathInfo. The
 * finished list is posted to the UI thread inside an AutoStartUpdater.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.tool.optimize.entity.PathInfo;
import cn.garnera.tool.optimize.whitelist.AppKillWhiteList;

import java.util.ArrayList;
import java.util.List;

final class LoadWhiteListRunnable implements Runnable {

	LoadWhiteListRunnable(AddWhiteListFragment addwhitelistfragment) {
		owner = addwhitelistfragment;
	}

	@Override
	public final void run() {
		PackageManager packagemanager = owner.activity.getPackageManager();
		List<PackageInfo> list = packagemanager.getInstalledPackages(0);
		ArrayList arraylist = new ArrayList();
		for (PackageInfo packageinfo : list) {
			if (packageinfo.packageName.equals(owner.activity.getPackageName()))
				continue;
			ApplicationInfo applicationinfo = packageinfo.applicationInfo;
			// only non-system apps that are not yet in the white list
			if (0 == (applicationinfo.flags & ApplicationInfo.FLAG_SYSTEM) && !AppKillWhiteList.isWhiteListed(owner.activity, packageinfo.packageName)) {
				PathInfo pathinfo = new PathInfo();
				pathinfo.name = applicationinfo.loadLabel(packagemanager).toString();
				// The path field holds the package name, not a file path.
				pathinfo.path = packageinfo.packageName;
				arraylist.add(pathinfo);
			}
		}
		AppExecutor.runOnUiThread(new AutoStartUpdater(this, arraylist));
	}

	final AddWhiteListFragment owner;
}
