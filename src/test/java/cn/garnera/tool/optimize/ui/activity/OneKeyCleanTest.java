/*
 * Tests for launcher-shortcut cleaning plus three small activities. tapShortcut resolves the
 * launcher alias to its target class and launches it with the icon's bounds. The first test checks
 * that until "agreed" is stored under "config", a launch shows an agreement dialog and cleans
 * nothing. After agreement, a launch finishes the activity at once and leaves a root view in the
 * WindowManager next to the icon. Later it asks ActivityManager to kill the background game, fills
 * a bubble with the freed size and removes the overlay. Time is driven with advance and waitFor,
 * and overlays are read from the shadow WindowManager.
 */
package cn.garnera.tool.optimize.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;


import java.util.Collections;
import java.util.List;

import cn.edo.dol.R;
import cn.garnera.lib.util.PreferenceUtil;
import cn.garnera.tool.optimize.AppTestBase;
import cn.garnera.tool.optimize.ui.apps.MemoryOptimizeFragment;

public class OneKeyCleanTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Taps the launcher shortcut: the alias named as SettingsFragment names it, with the icon's bounds. */
    private OneKeyCleanActivity tapShortcut() throws Exception {
        // The component is the alias under the app's package; its targetActivity from the package
        // manager names the real class. Robolectric then builds that class with the alias intent.
        // The bounds describe a 144 by 144 icon whose top-left corner is at (100, 200).
        Intent shortcut = new Intent(Intent.ACTION_MAIN).setComponent(ComponentName.unflattenFromString(
                app.getPackageName() + "/.ui.activity.OneKeyCleanActivity"));
        String target = app.getPackageManager().getActivityInfo(shortcut.getComponent(), 0).targetActivity;
        shortcut.setSourceBounds(new Rect(100, 200, 244, 344));
        return (OneKeyCleanActivity) Robolectric.buildActivity(
                Class.forName(target).asSubclass(Activity.class), shortcut).setup().get();
    }

    private List<View> overlays() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Installs com.example.game and reports one running process for it with pid 20, so a clean has
     * a background package to kill. The returned ActivityManager lets tests read which package was
     * killed.
     */
    private ActivityManager runBackgroundGame() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                game.packageName, 20, new String[]{game.packageName});
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        return am;
    }

    @Test
    public void shortcutAsksAgreementFirstAndCleansNothingUntilAgreed() throws Exception {
        ActivityManager am = runBackgroundGame();

        // The first launch shows the agreement dialog and stays alive until Negative is pressed;
        // refusing finishes it.
        OneKeyCleanActivity first = tapShortcut();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(first.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(0);
        assertTrue(first.isFinishing());

        // Agreeing stores "agreed" and finishes the activity. After 5 s, neither launch has a root
        // view and nothing was killed, so the agreeing launch itself does no cleaning.
        OneKeyCleanActivity second = tapShortcut();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(0);
        assertTrue(second.isFinishing());
        assertTrue(PreferenceUtil.getBoolean(app, "config", "agreed", false));
        advance(5000);
        assertNull(first.rootView);
        assertNull(second.rootView);
        assertNull(shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void agreedShortcutCleansAtTheIconShowsTheBubbleAndRemovesIt() throws Exception {
        ActivityManager am = runBackgroundGame();
        PreferenceUtil.putBoolean(app, "config", "agreed", true);

        final OneKeyCleanActivity clean = tapShortcut();
        // With agreement stored, the activity finishes during setup, and its root view lives on as
        // a window overlay.
        assertTrue(clean.isFinishing());
        assertTrue(overlays().contains(clean.rootView));
        // The content sits 6 px left of and 6 px above the icon's top-left corner: 100 − 94 and
        // 200 − 194, with a 0.5 px tolerance.
        assertEquals(94f, clean.contentView.getTranslationX(), 0.5f);
        assertEquals(194f, clean.contentView.getTranslationY(), 0.5f);

        // The timeline from the tap is: after 1.7 s the bubble gains children and the game has
        // been killed; after 2 s more the bubble shows and the content is gone; after 3 s more,
        // 6.7 s in total, the overlay is removed.
        advance(1700);
        final ViewGroup bubble = (ViewGroup) clean.rootView.findViewById(R.id.content2);
        waitFor(() -> bubble.getChildCount() > 0);
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        advance(2000);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals(View.GONE, clean.contentView.getVisibility());
        // The freed size is 20 << 20 bytes, which is 20,971,520 (20 MiB), formatted as a short
        // file size. The expected text shows that texts ends each text with a newline.
        String expected = app.getString(R.string.clean_s_memory,
                Formatter.formatShortFileSize(app, 20 << 20));
        assertEquals(expected + "\n" + app.getString(R.string.cap_more) + "\n", texts(bubble));
        advance(3000);
        assertFalse(overlays().contains(clean.rootView));

        // Again within 10 s: nothing is killed, the bubble says so; "more" opens the memory page.
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        final OneKeyCleanActivity again = tapShortcut();
        advance(1700);
        final ViewGroup bubble2 = (ViewGroup) again.rootView.findViewById(R.id.content2);
        waitFor(() -> bubble2.getChildCount() > 0);
        advance(2000);
        // With nothing left to kill, the bubble opens with has_cleaned.
        assertTrue(texts(bubble2).startsWith(app.getString(R.string.has_cleaned)));
        // Tapping btn_more removes the overlay at once and opens HostActivity, with class_name
        // naming MemoryOptimizeFragment.
        bubble2.findViewById(R.id.btn_more).performClick();
        assertFalse(overlays().contains(again.rootView));
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HostActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(MemoryOptimizeFragment.class.getName(), more.getStringExtra("class_name"));
        // Lets the remaining 3 s of scheduled work run after this overlay is already gone.
        advance(3000);
    }

    @Test
    public void deskFolderOverlayAtTheIconGoesOnTap() throws Exception {
        // Icon bounds with the top-left corner at (10, 20); the overlay's window x and y must
        // equal that corner.
        Intent intent = new Intent(app, DeskFolderOptimizeActivity.class);
        intent.setSourceBounds(new Rect(10, 20, 154, 164));
        Activity desk = Robolectric.buildActivity(DeskFolderOptimizeActivity.class, intent).setup().get();
        assertTrue(desk.isFinishing());
        View overlay = null;
        // Scans every window for the TYPE_SYSTEM_ALERT one; if several exist, the last one wins.
        for (View view : overlays()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) {
                overlay = view;
            }
        }
        assertEquals(10, ((WindowManager.LayoutParams) overlay.getLayoutParams()).x);
        assertEquals(20, ((WindowManager.LayoutParams) overlay.getLayoutParams()).y);
        // A tap on the overlay removes it from the WindowManager.
        overlay.performClick();
        assertFalse(overlays().contains(overlay));
    }

    @Test
    public void lockScreenShowsAboutOverKeyguardAndProcessingStartsEmpty() throws Exception {
        // LockScreenActivity must show tv_about_us and carry FLAG_SHOW_WHEN_LOCKED, while
        // ProcessingActivity's content root has no children after setup.
        Activity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        assertTrue(lock.findViewById(R.id.tv_about_us) != null);
        assertTrue((lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);

        Activity processing = Robolectric.buildActivity(ProcessingActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) processing.findViewById(android.R.id.content)).getChildCount());
    }
}
