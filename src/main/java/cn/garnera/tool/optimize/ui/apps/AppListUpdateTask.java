/*
 * Runs on the UI thread to publish a loaded list: it appends the entries to the fragment's apps,
 * refreshes the adapter, then shows flipper child 1 when apps is empty and child 2 otherwise.
 */
package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.tool.optimize.entity.PathInfo;

import java.util.ArrayList;

final class AppListUpdateTask implements Runnable {
    final ArrayList<PathInfo> list;
    final AppLoadTask task;

    AppListUpdateTask(AppLoadTask task, ArrayList<PathInfo> list) {
        this.task = task;
        this.list = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.task.owner.apps.addAll(this.list);
        this.task.owner.adapter.notifyDataSetChanged();
        if (this.task.owner.apps.size() == 0) {
            this.task.owner.viewFlipper.setDisplayedChild(1);
        } else {
            this.task.owner.viewFlipper.setDisplayedChild(2);
        }
    }
}
