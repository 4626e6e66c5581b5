// Stand-in for the X5 renderer's WebViewClient (the X5 renderer is not served by any registry and
// is not rebuilt). The WebView stand-in calls these from Android's own WebViewClient callbacks;
// the defaults do nothing and let the WebView load every URL itself.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
