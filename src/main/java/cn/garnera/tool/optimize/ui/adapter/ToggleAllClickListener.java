/*
 * Gives every item in the adapter's empty-folder group one checked state through checkAll, then
 * sends the new checked size and refreshes the list.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.view.View;

/**
 * 空文件夹汇总行的勾选框：按第一项的反状态勾选全部空文件夹
 */
final class ToggleAllClickListener implements View.OnClickListener {
    final StorageAdapter adapter;

    ToggleAllClickListener(StorageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // items.get(0) requires the group to have at least one item.
        ToggleItemClickListener.checkAll(adapter.mEmptyFolderGroup, !adapter.mEmptyFolderGroup.items.get(0).checked);
        StorageAdapter.notifyCheckedSize(adapter);
        adapter.notifyDataSetChanged();
    }
}
