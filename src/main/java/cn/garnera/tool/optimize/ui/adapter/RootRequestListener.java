/*
 * Get-root button on the uninstall list's no-root header row; it opens DialogUtil's no-root dialog
 * with the adapter's context.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.view.View;

import cn.garnera.tool.optimize.util.DialogUtil;

/**
 * Root 权限申请条目的点击监听
 *
 */
final class RootRequestListener implements View.OnClickListener {

    /** 外部类 */
    final UninstallAdapter adapter;

    RootRequestListener(UninstallAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.showNoRootDialog(adapter.context);
    }
}
