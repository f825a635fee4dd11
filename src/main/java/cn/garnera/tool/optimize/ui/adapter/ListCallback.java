/*
 * Callback through which the memory list reports a stopped app or changed rows.
 */
package cn.garnera.tool.optimize.ui.adapter;

import cn.garnera.tool.optimize.entity.PathInfo;

public interface ListCallback {
    void onItemStopped(PathInfo pathInfo);

    void onDataChanged();
}
