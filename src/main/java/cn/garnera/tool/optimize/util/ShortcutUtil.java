/*
 * Requests a home-screen shortcut to a "package/class" component. On API 26 and up it uses
 * ShortcutManager pinning; below that it sends the launcher install broadcast.
 */
package cn.garnera.tool.optimize.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import cn.edo.dol.R;

public final class ShortcutUtil {

    /**
     * Asks the launcher for a shortcut (label app_name, icon ic_launcher) that starts the given
     * "package/class" component. Returns 1 once the request is handed over.
     */
    public static int createShortcut(Context context, String component) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(ComponentName.unflattenFromString(component));
        String label = context.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= 26) {
            // The component string doubles as the shortcut id, so repeat requests for one
            // component use the same id.
            ShortcutInfo info = new ShortcutInfo.Builder(context, component)
                    .setShortLabel(label)
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_launcher))
                    .setIntent(intent)
                    .build();
            // Passing a null callback means no result is reported back; whether the shortcut gets
            // pinned is left to the launcher.
            context.getSystemService(ShortcutManager.class).requestPinShortcut(info, null);
        } else {
            Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
            // Asks the launcher not to add a second copy of the same shortcut.
            install.putExtra("duplicate", false);
            context.sendBroadcast(install);
        }
        // Returned on both paths, regardless of what the launcher does with the request.
        return 1;
    }
}
