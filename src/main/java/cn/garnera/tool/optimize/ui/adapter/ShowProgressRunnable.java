package cn.garnera.tool.optimize.ui.adapter;

import cn.garnera.tool.optimize.util.RootDialogs;

final class ShowProgressRunnable implements Runnable {

    /** 关联类 */
    final ToggleRunnable parent;

    ShowProgressRunnable(ToggleRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // ToggleRunnable posts this when its first check fails; it shows the root failure dialog.
        RootDialogs.showRootFailed(parent.parent.adapter.context);
    }
}
