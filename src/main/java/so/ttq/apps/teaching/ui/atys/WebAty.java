/*
 * Hosts a Tencent X5 WebView that opens the URL passed in the launch intent, or the URL saved in
 * state when the activity is recreated. The view client records each finished URL in mCurrentUrl.
 * The chrome client copies each page title into the action bar title. The hardware back key walks
 * back through web history before leaving the activity. Page script can call a Java bridge object
 * registered under the name "mCall".
 */
package so.ttq.apps.teaching.ui.atys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.talnelor.android.kits.L;
import cn.talnelor.android.kits.V;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import so.ttq.apps.teaching.AppWebJavascriptInterface;
import so.ttq.apps.teaching.R;

/**
 * 常规功能
 */
public class WebAty extends AppAty {
    static final String TAG = "WebAty";
    /**
     * enterIntent targets the activity by this action and the default category rather than by
     * class, so launching needs a matching intent filter.
     */
    static final String ACTION_WEB_VIEW = "so.ttq.apps.teaching.ACTION_ENTER_WEB_VIEW";

    /**
     * Extra key for the URL, used both in the launch intent and in the saved-state bundle.
     */
    static final String KEY_URL = "WebAty.Key:Url";
    private WebView mWebView;
    /**
     * Updated in onPageFinished to the last fully loaded page, which can differ from mRootUrl
     * after the user follows links.
     */
    private String mCurrentUrl;
    /**
     * The starting URL that onCreate loads and onSaveInstanceState stores.
     */
    private String mRootUrl;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this activity from a non-activity context such as
     * a service or the application.
     */
    public static Intent enterIntent(String url) {
        Intent intent = new Intent();
        intent.setAction(ACTION_WEB_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_URL, url);
        return intent;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through activity back handling, which finishes the activity.
        // Web history is stepped back only by the hardware back key in onKeyUp.
        onBackPressed();
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the root URL, not mCurrentUrl, so a recreated activity reloads the starting page
        // rather than the page last shown.
        outState.putString(KEY_URL, mRootUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises the X5 core before the WebView is inflated. The null argument means no
        // init-finished callback is registered.
        QbSdk.initX5Environment(getApplicationContext(), null);
        Intent intent = getIntent();
        if (intent != null) {
            mRootUrl = intent.getStringExtra(KEY_URL);
        }

        // Saved state overrides the intent, so after recreation the URL written by
        // onSaveInstanceState is the one loaded.
        if (savedInstanceState != null) {
            mRootUrl = savedInstanceState.getString(KEY_URL);
        }

        setContentView(R.layout.app_aty_web);
        initActionBar();
        initHomeButton(this);

        // initWebView must run before loadUrl so that settings, clients and the script bridge are
        // in place for the first page.
        mWebView = V.find(this, R.id.app_web_view);
        initWebView(mWebView);
        mWebView.loadUrl(mRootUrl);
    }

    private void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        //WebView允许使用javascript
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示

        //可以访问文件
        settings.setAllowFileAccess(true);
        //不允许文件URL访问其他文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
        }
        //不允许文件URL访问任意来源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        //开启本地DOM存储
        settings.setDomStorageEnabled(true);
        //放大缩小
        settings.setSupportZoom(true);

        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Without a chrome client the onReceivedTitle override never runs, and the action bar
        // title is never updated.
        webView.setWebChromeClient(new InnerWebChromeClient());
        //创建让JS交互的中间，主生命周期对象（内存泄漏）
        webView.addJavascriptInterface(new InnerWebIntentFace(WebAty.this), "mCall");

        // Registered after the script bridge; until a client is set, none of the overrides below
        // receive events.
        webView.setWebViewClient(new InnerWebViewClient());

    }

    private class InnerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            Log.d(TAG, "shouldOverrideUrlLoading() called with: view = [" + webView + "], request = [" + request + "]");
            // Only logs the request and keeps the default decision, so the WebView handles every
            // navigation itself.
            return super.shouldOverrideUrlLoading(webView, request);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            mCurrentUrl = url;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            Log.d(TAG, "onPageStarted() called with: view = [" + webView + "], url = [" + url + "], favicon = [" + favicon + "]");
        }
    }

    private class InnerWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // The empty-string concatenation turns a null title into the text "null" instead of
            // passing null to setText.
            getTitleTextView().setText("" + title);
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes back-key release while history exists. For example, after two link taps the
        // first two presses go back, and the third falls through to the default handling, which
        // leaves the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * 中间件
     */
    private class InnerWebIntentFace extends AppWebJavascriptInterface {
        /**
         * The context passed to the base bridge class is this activity.
         */
        public InnerWebIntentFace(Context context) {
            super(context);
        }

        @JavascriptInterface
        public void callInputKeyBoard(String chooserJson) {
            Toast.makeText(WebAty.this, "callInputKeyBoard=" + chooserJson, Toast.LENGTH_SHORT).show();
            L.d(TAG, "chooserJson=" + chooserJson);
        }

    }
}
