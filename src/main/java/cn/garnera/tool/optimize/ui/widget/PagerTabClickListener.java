/*
 * Click handler bound to one tab index; a click switches the strip's pager to that page.
 */
package cn.garnera.tool.optimize.ui.widget;

import android.view.View;

final class PagerTabClickListener implements View.OnClickListener {
    final PagerSlidingTabStrip strip;
    /**
     * Fixed at construction, so each tab needs its own listener.
     */
    final int                  position;

    PagerTabClickListener(PagerSlidingTabStrip strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.strip.pager.setCurrentItem(this.position);
    }
}
