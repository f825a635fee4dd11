/*
 * Walks the memory-optimize page from the main page's first tile and checks which running apps it
 * lists, how ticking, the per-row dialog and package broadcasts change the list and the button
 * count, and what a clean kills. Static helpers install packages, replace the shadowed process
 * list and read the last recorded kill; open() turns the next started intent into a HostActivity
 * whose fragment sits in container 1. openMemoryPage keeps the activity controller in a field so
 * tests can later pause, resume or destroy the same page.
 */
package cn.garnera.tool.optimize.ui.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.AppTestBase;
import cn.garnera.tool.optimize.cache.CleanManager;
import cn.garnera.tool.optimize.ui.activity.HostActivity;
import cn.garnera.tool.optimize.whitelist.AppKillWhiteList;
import de.greenrobot.event.EventBus;

public class MemoryOptimizeTest extends AppTestBase {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void install(String pkg, String label, boolean system) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app().getPackageManager()).installPackage(pi);
    }

    /** One process per name, pids from 100. */
    static void running(String... pkgs) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        for (int i = 0; i < pkgs.length; i++) {
            // Pids run 100, 101, ... by position, so a package named twice gets two processes with
            // distinct pids.
            list.add(new ActivityManager.RunningAppProcessInfo(pkgs[i], 100 + i, new String[]{pkgs[i]}));
        }
        // Replaces the whole process list; a later call such as running("d.d", "e.e") drops every
        // package it does not name.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    static String killed() {
        // Shows only the last package the shadow recorded as killed, not all of them; the first
        // test nulls the shadow's static field to reset it.
        return shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
    }

    /** Builds the page the app asked for, keeping its controller. */
    static ActivityController<HostActivity> open() {
        // Consumes the next started intent; setup() takes the activity through create, start and
        // resume so the fragment's views exist.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(HostActivity.class, intent).setup();
    }

    static Object page(ActivityController<HostActivity> c) {
        return c.get().getSupportFragmentManager().findFragmentById(1);
    }

    MemoryOptimizeFragment openMemoryPage() throws Exception {
        startMainPage().findViewById(R.id.tv_home1).performClick();
        final MemoryOptimizeFragment page = (MemoryOptimizeFragment) page(controller = open());
        // Waits for the scan to finish, which makes the clean button visible, then runs a further
        // 1000 ms of scheduled work before the test reads the list.
        waitFor(() -> page.cleanButton.getVisibility() == View.VISIBLE);
        advance(1000);
        return page;
    }

    ActivityController<HostActivity> controller;

    /**
     * Looks only at rows currently laid out as list children and matches the tv_main label
     * exactly; returns null when no such row exists, which is how the tests check that an app was
     * removed.
     */
    static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_main)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void listsRunningUserAppsTickedAndCleansTickedOnce() throws Exception {
        install("a.alpha", "Alpha", false);
        install("b.beta", "Beta", false);
        install("s.sys", "Sys", true);
        install("w.white", "White", false);
        AppKillWhiteList.add(app(), "w.white");
        // Of these six processes only Alpha (twice) and Beta may be listed: the system,
        // whitelisted and own apps are left out, and Alpha's two processes share one row.
        running("a.alpha", "a.alpha", "b.beta", "s.sys", "w.white", app().getPackageName());

        MemoryOptimizeFragment page = openMemoryPage();
        assertEquals(2, page.listView.getChildCount());
        // Opening the page alone stamps last_memory_optimize_time.
        assertTrue(app().getSharedPreferences("config", 0).getLong("last_memory_optimize_time", 0) > 0);
        assertEquals("Alpha\n211 MB\nBeta\n107 MB\n", texts(page.listView));
        assertEquals("303MB", texts(page.topView.findViewById(R.id.tv_first_1)).trim());
        assertTrue(((CheckBox) page.listView.getChildAt(0).findViewById(R.id.cb_select)).isChecked());
        // All rows start ticked, so the count in the button label equals the row count.
        assertEquals("一键加速（2）", page.cleanButton.getText().toString());

        page.listView.getChildAt(1).findViewById(R.id.cb_select).performClick();
        assertEquals("一键加速（1）", page.cleanButton.getText().toString());
        page.cleanButton.performClick();
        assertEquals("a.alpha", killed());
        assertEquals("本次释放内存201MB", page.finishText3.getText().toString());
        advance(3000);
        assertEquals(0f, page.finishView.getTranslationY(), 0f);
        // 100L makes the product long so it cannot overflow; the shown percentage is floored at
        // 10, e.g. with 4096 MB total, 100 × 201 / 4096 = 4 is shown as 10%.
        long percent = 100L * 201 * 1024 * 1024 / CleanManager.getTotalMemory();
        assertEquals(Math.max(10, percent) + "%", page.finishText2.getText().toString());

        // Clears the shadow's record of the last kill so the next click can prove that nothing
        // more is killed.
        ReflectionHelpers.setStaticField(ShadowActivityManager.class, "backgroundPackage", null);
        page.cleanButton.performClick();
        assertNull(killed());

        controller.get().findViewById(R.id.iv_white_list).performClick();
        assertTrue(page(open()) instanceof WhiteListFragment);
    }

    @Test
    public void nothingToCleanPlaysFinishByItself() throws Exception {
        install("w.white", "White", false);
        install("s.sys", "Sys", true);
        AppKillWhiteList.add(app(), "w.white");
        running("w.white", "s.sys");

        MemoryOptimizeFragment page = openMemoryPage();
        assertEquals(0, page.listView.getChildCount());
        // No clean click is made; the 3000 ms alone must bring in the finish view, with the button
        // disabled and nothing killed.
        advance(3000);
        assertFalse(page.cleanButton.isEnabled());
        assertEquals("本次释放内存0MB", page.finishText3.getText().toString());
        assertEquals(0f, page.finishView.getTranslationY(), 0f);
        assertNull(killed());
    }

    Dialog tapRow(MemoryOptimizeFragment page, String name) {
        row(page.listView, name).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rowDialogKillsWhitelistsForceStopsAndUninstalls() throws Exception {
        String[] pkgs = {"a.a", "b.b", "c.c", "d.d", "e.e"};
        for (String p : pkgs) {
            // Labels are the upper-cased package names, which is what row() and tapRow() search
            // for.
            install(p, p.toUpperCase(), false);
        }
        running(pkgs);
        MemoryOptimizeFragment page = openMemoryPage();
        assertEquals(5, page.listView.getChildCount());

        Dialog dialog = tapRow(page, "A.A");
        View tip = dialog.findViewById(R.id.tv_force_stop_tip);
        assertEquals(View.GONE, tip.getVisibility());
        dialog.findViewById(R.id.iv_arrow).performClick();
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The left button only dismisses; all five apps stay cleanable.
        dialog.findViewById(R.id.btn_left).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(5, page.cleanableApps.size());

        // Each tapRow opens a fresh dialog through the row click and acts on the latest dialog.
        tapRow(page, "A.A").findViewById(R.id.btn_right).performClick();
        assertEquals("a.a", killed());
        tapRow(page, "B.B").findViewById(R.id.tv_add_to_white_List).performClick();
        assertTrue(AppKillWhiteList.isWhiteListed(app(), "b.b"));
        // Killing a.a and whitelisting b.b each remove a row, seen after 500 ms of scheduled work:
        // 5 − 2 = 3.
        advance(500);
        assertEquals(3, page.listView.getChildCount());
        assertEquals("一键加速（3）", page.cleanButton.getText().toString());

        tapRow(page, "C.C").findViewById(R.id.tv_force_stop).performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.parse("package:c.c"), details.getData());
        // Returning while c.c is still running keeps it listed.
        controller.pause().resume();
        assertEquals(3, page.cleanableApps.size());
        tapRow(page, "C.C").findViewById(R.id.tv_force_stop).performClick();
        // c.c is now absent from the process list, so the resume after this second force stop
        // drops its row.
        running("d.d", "e.e");
        controller.pause().resume();
        advance(500);
        assertNull(row(page.listView, "C.C"));

        tapRow(page, "D.D").findViewById(R.id.iv_uninstall).performClick();
        Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:d.d"), delete.getData());
        // Starting the uninstall alone removes nothing; d.d and e.e remain.
        assertEquals(2, page.cleanableApps.size());
        // A PACKAGE_ADDED for d.d must not remove it; only the PACKAGE_REMOVED after the shadow
        // uninstall takes its row away, leaving e.e.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:d.d")));
        advance(10);
        shadowOf(app().getPackageManager()).removePackage("d.d");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:d.d")));
        advance(500);
        assertEquals(1, page.listView.getChildCount());
        assertEquals("一键加速（1）", page.cleanButton.getText().toString());

        controller.pause().stop().destroy();
        // Destroying the page must unregister the adapter from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(page.adapter));
    }
}
