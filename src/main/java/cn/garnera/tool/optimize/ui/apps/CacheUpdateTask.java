package cn.garnera.tool.optimize.ui.apps;

import android.text.format.Formatter;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.entity.ApkGroup;
import cn.garnera.tool.optimize.entity.CacheGroup;
import cn.garnera.tool.optimize.entity.LogGroup;
import cn.garnera.tool.optimize.entity.TrashGroup;

/**
 * Copies a finished scan's four groups into the fragment's groups, then refreshes the list. It
 * touches views, so it must run on the UI thread.
 */
final class CacheUpdateTask implements Runnable {

	CacheUpdateTask(ScanTask task, CacheGroup cacheinfo, ApkGroup trashInfo, TrashGroup fileGroup,
			LogGroup dirGroup) {
		owner = task;
		cacheInfo = cacheinfo;
		trashGroup = trashInfo;
		apkGroup = fileGroup;
		residualGroup = dirGroup;
	}

	@Override
	public final void run() {
		owner.fragment.cleanButton.setVisibility(0);
		owner.fragment.coverView.setVisibility(8);
		// addAll appends, so the fragment's groups must be empty beforehand or their items appear
		// twice.
		owner.fragment.appCacheGroup.items.addAll(cacheInfo.items);
		owner.fragment.appCacheGroup.totalSize = cacheInfo.totalSize;
		owner.fragment.appCacheGroup.checkedCount = cacheInfo.checkedCount;
		owner.fragment.appCacheGroup.enabled = cacheInfo.enabled;
		owner.fragment.appCacheGroup.expanded = false;
		owner.fragment.appCacheGroup.checkedSize = cacheInfo.checkedSize;
		// Despite the field names, trashGroup holds the ApkGroup and fills apkGroup, and apkGroup
		// holds the TrashGroup and fills the fragment's trashGroup.
		owner.fragment.apkGroup.checkedCount = trashGroup.checkedCount;
		owner.fragment.apkGroup.totalSize = trashGroup.totalSize;
		owner.fragment.apkGroup.items.addAll(trashGroup.items);
		owner.fragment.apkGroup.enabled = trashGroup.enabled;
		// Only the apk group starts expanded; the other groups start collapsed.
		owner.fragment.apkGroup.expanded = true;
		owner.fragment.apkGroup.enabled = trashGroup.enabled;
		owner.fragment.apkGroup.checkedSize = trashGroup.checkedSize;
		owner.fragment.trashGroup.checkedCount = apkGroup.checkedCount;
		owner.fragment.trashGroup.totalSize = apkGroup.totalSize;
		owner.fragment.trashGroup.items.addAll(apkGroup.items);
		owner.fragment.trashGroup.expanded = false;
		owner.fragment.trashGroup.enabled = apkGroup.enabled;
		owner.fragment.trashGroup.checkedSize = apkGroup.checkedSize;
		owner.fragment.logGroup.checkedCount = residualGroup.checkedCount;
		owner.fragment.logGroup.totalSize = residualGroup.totalSize;
		owner.fragment.logGroup.items.addAll(residualGroup.items);
		owner.fragment.logGroup.expanded = false;
		owner.fragment.logGroup.enabled = residualGroup.enabled;
		owner.fragment.logGroup.checkedSize = residualGroup.checkedSize;
		// Both prepare calls need every group filled first. They run before notifyDataSetChanged
		// so the list draws the prepared state.
		owner.fragment.adapter.markScanFinished();
		owner.fragment.adapter.enableEntryAnimation();
		owner.fragment.adapter.notifyDataSetChanged();
		owner.fragment.cleanButton.setVisibility(0);
		String s = owner.fragment.activity.getString(R.string.one_key_clean_number, Formatter.formatFileSize(owner.fragment.activity, owner.fragment.selectedSize));
		owner.fragment.cleanButton.setText(s);
		owner.fragment.listView.setEnabled(true);
		owner.fragment.progressText.setVisibility(8);
	}
	final ScanTask owner;
	final CacheGroup cacheInfo;
	final ApkGroup trashGroup;
	final TrashGroup apkGroup;
	final LogGroup residualGroup;
}
