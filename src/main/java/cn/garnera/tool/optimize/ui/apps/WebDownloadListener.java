package cn.garnera.tool.optimize.ui.apps;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

final class WebDownloadListener implements DownloadListener {
    final WebFragment owner;

    WebDownloadListener(WebFragment owner) {
        this.owner = owner;
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // A download is handed to another app as an ACTION_VIEW intent; a null url is ignored.
        if (url != null) {
            this.owner.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
    }
}
