package cn.garnera.tool.optimize.ui.apps;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.util.FileUtil;
import cn.garnera.tool.optimize.entity.FileInfo;
import cn.garnera.tool.optimize.util.SystemAppFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs off the UI thread and lists the apps for one tab, skipping this app itself.
 */
final class LoadUserAppsRunnable implements Runnable {

	LoadUserAppsRunnable(UserAppFragment userappfragment) {
		owner = userappfragment;
	}

	@Override
	public final void run() {
		PackageManager packagemanager = owner.activity.getPackageManager();
		List list = packagemanager.getInstalledPackages(0);
		ArrayList arraylist = new ArrayList();
		Iterator iterator = list.iterator();
		do {
			if (!iterator.hasNext())
				break;
			PackageInfo packageinfo = (PackageInfo) iterator.next();
			if (packageinfo.packageName.equals(owner.activity.getPackageName()))
				continue;
			// Bit 1 of flags is ApplicationInfo.FLAG_SYSTEM.
			ApplicationInfo applicationinfo = packageinfo.applicationInfo;
			// the system tab lists removable system apps, the user tab lists non-system apps
			if ((owner.isSystem && (1 & applicationinfo.flags) != 0 && !SystemAppFilter.isExcluded(applicationinfo.packageName))
					|| (!owner.isSystem && (1 & applicationinfo.flags) == 0)) {
				// FileInfo fields are reused: path is the label, name the package, count the apk
				// size, size the last update time, description the apk path. The system uninstall
				// falls back to that apk path.
				FileInfo pkginfo = new FileInfo();
				pkginfo.path = applicationinfo.loadLabel(packagemanager).toString();
				pkginfo.name = packageinfo.packageName;
				pkginfo.count = (int) FileUtil.getFileSize(packageinfo.applicationInfo.sourceDir);
				pkginfo.size = packageinfo.lastUpdateTime;
				pkginfo.description = packageinfo.applicationInfo.sourceDir;
				arraylist.add(pkginfo);
			}
		} while (true);
		AppExecutor.runOnUiThread(new AddUserAppsRunnable(this, arraylist));
	}

	final UserAppFragment owner;
}
