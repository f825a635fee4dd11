/*
 * Copies the total size of a given trash group into the fragment's trashGroup, marks that group
 * disabled and redraws the list through the fragment's adapter.
 */
package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.tool.optimize.entity.TrashGroup;

final class TrashGroupUpdater implements Runnable {

	TrashGroupUpdater(StorageCleanFragment storagecleanfragment, TrashGroup trashinfo) {
		owner = storagecleanfragment;
		trashGroup = trashinfo;
	}

	@Override
	public final void run() {
		owner.trashGroup.totalSize = trashGroup.totalSize;
		owner.trashGroup.enabled = false;
		owner.adapter.notifyDataSetChanged();
	}

	final StorageCleanFragment owner;
	final TrashGroup trashGroup;
}
