/*
 * Defines three outcomes a network call reports to app code: a success, a result carrying a
 * failure code, or an error with no result. The adapter gives empty bodies so a caller overrides
 * only what it needs. The wrapper forwards each call to another callback, so a subclass can handle
 * some outcomes itself and pass the rest on.
 */
package so.ttq.apps.teaching;

import so.ttq.apps.teaching.apis.net.results.NetResult;

public interface AppNetCallback<D> {
	void onSucceed(int retCode, String msg, NetResult<D> result, D data);

	void onError();

	void onFailure(int statusCode, String msg, NetResult<D> result, D data);

	public static class AppNetCallbackAdapter<D> implements AppNetCallback<D> {
		@Override public void onSucceed(int retCode, String msg, NetResult<D> result, D data) {

		}

		@Override public void onError() {

		}

		@Override public void onFailure(int statusCode, String msg, NetResult<D> result, D data) {

		}
	}

	public static class AppNetCallbackWapper<D> extends AppNetCallbackAdapter<D> {
		private final AppNetCallback<D> wapper;

		/**
		 * The wrapped callback must be non-null, because every forwarded call dereferences it.
		 */
		public AppNetCallbackWapper(AppNetCallback<D> wapper) {
			this.wapper = wapper;
		}

		@Override public void onSucceed(int retCode, String msg, NetResult<D> result, D data) {
			wapper.onSucceed(retCode, msg, result, data);
		}

		@Override public void onError() {
			wapper.onError();
		}

		@Override public void onFailure(int statusCode, String msg, NetResult<D> result, D data) {
			wapper.onFailure(statusCode, msg, result, data);
		}
	}
}
