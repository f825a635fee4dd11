/*
 * Copies the total size of a given cache group into the fragment's appCacheGroup, marks that group
 * disabled and redraws the list through the fragment's adapter.
 */
package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.tool.optimize.entity.CacheGroup;

final class CacheGroupUpdater implements Runnable {

	CacheGroupUpdater(StorageCleanFragment storagecleanfragment, CacheGroup cacheinfo) {
		owner = storagecleanfragment;
		cacheInfo = cacheinfo;
	}

	@Override
	public final void run() {
		owner.appCacheGroup.totalSize = cacheInfo.totalSize;
		owner.appCacheGroup.enabled = false;
		owner.adapter.notifyDataSetChanged();
	}

	final StorageCleanFragment owner;
	final CacheGroup cacheInfo;
}
