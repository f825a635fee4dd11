/*
 * Feeds a ListView with four collapsible groups of cleanable storage: app caches, APK files, empty
 * folders and thumbnails. Each group is a header row followed, when the group is expanded, by its
 * child rows. getCount and resolveRow apply the same span rules to turn a flat list position into
 * a group index (flag 0–3) and an offset within that group, and getItemViewType and getView
 * dispatch on that pair. Cache and APK groups get one row per item, while the empty-folder and
 * thumbnail groups fold all their items into a single summary row. A PackageEvent subscription
 * refreshes the install status of APK entries.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.edo.dol.R;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.image.IconUrlBuilder;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.util.DisplayUtil;
import cn.garnera.lib.util.LogUtil;
import cn.garnera.lib.util.ViewFinder;
import cn.garnera.tool.optimize.entity.ApkGroup;
import cn.garnera.tool.optimize.entity.ApkItem;
import cn.garnera.tool.optimize.entity.ApkStatus;
import cn.garnera.tool.optimize.entity.CacheGroup;
import cn.garnera.tool.optimize.entity.CacheItem;
import cn.garnera.tool.optimize.entity.LogGroup;
import cn.garnera.tool.optimize.entity.LogItem;
import cn.garnera.tool.optimize.entity.TrashGroup;
import cn.garnera.tool.optimize.entity.TrashItem;
import cn.garnera.tool.optimize.event.PackageAction;
import cn.garnera.tool.optimize.event.PackageEvent;
import cn.garnera.tool.optimize.ui.widget.SelectableAdapter;

/**
 * 存储清理列表适配器
 */

public final class StorageAdapter extends BaseAdapter implements SelectableAdapter {

    /**
     * The list this adapter serves; the constructor installs its scroll listener on it.
     */
    private ListView mListView;

    /**
     * When true, getView plays the slide-and-fade entry animation on every row it binds;
     * enableEntryAnimation sets it and disableEntryAnimation clears it.
     */
    boolean mAnimateIn = false;

    /**
     * Switches header rows from the progress display to the size-and-checkbox display; within this
     * class it is only ever set to true.
     */
    private boolean mScanFinished = false;

    /**
     * Screen width in pixels, read once in the constructor and used as the starting x offset of
     * the entry animation.
     */
    private int mScreenWidth;

    /**
     * Whether cache item rows show their checkbox; in this adapter only the cache item branch of
     * getView reads it.
     */
    boolean mCheckable;

    Context mContext;
    CacheGroup mCacheGroup;  /*缓存文件组*/
    ApkGroup mPkgGroup;  /*apk*/
    TrashGroup mEmptyFolderGroup;  /*空文件夹组*/
    LogGroup mThumbGroup;  /*缩略图组*/
    /**
     * Entry matched against incoming package events; onEventMainThread clears it after handling an
     * added or replaced event for its package.
     */
    ApkItem mPendingPkgEntry;
    /**
     * When non-null, reloadSelected schedules a SizeComputeTask; otherwise reloadSelected does
     * nothing.
     */
    CacheItem mSelectedItem;
    StorageSelectionListener mSizeListener; /*各组已选大小汇总回调*/

    /**
     * The four groups are kept as references, so changes made to them elsewhere show up in
     * getCount and getView the next time the list rebinds.
     */
    public StorageAdapter(Context context, ListView listView, StorageSelectionListener sizeListener,
                          CacheGroup cacheGroup, ApkGroup pkgGroup, TrashGroup emptyFolderGroup,
                          LogGroup thumbGroup) {
        mContext = context;
        mListView = listView;
        mSizeListener = sizeListener;
        mCacheGroup = cacheGroup;
        mPkgGroup = pkgGroup;
        mEmptyFolderGroup = emptyFolderGroup;
        mThumbGroup = thumbGroup;
        mScreenWidth = DisplayUtil.getScreenSize(mContext).x;

        mListView.setOnScrollListener(new ScrollStateListener(this));

        //订阅 PackageEvent
        de.greenrobot.event.EventBus.getDefault().register(this, PackageEvent.class);
    }

