/*
 * Decides on each scroll whether the list shows a pinned section header. After forwarding to the
 * delegate listener, it checks whether the first visible row has a pinned view type. Such a row is
 * pinned unless it sits exactly at the top padding. Otherwise the list's nearest earlier section
 * is pinned, or the pin is removed when there is none.
 */
package cn.garnera.tool.optimize.ui.widget;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

final class PinnedSectionScrollListener implements AbsListView.OnScrollListener {

    PinnedSectionScrollListener(PinnedSectionListView listView) {
        this.listView = listView;
    }

    final PinnedSectionListView listView;

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.listView.delegateOnScrollListener != null) {
            this.listView.delegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        ListAdapter adapter = this.listView.getAdapter();
        // Without an adapter or visible rows there is no row to inspect, so the pin is left
        // unchanged.
        if (adapter == null || visibleItemCount == 0) {
            return;
        } // nothing to do
        boolean isFirstVisibleItemSection = PinnedSectionListView.isItemViewTypePinned(adapter, adapter.getItemViewType(firstVisibleItem));

        if (isFirstVisibleItemSection) {
            View sectionView = this.listView.getChildAt(0);
            if (sectionView.getTop() != this.listView.getPaddingTop()) {
                this.listView.ensurePinnedSection(firstVisibleItem, firstVisibleItem, visibleItemCount);
            } else {
                this.listView.destroyPinnedSection();
            }
        } else {
            int sectionPosition = this.listView.findCurrentSectionPosition(firstVisibleItem);
            // -1 means there is no section before the first visible row.
            if (sectionPosition > -1) {
                this.listView.ensurePinnedSection(sectionPosition, firstVisibleItem, visibleItemCount);
            } else {
                this.listView.destroyPinnedSection();
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.listView.delegateOnScrollListener != null) {
            this.listView.delegateOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
