/*
 * Runs the storage scan on a background thread, started from StorageCleanFragment.onCreateView. It
 * calls the fragment's static scan methods one after another. Each of those methods adds to the
 * fragment's totalSize and selectedSize and posts its own group to the UI thread. This runnable
 * keeps the returned groups and hands all four to one CacheUpdateTask at the end. The three path
 * lists filled by the directory walk are only read by later stages, after the walk has returned.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.os.Environment;

import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.tool.optimize.entity.ApkGroup;
import cn.garnera.tool.optimize.entity.CacheGroup;
import cn.garnera.tool.optimize.entity.LogGroup;
import cn.garnera.tool.optimize.entity.TrashGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;

/**
 * Scans in a fixed order: app caches first. Then one walk gathers APK, empty-directory and
 * thumbnail paths, and those three groups are built in turn, with 500 ms pauses between stages.
 * The activity is checked after every stage. Any early exit posts nothing and leaves progressTask
 * and progressTimer for onDestroy to cancel.
 */
final class ScanTask implements Runnable {
    /**
     * Shared with the UI thread: this task writes progressTask, progressTimer, statusText and the
     * size totals on the fragment, and reads packageManager from it.
     */
    final StorageCleanFragment fragment;

    ScanTask(StorageCleanFragment storageCleanFragment) {
        this.fragment = storageCleanFragment;
    }

    @Override
    public final void run() {
        // The timer starts before any scanning, with no initial delay, so progress ticks begin at
        // once. It is stored on the fragment so that onDestroy can cancel it when an activity
        // check below ends the scan early.
        this.fragment.progressTimer = new Timer();
        this.fragment.progressTask = new TextTimerTask(this.fragment);
        this.fragment.progressTimer.scheduleAtFixedRate(this.fragment.progressTask, 0L, 200L);
        // If the activity goes away during this loop, scanAppCaches returns a partial group
        // without posting it, and the check that follows then stops the whole scan.
        CacheGroup cacheGroup = StorageCleanFragment.scanAppCaches(this.fragment);
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            // Runs after scanAppCaches sorted with ItemSizeComparator, so this size order is
            // final.
            Collections.sort(cacheGroup.items, new CacheSizeComparator(this));
            if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
                // One recursive walk from the storage root fills all three lists, so the tree is
                // read only once for the APK, empty-directory and thumbnail stages.
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                ArrayList<String> apkPaths = new ArrayList<>();
                ArrayList<String> emptyDirPaths = new ArrayList<>();
                ArrayList<String> thumbnailPaths = new ArrayList<>();
                StorageCleanFragment.scanDirectory(this.fragment, externalStorageDirectory, apkPaths, emptyDirPaths, thumbnailPaths);
                if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
                    try {
                        // An interrupt only prints its stack trace, and the scan goes on to the
                        // next stage.
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
                        ApkGroup apkGroup = StorageCleanFragment.scanApkFiles(this.fragment, apkPaths);
                        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
                            Collections.sort(apkGroup.items, new ApkSizeComparator(this));
                            try {
                                Thread.sleep(500L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // No activity check follows this pause. scanEmptyDirs checks the
                            // activity before each path and breaks out of its loop, still posting
                            // and returning what it has built.
                            TrashGroup trashGroup = StorageCleanFragment.scanEmptyDirs(this.fragment, emptyDirPaths);
                            if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
                                try {
                                    Thread.sleep(500L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                LogGroup logGroup = StorageCleanFragment.scanThumbnails(this.fragment, thumbnailPaths);
                                if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
                                    try {
                                        Thread.sleep(500L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
                                        // Cancelled only when every stage finished. The UI then
                                        // receives all four groups in one CacheUpdateTask.
                                        this.fragment.progressTask.cancel();
                                        this.fragment.progressTimer.cancel();
                                        // progressTimer is left set. onDestroy tests only
                                        // progressTask, so clearing it keeps onDestroy from
                                        // cancelling a second time.
                                        this.fragment.progressTask = null;
                                        // Reached only when every check has passed, so the UI
                                        // receives the full result in one post.
                                        AppExecutor.runOnUiThread(new CacheUpdateTask(this, cacheGroup, apkGroup, trashGroup, logGroup));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
