/*
 * Adapts a Retrofit callback for a NetResult body to an AppNetCallback. Transport failures and
 * missing bodies become onError, and a parsed body is split by its retCode.
 */
package so.ttq.apps.teaching;

import cn.talnelor.android.kits.L;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ttq.apps.teaching.apis.net.results.NetResult;

/**
 * 网络请求回调基类
 */
public class NetCallback<D> implements Callback<NetResult<D>> {
	private final AppNetCallback<D> callback;

	public NetCallback(AppNetCallback<D> callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(Call<NetResult<D>> call, Response<NetResult<D>> response) {
		// Retrofit gives a null body when the HTTP status is not successful or the body is empty.
		final NetResult<D> result = response.body();

		//无响应体（如HTTP错误码）按错误处理
		if (result == null) {
			callback.onError();
			return;
		}

		//成功回调
		if (1 == result.retCode) {
			// Only retCode 1 counts as success; for example 0 or -1005 goes to onFailure with the
			// server's msg and data.
			callback.onSucceed(result.retCode, result.msg, result, result.data);
		} else {
			callback.onFailure(result.retCode, result.msg, result, result.data);
		}
	}

    @Override
    public void onFailure(Call<NetResult<D>> call, Throwable t) {
        // The throwable is only logged; the app callback gets onError with no detail.
        L.d("NetFailure", t);
        callback.onError();
    }
}
