/*
 * Runs off the UI thread to load the auto-start result for the fragment's activity. It then posts
 * a ShowAutoStartListTask to the UI thread to put that result on screen.
 */
package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.tool.optimize.cache.AutoStartLoader;
import cn.garnera.tool.optimize.cache.AutoStartResult;

final class LoadAutoStartTask implements Runnable {

    final AutoStartFragment fragment;

    LoadAutoStartTask(AutoStartFragment  fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AutoStartResult result = (new AutoStartLoader()).load(fragment.activity);
        AppExecutor.runOnUiThread(new ShowAutoStartListTask(this, result));
        
    }
}
