/*
 * Each run bumps the view's scrollOffset, resets it to 0 once it exceeds scrollRange, redraws, and
 * reposts itself, so a single post keeps it ticking every 10 ms.
 */
package cn.garnera.tool.optimize.ui.widget;

/**
 * Moves the water window of a TopImageView one pixel along, back to the start past scrollRange,
 * and runs again 10 ms later.
 */
final class PulseRunnable implements Runnable {
    final TopImageView view;

    PulseRunnable(TopImageView view, byte ignored) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.scrollOffset++;
        if (view.scrollOffset > view.scrollRange) {
            view.scrollOffset = 0;
        }
        view.invalidate();
        view.postDelayed(this, 10);
    }
}
