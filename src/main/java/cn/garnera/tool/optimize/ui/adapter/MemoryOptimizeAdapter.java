/*
 * Lists running apps for memory cleanup, each row showing a name, a size formatted from
 * PathInfo.count, an icon and a check box. Rows leave the list in three ways. removeStoppedApp
 * drops selectedApp once it no longer appears among running processes, a PackageEvent of type
 * REMOVED drops an uninstalled package, and a TypedEvent of type ADDED drops a package added to
 * the whitelist. Each removal refreshes the list and tells removalListener through onItemStopped.
 * The constructor registers this adapter on the default EventBus and installs a ScrollListener on
 * the given ListView.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.edo.dol.R;
import cn.garnera.lib.image.IconUrlBuilder;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.util.DisplayUtil;
import cn.garnera.lib.util.ViewFinder;
import cn.garnera.tool.optimize.entity.PathInfo;
import cn.garnera.tool.optimize.event.EventType;
import cn.garnera.tool.optimize.event.PackageAction;
import cn.garnera.tool.optimize.event.PackageEvent;
import cn.garnera.tool.optimize.event.TypedEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 内存优化列表 Adapter
 *
 */
public final class MemoryOptimizeAdapter extends BaseAdapter {

    /** Context */
    Context context;

    private ListView listView;

    /** 正在运行的应用数据 */
    ArrayList<PathInfo> apps;

    /**
     * Screen width in pixels, read once; new rows slide in from this x offset.
     */
    private int screenWidth;

    /** 待检查是否已停止运行的应用 */
    PathInfo selectedApp;

    /**
     * Told through onItemStopped about each app removed from apps.
     */
    ListCallback removalListener;

    /** 是否播放条目进入动画 */
    boolean animateItems = true;

    /**
     * @param context Context
     * @param listView ListView
     * @param apps 应用数据
     * @param removalListener 应用移除通知
     */
    public MemoryOptimizeAdapter(Context context,
                                 ListView listView,
                                 ArrayList<PathInfo> apps,
                                 ListCallback removalListener) {
        this.context = context;
        this.listView = listView;
        this.apps = apps;

        screenWidth = DisplayUtil.getScreenSize(this.context).x;
        this.removalListener = removalListener;

        this.listView.setOnScrollListener(new ScrollListener(this));

        /** EventBus */
        de.greenrobot.event.EventBus.getDefault().register(this, TypedEvent.class, PackageEvent.class);
    }

    /** 关闭条目进入动画 */
    static void disableEntryAnimation(MemoryOptimizeAdapter adapter) {
        // Only views inflated afterwards skip the animation; animations already started are not
        // stopped.
        adapter.animateItems = false;
    }

    /**
     * 从正在运行中的应用数据中移除包名在应用列表中但不在运行中的应用
     */
    public final void removeStoppedApp() {
        // Does nothing without a pending selectedApp. Either way selectedApp is null afterwards,
        // so each selection is checked once.
        if (selectedApp != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();

            Set<String> appInRuns = new HashSet<String>();
            for (int i = 0; i < infos.size(); i++) {
                // Only the first package of each process is recorded, and selectedApp.path is
                // compared against these as a package name.
                appInRuns.add(infos.get(i).pkgList[0]);
            }

            if (!appInRuns.contains(selectedApp.path)) {
                apps.remove(selectedApp);

                // The listener receives selectedApp before it is cleared below.
                removalListener.onItemStopped(selectedApp);

                notifyDataSetChanged();
            }

            selectedApp = null;
        }
    }

    @Override
    public final int getCount() {
        return apps.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if (convertView == null) {
            view = View.inflate(context, R.layout.lvi_mem_optimize, null);

            // The animation runs only when a row is inflated, not when a recycled view is rebound,
            // so scrolling back does not replay it.
            if (animateItems) {
                com.nineoldandroids.view.ViewHelper.setAlpha(view, 0.0F);

                // The row slides in from one screen width to the right while fading from
                // transparent to opaque.
                com.nineoldandroids.animation.ObjectAnimator x = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "translationX", screenWidth, 0.0F);
                com.nineoldandroids.animation.ObjectAnimator alpha = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F);

                com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
                animatorSet.playTogether(x, alpha);

                // 按位置错开各条目的动画开始时间
                animatorSet.setStartDelay(position * 50);
                // For example, position 4 waits 200 ms, then moves and fades over 400 ms.
                animatorSet.setDuration(400L);

                animatorSet.start();
            }
        } else {
            view = convertView;
        }

        View child = ((ViewGroup) view).getChildAt(0);
        // Both margins are reset on every bind because recycled rows carry their old margins. With
        // a single row, position 0 takes the first branch, so it gets only the top margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
        // 首项留顶部间距，末项留底部间距
        if (position == 0) {
            layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.lvi_padding);
            layoutParams.bottomMargin = 0;
        } else if (position == getCount() - 1) {
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.lvi_padding);
        } else {
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
        }

        child.setLayoutParams(layoutParams);

        ImageView iconView = (ImageView) ViewFinder.findView(view, R.id.iv_icon);
        TextView nameView = (TextView) ViewFinder.findView(view, R.id.tv_main);
        TextView sizeView = (TextView) ViewFinder.findView(view, R.id.tv_sub);
        CheckBox checkBox = (CheckBox) ViewFinder.findView(view, R.id.cb_select);

        PathInfo app = apps.get(position);

        nameView.setText(app.name);
        // app.count is formatted as a byte size.
        sizeView.setText(Formatter.formatShortFileSize(context, app.count));

        int iconSize = context.getResources().getDimensionPixelOffset(R.dimen.lvi_icon_size);
        iconView.setImageResource(R.drawable.ic_app_def);
        // The placeholder is set before display, so a recycled row starts from the default icon.
        ImageLoader.display(IconUrlBuilder.build(app.path, 2, iconSize, iconSize), iconView);

        checkBox.setChecked(app.selected);
        // Listeners are replaced on every bind, so they refer to the app now at this position.
        checkBox.setOnClickListener(new ToggleListener(this, app));
        view.setOnClickListener(new ItemClickListener(this, app));

        return view;
    }

    /**
     * 应用包事件，在主线程回调
     */
    public void onEventMainThread(PackageEvent event) {
        int type = event.getType();
        PackageInfo pi = event.getPackageInfo();

        // Other package actions are ignored.
        if (type == PackageAction.REMOVED) {
            removeApp(pi.packageName);
        }
    }

    /**
     * 白名单事件，在主线程回调：加入白名单的应用移出列表
     */
    public void onEventMainThread(TypedEvent event) {
        if (event.getType() == EventType.ADDED) {
            removeApp(event.getEntity().path);
        }
    }

    /**
     * Removes the first app whose path equals packageName, refreshes the list and notifies
     * removalListener; with no match, nothing changes.
     */
    private void removeApp(String packageName) {
        for (PathInfo path : apps) {
            if (path.path.equals(packageName)) {
                apps.remove(path);
                notifyDataSetChanged();

                // 通知外部该应用已移除
                removalListener.onItemStopped(path);
                // The loop must end right after removing, because advancing the for-each iterator
                // over a modified ArrayList throws ConcurrentModificationException.
                break;
            }
        }
    }
}
