/*
 * Builds request parameters from a template: toPost and toGet each make a fresh multipart builder
 * or map, let the subclass fill it through inPost or inGet, and return the result; both are final,
 * so subclasses only supply fields.
 */
package so.ttq.apps.teaching.apis.net.params;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

abstract class AbstarctNetParameter implements NetParameter {
	
	@Override
	public final List<MultipartBody.Part> toPost() {
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MediaType.parse("multipart/form-data"));
		inPost(builder);
		return builder.build().parts();
	}
	
	@Override
	public final Map<String, String> toGet() {
		Map<String, String> map = new HashMap<>();
		inGet(map);
		return map;
	}
	
	protected abstract void inPost(MultipartBody.Builder rb);
	
	protected abstract void inGet(Map<String, String> p);
	
}
