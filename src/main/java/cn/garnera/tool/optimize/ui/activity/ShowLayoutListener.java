/*
 * When the animation ends, swaps one view for another: the activity's contentView is set to GONE,
 * so it no longer takes space in layout, and the given LinearLayout is made visible in its place.
 */
package cn.garnera.tool.optimize.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

final class ShowLayoutListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {

    final LinearLayout layout;
    final OneKeyCleanActivity activity;

    ShowLayoutListener(OneKeyCleanActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        super.onAnimationEnd(animation);
        this.activity.contentView.setVisibility(View.GONE);
        this.layout.setVisibility(View.VISIBLE);
    }
}
