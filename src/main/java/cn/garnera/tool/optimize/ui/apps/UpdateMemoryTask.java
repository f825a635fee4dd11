/*
 * Refreshes the memory page's big size number from freedBytes on the UI thread; ProcessLoadTask
 * posts one per measured process.
 */
package cn.garnera.tool.optimize.ui.apps;

final class UpdateMemoryTask implements Runnable {
    final ProcessLoadTask task;

    @Override
    public final void run() {
        task.page.showMemorySize(task.page.freedBytes);
    }

    UpdateMemoryTask(final ProcessLoadTask processLoadTask) {
        task = processLoadTask;
    }
}
