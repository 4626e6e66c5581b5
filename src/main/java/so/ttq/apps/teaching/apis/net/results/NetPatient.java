/*
 * Plain data holder for one patient in a list, including the chats linked to that patient.
 */
package so.ttq.apps.teaching.apis.net.results;

import java.util.List;

public class NetPatient {

	public long patient_id;
	public long member_id;
	public String realname;
	public String nickname;
	public int insulin_plan;
	public int sex;
	public int age;
	public String avatar;
	/**
	 * Despite its name this holds a list of ChatInfo entries, each pairing a chat type with a chat
	 * id; toString leaves it out.
	 */
	public List<ChatInfo> im_chat_id;

	@Override
	public String toString() {
		return "NetPatient{" +
				"patient_id=" + patient_id +
				", member_id=" + member_id +
				", realname='" + realname + '\'' +
				", nickname='" + nickname + '\'' +
				", insulin_plan=" + insulin_plan +
				", sex=" + sex +
				", age=" + age +
				", avatar='" + avatar + '\'' +
				'}';
	}

	public class ChatInfo{
		public int type;
		public long im_chat_id;
	}
}
