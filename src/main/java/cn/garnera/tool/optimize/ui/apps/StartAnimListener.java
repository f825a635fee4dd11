/*
 * When the animation it listens to ends, moves finishView back to zero vertical translation and
 * makes the three finish texts fully transparent, setting these properties through the
 * NineOldAndroids ViewHelper.
 */
package cn.garnera.tool.optimize.ui.apps;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;

final class StartAnimListener extends AnimatorListenerAdapter {
    final MemoryOptimizeFragment owner;

    StartAnimListener(MemoryOptimizeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ViewHelper.setTranslationY(this.owner.finishView, 0.0f);
        ViewHelper.setAlpha(this.owner.finishText1, 0.0f);
        ViewHelper.setAlpha(this.owner.finishText2, 0.0f);
        ViewHelper.setAlpha(this.owner.finishText3, 0.0f);
    }
}
