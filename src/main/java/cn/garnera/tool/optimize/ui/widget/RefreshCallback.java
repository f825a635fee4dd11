/*
 * Reads no animated value: each ValueAnimator frame only invalidates the TopImageView2, so the
 * view redraws once per animation step.
 */
package cn.garnera.tool.optimize.ui.widget;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Redraws the TopImageView2 on every animation step.
 */
final class RefreshCallback implements ValueAnimator.AnimatorUpdateListener {
    final TopImageView2 view;

    RefreshCallback(TopImageView2 view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        view.invalidate();
    }
}
