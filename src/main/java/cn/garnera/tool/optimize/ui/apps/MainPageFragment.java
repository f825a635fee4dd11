/*
 * Home screen with a top meter that shows used memory and storage percentages, refreshed in
 * onResume. A tap on the meter's memory tab reaches cleanMemory through TopViewListener.
 * cleanMemory kills user background packages that are not whitelisted, adds up their memory,
 * animates the meter and queues a toast. The shared cleaning flag set there is cleared by
 * ResetCleaningTask after 5000 ms. The bottom buttons open the other tool pages through
 * HostActivity, and onCreateView also starts a root request, an update check and a one-time
 * shortcut.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.edo.dol.R;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.lib.util.PreferenceUtil;
import cn.garnera.tool.optimize.AgentInfoUtil;
import cn.garnera.tool.optimize.whitelist.AppKillWhiteList;
import cn.garnera.tool.optimize.ui.activity.AActivity;
import cn.garnera.tool.optimize.ui.activity.HostActivity;
import cn.garnera.tool.optimize.ui.widget.MainPageTopView;
import cn.garnera.tool.optimize.monitor.AppUpdateManager;
import cn.garnera.tool.optimize.cache.CleanManager;
import cn.garnera.tool.optimize.cache.StorageUtils;

import com.shell.exec.ShellExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面
 */
