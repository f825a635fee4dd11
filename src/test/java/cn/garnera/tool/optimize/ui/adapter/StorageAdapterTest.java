/*
 * Tests StorageAdapter on the storage page that StorageTestBase builds; each test must run
 * setUpStorage, openStoragePage and waitScan before reading the adapter. The first test covers
 * group headers: they expand and collapse, a header checkbox ticks the whole group, and ticking an
 * item updates the group's checkedCount. The clean button always shows the sum of the selected
 * sizes. The other tests cover a cache row that opens app details and is measured again on resume,
 * and an archive row that starts an install and changes its label once the package is installed.
 */
package cn.garnera.tool.optimize.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.ui.apps.StorageTestBase;

public class StorageAdapterTest extends StorageTestBase {

    /**
     * Only valid once the page is open, since the adapter is read from the page's list view.
     */
    private StorageAdapter adapter() {
        return (StorageAdapter) ((ListView) page.get().findViewById(R.id.listview)).getAdapter();
    }

    /**
     * Clicks the row's cb_select rather than the row itself, because a row click expands a header
     * or opens something instead.
     */
    private void tick(int position) {
        row(position).findViewById(R.id.cb_select).performClick();
    }

    /** Rows after the scan: 0 caches, 1 archives, 2-6 the five archives, 7 empty folders, 8 thumbnails. */
    @Test
    public void headersExpandAndTickGroupsRowsAndSummariesTickAndSelectedSizeFollows() throws Exception {
        setUpStorage();
        openStoragePage();
        waitScan();
        StorageAdapter adapter = adapter();
        long dirs = new File(ext, "empty1").length() + new File(ext, "b/empty2").length();
        assertEquals(9, adapter.getCount());
        // Expanding caches adds two rows (9 to 11), and collapsing returns to 9.
        row(0).performClick();
        assertEquals(11, adapter.getCount());
        row(0).performClick();
        assertEquals(9, adapter.getCount());

        // Ticking the archives header checks all five archives. The button then shows 55000 for
        // caches, plus 1500 for archives, plus the empty folders' dirs, plus 1300 for thumbnails.
        tick(1);
        assertEquals(5, adapter.mPkgGroup.checkedCount);
        assertEquals(cleanText(55000 + 1500 + dirs + 1300), cleanButtonText());
        tick(1);
        assertEquals(0, adapter.mPkgGroup.checkedCount);
        // After clearing the group, ticking only row 3 checks archive item 1, so 400 is that
        // archive's size alone.
        tick(3);
        assertTrue(adapter.mPkgGroup.items.get(1).checked);
        assertEquals(cleanText(55000 + 400 + dirs + 1300), cleanButtonText());

        // Expanding empty folders adds one summary row 8 whose tv_sub reads "2". Ticking it clears
        // the group, so dirs drops out of the total.
        row(7).performClick();
        assertEquals("2", ((TextView) row(8).findViewById(R.id.tv_sub)).getText().toString());
        tick(8);
        assertEquals(0, adapter.mEmptyFolderGroup.checkedCount);
        // The added row pushes the thumbnails header to 9. Its row 10 toggles the whole group: off
        // removes all 1300, and on restores it.
        row(9).performClick();
        tick(10);
        assertFalse(adapter.mThumbGroup.items.get(1).checked);
        assertEquals(cleanText(55000 + 400), cleanButtonText());
        tick(10);
        assertEquals(cleanText(55000 + 400 + 1300), cleanButtonText());

        // Rows come in sliding until the user scrolls
        assertEquals(0f, ViewHelper.getAlpha(row(0)), 0f);
        ((ListView) page.get().findViewById(R.id.listview)).smoothScrollBy(100, 100);
        // Any scroll makes row 0 fully opaque.
        assertEquals(1f, ViewHelper.getAlpha(row(0)), 0f);
    }

    @Test
    public void cacheRowOpensAppDetailsAndIsMeasuredAgainOnReturn() throws Exception {
        setUpStorage();
        openStoragePage();
        waitScan();
        final StorageAdapter adapter = adapter();
        // After caches expand, row 1 is the first cache item; tapping it opens the system details
        // page for com.example.same.
        row(0).performClick();
        row(1).performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.same", details.getDataString());

        // The cache size is changed while the details page is open, and pause followed by resume
        // triggers a new measurement. The adapter updates asynchronously, so the test waits for
        // the item to read 1000.
        setCache("com.example.same", 2, 1000, 0);
        page.pause().resume();
        waitFor(() -> adapter.mCacheGroup.items.get(0).size == 1000);
        // The cache group now totals 26000 and is still fully selected. No archive is ticked in
        // this test, so 900 is the archive size selected by default.
        assertEquals(26000, adapter.mCacheGroup.totalSize);
        assertEquals(26000, adapter.mCacheGroup.checkedSize);
        long dirs = new File(ext, "empty1").length() + new File(ext, "b/empty2").length();
        assertEquals(cleanText(26000 + 900 + dirs + 1300), cleanButtonText());
    }

    @Test
    public void archiveRowStartsInstallAndTheInstalledPackageReratesItsArchives() throws Exception {
        setUpStorage();
        openStoragePage();
        waitScan();
        // An install with no archive row tapped: the handler passes it without a failure
        install("com.example.other", 1, 0, 0);
        assertTrue(ShadowLog.getLogsForTag(EventBus.TAG).isEmpty());
        // Row 3 is archive Download/upd_new.apk; tapping it opens the package installer with the
        // apk MIME type on a file URI.
        row(3).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + new File(ext, "Download/upd_new.apk"), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Installing com.example.upd at version 5 rewrites tv_third on row 3 as installed v5 and
        // on row 4 as the older v1.
        install("com.example.upd", 5, 0, 0);
        assertEquals("已安装，版本：v5", ((TextView) row(3).findViewById(R.id.tv_third)).getText().toString());
        assertEquals("旧版本：v1", ((TextView) row(4).findViewById(R.id.tv_third)).getText().toString());
    }
}
