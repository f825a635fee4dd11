/*
 * Main-thread runnable that refreshes the download notification from the manager's byte counters.
 * It shows text such as "1.2 MB/3.4 MB" and a determinate bar of downloadedBytes out of
 * totalBytes. StartDownloadTask posts one after every buffer it reads, and each update reuses the
 * same notification id.
 */
package cn.garnera.tool.optimize.monitor;

import android.text.format.Formatter;

import cn.edo.dol.R;

final class DownloadProgressTask implements Runnable {
    final AppUpdateManager manager;

    DownloadProgressTask(AppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        String text = manager.context.getString(R.string.now_is_down_apk)
                + Formatter.formatShortFileSize(this.manager.context, manager.downloadedBytes) + "/"
                + Formatter.formatShortFileSize(this.manager.context, manager.totalBytes);
        manager.notificationBuilder.setContentText(text);
        manager.notificationBuilder.setProgress(manager.totalBytes, manager.downloadedBytes, false);
        manager.notificationManager.notify(R.id.NtUpdateClient, manager.notificationBuilder.build());
    }
}