    /**
     * 关闭列表项进入动画
     */
    static boolean disableEntryAnimation(StorageAdapter adapter) {
        // Only the flag is cleared: animations already started keep running, and rows bound
        // afterwards appear without animation. The return value is always false.
        adapter.mAnimateIn = false;
        return false;
    }

    /**
     * Walks the groups in display order, subtracting each group's span (header plus children when
     * expanded, header alone when collapsed) until the position falls inside one. count is the
     * offset within that group, where 0 is the header, flag is the group index, and size keeps the
     * original position; null means the position is past the last row. Example: cache expanded
     * with 3 items, APK collapsed, empty folders expanded with 2 items, thumbnails collapsed gives
     * 8 rows. Position 6 becomes 2 after the cache span of 4, then 1 after the APK header, giving
     * count 1, flag 2: the empty-folder summary row.
     */
    private ItemCounters resolveRow(int row) {
        ItemCounters result = new ItemCounters();
        result.size = row;
        if (mCacheGroup.expanded) {
            if (row < mCacheGroup.items.size() + 1) {
                result.count = row;
                result.flag = 0;
                return result;
            } else {
                row -= mCacheGroup.items.size() + 1;
            }
        } else if (row > 0) {
            row--;
        } else {
            result.count = row;
            result.flag = 0;
            return result;
        }

        if (mPkgGroup.expanded) {
            if (row < mPkgGroup.items.size() + 1) {
                result.count = row;
                result.flag = 1;
                return result;
            } else {
                row -= mPkgGroup.items.size() + 1;
            }
        } else if (row > 0) {
            row--;
        } else {
            result.count = row;
            result.flag = 1;
            return result;
        }

        if (mEmptyFolderGroup.expanded) {
            // The empty-folder group spans at most one child row however many items it holds,
            // matching the single summary row getView draws and the span getCount adds.
            int size = mEmptyFolderGroup.items.size() > 0 ? 1 : 0;
            if (row < size + 1) {
                result.count = row;
                result.flag = 2;
                return result;
            } else {
                row -= (mEmptyFolderGroup.items.size() > 0 ? 1 : 0) + 1;
            }
        } else if (row > 0) {
            row--;
        } else {
            result.count = row;
            result.flag = 2;
            return result;
        }

        // Last group: a position beyond its span is not subtracted further and drops through to
        // the null return.
        if (mThumbGroup.expanded) {
            if (row < (mThumbGroup.items.size() > 0 ? 1 : 0) + 1) {
                result.count = row;
                result.flag = 3;
                return result;
            }
        } else if (row <= 0) {
            result.count = row;
            result.flag = 3;
            return result;
        }

        return null;
    }

    /**
     * 汇总各组已选大小并回调
     */
    static void notifyCheckedSize(StorageAdapter adapter) {
        // With no listener nothing is summed. The total uses the four checkedSize fields as they
        // stand, so each group's checkedSize must already be current when this is called.
        if (adapter.mSizeListener != null) {
            long total = adapter.mCacheGroup.checkedSize + adapter.mPkgGroup.checkedSize
                    + adapter.mEmptyFolderGroup.checkedSize + adapter.mThumbGroup.checkedSize;
            adapter.mSizeListener.onSelectedSizeChanged(total);
        }
    }

    /**
     * One-way switch; headers change their look only once the list rebinds them, for example after
     * notifyDataSetChanged.
     */
    public void markScanFinished() {
        mScanFinished = true;
    }

    /**
     * Affects cache item rows only, and only as they are next bound.
     */
    public void setCheckable(boolean checkable) {
        mCheckable = checkable;
    }

    @Override
    public boolean isSelectable(int viewType) {
        // View type 0 is every group header, so each header row is pinned.
        return viewType == 0;
    }

    public void reloadSelected() {
        if (mSelectedItem != null) {
            // The size work runs through AppExecutor rather than on the calling thread.
            AppExecutor.execute(new SizeComputeTask(this));
        }
    }

