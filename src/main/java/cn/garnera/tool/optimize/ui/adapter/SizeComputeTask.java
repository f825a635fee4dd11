/*
 * Runnable that measures one package's cache size off the UI thread. It then posts a step to the
 * UI thread that applies the change to the adapter's cache group, sends the checked size and
 * refreshes the list.
 */
package cn.garnera.tool.optimize.ui.adapter;

import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.tool.optimize.cache.CacheCleaner;
import cn.garnera.tool.optimize.entity.CacheItem;

/**
 * 重新计算 mSelectedItem 的缓存大小（工作线程），再在 UI 线程更新组大小和列表
 */
final class SizeComputeTask implements Runnable {
    final StorageAdapter adapter;

    SizeComputeTask(StorageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // The item is read once here, so the UI step works on this item even though the field is
        // cleared at the end.
        final CacheItem item = adapter.mSelectedItem;
        final long size = CacheCleaner.getPackageCacheSize(adapter.mContext.getPackageManager(), item.packageName).bytes;
        AppExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the difference is added, so the totals stay the sum of their items. For
                // example, an old size of 300 and a new one of 120 give a diff of -180.
                long diff = size - item.size;
                adapter.mCacheGroup.totalSize += diff;
                // The checked total counts only checked items, so it moves only when this item is
                // checked.
                if (item.checked) {
                    adapter.mCacheGroup.checkedSize += diff;
                }
                item.size = size;
                StorageAdapter.notifyCheckedSize(adapter);
                adapter.notifyDataSetChanged();
                adapter.mSelectedItem = null;
            }
        });
    }
}
