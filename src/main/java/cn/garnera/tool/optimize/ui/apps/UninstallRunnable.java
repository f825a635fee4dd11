/*
 * Removes the selected system apps on a background thread while UserAppFragment shows a
 * non-cancelable progress dialog. Once root is granted, it snapshots the selected entries. For
 * each one it first tries SystemAppUninstaller; if that fails, it remounts /system read-write and
 * deletes the APK with rm. A toast reports success or failure for each app. The dialog is closed
 * through DismissDialogRunnable, or through UninstallFailRunnable when root is refused.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import cn.edo.dol.R;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.tool.optimize.entity.FileInfo;
import cn.garnera.tool.optimize.util.SystemAppUninstaller;

import com.shell.exec.CommandResult;
import com.shell.exec.ShellExecutor;

import java.io.File;
import java.util.ArrayList;

final class UninstallRunnable implements Runnable {

	UninstallRunnable(UserAppFragment userappfragment, ProgressDialog progressdialog) {
		owner = userappfragment;
		progressDialog = progressdialog;
	}

	@Override
	public final void run() {
		if (ShellExecutor.getInstance().requestRoot()) {
			// The selection is copied first, so the uninstall loop walks a fixed list.
			ArrayList<FileInfo> selectedApps = new ArrayList<>();
			for (FileInfo app : owner.userApps) {
				if (app.selected)
					selectedApps.add(app);
			}

			for (FileInfo app : selectedApps) {
				// Stops as soon as the activity is gone or finishing, and the remaining apps are
				// not touched.
				if (owner.getActivity() == null || owner.getActivity().isFinishing())
					return;
				com.umeng.analytics.MobclickAgent.onEvent(owner.activity, "uninstall_system_app");
				boolean uninstalled = SystemAppUninstaller.uninstall(owner.activity, app.packageName);
				if (!uninstalled) {
					// fall back to deleting the apk from a remounted /system partition
					ShellExecutor shell = ShellExecutor.getInstance();
					String apkPath = app.apkPath;
					// Each single quote in the path becomes '\'', so the path stays one quoted
					// shell word: /system/app/a'b.apk is passed as '/system/app/a'\''b.apk'. An
					// empty path, a failed remount or a missing file yields CommandResult.FAILED.
					uninstalled = (!TextUtils.isEmpty(apkPath) && ShellExecutor.remount("/system/", "rw") && new File(apkPath).exists()
							? shell.execute("rm '" + apkPath.replace("'", "'\\''") + "'") : CommandResult.FAILED).isSuccess();
				}
				String message = uninstalled ? owner.getString(R.string.uninstall_s_sucess, app.label) : owner.getString(R.string.uninstall_s_fail, app.label);
				ToastUtil.showToast(owner.activity, message, Toast.LENGTH_SHORT);
			}
			AppExecutor.runOnUiThread(new DismissDialogRunnable(this));
			return;
		} else {
			// When requestRoot() is false, nothing is uninstalled and the root tip is shown instead.
			AppExecutor.runOnUiThread(new UninstallFailRunnable(this));
			return;
		}
	}

	final UserAppFragment owner;
	final ProgressDialog progressDialog;
}
