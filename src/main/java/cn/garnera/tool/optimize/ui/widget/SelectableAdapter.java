/*
 * Single-method contract that is answered per view type, not per item position.
 */
package cn.garnera.tool.optimize.ui.widget;

/**
 * Adapter of a PinnedSectionListView: tells which view types are section headers to pin.
 */
public interface SelectableAdapter {
    public boolean isSelectable(int viewType);
}
