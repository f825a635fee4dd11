/*
 * Background loader for the memory page. It groups running processes by their first package and
 * drops system packages, this app and whitelisted packages. For each remaining package it adds the
 * processes' memory into PathInfo.count and the fragment's freedBytes, posting an UpdateMemoryTask
 * as it goes. At the end it sorts the list largest first and hands it to ShowResultTask on the UI
 * thread.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;

import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.tool.optimize.whitelist.AppKillWhiteList;
import cn.garnera.tool.optimize.entity.PathInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ProcessLoadTask implements Runnable {
    final MemoryOptimizeFragment page;

    @Override
    public final void run() {
        // Runs off the UI thread; the fragment's managers must already be set, which onCreateView
        // does before queueing this task.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = page.activityManager.getRunningAppProcesses();
        final ArrayList<PathInfo> appsList = new ArrayList<PathInfo>();
        Map<String, ArrayList<Integer>> pidsByPackage = new HashMap<String, ArrayList<Integer>>();
        for (int i = 0; i < appProcesses.size(); i++) {
            // The first package in pkgList is the grouping key, the same rule
            // MainPageFragment.cleanMemory uses.
            String pkg = appProcesses.get(i).pkgList[0];
            if (pidsByPackage.containsKey(pkg)) {
                ArrayList<Integer> pids = pidsByPackage.get(pkg);
                pids.add(appProcesses.get(i).pid);
            } else {
                ArrayList<Integer> pids = new ArrayList<Integer>();
                pids.add(appProcesses.get(i).pid);
                pidsByPackage.put(pkg, pids);
            }
        }
        for (Map.Entry<String, ArrayList<Integer>> entry : pidsByPackage
                .entrySet()) {
            try {
                ApplicationInfo info = page.packageManager.getApplicationInfo(entry.getKey(), 0);
                // System apps and this app are never listed.
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || page.activity.getPackageName().equals(entry.getKey()))
                    continue;

                PathInfo pathInfo = new PathInfo();
                pathInfo.path = entry.getKey();
                pathInfo.name = info.loadLabel(page.packageManager).toString();
                // A whitelisted package is marked unselected but skipped before the add, so it
                // never appears in the list.
                if (AppKillWhiteList.isWhiteListed(page.activity, pathInfo.path)) {
                    pathInfo.selected = false;
                    continue;
                }

                pathInfo.selected = true;
                appsList.add(pathInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (PathInfo p2 : appsList) {
            final ArrayList<Integer> pids = pidsByPackage.get(p2.path);
            int[] pidArray = new int[pids.size()];
            for (int i = 0; i < pids.size(); i++) {
                pidArray[i] = pids.get(i);
            }
            android.os.Debug.MemoryInfo[] memInfos = page.activityManager
                    .getProcessMemoryInfo(pidArray);
            for (android.os.Debug.MemoryInfo m : memInfos) {
                // Kilobytes times 1024 gives bytes for the per-app size.
                p2.count += m.getTotalPss() * 1024;
                // The shared total is written here on a background thread while the UI thread
                // reads it through UpdateMemoryTask.
                page.freedBytes += m.getTotalPss() * 1024;
                // One UI post per process measured, so the big number climbs as processes are
                // read.
                AppExecutor.runOnUiThread(new UpdateMemoryTask(this));
            }
        }

        // Largest apps first.
        Collections.sort(appsList, new SizeComparator(this));
        AppExecutor.runOnUiThread(new ShowResultTask(this, appsList));
    }

    ProcessLoadTask(final MemoryOptimizeFragment page) {
        this.page = page;
    }
}
