/*
 * Observer that rebuilds the list's pinned section whenever the adapter's data changes or becomes
 * invalid, so the pinned header matches current data.
 */
package cn.garnera.tool.optimize.ui.widget;

import android.database.DataSetObserver;

final class PinnedSectionDataObserver extends DataSetObserver {
    PinnedSectionDataObserver(PinnedSectionListView listView) {
        this.listView = listView;
    }

    final PinnedSectionListView listView;

    @Override
    public final void onChanged() {
        this.listView.recreatePinnedSection();
    }

    @Override
    public final void onInvalidated() {
        this.listView.recreatePinnedSection();
    }
}
