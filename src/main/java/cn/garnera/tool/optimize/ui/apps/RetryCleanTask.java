/*
 * Starts the memory page's clean animation through ShowResultTask and its ProcessLoadTask;
 * ShowResultTask posts it after an empty result.
 */
package cn.garnera.tool.optimize.ui.apps;

final class RetryCleanTask implements Runnable {
    final ShowResultTask task;

    @Override
    public final void run() {
        task.task.page.runCleanAnimation();
    }

    RetryCleanTask(final ShowResultTask showResultTask) {
        task = showResultTask;
    }
}
