/*
 * Runs the app's update flow against local HTTP servers reached through the JVM proxy properties.
 * The first test checks that the silent start-up check never toasts while a manual check from
 * settings does. The second checks that a newer version is offered, that the download replaces a
 * cache file named by the APK's MD5, and that a matching cache is installed with no server. The
 * third checks that a download with the wrong MD5 fails, leaves no file and starts no install.
 */
package cn.garnera.tool.optimize.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.example.server.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.AppTestBase;

public class UpdateTest extends AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The served APK bytes; their MD5 names the cache file that the second test expects.
     */
    private final byte[] apk = "release 2".getBytes();
    private StandInServer server;

    /** The manager is a process-wide singleton: a check cut off by an earlier test's end stays "running". */
    @Before
    public void noCheckRunning() {
        // Starts each test with the download flag cleared, which startChecked and waitFor rely on.
        AppUpdateManager.getInstance().downloading = false;
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Writes the APK bytes to a fresh temporary file, serves it as the given version with a fixed
     * update notice, and routes requests to it as the proxy.
     */
    private void serve(int version) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), apk);
        server = new StandInServer(file, version, "更快的清理");
        server.start();
        server.useAsProxy();
    }

    static void proxy(int port) {
        // Both the http and https proxies point at the local port, so every request the app makes
        // goes there.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    static int closedPort() throws Exception {
        // Binds an ephemeral port and closes it at once, so a connection to that port is normally
        // refused and a check fails quickly.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The main page, once its silent check has answered. */
    private Activity startChecked() throws Exception {
        Activity main = startMainPage();
        // The flag drops once the start-up check has answered, whether it succeeded or not.
        waitFor(() -> !AppUpdateManager.getInstance().downloading);
        return main;
    }

    private Notification notification() {
        // The update notification is posted under the id R.id.NtUpdateClient; null means none is
        // shown.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.id.NtUpdateClient);
    }

    private static void confirmUpdate() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One millisecond on the clock lets the work posted by the click start.
        advance(1);
    }

    @Test
    public void checkToastsItsAnswerOnlyWhenManual() throws Exception {
        // With every request refused, the start-up check fails silently.
        proxy(closedPort());
        Activity main = startChecked();
        main.findViewById(R.id.iv_setting).performClick();
        Activity settings = next(main);
        assertFalse(ShadowToast.showedToast(app.getString(R.string.check_update_fail)));

        settings.findViewById(R.id.layout_check_update).performClick();
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.check_update_fail)));

        // Version 1 is not newer than the app, so the silent check finds nothing to offer and
        // shows no toast.
        serve(1);
        AppUpdateManager.getInstance().checkUpdate(main, false);
        waitFor(() -> !AppUpdateManager.getInstance().downloading);
        assertFalse(ShadowToast.showedToast(app.getString(R.string.cur_is_newset_version)));
        settings.findViewById(R.id.layout_check_update).performClick();
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.cur_is_newset_version)));
        // Neither check opened an update dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network and announcing it by broadcast makes the monitor report
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        advance(1);
        settings.findViewById(R.id.layout_check_update).performClick();
        // The no-network toast is checked without waitFor, so it must appear directly on the
        // click.
        assertEquals(app.getString(R.string.no_net_connect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionIsOfferedAndOnlyApkWithServerMd5Installed() throws Exception {
        serve(2);
        File dir = new File(app.getExternalCacheDir(), "ClientUpdate");
        // The cache file is named by the 32-digit, zero-padded hex MD5 of the served bytes. It
        // starts with other content, so the download must replace it.
        File cached = new File(dir, String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
        dir.mkdirs();
        Files.write(cached.toPath(), "stale".getBytes());
        Activity main = startChecked();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更快的清理", shadowOf(dialog).getMessage().toString());

        confirmUpdate();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent points at the cache file, which now holds the served bytes, and no
        // notification is left afterwards.
        assertEquals(cached.getAbsolutePath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(cached.toPath()));
        assertNull(notification());

        // Now the cached APK matches: it is installed with no server to download from.
        AppUpdateManager.getInstance().checkUpdate(main, true);
        // A new dialog object shows that the second check has offered the update again.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        // With the server gone, the install can only come from the matching cache.
        server.stop();
        confirmUpdate();
        assertEquals(cached.getAbsolutePath(), shadowOf(app).getNextStartedActivity().getData().getPath());
        assertNull(notification());
    }

    @Test
    public void downloadWithOtherMd5IsNotInstalled() throws Exception {
        serve(2);
        startChecked();
        // A server on an ephemeral port that answers any request with seven bytes that are not the
        // APK.
        HttpServer corrupt = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        corrupt.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 7);
            exchange.getResponseBody().write("corrupt".getBytes());
            exchange.close();
        });
        corrupt.start();
        try {
            // The proxy is switched after the start-up check, so only the download reaches this
            // server.
            proxy(corrupt.getAddress().getPort());
            confirmUpdate();
            // Only the failure clears the ongoing flag.
            waitFor(() -> (notification().flags & Notification.FLAG_ONGOING_EVENT) == 0);
        } finally {
            corrupt.stop(0);
        }
        advance(1);
        assertEquals(app.getString(R.string.down_update_apk_fail), shadowOf(notification()).getContentText().toString());
        // No install starts and the cache directory holds no file, so a mismatched download is not
        // kept.
        assertNull(shadowOf(app).getNextStartedActivity());
        File dir = new File(app.getExternalCacheDir(), "ClientUpdate");
        assertFalse(dir.exists() && dir.list().length > 0);
    }
}
