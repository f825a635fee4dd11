/*
 * Draws a pill shape twice: first a light outer pill that fills the bounds, then a green inner
 * pill inset by 4 dp at the top, the bottom and both rounded ends. Each pill is made of a
 * half-disc on the left, a rectangle between the two end centers and an arc on the right, and the
 * diameter of each end equals the bounds height.
 */
package cn.garnera.tool.optimize.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import cn.garnera.lib.util.DisplayUtil;
import cn.garnera.tool.optimize.AppContext;

/**
 * 圆角形状背景的Drawable
 * 
 *
 */
public final class PillDrawable extends Drawable {

    @Override
    public final void draw(Canvas canvas) {
        Rect r = getBounds();
        int width = r.width();
        int height = r.height();
        // A square whose side is the height, at the left edge; a sweep from 90 to 270 degrees
        // gives the left half-disc.
        RectF rectF = new RectF(0, 0, height, height);// 左上右下
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextSize(40);

        p.setColor(0xFFF9F9F9);
        p.setStyle(Paint.Style.FILL);// 充满

        int inset = DisplayUtil.dipToPx(AppContext.getInstance(), 4);

        // 外层背景
        canvas.drawArc(rectF, 90, 180, true, p); // 小弧形
        // For example, bounds of 300 by 100 fill x from 50 to 250, which joins the two end caps.
        canvas.drawRect(height / 2, 0, width - height / 2, height, p); // 中心矩形
        rectF.set(width - height, 0, width, height);
        canvas.drawArc(rectF, 180, 360, true, p); // 大弧形

        // 内层背景
        rectF.set(inset, inset, height - inset, height - inset);

        p.setColor(0xFF27B319);
        canvas.drawArc(rectF, 90, 180, true, p); // 小弧形
        canvas.drawRect(height / 2, inset, width - height / 2, height - inset, p); // 中心矩形
        rectF.set(width - height + inset, inset, width - inset, height - inset);
        canvas.drawArc(rectF, 180, 360, true, p); // 大弧形
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final int getAlpha() {
        return 0;
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
    }
}
