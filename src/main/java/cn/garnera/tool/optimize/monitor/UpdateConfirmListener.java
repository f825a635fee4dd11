/*
 * Runs when the user accepts the update dialog. It builds the same ClientUpdate path as
 * StartDownloadTask. If a file named after the expected MD5 already exists and hashes to that
 * value, it installs at once. Otherwise it wipes the directory, shows an ongoing notification with
 * an indeterminate bar, and queues StartDownloadTask on AppExecutor.
 */
package cn.garnera.tool.optimize.monitor;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.edo.dol.R;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.util.FileMd5Util;
import cn.garnera.lib.util.FileUtil;

import java.io.File;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateCheckCallback parent;

    UpdateConfirmListener(UpdateCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUpdateManager manager = parent.updateManager;

        // 开始升级操作
        // 文件存储路径
        File tempDir;

        if (manager.context.getExternalCacheDir() != null) {
            tempDir = new File(manager.context.getExternalCacheDir(), "ClientUpdate");
        } else {
            tempDir = new File(manager.context.getCacheDir(), "ClientUpdate");
        }

        File apkFile = new File(tempDir, manager.updateInfo.md5);

        manager.apkPath = apkFile.getAbsolutePath();

        // The existence check comes first, so computeMd5 runs only on a file that is present.
        if (apkFile.exists() && FileMd5Util.computeMd5(apkFile).equals(manager.updateInfo.md5)) {
            manager.installApk();
        } else {
            // Removes earlier partial downloads and old packages before the new download starts.
            FileUtil.delete(tempDir);
            manager.notificationBuilder = new NotificationCompat.Builder(manager.context);
            manager.notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
            manager.notificationBuilder.setContentTitle(manager.context.getString(R.string.app_name));
            String text = manager.context.getString(R.string.now_is_down_apk);
            manager.notificationBuilder.setContentText(text);
            // 通知不能被清除
            manager.notificationBuilder.setOngoing(true);
            // 不确定的进度
            manager.notificationBuilder.setProgress(0, 0, true);
            Intent intent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(manager.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            manager.notificationBuilder.setContentIntent(pendingIntent);
            // StartDownloadTask and its progress tasks use this notification manager and builder,
            // so they depend on this branch having set them first.
            manager.notificationManager = (NotificationManager) manager.context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notificationManager.notify(R.id.NtUpdateClient, manager.notificationBuilder.build());

            AppExecutor.execute(new StartDownloadTask(manager));
        }
    }
}
