/*
 * Handles the dialog's add-to-whitelist action: disables the entry animation, removes the row from
 * the memory list, adds the app's path to AppKillWhiteList, refreshes the list, reports the data
 * change and closes the dialog.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.app.AlertDialog;
import android.view.View;

import cn.garnera.tool.optimize.whitelist.AppKillWhiteList;

final class WhiteListListener implements View.OnClickListener {

    final ItemClickListener owner;
    final AlertDialog dialog;

    WhiteListListener(ItemClickListener ownerListener, AlertDialog dialog) {
        owner = ownerListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MemoryOptimizeAdapter.disableEntryAnimation(owner.adapter);
        owner.adapter.apps.remove(owner.info);
        AppKillWhiteList.add(owner.adapter.context, owner.info.path);
        owner.adapter.notifyDataSetChanged();
        owner.adapter.removalListener.onDataChanged();
        dialog.dismiss();
    }
}
