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
        // Any state but SCROLL_STATE_IDLE (0) turns the animation off.
        if (scrollState != 0) {
            StorageAdapter.disableEntryAnimation(adapter);
        }
    }
}
