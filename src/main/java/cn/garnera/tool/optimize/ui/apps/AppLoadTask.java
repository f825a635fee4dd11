/*
 * Background loader for the white list screen: it reads the installed packages and keeps those
 * that pass the filter as PathInfo entries, with the label as name and the package name as path.
 * It then posts them in an AppListUpdateTask, so the shared apps list is changed on the UI thread.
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

final class AppLoadTask implements Runnable {
    final WhiteListFragment owner;

    AppLoadTask(WhiteListFragment owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PackageManager pm = this.owner.activity.getPackageManager();
        List<PackageInfo> apps = pm.getInstalledPackages(0);
        ArrayList<PathInfo> temp = new ArrayList<>();
        for (PackageInfo pckg : apps) {
            if (!pckg.packageName.equals(this.owner.activity.getPackageName())) {
                ApplicationInfo app = pckg.applicationInfo;
                // An entry is kept only if it is not flagged as a system app and AppKillWhiteList
                // reports it as white-listed; the app's own package was already skipped above.
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && AppKillWhiteList.isWhiteListed(this.owner.activity, pckg.packageName)) {
                    PathInfo entry = new PathInfo();
                    entry.name = app.loadLabel(pm).toString();
                    entry.path = pckg.packageName;
                    temp.add(entry);
                }
            }
        }
        AppExecutor.runOnUiThread(new AppListUpdateTask(this, temp));
    }
}
