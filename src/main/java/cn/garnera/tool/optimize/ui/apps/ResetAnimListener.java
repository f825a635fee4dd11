/*
 * When an animation ends, returns the fragment's finishView to vertical offset 0 and sets the
 * alpha of all three finish texts to 0, using ViewHelper so the change also works through the
 * nineoldandroids animation library.
 */
package cn.garnera.tool.optimize.ui.apps;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;

final class ResetAnimListener extends AnimatorListenerAdapter {

	ResetAnimListener(StorageCleanFragment storagecleanfragment) {
		owner = storagecleanfragment;
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		ViewHelper.setTranslationY(owner.finishView, 0.0F);
		ViewHelper.setAlpha(owner.finishText1, 0.0F);
		ViewHelper.setAlpha(owner.finishText2, 0.0F);
		ViewHelper.setAlpha(owner.finishText3, 0.0F);
	}

	final StorageCleanFragment owner;
}
