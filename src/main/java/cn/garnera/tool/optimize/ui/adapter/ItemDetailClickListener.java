/*
 * Click handler for an APK row. It stores the ApkItem as the adapter's pending package entry, then
 * asks the system to open the file at the item's path as an Android package archive.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.garnera.tool.optimize.entity.ApkItem;

/**
 * 安装安装包；安装后的 PackageEvent 更新各条目状态
 */
final class ItemDetailClickListener implements View.OnClickListener {
    final StorageAdapter adapter;
    final ApkItem item;

    ItemDetailClickListener(StorageAdapter adapter, ApkItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        adapter.mPendingPkgEntry = item;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the activity start even when the adapter's context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + item.path), "application/vnd.android.package-archive");
        adapter.mContext.startActivity(intent);
    }
}
