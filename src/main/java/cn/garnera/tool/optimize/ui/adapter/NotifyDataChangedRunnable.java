/*
 * Refreshes the autostart list on the UI thread after ToggleRunnable has moved a record between
 * its lists.
 */
package cn.garnera.tool.optimize.ui.adapter;

final class NotifyDataChangedRunnable implements Runnable {

    /** 关联类 */
    final AutostartToggleListener parent;

    NotifyDataChangedRunnable(AutostartToggleListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.adapter.notifyDataSetChanged();
    }
}
