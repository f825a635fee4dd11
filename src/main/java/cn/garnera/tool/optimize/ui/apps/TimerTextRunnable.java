/*
 * Runs on the UI thread for TextTimerTask and copies the fragment's current statusText into
 * progressText.
 */
package cn.garnera.tool.optimize.ui.apps;

final class TimerTextRunnable implements Runnable {

	TimerTextRunnable(TextTimerTask textimertask) {
		owner = textimertask;
	}

	@Override
	public final void run() {
		owner.owner.progressText.setText(owner.owner.statusText);
	}

	final TextTimerTask owner;
}
