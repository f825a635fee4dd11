/*
 * Builds an in-app browser screen: onCreateView reads the title and url arguments, wires the back,
 * forward, refresh and title controls to onClick, and configures the WebView with
 * WebDownloadListener and WebPageClient. It then either restores a saved WebView state or loads
 * the url. WebPageClient updates the back and forward buttons after each page finishes, and the
 * lifecycle methods pass pause, resume and state saving on to the WebView so a recreated fragment
 * keeps its history.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edo.dol.R;

public class WebFragment extends BaseFragment implements View.OnClickListener {
    private ImageView refreshButton;
    private TextView titleView;
    ImageView backButton;
    ImageView forwardButton;
    private String title;
    private String url;
    WebView webView;

    @Override // cn.garnera.tool.optimize.ui.apps.BaseFragment
    public final boolean onBackPressed() {
        // System back first walks back through the WebView history, returning false after each
        // step; only when no history is left does it return BaseFragment's result.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return false;
        } else if (!super.onBackPressed()) {
            return false;
        } else {
            return true;
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_web_back:
                this.webView.goBack();
                return;
            case R.id.btn_web_forward:
                this.webView.goForward();
                return;
            case R.id.btn_web_refresh:
                this.webView.reload();
                return;
            case R.id.tv_title_back:
                this.activity.finish();
                return;
            default:
                return;
        }
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.title = (String) getArgument("title");
        this.url = (String) getArgument("url");
        View view = inflater.inflate(R.layout.layout_simple_webpage, (ViewGroup) null);
        view.findViewById(R.id.tv_title_back).setOnClickListener(this);
        // The title is shown in the same view that acts as the back control, so both
        // setOnClickListener calls register this fragment on that view.
        this.titleView = (TextView) view.findViewById(R.id.tv_title_back);
        this.titleView.setText(this.title);
        this.titleView.setOnClickListener(this);
        this.backButton = (ImageView) view.findViewById(R.id.btn_web_back);
        this.forwardButton = (ImageView) view.findViewById(R.id.btn_web_forward);
        this.refreshButton = (ImageView) view.findViewById(R.id.btn_web_refresh);
        // Both navigation buttons start disabled because the WebView has no history yet;
        // WebPageClient enables them as pages finish loading.
        this.backButton.setEnabled(false);
        this.forwardButton.setEnabled(false);
        this.backButton.setOnClickListener(this);
        this.forwardButton.setOnClickListener(this);
        this.refreshButton.setOnClickListener(this);
        this.webView = (WebView) view.findViewById(R.id.webview);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.setDownloadListener(new WebDownloadListener(this));
        this.webView.setWebViewClient(new WebPageClient(this));
        // A non-null bundle holds what onSaveInstanceState wrote through saveState, so the WebView
        // restores its pages instead of loading the url argument again.
        if (savedInstanceState != null) {
            this.webView.restoreState(savedInstanceState);
        } else {
            this.webView.loadUrl(this.url);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passed on so that the WebView pauses and resumes along with the fragment.
        this.webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.webView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.webView.saveState(outState);
    }
}
