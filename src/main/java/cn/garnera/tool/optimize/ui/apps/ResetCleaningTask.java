/*
 * Clears MainPageFragment.cleaning when run; cleanMemory posts it 5000 ms after a clean so the
 * meter can clean again.
 */
package cn.garnera.tool.optimize.ui.apps;

final class ResetCleaningTask implements Runnable {
    final MainPageFragment page;

    @Override
    public final void run() {
        page.cleaning = false;
    }

    ResetCleaningTask(final MainPageFragment mainPageFragment) {
        page = mainPageFragment;
    }
}
