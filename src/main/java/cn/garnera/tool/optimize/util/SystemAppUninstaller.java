/*
 * Runs "pm uninstall" followed by the package name through the ShellExecutor singleton and returns
 * that result's success flag.
 */
package cn.garnera.tool.optimize.util;

import android.content.Context;

import com.shell.exec.ShellExecutor;

/**
 * Removes a system app as root.
 */
public class SystemAppUninstaller {

    public static boolean uninstall(Context context, String packageName) {
        return ShellExecutor.getInstance().execute("pm uninstall " + packageName).isSuccess();
    }
}
