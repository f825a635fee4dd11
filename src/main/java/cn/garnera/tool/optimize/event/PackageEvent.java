/*
 * Immutable event pairing a PackageAction type with the affected PackageInfo.
 * PackageChangeReceiver posts it, and AppContext reads it to clean the whitelist on removal.
 */
package cn.garnera.tool.optimize.event;

import android.content.pm.PackageInfo;

public class PackageEvent {
    private final int type;

    public final int getType() {
        return type;
    }

    private final PackageInfo packageInfo;

    public final PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public PackageEvent(int type, PackageInfo packageInfo) {
        this.type = type;
        this.packageInfo = packageInfo;
    }
}
