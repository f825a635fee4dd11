/*
 * Finds removable data, shows it in a grouped list and deletes what the user keeps checked, then
 * plays a finishing animation. onCreateView binds the views and builds a StorageAdapter over the
 * four group fields. It then starts ScanTask in the background, which calls the static scan
 * methods here in order. Each scan method adds found sizes to totalSize and selectedSize and posts
 * a refresh through updateSizes. The adapter reports later selection changes and removals through
 * the listener callbacks. A clean click starts a progress timer and a background CleanTask, and
 * onDestroy cancels a timer that is still running.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.edo.dol.R;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.util.DisplayUtil;
import cn.garnera.lib.util.FileUtil;
import cn.garnera.tool.optimize.cache.CacheCleaner;
import cn.garnera.tool.optimize.cache.CacheSize;
import cn.garnera.tool.optimize.cache.StorageUtils;
import cn.garnera.tool.optimize.entity.ApkGroup;
import cn.garnera.tool.optimize.entity.ApkItem;
import cn.garnera.tool.optimize.entity.ApkStatus;
import cn.garnera.tool.optimize.entity.CacheGroup;
import cn.garnera.tool.optimize.entity.CacheItem;
import cn.garnera.tool.optimize.entity.CheckableItem;
import cn.garnera.tool.optimize.entity.LogGroup;
import cn.garnera.tool.optimize.entity.LogItem;
import cn.garnera.tool.optimize.entity.TrashGroup;
import cn.garnera.tool.optimize.entity.TrashItem;
import cn.garnera.tool.optimize.event.PackageEvent;
import cn.garnera.tool.optimize.monitor.InstalledPackageMonitor;
import cn.garnera.tool.optimize.ui.adapter.StorageAdapter;
import cn.garnera.tool.optimize.ui.adapter.StorageSelectionListener;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.shell.exec.ShellExecutor;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;

public class StorageCleanFragment extends BaseFragment implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, StorageSelectionListener {
    /**
     * Set by ScanTask.run and by onClick, and set back to null after it is cancelled. onDestroy
     * uses a non-null value as the sign that both it and progressTimer still need cancelling.
     */
    TextTimerTask progressTask;
    /** The timer of progressTask, cancelled with it so that its thread ends. */
    Timer progressTimer;
    private ActivityManager activityManager;
    /**
     * Assigned in onCreateView just before ScanTask is started, so the scan methods never see it
     * unset.
     */
    PackageManager packageManager;
    ListView listView;
    View topView;
    View firstView;
    View finishView;
    Button cleanButton;
    Button okButton;
    TextView totalSizeText;
    private TextView firstSubText;
    TextView finishText1;
    TextView finishText2;
    TextView finishText3;
    TextView progressText;
    View coverView;
    StorageAdapter adapter;
    /**
     * Sum in bytes of every item found by the scans. It is increased from the scan thread and
     * decreased on the UI thread by onItemRemoved.
     */
    long totalSize;
    /**
     * During the scan, the sum of checked item sizes. Afterwards onSelectedSizeChanged overwrites
     * it, and playFinishAnimation reports it as the cleaned amount.
     */
    long selectedSize;
    private long totalStorage;
    /**
     * True only when root is available. It is passed to the adapter, and cleanSelected uses it to
     * decide whether caches are cleared one app at a time.
     */
    boolean checkable;
    /**
     * Latest message naming the path or app being scanned or cleaned. It is written from
     * background threads.
     */
    String statusText;
    /**
     * These four instances go to the adapter in onCreateView, and they are the groups whose
     * checked items cleanSelected deletes.
     */
    CacheGroup appCacheGroup = new CacheGroup();
    ApkGroup apkGroup = new ApkGroup();
    TrashGroup trashGroup = new TrashGroup();
    LogGroup logGroup = new LogGroup();
    /**
     * Set on the first clean click and never reset here, so any later click on the clean button
     * does nothing.
     */
    private boolean cleaning = false;

    /**
     * Builds one ApkItem per path and classifies it by comparing its archive with the installed
     * package. Same-version, older-version and unreadable archives start checked. NEW_VERSION and
     * NOT_INSTALLED start unchecked. After the loop ends, normally or by the activity check, the
     * group is posted to the UI with ApkGroupUpdater and then returned.
     */
    static ApkGroup scanApkFiles(StorageCleanFragment fragment, ArrayList<String> paths) {
        ApkGroup apkGroup = new ApkGroup();
        for (String path : paths) {
            // The status is set before the activity check, so the path that ends the loop is still
            // shown.
            fragment.statusText = fragment.activity.getString(R.string.now_is_scan_s, path);
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                break;
            }
            ApkItem apkItem = new ApkItem();
            // A null result means the archive could not be parsed, which leads to the DAMAGED
            // branch.
            PackageInfo packageArchiveInfo = fragment.packageManager.getPackageArchiveInfo(path, 0);
            apkItem.path = path;
            apkItem.modifiedTime = new File(path).lastModified();
            apkItem.size = (int) FileUtil.getFileSize(path);
            if (packageArchiveInfo != null) {
                // Needed so that the label can be loaded from the archive
                packageArchiveInfo.applicationInfo.sourceDir = path;
                packageArchiveInfo.applicationInfo.publicSourceDir = path;
                apkItem.packageName = packageArchiveInfo.packageName;
                apkItem.versionCode = packageArchiveInfo.versionCode;
                apkItem.versionName = packageArchiveInfo.versionName;
                apkItem.appName = packageArchiveInfo.applicationInfo.loadLabel(fragment.packageManager).toString();
                // versionCode below is the installed app's. Installed 12 against archive 10 gives
                // OLD_VERSION, which is checked.
                if (InstalledPackageMonitor.getInstance().isInstalled(apkItem.packageName)) {
                    int versionCode = InstalledPackageMonitor.getInstance().getPackageInfo(apkItem.packageName).versionCode;
                    if (versionCode < apkItem.versionCode) {
                        apkItem.status = ApkStatus.NEW_VERSION;
                    } else if (versionCode == apkItem.versionCode) {
                        apkItem.status = ApkStatus.INSTALLED;
                        apkItem.checked = true;
                        apkGroup.checkedCount++;
                        apkGroup.checkedSize += apkItem.size;
                    } else if (versionCode > apkItem.versionCode) {
                        apkItem.status = ApkStatus.OLD_VERSION;
                        apkItem.checked = true;
                        apkGroup.checkedCount++;
                        apkGroup.checkedSize += apkItem.size;
                    }
                } else {
                    apkItem.status = ApkStatus.NOT_INSTALLED;
                }
            } else {
                // Without package info, the name is the text after the last separator. For
                // example, "/sdcard/dl/game.apk" gives "game.apk".
                String itemPath = apkItem.path;
                apkItem.appName = itemPath.substring(itemPath.lastIndexOf(File.separator) + 1);
                apkItem.status = ApkStatus.DAMAGED;
                apkItem.checked = true;
                apkGroup.checkedCount++;
                apkGroup.checkedSize += apkItem.size;
            }
            // Every item adds to both totals, but selectedSize grows only for checked items.
            apkGroup.totalSize += apkItem.size;
            apkGroup.items.add(apkItem);
            fragment.totalSize += apkItem.size;
            if (apkItem.checked) {
                fragment.selectedSize += apkItem.size;
            }
            fragment.updateSizes();
        }
        AppExecutor.runOnUiThread(new ApkGroupUpdater(fragment, apkGroup));
        return apkGroup;
    }

    /**
     * Entry point used by ScanTask. It runs the recursive walk on the fragment instance.
     */
    static void scanDirectory(StorageCleanFragment fragment, File dir, ArrayList<String> apkPaths,
                              ArrayList<String> emptyDirPaths, ArrayList<String> thumbnailPaths) {
        fragment.collectFiles(dir, apkPaths, emptyDirPaths, thumbnailPaths);
    }

    /**
     * Walks the tree depth first and only appends to the three lists. Each call checks the
     * activity first, so the walk stops descending once the activity is finishing.
     */
    private void collectFiles(File dir, ArrayList<String> apkPaths, ArrayList<String> emptyDirPaths,
                              ArrayList<String> thumbnailPaths) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            String thumbnailDir = Environment.getExternalStorageDirectory() + "/DCIM/.thumbnails";
            // listFiles returns null for a path that is not a directory or cannot be read. Both
            // null and an empty array count as empty here.
            File[] files = dir.listFiles();
            // Writable empty directories are collected, except /Android/obb and /Android/odd
            if ((files == null || files.length == 0) && dir.isDirectory() && dir.canWrite()
                    && !dir.getAbsolutePath().equals(Environment.getExternalStorageDirectory() + "/Android/obb")
                    && !dir.getAbsolutePath().equals(Environment.getExternalStorageDirectory() + "/Android/odd")) {
                emptyDirPaths.add(dir.getAbsolutePath());
            }
            if (files != null) {
                for (File file : files) {
                    this.statusText = this.activity.getString(R.string.now_is_scan_s, file.getAbsolutePath());
                    if (file.isFile()) {
                        // Any file whose path begins with the thumbnail directory path is
                        // collected, at any depth below it. The same file can also land in
                        // apkPaths.
                        if (file.getAbsolutePath().startsWith(thumbnailDir) && file.getAbsolutePath().length() > thumbnailDir.length()) {
                            thumbnailPaths.add(file.getAbsolutePath());
                        }
                        String name = file.getName();
                        int lastIndexOf = name.lastIndexOf(".");
                        // The extension is the text from the last dot, compared without case, so
                        // "Game.APK" matches. A name with no dot yields "" and never matches.
                        if ((-1 == lastIndexOf ? "" : name.substring(lastIndexOf)).equalsIgnoreCase(".apk")) {
                            apkPaths.add(file.getAbsolutePath());
                            try {
                                // Each APK found adds a 100 ms pause and a UI refresh post, so
                                // walk time grows with the number of APKs.
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            AppExecutor.runOnUiThread(new RefreshRunnable(this));
                        }
                    } else if (file.isDirectory()) {
                        collectFiles(file, apkPaths, emptyDirPaths, thumbnailPaths);
                    }
                }
            }
        }
    }

    /**
     * Turns each empty-directory path into a checked TrashItem. Its size comes from File.length,
     * which java.io.File leaves unspecified for a directory. A stop by the activity check still
     * posts the partial group.
     */
    static TrashGroup scanEmptyDirs(StorageCleanFragment fragment, ArrayList<String> paths) {
        TrashGroup trashGroup = new TrashGroup();
        for (String path : paths) {
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                break;
            }
            TrashItem trashItem = new TrashItem();
            trashItem.path = path;
            File file = new File(trashItem.path);
            trashItem.size = file.length();
            trashItem.modifiedTime = file.lastModified();
            trashGroup.totalSize += trashItem.size;
            trashGroup.items.add(trashItem);
            trashGroup.onItemChecked(trashItem, true);
            fragment.totalSize += trashItem.size;
            fragment.selectedSize += trashItem.size;
            fragment.updateSizes();
        }
        // Posted even after an early break, so the list shows the directories handled so far.
        AppExecutor.runOnUiThread(new TrashGroupUpdater(fragment, trashGroup));
        return trashGroup;
    }

    /**
     * Same pattern as scanEmptyDirs, for thumbnail files. Every item starts checked, and both
     * fragment totals grow by its length.
     */
    static LogGroup scanThumbnails(StorageCleanFragment fragment, ArrayList<String> paths) {
        LogGroup logGroup = new LogGroup();
        for (String path : paths) {
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                break;
            }
            File file = new File(path);
            LogItem logItem = new LogItem();
            logItem.checked = true;
            logItem.path = path;
            logItem.modifiedTime = file.lastModified();
            logItem.size = file.length();
            logGroup.totalSize += logItem.size;
            logGroup.items.add(logItem);
            logGroup.onItemChecked(logItem, true);
            fragment.totalSize += logItem.size;
            fragment.selectedSize += logItem.size;
            fragment.updateSizes();
        }
        AppExecutor.runOnUiThread(new LogGroupUpdater(fragment, logGroup));
        return logGroup;
    }

    /**
     * Queries the cache size of every installed package. Unlike the other scans, a stop by the
     * activity check returns at once, without sorting or posting the group.
     */
    static CacheGroup scanAppCaches(StorageCleanFragment fragment) {
        CacheGroup cacheGroup = new CacheGroup();
        for (PackageInfo packageInfo : fragment.packageManager.getInstalledPackages(0)) {
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return cacheGroup;
            }
            CacheSize cacheSize = CacheCleaner.getPackageCacheSize(fragment.packageManager, packageInfo.packageName);
            // Only caches above 12 KB count, and never this app's own
            if (cacheSize.bytes > 12288L && !packageInfo.packageName.equals(fragment.activity.getPackageName())) {
                CacheItem cacheItem = new CacheItem();
                // The label is loaded only for packages that pass the filter, and it also becomes
                // the status text.
                cacheItem.name = packageInfo.applicationInfo.loadLabel(fragment.packageManager).toString();
                fragment.statusText = fragment.activity.getString(R.string.now_is_scan_s, cacheItem.name);
                cacheItem.packageName = packageInfo.packageName;
                cacheItem.size = cacheSize.bytes;
                cacheGroup.items.add(cacheItem);
                fragment.totalSize += cacheItem.size;
                fragment.selectedSize += cacheItem.size;
                cacheGroup.totalSize += cacheItem.size;
                cacheGroup.onItemChecked(cacheItem, true);
                fragment.updateSizes();
            }
        }
        // Sorted before posting, so the UI gets the group already in size order.
        Collections.sort(cacheGroup.items, new ItemSizeComparator(fragment));
        AppExecutor.runOnUiThread(new CacheGroupUpdater(fragment, cacheGroup));
        return cacheGroup;
    }

    /**
     * Called from background scan threads. It posts RefreshTask to the UI thread instead of
     * touching views directly.
     */
    final void updateSizes() {
        AppExecutor.runOnUiThread(new RefreshTask(this));
    }

    /**
     * Shows totalSize with the last two characters taken as the unit. For example, "12.34 MB" puts
     * "12.34 " at 60 dp and "MB" at 30 dp.
     */
    final void showTotalSize() {
        String formatFileSize = Formatter.formatFileSize(this.activity, this.totalSize);
        Spannable spannable = new SpannableString(formatFileSize);
        // The number is drawn large, the two-letter unit small
        spannable.setSpan(new AbsoluteSizeSpan(DisplayUtil.dipToPx(this.activity, 60)), 0, formatFileSize.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(DisplayUtil.dipToPx(this.activity, 30)), formatFileSize.length() - 2, formatFileSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.totalSizeText.setText(spannable);
    }

    /**
     * Deletes checked items group by group: app caches, then APK files, then empty directories,
     * then thumbnails. The activity is checked before each file group. A finishing activity during
     * the per-app cache loop returns at once, so no files are deleted.
     */
    static void cleanSelected(StorageCleanFragment fragment) {
        // If every cache item is checked, one freeStorage call replaces per-app clearing; this
        // includes the case where both counts are zero. With a partial selection, caches are
        // cleared one by one only when checkable is set. Otherwise no cache is cleared.
        if (fragment.appCacheGroup.checkedCount == fragment.appCacheGroup.items.size()) {
            fragment.statusText = fragment.activity.getString(R.string.now_is_clean_all_app_cache);
            CacheCleaner.freeStorage(fragment.packageManager);
        } else if (fragment.checkable) {
            for (CacheItem cacheItem : fragment.appCacheGroup.items) {
                if (cacheItem.checked) {
                    if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                        fragment.statusText = fragment.activity.getString(R.string.now_is_clean_s, cacheItem.name);
                        CacheCleaner.deleteAppCache(cacheItem.packageName);
                        continue;
                    }
                    // Returns from the whole method, skipping all three file groups.
                    return;
                }
            }
        }
        // File groups are deleted whichever cache branch ran above.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            for (ApkItem apkItem : fragment.apkGroup.items) {
                if (apkItem.checked) {
                    fragment.statusText = fragment.activity.getString(R.string.now_is_clean_s, apkItem.path);
                    FileUtil.delete(apkItem.path);
                }
            }
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                for (TrashItem trashItem : fragment.trashGroup.items) {
                    if (trashItem.checked) {
                        fragment.statusText = fragment.activity.getString(R.string.now_is_clean_s, trashItem.path);
                        FileUtil.delete(trashItem.path);
                    }
                }
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    for (LogItem logItem : fragment.logGroup.items) {
                        if (logItem.checked) {
                            fragment.statusText = fragment.activity.getString(R.string.now_is_clean_s, logItem.path);
                            FileUtil.delete(logItem.path);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one AnimatorSet from dependencies. Visible rows slide out first, and the clean button
     * then drops and fades. The top view resize follows, then the first view moves out. The three
     * finish texts and the cleaned-size count rise next, and the OK button comes last. The
     * total-size countdown has no predecessor, so it starts with the set. The first view waits for
     * both it and the resize.
     */
    static void playFinishAnimation(StorageCleanFragment fragment) {
        // Captured before any animator runs, so the count-up uses the selection as it stood when
        // cleaning finished.
        long cleanedSize = fragment.selectedSize;
        // The finish text is filled with the external storage currently available, formatted for
        // display.
        fragment.finishText3.setText(fragment.activity.getString(R.string.this_time_clean_n_storage,
                Formatter.formatFileSize(fragment.activity, StorageUtils.getAvailableExternalSize(fragment.activity))));
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator cleanButtonMove = ObjectAnimator.ofFloat(fragment.cleanButton, "y",
                ViewHelper.getY(fragment.cleanButton), ViewHelper.getY(fragment.cleanButton) + fragment.cleanButton.getMeasuredHeight());
        cleanButtonMove.setDuration(200L);
        cleanButtonMove.setStartDelay(20L);
        ObjectAnimator cleanButtonFade = ObjectAnimator.ofFloat(fragment.cleanButton, "alpha", 100.0F, 0.0F);
        cleanButtonFade.setDuration(200L);
        cleanButtonFade.setStartDelay(20L);
        animatorSet.play(cleanButtonMove).with(cleanButtonFade);
        // List rows slide out to the left one after another
        Point screenSize = DisplayUtil.getScreenSize(fragment.getActivity());
        int firstVisiblePosition = fragment.listView.getFirstVisiblePosition();
        int lastVisiblePosition = fragment.listView.getLastVisiblePosition();
        for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
            // ListView children hold only the visible rows, so the child index is the offset from
            // the first visible position.
            View childAt = fragment.listView.getChildAt(position - firstVisiblePosition);
            ObjectAnimator itemMove = ObjectAnimator.ofFloat(childAt, "translationX", 0.0F, -screenSize.x);
            itemMove.setStartDelay((position - firstVisiblePosition) * 50);
            itemMove.setDuration(400L);
            ObjectAnimator itemFade = ObjectAnimator.ofFloat(childAt, "alpha", 1.0F, 0.0F);
            itemFade.setStartDelay((position - firstVisiblePosition) * 50);
            itemFade.setDuration(400L);
            animatorSet.play(itemMove).with(itemFade).before(cleanButtonMove);
        }
        // Drives progress values from 0 to 100. TopViewHeightUpdater receives the starting top
        // view height and the root height to resize between them.
        ValueAnimator topViewResize = ValueAnimator.ofInt(0, 100);
        topViewResize.setDuration(600L);
        topViewResize.setStartDelay(20L);
        int topViewHeight = fragment.topView.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = fragment.topView.getLayoutParams();
        int rootHeight = fragment.getView().getHeight();
        topViewResize.addUpdateListener(new TopViewHeightUpdater(fragment, layoutParams, topViewHeight, rootHeight));
        animatorSet.play(topViewResize).after(cleanButtonMove);
        int firstViewHeight = fragment.firstView.getMeasuredHeight();
        int firstViewY = (int) ViewHelper.getY(fragment.firstView);
        ObjectAnimator firstViewMove = ObjectAnimator.ofFloat(fragment.firstView, "y", firstViewY, firstViewHeight + firstViewY);
        firstViewMove.setDuration(300L);
        firstViewMove.setStartDelay(20L);
        ObjectAnimator firstViewFade = ObjectAnimator.ofFloat(fragment.firstView, "alpha", 1.0F, 0.0F);
        firstViewFade.setDuration(300L);
        firstViewFade.setStartDelay(20L);
        firstViewMove.addListener(new ResetAnimListener(fragment));
        // Counts the total size down from its value in MB
        ValueAnimator sizeCountDown = ValueAnimator.ofInt((int) (fragment.totalSize / 1024L / 1024L), 0);
        sizeCountDown.addUpdateListener(new TotalSizeCountDown(fragment));
        sizeCountDown.setDuration(500L);
        sizeCountDown.setStartDelay(10L);
        animatorSet.play(firstViewMove).with(firstViewFade).after(sizeCountDown).after(topViewResize);
        int finishText1Y = (int) ViewHelper.getY(fragment.finishText1);
        // Each finish text rises by the first text's height plus 10 dp. finishText1 also starts 10
        // dp below its laid-out position.
        int offset = fragment.finishText1.getMeasuredHeight() + DisplayUtil.dipToPx(fragment.activity, 10);
        ObjectAnimator finishText1Move = ObjectAnimator.ofFloat(fragment.finishText1, "y",
                DisplayUtil.dipToPx(fragment.activity, 10) + finishText1Y, finishText1Y - offset);
        finishText1Move.setDuration(250L);
        // The three texts start 100, 350 and 600 ms after the first view finishes moving, giving a
        // staggered reveal.
        finishText1Move.setStartDelay(100L);
        ObjectAnimator finishText1Fade = ObjectAnimator.ofFloat(fragment.finishText1, "alpha", 0.0F, 1.0F);
        finishText1Fade.setDuration(250L);
        finishText1Fade.setStartDelay(100L);
        int finishText2Y = (int) ViewHelper.getY(fragment.finishText2);
        ObjectAnimator finishText2Move = ObjectAnimator.ofFloat(fragment.finishText2, "y", finishText2Y, finishText2Y - offset);
        finishText2Move.setDuration(250L);
        finishText2Move.setStartDelay(350L);
        ObjectAnimator finishText2Fade = ObjectAnimator.ofFloat(fragment.finishText2, "alpha", 0.0F, 1.0F);
        finishText2Fade.setDuration(250L);
        finishText2Fade.setStartDelay(350L);
        int finishText3Y = (int) ViewHelper.getY(fragment.finishText3);
        ObjectAnimator finishText3Move = ObjectAnimator.ofFloat(fragment.finishText3, "y", finishText3Y, finishText3Y - offset);
        finishText3Move.setDuration(250L);
        finishText3Move.setStartDelay(600L);
        ObjectAnimator finishText3Fade = ObjectAnimator.ofFloat(fragment.finishText3, "alpha", 0.0F, 1.0F);
        finishText3Fade.setDuration(250L);
        finishText3Fade.setStartDelay(600L);
        // Counts the cleaned size up in KB
        ValueAnimator cleanedCountUp = ValueAnimator.ofInt(0, (int) (cleanedSize / 1024L));
        cleanedCountUp.addUpdateListener(new CleanedSizeCountUp(fragment));
        cleanedCountUp.setDuration(250L);
        cleanedCountUp.setStartDelay(350L);
        animatorSet.play(finishText1Move).with(finishText1Fade).with(finishText2Move).with(finishText2Fade)
                .with(finishText3Move).with(finishText3Fade).with(cleanedCountUp).after(firstViewMove);
        int bottomMargin = ((LinearLayout.LayoutParams) fragment.okButton.getLayoutParams()).bottomMargin;
        ObjectAnimator okButtonMove = ObjectAnimator.ofFloat(fragment.okButton, "y",
                ViewHelper.getY(fragment.okButton),
                ViewHelper.getY(fragment.okButton) - fragment.okButton.getMeasuredHeight() - bottomMargin * 2);
        okButtonMove.setDuration(200L);
        okButtonMove.setStartDelay(10L);
        ObjectAnimator okButtonFade = ObjectAnimator.ofFloat(fragment.okButton, "alpha", 0.0F, 1.0F);
        okButtonFade.setDuration(200L);
        okButtonFade.setStartDelay(10L);
        animatorSet.play(okButtonMove).with(okButtonFade).after(finishText3Move);
        animatorSet.start();
    }

    @Override
    public final int getStatusBarColor() {
        return R.color.sd_clean_top_color;
    }

    /**
     * Adapter callback. It replaces the selected total outright and relabels the clean button with
     * the formatted size.
     */
    @Override
    public final void onSelectedSizeChanged(long selectedSize) {
        this.selectedSize = selectedSize;
        String string = this.activity.getString(R.string.one_key_clean_number, Formatter.formatFileSize(this.activity, this.selectedSize));
        this.cleanButton.setText(string);
    }

    /**
     * Adapter callback for a removed item. The total always shrinks by the item's size, but the
     * selected total only shrinks when the item was checked.
     */
    @Override
    public final void onItemRemoved(CheckableItem item) {
        this.totalSize -= item.getSize();
        showTotalSize();
        if (item.isChecked()) {
            this.selectedSize -= item.getSize();
            String string = this.activity.getString(R.string.one_key_clean_number, Formatter.formatFileSize(this.activity, this.selectedSize));
            this.cleanButton.setText(string);
        }
    }

    /**
     * A clean click locks the button and list, shows the cover and progress text, starts a 200 ms
     * progress timer and runs CleanTask in the background. The back and OK buttons finish the
     * activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_clean) {
            if (!this.cleaning) {
                this.cleaning = true;
                // Reports the clean click as an analytics event before any UI changes.
                com.umeng.analytics.MobclickAgent.onEvent(this.activity, "click_one_key_clean_sd");
                this.cleanButton.setEnabled(false);
                this.listView.setClickable(false);
                this.listView.setEnabled(false);
                // Kept in progressTask and progressTimer so onDestroy can cancel them.
                this.progressTask = new TextTimerTask(this);
                this.progressTimer = new Timer();
                this.progressTimer.scheduleAtFixedRate(this.progressTask, 0L, 200L);
                this.coverView.setVisibility(View.VISIBLE);
                this.progressText.setVisibility(View.VISIBLE);
                AppExecutor.runInBackground(new CleanTask(this));
            }
        } else if (id != R.id.tv_title_back) {
            if (id == R.id.btn_ok) {
                getActivity().finish();
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * The order of steps matters. checkable is set from the root check before the adapter is
     * built, and packageManager is assigned before ScanTask starts. The scan reads packageManager
     * from its first step.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.layout_storage_optimize, null);
        this.topView = inflate.findViewById(R.id.top_view);
        this.listView = (ListView) inflate.findViewById(R.id.listview);
        this.firstView = this.topView.findViewById(R.id.first_view);
        this.finishView = inflate.findViewById(R.id.finish_view);
        this.cleanButton = (Button) inflate.findViewById(R.id.btn_clean);
        this.okButton = (Button) inflate.findViewById(R.id.btn_ok);
        this.totalSizeText = (TextView) this.topView.findViewById(R.id.tv_first_1);
        this.firstSubText = (TextView) this.topView.findViewById(R.id.tv_first_2);
        this.finishText1 = (TextView) this.finishView.findViewById(R.id.tv_finish_1);
        this.finishText2 = (TextView) this.finishView.findViewById(R.id.tv_finish_2);
        this.finishText3 = (TextView) this.finishView.findViewById(R.id.tv_finish_3);
        this.progressText = (TextView) inflate.findViewById(R.id.tv_progress);
        this.coverView = inflate.findViewById(R.id.cover_back);
        this.totalStorage = StorageUtils.getTotalSize(this.activity);
        setClickListeners(inflate, this, R.id.tv_title_back, R.id.btn_clean, R.id.btn_ok);
        this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Root availability decides both whether items are checkable in the list and how caches
        // are cleaned.
        this.checkable = ShellExecutor.getInstance().isRootAvailable();
        // The list stays disabled while the scan runs. A clean click disables it again.
        this.listView.setEnabled(false);
        this.adapter = new StorageAdapter(this.activity, this.listView, this, this.appCacheGroup, this.apkGroup, this.trashGroup, this.logGroup);
        this.adapter.setCheckable(this.checkable);
        this.listView.setAdapter(this.adapter);
        this.activityManager = (ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE);
        this.packageManager = this.activity.getPackageManager();
        this.cleanButton.setVisibility(View.INVISIBLE);
        // Draws the initial totalSize of zero before any scan result arrives.
        showTotalSize();
        // Defers view positioning until the first layout pass, when measured heights are known.
        inflate.getViewTreeObserver().addOnGlobalLayoutListener(this);
        AppExecutor.runInBackground(new ScanTask(this));
        return inflate;
    }

    /**
     * Cancels the progress task and timer if either the scan or the clean step left them running.
     * It also unregisters the adapter from EventBus for PackageEvent.
     */
    @Override
    public void onDestroy() {
        if (this.progressTask != null) {
            this.progressTask.cancel();
            this.progressTimer.cancel();
            this.progressTask = null;
        }
        StorageAdapter adapter = this.adapter;
        EventBus.getDefault().unregister(adapter, PackageEvent.class);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Runs once, because the listener removes itself after the first layout.
     */
    @Override
    public void onGlobalLayout() {
        // Center the first view in the top view and move the finish view below the screen
        ViewHelper.setTranslationY(this.firstView, (this.topView.getMeasuredHeight() - this.firstView.getMeasuredHeight()) / 2);
        // Pushes the finish view down by the root's height, out of sight until the finish
        // animation brings its texts up.
        ViewHelper.setTranslationY(this.finishView, getView().getMeasuredHeight());
        getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    /**
     * Asks the adapter to reload its selection each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.adapter.reloadSelected();
    }
}
