package cn.garnera.tool.optimize.ui.apps;

import android.view.View;

final class ScanDoneRunnable implements Runnable {

	ScanDoneRunnable(CleanTask cleantask) {
		owner = cleantask;
	}

	@Override
	public final void run() {
		// Expects progressTask to be set; it and its timer are cancelled before the results show.
		owner.owner.progressTask.cancel();
		owner.owner.progressTimer.cancel();
		owner.owner.progressTask = null;
		owner.owner.progressText.setVisibility(View.GONE);
		owner.owner.coverView.setVisibility(View.GONE);
		StorageCleanFragment.playFinishAnimation(owner.owner);
	}

	final CleanTask owner;
}
