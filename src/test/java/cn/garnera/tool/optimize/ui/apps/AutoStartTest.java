/*
 * Tests AutoStartFragment, which lists non-system apps whose receivers answer start-up actions and
 * lets the user allow or forbid them. app() installs a package whose receiver resolves an action
 * and sets its component state. su() points the shell.su system property at a script that logs
 * each command, and the tests read that log to see which pm commands ran. row and find locate a
 * list row by a shown label. The second test covers the missing and refused root paths, where the
 * lists must stay unchanged.
 */
package cn.garnera.tool.optimize.ui.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.AppTestBase;
import cn.garnera.tool.optimize.entity.ScanRecord;
import cn.garnera.tool.optimize.ui.activity.HostActivity;

public class AutoStartTest extends AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Points shell.su at a script that logs each command (its -c argument), then runs {@code last}. */
    static File su(File dir, String last) throws Exception {
        File log = new File(dir, "su.log");
        File script = new File(dir, "su");
        Files.write(script.toPath(), ("#!/bin/sh\necho \"$2\" >> " + log + "\n" + last + "\n").getBytes());
        script.setExecutable(true);
        System.setProperty("shell.su", script.getPath());
        return log;
    }

    static String read(File log) throws Exception {
        // Returns an empty string when the script never ran and the log was never created.
        return log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
    }

    /** Installs an app whose receiver {@code pkg.Receiver} answers {@code action}. */
    private static void app(String pkg, String label, int flags, String action, int state) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(pm).installPackage(info);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Receiver";
        ri.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(pm).addResolveInfoForIntent(new Intent(action), ri);
        pm.setComponentEnabledSetting(new ComponentName(pkg, pkg + ".Receiver"), state, 0);
    }

    /**
     * Reaches the fragment from the main page through tv_home3, which opens a HostActivity holding
     * the fragment under id 1. It waits until the flipper shows child 1 before tests read the
     * rows.
     */
    private AutoStartFragment open() throws Exception {
        Activity main = startMainPage();
        main.findViewById(R.id.tv_home3).performClick();
        HostActivity page = (HostActivity) next(main);
        final AutoStartFragment fragment = (AutoStartFragment) page.getSupportFragmentManager().findFragmentById(1);
        waitFor(() -> fragment.flipper.getDisplayedChild() == 1);
        return fragment;
    }

    /** The list row that shows {@code label}. */
    static View row(View root, String label) {
        View found = find(root, label);
        while (!(found.getParent() instanceof AbsListView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    /**
     * Depth-first search that returns the first match in child order. contentEquals compares
     * characters, so a Spanned text matches a plain label.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View hit = find(((android.view.ViewGroup) view).getChildAt(i), label);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Clicks the row's switch and waits for the progress dialog to close. */
    private static void toggle(AutoStartFragment fragment, String label) throws Exception {
        row(fragment.getView(), label).findViewById(R.id.cb_select).performClick();
        // The latest dialog right after the click is the progress dialog. Once it closes, the
        // clock advances 10 ms before the test reads toasts and lists.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        advance(10);
    }

    @Test
    public void listsSectionsAndTogglesReceiversWithPmCommands() throws Exception {
        // Booter starts allowed (state 0) and Netter forbidden (state 2). Systemer carries
        // FLAG_SYSTEM and must not appear at all.
        app("com.a.boot", "Booter", 0, Intent.ACTION_BOOT_COMPLETED, 0);
        app("com.b.net", "Netter", 0, "android.net.conn.CONNECTIVITY_CHANGE", 2);
        app("com.c.sys", "Systemer", ApplicationInfo.FLAG_SYSTEM, Intent.ACTION_BOOT_COMPLETED, 0);
        AutoStartFragment fragment = open();
        String shown = texts(fragment.getView());
        assertTrue(shown, shown.contains("1个应用允许自启\nBooter\n开机自启\n"));
        assertTrue(shown, shown.contains("1个应用禁止自启\nNetter\n已禁止自启\n"));
        assertFalse(shown, shown.contains("Systemer"));

        // A granted toggle logs "id" first and then "pm disable" on the receiver component. Booter
        // then joins systemItems at index 1 with its receiver state set to 2, and appItems becomes
        // empty.
        File log = su(tmp.getRoot(), "exit 0");
        toggle(fragment, "Booter");
        assertEquals("id\npm disable com.a.boot/com.a.boot.Receiver\n", read(log));
        assertEquals("已禁止Booter自启", ShadowToast.getTextOfLatestToast());
        ScanRecord record = fragment.systemItems.get(1);
        assertEquals("Booter", record.name);
        assertEquals(Integer.valueOf(2), record.group.receivers.get("com.a.boot.Receiver"));
        assertTrue(fragment.appItems.isEmpty());
        assertTrue(texts(fragment.getView()).contains("2个应用禁止自启"));

        // the written-back state makes a second toggle run the opposite command
        toggle(fragment, "Booter");
        assertTrue(read(log).endsWith("id\npm enable com.a.boot/com.a.boot.Receiver\n"));
        assertEquals("已允许Booter自启", ShadowToast.getTextOfLatestToast());
        // The same record object moves back into appItems, and its receiver state is now 1.
        assertEquals(record, fragment.appItems.get(0));
        assertEquals(Integer.valueOf(1), record.group.receivers.get("com.a.boot.Receiver"));
    }

    @Test
    public void toggleWithoutSuOffersRootGuideAndRefusedRootShowsFailure() throws Exception {
        app("com.a.boot", "Booter", 0, Intent.ACTION_BOOT_COMPLETED, 0);
        AutoStartFragment fragment = open();
        // With no working su, the tap shows the no_root_tip dialog, and its right button closes it
        // and opens the root guide.
        row(fragment.getView(), "Booter").findViewById(R.id.cb_select).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(fragment.getString(R.string.no_root_tip), ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
        tip.findViewById(R.id.btn_right).performClick();
        assertFalse(tip.isShowing());
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(fragment.getString(R.string.no_root_guide), shadowOf(guide).getMessage().toString());

        // When su refuses, only "id" is logged, no pm command runs, a failure dialog shows, and
        // both lists keep their entries.
        File log = su(tmp.getRoot(), "exit 1");
        toggle(fragment, "Booter");
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(fragment.getString(R.string.root_failed_tip), shadowOf(failed).getMessage().toString());
        assertEquals("id\n", read(log));
        assertEquals("Booter", fragment.appItems.get(0).name);
        assertTrue(fragment.systemItems.isEmpty());
    }
}
