/*
 * Opens the settings page from the main page's iv_setting button and checks its version text, the
 * feedback and about rows, the root request and the one-key-clean shortcut row. A root request
 * runs a throwaway shell script, written into a temporary folder and named by the shell.su system
 * property; its exit code stands for the user's answer. Alert dialogs are read back through
 * message().
 */
package cn.garnera.tool.optimize.ui.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.AppTestBase;
import cn.garnera.tool.optimize.ui.activity.HostActivity;

public class SettingsTest extends AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity openSettings() throws Exception {
        Activity main = startMainPage();
        main.findViewById(R.id.iv_setting).performClick();
        return next(main);
    }

    private static String message() {
        // Fails with a NullPointerException when no alert dialog has been shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void rowsOpenFeedbackAndAboutWithVersionAndBackFinishes() throws Exception {
        Activity settings = openSettings();
        // Both the settings row and the about page must show version_s filled with 1.0.
        String version = app.getString(R.string.version_s, "1.0");
        assertEquals(version, ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());

        settings.findViewById(R.id.layout_feedback).performClick();
        HostActivity feedback = (HostActivity) next(settings);
        assertTrue(feedback.getSupportFragmentManager().findFragmentById(1) instanceof FeedbackFragment);

        settings.findViewById(R.id.about_us).performClick();
        Activity about = next(settings);
        assertEquals(version, ((TextView) about.findViewById(R.id.tv_about_us)).getText().toString());
        about.findViewById(R.id.tv_title_back).performClick();
        assertTrue(about.isFinishing());

        settings.findViewById(R.id.tv_title_back).performClick();
        assertTrue(settings.isFinishing());
    }

    private void su(int exitCode) throws Exception {
        File script = tmp.newFile();
        // The script ignores its arguments and only exits with the given code, 0 for a granted
        // request and any other value for a refusal.
        Files.write(script.toPath(), ("#!/bin/sh\nexit " + exitCode + "\n").getBytes());
        script.setExecutable(true);
        System.setProperty("shell.su", script.getAbsolutePath());
    }

    @Test
    public void getRootGuidesWithoutSuAndReportsTheRequestsAnswer() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.layout_get_root).performClick();
        // This first click comes before the test sets up any script, and the page answers with the
        // no-root guide.
        assertEquals(app.getString(R.string.no_root_guide), message());

        su(0);
        settings.findViewById(R.id.layout_get_root).performClick();
        Dialog granting = ShadowDialog.getLatestDialog();
        assertTrue(granting.isShowing());
        // Granting must both show the success toast and close the waiting dialog; the answer
        // arrives asynchronously, so the test polls.
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.get_root_sucess)) && !granting.isShowing());

        su(1);
        settings.findViewById(R.id.layout_get_root).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        // A refusal replaces the waiting dialog with an alert carrying root_failed_tip.
        waitFor(() -> app.getString(R.string.root_failed_tip).equals(message()));
        assertFalse(refused.isShowing());
    }

    @Test
    public void oneKeyCleanShortcutIsPinnedOrDenied() throws Exception {
        Activity settings = openSettings();
        // Cleared so that this click writes shortcut_created, instead of the value left by the
        // main page's first start.
        app.getSharedPreferences("config", 0).edit().clear().commit();
        ShortcutManager shortcuts = settings.getSystemService(ShortcutManager.class);
        settings.findViewById(R.id.layout_create_onekey_clean).performClick();
        // The success toast is expected only after one millisecond of scheduled work.
        advance(1);
        assertEquals(app.getString(R.string.shortcut_create_sucess), ShadowToast.getTextOfLatestToast());
        assertTrue(app.getSharedPreferences("config", 0).getBoolean("shortcut_created", false));
        Intent target = shortcuts.getPinnedShortcuts().get(0).getIntent();
        assertEquals("cn.garnera.tool.optimize.ui.activity.OneKeyCleanActivity",
                app.getPackageManager().resolveActivity(target, 0).activityInfo.targetActivity);

        // With pinning unsupported, the row shows the denial alert instead.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(false);
        settings.findViewById(R.id.layout_create_onekey_clean).performClick();
        assertEquals(app.getString(R.string.shortcut_denied_tip), message());
    }
}
