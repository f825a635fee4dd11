/*
 * Drives the main page through Robolectric and checks what its gauge taps, tiles, back presses,
 * root probe and first-start shortcut do. Helpers seed the shadowed ActivityManager and
 * PackageManager with free memory and running processes, tap the top view at a chosen x, and read
 * back analytics events, toasts, started intents and the gauge's animated value. The processes
 * list belongs to the test instance and grows with every running() call, so later calls in one
 * test add to the earlier processes instead of replacing them.
 */
package cn.garnera.tool.optimize.ui.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.AppTestBase;
import cn.garnera.tool.optimize.cache.CleanManager;
import cn.garnera.tool.optimize.ui.activity.AActivity;
import cn.garnera.tool.optimize.ui.activity.HostActivity;
import cn.garnera.tool.optimize.whitelist.AppKillWhiteList;

import com.umeng.analytics.MobclickAgent;

/**
 * Registering EventRecorder here sends every MobclickAgent.onEvent call in these tests to its list
 * instead of the SDK.
 */
@Config(shadows = MainPageTest.EventRecorder.class)
public class MainPageTest extends AppTestBase {

    /** Records the analytics events that the app hands to the SDK. */
    @Implements(value = MobclickAgent.class, isInAndroidSdk = false)
    public static class EventRecorder {
        static final List<String> events = new ArrayList<String>();

        @Implementation
        protected static void onEvent(Context context, String eventId) {
            events.add(eventId);
        }

        @Resetter
        public static void reset() {
            events.clear();
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();

    private void freeMemory(int quarters) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Divides before multiplying, so the value rounds down when the total is not a multiple of
        // 4: a total of 1003 bytes with quarters 2 gives 250 * 2 = 500.
        info.availMem = CleanManager.getTotalMemory() / 4 * quarters;
        shadowOf(am).setMemoryInfo(info);
    }

    /** A running process; installs its app with the given flags first if asked. */
    private void running(String pkg, int pid, int flags, boolean installed) {
        // With installed false the process belongs to a package the PackageManager does not know,
        // as com.gone does in the first test.
        if (installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.flags = flags;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        processes.add(new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] { pkg }));
        // Pushes the whole accumulated list each time because setProcesses replaces what the
        // shadow reports.
        shadowOf(am).setProcesses(processes);
    }

    private static void tap(View view, float x) {
        // Only an ACTION_UP at y 10 is dispatched, with no preceding down, so the top view must
        // decide on the up event alone; x picks the gauge, 10 for memory and width minus 10 for
        // storage.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    private static boolean logged(String event) {
        return EventRecorder.events.contains(event);
    }

    /** The memory gauge's value (package state of ui.widget). */
    private static int memoryGauge(View top) throws Exception {
        // getDeclaredField looks only at the view's own runtime class, so the lookup throws
        // NoSuchFieldException if the field is declared on a superclass.
        Field value = top.getClass().getDeclaredField("primaryAnimatedValue");
        value.setAccessible(true);
        return value.getInt(top);
    }

    private String startedFragment() {
        // Consumes the next started intent, so each call checks a new launch; with no launch
        // pending the intent is null and the call fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String name = intent.getStringExtra("class_name");
        // Pages hosted by HostActivity are named in the class_name extra; a direct launch such as
        // AActivity has no extra and falls back to the component.
        return name != null ? name : intent.getComponent().getClassName();
    }

    @Test
    public void memoryGaugeTapKillsOtherUserAppsAndAnimatesOnceClean() throws Exception {
        // With a quarter free and only a system app, a whitelisted app, this app and an
        // uninstalled package running, the first tap finds nothing to kill and only shows the
        // best-state toast.
        freeMemory(1);
        AppKillWhiteList.add(app, "com.white");
        running("com.sys", 10, ApplicationInfo.FLAG_SYSTEM, true);
        running("com.white", 11, 0, true);
        running(app.getPackageName(), 12, 0, false);
        running("com.gone", 13, 0, false);
        Activity main = startMainPage();
        View top = main.findViewById(R.id.topimageview);

        tap(top, 10);
        assertEquals(app.getString(R.string.already_best_state), ShadowToast.getTextOfLatestToast());
        assertTrue(PssShadow.killed.isEmpty());

        // Two processes of the same package must yield a single kill, as the one-element killed
        // list checks.
        running("com.user", 20, 0, true);
        running("com.user", 21, 0, true);
        freeMemory(2);
        tap(top, 10);
        assertEquals(Arrays.asList("com.user"), PssShadow.killed);
        assertTrue(logged("click_top_memory"));
        // The result toast is expected between 1900 and 2100 ms after the tap; until then the
        // earlier best-state toast is still the latest.
        advance(1900);
        assertEquals(app.getString(R.string.already_best_state), ShadowToast.getTextOfLatestToast());
        advance(200);
        // (20 + 21) << 20 is 41 × 1048576 = 42991616 bytes, one term per com.user process.
        assertEquals(app.getString(R.string.clean_s_memory, Formatter.formatFileSize(main, (20 + 21) << 20)),
                ShadowToast.getTextOfLatestToast());
        // Half of memory was set free before the tap, and the gauge settles at 50.
        assertEquals(50, memoryGauge(top));
    }

