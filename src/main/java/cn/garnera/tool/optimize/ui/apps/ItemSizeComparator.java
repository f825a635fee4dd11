/*
 * Sorts CacheItems largest first by comparing the sizes in reverse order: for sizes 10 and 50,
 * compare returns a positive value, so 50 sorts ahead.
 */
package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.tool.optimize.entity.CacheItem;

import java.util.Comparator;

final class ItemSizeComparator implements Comparator {

	ItemSizeComparator(StorageCleanFragment storagecleanfragment) {
		owner = storagecleanfragment;
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		CacheItem fileitem1 = (CacheItem) obj;
		CacheItem fileitem2 = (CacheItem) obj1;
		return Long.compare(fileitem2.size, fileitem1.size);
	}

	final StorageCleanFragment owner;
}
