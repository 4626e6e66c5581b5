/*
 * Holds the status part common to responses: a return code and message text.
 */
package so.ttq.apps.teaching.apis.net.results;

public class BaseNetResult {
	public int retCode;
	public String msg;
	
	@Override
	public String toString() {
		return "NetResult{" +
				"retCode=" + retCode +
				", msg='" + msg + '\'' +
				'}';
	}
}
