package cn.garnera.tool.optimize.ui.apps;

import android.content.ActivityNotFoundException;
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
        // A download is handed to another app as an ACTION_VIEW intent; a null url, or one that no
        // app takes, is ignored.
        if (url != null) {
            try {
                this.owner.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
