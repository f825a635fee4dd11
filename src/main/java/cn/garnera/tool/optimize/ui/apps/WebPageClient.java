/*
 * Keeps link navigation inside the WebView by returning false from shouldOverrideUrlLoading. After
 * each page finishes loading, it enables the fragment's back and forward buttons only when the
 * WebView can move in that direction.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageClient extends WebViewClient {
    final WebFragment owner;

    WebPageClient(WebFragment owner) {
        this.owner = owner;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView view, String url) {
        this.owner.backButton.setEnabled(this.owner.webView.canGoBack());
        this.owner.forwardButton.setEnabled(this.owner.webView.canGoForward());
        super.onPageFinished(view, url);
    }
}
