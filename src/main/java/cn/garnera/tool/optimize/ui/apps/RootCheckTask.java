/*
 * Runs off the UI thread to request root through ShellExecutor and routes the outcome. Success
 * posts DismissDialogTask and shows a success toast, while failure posts RootFailTask; both paths
 * close the progress dialog on the UI thread.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.app.ProgressDialog;

import cn.edo.dol.R;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.ui.toast.ToastUtil;

import com.shell.exec.ShellExecutor;

final class RootCheckTask implements Runnable {
    final ProgressDialog dialog;
    final SettingsFragment settings;

    RootCheckTask(SettingsFragment settings, ProgressDialog dialog) {
        this.settings = settings;
        this.dialog = dialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (ShellExecutor.getInstance().requestRoot()) {
            AppExecutor.runOnUiThread(new DismissDialogTask(this));
            ToastUtil.showToastRes(this.settings.activity, R.string.get_root_sucess);
            return;
        }
        AppExecutor.runOnUiThread(new RootFailTask(this));
    }
}
