/*
 * Runs for a LoadWhiteListRunnable owner: it appends the loaded items to the owner's appList and
 * refreshes its adapter. It then shows ViewFlipper child 1 when the list is still empty, or child
 * 2 otherwise.
 */
package cn.garnera.tool.optimize.ui.apps;

import java.util.ArrayList;

final class AutoStartUpdater implements Runnable {

    final LoadWhiteListRunnable owner;
    final ArrayList items;

    AutoStartUpdater(LoadWhiteListRunnable task, ArrayList items) {
        this.owner = task;
        this.items = items;
    }

    @Override
    public final void run() {
        owner.owner.appList.addAll(items);
        owner.owner.adapter.notifyDataSetChanged();

        if(0 == owner.owner.appList.size()) {
            owner.owner.viewFlipper.setDisplayedChild(1);
            
        }else {
            owner.owner.viewFlipper.setDisplayedChild(2);
        }
    }
}
