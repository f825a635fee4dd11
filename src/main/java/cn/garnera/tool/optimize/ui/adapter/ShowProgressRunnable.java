/*
 * Shows DialogUtil's root-failed dialog; ToggleRunnable posts it to the UI thread when requestRoot
 * returns false.
 */
package cn.garnera.tool.optimize.ui.adapter;

import cn.garnera.tool.optimize.util.DialogUtil;

final class ShowProgressRunnable implements Runnable {

    /** 关联类 */
    final ToggleRunnable parent;

    ShowProgressRunnable(ToggleRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        DialogUtil.showRootFailedDialog(parent.parent.adapter.context);
    }
}
