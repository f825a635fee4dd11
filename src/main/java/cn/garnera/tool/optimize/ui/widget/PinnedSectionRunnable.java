/*
 * Runnable that rebuilds the list view's pinned section when run, so callers can post the rebuild
 * for later.
 */
package cn.garnera.tool.optimize.ui.widget;

final class PinnedSectionRunnable implements Runnable {
    PinnedSectionRunnable(PinnedSectionListView listView) {
        this.listView = listView;
    }
    final PinnedSectionListView listView;
    @Override
    public final void run() {
        this.listView.recreatePinnedSection();
    }
}
