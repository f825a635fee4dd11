/*
 * Copies each animated Integer into the top view's secondary value, kept apart from the primary
 * one, and invalidates the view so it repaints.
 */
package cn.garnera.tool.optimize.ui.widget;

import com.nineoldandroids.animation.ValueAnimator;

final class MainPageTopViewSecondaryValueUpdater implements ValueAnimator.AnimatorUpdateListener {

    MainPageTopViewSecondaryValueUpdater(MainPageTopView topView) {
        this.topView = topView;
    }

    final MainPageTopView topView;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires an animator that produces Integer values.
        topView.secondaryAnimatedValue = (Integer) animation.getAnimatedValue();
        topView.invalidate();
    }
}
