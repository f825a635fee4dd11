/*
 * Pushes each load-progress report from the WebView into the owning ProgressWebView's progressBar.
 * Below 100 the bar is shown with that value, and at 100 it is hidden.
 */
package cn.garnera.tool.optimize.ui.widget;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's load progress on the ProgressWebView's bar, hidden once loading is done.
 */
final class ProgressChromeClient extends WebChromeClient {
    final ProgressWebView webView;

    ProgressChromeClient(ProgressWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            webView.progressBar.setVisibility(View.GONE);
        } else {
            webView.progressBar.setVisibility(View.VISIBLE);
            webView.progressBar.setProgress(newProgress);
        }
        // Forwarded after the bar is updated, so the base client still receives every report.
        super.onProgressChanged(view, newProgress);
    }
}
