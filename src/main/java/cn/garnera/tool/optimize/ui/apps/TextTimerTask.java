/*
 * Runs on java.util.Timer's thread, so it posts a TimerTextRunnable to the UI thread and does not
 * touch views itself.
 */
package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.lib.appbase.AppExecutor;

import java.util.TimerTask;

final class TextTimerTask extends TimerTask {

	TextTimerTask(StorageCleanFragment storagecleanfragment) {
		owner = storagecleanfragment;
	}

	@Override
	public final void run() {
		AppExecutor.runOnUiThread(new TimerTextRunnable(this));
	}

	final StorageCleanFragment owner;
}
