/*
 * Paints a blue disc, clipped to its own circle, centered in the layout with a radius of half its
 * width, and animates its first child once inflation finishes. The child is first offset down and
 * sideways. Over five seconds it then fades from full alpha to 0.1, doubles its scale and slides
 * back to translationY 0, while a 0 to 100 integer animation runs beside it.
 */
package cn.garnera.tool.optimize.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.edo.dol.R;
import cn.garnera.lib.util.DisplayUtil;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class TopImageView2 extends RelativeLayout {

    private Bitmap planeBitmap;

    private Paint paint;

    private Path path;

    public TopImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // ViewGroups skip onDraw by default; clearing this flag lets the blue disc paint.
        setWillNotDraw(false);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffffff);
        path = new Path();
        planeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_plane);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        path.reset();
        // The radius is half the width; for a 200 by 300 view the disc spans y from 50 to 250,
        // leaving strips at the top and bottom unpainted.
        path.addCircle(width / 2, height / 2, width / 2, Path.Direction.CW);
        canvas.clipPath(path);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With r = 122 dp the child is shifted right by r minus half the plane bitmap width and
        // down by 2r; for r = 366 px and a 60 px bitmap that is 336 and 732 px.
        int radius = DisplayUtil.dipToPx(getContext(), 122);
        for (int index = 0; index < getChildCount(); index++) {
            View plane = getChildAt(0);
            ViewHelper.setTranslationX(plane, radius - planeBitmap.getWidth() / 2);
            ViewHelper.setTranslationY(plane, radius * 2);
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator animAlpha = ObjectAnimator.ofFloat(plane, "alpha", new float[] { 1.0f, 0.1f });
            animAlpha.setDuration(5000L);
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(plane, "scaleX", new float[] { 1.0f, 2f });
            animScaleX.setDuration(5000L);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(plane, "scaleY", new float[] { 1.0f, 2f });
            animScaleY.setDuration(5000L);
            // With a single target value the animator starts from the current translationY, set to
            // 2r above, so the child rises to its layout position.
            ObjectAnimator animTransY = ObjectAnimator.ofFloat(plane, "translationY", new float[] { 0f });
            animTransY.setDuration(5000L);
            set.playTogether(animAlpha, animScaleX, animScaleY, animTransY);
            set.start();

            // Runs alongside the set with the default duration, and its updates go to a callback
            // bound to this layout.
            ValueAnimator animator = ValueAnimator.ofInt(new int[] {0, 100 });
            animator.addUpdateListener(new RefreshCallback(this));
            animator.start();

            PackageManager pm = getContext().getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo("com.thinksky.itools", PackageManager.GET_RECEIVERS);
                ActivityInfo[] activities = pi.receivers;
                pm.queryBroadcastReceivers(new Intent("android.intent.action.BOOT_COMPLETED"), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
