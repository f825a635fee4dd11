package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.tool.optimize.entity.LogGroup;

/**
 * Copies only the scanned residual total and disables the group; items are not copied. Run on the
 * UI thread.
 */
final class ResidualGroupUpdater implements Runnable {

	ResidualGroupUpdater(StorageCleanFragment storagecleanfragment, LogGroup logserviceinfo) {
		owner = storagecleanfragment;
		residualGroup = logserviceinfo;
	}

	@Override
	public final void run() {
		owner.logGroup.totalSize = residualGroup.totalSize;
		owner.logGroup.enabled = false;
		owner.adapter.notifyDataSetChanged();
	}

	final StorageCleanFragment owner;
	final LogGroup residualGroup;
}
