/*
 * Animator listener that resizes the fragment's topView on each frame. It writes a new height into
 * one LayoutParams object, sets that object back on the view, and changes the list's alpha
 * alongside.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

final class TopViewHeightUpdater implements ValueAnimator.AnimatorUpdateListener {

	TopViewHeightUpdater(StorageCleanFragment storagecleanfragment, ViewGroup.LayoutParams layoutparams, int startheight, int endheight) {
		owner = storagecleanfragment;
		params = layoutparams;
		startHeight = startheight;
		endHeight = endheight;
	}

	/**
	 * The animated value runs 0 to 100. Height moves linearly from startHeight to endHeight, e.g.
	 * 400 to 100 at 50 gives 250.
	 */
	@Override
	public final void onAnimationUpdate(ValueAnimator valueanimator) {
		int i = ((Integer) valueanimator.getAnimatedValue()).intValue();
		// Multiplying before dividing keeps precision, and integer division truncates toward zero.
		// For example, 400 to 100 at 33 gives 400 + (-9900 / 100) = 301.
		int j = startHeight + ((endHeight - startHeight) * i) / 100;
		params.height = j;
		// The same params object is set again because changing its height field alone does not
		// make the view lay out again.
		owner.topView.setLayoutParams(params);
		// The list gets 100 - i, which falls as the height progresses.
		ViewHelper.setAlpha(owner.listView, 100 - i);
	}

	final int startHeight;
	final ViewGroup.LayoutParams params;
	final StorageCleanFragment owner;
	final int endHeight;
}