    /**
     * Rows bound from now on animate in until disableEntryAnimation is called.
     */
    public void enableEntryAnimation() {
        mAnimateIn = true;
    }

    @Override
    public int getCount() {
        // Must add up the same spans that resolveRow subtracts, or the last positions would
        // resolve to null; for the example in resolveRow the total is 4 + 1 + 2 + 1 = 8.
        int count = 0;
        if (mCacheGroup.expanded) {
            count += mCacheGroup.items.size() + 1;
        } else {
            count++;
        }

        if (mPkgGroup.expanded) {
            count += mPkgGroup.items.size() + 1;
        } else {
            count++;
        }

        if (mEmptyFolderGroup.expanded) {
            count += (1 + (mEmptyFolderGroup.items.size() > 0 ? 1 : 0));
        } else {
            count++;
        }

        if (mThumbGroup.expanded) {
            count += 1 + (mThumbGroup.items.size() > 0 ? 1 : 0);
        } else {
            count++;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // No backing object per row; getView finds its data through resolveRow instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // One header type plus one child type per group; getItemViewType must stay within 0 to 4.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        ItemCounters countParams = resolveRow(position);

        if(countParams == null) {
            LogUtil.log("StorageAdapter", String.valueOf(position));
        }

        // Headers of all four groups share type 0, so a header view can be recycled for any group;
        // child rows map flag 0–3 to types 1–4.
        if (countParams.count == 0) {
            return 0;
        } else if (countParams.flag == 0) {
            return 1;
        } else if (countParams.flag == 1) {
            return 2;
        } else if (countParams.flag == 2) {
            return 3;
        } else if (countParams.flag == 3) {
            return 4;
        }

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Default only; each header branch overwrites it with that group's enabled flag, and child
        // rows never read it.
        boolean progress = true;
        ItemCounters countParams = resolveRow(position);
        if (countParams.count == 0) {
            // ListView recycles views by view type, so a non-null convertView already has the
            // layout this branch expects.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.lvi_storage_header, null);
            }

            // Margins are set on every bind, with the padding dimension on top and none below, so
            // a recycled header always ends up with the same spacing.
            ViewGroup layout = (ViewGroup) convertView;
            View content = layout.getChildAt(0);
            LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) content.getLayoutParams();
            contentLp.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.lvi_padding);
            contentLp.bottomMargin = 0;
            content.setLayoutParams(contentLp);

            ImageView icon = (ImageView) ViewFinder.findView(convertView, R.id.iv_icon);
            TextView title = (TextView) ViewFinder.findView(convertView, R.id.tv_main);
            TextView subtitle = (TextView) ViewFinder.findView(convertView, R.id.tv_sub);
            CheckBox checkBox = (CheckBox) ViewFinder.findView(convertView, R.id.cb_select);
            ProgressBar progressBar = (ProgressBar) ViewFinder.findView(convertView, R.id.progressbar);
            ImageView scanFinish = (ImageView) ViewFinder.findView(convertView, R.id.iv_scan_finish);

