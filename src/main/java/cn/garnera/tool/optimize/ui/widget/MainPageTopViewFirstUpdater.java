/*
 * Feeds each frame of an integer animation into the top view's primary value and asks the view to
 * redraw.
 */
package cn.garnera.tool.optimize.ui.widget;

import com.nineoldandroids.animation.ValueAnimator;

final class MainPageTopViewFirstUpdater implements ValueAnimator.AnimatorUpdateListener {

    MainPageTopViewFirstUpdater(MainPageTopView topView) {
        this.topView = topView;
    }

    final MainPageTopView topView;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast fails unless the animator yields Integer values.
        topView.primaryAnimatedValue = (Integer) animation.getAnimatedValue();
        topView.invalidate();
    }
}
