package cn.garnera.tool.optimize.ui.activity;

import cn.garnera.lib.appbase.AppExecutor;

import com.c.a.am;

/**
 * Runs cleanMemory, then posts the finishing step to the UI thread.
 */
final class CleanStartTask implements Runnable {
	final am animator;
	final OneKeyCleanActivity activity;

	CleanStartTask(OneKeyCleanActivity activity, am animator) {
		this.activity = activity;
		this.animator = animator;
	}

	@Override
	public final void run() {
		this.activity.cleanedBytes = this.activity.cleanMemory();
		// Posted only after cleanedBytes is set, so onCleanFinished sees the stored result.
		AppExecutor.runOnUiThread(new CleanFinishTask(this));
	}
}
