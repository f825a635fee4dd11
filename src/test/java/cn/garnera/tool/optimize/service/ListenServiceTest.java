/*
 * Robolectric tests for ListenService. The first test covers connection: when the service is
 * listed as running and connects, it starts AActivity with NEW_TASK and SINGLE_TOP. That start
 * intent turns the "open" flag in the "wxin_config" preferences on, whether it reaches an
 * AActivity already on screen or a newly built one. The second test feeds notification events and
 * checks that the notification's own content intent is launched only when "open" is set and the
 * event passes every filter. It also checks that one MediaPlayer is created and started only when
 * the source can be prepared and "voice" is not false.
 */
package cn.garnera.tool.optimize.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.accessibility.AccessibilityEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.edo.dol.R;
import cn.garnera.lib.util.PreferenceUtil;
import cn.garnera.tool.optimize.AppTestBase;
import cn.garnera.tool.optimize.ui.activity.AActivity;

public class ListenServiceTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Lists ListenService in the shadow ActivityManager's running services, so a query for running
     * services finds it. The first test does this before the service is set up and connects.
     */
    private void setRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, ListenService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    /**
     * Reads the switch that the service's launches flip; the default of false makes a missing key
     * count as off.
     */
    private boolean open() {
        return PreferenceUtil.getBoolean(app, "wxin_config", "open", false);
    }

    /**
     * Pops the next recorded activity start, or returns null when none is queued. Each call
     * consumes one entry, so every launch the tests expect must be read exactly once, or it leaks
     * into the next check.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void connectingTurnsTheSwitchOnInAnOpenOrANewPage() throws Exception {
        // An AActivity already resumed before the connection, so the start intent can later be
        // delivered to an existing page through newIntent.
        ActivityController<AActivity> open = Robolectric.buildActivity(AActivity.class).setup();
        setRunning();
        ListenService service = Robolectric.setupService(ListenService.class);
        service.onServiceConnected();
        // Connecting only starts the page; the flag stays false until the intent reaches an
        // AActivity.
        Intent start = nextStarted();
        assertEquals(AActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, start.getFlags());
        assertFalse(open());
        open.newIntent(start);
        assertTrue(open());

        // The flag is reset, then the same intent builds a fresh AActivity, showing that the
        // new-page path also sets it.
        PreferenceUtil.putBoolean(app, "wxin_config", "open", false);
        Robolectric.buildActivity(AActivity.class, start).setup();
        assertTrue(open());
    }

    /**
     * The event's text list holds a single entry, and its parcelable data is a Notification whose
     * contentIntent is chat; passing null for chat models a notification that has nothing to open.
     */
    private AccessibilityEvent event(String pkg, String text, PendingIntent chat) {
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        e.setPackageName(pkg);
        e.getText().add(text);
        Notification n = new Notification();
        n.contentIntent = chat;
        e.setParcelableData(n);
        return e;
    }

    @Test
    public void redPacketNotificationOpensTheChatAndSoundsWhenVoiceIsOn() throws Exception {
        ListenService service = Robolectric.setupService(ListenService.class);
        Intent chatIntent = new Intent("com.tencent.mm.CHAT");
        PendingIntent chat = PendingIntent.getActivity(app, 0, chatIntent, PendingIntent.FLAG_IMMUTABLE);
        // The hb_marker resource text must lead the message for the service to react; the tail is
        // arbitrary.
        String packet = app.getString(R.string.hb_marker) + " 恭喜发财";

        // With "open" still false, even a fully matching event starts nothing.
        service.onAccessibilityEvent(event("com.tencent.mm", packet, chat));
        assertNull(nextStarted());

        PreferenceUtil.putBoolean(app, "wxin_config", "open", true);
        // With "open" true, each of these events fails exactly one condition (wrong text, wrong
        // package, no intent, no Notification), and none of them launches anything.
        service.onAccessibilityEvent(event("com.tencent.mm", "你好", chat));
        service.onAccessibilityEvent(event("com.example.other", packet, chat));
        // A notification without an intent, and a toast (no notification), open nothing.
        service.onAccessibilityEvent(event("com.tencent.mm", packet, null));
        AccessibilityEvent toast = event("com.tencent.mm", packet, chat);
        toast.setParcelableData(null);
        service.onAccessibilityEvent(toast);
        assertNull(nextStarted());

        // No playable sound: the chat still opens.
        service.onAccessibilityEvent(event("com.tencent.mm", packet, chat));
        assertEquals("com.tencent.mm.CHAT", nextStarted().getAction());

        final List<MediaPlayer> players = new ArrayList<>();
        // From here every created player is captured and any source yields empty media info, so a
        // player can be prepared. The ring stream volume is also set to 5 before the event.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        service.onAccessibilityEvent(event("com.tencent.mm", packet, chat));
        assertEquals("com.tencent.mm.CHAT", nextStarted().getAction());
        // Exactly one player was created for the event, and it reached STARTED.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        // With "voice" false the chat still opens, but no new player is created, so the count
        // stays at 1.
        PreferenceUtil.putBoolean(app, "wxin_config", "voice", false);
        service.onAccessibilityEvent(event("com.tencent.mm", packet, chat));
        assertEquals("com.tencent.mm.CHAT", nextStarted().getAction());
        assertEquals(1, players.size());
    }
}
