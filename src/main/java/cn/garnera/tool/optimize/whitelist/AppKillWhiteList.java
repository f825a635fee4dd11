/*
 * Stores whitelisted package names as keys in the app_kill_white_list shared preferences file.
 * Membership depends only on the key being present, not on its stored value. remove commits
 * synchronously.
 */
package cn.garnera.tool.optimize.whitelist;

import android.content.Context;

import cn.garnera.lib.util.PreferenceUtil;

public final class AppKillWhiteList {
    public static void add(Context context, String packagePath) {
        PreferenceUtil.putBoolean(context, "app_kill_white_list", packagePath, true);
    }

    public static void remove(Context context, String packagePath) {
        context.getSharedPreferences("app_kill_white_list", Context.MODE_PRIVATE).edit().remove(packagePath).commit();
    }

    public static boolean isWhiteListed(Context context, String packagePath) {
        return context.getSharedPreferences("app_kill_white_list", Context.MODE_PRIVATE).contains(packagePath);
    }
}
