/*
 * Response holding a log entry's id, text and add time.
 */
package so.ttq.apps.teaching.apis.net.results;

public class NetResultCommitLog {

	public long log_id;
	public String content;
	public long add_time;

}
