/*
 * Sets the API base URL to the release address and holds one server return code.
 */
package so.ttq.apps.teaching;

/**
 * Web API关联定义
 */
public final class AppWeb {
	/**
	 * ApiService BaseUrl 线上域名
	 */
	public static final String INTERFACE_URL
			= AppWeb.RELEASE_INTERFACE_URL;

	//线上域名
	static final String RELEASE_INTERFACE_URL = "https://www.teaching-api.example/v1/";
	//测试域名
	static final String DEBUG_INTERFACE_URL = "https://test.teaching-api.example/v1/";

	public static class RetCode {
        /**
         * A negative code; NetCallback sends any retCode other than 1, this one included, to
         * onFailure.
         */
        public static final int INVALID_TOKEN = -1005;
	}
}
