/*
 * Makes the status bar translucent on KitKat and later and tries to hide the navigation bar
 * through reflection, then sets the one-key clean layout. When the intent carries source bounds,
 * it adds a screen-sized system-alert overlay inflated from the desk folder layout, offset by
 * those bounds, and finishes at once. The overlay outlives the activity until a tap on it triggers
 * RemoveViewOnClickListener, which removes it from the window manager.
 */
package cn.garnera.tool.optimize.ui.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.edo.dol.R;
import cn.garnera.lib.util.DisplayUtil;
import cn.garnera.tool.optimize.AppContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeskFolderOptimizeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Build.hasSmartBar is not part of the standard SDK. Where it is absent, getMethod throws
        // NoSuchMethodException, the navigation bar step is skipped, and the exception is only
        // printed.
        try {
            Method hasSmartBar = Build.class.getMethod("hasSmartBar");
            ((Boolean) hasSmartBar.invoke(null)).booleanValue();
            Method setSystemUiVisibility = View.class.getMethod("setSystemUiVisibility",
                    Integer.TYPE);
            // The flag value is read from View by reflection and applied to the decor view through
            // a reflective setSystemUiVisibility call.
            int hideNavigationBar = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION").getInt(null);
            setSystemUiVisibility.invoke(getWindow().getDecorView(),
                    hideNavigationBar);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.layout_onekey_clean);

        findIconView();

        Rect sourceBounds = getIntent().getSourceBounds();

        // Without source bounds, no overlay is added and the activity is not finished.
        if (sourceBounds != null) {
            getWindow().getDecorView().setFitsSystemWindows(true);
            Context context = AppContext.getInstance();
            // The application context's window manager is used because the overlay must stay after
            // this activity finishes.
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            //设置布局参数
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // TYPE_SYSTEM_ALERT windows need the system alert window permission. Without it,
            // addView fails.
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            params.format = PixelFormat.RGBA_8888;

            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;

            // With LEFT|TOP gravity, x and y are offsets from the top-left corner, so the
            // screen-sized window is shifted by the bounds' left and top.
            params.x = sourceBounds.left;
            params.y = sourceBounds.top;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.width = DisplayUtil.getScreenSize(this).x;
            params.height = DisplayUtil.getScreenSize(this).y;

            final View rootView = View.inflate(context, R.layout.layout_desk_folder_optimize, null);
            windowManager.addView(rootView, params);

            rootView.setOnClickListener(new RemoveViewOnClickListener(this, windowManager, rootView));
            // Finishing ends only the activity. The overlay stays in the window manager until it
            // is clicked.
            finish();

        }

    }
}
