/*
 * Animator listener that, when the animation ends, reveals a title and a button and then schedules
 * a runnable on AppExecutor.
 */
package cn.garnera.tool.optimize.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.garnera.lib.appbase.AppExecutor;

final class ShowButtonListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
	final Button button;
	final Runnable delayedTask;
	final TextView titleView;
	final OneKeyCleanActivity activity;

	ShowButtonListener(OneKeyCleanActivity activity, TextView view,
			Button button, Runnable runnable) {
		this.activity = activity;
		this.titleView = view;
		this.button = button;
		this.delayedTask = runnable;
	}

	@Override
	public final void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
		super.onAnimationEnd(animation);
		// Title and button appear before the delay starts.
		this.titleView.setVisibility(View.VISIBLE);
		this.button.setVisibility(View.VISIBLE);
		// The delay is in milliseconds, so the task runs 3 s after the button appears unless its
		// callbacks are removed before then.
		AppExecutor.postDelayed(this.delayedTask, 3000L);
	}
}
