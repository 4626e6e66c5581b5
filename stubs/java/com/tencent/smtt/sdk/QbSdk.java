// Stand-in for the X5 renderer's setup entry point. The X5 renderer is not served by any registry
// and is not rebuilt, so nothing is loaded: the web view stand-ins always use Android's own
// WebView, and a given callback is told at once that the X5 core is not in use.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** @param isX5Core always false here: Android's own WebView is used */
        void onViewInitFinished(boolean isX5Core);
    }

    private QbSdk() {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
