/*
 * Singleton cache of installed packages, keyed by package name. init fills the map from
 * PackageManager. It then registers a PackageChangeReceiver for add, remove, replace and change
 * broadcasts; the receiver updates the map in place and posts events. Lookups return false or null
 * for names not in the map, including before init has run.
 */
package cn.garnera.tool.optimize.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.List;

public final class InstalledPackageMonitor {
    private static InstalledPackageMonitor instance = new InstalledPackageMonitor();

    protected InstalledPackageMonitor() {
    }

    public static synchronized InstalledPackageMonitor getInstance() {
        if (instance == null) {
            instance = new InstalledPackageMonitor();
        }

        return instance;
    }

    /**
     * Package-private so that PackageChangeReceiver can update it directly.
     */
    HashMap<String, PackageInfo> installedPackages = new HashMap<String, PackageInfo>();

    PackageManager packageManager;

    private PackageChangeReceiver receiver;

    private Context context;

    public final synchronized void init(Context context) {
        this.context = context;

        packageManager = this.context.getPackageManager();

        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);

        for (PackageInfo packageInfo : packageInfos) {
            installedPackages.put(packageInfo.packageName, packageInfo);
        }

        receiver = new PackageChangeReceiver(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry the name as a package: data URI, so without this scheme the
        // filter would match none of them.
        filter.addDataScheme("package");

        this.context.registerReceiver(receiver, filter);
    }

    public final synchronized boolean isInstalled(String packagePath) {
        return installedPackages.containsKey(packagePath);
    }

    public final synchronized PackageInfo getPackageInfo(String packagePath) {
        return installedPackages.get(packagePath);
    }
}
