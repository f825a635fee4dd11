/*
 * Failure path of the root request: on the UI thread, it dismisses the progress dialog and then
 * shows the root-failed dialog.
 */
package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.tool.optimize.util.DialogUtil;

final class RootFailTask implements Runnable {
    final RootCheckTask task;

    RootFailTask(RootCheckTask task) {
        this.task = task;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.task.dialog.dismiss();
        DialogUtil.showRootFailedDialog(this.task.settings.activity);
    }
}
