/*
 * Right button of the no-root tip: it closes that tip, then opens DialogUtil's no-root dialog with
 * the autostart adapter's context.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.app.Dialog;
import android.view.View;

import cn.garnera.tool.optimize.util.DialogUtil;

/**
 * 请求 Root 权限
 *
 */
final class RequestRootDialogListener implements View.OnClickListener {

    /** 关联类 */
    final AutostartToggleListener parent;

    final Dialog dialog;

    RequestRootDialogListener(AutostartToggleListener parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        DialogUtil.showNoRootDialog(parent.adapter.context);
    }
}
