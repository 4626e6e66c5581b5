/*
 * One service log entry; toString labels user_id as memberId, so log output shows a different name
 * than the field.
 */
package so.ttq.apps.teaching.apis.net.results;

public class NetServiceLog {
	
	public long id;
	public long user_id;
	public String content;
	public long add_time;
	
	@Override
	public String toString() {
		return "NetServiceLog{" +
				"id=" + id +
				", memberId=" + user_id +
				", content='" + content + '\'' +
				", add_time=" + add_time +
				'}';
	}
}
