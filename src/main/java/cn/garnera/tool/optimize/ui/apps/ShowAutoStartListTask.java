/*
 * Runs on the UI thread after LoadAutoStartTask. It appends the loaded enabled and disabled apps
 * to the fragment's two adapter-backed lists, notifies the adapter and shows ViewFlipper child 1.
 */
package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.tool.optimize.cache.AutoStartResult;

final class ShowAutoStartListTask implements Runnable {

    final LoadAutoStartTask loadTask;
    final AutoStartResult result;

    ShowAutoStartListTask(LoadAutoStartTask task, AutoStartResult result) {
        this.loadTask = task;
        this.result = result;
    }

    @Override
    public final void run() {
        // Appends without clearing, so running it twice would add every entry again.
        loadTask.fragment.appItems.addAll(result.enabledApps);
        loadTask.fragment.systemItems.addAll(result.disabledApps);
        loadTask.fragment.adapter.notifyDataSetChanged();
        
        loadTask.fragment.flipper.setDisplayedChild(1);
    }
}
