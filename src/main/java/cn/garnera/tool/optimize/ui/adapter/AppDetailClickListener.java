/*
 * Click handler for a cache row. It records the row's CacheItem on the adapter and then opens the
 * system application-details screen for that item's package, started from the adapter's context.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import cn.garnera.tool.optimize.entity.CacheItem;

/**
 * 打开应用详情；返回页面时 reloadSelected 重新计算该应用的缓存
 */
final class AppDetailClickListener implements View.OnClickListener {
    final StorageAdapter adapter;
    final CacheItem item;

    AppDetailClickListener(StorageAdapter adapter, CacheItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // This is set before the screen opens because SizeComputeTask reads mSelectedItem to know
        // which item to re-measure, and clears it when done.
        adapter.mSelectedItem = item;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + item.packageName));
        adapter.mContext.startActivity(intent);
    }
}
