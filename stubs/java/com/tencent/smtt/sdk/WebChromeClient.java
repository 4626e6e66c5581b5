// Stand-in for the X5 renderer's WebChromeClient (the X5 renderer is not served by any registry
// and is not rebuilt). The WebView stand-in calls it from Android's own WebChromeClient.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }
}
