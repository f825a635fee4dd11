/*
 * Copies the total size of a given APK group into the fragment's apkGroup, marks that group
 * disabled and redraws the list through the fragment's adapter.
 */
package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.tool.optimize.entity.ApkGroup;

final class ApkGroupUpdater implements Runnable {

	ApkGroupUpdater(StorageCleanFragment storagecleanfragment, ApkGroup apkinfo) {
		owner = storagecleanfragment;
		apkGroup = apkinfo;
	}

	@Override
	public final void run() {
		owner.apkGroup.totalSize = apkGroup.totalSize;
		owner.apkGroup.enabled = false;
		owner.adapter.notifyDataSetChanged();
	}

	final StorageCleanFragment owner;
	final ApkGroup apkGroup;
}
