/*
 * Copies each animated Integer into the top view's primary value and invalidates the view, so
 * every frame shows the new value.
 */
package cn.garnera.tool.optimize.ui.widget;

import com.nineoldandroids.animation.ValueAnimator;

final class MainPageTopViewSecondUpdater implements ValueAnimator.AnimatorUpdateListener {

    MainPageTopViewSecondUpdater(MainPageTopView topView) {
        this.topView = topView;
    }

    final MainPageTopView topView;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Writes the same field as the other primary updaters, so the last update to run wins.
        topView.primaryAnimatedValue = (Integer) animation.getAnimatedValue();
        topView.invalidate();
    }
}
