/*
 * Posted to the UI thread by UninstallRunnable after its uninstall loop, it closes that runnable's
 * progress dialog.
 */
package cn.garnera.tool.optimize.ui.apps;

final class DismissDialogRunnable implements Runnable {

	DismissDialogRunnable(UninstallRunnable uninstallrunnable) {
		owner = uninstallrunnable;
	}

	@Override
	public final void run() {
		owner.progressDialog.dismiss();
	}

	final UninstallRunnable owner;
}
