package cn.garnera.tool.optimize.ui.apps;

/**
 * Wraps showTotalSize so it can be posted or scheduled as a Runnable.
 */
final class RefreshTask implements Runnable {

	RefreshTask(StorageCleanFragment storagecleanfragment) {
		owner = storagecleanfragment;
	}

	@Override
	public final void run() {
		owner.showTotalSize();
	}

	final StorageCleanFragment owner;
}
