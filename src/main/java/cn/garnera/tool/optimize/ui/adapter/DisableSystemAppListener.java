/*
 * Confirm button of the system app tip. It closes the dialog, then applies the same toggle that
 * AppItemClickListener applies on a plain tap: it flips the app's selection, swaps the check image
 * through the parent's checkView, and moves the adapter's selectedCount by one before reporting
 * it.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.app.AlertDialog;
import android.view.View;

import cn.edo.dol.R;

/**
 * 确认提示后切换系统应用的选中状态
 *
 */
final class DisableSystemAppListener implements View.OnClickListener {

    /** 外部类 */
    final AppItemClickListener parent;

    final AlertDialog dialog;

    DisableSystemAppListener(AppItemClickListener parent, AlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        parent.app.selected = !parent.app.selected;

        if (parent.app.selected) {
            parent.checkView.setImageResource(R.drawable.ic_check);
        } else {
            parent.checkView.setImageResource(R.drawable.ic_uncheck);
        }

        if (parent.app.selected) {
            parent.adapter.selectedCount++;
        } else {
            parent.adapter.selectedCount--;
        }

        parent.adapter.listener.onSelectedCountChanged(parent.adapter.selectedCount);
    }
}
