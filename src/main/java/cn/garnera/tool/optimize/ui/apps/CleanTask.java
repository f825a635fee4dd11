/*
 * Background runnable for the storage clean. It runs the fragment's clean step, then hands a
 * ScanDoneRunnable to the UI thread.
 */
package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.lib.appbase.AppExecutor;

final class CleanTask implements Runnable {

	CleanTask(StorageCleanFragment storagecleanfragment) {
		owner = storagecleanfragment;
	}

	@Override
	public final void run() {
		// cleanSelected runs on this thread. Results are shown only while the activity is attached
		// and not finishing.
		StorageCleanFragment.cleanSelected(owner);
		if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
			return;
		} else {
			AppExecutor.runOnUiThread(new ScanDoneRunnable(this));
			return;
		}
	}

	/**
	 * The fragment whose selection is cleaned and whose activity state is checked afterwards.
	 */
	final StorageCleanFragment owner;
}
