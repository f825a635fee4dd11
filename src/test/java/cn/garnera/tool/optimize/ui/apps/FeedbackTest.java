/*
 * Tests the feedback page reached through settings from the main page. Empty text is rejected with
 * a toast and no dialog. A filled form is posted over HTTP through a proxy that points at a local
 * server, and the test checks the posted fields and that the page finishes. Two failure paths are
 * covered: a proxy port with nothing listening, which shows send_fail and keeps the page open, and
 * no active network, which refuses to send without opening a dialog.
 */
package cn.garnera.tool.optimize.ui.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.widget.EditText;

import com.example.server.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Map;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.AppTestBase;

public class FeedbackTest extends AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The standard Java HTTP proxy properties send the app's HTTP requests, whatever their host,
     * to this local port. The properties are JVM-wide and stay set afterwards.
     */
    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private Activity openFeedback(String text) throws Exception {
        Activity main = startMainPage();
        main.findViewById(R.id.iv_setting).performClick();
        Activity settings = next(main);
        settings.findViewById(R.id.layout_feedback).performClick();
        Activity page = next(settings);
        ((EditText) page.findViewById(R.id.et_main)).setText(text);
        return page;
    }

    @Test
    public void feedbackNeedsTextAndIsPostedWithAgentAndContact() throws Exception {
        StandInServer server = new StandInServer(tmp.newFile(), 1, "");
        // start returns the server's port, which becomes the proxy port; stop in the finally block
        // runs even when an assertion fails.
        proxy(server.start());
        try {
            Activity page = openFeedback("");
            page.findViewById(R.id.tv_send).performClick();
            assertEquals(app.getString(R.string.input_content_can_not_be_empty), ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());

            ((EditText) page.findViewById(R.id.et_main)).setText("清理很快");
            ((EditText) page.findViewById(R.id.et_second)).setText("10001");
            page.findViewById(R.id.tv_send).performClick();
            // A sending dialog shows while the post is in flight and is closed once the success
            // toast appears and the page finishes.
            Dialog sending = ShadowDialog.getLatestDialog();
            assertTrue(sending.isShowing());
            waitFor(page::isFinishing);
            assertEquals(app.getString(R.string.send_sucess), ShadowToast.getTextOfLatestToast());
            assertFalse(sending.isShowing());

            // Exactly one form was received. Its content and qq fields come from et_main and
            // et_second, and agent has four parts separated by "|", ending with the Android
            // release.
            assertEquals(1, server.getFeedbacks().size());
            Map<String, String> form = server.getFeedbacks().get(0);
            assertEquals("清理很快", form.get("content"));
            assertEquals("8", form.get("appid"));
            assertEquals("10001", form.get("qq"));
            assertEquals(4, form.get("agent").split("\\|").length);
            assertTrue(form.get("agent").endsWith("|" + Build.VERSION.RELEASE));
        } finally {
            server.stop();
        }
    }

    @Test
    public void feedbackFailsWithoutServerAndIsNotSentWithoutNetwork() throws Exception {
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so connecting through the proxy is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            proxy(closed.getLocalPort());
        }
        Activity page = openFeedback("有问题");
        page.findViewById(R.id.tv_send).performClick();
        waitFor(() -> app.getString(R.string.send_fail).equals(ShadowToast.getTextOfLatestToast()));
        // A failed send keeps the page open for another try and closes its dialog.
        assertFalse(page.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Clearing the active network and broadcasting CONNECTIVITY_ACTION, delivered by
        // advance(1), tells the page that it is offline.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        advance(1);
        Dialog last = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.tv_send).performClick();
        assertEquals(app.getString(R.string.no_net_connect), ShadowToast.getTextOfLatestToast());
        // The latest dialog is unchanged, so an offline send opens no dialog and only shows
        // no_net_connect.
        assertEquals(last, ShadowDialog.getLatestDialog());
    }
}
