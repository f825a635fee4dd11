/*
 * Handles a tap on an uninstall list row. It flips the row's FileInfo selection, swaps the check
 * image and moves the adapter's selectedCount to match, then reports each new count to the
 * adapter's CheckCountListener. When the adapter shows the root tip and its one-time system tip is
 * still pending, the tap opens a tip dialog instead, and the toggle only happens if the user
 * confirms through DisableSystemAppListener.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.entity.FileInfo;

/**
 * App 条目的点击事件
 *
 */
final class AppItemClickListener implements View.OnClickListener {

    /** 外部类  */
    final UninstallAdapter adapter;

    final FileInfo app;
    final ImageView checkView;

    /**
     * checkView is the row's check image, which is updated here directly rather than through a list
     * refresh.
     */
    AppItemClickListener(UninstallAdapter adapter, FileInfo app, ImageView checkView) {
        this.adapter = adapter;
        this.app = app;
        this.checkView = checkView;
    }

    @Override
    public void onClick(View v) {
        // 系统应用列表中首次点击时先弹出提示
        if (adapter.showRootTip && adapter.systemTipPending) {
            // Cleared before the dialog is built, so the tip appears at most once per adapter,
            // even if the user cancels it.
            adapter.systemTipPending = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            View tipView = View.inflate(adapter.context, R.layout.layout_uninstall_system_app_tip, null);
            builder.setView(tipView);
            AlertDialog dialog = builder.create();

            View btnCancel = tipView.findViewById(R.id.btn_left);
            btnCancel.setOnClickListener(new DismissDialogListener(this, dialog));

            View btnOk = tipView.findViewById(R.id.btn_right);
            btnOk.setOnClickListener(new DisableSystemAppListener(this, dialog));

            dialog.show();
        } else {
            app.selected = !app.selected;

            if (app.selected) {
                checkView.setImageResource(R.drawable.ic_check);
            } else {
                checkView.setImageResource(R.drawable.ic_uncheck);
            }

            // Each tap moves the count by one: with 2 selected, a tap on an unselected row gives
            // 3. DisableSystemAppListener applies the same update after the tip.
            if (app.selected) {
                adapter.selectedCount++;
            } else {
                adapter.selectedCount--;
            }

            adapter.listener.onSelectedCountChanged(adapter.selectedCount);
        }
    }
}
