/*
 * Closes the app detail dialog and does nothing else; ItemClickListener attaches it to the
 * dialog's left button.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.app.AlertDialog;
import android.view.View;

final class DismissListener implements View.OnClickListener {
    final ItemClickListener owner;
    final AlertDialog dialog;

    DismissListener(ItemClickListener ownerListener, AlertDialog dialog) {
        owner = ownerListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
