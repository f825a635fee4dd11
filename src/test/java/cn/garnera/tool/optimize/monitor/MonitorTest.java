/*
 * Drives the app's monitors with system broadcasts. Package broadcasts must post PackageEvents,
 * which this test collects through EventBus, and a removal must also drop the package from
 * AppKillWhiteList. Connectivity broadcasts must update NetworkMonitor. ActivityStack must track
 * the resumed activity across the splash-to-main hand-off, which is read through reflection.
 */
package cn.garnera.tool.optimize.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.garnera.tool.optimize.AppTestBase;
import cn.garnera.tool.optimize.event.PackageAction;
import cn.garnera.tool.optimize.event.PackageEvent;
import cn.garnera.tool.optimize.ui.activity.HostActivity;
import cn.garnera.tool.optimize.whitelist.AppKillWhiteList;
import de.greenrobot.event.EventBus;

public class MonitorTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onEvent in delivery order, which is the order the assertions check.
     */
    private final List<PackageEvent> events = new ArrayList<PackageEvent>();

    /**
     * EventBus finds this handler by its onEvent name and its PackageEvent parameter.
     */
    public void onEvent(PackageEvent event) {
        events.add(event);
    }

    @After
    public void unregister() {
        // Unregistered after each test so that a finished test instance no longer receives events.
        EventBus.getDefault().unregister(this);
    }

    private void broadcast(String action, String pkg) {
        // System package broadcasts carry the name as a "package:" URI; a null pkg sends no data,
        // as the connectivity broadcast needs.
        broadcast(new Intent(action, pkg == null ? null : Uri.parse("package:" + pkg)));
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcast receivers run on the main looper, so the looper is drained before any
        // assertion.
        advance(0);
    }

    @Test
    public void packageBroadcastsPostEventsAndUninstallDropsTheWhitelistEntry() throws Exception {
        EventBus.getDefault().register(this, PackageEvent.class);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.x";
        info.applicationInfo = new ApplicationInfo();
        // Installed in the shadow package manager first, so the package manager holds its
        // PackageInfo when the broadcasts arrive.
        shadowOf(app.getPackageManager()).installPackage(info);
        // A whitelist entry that the removal broadcast must later drop.
        AppKillWhiteList.add(app, "com.x");

        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.x");
        broadcast(Intent.ACTION_PACKAGE_REPLACED, "com.x");
        assertTrue(InstalledPackageMonitor.getInstance().isInstalled("com.x"));
        assertTrue(AppKillWhiteList.isWhiteListed(app, "com.x"));
        // Deleted before the REMOVED broadcast, matching the system, which removes a package
        // before announcing the removal.
        shadowOf(app.getPackageManager()).deletePackage("com.x");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.x");
        // Removing a package that was never seen must post no event, which the count of three
        // below checks.
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.never");

        // Expects exactly ADDED, REPLACED and REMOVED for com.x, in that order.
        assertEquals(3, events.size());
        int[] types = { PackageAction.ADDED, PackageAction.REPLACED, PackageAction.REMOVED };
        for (int i = 0; i < 3; i++) {
            assertEquals(types[i], events.get(i).getType());
            assertEquals("com.x", events.get(i).getPackageInfo().packageName);
        }
        assertFalse(InstalledPackageMonitor.getInstance().isInstalled("com.x"));
        assertFalse(AppKillWhiteList.isWhiteListed(app, "com.x"));
    }

    @Test
    public void isConnectedFollowsConnectivityBroadcasts() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network that is present but disconnected Wi-Fi, so isConnected must go by its state,
        // not by its presence.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION, null);
        assertFalse(NetworkMonitor.getInstance().isConnected());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION, null);
        assertTrue(NetworkMonitor.getInstance().isConnected());
    }

    private static Object stack(String name) throws Exception {
        // currentActivity is a private static field, so this reflects on ActivityStack and passes
        // null as the instance.
        Field field = ActivityStack.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void activityStackRecordsTheResumedActivity() throws Exception {
        ActivityController<HostActivity> splash = Robolectric.buildActivity(HostActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        assertSame(splash.get(), stack("currentActivity"));
        advance(1000);
        // The order Android uses when the splash starts the main page and finishes.
        splash.pause();
        // Pausing the splash must clear the current activity before the main page resumes.
        assertNull(stack("currentActivity"));
        Activity main = Robolectric.buildActivity(HostActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Stopping and destroying the splash after the main page has resumed must leave the main
        // page recorded.
        splash.stop().destroy();
        assertSame(main, stack("currentActivity"));
    }
}
