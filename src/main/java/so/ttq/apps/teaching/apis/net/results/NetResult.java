/*
 * Generic response envelope that adds a typed data payload to the base return code and message.
 */
package so.ttq.apps.teaching.apis.net.results;

public class NetResult<D> extends BaseNetResult {
	
	public D data;
	
	@Override
	public String toString() {
		return "NetResult{" +
				"retCode=" + retCode +
				", msg='" + msg + '\'' +
				", data=" + data +
				'}';
	}
}
