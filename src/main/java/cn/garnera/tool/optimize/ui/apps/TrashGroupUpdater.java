package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.tool.optimize.entity.ApkGroup;

/**
 * Copies only the scanned apk total and disables the group; items are not copied. Run on the UI
 * thread.
 */
final class TrashGroupUpdater implements Runnable {

	TrashGroupUpdater(StorageCleanFragment storagecleanfragment, ApkGroup trashinfo) {
		owner = storagecleanfragment;
		trashGroup = trashinfo;
	}

	@Override
	public final void run() {
		owner.apkGroup.totalSize = trashGroup.totalSize;
		owner.apkGroup.enabled = false;
		owner.adapter.notifyDataSetChanged();
	}

	final StorageCleanFragment owner;
	final ApkGroup trashGroup;
}
