package cn.garnera.tool.optimize.ui.apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.AppTestBase;
import cn.garnera.tool.optimize.ui.activity.HostActivity;

/**
 * Storage page fixture: installed apps with caches, archives, empty folders and thumbnails on the
 * external storage, and the page opened from the main page's storage tile.
 */
public abstract class StorageTestBase extends AppTestBase {
    protected File ext;
    protected ActivityController<HostActivity> page;

    /** Installs a package with the given cache and tells the app, as the system's broadcast does. */
    protected static void install(String name, int versionCode, long cache, long externalCache) {
        setCache(name, versionCode, cache, externalCache);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + name)));
        advance(10);
    }

    protected static void setCache(String name, int versionCode, long cache, long externalCache) {
        PackageStats stats = new PackageStats(name);
        stats.cacheSize = cache;
        stats.externalCacheSize = externalCache;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info(name, versionCode), stats);
    }

    protected static PackageInfo info(String name, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        info.versionName = "v" + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = "App " + name.substring(12);
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        return info;
    }

    protected File file(String path, int size) throws Exception {
        File file = new File(ext, path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /** An archive the package manager reads as the given package and version. */
    protected void archive(String path, int size, String name, int versionCode) throws Exception {
        File file = file(path, size);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(file.getPath(), info(name, versionCode));
    }

    /**
     * Installed: same v2 (30000 B cache), upd v3 (20000 + 5000 B), tiny v1 (12 KB, left out).
     * Archives, largest first: same v2, upd v5, upd v1, none v1, a damaged one.
     */
    protected void setUpStorage() throws Exception {
        ext = Environment.getExternalStorageDirectory();
        install("com.example.same", 2, 30000, 0);
        install("com.example.upd", 3, 20000, 5000);
        install("com.example.tiny", 1, 12000, 288);
        archive("Download/same.apk", 500, "com.example.same", 2);
        archive("Download/upd_new.apk", 400, "com.example.upd", 5);
        archive("Download/upd_old.apk", 300, "com.example.upd", 1);
        archive("a/none.apk", 200, "com.example.none", 1);
        file("a/bad.APK", 100);
        file("Android/data/com.example.same/cache/c.bin", 10);
        file("Android/data/com.example.upd/cache/c.bin", 10);
        file("DCIM/.thumbnails/t1.jpg", 600);
        file("DCIM/.thumbnails/sub/t2.jpg", 700);
        file("DCIM/photo.jpg", 800);
        // Robolectric puts the app's own cache folder at the storage root; it is not left empty
        file(RuntimeEnvironment.getApplication().getExternalCacheDir().getName() + "/keep", 1);
        new File(ext, "empty1").mkdirs();
        new File(ext, "b/empty2").mkdirs();
        new File(ext, "Android/obb").mkdirs();
    }

    /** Opens the page from the storage tile; the scan starts at once. */
    protected HostActivity openStoragePage() throws Exception {
        Activity main = startMainPage();
        main.findViewById(R.id.tv_home2).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(HostActivity.class, intent).setup();
        return page.get();
    }

    /** Waits until the scan has filled the list and shown the clean button. */
    protected void waitScan() throws Exception {
        final View clean = page.get().findViewById(R.id.btn_clean);
        waitFor(() -> clean.getVisibility() == View.VISIBLE);
    }

    /** The list row at a position, bound by the page's adapter. */
    protected View row(int position) {
        ListView list = (ListView) page.get().findViewById(R.id.listview);
        return list.getAdapter().getView(position, null, list);
    }

    /** The clean button's text for a selected size. */
    protected String cleanText(long size) {
        return page.get().getString(R.string.one_key_clean_number, Formatter.formatFileSize(page.get(), size));
    }

    protected String cleanButtonText() {
        return ((TextView) page.get().findViewById(R.id.btn_clean)).getText().toString();
    }

    @After
    public void closePage() {
        if (page != null) {
            page.pause().stop().destroy();
        }
    }
}