    @Test
    public void cleanWithinTenSecondsIsBestStateAndWithinFiveOnlyHasCleaned() throws Exception {
        freeMemory(1);
        running("com.user", 20, 0, true);
        Activity main = startMainPage();
        View top = main.findViewById(R.id.topimageview);
        tap(top, 10);
        // After this clean, a tap within the waiting time must kill nothing and show only the
        // best-state toast.
        advance(2100);
        PssShadow.killed.clear();
        tap(top, 10);
        assertEquals(app.getString(R.string.already_best_state), ShadowToast.getTextOfLatestToast());
        assertTrue(PssShadow.killed.isEmpty());

        // The wall clock moved on past the 10 s wait while the 5 s animation guard still holds.
        app.getSharedPreferences("config", 0).edit().putLong("last_memory_optimize_time", 0).commit();
        tap(top, 10);
        assertEquals(app.getString(R.string.has_cleaned), ShadowToast.getTextOfLatestToast());
        // 2100 + 3000 = 5100 ms after the first clean, so the 5 s guard has passed and this tap
        // cleans again; only pid 20 is running, hence 20 << 20 bytes.
        advance(3000);
        tap(top, 10);
        advance(2100);
        assertEquals(app.getString(R.string.clean_s_memory, Formatter.formatFileSize(main, 20 << 20)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageGaugeTapOpensStorageCleaning() throws Exception {
        Activity main = startMainPage();
        View top = main.findViewById(R.id.topimageview);
        // Width minus 10 lands on the right end of the top view, the storage gauge.
        tap(top, top.getWidth() - 10);
        assertTrue(logged("click_top_sd"));
        assertEquals(StorageCleanFragment.class.getName(), startedFragment());
    }

    @Test
    public void eachTileOpensItsPage() throws Exception {
        Activity main = startMainPage();
        int[] tiles = { R.id.tv_home1, R.id.tv_home2, R.id.tv_home3, R.id.tv_home6, R.id.iv_setting, R.id.iv_hongbao };
        String[] events = { "click_bottom_memory", "click_bottom_sd", "click_bottom_autostart",
                "click_bottom_app_uninstall", "click_setting", "hb_open_page" };
        Class<?>[] pages = { MemoryOptimizeFragment.class, StorageCleanFragment.class, AutoStartFragment.class,
                UninstallPagerFragment.class, SettingsFragment.class, AActivity.class };
        // Parallel arrays: tile i must log events[i] and launch pages[i]; the event name doubles
        // as the failure message, so a failing tile is named.
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertTrue(events[i], logged(events[i]));
            assertEquals(pages[i].getName(), startedFragment());
        }
    }

    @Test
    public void secondBackWithinASecondExits() throws Exception {
        Activity main = startMainPage();
        main.onBackPressed();
        assertEquals(app.getString(R.string.click_more_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Sleeps on the real clock instead of advancing the scheduler, so the exit window is
        // measured in wall time; after 1.1 s the second press counts as a new first press and
        // shows a second toast.
        Thread.sleep(1100);
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // This third press follows the second within a second and finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rootIsRequestedAtStartWhenSuIsPresent() throws Exception {
        File calls = File.createTempFile("root", ".calls");
        File su = File.createTempFile("root", ".sh");
        // The fake su appends its arguments, one line per call, to the calls file, which
        // createTempFile leaves empty.
        Files.write(su.toPath(), ("#!/bin/sh\necho \"$@\" >> " + calls + "\n").getBytes());
        su.setExecutable(true);
        System.setProperty("shell.su", su.getPath());
        startMainPage();
        // Passes only when su was run exactly once, with the arguments -c id.
        waitFor(() -> new String(Files.readAllBytes(calls.toPath())).equals("-c id\n"));
    }

    @Test
    public void firstStartRequestsTheOneKeyCleanShortcutOnce() throws Exception {
        Activity main = startMainPage();
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Exactly one pinned shortcut, aimed at OneKeyCleanActivity in this app's package.
        assertEquals(1, pinned.size());
        assertEquals(new ComponentName(app.getPackageName(), app.getPackageName() + ".ui.activity.OneKeyCleanActivity"),
                pinned.get(0).getIntent().getComponent());
        assertFalse(app.getSharedPreferences("wxin_config", 0).getBoolean("first_create_shortcut", true));
        assertTrue(app.getSharedPreferences("config", 0).getBoolean("shortcut_created", false));

        // Only config is cleared; with first_create_shortcut still false in wxin_config, a second
        // start must not write shortcut_created again.
        app.getSharedPreferences("config", 0).edit().clear().commit();
        HostActivity.start(main, MainPageFragment.class);
        next(main);
        assertFalse(app.getSharedPreferences("config", 0).contains("shortcut_created"));
    }
}
