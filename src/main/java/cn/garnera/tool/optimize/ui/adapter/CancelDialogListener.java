/*
 * Closes the no-root tip dialog on its left button, without asking for root or changing any
 * autostart state.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.app.Dialog;
import android.view.View;

/**
 * 取消请求 Root 权限
 *
 */
final class CancelDialogListener implements View.OnClickListener {

    /** 关联类 */
    final AutostartToggleListener parent;

    final Dialog dialog;

    CancelDialogListener(AutostartToggleListener parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
