/*
 * Click handler for a group-header checkbox. Its static checkAll is also used by the empty-folder
 * and thumbnail summary rows. Every state change goes through the group's onItemChecked, and the
 * adapter then sends the checked size and refreshes.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.view.View;

import cn.garnera.tool.optimize.entity.CheckableItem;
import cn.garnera.tool.optimize.entity.ItemGroup;

/**
 * 组标题的勾选框：全部已选时全部取消，否则全部选中
 */
final class ToggleItemClickListener implements View.OnClickListener {
    final StorageAdapter adapter;
    final ItemGroup<?> group;

    ToggleItemClickListener(StorageAdapter adapter, ItemGroup<?> group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        // When checkedCount equals the item count, everything is checked, so false is passed and
        // all items clear. For example, 2 of 5 checked gives true, and all five end up checked. An
        // empty group is 0 of 0 and passes false.
        checkAll(group, group.checkedCount != group.items.size());
        StorageAdapter.notifyCheckedSize(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets every item of the group to the given state; items already so are left alone, so the
     * group's counts stay right.
     */
    static <T extends CheckableItem> void checkAll(ItemGroup<T> group, boolean checked) {
        for (T item : group.items) {
            if (item.isChecked() != checked) {
                group.onItemChecked(item, checked);
            }
        }
    }
}
