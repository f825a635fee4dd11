/*
 * Handles the dialog's force-stop action: disables the adapter's entry animation, force-stops the
 * app named by the row's path through PackageUtil, closes the dialog, then records that app as the
 * adapter's selected one.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.app.AlertDialog;
import android.view.View;

import cn.garnera.lib.util.PackageUtil;

final class ForceStopListener implements View.OnClickListener {
    final ItemClickListener owner;
    final AlertDialog dialog;

    ForceStopListener(ItemClickListener ownerListener, AlertDialog dialog) {
        owner = ownerListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MemoryOptimizeAdapter.disableEntryAnimation(owner.adapter);
        PackageUtil.forceStop(owner.adapter.context, owner.info.path);
        dialog.dismiss();
        owner.adapter.selectedApp = owner.info;
    }
}
