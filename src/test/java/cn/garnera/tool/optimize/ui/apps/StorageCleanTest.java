/*
 * Runs the storage-cleaning page over prepared external storage and checks what its scan lists in
 * each group, which items start ticked, the cleaning button's total and what a clean deletes.
 * StorageTestBase sets up the files, installed apps and page. This class adds a shadow for the
 * system-wide cache trim that counts calls and reports success at once, so tests can tell a single
 * system trim apart from per-app removal through the su shell.
 */
package cn.garnera.tool.optimize.ui.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageStats;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.entity.ApkItem;
import cn.garnera.tool.optimize.entity.ApkStatus;
import cn.garnera.tool.optimize.entity.CacheItem;
import cn.garnera.tool.optimize.entity.LogItem;
import cn.garnera.tool.optimize.entity.TrashItem;

@Config(shadows = StorageCleanTest.SystemCacheTrim.class)
public class StorageCleanTest extends StorageTestBase {

    /** The system trims every app cache and reports back (Robolectric's own never reports). */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class SystemCacheTrim extends ShadowApplicationPackageManager {
        /**
         * Static and so shared across tests; the tests that read it reset it to 0 first.
         */
        static int calls;

        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            calls++;
            try {
                // Reports success with a null package name straight away, so anything waiting on
                // the observer continues within the call.
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                // A RemoteException becomes an AssertionError so that it fails the test.
                throw new AssertionError(e);
            }
        }
    }

    private StorageCleanFragment fragment() {
        return (StorageCleanFragment) page.get().getSupportFragmentManager().findFragmentById(1);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void scanListsCachesOver12KbRatesArchivesAndFindsEmptyFoldersAndThumbnails() throws Exception {
        setUpStorage();
        PackageStats own = new PackageStats("cn.edo.dol");
        own.cacheSize = 99999;
        // Reaches the shadow's static package stats map by reflection to give this app a
        // 99999-byte cache, which must not appear among the listed caches.
        Field stats = ShadowPackageManager.class.getDeclaredField("packageStatsMap");
        stats.setAccessible(true);
        ((Map<String, PackageStats>) stats.get(null)).put("cn.edo.dol", own);
        // 3L << 30 is 3 × 1073741824 = 3221225472 bytes, the cache size later listed for
        // com.example.big.
        install("com.example.big", 1, 3L << 30, 0);
        openStoragePage();
        final StorageCleanFragment f = fragment();
        // Each group shows its own total once scanned, while later groups still scan
        waitFor(() -> !f.apkGroup.enabled);
        assertEquals(1500, f.apkGroup.totalSize);
        // Empty folders count with whatever length the file system reports for a directory, so the
        // expected total is read from the files, not fixed.
        long dirs = new File(ext, "empty1").length() + new File(ext, "b/empty2").length();
        waitFor(() -> !f.trashGroup.enabled);
        assertEquals(dirs, f.trashGroup.totalSize);
        waitScan();

        List<String> caches = new ArrayList<>();
        for (CacheItem item : f.appCacheGroup.items) {
            caches.add(item.packageName + " " + item.size + " " + item.checked);
        }
        // All three app caches start ticked, in the order 3221225472, 30000 and 25000 bytes; the
        // 99999-byte cache of cn.edo.dol is absent.
        assertEquals(Arrays.asList("com.example.big " + (3L << 30) + " true", "com.example.same 30000 true",
                "com.example.upd 25000 true"), caches);
        List<String> apks = new ArrayList<>();
        for (ApkItem item : f.apkGroup.items) {
            apks.add(new File(item.path).getName() + " " + item.status + " " + item.checked);
        }
        // Only the NEW_VERSION and NOT_INSTALLED archives start unticked.
        assertEquals(Arrays.asList("same.apk " + ApkStatus.INSTALLED + " true", "upd_new.apk " + ApkStatus.NEW_VERSION + " false",
                "upd_old.apk " + ApkStatus.OLD_VERSION + " true", "none.apk " + ApkStatus.NOT_INSTALLED + " false",
                "bad.APK " + ApkStatus.DAMAGED + " true"), apks);
        List<String> shown = new ArrayList<>();
        // Rows 2 to 6 hold the five archives in listing order.
        for (int position = 2; position <= 6; position++) {
            shown.add(((TextView) row(position).findViewById(R.id.tv_third)).getText().toString());
        }
        assertEquals(Arrays.asList("已安装，版本：v2", "新版本：v5", "旧版本：v1", "未安装，版本：v1", "安装包已损坏"), shown);
        HashSet<String> paths = new HashSet<>();
        for (TrashItem item : f.trashGroup.items) {
            paths.add(item.path);
        }
        assertEquals(new HashSet<>(Arrays.asList(ext + "/empty1", ext + "/b/empty2")), paths);
        paths.clear();
        for (LogItem item : f.logGroup.items) {
            paths.add(item.path);
        }
        assertEquals(new HashSet<>(Arrays.asList(ext + "/DCIM/.thumbnails/t1.jpg", ext + "/DCIM/.thumbnails/sub/t2.jpg")), paths);
        // Ticked total: 3221225472 + 55000 for the caches, 900 of the apk group's 1500, the empty
        // folders, and 1300 for the thumbnails.
        assertEquals(cleanText((3L << 30) + 55000 + 900 + dirs + 1300), cleanButtonText());
    }

    @Test
    public void cleanWithRootClearsTickedCachesPerAppAndDeletesOnlyTickedFiles() throws Exception {
        SystemCacheTrim.calls = 0;
        File bin = RuntimeEnvironment.getTempDirectory().create("su").toFile();
        File log = new File(bin, "log");
        File su = new File(bin, "su");
        // The fake su logs its second argument, the command after -c, one per line.
        Files.write(su.toPath(), ("#!/bin/sh\necho \"$2\" >> " + log + "\n").getBytes());
        su.setExecutable(true);
        System.setProperty("shell.su", su.getPath());
        setUpStorage();
        openStoragePage();
        waitScan();
        StorageCleanFragment f = fragment();
        long dirs = new File(ext, "empty1").length() + new File(ext, "b/empty2").length();
        row(5).findViewById(R.id.cb_select).performClick();
        row(0).performClick();
        row(2).findViewById(R.id.cb_select).performClick();
        // The second cache, com.example.upd, is now unticked.
        assertFalse(f.appCacheGroup.items.get(1).checked);
        // 30000 for the caches, 1100 for the archives, then folders and thumbnails; the unticked
        // cache and archive drop out.
        long cleaned = 30000 + 1100 + dirs + 1300;
        assertEquals(cleanText(cleaned), cleanButtonText());

        f.cleanButton.performClick();
        // Cleaning runs in the background; progressText leaving the visible state marks its end,
        // and the 3000 ms after it let the finish view come in.
        waitFor(() -> f.progressText.getVisibility() != View.VISIBLE);
        advance(3000);
        for (String gone : new String[]{"Download/same.apk", "Download/upd_old.apk", "a/none.apk", "a/bad.APK", "empty1", "b/empty2",
                "DCIM/.thumbnails/t1.jpg", "DCIM/.thumbnails/sub/t2.jpg", "Android/data/com.example.same/cache"}) {
            assertFalse(gone, new File(ext, gone).exists());
        }
        for (String kept : new String[]{"Download/upd_new.apk", "DCIM/photo.jpg", "Android/data/com.example.upd/cache/c.bin"}) {
            assertTrue(kept, new File(ext, kept).exists());
        }
        String commands = new String(Files.readAllBytes(log.toPath()));
        assertTrue(commands, commands.contains("rm -rf /data/data/com.example.same/cache"));
        // Only the ticked app's cache is removed through su; the unticked one gets no command, and
        // its files stay.
        assertFalse(commands, commands.contains("com.example.upd"));
        // With a cache unticked, the system-wide trim is never used.
        assertEquals(0, SystemCacheTrim.calls);
        assertFalse(f.cleanButton.isEnabled());
        // The finish text shows the total rounded down to whole KiB; integer division drops the
        // remainder, e.g. 1500 / 1024 * 1024 = 1024.
        assertEquals(Formatter.formatFileSize(page.get(), cleaned / 1024 * 1024), f.finishText2.getText().toString());
    }

    @Test
    public void allCachesTickedAreTrimmedByOneSystemCall() throws Exception {
        SystemCacheTrim.calls = 0;
        setUpStorage();
        openStoragePage();
        waitScan();
        StorageCleanFragment f = fragment();
        row(0).performClick();
        // After row 0 is tapped, the next row's checkbox is hidden.
        assertEquals(View.GONE, row(1).findViewById(R.id.cb_select).getVisibility());
        f.cleanButton.performClick();
        waitFor(() -> f.progressText.getVisibility() != View.VISIBLE);
        // With every cache ticked, one system trim replaces per-app removal; the shadow deletes
        // nothing, so the cache file stays.
        assertEquals(1, SystemCacheTrim.calls);
        assertTrue(new File(ext, "Android/data/com.example.same/cache/c.bin").exists());
    }
}
