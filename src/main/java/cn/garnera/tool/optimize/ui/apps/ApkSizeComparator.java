/*
 * Raw-typed Comparator used by ScanTask. Both arguments are cast to ApkItem.
 */
package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.tool.optimize.entity.ApkItem;

import java.util.Comparator;

/**
 * Orders ApkItem entries by size, largest first.
 */
final class ApkSizeComparator implements Comparator {

	ApkSizeComparator(ScanTask task) {
		owner = task;
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		ApkItem item1 = (ApkItem) obj;
		ApkItem item2 = (ApkItem) obj1;
		// The result is positive when item2 is larger, so larger items sort first. For example,
		// sizes 20 and 50 give 30.
		return item2.size - item1.size;
	}

	final ScanTask owner;
}