public class MainPageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * True from a successful clean until ResetCleaningTask runs. It is package-private so that
     * task can write it.
     */
    boolean cleaning = false;
    private MainPageTopView topView;
    /**
     * Time of the last back press that showed the exit hint; 0 until the first press.
     */
    private long lastBackTime = 0l;

    @Override
    public final boolean onBackPressed() {
        // Double-press to exit. A second press within 1000 ms goes to super; otherwise a hint is
        // shown, the time is stored and false is returned.
        if (System.currentTimeMillis() - lastBackTime < 1000) {
            return super.onBackPressed();
        } else {
            ToastUtil.showShortToastRes(activity, R.string.click_more_exit_app);
            lastBackTime = System.currentTimeMillis();
        }
        return false;
    }

    public final void cleanMemory() {
        // The same preference key is written by ShowResultTask on the memory page, so a scan there
        // also blocks this shortcut for 10000 ms.
        final long last = PreferenceUtil.getLong(activity, "config", "last_memory_optimize_time");
        if (System.currentTimeMillis() - last < 10000) {
            ToastUtil.showToastRes(activity, R.string.already_best_state);
            return;
        }
        long total = 0l;
        boolean mem = false;
        PackageManager pm = activity.getPackageManager();
        ActivityManager tasks = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = tasks.getRunningAppProcesses();
        // Groups process ids by package so each package is measured and killed once.
        Map<String, ArrayList<Integer>> pkppid = new HashMap<String, ArrayList<Integer>>();
        for (int i = 0; i < pids.size(); i++) {
            // Only the first entry of pkgList is used to find the owning package.
            String pkg = pids.get(i).pkgList[0];
            ApplicationInfo info;
            try {
                info = pm.getApplicationInfo(pkg, 0);
                // Skips system apps, this app itself and packages in the kill whitelist.
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                        && !activity.getPackageName().equals(pkg) && !AppKillWhiteList.isWhiteListed(activity, info.packageName)) {
                    if (pkppid.containsKey(pkg)) {
                        ArrayList<Integer> ppid = pkppid.get(pkg);
                        ppid.add(pids.get(i).pid);
                    } else {
                        ArrayList<Integer> ppid = new ArrayList<Integer>();
                        ppid.add(pids.get(i).pid);
                        pkppid.put(pkg, ppid);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // For each kept package, memory is measured before the kill so the freed amount can be
        // reported.
        for (Map.Entry<String, ArrayList<Integer>> entry : pkppid.entrySet()) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(entry.getKey(), 0);
                ArrayList<Integer> ppid = pkppid.get(info.packageName);
                int[] intPpid = new int[ppid.size()];
                for (int i = 0; i < ppid.size(); i++) {
                    intPpid[i] = ppid.get(i);
                }

                android.os.Debug.MemoryInfo[] memInfos = tasks
                        .getProcessMemoryInfo(intPpid);
                for (android.os.Debug.MemoryInfo m : memInfos)
                    total += m.getTotalPss() * 1024;
                // Set as soon as one package's memory info is read, even if the following kill
                // throws.
                mem = true;
                tasks.killBackgroundProcesses(info.packageName);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        com.umeng.analytics.MobclickAgent.onEvent(activity, "click_top_memory");
        if (mem) {
            // While a clean from the last 5000 ms is still flagged, the has_cleaned hint is shown
            // instead of the animation.
            if (mem && !cleaning) {
                long size = CleanManager.getTotalMemory();
                long computeKillMemory = CleanManager.getAvailableMemory(activity);
                long widthPercent = 100;
                // Free memory as a whole percent of total, read after the kills. Example: 1.5 GB
                // free of 4 GB gives 37, so the meter animates to 63.
                int width = (int) (widthPercent * computeKillMemory / size);
                cleaning = true;
                // ResetCleaningTask clears the flag 5000 ms later.
                AppExecutor.postDelayed(new ResetCleaningTask(this), 5000);
                topView.animateMemoryPercent(100 - width);
                // Stores the time the 10000 ms throttle at the start of this method reads.
                PreferenceUtil.putLong(activity, "config", "last_memory_optimize_time", System.currentTimeMillis());
                final String msg = activity.getString(R.string.clean_s_memory, Formatter.formatFileSize(activity, total));
                // The freed-size toast is delayed 2000 ms, through ToastTask, so it follows the
                // meter animation.
                AppExecutor.postDelayed(new ToastTask(this, msg), 2000);
            } else {
                ToastUtil.showShortToastRes(activity, R.string.has_cleaned);
            }
        } else {
            // No package was measured, so nothing was killed.
            ToastUtil.showToastRes(activity, R.string.already_best_state);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button logs an analytics event, then opens its page hosted in HostActivity.
        // iv_hongbao starts AActivity directly instead.
        int id = v.getId();
        if (id == R.id.tv_home1) {
            com.umeng.analytics.MobclickAgent.onEvent(activity, "click_bottom_memory");
            HostActivity.start(getActivity(), MemoryOptimizeFragment.class);
        } else if (id == R.id.tv_home2) {
            com.umeng.analytics.MobclickAgent.onEvent(activity, "click_bottom_sd");
            HostActivity.start(getActivity(), StorageCleanFragment.class);
        } else if (id == R.id.tv_home3) {
            com.umeng.analytics.MobclickAgent.onEvent(activity, "click_bottom_autostart");
            HostActivity.start(getActivity(), AutoStartFragment.class);
        } else if (id == R.id.tv_home6) {
            com.umeng.analytics.MobclickAgent.onEvent(activity, "click_bottom_app_uninstall");
            HostActivity.start(getActivity(), UninstallPagerFragment.class);
        } else if (id == R.id.iv_setting) {
            com.umeng.analytics.MobclickAgent.onEvent(activity, "click_setting");
            HostActivity.start(getActivity(), SettingsFragment.class);
        } else if (id == R.id.iv_hongbao) {
            com.umeng.analytics.MobclickAgent.onEvent(activity, "hb_open_page");
            Intent intent = new Intent(activity, AActivity.class);
            activity.startActivity(intent);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_main_page, null);
        setClickListeners(view, this, R.id.tv_home1, R.id.tv_home2, R.id.tv_home3, R.id.tv_home6, R.id.iv_setting, R.id.iv_hongbao);
        topView = (MainPageTopView) view.findViewById(R.id.topimageview);
        // Meter taps go to TopViewListener, which calls cleanMemory or opens the storage page.
        topView.setTabSelectionListener(new TopViewListener(this));


        // The root request runs on a background thread through PromoLoadTask and only when root is
        // available.
        if (ShellExecutor.getInstance().isRootAvailable()) {
            AppExecutor.runInBackground(new PromoLoadTask(this));
        }

        AppUpdateManager updateManager = AppUpdateManager.getInstance();
        updateManager.checkUpdate(activity, false);

        // The flag defaults to true and is cleared before the shortcut is made, so creation
        // happens once per preference store.
        boolean isFirstCreateShortcut = PreferenceUtil.getBoolean(activity, "wxin_config", "first_create_shortcut", true);
        if (isFirstCreateShortcut) {
            PreferenceUtil.putBoolean(activity, "wxin_config", "first_create_shortcut", false);
            AgentInfoUtil.createShortcut(activity);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Memory meter: used percent is 100 minus the free percent. Example: 1 GB free of 4 GB
        // gives 25 free, shown as 75.
        long clean_memory = CleanManager.getAvailableMemory(getActivity());
        long total_memory = CleanManager.getTotalMemory();
        int widthPercent = (int) (100 * clean_memory / total_memory);
        topView.setMemoryPercent(100 - widthPercent);
        // Reset so that when the storage total is 0 the division is skipped and the storage meter
        // shows 100.
        widthPercent = 0;
        if (StorageUtils.getTotalSize(getActivity()) != 0) {
            widthPercent = (int) (100 * StorageUtils.getAvailableExternalSize(getActivity()) / StorageUtils.getTotalSize(getActivity()));
        }
        topView.setStoragePercent(100 - widthPercent);
    }
}
