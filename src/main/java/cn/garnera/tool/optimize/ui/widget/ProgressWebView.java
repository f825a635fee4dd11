/*
 * WebView that overlays a 3 dp horizontal progress bar and installs a chrome client that is given
 * a reference to this view. The bar's absolute position follows the scroll offset, so it stays at
 * the top of the visible area while the page scrolls.
 */
package cn.garnera.tool.optimize.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import cn.garnera.lib.util.DisplayUtil;

/**
 * 可以显示进度的WebView
 * 
 */
public class ProgressWebView extends WebView {
    ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(context, 3), 0, 0));
        addView(progressBar);
        setWebChromeClient(new ProgressChromeClient(this));
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // The cast holds because the constructor gave the bar AbsoluteLayout parameters.
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        params.x = left;
        params.y = top;
        progressBar.setLayoutParams(params);
        super.onScrollChanged(left, top, oldLeft, oldTop);
    }

}
