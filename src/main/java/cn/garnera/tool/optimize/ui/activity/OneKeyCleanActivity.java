/*
 * One-tap memory cleaner drawn as an overlay over the bounds of whatever launched the activity.
 * onCreate pads those bounds by 3 dp, then either shows the agreement dialog, which finishes the
 * activity on dismiss, or adds a screen-sized system-alert overlay with an icon cluster placed on
 * the bounds and finishes. When the opening animation set ends, CleanAnimatorListener calls
 * startCleanAnimation, which starts a long iconD spin and runs CleanStartTask in the background.
 * showCleanResult builds a pill bubble showing cleanedBytes and plays the closing sequence.
 * cleanMemory kills the background processes of eligible apps at most once per 10 s and returns
 * their summed memory in bytes. Without source bounds, nothing is shown.
 */
package cn.garnera.tool.optimize.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Debug;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edo.dol.R;
import cn.garnera.lib.appbase.AppBase;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.util.DeviceUtils;
import cn.garnera.lib.util.DisplayUtil;
import cn.garnera.lib.util.PreferenceUtil;
import cn.garnera.tool.optimize.AgentInfoUtil;
import cn.garnera.tool.optimize.AppContext;
import cn.garnera.tool.optimize.common.AgreementDialog;
import cn.garnera.tool.optimize.ui.apps.MemoryOptimizeFragment;
import cn.garnera.tool.optimize.ui.widget.PillDrawable;
import cn.garnera.tool.optimize.whitelist.AppKillWhiteList;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneKeyCleanActivity extends BaseActivity {

    /**
     * Obtained from the application context and set only on the agreed path. rootView is added to
     * it and outlives the finished activity.
     */
    WindowManager windowManager;
    View rootView;
    View contentView;
    ImageView mainIcon;
    ImageView iconA;
    ImageView iconB;
    ImageView iconC;
    ImageView iconD;
    ImageView iconE;
    /**
     * Launch bounds, grown by 3 dp on each side in onCreate. Overlay placement, bubble size and
     * isOnRightHalf all derive from it, so they assume the onCreate path that found it non-null.
     */
    Rect sourceBounds;

    /**
     * Byte count shown in the result bubble. A value of 0 shows the has_cleaned text instead of a
     * size.
     */
    long cleanedBytes = 0;

    /**
     * Returns 0 without touching any process if the previous run stored in
     * "last_memory_optimize_time" is under 10 s old. For example, a stored value of 1,000,000 ms
     * and a current time of 1,009,000 ms differ by 9,000 ms, so the method skips. Otherwise it
     * groups running processes by package, measures and kills each eligible package, then stores
     * the new time.
     */
    final long cleanMemory() {

        long totalCleaned = 0;

        long lastMemoryOptimizeTime = PreferenceUtil.getLong(this, "config", "last_memory_optimize_time");

        if (System.currentTimeMillis() - lastMemoryOptimizeTime >= 10000) {
            PackageManager pm = AppBase.getPackageManager();

            //清理内存
            ActivityManager activityMgr = (ActivityManager) AppBase
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = activityMgr
                    .getRunningAppProcesses();

            Map<String, ArrayList<Integer>> pidsByPackage = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                // Only the first entry of pkgList is used, so a process shared by several packages
                // is filed under that one package.
                String pkgName = list.get(i).pkgList[0];
                try {
                    ApplicationInfo app = pm.getApplicationInfo(pkgName, 0);
                    // A package is eligible only if it is not a system app, is not this app, and
                    // is not in AppKillWhiteList. Packages that cannot be resolved throw
                    // NameNotFoundException and are skipped.
                    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                            && !AppBase.getPackageName().equals(pkgName)
                            && !AppKillWhiteList.isWhiteListed(AppContext.getInstance(), app.packageName)
                            ) {
                        // Several processes of one package collect into one pid list, so each
                        // package is measured and killed once.
                        if (pidsByPackage.containsKey(pkgName)) {
                            ArrayList<Integer> pids = pidsByPackage
                                    .get(pkgName);

                            pids.add(list.get(i).pid);
                        } else {
                            ArrayList<Integer> pids = new ArrayList<Integer>();
                            pids.add(list.get(i).pid);
                            pidsByPackage.put(pkgName, pids);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            for (Map.Entry<String, ArrayList<Integer>> entry : pidsByPackage
                    .entrySet()) {
                try {
                    String pkgName = entry.getKey();
                    ApplicationInfo app = pm.getApplicationInfo(pkgName, 0);

                    final ArrayList<Integer> pids = pidsByPackage
                            .get(app.packageName);

                    int[] pidArray = new int[pids.size()];
                    for (int i = 0; i < pids.size(); i++) {
                        pidArray[i] = pids.get(i);
                    }
                    // One MemoryInfo entry comes back per pid. getTotalPss is in kilobytes, so
                    // multiplying by 1024 gives bytes. For example, processes at 20,000 KB and
                    // 5,000 KB add 25,600,000 bytes.
                    Debug.MemoryInfo[] memoryInfos = activityMgr.getProcessMemoryInfo(pidArray);
                    for (Debug.MemoryInfo memoryInfo : memoryInfos) {
                        totalCleaned += 1024 * memoryInfo.getTotalPss();
                    }
                    // Memory is measured before the kill, so the total is what the processes held,
                    // not a measured amount freed. Any exception, such as a SecurityException from
                    // the kill, skips only this package.
                    activityMgr.killBackgroundProcesses(app.packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The timestamp is saved even when no package qualified, so any call in the next 10 s
            // returns 0.
            PreferenceUtil.putLong(AppContext.getInstance(), "config", "last_memory_optimize_time", System.currentTimeMillis());
        }

        return totalCleaned;

    }


    /**
     * Runs a float from start to end over twice the given duration after delay ms, and sends each
     * value to AlphaUpdateListener for the view. For example, a duration of 450 lasts 900 ms.
     */
    final ValueAnimator createScaleAnimator(View view, float start, float end, int duration, int delay) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration * 2);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new AlphaUpdateListener(this, view));
        return animator;
    }

    /**
     * Animates the view's rotation property from 0 to end degrees, also doubling the duration. For
     * example, -72000 with 45000 gives 200 turns over 90 s.
     */
    final static ValueAnimator createRotateAnimator(View view, float end, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0, end);
        animator.setDuration(duration * 2);
        animator.setStartDelay(0);
        return animator;
    }

    /**
     * Sets X and Y scale together through nineoldandroids' ViewHelper.
     */
    final static void setScale(View view, float scale) {
        com.nineoldandroids.view.ViewHelper.setScaleX(view, scale);
        com.nineoldandroids.view.ViewHelper.setScaleY(view, scale);
    }

    /**
     * The spin keeps the icon moving while CleanStartTask runs off the main thread. The task
     * receives this animator.
     */
    static void startCleanAnimation(OneKeyCleanActivity activity) {
        final ValueAnimator animatorIconD2 = createRotateAnimator(activity.iconD, -72000, 45000);
        animatorIconD2.start();
        AppExecutor.runInBackground(new CleanStartTask(activity, animatorIconD2));
    }

    // Shows the result bubble next to the launcher icon and plays the closing animation
    static void showCleanResult(OneKeyCleanActivity activity) {
        // The smaller side of the padded bounds sets the bubble height and icon size at 80% and
        // the offset at 10%. For example, 150×160 bounds give a size of 150, a height and icon of
        // 120, and a position at left+15, top+15.
        final int size = Math.min(activity.sourceBounds.width(), activity.sourceBounds.height());
        LinearLayout popLayout = (LinearLayout) activity.rootView.findViewById(R.id.content2);
        ImageView popIcon = new ImageView(activity);
        popIcon.setImageResource(R.drawable.ic_onekey_clean_pop);
        View tipView = View.inflate(activity, R.layout.layout_onekey_clean_child, null);
        TextView tipText = (TextView) tipView.findViewById(R.id.tv_tip);
        Button moreButton = (Button) tipView.findViewById(R.id.btn_more);
        if (activity.cleanedBytes == 0) {
            tipText.setText(R.string.has_cleaned);
        } else {
            tipText.setText(AppBase.formatCleanedTip(Formatter.formatShortFileSize(AppContext.getInstance(),
                    activity.cleanedBytes)));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        if (activity.isOnRightHalf()) {
            popLayout.addView(tipView, params);
            popLayout.addView(popIcon);
        } else {
            popLayout.addView(popIcon);
            popLayout.addView(tipView, params);
        }
        popLayout.setBackgroundDrawable(new PillDrawable());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popLayout.getLayoutParams();
        layoutParams.height = (int) (size * 0.8);
        popLayout.setLayoutParams(layoutParams);
        setScale(popIcon, 1.75f);
        com.nineoldandroids.view.ViewHelper.setTranslationX(popLayout, activity.sourceBounds.left + (int) (0.1 * size));
        com.nineoldandroids.view.ViewHelper.setTranslationY(popLayout, activity.sourceBounds.top + (int) (0.1 * size));
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) popIcon.getLayoutParams();
        iconParams.width = (int) (size * 0.8);
        iconParams.height = (int) (size * 0.8);
        popIcon.setLayoutParams(iconParams);
        // Measuring with 0 specs means UNSPECIFIED, which yields the tip's natural width. That
        // width is fixed on its params and becomes the end value of animatorTipWidth.
        popLayout.measure(0, 0);
        final int tipWidth = tipView.getMeasuredWidth();
        LinearLayout.LayoutParams tipParams = (LinearLayout.LayoutParams) tipView.getLayoutParams();
        tipParams.width = tipWidth;
        // The 20 dp margin sits on the tip's outer side: the left on the right half, where the row
        // is tip then icon, and the right otherwise. The button is right-aligned only on the right
        // half.
        if (activity.isOnRightHalf()) {
            tipParams.leftMargin = DisplayUtil.dipToPx(activity, 20);
            LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) moreButton.getLayoutParams();
            buttonParams.gravity = Gravity.RIGHT;
            moreButton.setLayoutParams(buttonParams);
        } else {
            tipParams.rightMargin = DisplayUtil.dipToPx(activity, 20);
        }
        tipView.setLayoutParams(tipParams);
        // Kept hidden while the closing animation runs. ShowButtonListener receives both
        // views.
        tipText.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        // onCreate hid iconE. It is shown here for its part in the closing set.
        activity.iconE.setVisibility(View.VISIBLE);

        com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        final ValueAnimator animatorIconDRotate = createRotateAnimator(activity.iconD, 720f, 450);
        final ValueAnimator animatorIconE = activity.createScaleAnimator(activity.iconE, 0.9f, 0f, 450, 0);
        final ValueAnimator animatorIconD = activity.createScaleAnimator(activity.iconD, 0.9f, 0f, 450, 500);
        final ValueAnimator animatorIconB = activity.createScaleAnimator(activity.iconB, 0.9f, 0.8f, 450, 500);
        final ValueAnimator animatorIconA = activity.createScaleAnimator(activity.iconA, 0.9f, 0.7f, 450, 500);
        final ValueAnimator animatorIconB2 = activity.createScaleAnimator(activity.iconB, 0.9f, 0.8f, 450, 500);
        final ValueAnimator animatorMainIcon = activity.createScaleAnimator(activity.mainIcon, 0.9f, 1.4f, 150, 0);
        final ValueAnimator animatorIconC = activity.createScaleAnimator(activity.iconC, 0.9f, 0.8f, 150, 0);
        // First phase: the iconD rotation and the iconE scale end at 900 ms, while the iconD, B
        // and A scales start at 500 ms and end at 1,400 ms.
        animatorSet.play(animatorIconDRotate).with(animatorIconE).with(animatorIconD).with(animatorIconB).with(animatorIconA).with(animatorIconB2);
        // The main icon and iconC (300 ms) follow only the 900 ms rotation, not the delayed
        // scales, so they run from 900 to 1,200 ms.
        animatorSet.play(animatorMainIcon).with(animatorIconC).after(animatorIconDRotate);
        animatorMainIcon.addListener(new ShowLayoutListener(activity, popLayout));
        final ValueAnimator animatorTipWidth = ValueAnimator.ofInt(0, tipWidth);
        animatorTipWidth.setDuration(600L);
        animatorTipWidth.addUpdateListener(new WidthUpdateListener(activity, tipView, popLayout, size));
        // The tip width grows from 0 to tipWidth over 600 ms, not doubled, after iconC, so it runs
        // from about 1,200 to 1,800 ms.
        animatorSet.play(animatorTipWidth).after(animatorIconC);
        // A single RemoveViewTask is shared by the set's end listener and the button click.
        RemoveViewTask dismissTask = new RemoveViewTask(activity);
        animatorSet.addListener(new ShowButtonListener(activity, tipText, moreButton, dismissTask));
        moreButton.setOnClickListener(new DismissClickListener(activity, dismissTask));
        animatorSet.start();
    }

    final boolean isOnRightHalf() {
        // The check allows 10 px of slack past the middle. On a 1080-px-wide screen the threshold
        // is 550, so a right edge at 545 counts as the left half and one at 560 as the right half.
        return sourceBounds.right > AppBase.getScreenWidth() / 2 + 10;
    }

    static void openMoreOptimize(OneKeyCleanActivity activity) {
        // No "fullscreen" extra is set, so HostActivity reads false. The "class_name" extra
        // selects MemoryOptimizeFragment.
        Intent intent = new Intent(activity, HostActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("class_name", MemoryOptimizeFragment.class.getName());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the navigation bar on devices that DeviceUtils reports as having a smart bar.
        if (DeviceUtils.hasSmartBar()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        sourceBounds = getIntent().getSourceBounds();

        int padding = DisplayUtil.dipToPx(this, 3);

        if (sourceBounds != null) {

            // Grows the bounds by the padding on each side. If 3 dp is 6 px, (100,200,244,344)
            // becomes (94,194,250,350), a 156-px square.
            sourceBounds.set(sourceBounds.left - padding, sourceBounds.top - padding, sourceBounds.right + padding, sourceBounds.bottom + padding);

            com.umeng.analytics.MobclickAgent.onEvent(this, "desk_one_key_optimize");

            if (!AgentInfoUtil.isAgreed(this)) {
                // On this path no overlay is added. Dismissing the dialog finishes the activity
                // through FinishOnDismissListener.
                AgreementDialog.show(this, new FinishOnDismissListener(this));

            } else {

                Context context = AppContext.getInstance();
                // The application context's window manager lets the overlay remain after the
                // finish at the end of this branch.
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                //设置布局参数
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                params.format = PixelFormat.RGBA_8888;
                params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.width = DisplayUtil.getScreenSize(this).x;
                params.height = DisplayUtil.getScreenSize(this).y;

                rootView = View.inflate(context, R.layout.layout_onekey_clean, null);
                windowManager.addView(rootView, params);
                contentView = rootView.findViewById(R.id.content);
                mainIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
                iconA = (ImageView) rootView.findViewById(R.id.iv_a);
                iconB = (ImageView) rootView.findViewById(R.id.iv_b);
                iconC = (ImageView) rootView.findViewById(R.id.iv_c);
                iconD = (ImageView) rootView.findViewById(R.id.iv_d);
                iconE = (ImageView) rootView.findViewById(R.id.iv_e);

                // The icon cluster is moved to the bounds' top-left corner and sized as a square
                // of the smaller side, so it sits on the launch spot.
                com.nineoldandroids.view.ViewHelper.setTranslationX(contentView, sourceBounds.left);
                final int size = Math.min(sourceBounds.width(), sourceBounds.height());
                com.nineoldandroids.view.ViewHelper.setTranslationY(contentView, sourceBounds.top);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                layoutParams.width = size;
                layoutParams.height = size;
                contentView.setLayoutParams(layoutParams);

                setScale(mainIcon, 1.4f);
                setScale(iconA, 0);
                setScale(iconD, 0);
                setScale(iconB, 0.8f);
                setScale(iconC, 0.8f);

                iconE.setVisibility(View.GONE);

                final ValueAnimator animatorMainIcon = createScaleAnimator(mainIcon, 1.4f, 0.9f, 200, 0);
                final ValueAnimator animatorIconC = createScaleAnimator(iconC, 0.8f, 0.9f, 200, 0);
                final ValueAnimator animatorIconD = createScaleAnimator(iconD, 0, 0.9f, 600, 0);
                animatorIconD.setInterpolator(new OvershootInterpolator());
                final ValueAnimator animatorIconD2 = createRotateAnimator(iconD, -720f, 600);
                animatorIconD2.setInterpolator(new OvershootInterpolator());
                final ValueAnimator animatorIconB = createScaleAnimator(iconB, 0.8f, 0.9f, 600, 0);
                animatorIconB.setInterpolator(new OvershootInterpolator());
                final ValueAnimator animatorIconA = createScaleAnimator(iconA, 0.7f, 0.9f, 600, 0);
                animatorIconA.setInterpolator(new OvershootInterpolator());

                com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
                // Timing: mainIcon and iconC run for 400 ms, then iconD's scale and rotation and
                // the B and A scales run with overshoot for 1,200 ms, ending at about 1,600 ms.
                animatorSet.play(animatorIconC).with(animatorMainIcon);
                animatorSet.play(animatorIconD).with(animatorIconD2).with(animatorIconB).with(animatorIconA).after(animatorIconC);
                animatorSet.start();

                // The listener is attached after start, which still works because the set ends on
                // a later frame. It launches the cleaning spin.
                animatorSet.addListener(new CleanAnimatorListener(this));


                // The activity finishes at once, while the overlay and its animators keep running
                // and keep referring to this instance's fields.
                finish();
            }


        }
    }
}
