/*
 * Shows that ToastUtil calls made on a worker thread do not show their toasts on that thread.
 * Instead they queue them for the main looper, and both toasts appear once the looper runs.
 */
package cn.garnera.lib.ui.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.AppTestBase;

public class ToastUtilTest extends AppTestBase {

    @Test
    public void toastsFromAWorkerShowOnTheMainThread() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToastRes(app, R.string.has_cleaned);
                ToastUtil.showToast(app, "done", 0);
            }
        });
        worker.start();
        worker.join();
        // The worker has finished, yet nothing is shown: both toasts are still waiting on the main
        // looper.
        assertEquals(0, ShadowToast.shownToastCount());
        // Runs the tasks already due on the main looper without moving its clock forward.
        advance(0);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("done", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.has_cleaned)));
    }
}
