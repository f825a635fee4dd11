/*
 * Animates a view's width from the animator's Integer value each frame, and when the activity
 * reports the right half, also slides a layout so it stays left of the widening view.
 */
package cn.garnera.tool.optimize.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

final class WidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final int iconSize;
	final View view;
	final LinearLayout layout;
	final OneKeyCleanActivity activity;

	WidthUpdateListener(OneKeyCleanActivity activity, View view,
			LinearLayout layout, int iconSize) {
		this.activity = activity;
		this.view = view;
		this.layout = layout;
		this.iconSize = iconSize;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		int width = ((Integer) animation.getAnimatedValue()).intValue();
		// The cast requires the view's parent to be a LinearLayout; setLayoutParams is called
		// again so that the new width triggers a relayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.view.getLayoutParams();
		params.width = width;
		this.view.setLayoutParams(params);
		if (this.activity.isOnRightHalf()) {
			// On the right half the layout moves left as the view widens, e.g. centerX 500,
			// iconSize 100, width 40 gives 500 - 60 - 40 = 400.
			int translationX = this.activity.sourceBounds.centerX()
					- (int) (0.6 * iconSize) - width;
			ViewHelper.setTranslationX(this.layout, translationX);
		}
	}
}
