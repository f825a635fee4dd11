/*
 * Keeps a tab strip in step with its ViewPager. Scroll callbacks store the current page and
 * fractional offset on the strip, scroll the strip toward the matching tab and repaint it.
 * Selection recolors the tab labels. Every callback ends by forwarding to the strip's delegate
 * listener when one is set, so outside listeners still receive all pager events.
 */
package cn.garnera.tool.optimize.ui.widget;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

final class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    private PagerPageChangeListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    /**
     * The byte argument is unused; it only reaches the private constructor.
     */
    PagerPageChangeListener(PagerSlidingTabStrip strip, byte ignored) {
        this(strip);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Once scrolling settles, the current item is passed with a zero offset.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            PagerSlidingTabStrip.scrollToChild(this.strip, this.strip.pager.getCurrentItem(), 0);
        }
        if (this.strip.delegatePageListener != null)
            this.strip.delegatePageListener.onPageScrollStateChanged(state);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int offsetPixels) {
        this.strip.currentPosition = position;
        this.strip.currentPositionOffset = positionOffset;
        // Pixel offset is the fraction times the width of the tab at position; for example, 0.5 of
        // a 120px tab is 60. A tab must exist at position.
        PagerSlidingTabStrip.scrollToChild(this.strip, position, (int) (positionOffset * this.strip.tabsContainer.getChildAt(position).getWidth()));
        this.strip.invalidate();
        if (this.strip.delegatePageListener != null)
            this.strip.delegatePageListener.onPageScrolled(position, positionOffset, offsetPixels);
    }

    @Override
    public final void onPageSelected(int position) {
        for (int i = 0; i < this.strip.tabsContainer.getChildCount(); i++) {
            View v = this.strip.tabsContainer.getChildAt(i);
            // Only TextView tabs are recolored; other children keep their colors.
            if (!(v instanceof TextView))
                continue;
            TextView tv = (TextView) v;
            // The tab at the selected index gets the selected color and every other TextView gets
            // the normal color; for example, position 2 of 4 highlights only the third tab.
            if (i == position) {
                tv.setTextColor(this.strip.selectedTabTextColor);
                continue;
            }
            tv.setTextColor(this.strip.tabTextColor);
        }
        if (this.strip.delegatePageListener != null)
            this.strip.delegatePageListener.onPageSelected(position);
    }

    final PagerSlidingTabStrip strip;
}
