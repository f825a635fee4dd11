package cn.garnera.tool.optimize.ui.activity;

final class CleanFinishTask implements Runnable {
	final CleanStartTask task;

	CleanFinishTask(CleanStartTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// Runs on the UI thread; animator is called before onCleanFinished.
		this.task.animator.b();
		this.task.activity.onCleanFinished();
	}
}
