/*
 * Closes ToggleRunnable's progress dialog; ToggleRunnable posts it to the UI thread as its last
 * step.
 */
package cn.garnera.tool.optimize.ui.adapter;

final class DismissProgressRunnable implements Runnable {

    /** 关联类 */
    final ToggleRunnable parent;

    DismissProgressRunnable(ToggleRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.dialog.dismiss();
    }
}
