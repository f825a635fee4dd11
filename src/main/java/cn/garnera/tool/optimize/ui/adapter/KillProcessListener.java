/*
 * Handles the dialog's right button: asks ActivityManager to kill the app's background processes
 * by its path, closes the dialog, drops the row from the adapter's list, refreshes the list and
 * reports the stopped app through the adapter's removal callback.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

final class KillProcessListener implements View.OnClickListener {
    final ItemClickListener owner;
    final AlertDialog dialog;

    KillProcessListener(ItemClickListener ownerListener, AlertDialog dialog) {
        owner = ownerListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MemoryOptimizeAdapter.disableEntryAnimation(owner.adapter);
        ActivityManager am = (ActivityManager) owner.adapter.context
                .getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(owner.info.path);
        dialog.dismiss();
        owner.adapter.apps.remove(owner.info);
        owner.adapter.notifyDataSetChanged();
        owner.adapter.removalListener.onItemStopped(owner.info);
    }
}
