/*
 * Main-thread step after a verified download: it removes the progress notification and then opens
 * the installer for apkPath.
 */
package cn.garnera.tool.optimize.monitor;

import cn.edo.dol.R;

final class InstallApkTask implements Runnable {
    final AppUpdateManager manager;

    InstallApkTask(AppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.notificationManager.cancel(R.id.NtUpdateClient);
        manager.installApk();
    }
}