            if (countParams.flag == 0) {
                // Checked only when every item is selected; an empty group compares 0 with 0 and
                // so shows checked.
                checkBox.setChecked(mCacheGroup.checkedCount == mCacheGroup.items.size());
                title.setText(R.string.app_cache);
                convertView.setOnClickListener(new ToggleFlagClickListener(this, mCacheGroup));
                icon.setImageResource(R.drawable.ic_clean_app_cache);
                subtitle.setText(Formatter.formatFileSize(mContext, mCacheGroup.totalSize));
                checkBox.setOnClickListener(new ToggleItemClickListener(this, mCacheGroup));
                progress = mCacheGroup.enabled;
            } else if (countParams.flag == 1) {
                title.setText(R.string.apk_package);
                convertView.setOnClickListener(new ToggleFlagClickListener(this, mPkgGroup));
                icon.setImageResource(R.drawable.ic_clean_app_pkg);
                subtitle.setText(Formatter.formatFileSize(mContext, mPkgGroup.totalSize));
                checkBox.setChecked(mPkgGroup.checkedCount == mPkgGroup.items.size());
                checkBox.setOnClickListener(new ToggleItemClickListener(this, mPkgGroup));
                progress = mPkgGroup.enabled;
            } else if (countParams.flag == 2) {
                title.setText(R.string.empty_folder);
                convertView.setOnClickListener(new ToggleFlagClickListener(this, mEmptyFolderGroup));
                icon.setImageResource(R.drawable.ic_clean_empty_folder);
                subtitle.setText(Formatter.formatFileSize(mContext, mEmptyFolderGroup.totalSize));
                checkBox.setChecked(mEmptyFolderGroup.checkedCount == mEmptyFolderGroup.items.size());
                checkBox.setOnClickListener(new ToggleItemClickListener(this, mEmptyFolderGroup));
                progress = mEmptyFolderGroup.enabled;
            } else if (countParams.flag == 3) {
                title.setText(R.string.thumb_image);

                convertView.setOnClickListener(new ToggleFlagClickListener(this, mThumbGroup));

                icon.setImageResource(R.drawable.ic_clean_thumb);

                subtitle.setText(Formatter.formatFileSize(mContext, mThumbGroup.totalSize));

                checkBox.setChecked(mThumbGroup.checkedCount == mThumbGroup.items.size());
                checkBox.setOnClickListener(new ToggleItemClickListener(this, mThumbGroup));

                progress = mThumbGroup.enabled;
            }

