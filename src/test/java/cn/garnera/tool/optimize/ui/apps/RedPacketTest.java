/*
 * Opens the red-packet page from the main page's iv_hongbao button inside AActivity and checks its
 * open switch, voice switch, share dialog and back button against the wxin_config preferences and
 * the icons shown. The open switch depends on an installed com.tencent.mm with a high enough
 * versionName and on ListenService being listed among running services; the helpers set both
 * through Robolectric shadows.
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
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.Collections;

import cn.edo.dol.R;
import cn.garnera.lib.util.PreferenceUtil;
import cn.garnera.tool.optimize.AppTestBase;
import cn.garnera.tool.optimize.service.ListenService;
import cn.garnera.tool.optimize.ui.activity.AActivity;

public class RedPacketTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<AActivity> page;
    private RedPacketFragment fragment;

    /** Main page → iv_hongbao → the red-packet page. */
    private void openPage() throws Exception {
        Activity main = startMainPage();
        main.findViewById(R.id.iv_hongbao).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(AActivity.class, intent).setup();
        fragment = (RedPacketFragment) page.get().getSupportFragmentManager().findFragmentById(1);
    }

    private void installWeChat(String versionName) {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.versionName = versionName;
        // Installing the same package again replaces its version, which is how the test moves from
        // 6.0.2 to 6.3.31.
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    static void setListenServiceRunning(Context app, boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, ListenService.class);
        // Passing false installs an empty list instead of leaving the previous one in place.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running
                ? Collections.singletonList(info) : Collections.<ActivityManager.RunningServiceInfo>emptyList());
    }

    static int icon(Activity page, int id) {
        // Returns the resource id the ImageView's drawable was built from, so icons are compared
        // by id.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        page.get().findViewById(id).performClick();
        // advance(0) runs tasks scheduled for the current moment, so toasts and icon changes from
        // the click are in place before the asserts.
        advance(0);
    }

    private boolean open() {
        // False when the flag was never written.
        return PreferenceUtil.getBoolean(app, "wxin_config", "open", false);
    }

    @Test
    public void openSwitchNeedsWeChat61AndTheRunningService() throws Exception {
        openPage();
        click(R.id.iv_open);
        assertEquals("您还没有安装微信, 无法使用.", ShadowToast.getTextOfLatestToast());
        installWeChat("6.0.2");
        click(R.id.iv_open);
        assertEquals("您的微信版本过低, 请升级到最新版.", ShadowToast.getTextOfLatestToast());
        // Neither refusal may turn the open flag on.
        assertFalse(open());

        // Service off: the tip leads to the accessibility settings, or a toast when nothing opens them.
        installWeChat("6.3.31");
        click(R.id.iv_open);
        assertTrue(fragment.tipPopup.isShowing());
        assertFalse(open());
        fragment.tipPopup.getContentView().findViewById(R.id.btn_open).performClick();
        assertFalse(fragment.tipPopup.isShowing());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // From here a started activity with no resolving target fails, so the same button now ends
        // in a toast instead of opening settings.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.iv_open);
        fragment.tipPopup.getContentView().findViewById(R.id.btn_open).performClick();
        assertEquals("无法使用该功能", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_hb_close, icon(page.get(), R.id.iv_open));

        // Service on: the switch turns on and off; back on the page without the service it is off.
        setListenServiceRunning(app, true);
        click(R.id.iv_open);
        assertTrue(open());
        assertEquals(R.drawable.ic_hb_open, icon(page.get(), R.id.iv_open));
        click(R.id.iv_open);
        assertFalse(open());
        // Turning the switch back on and resuming keeps it on while the service runs; once the
        // service is gone, the next resume turns the flag and icon off.
        click(R.id.iv_open);
        page.pause().resume();
        assertTrue(open());
        setListenServiceRunning(app, false);
        page.pause().resume();
        assertFalse(open());
        assertEquals(R.drawable.ic_hb_close, icon(page.get(), R.id.iv_open));
    }

    @Test
    public void voiceFlipsAndShareOffersTimelineAndChat() throws Exception {
        openPage();
        // Voice starts on by default, shown with the _n icon; each click flips the stored flag and
        // the icon.
        assertEquals(R.drawable.ic_hb_voice_n, icon(page.get(), R.id.iv_voice));
        click(R.id.iv_voice);
        assertFalse(PreferenceUtil.getBoolean(app, "wxin_config", "voice", true));
        assertEquals(R.drawable.ic_hb_voice_d, icon(page.get(), R.id.iv_voice));
        click(R.id.iv_voice);
        assertTrue(PreferenceUtil.getBoolean(app, "wxin_config", "voice", false));

        // Both share buttons, left and right, must close the dialog; a new dialog is opened for
        // each.
        for (int button : new int[]{R.id.btn_left, R.id.btn_right}) {
            click(R.id.tv_share);
            android.app.Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share.isShowing());
            share.findViewById(button).performClick();
            advance(0);
            assertFalse(share.isShowing());
        }
        click(R.id.tv_title_back);
        assertTrue(page.get().isFinishing());
    }
}
