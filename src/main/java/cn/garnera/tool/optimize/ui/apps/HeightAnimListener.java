/*
 * Drives the top-view stretch step of the memory clean animation. Each update takes the animator's
 * integer value from 0 to 100 and turns it into a height between the start and end heights. It
 * applies that height to the fragment's top view and lowers the list's alpha by the same progress.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

final class HeightAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final MemoryOptimizeFragment page;
    final ViewGroup.LayoutParams layoutParams;
    final int startHeight;
    final int endHeight;

    @Override
    public final void onAnimationUpdate(final ValueAnimator animator) {
        final int progress = (Integer) animator.getAnimatedValue();
        // Integer math, with multiplication before division. Example: start 400, end 1200,
        // progress 25 gives 400 + 800*25/100 = 600.
        layoutParams.height = startHeight + (endHeight - startHeight) * progress / 100;
        // The same LayoutParams object is reused on every frame, so re-setting it is what makes
        // the view lay out again at the new height.
        page.topView.setLayoutParams(layoutParams);
        ViewHelper.setAlpha(page.listView, 100 - progress);
    }

    HeightAnimListener(final MemoryOptimizeFragment memoryOptimizeFragment,
                       final ViewGroup.LayoutParams layoutParams, final int startHeight,
                       final int endHeight) {
        page = memoryOptimizeFragment;
        this.layoutParams = layoutParams;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
    }
}
