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
import cn.garnera.tool.optimize.ui.activity.HostActivity;
import cn.garnera.tool.optimize.ui.adapter.ListCallback;
import cn.garnera.tool.optimize.ui.adapter.MemoryOptimizeAdapter;
import cn.garnera.tool.optimize.cache.CleanManager;

import com.c.a.am;
import com.c.a.s;
import com.c.c.a_2;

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
     * Filled on the UI thread by ShowResultTask. Every loaded app starts out selected.
     */
    ArrayList<PathInfo> cleanableApps = new ArrayList<PathInfo>();
    Integer selectedCount = 0;
    private long totalMemory;
    /**
     * Running total of measured PSS bytes. ProcessLoadTask adds to it from a background thread,
     * and onItemStopped subtracts from it.
     */
    Long freedBytes = 0l;
    private boolean cleaning = false;

    /**
     * Shows whole megabytes, truncated. The number gets 60 dp and the trailing "MB" gets 30 dp.
     * For example, 157286400 bytes shows "150MB".
     */
    void showMemorySize(final long bytes) {
        final long count = bytes / 1024l / 1024l;
        final String memory = count + "MB";
        Spannable spanText = new SpannableString(memory);
        spanText.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(activity, 60)),
                0, memory.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(activity, 30)),
                memory.length() - 2, memory.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstSizeText.setText(spanText);
    }

    /**
     * Kills every selected package, sums their counts, and plays the finish sequence.
     * RetryCleanTask also calls this with an empty list, which shows 0MB.
     */
    final void runCleanAnimation() {
        // Disabled first so that a second tap cannot start the sequence again.
        cleanButton.setEnabled(false);
        long memory = 0l;
        for (int i = 0; i < cleanableApps.size(); i++) {
            final PathInfo pathInfo = cleanableApps.get(i);
            if (pathInfo.selected) {
                memory += pathInfo.count;
                activityManager.killBackgroundProcesses(pathInfo.path);
            }
        }
        finishText3.setText(activity.getString(R.string.this_time_clean_n_mem,
                (memory / 1024l / 1024l) + "MB"));
        // 一键加速按钮消失
        com.c.a.d animSet = new com.c.a.d();
        {
            float[] yFloat = {a_2.a(cleanButton),
                    a_2.a(cleanButton) + cleanButton.getMeasuredHeight()};
            s btnYAnim = s.a(cleanButton, "y", yFloat);
            btnYAnim.b(200l).d(20l);
            s btnAlphaAnim = s.a(cleanButton, "alpha",
                    new float[]{100f, 0f});
            btnAlphaAnim.b(200l).d(20l);
            animSet.a(btnYAnim).a(btnAlphaAnim);

            // 列表向左侧移出
            final Point displayPoint = DisplayUtil.getScreenSize(activity);
            // Only the visible rows are animated. getChildAt is indexed from the first visible
            // row, not from the adapter position.
            int firstPosition = listView.getFirstVisiblePosition();
            int lastPosition = listView.getLastVisiblePosition();
            for (int i = firstPosition; i <= lastPosition; i++) {
                final View view = listView.getChildAt(i - firstPosition);
                s anim1 = s.a(view,
                        "translationX", new float[]{0f,
                                -displayPoint.x});
                // The value grows by 50 per row: 0, 50, 100, and so on down the visible list.
                anim1.d((i - firstPosition) * 50 * 1);
                anim1.b(400l);
                s anim2 = s.a(view,
                        "alpha", new float[]{1f, 0f});
                anim2.d((i - firstPosition) * 50 * 1);
                anim2.b(400l);
                animSet.a(anim1).a(anim2).b(btnYAnim);
            }

            // 顶部视图拉伸
            final am heightAnim = am
                    .b(new int[]{0, 100});
            heightAnim.c(600l).d(20l);
            final int topViewHeightStart = topView.getMeasuredHeight();
            final ViewGroup.LayoutParams layoutParams = topView
                    .getLayoutParams();
            final int topViewHeightEnd = getView().getHeight();
            heightAnim.a(new HeightAnimListener(this, layoutParams,
                    topViewHeightStart, topViewHeightEnd));
            animSet.a(heightAnim).c(btnYAnim);

            // 第一部分隐藏
            int height1 = firstView.getMeasuredHeight();
            int y = (int) a_2.a(firstView);
            final s view1YAnim = s.a(firstView, "y", new float[]{y, height1 + y});
            view1YAnim.b(300l).d(20l);
            final s view1AlphaAnim = s.a(firstView, "alpha", new float[]{1f, 0f});
            view1AlphaAnim.b(300l).d(20l);
            view1YAnim.a(new StartAnimListener(this));
            // Starts from the freed amount in KB and goes down to 0.
            final am freedMemAnim = am
                    .b(new int[]{(int) (freedBytes / 1024l), 0});
            freedMemAnim.a(new MemoryUpdateListener(this));
            freedMemAnim.c(500l).d(10l);
            animSet.a(view1YAnim).a(view1AlphaAnim)
                    .c(freedMemAnim)
                    .c(heightAnim);

            // 第二部分
            int slide = DisplayUtil.dpToPx(activity, 10)
                    + finishText1.getMeasuredHeight();
            finishText1.getMeasuredHeight();
            finishText2.getMeasuredHeight();
            finishText3.getMeasuredHeight();
            int finishTextY = (int) a_2.a(finishText1);
            final s view2Y1Anim = s.a(finishText1, "y", new float[]{
                    finishTextY + DisplayUtil.dpToPx(activity, 10),
                    finishTextY - slide});
            view2Y1Anim.b(250l).d(100l);
            final s view2Alpha1Anim = s.a(finishText1, "alpha",
                    new float[]{0f, 1f});
            view2Alpha1Anim.b(250l).d(100l);

            int finishTextY2 = (int) a_2.a(finishText2);
            final s view2Y2Anim = s.a(finishText2, "y",
                    new float[]{finishTextY2, finishTextY2 - slide});
            view2Y2Anim.b(250l).d(350l);
            final s view2Alpha2Anim = s.a(finishText2, "alpha",
                    new float[]{0f, 1f});
            view2Alpha2Anim.b(250l).d(350l);
            int finishTextY3 = (int) a_2.a(finishText3);
            {
                final s view2Y3Anim = s.a(finishText3, "y",
                        new float[]{finishTextY3, finishTextY3 - slide});
                view2Y3Anim.b(250l).d(600l);
                final s view2Alpha3Anim = s.a(finishText3, "alpha",
                        new float[]{0f, 1f});
                view2Alpha3Anim.b(250l).d(600l);
                // The share of total memory that was freed. It is raised to at least 10 when
                // anything was freed and is 0 when nothing was. For example, 200 MB of 4096 MB
                // gives 4, which is shown as 10.
                int percent = (int) ((100 * memory / totalMemory));
                final am percentAnim = am
                        .b(new int[]{0, memory == 0 ? 0 : percent < 10 ? 10 : percent});
                percentAnim.a(new ProgressUpdateListener(this));
                percentAnim.c(250l).d(350l);
                animSet.a(view2Y1Anim).a(view2Alpha1Anim)
                        .a(view2Y2Anim).a(view2Alpha2Anim)
                        .a(view2Y3Anim).a(view2Alpha3Anim)
                        .a(percentAnim)
                        .c(view1YAnim);

                ViewGroup.LayoutParams lp = okButton.getLayoutParams();
                // The layout params must be LinearLayout params for this cast. The button rises by
                // its own height plus twice its bottom margin.
                int margin = ((LinearLayout.LayoutParams) lp).bottomMargin;
                final s view2BtnYAnim = s.a(okButton, "y",
                        new float[]{a_2.a(okButton),
 a_2.a(okButton) - okButton.getMeasuredHeight() - margin * 2});
                view2BtnYAnim.b(200l).d(10l);
                final s view2BtnAlphaAnim = s.a(okButton, "alpha",
                        new float[]{0f, 1f});
                view2BtnAlphaAnim.b(200l).d(10l);

                animSet.a(view2BtnYAnim).a(view2BtnAlphaAnim)
                        .c(view2Y3Anim);
            }
        }
        animSet.a();
    }

    @Override
    public final int getStatusBarColor() {
        return R.color.memory_optimize_top_color;
    }

    /**
     * The selected count drops only for a selected item, but its bytes always leave the total.
     */
    @Override
    public final void onItemStopped(final PathInfo pathInfo) {
        if (pathInfo.selected)
            selectedCount--;
        freedBytes -= pathInfo.count;
        showMemorySize(freedBytes);
        cleanButton.setText(activity.getString(
                R.string.one_key_speed_number, selectedCount));
    }

    /**
     * Recounts selected items from scratch instead of tracking each change.
     */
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
        if (id == R.id.btn_clean) {
            // Never reset here, so the clean runs at most once per fragment instance.
            if (!cleaning) {
                cleaning = true;
                com.d.a.g.a(activity, "click_one_key_clean_memory");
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
        adapter = new MemoryOptimizeAdapter(activity, listView,
                cleanableApps, this);
        listView.setAdapter(adapter);
        activityManager = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = activity.getPackageManager();
        // Stays hidden until ShowResultTask has the list ready.
        cleanButton.setVisibility(View.INVISIBLE);
        // The offsets in onGlobalLayout need measured sizes, so they wait for the first layout
        // pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        totalMemory = CleanManager.getTotalMemory();
        // 顶部数字
        showMemorySize(freedBytes);

        AppExecutor.runInBackground(new ProcessLoadTask(this));
        return rootView;
    }

    /**
     * diff / 2 is half the space topView leaves around firstView. finishView receives the full
     * page height. The listener removes itself, so this runs only once.
     */
    @Override
    public void onGlobalLayout() {
        firstView.getMeasuredHeight();
        int diff = topView.getMeasuredHeight()
                - firstView.getMeasuredHeight();
        a_2.e(firstView, diff / 2);
        a_2.e(finishView, getView().getMeasuredHeight());
        getView().getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.removeStoppedApp();
    }
}
