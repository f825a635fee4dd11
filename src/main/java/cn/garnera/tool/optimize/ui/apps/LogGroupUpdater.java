/*
 * UI-thread runnable built with a freshly scanned LogGroup. The fragment keeps its own logGroup
 * object and only two of its fields change. The adapter refresh comes last, so the list redraws
 * after both fields are set.
 */
package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.tool.optimize.entity.LogGroup;

/**
 * Copies only the scanned thumbnail total and disables the group; items are not copied. Run on the
 * UI thread.
 */
final class LogGroupUpdater implements Runnable {

	LogGroupUpdater(StorageCleanFragment storagecleanfragment, LogGroup loginfo) {
		owner = storagecleanfragment;
		logGroup = loginfo;
	}

	@Override
	public final void run() {
		owner.logGroup.totalSize = logGroup.totalSize;
		owner.logGroup.enabled = false;
		owner.adapter.notifyDataSetChanged();
	}

	final StorageCleanFragment owner;
	final LogGroup logGroup;
}
