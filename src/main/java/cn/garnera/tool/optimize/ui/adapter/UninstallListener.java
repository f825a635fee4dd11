package cn.garnera.tool.optimize.ui.adapter;

import android.app.AlertDialog;
import android.view.View;

import cn.garnera.lib.util.PackageUtil;

final class UninstallListener implements View.OnClickListener {
    final ItemClickListener owner;
    final AlertDialog dialog;

    UninstallListener(ItemClickListener ownerListener, AlertDialog dialog) {
        owner = ownerListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MemoryOptimizeAdapter.disableEntryAnimation(owner.adapter);
        dialog.dismiss();
        // The row stays in the list; entry animation is switched off, dialog closed before uninstall
        // starts.
        PackageUtil.uninstall(owner.adapter.context, owner.info.path);
    }
}
