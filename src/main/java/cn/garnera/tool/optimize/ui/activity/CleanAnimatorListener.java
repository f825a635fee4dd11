/*
 * When OneKeyCleanActivity's opening animation set ends, this listener hands off to
 * startCleanAnimation, which starts the long spin and the background clean task.
 */
package cn.garnera.tool.optimize.ui.activity;

final class CleanAnimatorListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final OneKeyCleanActivity activity;

    CleanAnimatorListener(OneKeyCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        OneKeyCleanActivity.startCleanAnimation(activity);

    }
}
