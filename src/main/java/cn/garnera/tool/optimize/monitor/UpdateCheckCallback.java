/*
 * Handles the reply to the version check. It always clears the manager's busy flag and stores the
 * reply. If the remote version code is greater than the local one, it offers an update dialog on
 * the activity if that activity still exists. Toasts for a failed check or for being up to date
 * appear only for manual checks.
 */
package cn.garnera.tool.optimize.monitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import cn.edo.dol.R;
import cn.garnera.lib.http.ResultCallback;
import cn.garnera.tool.optimize.entity.expose.AppUpdateEntity;

import java.lang.ref.WeakReference;

final class UpdateCheckCallback implements ResultCallback<AppUpdateEntity> {
    final AppUpdateManager updateManager;

    final WeakReference<Activity> activityRef;

    UpdateCheckCallback(AppUpdateManager updateManager, WeakReference<Activity> activityRef) {
        this.updateManager = updateManager;

        this.activityRef = activityRef;
    }

    @Override
    public final void onError() {
        updateManager.downloading = false;

        if (this.updateManager.manualCheck) {
            Toast.makeText(this.updateManager.context, R.string.check_update_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onSuccess(int code, AppUpdateEntity networkUpdateInfo) {
        // Cleared here because the check request has finished; a confirmed download sets it again.
        updateManager.downloading = false;

        updateManager.updateInfo = networkUpdateInfo;

        // For example, ver 12 against a local code of 11 shows the dialog, while 11 or lower
        // counts as current.
        if (networkUpdateInfo.ver > this.updateManager.localVersionCode) {
            Activity activity = activityRef.get();

            // If the activity was collected, the update is skipped without any message, even for a
            // manual check.
            if (activity != null) {
                // 如果网络上的最新版本大于当前版本则进行升级
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.update_tip);
                builder.setMessage(networkUpdateInfo.content);
                builder.setPositiveButton(R.string.update, new UpdateConfirmListener(this));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }
        } else {
            if (this.updateManager.manualCheck) {
                Toast.makeText(this.updateManager.context, R.string.cur_is_newset_version, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
