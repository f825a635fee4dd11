package cn.garnera.tool.optimize.ui.apps;

import static cn.garnera.tool.optimize.ui.apps.AutoStartTest.read;
import static cn.garnera.tool.optimize.ui.apps.AutoStartTest.row;
import static cn.garnera.tool.optimize.ui.apps.AutoStartTest.su;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.AppTestBase;
import cn.garnera.tool.optimize.ui.activity.HostActivity;

public class UninstallTest extends AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Installs an app and tells the app's package monitor, as the system would. */
    private static void app(String pkg, String label, int flags, String apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = apk;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    private UninstallPagerFragment page;

    /** Opens the uninstall page on the given tab and waits for its list. */
    private UserAppFragment open(int tab) throws Exception {
        Activity main = startMainPage();
        main.findViewById(R.id.tv_home6).performClick();
        HostActivity activity = (HostActivity) next(main);
        page = (UninstallPagerFragment) activity.getSupportFragmentManager().findFragmentById(1);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabstrip)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        advance(1000);
        assertEquals(tab, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        final UserAppFragment fragment = (UserAppFragment) page.pagerAdapter.getFragment(tab);
        waitFor(() -> fragment.viewFlipper.getDisplayedChild() == 1);
        return fragment;
    }

    private static Button button(UserAppFragment tab) {
        return (Button) tab.getView().findViewById(R.id.btn_uninstall);
    }

    @Test
    public void userTabUninstallsTickedAppsAndDropsRemovedRow() throws Exception {
        app("com.u.one", "Uno", 0, "/nonexistent/one.apk");
        app("com.u.two", "Dos", 0, "/nonexistent/two.apk");
        app("com.s.sys", "Sys", ApplicationInfo.FLAG_SYSTEM, "/nonexistent/sys.apk");
        UserAppFragment tab = open(0);
        String shown = texts(tab.getView());
        assertTrue(shown, shown.contains("Uno") && shown.contains("Dos") && !shown.contains("Sys"));

        row(tab.getView(), "Uno").performClick();
        assertEquals("一键卸载（1）", button(tab).getText().toString());
        button(tab).performClick();
        Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.u.one", delete.getDataString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.u.one");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.u.one")));
        advance(10);
        shown = texts(tab.getView());
        assertTrue(shown, !shown.contains("Uno") && shown.contains("Dos"));
        assertFalse(button(tab).isEnabled());
    }

    @Test
    public void systemTabWithoutSuGreysRowsAndOffersRootGuide() throws Exception {
        app("com.s.clock", "Clock", ApplicationInfo.FLAG_SYSTEM, "/nonexistent/clock.apk");
        UserAppFragment tab = open(1);
        assertTrue(texts(tab.getView()).contains(tab.getString(R.string.cap_no_root_row_tip) + "\n"));
        assertFalse(row(tab.getView(), "Clock").hasOnClickListeners());

        tab.getView().findViewById(R.id.btn_get_root).performClick();
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(tab.getString(R.string.no_root_guide), shadowOf(guide).getMessage().toString());
    }

    @Test
    public void systemTabUninstallsAsRootWithFallbackAndReportsRefusal() throws Exception {
        File log = su(tmp.getRoot(), "case \"$2\" in \"pm uninstall com.s.b\"|\"pm uninstall com.s.c\") exit 1;; esac");
        File apk = tmp.newFile("beta's.apk");
        app("com.s.a", "Alpha", ApplicationInfo.FLAG_SYSTEM, "/nonexistent/a.apk");
        app("com.s.b", "Beta", ApplicationInfo.FLAG_SYSTEM, apk.getPath());
        app("com.s.c", "Gamma", ApplicationInfo.FLAG_SYSTEM, "/nonexistent/c.apk");
        UserAppFragment tab = open(1);
        waitFor(() -> read(log).equals("id\n")); // the main page's early root request

        // the first tick asks first; later ticks toggle at once
        row(tab.getView(), "Alpha").performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertFalse(button(tab).isEnabled());
        warning.findViewById(R.id.btn_right).performClick();
        row(tab.getView(), "Beta").performClick();
        row(tab.getView(), "Gamma").performClick();
        assertEquals(warning, ShadowDialog.getLatestDialog());
        assertEquals("一键卸载（3）", button(tab).getText().toString());

        String before = read(log);
        button(tab).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals("id\npm uninstall com.s.a\npm uninstall com.s.b\nmount -o remount,rw /system/\nrm '"
                + apk.getPath().replace("'", "'\\''") + "'\npm uninstall com.s.c\nmount -o remount,rw /system/\n",
                read(log).substring(before.length()));
        assertTrue(ShadowToast.showedToast("Alpha卸载成功"));
        assertTrue(ShadowToast.showedToast("Beta卸载成功"));
        assertTrue(ShadowToast.showedToast("Gamma卸载失败"));

        su(tmp.getRoot(), "exit 1");
        before = read(log);
        button(tab).performClick();
        final Dialog again = ShadowDialog.getLatestDialog();
        waitFor(() -> !again.isShowing());
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(tab.getString(R.string.root_failed_tip), shadowOf(failed).getMessage().toString());
        assertEquals("id\n", read(log).substring(before.length()));

        System.clearProperty("shell.su");
        button(tab).performClick();
        assertEquals(tab.getString(R.string.no_root_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString());
    }
}
