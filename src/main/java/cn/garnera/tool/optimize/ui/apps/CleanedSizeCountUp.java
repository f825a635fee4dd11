/*
 * Animator listener that shows the cleaned size counting up. On each frame it turns the animated
 * KB value into a formatted size string, gives the number and the unit different text sizes, and
 * sets the result on the fragment's finishText2.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;

import cn.garnera.lib.util.DisplayUtil;

import com.nineoldandroids.animation.ValueAnimator;

final class CleanedSizeCountUp implements ValueAnimator.AnimatorUpdateListener {

	CleanedSizeCountUp(StorageCleanFragment storagecleanfragment) {
		owner = storagecleanfragment;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator valueanimator) {
		// The animated value counts KB. 1024L makes the product long, e.g. 1536 gives 1572864
		// bytes.
		long l = 1024L * (long) ((Integer) valueanimator.getAnimatedValue()).intValue();
		// formatFileSize picks the unit from the byte count, so the shown unit changes as the
		// value grows during the animation.
		String s = Formatter.formatFileSize(owner.activity, l);
		// A new SpannableString is built on every frame because the string's length changes as the
		// count rises. The split point is always taken two characters from the end.
		SpannableString spannablestring = new SpannableString(s);
		// The last two characters are sized as the unit, so "1.50 MB" shows "1.50 " at 60sp and
		// "MB" at 30sp.
		spannablestring.setSpan(new AbsoluteSizeSpan(DisplayUtil.spToPx(owner.activity, 60)), 0, s.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannablestring.setSpan(new AbsoluteSizeSpan(DisplayUtil.spToPx(owner.activity, 30)), s.length() - 2, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		owner.finishText2.setText(spannablestring);
	}

	final StorageCleanFragment owner;
}
