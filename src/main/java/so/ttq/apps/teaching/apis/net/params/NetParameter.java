/*
 * Contract for turning one parameter object into multipart parts or query pairs.
 */
package so.ttq.apps.teaching.apis.net.params;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public interface NetParameter {
	List<MultipartBody.Part> toPost();
	
	Map<String, String> toGet();
}
