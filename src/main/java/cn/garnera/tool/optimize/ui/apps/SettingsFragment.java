/*
 * Builds the settings screen: onCreateView inflates the layout, registers this fragment as click
 * listener for each settings row, and shows the version text. onClick then dispatches on the
 * clicked id to open other fragments in HostActivity, close the screen, check for updates, request
 * root in the background, or create a one-key clean shortcut.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edo.dol.R;
import cn.garnera.lib.appbase.AppBase;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.tool.optimize.AgentInfoUtil;
import cn.garnera.tool.optimize.monitor.AppUpdateManager;
import cn.garnera.tool.optimize.ui.activity.HostActivity;
import cn.garnera.tool.optimize.util.DialogUtil;
import cn.garnera.tool.optimize.util.ShortcutUtil;

import com.shell.exec.ShellExecutor;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {
	@Override // android.view.View.OnClickListener
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_feedback:
			HostActivity.start(this.activity, FeedbackFragment.class);
			return;
		case R.id.tv_title_back:
			this.activity.finish();
			return;
		case R.id.layout_check_update:
			AppUpdateManager.getInstance().checkUpdate(this.activity, true);
			return;
		case R.id.layout_get_root:
			if (ShellExecutor.getInstance().isRootAvailable()) {
				// The dialog cannot be cancelled and is shown before the background task starts;
				// RootCheckTask later dismisses it through DismissDialogTask or RootFailTask.
				final ProgressDialog dialog = new ProgressDialog(this.activity);
				dialog.setMessage(AppBase.getString(R.string.now_is_get_root));
				dialog.setCancelable(false);
				dialog.show();
				AppExecutor.runInBackground(new RootCheckTask(this, dialog));
				return;
			}
			DialogUtil.showNoRootDialog(this.activity);
			return;
		case R.id.about_us:
			HostActivity.start(this.activity, AboutFragment.class);
			return;
		case R.id.layout_create_onekey_clean:
			if (AgentInfoUtil.canCreateShortcut(this.activity)) {
				// The component string is the app's package name followed by the
				// OneKeyCleanActivity class path relative to that package.
				int result = ShortcutUtil.createShortcut(this.activity, AppBase.getPackageName() + "/.ui.activity.OneKeyCleanActivity");
				// Result 0 only shows the success toast, -1 only saves the shortcut state, and any
				// other value saves the state and shows the success toast.
				if (result == 0) {
					ToastUtil.showToastRes(this.activity, R.string.shortcut_create_sucess);
					return;
				} else if (result == -1) {
					AgentInfoUtil.saveShortcutState(this.activity);
					return;
				} else {
					AgentInfoUtil.saveShortcutState(this.activity);
					ToastUtil.showToastRes(this.activity, R.string.shortcut_create_sucess);
					return;
				}
			} else {
				// When AgentInfoUtil refuses, no shortcut is attempted and the denial dialog is
				// shown instead.
				DialogUtil.showShortcutDeniedDialog(this.activity);
				return;
			}
		default:
			return;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_setting, null);
		setClickListeners(v, this, R.id.tv_title_back, R.id.layout_feedback, R.id.layout_check_update, R.id.layout_get_root, R.id.about_us, R.id.layout_create_onekey_clean);
		((TextView) v.findViewById(R.id.tv_version)).setText(AgentInfoUtil.getVersionText(this.activity));
		return v;
	}
}
