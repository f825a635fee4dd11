/*
 * Animator listener that writes the animated value followed by "MB" into the fragment's
 * totalSizeText on each frame, with the number large and the unit small.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import cn.garnera.lib.util.DisplayUtil;

import com.nineoldandroids.animation.ValueAnimator;

final class TotalSizeCountDown implements ValueAnimator.AnimatorUpdateListener {

	TotalSizeCountDown(StorageCleanFragment storagecleanfragment) {
		owner = storagecleanfragment;
	}

	/**
	 * Digits get 60sp and the trailing "MB" gets 30sp. For "42MB", chars 0 to 2 are large and 2 to
	 * 4 small.
	 */
	@Override
	public final void onAnimationUpdate(ValueAnimator valueanimator) {
		// The animated value is appended as it prints, so an int animator at 7 gives "7MB".
		String s = valueanimator.getAnimatedValue() + "MB";
		SpannableString spannablestring = new SpannableString(s);
		// The spans are rebuilt every frame because the digit count can change. For example, 100
		// to 99 moves the split from index 3 to index 2.
		spannablestring.setSpan(new AbsoluteSizeSpan(DisplayUtil.spToPx(owner.activity, 60)), 0, s.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannablestring.setSpan(new AbsoluteSizeSpan(DisplayUtil.spToPx(owner.activity, 30)), s.length() - 2, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		owner.totalSizeText.setText(spannablestring);
	}

	final StorageCleanFragment owner;
}
