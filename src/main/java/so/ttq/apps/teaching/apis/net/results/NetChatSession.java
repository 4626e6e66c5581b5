/*
 * Plain data holder for one chat session entry, where msgType turns the text message type into a
 * number.
 */
package so.ttq.apps.teaching.apis.net.results;

public class NetChatSession {
	public long pid;
	public long im_chat_id;
	public long member_id;
	public String realname;
	public int type;
	public long last_msg_id;
	public long last_msg_time;
	public int chat_mark;
	public String last_msg_type;
	public String last_msg_content;
	public int unread_msg_count;
	public String avatar;
	public String nickname;
	/**
	 * Parses last_msg_type as a decimal int and catches any exception, so null, empty or
	 * non-numeric text all give 0; for example "3" gives 3 and "abc" gives 0.
	 */
	public int msgType(){
		try{
			return Integer.valueOf(last_msg_type);
		}catch (Exception e){
			return 0;
		}
	}

	@Override
	public String toString() {
		return "NetChatSession{" +
				"pid=" + pid +
				", im_chat_id=" + im_chat_id +
				", member_id=" + member_id +
				", realname='" + realname + '\'' +
				", type=" + type +
				", last_msg_id=" + last_msg_id +
				", last_msg_time=" + last_msg_time +
				", chat_mark=" + chat_mark +
				", last_msg_type=" + last_msg_type +
				", last_msg_content='" + last_msg_content + '\'' +
				", unread_msg_count=" + unread_msg_count +
				", avatar='" + avatar + '\'' +
				", nickname='" + nickname + '\'' +
				'}';
	}



}
