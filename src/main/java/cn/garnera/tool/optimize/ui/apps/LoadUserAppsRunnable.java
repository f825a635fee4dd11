/*
 * Builds the app list for one uninstall tab on a background thread, then passes it to
 * AddUserAppsRunnable on the UI thread. It checks every installed package and skips this app's own
 * package. When the fragment's isSystem is true, it keeps system apps that SystemAppFilter does
 * not exclude; otherwise it keeps only non-system apps. Each kept app becomes a FileInfo with its
 * label, package name, APK size, last update time and APK path.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.util.FileUtil;
import cn.garnera.tool.optimize.entity.FileInfo;
import cn.garnera.tool.optimize.util.SystemAppFilter;

import java.util.ArrayList;
import java.util.List;

final class LoadUserAppsRunnable implements Runnable {

	LoadUserAppsRunnable(UserAppFragment userappfragment) {
		owner = userappfragment;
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
			// the system tab lists removable system apps, the user tab lists non-system apps
			if ((owner.isSystem && (applicationinfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && !SystemAppFilter.isExcluded(applicationinfo.packageName))
					|| (!owner.isSystem && (applicationinfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
				FileInfo app = new FileInfo();
				app.label = applicationinfo.loadLabel(packagemanager).toString();
				app.packageName = packageinfo.packageName;
				// The file size is cast to int, so only sizes up to Integer.MAX_VALUE bytes keep
				// their value.
				app.apkSize = (int) FileUtil.getFileSize(packageinfo.applicationInfo.sourceDir);
				app.lastUpdateTime = packageinfo.lastUpdateTime;
				app.apkPath = packageinfo.applicationInfo.sourceDir;
				arraylist.add(app);
			}
		}
		// The list is built locally and handed over whole, so userApps changes only on the UI
		// thread.
		AppExecutor.runOnUiThread(new AddUserAppsRunnable(this, arraylist));
	}

	final UserAppFragment owner;
}
