package cn.garnera.tool.optimize.ui.apps;

/**
 * Wraps updateSizeText so it can be posted or scheduled as a Runnable.
 */
final class RefreshTask implements Runnable {

	RefreshTask(StorageCleanFragment storagecleanfragment) {
		owner = storagecleanfragment;
	}

	@Override
	public final void run() {
		owner.updateSizeText();
	}

	final StorageCleanFragment owner;
}
