/*
 * Accessibility-service helpers. One scans the running services for this app's own instance of a
 * class, and the other opens the system accessibility settings.
 */
package cn.garnera.tool.optimize.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public final class ServiceUtil {

    /** Whether a service of this app with that class is running. */
    public static boolean isServiceRunning(Context context, Class<?> cls) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list so that no entry is cut off; the loop returns
        // at the first match.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            // Both names must match, so a class of the same name in another package is not
            // counted.
            if (info.service.getPackageName().equals(context.getPackageName())
                    && info.service.getClassName().equals(cls.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Opens the accessibility settings; false if nothing takes the intent. */
    public static boolean openServiceSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, since
        // there is no existing task to start into.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
