/*
 * Exposes two methods to JavaScript in a WebView through @JavascriptInterface. One returns the
 * stored member's access token and the other the app's version name, both read through the context
 * given at construction.
 */
package so.ttq.apps.teaching;

import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.talnelor.android.kits.ContextKits;

import so.ttq.apps.teaching.apis.local.LocalMemberApi;

/**
 * JavaScript 桥接类
 */
public class AppWebJavascriptInterface {
	private final Context applicationContext;

	public AppWebJavascriptInterface(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public final Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * 获取当前登陆用户的Token
	 *
	 * @return Token
	 */
	@JavascriptInterface
	public String callGetMemberToken() {
		// Loads the member anew on every call instead of caching it, so a token changed after
		// construction is still what the page receives.
		return new LocalMemberApi(getApplicationContext()).load().access_token;
	}

	/**
	 * 获取当前软件的版本名
	 *
	 * @return 版本名
	 */
	@JavascriptInterface
	public String callVersionName() {
		// Flag 0 requests no extra package details; only versionName is read from the result.
		return ContextKits.safeGetPackageInfo(getApplicationContext(), 0).versionName;
	}
}
