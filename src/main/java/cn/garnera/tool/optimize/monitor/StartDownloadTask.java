/*
 * Downloads the update package in the background, run on AppExecutor after the user confirms. It
 * streams dl_url into a .tmp file named after the expected MD5 in the ClientUpdate cache
 * directory, posting a progress task after each buffer. It then checks the file's MD5, renames the
 * file to apkPath and posts InstallApkTask. Any failure marks the notification as failed and no
 * longer ongoing, and downloading is cleared in every case.
 */
package cn.garnera.tool.optimize.monitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.edo.dol.R;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.util.FileMd5Util;
import cn.garnera.lib.util.StreamUtil;

final class StartDownloadTask implements Runnable {
    final AppUpdateManager manager;

    StartDownloadTask(AppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.downloading = true;

        File tempDir;
        // Falls back to the internal cache when there is no external cache directory.
        // UpdateConfirmListener builds the same path, so the two must stay in step.
        if (manager.context.getExternalCacheDir() != null) {
            tempDir = new File(manager.context.getExternalCacheDir(), "ClientUpdate");
        } else {
            tempDir = new File(manager.context.getCacheDir(), "ClientUpdate");
        }
        tempDir.mkdirs();
        File apkFile = new File(tempDir, manager.updateInfo.md5);

        // Set before the download starts, so InstallApkTask opens the final name and not the .tmp
        // file.
        manager.apkPath = apkFile.getAbsolutePath();

        File tmpFile = new File(tempDir, manager.updateInfo.md5 + ".tmp");

        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            // 从服务器上下载安装包
            URL url = new URL(manager.updateInfo.dl_url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(3000);
            connection.connect();
            // getContentLength returns -1 when the server sends no length, and that value then
            // becomes the progress maximum.
            manager.totalBytes = connection.getContentLength();
            inputStream = connection.getInputStream();
            outputStream = new FileOutputStream(tmpFile);
            // 输入流的缓冲数据
            byte[] buffer = new byte[1024 * 40];
            // 读取到的数据长度
            int len;

            manager.downloadedBytes = 0;

            // 开始读取
            while ((len = inputStream.read(buffer)) != -1) {
                // 写入到文件中
                outputStream.write(buffer, 0, len);
                // 计算总共读取了多少个字节
                manager.downloadedBytes += len;

                AppExecutor.postToMainThread(new DownloadProgressTask(manager));
            }

            // Closed before hashing so that all written bytes have been flushed to the file when
            // the MD5 is computed.
            outputStream.close();

            if (!manager.updateInfo.md5.equals(FileMd5Util.computeMd5(tmpFile))) {
                tmpFile.delete();
                throw new IOException("md5 mismatch of downloaded apk");
            }

            // Renaming only after the check means that a file under the final name has passed this
            // MD5 comparison.
            tmpFile.renameTo(apkFile);

            AppExecutor.postToMainThread(new InstallApkTask(manager));
        } catch (Exception e) {
            e.printStackTrace();
            // Posted behind the progress updates, so none of them overwrites the failure text.
            AppExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    manager.notificationBuilder.setOngoing(false);
                    manager.notificationBuilder.setContentText(manager.context.getString(R.string.down_update_apk_fail));
                    manager.notificationManager.notify(R.id.NtUpdateClient, manager.notificationBuilder.build());
                }
            });
        } finally {
            StreamUtil.close(inputStream);
            StreamUtil.close(outputStream);

            // Cleared even on failure, so a later checkUpdate can start again.
            manager.downloading = false;
        }
    }
}
