/*
 * Posted by UninstallRunnable when requestRoot() fails. It shows the root-failed dialog and then
 * closes the uninstall progress dialog.
 */
package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.tool.optimize.util.DialogUtil;

final class UninstallFailRunnable implements Runnable {

	UninstallFailRunnable(UninstallRunnable uninstallrunnable) {
		owner = uninstallrunnable;
	}

	@Override
	public final void run() {
		DialogUtil.showRootFailedDialog(owner.owner.activity);
		owner.progressDialog.dismiss();
	}

	final UninstallRunnable owner;
}
