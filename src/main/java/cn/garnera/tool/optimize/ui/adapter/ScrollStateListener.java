/*
 * Scroll listener that holds one StorageAdapter. Only scroll-state changes matter here, so
 * onScroll stays empty.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.widget.AbsListView;

/**
 * Stops the storage rows' entry animation once the user scrolls.
 */
final class ScrollStateListener implements AbsListView.OnScrollListener {
    final StorageAdapter adapter;

    ScrollStateListener(StorageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Both touch scrolling and flinging leave the idle state, so either one turns the
        // animation off; going back to idle turns nothing on again.
        if (scrollState != SCROLL_STATE_IDLE) {
            StorageAdapter.disableEntryAnimation(adapter);
        }
    }
}
