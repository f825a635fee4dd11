/*
 * Runnable that asks ShellExecutor for root access off the UI thread; MainPageFragment queues it
 * when root is available.
 */
package cn.garnera.tool.optimize.ui.apps;

import com.shell.exec.ShellExecutor;

final class PromoLoadTask implements Runnable {
    final MainPageFragment page;

    @Override
    public final void run() {
        ShellExecutor.getInstance().requestRoot();
    }

    PromoLoadTask(final MainPageFragment page) {
        this.page = page;
    }
}
