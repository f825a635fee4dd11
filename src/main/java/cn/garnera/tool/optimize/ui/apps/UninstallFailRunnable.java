package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.tool.optimize.util.RootTip;

final class UninstallFailRunnable implements Runnable {

	UninstallFailRunnable(UninstallRunnable uninstallrunnable) {
		owner = uninstallrunnable;
	}

	@Override
	public final void run() {
		// Runs on the UI thread to show the root tip and close the progress dialog.
		RootTip.show(owner.owner.activity);
		owner.progressDialog.dismiss();
	}

	final UninstallRunnable owner;
}
