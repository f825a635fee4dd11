/*
 * Toggles one group's expanded flag and calls notifyDataSetChanged so the list asks the adapter
 * for its rows again. Checked states and sizes are not touched, so no size is sent.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.view.View;

import cn.garnera.tool.optimize.entity.ItemGroup;

/**
 * 点击组标题展开或收起该组
 */
final class ToggleFlagClickListener implements View.OnClickListener {
    final StorageAdapter adapter;
    final ItemGroup<?> group;

    ToggleFlagClickListener(StorageAdapter adapter, ItemGroup<?> group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        group.expanded = !group.expanded;
        adapter.notifyDataSetChanged();
    }
}
