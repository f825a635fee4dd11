/*
 * Keeps the map in InstalledPackageMonitor in step with package broadcasts and turns them into
 * PackageEvents on the default EventBus. Added and replaced packages are looked up again, so the
 * event carries fresh info. Removals use the cached entry, since the package is already gone. A
 * CHANGED broadcast matches the filter but falls through both branches.
 */
package cn.garnera.tool.optimize.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.garnera.tool.optimize.event.PackageAction;
import cn.garnera.tool.optimize.event.PackageEvent;
import de.greenrobot.event.EventBus;

final class PackageChangeReceiver extends BroadcastReceiver {
    final InstalledPackageMonitor monitor;

    PackageChangeReceiver(InstalledPackageMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Only added and replaced packages are queried and stored here.
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            // The package name is the scheme-specific part of the package: URI.
            String packageName = intent.getData().getSchemeSpecificPart();

            try {
                // If the package is gone before this lookup, NameNotFoundException skips both the
                // map update and the event.
                PackageInfo packageInfo = this.monitor.packageManager.getPackageInfo(packageName, 0);

                monitor.installedPackages.put(packageName, packageInfo);

                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    EventBus.getDefault().post(new PackageEvent(PackageAction.ADDED, packageInfo));
                } else {
                    EventBus.getDefault().post(new PackageEvent(PackageAction.REPLACED, packageInfo));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            String packageName = intent.getData().getSchemeSpecificPart();

            PackageInfo packageInfo = monitor.installedPackages.get(packageName);

            // Removing a package that was never cached posts no event, but its name is still
            // removed from the map.
            if (packageInfo != null) {
                EventBus.getDefault().post(new PackageEvent(PackageAction.REMOVED, packageInfo));
            }

            monitor.installedPackages.remove(packageName);
        }
    }
}
