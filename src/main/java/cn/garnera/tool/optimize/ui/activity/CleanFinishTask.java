package cn.garnera.tool.optimize.ui.activity;

final class CleanFinishTask implements Runnable {
	final CleanStartTask task;

	CleanFinishTask(CleanStartTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// Runs on the UI thread; animator is cancelled before showCleanResult.
		this.task.animator.cancel();
		OneKeyCleanActivity.showCleanResult(this.task.activity);
	}
}
