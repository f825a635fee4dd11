/*
 * Moves a finished scan's results into the StorageCleanFragment that owns the ScanTask, and
 * switches the screen from scanning to results. For each of the four groups (cache, APK, trash,
 * log) it copies the sizes, checked counts and enabled flags. Items are appended with addAll, not
 * replaced, so the fragment's groups keep any items they held before. The expanded state is set
 * here and not copied.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.text.format.Formatter;
import android.view.View;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.entity.ApkGroup;
import cn.garnera.tool.optimize.entity.CacheGroup;
import cn.garnera.tool.optimize.entity.LogGroup;
import cn.garnera.tool.optimize.entity.TrashGroup;

final class CacheUpdateTask implements Runnable {

	CacheUpdateTask(ScanTask task, CacheGroup cacheinfo, ApkGroup apkinfo, TrashGroup trashinfo,
			LogGroup loginfo) {
		owner = task;
		cacheInfo = cacheinfo;
		apkGroup = apkinfo;
		trashGroup = trashinfo;
		logGroup = loginfo;
	}

	@Override
	public final void run() {
		owner.fragment.cleanButton.setVisibility(View.VISIBLE);
		owner.fragment.coverView.setVisibility(View.GONE);
		// The cache group starts collapsed, whatever expanded value the scanned group holds.
		owner.fragment.appCacheGroup.items.addAll(cacheInfo.items);
		owner.fragment.appCacheGroup.totalSize = cacheInfo.totalSize;
		owner.fragment.appCacheGroup.checkedCount = cacheInfo.checkedCount;
		owner.fragment.appCacheGroup.enabled = cacheInfo.enabled;
		owner.fragment.appCacheGroup.expanded = false;
		owner.fragment.appCacheGroup.checkedSize = cacheInfo.checkedSize;
		owner.fragment.apkGroup.checkedCount = apkGroup.checkedCount;
		owner.fragment.apkGroup.totalSize = apkGroup.totalSize;
		owner.fragment.apkGroup.items.addAll(apkGroup.items);
		owner.fragment.apkGroup.enabled = apkGroup.enabled;
		// The APK group is the only one of the four that starts expanded.
		owner.fragment.apkGroup.expanded = true;
		owner.fragment.apkGroup.enabled = apkGroup.enabled;
		owner.fragment.apkGroup.checkedSize = apkGroup.checkedSize;
		owner.fragment.trashGroup.checkedCount = trashGroup.checkedCount;
		owner.fragment.trashGroup.totalSize = trashGroup.totalSize;
		owner.fragment.trashGroup.items.addAll(trashGroup.items);
		owner.fragment.trashGroup.expanded = false;
		owner.fragment.trashGroup.enabled = trashGroup.enabled;
		owner.fragment.trashGroup.checkedSize = trashGroup.checkedSize;
		owner.fragment.logGroup.checkedCount = logGroup.checkedCount;
		owner.fragment.logGroup.totalSize = logGroup.totalSize;
		owner.fragment.logGroup.items.addAll(logGroup.items);
		owner.fragment.logGroup.expanded = false;
		owner.fragment.logGroup.enabled = logGroup.enabled;
		owner.fragment.logGroup.checkedSize = logGroup.checkedSize;
		// Both calls need every group filled first. They run before notifyDataSetChanged
		// so the list draws the finished state.
		owner.fragment.adapter.markScanFinished();
		owner.fragment.adapter.enableEntryAnimation();
		// A single redraw follows once every group and adapter flag is set.
		owner.fragment.adapter.notifyDataSetChanged();
		owner.fragment.cleanButton.setVisibility(View.VISIBLE);
		// The label shows the fragment's selectedSize, a byte count that Formatter.formatFileSize
		// turns into a readable string with a unit such as KB or MB.
		String s = owner.fragment.activity.getString(R.string.one_key_clean_number, Formatter.formatFileSize(owner.fragment.activity, owner.fragment.selectedSize));
		owner.fragment.cleanButton.setText(s);
		// The list is enabled only after the results are in place.
		owner.fragment.listView.setEnabled(true);
		owner.fragment.progressText.setVisibility(View.GONE);
	}
	final ScanTask owner;
	final CacheGroup cacheInfo;
	final ApkGroup apkGroup;
	final TrashGroup trashGroup;
	final LogGroup logGroup;
}
