/*
 * Holds a tab strip and a page index, and on any click moves the strip's pager to that index.
 */
package cn.garnera.tool.optimize.ui.widget;

import android.view.View;

final class PagerTabClickListener2 implements View.OnClickListener {
    final PagerSlidingTabStrip strip;
    /**
     * Captured per listener; the same index is used for every click.
     */
    final int                  position;

    PagerTabClickListener2(PagerSlidingTabStrip strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.strip.pager.setCurrentItem(this.position);
    }
}
