/*
 * Routes taps on the main page's top meter. Index 1 runs a memory clean, and index 2 logs an
 * analytics event and opens the storage clean page.
 */
package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.tool.optimize.ui.activity.HostActivity;
import cn.garnera.tool.optimize.ui.widget.TabSelectionListener;

final class TopViewListener implements TabSelectionListener {
    final MainPageFragment page;

    @Override
    public final void onTabSelected(final int index) {
        // Any index other than 1 or 2 does nothing.
        if (index == 1) {
            page.cleanMemory();
        } else if (index == 2) {
            com.umeng.analytics.MobclickAgent.onEvent(page.activity, "click_top_sd");
            HostActivity.start(page.getActivity(), StorageCleanFragment.class);
        }
    }

    TopViewListener(final MainPageFragment page) {
        this.page = page;
    }
}
