/*
 * One tab of the uninstall screen. It lists user apps or system apps, depending on the "system"
 * argument. onCreateView builds an UninstallAdapter over userApps, starts LoadUserAppsRunnable in
 * the background and registers for PackageEvent on EventBus; onDestroy unregisters. The adapter
 * reports selection changes through onSelectedCountChanged, which sets the uninstall button.
 * Selected user apps go to PackageUtil.uninstall one by one, while system apps need root and go
 * through UninstallRunnable. A REMOVED event drops the matching row and corrects the selected
 * count.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.edo.dol.R;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.util.PackageUtil;
import cn.garnera.tool.optimize.entity.FileInfo;
import cn.garnera.tool.optimize.event.PackageAction;
import cn.garnera.tool.optimize.event.PackageEvent;
import cn.garnera.tool.optimize.ui.adapter.CheckCountListener;
import cn.garnera.tool.optimize.ui.adapter.UninstallAdapter;

import com.shell.exec.ShellExecutor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

public class UserAppFragment extends BaseFragment implements android.view.View.OnClickListener, CheckCountListener {

	@Override
	public final void onSelectedCountChanged(int count) {
		// A count of 3 enables the button with one_key_uninstall_s formatted with 3. A count of 0
		// or less disables it and shows one_key_uninstall.
		if (count > 0) {
			uninstallButton.setEnabled(true);
			String s = activity.getString(R.string.one_key_uninstall_s, count);
			uninstallButton.setText(s);
			return;
		} else {
			uninstallButton.setEnabled(false);
			uninstallButton.setText(activity.getString(R.string.one_key_uninstall, count));
			return;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_uninstall:
			// System apps are removed by a background runnable behind a non-cancelable dialog.
			// When isRootAvailable() is false, only the no-root tip is shown.
			if (isSystem) {
				if (!ShellExecutor.getInstance().isRootAvailable()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setView(View.inflate(activity, R.layout.layout_no_root_tip, null));
					builder.create().show();
					return;
				} else {
					ProgressDialog progressdialog = new ProgressDialog(activity);
					progressdialog.setCancelable(false);
					progressdialog.show();
					AppExecutor.execute(new UninstallRunnable(this, progressdialog));
					return;
				}
			} else {
				// This loop does not change userApps. A row goes away only when a REMOVED
				// PackageEvent arrives for its package.
				for (FileInfo app : userApps) {
					if (app.selected) {
						com.umeng.analytics.MobclickAgent.onEvent(activity, "uninstall_user_app");
						PackageUtil.uninstall(activity, app.packageName);
					}
				}

				return;
			}
		default:
			return;
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
		// isSystem is set before the adapter and the loader read it.
		isSystem = ((Boolean) getArgument("system")).booleanValue();
		boolean rootAvailable = ShellExecutor.getInstance().isRootAvailable();
		View view = layoutinflater.inflate(R.layout.layout_uninstall_user_app, null);
		uninstallButton = (Button) view.findViewById(R.id.btn_uninstall);
		// The button stays disabled until the adapter reports a selection.
		uninstallButton.setEnabled(false);
		listView = (ListView) view.findViewById(R.id.listview);
		userAppAdapter = new UninstallAdapter(activity, userApps, isSystem, rootAvailable, this);
		listView.setAdapter(userAppAdapter);
		viewFlipper = (ViewFlipper) view.findViewById(R.id.viewflipper);
		setClickListeners(view, this, R.id.btn_uninstall);
		AppExecutor.execute(new LoadUserAppsRunnable(this));
		// Registration for PackageEvent is matched by the unregister call in onDestroy.
		EventBus.getDefault().register(this, PackageEvent.class);
		return view;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this, PackageEvent.class);
		super.onDestroy();
	}

	public void onEventMainThread(PackageEvent packageevent) {
		int i = packageevent.getType();
		PackageInfo packageinfo = packageevent.getPackageInfo();
		if (i == PackageAction.REMOVED) {
			Iterator<FileInfo> iterator = userApps.iterator();
			FileInfo app;
			// Finds the first entry whose package name matches the removed package. If none
			// matches, the method returns without changing anything.
			do {
				if (!iterator.hasNext())
					return;
				app = iterator.next();
			} while (!app.packageName.equals(packageinfo.packageName));
			iterator.remove();
			userAppAdapter.notifyDataSetChanged();
			// When the removed app was selected, the adapter's count drops by one before the
			// button is refreshed, for example from 2 to 1.
			if (app.selected)
				userAppAdapter.setSelectedCount(userAppAdapter.getSelectedCount() - 1);
			onSelectedCountChanged(userAppAdapter.getSelectedCount());
		}
	}

	UninstallAdapter userAppAdapter;
	ArrayList<FileInfo> userApps = new ArrayList<>();
	private ListView listView;
	ViewFlipper viewFlipper;
	boolean isSystem;
	private Button uninstallButton;
}
