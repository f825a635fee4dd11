package cn.garnera.tool.optimize.ui.widget;

/**
 * Callback for tab selection; it receives the chosen tab's id.
 */
public interface TabSelectionListener {
    public void onTabSelected(int tabId);
}
