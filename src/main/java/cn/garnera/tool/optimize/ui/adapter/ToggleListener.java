/*
 * Flips a row's selected flag on tap, redraws the memory list so the row shows the new state, then
 * tells the adapter's callback that the data changed.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.view.View;

import cn.garnera.tool.optimize.entity.PathInfo;

final class ToggleListener implements View.OnClickListener {
    final MemoryOptimizeAdapter adapter;
    private PathInfo info;

    public ToggleListener(MemoryOptimizeAdapter memoryoptimizeadapter, PathInfo pathinfo) {
        adapter = memoryoptimizeadapter;
        info = pathinfo;
    }

    @Override
    public final void onClick(View view) {
        info.selected = !info.selected;
        adapter.notifyDataSetChanged();
        adapter.removalListener.onDataChanged();
    }
}
