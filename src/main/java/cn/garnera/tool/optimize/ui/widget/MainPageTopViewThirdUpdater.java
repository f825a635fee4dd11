/*
 * Pushes each Integer frame of a ValueAnimator into the top view's primary value and invalidates
 * the view to trigger a redraw.
 */
package cn.garnera.tool.optimize.ui.widget;

import com.nineoldandroids.animation.ValueAnimator;

final class MainPageTopViewThirdUpdater implements ValueAnimator.AnimatorUpdateListener {

    MainPageTopViewThirdUpdater(MainPageTopView topView) {
        this.topView = topView;
    }

    final MainPageTopView topView;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // A non-Integer animated value throws ClassCastException here.
        topView.primaryAnimatedValue = (Integer) animation.getAnimatedValue();
        topView.invalidate();
    }
}
