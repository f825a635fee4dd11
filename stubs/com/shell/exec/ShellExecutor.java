// Stand-in for the outside root-shell library (not published):
// runs commands through su. The su binary is looked up at the system property "shell.su" (a test
// can point it at a script), then /system/bin/su, /system/xbin/su and /sbin/su. Without one every
// command fails, as on a phone without root.
package com.shell.exec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class ShellExecutor {
    private static final ShellExecutor INSTANCE = new ShellExecutor();

    public static ShellExecutor getInstance() {
        return INSTANCE;
    }

    private static String findSu() {
        String prop = System.getProperty("shell.su");
        if (prop != null && new File(prop).exists())
            return prop;
        for (String path : new String[] { "/system/bin/su", "/system/xbin/su", "/sbin/su" }) {
            if (new File(path).exists())
                return path;
        }
        return null;
    }

    /** True if a su file exists; asks nothing. */
    public boolean isRootAvailable() {
        return findSu() != null;
    }

    /** Runs "su -c id" and waits; true if su granted it (exit code 0). */
    public boolean requestRoot() {
        return execute("id").isSuccess();
    }

    /** Runs "su -c cmd" and waits for its exit code. */
    public CommandResult execute(String cmd) {
        String su = findSu();
        if (su == null)
            return CommandResult.FAILED;
        try {
            Process process = new ProcessBuilder(su, "-c", cmd).redirectErrorStream(true).start();
            // Drain the output so the command cannot block on a full pipe.
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[4096];
            while (in.read(buffer) != -1) {
            }
            in.close();
            return new CommandResult(process.waitFor());
        } catch (IOException e) {
            return CommandResult.FAILED;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return CommandResult.FAILED;
        }
    }

    public static boolean remount(String path, String mode) {
        return getInstance().execute("mount -o remount," + mode + " " + path).isSuccess();
    }
}
