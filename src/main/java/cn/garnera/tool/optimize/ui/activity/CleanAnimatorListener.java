package cn.garnera.tool.optimize.ui.activity;

/**
 * Attached to the opening animation set. Its callback starts the cleaning phase.
 */
final class CleanAnimatorListener extends com.c.a.c {
    final OneKeyCleanActivity activity;

    CleanAnimatorListener(OneKeyCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(com.c.a.a_2 animation) {
        OneKeyCleanActivity.startCleanAnimation(activity);

    }
}
