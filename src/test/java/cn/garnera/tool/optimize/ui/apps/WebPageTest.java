package cn.garnera.tool.optimize.ui.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.AppTestBase;
import cn.garnera.tool.optimize.ui.activity.HostActivity;

public class WebPageTest extends AppTestBase {

    @Test
    public void pageLoadsUrlUnderTitleAndNavigates() throws Exception {
        Activity main = startMainPage();
        String url = "http://help.example/faq.html";
        HostActivity.start(main, new Intent().putExtra("url", url).putExtra("title", "帮助"), WebFragment.class);
        Activity page = next(main);
        WebView web = (WebView) page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals("帮助", ((TextView) page.findViewById(R.id.tv_title_back)).getText().toString());

        View back = page.findViewById(R.id.btn_web_back);
        View forward = page.findViewById(R.id.btn_web_forward);
        assertFalse(back.isEnabled());
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory("http://help.example/more.html");
        shadow.performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("http://help.example/more.html");
        advance(1);
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());
        back.performClick();
        forward.performClick();
        page.findViewById(R.id.btn_web_refresh).performClick();
        page.onBackPressed();
        assertEquals(2, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getGoForwardInvocations());
        assertEquals(1, shadow.getReloadInvocations());
        assertFalse(page.isFinishing());

        ProgressBar bar = (ProgressBar) web.getChildAt(0);
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        shadow.getDownloadListener().onDownloadStart("http://help.example/a.apk", "", "", "application/vnd.android.package-archive", 9);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://help.example/a.apk", view.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadow.getDownloadListener().onDownloadStart("magnet:?xt=a", "", "", "", 9);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
