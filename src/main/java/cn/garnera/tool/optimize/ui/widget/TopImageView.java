/*
 * Paints a centered circular progress background first. Next comes a progress ring rotated by
 * rotation degrees about the view center, and last a slice of a water bitmap clipped to a circle
 * of radius 92 dp. The slice starts at scrollOffset, and scrollRange is the water width minus the
 * circle diameter, the largest offset that keeps a full slice inside the bitmap. init posts two
 * runnables to run after 10 ms.
 */
package cn.garnera.tool.optimize.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.edo.dol.R;
import cn.garnera.lib.util.DisplayUtil;

public class TopImageView extends ImageView {

    int scrollOffset, scrollRange;

    float rotation = 0;

    private int circleRadius;// 裁剪区域半径

    private Bitmap progressBackgroundBitmap, progressBitmap, waterBitmap;

    private Matrix matrix;

    private Paint paint;

    private Path path;

    public TopImageView(Context context) {
        super(context);
        init();
    }

    public TopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        circleRadius = DisplayUtil.dipToPx(getContext(), 92);
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffffff);
        path = new Path();

        waterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_water);
        progressBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_progress_circle);
        progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_circle_progress);

        // If the circle is 184 px across and the water bitmap is 400 px wide, the range is 216; it
        // is negative when the bitmap is narrower than the circle.
        scrollRange = waterBitmap.getWidth() - circleRadius * 2;

        postDelayed(new PulseRunnable(this, (byte) 0), 10);
        postDelayed(new RotateRunnable(this, (byte) 0), 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        canvas.drawBitmap(progressBackgroundBitmap, width / 2 - progressBackgroundBitmap.getWidth() / 2, height / 2 - progressBackgroundBitmap.getHeight() / 2, paint);

        matrix.reset();
        matrix.setRotate(rotation, width / 2, height / 2);
        matrix.preTranslate(width / 2 - progressBackgroundBitmap.getWidth() / 2, height / 2 - progressBackgroundBitmap.getHeight() / 2);
        canvas.drawBitmap(progressBitmap, matrix, paint);

        // The source slice is one circle diameter wide at scrollOffset. The destination starts at
        // the vertical center, so water shows only in the part of the circle below the center.
        Rect rect = new Rect(scrollOffset, 0, scrollOffset + circleRadius * 2, waterBitmap.getHeight());
        Rect rectb = new Rect(width / 2 - circleRadius, height / 2, width / 2 + circleRadius, height / 2 + waterBitmap.getHeight());
        path.reset();
        path.addCircle(width / 2, height / 2, circleRadius, Path.Direction.CW);
        // Clipping comes after the ring draws, so only the water is limited to the circle.
        canvas.clipPath(path);
        canvas.drawBitmap(waterBitmap, rect, rectb, paint);
    }

    private int startOffset = 0;

}
