/*
 * Sends the method name and a timestamp as request parameters, writing the same two keys into
 * either a multipart form or a query map.
 */
package so.ttq.apps.teaching.apis.net.params;

import java.util.Map;

import okhttp3.MultipartBody;

public class AppNetParameter extends AbstarctNetParameter {
	private final String mMethod;
	private final String mTimestamp;
	
	public AppNetParameter(String method) {
		mMethod = method;
		// The timestamp is fixed at construction as epoch milliseconds in decimal text, so every
		// toPost and toGet call on one instance sends the same value.
		mTimestamp = System.currentTimeMillis() + "";
	}
	
	public final String getMethod() {
		return mMethod;
	}
	
	public final String getTimestamp() {
		return mTimestamp;
	}
	
	@Override
	protected void inPost(MultipartBody.Builder rb) {
		rb.addFormDataPart("method", mMethod);
		rb.addFormDataPart("timestamp", mTimestamp);
	}
	
	@Override
	protected void inGet(Map<String, String> p) {
		p.put("method", mMethod);
		p.put("timestamp", mTimestamp);
	}
	
	
}
