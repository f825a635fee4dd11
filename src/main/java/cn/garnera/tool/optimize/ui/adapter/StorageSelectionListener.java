package cn.garnera.tool.optimize.ui.adapter;

import cn.garnera.tool.optimize.entity.CheckableItem;

/**
 * 存储清理列表的已选大小回调
 */
public interface StorageSelectionListener {

    /**
     * 各组已选大小之和改变
     */
    void onSelectedSizeChanged(long selectedSize);

    /**
     * 条目从列表中移除
     */
    void onItemRemoved(CheckableItem item);
}
