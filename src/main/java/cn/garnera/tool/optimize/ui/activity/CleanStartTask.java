package cn.garnera.tool.optimize.ui.activity;

import cn.garnera.lib.appbase.AppExecutor;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Runs cleanMemory, then posts the finishing step to the UI thread.
 */
final class CleanStartTask implements Runnable {
	final ValueAnimator animator;
	final OneKeyCleanActivity activity;

	CleanStartTask(OneKeyCleanActivity activity, ValueAnimator animator) {
		this.activity = activity;
		this.animator = animator;
	}

	@Override
	public final void run() {
		this.activity.cleanedBytes = this.activity.cleanMemory();
		// Posted only after cleanedBytes is set, so showCleanResult sees the stored result.
		AppExecutor.runOnUiThread(new CleanFinishTask(this));
	}
}
