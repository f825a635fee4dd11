/*
 * Runnable that, when run, detaches the activity's rootView from the activity's windowManager.
 */
package cn.garnera.tool.optimize.ui.activity;

final class RemoveViewTask implements Runnable {
	final OneKeyCleanActivity activity;

	RemoveViewTask(OneKeyCleanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.windowManager.removeView(this.activity.rootView);
	}
}
