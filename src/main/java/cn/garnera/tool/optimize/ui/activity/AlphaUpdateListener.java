/*
 * Drives a uniform scale animation: each frame's animated Float value is applied to both the X and
 * Y scale of one view through ViewHelper, so the view grows or shrinks without distortion.
 */
package cn.garnera.tool.optimize.ui.activity;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final View view;
	final OneKeyCleanActivity activity;

	AlphaUpdateListener(OneKeyCleanActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		float scale = ((Float) animation.getAnimatedValue()).floatValue();
		ViewHelper.setScaleX(this.view, scale);
		ViewHelper.setScaleY(this.view, scale);
	}
}
