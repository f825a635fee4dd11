package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.tool.optimize.entity.TrashGroup;

/**
 * Copies only the scanned file total and disables the group; items are not copied. Run on the UI
 * thread.
 */
final class ApkGroupUpdater implements Runnable {

	ApkGroupUpdater(StorageCleanFragment storagecleanfragment, TrashGroup fileinfo) {
		owner = storagecleanfragment;
		apkGroup = fileinfo;
	}

	@Override
	public final void run() {
		owner.trashGroup.totalSize = apkGroup.totalSize;
		owner.trashGroup.enabled = false;
		owner.adapter.notifyDataSetChanged();
	}

	final StorageCleanFragment owner;
	final TrashGroup apkGroup;
}
