/*
 * UI-thread step that ends ProcessLoadTask. It publishes the sorted apps into the fragment's
 * shared list and marks all of them selected in the count. It stores the optimize time that
 * MainPageFragment's 10000 ms throttle reads and shows the clean button.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.view.View;

import cn.edo.dol.R;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.util.PreferenceUtil;
import cn.garnera.tool.optimize.entity.PathInfo;

import java.util.ArrayList;

final class ShowResultTask implements Runnable {
    final ProcessLoadTask task;
    final ArrayList<PathInfo> apps;

    @Override
    public final void run() {
        // Stops when the fragment is detached or its activity is finishing, so no views are
        // touched afterwards.
        if (task.page.getActivity() == null || task.page.getActivity().isFinishing()) {
            return;
        }
        PreferenceUtil.putLong(task.page.activity, "config", "last_memory_optimize_time",
                System.currentTimeMillis());
        // Every loaded app starts selected, so the count equals the list size.
        task.page.selectedCount = apps.size();
        task.page.cleanableApps.addAll(apps);
        task.page.adapter.notifyDataSetChanged();
        task.page.cleanButton
                .setText(task.page.activity.getString(
                        R.string.one_key_speed_number, task.page.selectedCount));
        task.page.cleanButton.setVisibility(View.VISIBLE);
        // With nothing to clean, the finish animation starts on its own after 1000 ms and reports
        // 0MB.
        if (task.page.cleanableApps.size() == 0) {
            AppExecutor.postDelayed(new RetryCleanTask(this), 1000l);
        }
    }

    ShowResultTask(final ProcessLoadTask processLoadTask, final ArrayList<PathInfo> appsList) {
        task = processLoadTask;
        apps = appsList;
    }
}
