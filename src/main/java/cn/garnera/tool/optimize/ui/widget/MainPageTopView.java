/*
 * Custom view that draws two ring gauges, memory centred in the left half and storage in the
 * right, from two int fields that its animators' update listeners are given. setMemoryPercent and
 * animateMemoryPercent build memory animators and route them through playMemory, which keeps one
 * memory AnimatorSet. setStoragePercent starts its own animator directly. onDraw reads both fields
 * on every frame, and onTouchEvent maps a finished touch to tab 1 or 2 for the listener.
 */
package cn.garnera.tool.optimize.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.garnera.lib.util.DisplayUtil;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 首页顶部：左边内存、右边存储两个百分比仪表。点左半边回调 onTabSelected(1)，右半边 onTabSelected(2)。
 */
public class MainPageTopView extends View {

    /** 内存占用百分比（0-100），由动画写入 */
    int primaryAnimatedValue;

    /** 存储占用百分比（0-100），由动画写入 */
    int secondaryAnimatedValue;

    /**
     * Optional. Touches are still consumed when it is null.
     */
    private TabSelectionListener listener;

    /**
     * The set last started by playMemory, kept so the next call can cancel it.
     */
    private AnimatorSet memoryAnimator;

    /**
     * arcPaint draws both layers of each ring and is recoloured before each layer. labelPaint is a
     * smaller copy of textPaint.
     */
    private Paint arcPaint, textPaint, labelPaint;

    /**
     * A single rectangle reused by every drawGauge call, so onDraw allocates none.
     */
    private RectF arcRect = new RectF();

    public MainPageTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(DisplayUtil.dipToPx(context, 6));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtil.spToPx(context, 28));
        // The copy constructor carries over textPaint's white colour, centre alignment and
        // anti-aliasing; only the size changes below.
        labelPaint = new Paint(textPaint);
        labelPaint.setTextSize(DisplayUtil.spToPx(context, 14));
    }

    public void setTabSelectionListener(TabSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * 内存仪表从 0 走到 percent
     */
    public void setMemoryPercent(int percent) {
        ValueAnimator animator = ValueAnimator.ofInt(0, percent);
        animator.addUpdateListener(new MainPageTopViewFirstUpdater(this));
        playMemory(animator);
    }

    /**
     * 存储仪表从 0 走到 percent
     */
    public void setStoragePercent(int percent) {
        ValueAnimator animator = ValueAnimator.ofInt(0, percent);
        // Storage uses the same one-second length as the memory set.
        animator.setDuration(1000L);
        animator.addUpdateListener(new MainPageTopViewSecondaryValueUpdater(this));
        animator.start();
    }

    /**
     * 清理内存后：内存仪表先从当前值落到 0，再升到 percent
     */
    public void animateMemoryPercent(int percent) {
        // The fall starts from the value shown now, so it begins wherever the gauge is, even part
        // way through an earlier animation.
        ValueAnimator down = ValueAnimator.ofInt(primaryAnimatedValue, 0);
        down.addUpdateListener(new MainPageTopViewSecondUpdater(this));
        ValueAnimator up = ValueAnimator.ofInt(0, percent);
        up.addUpdateListener(new MainPageTopViewThirdUpdater(this));
        playMemory(down, up);
    }

    /** The running memory animation, if any, is cancelled first so only one writes the value. */
    private void playMemory(ValueAnimator... animators) {
        if (memoryAnimator != null) {
            memoryAnimator.cancel();
        }
        memoryAnimator = new AnimatorSet();
        // The animators run one after another in the order given; a single animator simply plays.
        memoryAnimator.playSequentially(animators);
        // setDuration on a set applies to each child, so a fall and rise take one second each, two
        // seconds in all.
        memoryAnimator.setDuration(1000L);
        memoryAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            // The halfway point uses integer width. On a 1080 px view, an x below 540 gives 1 and
            // the rest give 2.
            listener.onTabSelected(event.getX() < getWidth() / 2 ? 1 : 2);
        }
        // Returning true claims the gesture from ACTION_DOWN on, which is what lets ACTION_UP
        // reach this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gauge centres sit at a quarter and three quarters of the width, for example 270 and
        // 810 on a 1080 px view.
        drawGauge(canvas, getWidth() / 4, primaryAnimatedValue, "内存");
        drawGauge(canvas, getWidth() * 3 / 4, secondaryAnimatedValue, "存储");
    }

    /**
     * A 270 degree ring open at the bottom, filled clockwise by value, the percent in the middle
     * and the label below it.
     */
    private void drawGauge(Canvas canvas, int centerX, int value, String label) {
        int centerY = getHeight() / 2;
        // The radius is the smaller of half a gauge column and half the height, less two stroke
        // widths. For example, 1080 by 400 with an 18 px stroke gives min(270, 200) - 36 = 164.
        float radius = Math.min(getWidth() / 4, getHeight() / 2) - arcPaint.getStrokeWidth() * 2;
        arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        arcPaint.setColor(0x55FFFFFF);
        // Angles run clockwise from the positive x-axis, so a 270 degree sweep from 135 ends at 45
        // and leaves the bottom quarter open.
        canvas.drawArc(arcRect, 135, 270, false, arcPaint);
        arcPaint.setColor(0xFFFFFFFF);
        // The sweep scales with the value; for example, 40 gives 108 degrees. Dividing by 100f
        // keeps the fractional part.
        canvas.drawArc(arcRect, 135, 270 * value / 100f, false, arcPaint);
        // Adding a third of the text size moves the baseline down so the digits sit roughly
        // centred on centerY.
        canvas.drawText(value + "%", centerX, centerY + textPaint.getTextSize() / 3, textPaint);
        // The label baseline sits two thirds of the radius below centre, inside the ring's open
        // bottom.
        canvas.drawText(label, centerX, centerY + radius * 2 / 3, labelPaint);
    }
}
