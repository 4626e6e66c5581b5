/*
 * Gson maps the numeric JSON keys onto named String fields through SerializedName.
 */
package so.ttq.apps.teaching.apis.net.results;

import com.google.gson.annotations.SerializedName;

public class NetUrls {

	@SerializedName("1002")
	public String connectionIndex;
	
	@SerializedName("1001")
	public String caseFile;
}
