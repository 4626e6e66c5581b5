// Stand-in for the X5 web renderer's request interface. The X5 renderer is not served by any
// registry and is not rebuilt here, so this mirrors the plain request data the WebView stand-in
// hands over from Android's own android.webkit.WebResourceRequest.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
