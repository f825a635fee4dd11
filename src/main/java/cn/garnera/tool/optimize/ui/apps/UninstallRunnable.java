package cn.garnera.tool.optimize.ui.apps;

import android.app.ProgressDialog;
import android.text.TextUtils;

import cn.edo.dol.R;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.tool.optimize.entity.FileInfo;
import cn.garnera.tool.optimize.util.SystemAppUninstaller;

import com.shell.exec.ShellExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

final class UninstallRunnable implements Runnable {

	UninstallRunnable(UserAppFragment userappfragment, ProgressDialog progressdialog) {
		owner = userappfragment;
		progressDialog = progressdialog;
	}

	@Override
	public final void run() {
		if (ShellExecutor.getInstance().requestRoot()) {
			// Selected entries are copied first, so the loop works on a snapshot.
			ArrayList<FileInfo> arraylist = new ArrayList<>();
			for (FileInfo pkginfo : owner.userApps) {
				if (pkginfo.selected)
					arraylist.add(pkginfo);
			}

			Iterator<FileInfo> iterator1 = arraylist.iterator();
			FileInfo pkginfo1;
			do {
				if (!iterator1.hasNext())
					break;
				pkginfo1 = iterator1.next();
				// Stops as soon as the activity is gone.
				if (owner.getActivity() == null || owner.getActivity().isFinishing())
					return;
				com.umeng.analytics.MobclickAgent.onEvent(owner.activity, "uninstall_system_app");
				new SystemAppUninstaller();
				boolean flag = SystemAppUninstaller.uninstall(owner.activity, pkginfo1.name);
				if (!flag) {
					// fall back to deleting the apk from a remounted /system partition
					ShellExecutor b1 = ShellExecutor.getInstance();
					String s = pkginfo1.description;
					com.a.a.c.c.a();
					com.a.a.a.d d1 = new com.a.a.a.d();
					// Each ' becomes '\'' so the path stays one quoted shell word, e.g. a'b
					// becomes 'a'\''b'.
					flag = (!TextUtils.isEmpty(s) && ShellExecutor.remount("/system/", "rw") && new File(s).exists()
							? b1.execute("rm '" + s.replace("'", "'\\''") + "'") : d1.e().f()).isSuccess();
				}
				// One toast per app reports success or failure by its label.
				String s1 = flag ? owner.getString(R.string.uninstall_s_sucess, new Object[] { pkginfo1.path }) : owner.getString(R.string.uninstall_s_fail, new Object[] { pkginfo1.path });
				ToastUtil.showToast(owner.activity, s1, 0);
			} while (true);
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
