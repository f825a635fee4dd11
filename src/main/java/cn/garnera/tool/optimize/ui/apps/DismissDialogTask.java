/*
 * Posted to the UI thread after a successful root request to close the progress dialog.
 */
package cn.garnera.tool.optimize.ui.apps;

final class DismissDialogTask implements Runnable {
    final RootCheckTask task;

    DismissDialogTask(RootCheckTask task) {
        this.task = task;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.task.dialog.dismiss();
    }
}
