/*
 * Click handler for one item's checkbox. It inverts that item through its group's onItemChecked,
 * which keeps the group's counts in step, then sends the new checked size and refreshes the list.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.view.View;

import cn.garnera.tool.optimize.entity.CheckableItem;
import cn.garnera.tool.optimize.entity.ItemGroup;

/**
 * 单个条目的勾选框
 */
final class ToggleItemFlagClickListener<T extends CheckableItem> implements View.OnClickListener {
    final StorageAdapter adapter;
    final ItemGroup<T> group;
    final T item;

    ToggleItemFlagClickListener(StorageAdapter adapter, ItemGroup<T> group, T item) {
        this.adapter = adapter;
        this.group = group;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        group.onItemChecked(item, !item.isChecked());
        StorageAdapter.notifyCheckedSize(adapter);
        adapter.notifyDataSetChanged();
    }
}
