/*
 * Singleton that asks a remote endpoint for a newer build and drives the download and install of
 * the new package. checkUpdate sends an HttpRequest, and its UpdateCheckCallback stores the reply
 * here. UpdateConfirmListener and StartDownloadTask fill the notification fields, byte counters
 * and apkPath, which DownloadProgressTask and InstallApkTask read back. init must run first,
 * because the checks, toasts and installApk all use the context and local version it stores.
 */
package cn.garnera.tool.optimize.monitor;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import cn.edo.dol.R;
import cn.garnera.lib.http.HttpRequest;
import cn.garnera.tool.optimize.entity.expose.AppUpdateEntity;

import java.io.File;
import java.lang.ref.WeakReference;

public final class AppUpdateManager {
    private static AppUpdateManager instance;

    public static synchronized AppUpdateManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateManager();
        }

        return instance;
    }

    Context context;


    /** 本地版本号. */
    int localVersionCode;

    private String localVersionName;

    /** 手动检查升级. */
    boolean manualCheck = false;

    /** 升级的信息. */
    AppUpdateEntity updateInfo;

    /**
     * Set while a check request or a download is in flight, to stop overlapping work;
     * UpdateCheckCallback and StartDownloadTask clear it.
     */
    boolean downloading = false;

    public final void checkUpdate(final Activity activity, final boolean manualCheck) {
        // Held weakly so a pending request does not keep the calling activity alive; the callback
        // shows its dialog only if the activity still exists.
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);

        this.manualCheck = manualCheck;

        if (!NetworkMonitor.getInstance().isConnected()) {
            if (manualCheck) {
                Toast.makeText(context, R.string.no_net_connect, Toast.LENGTH_SHORT).show();
            }
        } else if (!downloading) {
            // Set before sending, so a second call while this request is pending takes the else
            // branch below.
            downloading = true;

            HttpRequest<AppUpdateEntity> request = new HttpRequest<AppUpdateEntity>(AppUpdateEntity.class);

            request.setUrl("https://update.example/index.php?m=inter&a=check_version&appid=8");

            request.setTag(this);

            request.setCallback(new UpdateCheckCallback(this, activityRef));

            request.execute();
        } else {
            if (manualCheck) {
                Toast.makeText(context, R.string.now_is_check_update, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void init(Context context) {
        this.context = context;

        try {
            PackageManager packageManager = this.context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);
            this.localVersionCode = packageInfo.versionCode;
            this.localVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the version code stays 0, so any remote version above 0 counts as newer.
            e.printStackTrace();
        }
    }

    public final String getLocalVersionName() {
        return this.localVersionName;
    }

    /** 通知. */
    NotificationManager notificationManager;

    /** 通知构造者. */
    NotificationCompat.Builder notificationBuilder;

    /** 下载的总字节数. */
    int totalBytes;

    /** 当前已下载的字节数. */
    int downloadedBytes;

    /** apk路径. */
    String apkPath;

    final void installApk() {
        File file = new File(apkPath);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The file URI points the installer straight at the downloaded package. The new-task
            // flag is needed because the stored context is not an activity.
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}
