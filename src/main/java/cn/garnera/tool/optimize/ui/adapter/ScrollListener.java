/*
 * Watches the memory list's scrolling and disables the adapter's entry animation once the user
 * starts scrolling.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {
    final MemoryOptimizeAdapter adapter;

    ScrollListener(MemoryOptimizeAdapter memoryOptimizeAdapter) {
        adapter = memoryOptimizeAdapter;
    }

    @Override
    public final void onScroll(AbsListView absListview, int i, int j, int k) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        // Any state other than idle, meaning touch scrolling or fling, triggers this; returning to
        // idle does nothing.
        if (i != SCROLL_STATE_IDLE) {
            MemoryOptimizeAdapter.disableEntryAnimation(adapter);
        }
    }
}
