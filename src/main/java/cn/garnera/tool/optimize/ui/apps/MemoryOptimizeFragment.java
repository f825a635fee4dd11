/*
 * Memory optimize screen. It lists running user apps with their memory, lets the user change which
 * are selected, kills the selected ones and plays a chained animation from the list to a finish
 * summary. onCreateView starts ProcessLoadTask in the background, which adds to freedBytes and
 * refreshes the big number through UpdateMemoryTask. ShowResultTask then fills cleanableApps and
 * shows the clean button. The adapter reports changes back through onItemStopped and
 * onDataChanged. onGlobalLayout places the first and finish views once. runCleanAnimation reads
 * measured sizes and positions, so it depends on layout having happened. Most fields are
 * package-private so those helper tasks and listeners can reach them.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import cn.garnera.tool.optimize.entity.PathInfo;
import cn.garnera.tool.optimize.event.PackageEvent;
import cn.garnera.tool.optimize.event.TypedEvent;
import cn.garnera.tool.optimize.ui.activity.HostActivity;
import cn.garnera.tool.optimize.ui.adapter.ListCallback;
import cn.garnera.tool.optimize.ui.adapter.MemoryOptimizeAdapter;
import cn.garnera.tool.optimize.cache.CleanManager;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 内存优化
 */
public class MemoryOptimizeFragment extends BaseFragment implements
        View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, ListCallback {

    View topView, finishView;
    ListView listView;
    Button cleanButton;
    private Button okButton;
    private View firstView;
    private TextView firstSizeText, firstSubText;
    TextView finishText1, finishText2, finishText3;
    PackageManager packageManager;
    ActivityManager activityManager;
    MemoryOptimizeAdapter adapter;
    /**
     * Shared with the adapter, which gets this same list in its constructor. It is filled on the
     * UI thread by ShowResultTask.
     */
    ArrayList<PathInfo> cleanableApps = new ArrayList<PathInfo>();
    /**
     * Number of selected apps, shown in the clean button text.
     */
    Integer selectedCount = 0;
    private long totalMemory;
    /**
     * Bytes of all loaded apps, not only the selected ones. ProcessLoadTask adds to it on a
     * background thread, and onItemStopped subtracts from it.
     */
    Long freedBytes = 0l;
    /**
     * Set by the first clean button press and never cleared here, so the button starts the
     * animation at most once per fragment.
     */
    private boolean cleaning = false;

    void showMemorySize(final long bytes) {
        // Whole megabytes by integer division. Example: 157286400 bytes gives 150, shown as
        // "150MB".
        final long count = bytes / 1024l / 1024l;
        final String memory = count + "MB";
        Spannable spanText = new SpannableString(memory);
        // The digits, everything except the trailing "MB", are sized at 60dp. Example: in "150MB",
        // characters 0 to 3 get 60dp and 3 to 5 get 30dp.
        spanText.setSpan(new AbsoluteSizeSpan(DisplayUtil.dipToPx(activity, 60)),
                0, memory.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new AbsoluteSizeSpan(DisplayUtil.dipToPx(activity, 30)),
                memory.length() - 2, memory.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstSizeText.setText(spanText);
    }

    /**
     * Kills every selected package and adds up their counts for the summary text. It then builds
     * one AnimatorSet: rows slide out, the button drops, the top view grows, the first view
     * leaves, the finish texts rise and the OK button appears.
     */
    final void runCleanAnimation() {
        // Disabled first so the clean cannot be started again while the animation runs.
        cleanButton.setEnabled(false);
        long cleanedBytes = 0l;
        for (int i = 0; i < cleanableApps.size(); i++) {
            final PathInfo pathInfo = cleanableApps.get(i);
            if (pathInfo.selected) {
                // Only selected apps count toward the amount shown as cleaned.
                cleanedBytes += pathInfo.count;
                activityManager.killBackgroundProcesses(pathInfo.path);
            }
        }
        finishText3.setText(activity.getString(R.string.this_time_clean_n_mem,
                (cleanedBytes / 1024l / 1024l) + "MB"));
        // 一键加速按钮消失
        AnimatorSet animSet = new AnimatorSet();
        {
            // The button moves down by its own measured height while fading to transparent.
            float[] yFloat = {ViewHelper.getY(cleanButton),
                    ViewHelper.getY(cleanButton) + cleanButton.getMeasuredHeight()};
            ObjectAnimator btnYAnim = ObjectAnimator.ofFloat(cleanButton, "y", yFloat);
            btnYAnim.setDuration(200l).setStartDelay(20l);
            ObjectAnimator btnAlphaAnim = ObjectAnimator.ofFloat(cleanButton, "alpha",
                    1f, 0f);
            btnAlphaAnim.setDuration(200l).setStartDelay(20l);
            animSet.play(btnYAnim).with(btnAlphaAnim);

            // 列表向左侧移出
            final Point displayPoint = DisplayUtil.getScreenSize(activity);
            // A ListView has child views only for visible rows, so only those are animated. The
            // child index is the position minus the first visible position.
            int firstPosition = listView.getFirstVisiblePosition();
            int lastPosition = listView.getLastVisiblePosition();
            for (int i = firstPosition; i <= lastPosition; i++) {
                final View view = listView.getChildAt(i - firstPosition);
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(view,
                        "translationX", 0f,
                                -displayPoint.x);
                // Rows are staggered by 50 ms. Example: the third visible row starts 100 ms after
                // the first.
                anim1.setStartDelay((i - firstPosition) * 50);
                anim1.setDuration(400l);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(view,
                        "alpha", 1f, 0f);
                anim2.setStartDelay((i - firstPosition) * 50);
                anim2.setDuration(400l);
                // Each row pair must finish before the button drops. With no visible rows, the
                // button animation has no predecessor and starts with the set.
                animSet.play(anim1).with(anim2).before(btnYAnim);
            }

            // 顶部视图拉伸
            final ValueAnimator heightAnim = ValueAnimator
                    .ofInt(0, 100);
            heightAnim.setDuration(600l).setStartDelay(20l);
            final int topViewHeightStart = topView.getMeasuredHeight();
            final ViewGroup.LayoutParams layoutParams = topView
                    .getLayoutParams();
            final int topViewHeightEnd = getView().getHeight();
            heightAnim.addUpdateListener(new HeightAnimListener(this, layoutParams,
                    topViewHeightStart, topViewHeightEnd));
            // The top view starts growing only after the button has dropped.
            animSet.play(heightAnim).after(btnYAnim);

            // 第一部分隐藏
            int height1 = firstView.getMeasuredHeight();
            int y = (int) ViewHelper.getY(firstView);
            // The first view slides down by its own height while fading out.
            final ObjectAnimator view1YAnim = ObjectAnimator.ofFloat(firstView, "y", y, height1 + y);
            view1YAnim.setDuration(300l).setStartDelay(20l);
            final ObjectAnimator view1AlphaAnim = ObjectAnimator.ofFloat(firstView, "alpha", 1f, 0f);
            view1AlphaAnim.setDuration(300l).setStartDelay(20l);
            view1YAnim.addListener(new StartAnimListener(this));
            // Counts from the loaded size in kilobytes down to 0. Example: 150 MB runs from 153600
            // to 0 over 500 ms.
            final ValueAnimator freedMemAnim = ValueAnimator
                    .ofInt((int) (freedBytes / 1024l), 0);
            freedMemAnim.addUpdateListener(new MemoryUpdateListener(this));
            freedMemAnim.setDuration(500l).setStartDelay(10l);
            // The first view leaves only after both the countdown and the height growth end. The
            // countdown has no other predecessor, so it starts with the set.
            animSet.play(view1YAnim).with(view1AlphaAnim)
                    .after(freedMemAnim)
                    .after(heightAnim);

            // 第二部分
            int slide = DisplayUtil.dipToPx(activity, 10)
                    + finishText1.getMeasuredHeight();
            int finishTextY = (int) ViewHelper.getY(finishText1);
            // The first text starts 10dp lower than its laid-out position, so it travels an extra
            // 10dp.
            final ObjectAnimator view2Y1Anim = ObjectAnimator.ofFloat(finishText1, "y",
                    finishTextY + DisplayUtil.dipToPx(activity, 10),
                    finishTextY - slide);
            // Delays of 100, 350 and 600 ms stagger the three texts. Each later text starts 250 ms
            // after the one before, which equals one duration.
            view2Y1Anim.setDuration(250l).setStartDelay(100l);
            final ObjectAnimator view2Alpha1Anim = ObjectAnimator.ofFloat(finishText1, "alpha",
                    0f, 1f);
            view2Alpha1Anim.setDuration(250l).setStartDelay(100l);

            int finishTextY2 = (int) ViewHelper.getY(finishText2);
            final ObjectAnimator view2Y2Anim = ObjectAnimator.ofFloat(finishText2, "y",
                    finishTextY2, finishTextY2 - slide);
            view2Y2Anim.setDuration(250l).setStartDelay(350l);
            final ObjectAnimator view2Alpha2Anim = ObjectAnimator.ofFloat(finishText2, "alpha",
                    0f, 1f);
            view2Alpha2Anim.setDuration(250l).setStartDelay(350l);
            int finishTextY3 = (int) ViewHelper.getY(finishText3);
            {
                final ObjectAnimator view2Y3Anim = ObjectAnimator.ofFloat(finishText3, "y",
                        finishTextY3, finishTextY3 - slide);
                view2Y3Anim.setDuration(250l).setStartDelay(600l);
                final ObjectAnimator view2Alpha3Anim = ObjectAnimator.ofFloat(finishText3, "alpha",
                        0f, 1f);
                view2Alpha3Anim.setDuration(250l).setStartDelay(600l);
                // Percent of total memory that was cleaned. A nonzero result below 10 is raised to
                // 10, and zero cleaned bytes stays 0. Example: 50 MB of 3000 MB gives 1, shown as
                // 10.
                int percent = (int) ((100 * cleanedBytes / totalMemory));
                final ValueAnimator percentAnim = ValueAnimator
                        .ofInt(0, cleanedBytes == 0 ? 0 : percent < 10 ? 10 : percent);
                percentAnim.addUpdateListener(new ProgressUpdateListener(this));
                percentAnim.setDuration(250l).setStartDelay(350l);
                // All finish text and percent animations start together once the first view's
                // slide ends.
                animSet.play(view2Y1Anim).with(view2Alpha1Anim)
                        .with(view2Y2Anim).with(view2Alpha2Anim)
                        .with(view2Y3Anim).with(view2Alpha3Anim)
                        .with(percentAnim)
                        .after(view1YAnim);

                ViewGroup.LayoutParams lp = okButton.getLayoutParams();
                // The cast expects the OK button to sit in a LinearLayout; other parent params
                // throw ClassCastException.
                int margin = ((LinearLayout.LayoutParams) lp).bottomMargin;
                // The OK button rises by its height plus twice its bottom margin while fading in.
                final ObjectAnimator view2BtnYAnim = ObjectAnimator.ofFloat(okButton, "y",
                        ViewHelper.getY(okButton),
 ViewHelper.getY(okButton) - okButton.getMeasuredHeight() - margin * 2);
                view2BtnYAnim.setDuration(200l).setStartDelay(10l);
                final ObjectAnimator view2BtnAlphaAnim = ObjectAnimator.ofFloat(okButton, "alpha",
                        0f, 1f);
                view2BtnAlphaAnim.setDuration(200l).setStartDelay(10l);

                // Starts when the third text's slide ends, which is 850 ms into that group (600 ms
                // delay plus 250 ms).
                animSet.play(view2BtnYAnim).with(view2BtnAlphaAnim)
                        .after(view2Y3Anim);
            }
        }
        animSet.start();
    }

    @Override
    public final int getStatusBarColor() {
        return R.color.memory_optimize_top_color;
    }

    @Override
    public final void onItemStopped(final PathInfo pathInfo) {
        if (pathInfo.selected)
            selectedCount--;
        freedBytes -= pathInfo.count;
        showMemorySize(freedBytes);
        cleanButton.setText(activity.getString(
                R.string.one_key_speed_number, selectedCount));
    }

    @Override
    public final void onDataChanged() {
        selectedCount = 0;
        for (int i = 0; i < cleanableApps.size(); i++) {
            final PathInfo info = cleanableApps.get(i);
            if (info.selected)
                selectedCount++;
        }
        cleanButton.setText(activity.getString(
                R.string.one_key_speed_number, selectedCount));
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // The cleaning flag lets only the first press start the kill and animation.
        if (id == R.id.btn_clean) {
            if (!cleaning) {
                cleaning = true;
                com.umeng.analytics.MobclickAgent.onEvent(activity, "click_one_key_clean_memory");
                runCleanAnimation();
            }
        } else if (id == R.id.btn_ok) {
            getActivity().finish();
        } else if (id == R.id.tv_title_back) {
            getActivity().finish();
        } else if (id == R.id.iv_white_list) {
            HostActivity.start(activity, WhiteListFragment.class);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_memory_optimize,
                null);
        topView = rootView.findViewById(R.id.top_view);
        listView = (ListView) rootView.findViewById(R.id.listview);
        firstView = topView.findViewById(R.id.first_view);
        finishView = rootView.findViewById(R.id.finish_view);
        cleanButton = (Button) rootView.findViewById(R.id.btn_clean);
        okButton = (Button) rootView.findViewById(R.id.btn_ok);
        firstSizeText = (TextView) topView
                .findViewById(R.id.tv_first_1);
        firstSubText = (TextView) topView
                .findViewById(R.id.tv_first_2);
        finishText1 = (TextView) finishView
                .findViewById(R.id.tv_finish_1);
        finishText2 = (TextView) finishView
                .findViewById(R.id.tv_finish_2);
        finishText3 = (TextView) finishView
                .findViewById(R.id.tv_finish_3);
        setClickListeners(rootView, this, R.id.tv_title_back,
                R.id.btn_clean, R.id.btn_ok, R.id.iv_white_list);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter gets the shared list and this fragment as its ListCallback.
        adapter = new MemoryOptimizeAdapter(activity, listView,
                cleanableApps, this);
        listView.setAdapter(adapter);
        activityManager = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = activity.getPackageManager();
        // Hidden until ShowResultTask has a result to show.
        cleanButton.setVisibility(View.INVISIBLE);
        // Registered so first-layout positioning runs once sizes are known.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        totalMemory = CleanManager.getTotalMemory();
        // 顶部数字
        showMemorySize(freedBytes);

        AppExecutor.runInBackground(new ProcessLoadTask(this));
        return rootView;
    }

    @Override
    public void onGlobalLayout() {
        // Centers the first view vertically inside the top view. Example: heights 600 and 200
        // shift it down by 200.
        int diff = topView.getMeasuredHeight()
                - firstView.getMeasuredHeight();
        ViewHelper.setTranslationY(firstView, diff / 2);
        // Moves the finish view down by the whole root height so it starts below the screen.
        ViewHelper.setTranslationY(finishView, getView().getMeasuredHeight());
        // Removed after the first call so later layouts do not reset these positions.
        getView().getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.removeStoppedApp();
    }

    @Override
    public void onDestroy() {
        // Unregisters the adapter before super.onDestroy runs.
        EventBus.getDefault().unregister(adapter, TypedEvent.class, PackageEvent.class);
        super.onDestroy();
    }
}
