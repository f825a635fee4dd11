/*
 * Callback WhiteListAdapter uses to tell its host that the whitelist rows changed.
 */
package cn.garnera.tool.optimize.ui.adapter;

public interface ChangeListener {
    void onListChanged();
}
