/*
 * Checks that the view covering the status bar takes each page's colour. It should show the splash
 * colour at launch, then the main page colour once the splash has handed over after a second.
 */
package cn.garnera.tool.optimize.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.AppTestBase;

public class StatusBarTintTest extends AppTestBase {

    /** The colour of the visible status-bar-high view at the top of the decor view. */
    private static int tint(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The height comes from the platform's status_bar_height dimension, looked up by name in
        // the android package.
        int height = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            // A match needs all four conditions: visible, at the very top, exactly that height,
            // and a plain colour background.
            if (child.getVisibility() == View.VISIBLE && child.getTop() == 0 && child.getHeight() == height
                    && child.getBackground() instanceof ColorDrawable) {
                return ((ColorDrawable) child.getBackground()).getColor();
            }
        }
        throw new AssertionError("no tint");
    }

    @Test
    public void statusBarTakesThePageColour() throws Exception {
        Activity splash = startLauncher();
        assertEquals(splash.getResources().getColor(R.color.splash_color), tint(splash));
        advance(1000);
        Activity main = next(splash);
        assertEquals(main.getResources().getColor(R.color.main_page_top_color), tint(main));
    }
}