            // After markScanFinished every header shows its checkbox and size. Before that the
            // checkbox stays hidden, and the group's enabled flag chooses between the progress bar
            // and the size with the finish icon.
            if (mScanFinished) {
                checkBox.setVisibility(View.VISIBLE);
                subtitle.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                scanFinish.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.GONE);
                if (progress) {
                    subtitle.setVisibility(View.GONE);
                    scanFinish.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    subtitle.setVisibility(View.VISIBLE);
                    scanFinish.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        } else if (countParams.flag == 0) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.lvi_storage_item, null);
            }

            ImageView icon = (ImageView) ViewFinder.findView(convertView, R.id.iv_icon);
            TextView title = (TextView) ViewFinder.findView(convertView, R.id.tv_main);
            TextView subtitle = (TextView) ViewFinder.findView(convertView, R.id.tv_sub);
            CheckBox checkBox = (CheckBox) ViewFinder.findView(convertView, R.id.cb_select);

            // With the checkbox gone, the size text gets a 12 dp right margin so it does not touch
            // the row edge.
            if (mCheckable) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                LinearLayout.LayoutParams subtitleLp = (LinearLayout.LayoutParams) subtitle.getLayoutParams();
                subtitleLp.rightMargin = DisplayUtil.dipToPx(mContext, 12);
                subtitle.setLayoutParams(subtitleLp);

                checkBox.setVisibility(View.GONE);
            }

            // count 0 is the header, so child row n shows item n - 1.
            CacheItem cacheItem = mCacheGroup.items.get(countParams.count - 1);

            checkBox.setChecked(cacheItem.checked);

            int iconSize = DisplayUtil.dipToPx(mContext, 48);

            // The default icon is set first so a recycled row does not keep the previous app's
            // icon while this package's icon is loaded.
            icon.setImageResource(R.drawable.ic_app_def);
            ImageLoader.display(IconUrlBuilder.build(cacheItem.packageName, 2, iconSize, iconSize),
                    icon);

            title.setText(cacheItem.name);
            subtitle.setText(Formatter.formatFileSize(mContext, cacheItem.size));

            checkBox.setOnClickListener(new ToggleItemFlagClickListener(this,
                    mCacheGroup, cacheItem));

            convertView.setOnClickListener(new AppDetailClickListener(this, cacheItem));
        } else if (countParams.flag == 1) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.lvi_storage_sd_app_item, null);
            }

            ImageView icon = (ImageView) ViewFinder.findView(convertView, R.id.iv_icon);
            TextView title = (TextView) ViewFinder.findView(convertView, R.id.tv_main);
            TextView size = (TextView) ViewFinder.findView(convertView, R.id.tv_sub);
            TextView status = (TextView) ViewFinder.findView(convertView, R.id.tv_third);
            CheckBox checkBox = (CheckBox) ViewFinder.findView(convertView, R.id.cb_select);

            // Same n - 1 indexing as the cache rows, here into the APK group's items.
            ApkItem apkItem = mPkgGroup.items.get(countParams.count - 1);

            int iconSize = DisplayUtil.dipToPx(mContext, 48);

            icon.setImageResource(R.drawable.ic_app_def);
            // Damaged APKs keep the default icon; no icon load is attempted for them.
            if (apkItem.status != ApkStatus.DAMAGED) {
                ImageLoader.display(IconUrlBuilder.build(apkItem.path,
                        3, iconSize, iconSize), icon);
            }

            title.setText(apkItem.appName);
            size.setText(Formatter.formatFileSize(mContext, apkItem.size));

            checkBox.setChecked(apkItem.checked);

            // The status label is a localized prefix followed by the version name, except for
            // DAMAGED or any other status, which shows the damaged text with no version.
            if (apkItem.status == ApkStatus.INSTALLED) {
                status.setText(mContext.getString(R.string.has_installed_1) + apkItem.versionName);
            } else if (apkItem.status == ApkStatus.NOT_INSTALLED) {
                status.setText(mContext.getString(R.string.not_installed_1) + apkItem.versionName);
            } else if (apkItem.status == ApkStatus.NEW_VERSION) {
                status.setText(mContext.getString(R.string.new_version_1) + apkItem.versionName);
            } else if (apkItem.status == ApkStatus.OLD_VERSION) {
                status.setText(mContext.getString(R.string.old_version_1) + apkItem.versionName);
            } else {
                status.setText(mContext.getString(R.string.has_damaged_1));
            }

            checkBox.setOnClickListener(new ToggleItemFlagClickListener(this,
                    mPkgGroup, apkItem));

            convertView.setOnClickListener(new ItemDetailClickListener(this, apkItem));
        } else if (countParams.flag == 2) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.lvi_storage_empty_folder, null);
            }

            /*图标*/
            ViewFinder.findView(convertView, R.id.iv_icon);

            HorizontalScrollView hsv = (HorizontalScrollView) ViewFinder.findView(convertView, R.id.hsv);

            TextView title = (TextView) ViewFinder.findView(convertView, R.id.tv_main);
            TextView status = (TextView) ViewFinder.findView(convertView, R.id.tv_sub);
            ViewFinder.findView(convertView, R.id.tv_third);

            CheckBox checkBox = (CheckBox) ViewFinder.findView(convertView, R.id.cb_select);

            // resolveRow gives count 1 at most for this group, so this is always the first folder,
            // and the checkbox mirrors that first item's checked flag.
            TrashItem firstFolder = mEmptyFolderGroup.items.get(countParams.count - 1);

            title.setText(R.string.no_use_empty_folder);

            // Shows how many empty folders the group holds, not a byte size.
            status.setText("" + mEmptyFolderGroup.items.size());


            checkBox.setChecked(firstFolder.checked);

            checkBox.setOnClickListener(new ToggleAllClickListener(this));

            title.requestLayout();

            // A recycled row may have been scrolled sideways, so the scroll position is reset to
            // the start on each bind.
            hsv.scrollTo(0, 0);
        } else if (countParams.flag == 3) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.lvi_storage_thumb_item, null);
            }

            ImageView icon = (ImageView) ViewFinder.findView(convertView, R.id.iv_icon);
            TextView title = (TextView) ViewFinder.findView(convertView, R.id.tv_main);
            TextView status = (TextView) ViewFinder.findView(convertView, R.id.tv_sub);
            ViewFinder.findView(convertView, R.id.tv_third);
            CheckBox checkBox = (CheckBox) ViewFinder.findView(convertView, R.id.cb_select);

            HorizontalScrollView hsv = (HorizontalScrollView) ViewFinder.findView(convertView, R.id.hsv);


            icon.setImageResource(R.drawable.ic_clean_thumb);

            // As with empty folders, this summary row always reads the first thumbnail, and the
            // text beside it is the item count.
            LogItem firstThumb = mThumbGroup.items.get(countParams.count - 1);

            title.setText(R.string.can_clean_thumb);

            status.setText(mThumbGroup.items.size() + "");

            checkBox.setChecked(firstThumb.checked);

            title.requestLayout();

            hsv.scrollTo(0, 0);

            checkBox.setOnClickListener(new ToggleAllRefreshClickListener(this));

        }

        // Each row slides in from one screen width to the right while its alpha goes from 0 to 1.
        // Alpha is zeroed before start so the row is not drawn fully visible during its start
        // delay.
        if (mAnimateIn) {
            // 从右侧滑入并淡入，按位置依次延迟
            com.nineoldandroids.view.ViewHelper.setAlpha(convertView, 0.0F);

            com.nineoldandroids.animation.ObjectAnimator translationX = com.nineoldandroids.animation.ObjectAnimator.ofFloat(convertView, "translationX",
                    mScreenWidth, 0.0F);

            com.nineoldandroids.animation.ObjectAnimator alpha = com.nineoldandroids.animation.ObjectAnimator.ofFloat(convertView, "alpha", 0.0F, 1.0F);

            com.nineoldandroids.animation.AnimatorSet animSet = new com.nineoldandroids.animation.AnimatorSet();
            animSet.playTogether(translationX, alpha);
            // Stagger of 50 ms per position: row 4 starts 200 ms after row 0, and each row's
            // animation then runs for 300 ms.
            animSet.setStartDelay(position * 50);
            animSet.setDuration(300L);

            animSet.start();
        }

        return convertView;
    }

    /**
     * Only ADDED and REPLACED events are handled, and only for the package held in
     * mPendingPkgEntry; with none pending, nothing changes.
     */
    public void onEventMainThread(PackageEvent event) {
        // Only events for the pending entry are acted on; an event for another package returns
        // early and leaves mPendingPkgEntry in place for a later event.
        int action = event.getType();
        PackageInfo packageInfo = event.getPackageInfo();
        if (action == PackageAction.ADDED
                || action == PackageAction.REPLACED) {
            if (mPendingPkgEntry == null || !packageInfo.packageName.equals(mPendingPkgEntry.packageName)) {
                return;
            }

            boolean result = false;

            //更新版本信息
            if (packageInfo.versionCode == mPendingPkgEntry.versionCode) {
                // Statuses are refreshed only when the installed versionCode equals the pending
                // entry's; otherwise nothing changes, but the pending entry is still cleared
                // below.
                for (int i = 0;
                     i < mPkgGroup.items.size();
                     i++) {
                    ApkItem entry = mPkgGroup.items.get(i);
                    if (packageInfo.packageName.equals(entry.packageName)) {
                        // For every entry with the same package: if versionCode is above the
                        // installed versionCode the entry becomes NEW_VERSION, if equal INSTALLED,
                        // if below OLD_VERSION. An entry already in the target status is left
                        // alone.
                        if (packageInfo.versionCode < entry.versionCode
                                && entry.status != ApkStatus.NEW_VERSION) {
                            entry.status = ApkStatus.NEW_VERSION;
                            result = true;
                        } else if (packageInfo.versionCode == entry.versionCode
                                && entry.status != ApkStatus.INSTALLED) {
                            entry.status = ApkStatus.INSTALLED;
                            result = true;
                        } else if (packageInfo.versionCode > entry.versionCode
                                && entry.status != ApkStatus.OLD_VERSION) {
                            entry.status = ApkStatus.OLD_VERSION;
                            result = true;
                        }
                    }
                }
            }

            // The list is redrawn only if at least one entry's status actually changed.
            if (result) {
                notifyDataSetChanged();
            }

            // Cleared after any handled ADDED or REPLACED event for the pending package, even when
            // no status changed, so each pending entry is matched at most once.
            mPendingPkgEntry = null;
        }
    }
}
