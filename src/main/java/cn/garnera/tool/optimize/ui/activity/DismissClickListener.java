/*
 * On click, takes the activity's root view out of its window manager, removes any pending run of
 * the runnable given at construction, and then calls the activity's openMoreOptimize.
 */
package cn.garnera.tool.optimize.ui.activity;

import android.view.View;

import cn.garnera.lib.appbase.AppExecutor;

final class DismissClickListener implements View.OnClickListener {
	final Runnable task;
	final OneKeyCleanActivity activity;

	DismissClickListener(OneKeyCleanActivity activity, Runnable runnable) {
		this.activity = activity;
		this.task = runnable;
	}

	@Override
	public final void onClick(View view) {
		this.activity.windowManager.removeView(this.activity.rootView);
		AppExecutor.removeCallbacks(this.task);
		OneKeyCleanActivity.openMoreOptimize(this.activity);
	}
}
