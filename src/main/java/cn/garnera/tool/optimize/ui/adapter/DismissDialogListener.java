/*
 * Cancel button of the system app tip: it only closes the dialog, so the tapped app keeps its
 * selection and selectedCount is not touched.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.app.AlertDialog;
import android.view.View;

/**
 * 关闭对话框
 *
 */
final class DismissDialogListener implements View.OnClickListener {

    /** 外部类 */
    final AppItemClickListener parent;

    final AlertDialog dialog;

    DismissDialogListener(AppItemClickListener parent, AlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
