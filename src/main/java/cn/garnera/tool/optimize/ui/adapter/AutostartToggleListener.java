/*
 * Starts an autostart switch for one ScanRecord. With root available, it shows a non-cancelable
 * progress dialog and hands the work to ToggleRunnable on a background thread. Without root, it
 * shows a tip dialog whose left button only closes it and whose right button leads to DialogUtil's
 * no-root dialog.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import cn.edo.dol.R;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.tool.optimize.entity.ScanRecord;

import com.shell.exec.ShellExecutor;

/**
 * 切换开机自启动状态
 *
 */
final class AutostartToggleListener implements View.OnClickListener {

    /** 关联类 */
    final AutostartAdapter adapter;

    /**
     * The record being switched; ToggleRunnable reads its receivers and path and moves it between
     * the adapter's lists.
     */
    ScanRecord record;

    /**
     * 开机自启动是否可用，
     * true为可用
     */
    boolean wasEnabled;

    /**
     * @param adapter AutostartAdapter
     * @param record ScanRecord
     * @param wasEnabled 是否允许
     */
    public AutostartToggleListener(AutostartAdapter adapter, ScanRecord record, boolean wasEnabled) {
        this.adapter = adapter;
        this.record = record;
        this.wasEnabled = wasEnabled;
    }

    @Override
    public void onClick(View v) {
        /** 是否 Root */
        if (ShellExecutor.getInstance().isRootAvailable()) {
            // The progress dialog is passed to ToggleRunnable, which posts its dismissal to the UI
            // thread when the work ends.
            final ProgressDialog pd = new ProgressDialog(adapter.context);
            pd.show();
            pd.setCancelable(false);

            AppExecutor.runInBackground(new ToggleRunnable(this, pd));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            View content = View.inflate(adapter.context, R.layout.layout_no_root_tip, null);
            TextView tv = (TextView) content.findViewById(R.id.tv_tip);
            tv.setText(R.string.no_root_tip);
            builder.setView(content);
            Dialog dialog = builder.create();

            dialog.show();

            View btnCancel = content.findViewById(R.id.btn_left);
            btnCancel.setOnClickListener(new CancelDialogListener(this, dialog));

            View btnOk = content.findViewById(R.id.btn_right);
            btnOk.setOnClickListener(new RequestRootDialogListener(this, dialog));
        }
    }
}
