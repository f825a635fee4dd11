/*
 * Each frame passes the animated Integer, read as kilobytes, to showMemorySize as bytes.
 */
package cn.garnera.tool.optimize.ui.apps;

import com.nineoldandroids.animation.ValueAnimator;

final class MemoryUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MemoryOptimizeFragment owner;

    MemoryUpdateListener(MemoryOptimizeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Widening to long before multiplying avoids int overflow, e.g. 3,000,000 KB gives
        // 3,072,000,000.
        this.owner.showMemorySize(((long) ((Integer) animation.getAnimatedValue()).intValue()) * 1024);
    }
}
