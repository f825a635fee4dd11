/*
 * Each run advances the view's rotation by one degree, taken modulo 360 so that 359 wraps to 0,
 * then redraws and reposts itself 10 ms later.
 */
package cn.garnera.tool.optimize.ui.widget;

/**
 * Turns the progress image of a TopImageView by one degree and runs again 10 ms later.
 */
final class RotateRunnable implements Runnable {
    final TopImageView view;

    RotateRunnable(TopImageView view, byte ignored) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.rotation = (view.rotation + 1) % 360;
        view.invalidate();
        view.postDelayed(this, 10);
    }
}
