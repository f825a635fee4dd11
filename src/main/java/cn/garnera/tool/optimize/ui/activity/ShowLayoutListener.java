package cn.garnera.tool.optimize.ui.activity;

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
        // 8 and 0 are View.GONE and View.VISIBLE, so the content view is swapped for the layout.
        this.activity.contentView.setVisibility(8);
        this.layout.setVisibility(0);
    }
}
