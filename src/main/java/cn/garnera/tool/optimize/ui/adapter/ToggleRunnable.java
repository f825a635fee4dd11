/*
 * Does the root work of an autostart switch on a background thread. After requestRoot succeeds, it
 * runs one pm command per broadcast receiver of the record's group, disabling or enabling each.
 * Only when every command succeeds does it move the record between the adapter's enabledApps and
 * disabledApps, log an analytics event and post a list refresh. A toast reports success or failure
 * by record name. The progress dialog's dismissal is posted to the UI thread at the end of each
 * run, after any refresh or failure dialog.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.widget.Toast;

import cn.edo.dol.R;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.ui.toast.ToastUtil;

import com.shell.exec.ShellExecutor;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.Map;

/**
 * 切换允许开机自启动状态
 *
 */
final class ToggleRunnable implements Runnable {

    /** 关联类 */
    final AutostartToggleListener parent;

    /** 操作 Dialog */
    final ProgressDialog dialog;

    ToggleRunnable(AutostartToggleListener parent, ProgressDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // 获取 Root 权限
        if (ShellExecutor.getInstance().requestRoot()) {
            /** 是否操作成功 */
            boolean ok;

            // wasEnabled true means the record is in enabledApps, so each receiver not yet disabled
            // gets disabled. Example command: pm disable pkg/pkg.BootReceiver.
            if (parent.wasEnabled) {
                // receivers maps a receiver class name to its PackageManager enabled state. Values
                // are unboxed for the comparison, so each must be non-null.
                Iterator<Map.Entry<String, Integer>> iterator = parent.record.group.receivers.entrySet().iterator();

                ok = true;
                while (iterator.hasNext()) {
                    Map.Entry<String, Integer> entry = iterator.next();

                    // Receivers already disabled are skipped, so a retry after a partial failure
                    // only runs the commands still needed.
                    if (entry.getValue() != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                        String name = entry.getKey();
                        String cmd = String.format("pm disable %s/%s", parent.record.path, name);
                        if (!ShellExecutor.getInstance().execute(cmd).isSuccess()) {
                            ok = false;
                            // The first failed command stops the loop. States already set for
                            // earlier receivers stay DISABLED, while the record stays in
                            // enabledApps.
                            break;
                        }
                        // The state is updated only after its command succeeds, so the map follows
                        // what pm has applied.
                        entry.setValue(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
                    }
                }

                if (ok) {
                    parent.adapter.enabledApps.remove(parent.record);
                    parent.adapter.disabledApps.add(parent.record);
                    // 统计事件
                    MobclickAgent.onEvent(parent.adapter.context, "autostart_ok");
                    // Toast 提示
                    String text = parent.adapter.context.getString(R.string.s_disable_autostart_sucess, parent.record.name);
                    ToastUtil.showToast(parent.adapter.context, text, Toast.LENGTH_SHORT);
                } else {
                    String text = parent.adapter.context.getString(R.string.s_disable_autostart_fail, parent.record.name);
                    ToastUtil.showToast(parent.adapter.context, text, Toast.LENGTH_SHORT);
                }
            } else {
                Iterator<Map.Entry<String, Integer>> iterator = parent.record.group.receivers.entrySet().iterator();

                ok = true;
                while (iterator.hasNext()) {
                    Map.Entry<String, Integer> entry = iterator.next();

                    // Only disabled receivers are re-enabled; the others are left as they are.
                    if (entry.getValue() == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                        String name = entry.getKey();
                        // Builds commands of the form pm enable package/receiver.
                        String cmd = String.format("pm enable %s/%s", parent.record.path, name);
                        if (!ShellExecutor.getInstance().execute(cmd).isSuccess()) {
                            ok = false;
                            break;
                        }
                        // Re-enabled receivers are recorded as ENABLED, not as the state they had
                        // before being disabled.
                        entry.setValue(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
                    }
                }

                if (ok) {
                    // Adds to enabledApps and removes from disabledApps, the reverse of the
                    // disable branch.
                    parent.adapter.enabledApps.add(parent.record);
                    parent.adapter.disabledApps.remove(parent.record);
                    // 统计事件
                    MobclickAgent.onEvent(parent.adapter.context, "autostart_ok");
                    // Toast 提示
                    String text = parent.adapter.context.getString(R.string.s_enable_autostart_sucess, parent.record.name);
                    ToastUtil.showToast(parent.adapter.context, text, Toast.LENGTH_SHORT);
                } else {
                    String text = parent.adapter.context.getString(R.string.s_enable_autostart_fail, parent.record.name);
                    ToastUtil.showToast(parent.adapter.context, text, Toast.LENGTH_SHORT);
                }
            }

            // The refresh is posted only after a full success. A failure changes no list, though
            // receivers handled before the failure keep their new state.
            if (ok) {
                AppExecutor.runOnUiThread(new NotifyDataChangedRunnable(parent));
            }
        } else {
            // requestRoot returned false: no command runs, and the root-failed dialog is shown
            // instead.
            AppExecutor.runOnUiThread(new ShowProgressRunnable(this));
        }

        // Posted last on each path, so the non-cancelable progress dialog opened by
        // AutostartToggleListener gets closed.
        AppExecutor.runOnUiThread(new DismissProgressRunnable(this));
    }
}
