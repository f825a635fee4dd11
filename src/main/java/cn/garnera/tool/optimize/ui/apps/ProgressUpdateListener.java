/*
 * Renders an animated percentage into finishText2: it appends % to the animated value and sizes
 * the number larger than the sign with two absolute-size spans.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import cn.garnera.lib.util.DisplayUtil;

import com.nineoldandroids.animation.ValueAnimator;

final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MemoryOptimizeFragment owner;

    ProgressUpdateListener(MemoryOptimizeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        String text = animation.getAnimatedValue() + "%";
        Spannable span = new SpannableString(text);
        // Digits get 112dp and the trailing % 66dp, e.g. "85%" spans 0-2 and 2-3.
        span.setSpan(new AbsoluteSizeSpan(DisplayUtil.dipToPx(this.owner.activity, 112)), 0, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(DisplayUtil.dipToPx(this.owner.activity, 66)), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.owner.finishText2.setText(span);
    }
}
