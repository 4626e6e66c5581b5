/*
 * Holds a login response: an access token plus a nested user profile, with toString on both for
 * logging.
 */
package so.ttq.apps.teaching.apis.net.results;

public class NetLoginInfo {


	
	public String access_token;
	public UserInfo user_info;
	
	@Override
	public String toString() {
		return "NetLoginInfo{" +
				"access_token='" + access_token + '\'' +
				", user_info=" + user_info +
				'}';
	}
	
	public static class UserInfo {
		public String avatar;
		public long id;
		public String memo;
		public String nickname;
		public String realname;
		
		@Override
		public String toString() {
			// The id is printed inside quotes even though it is a long.
			return "UserInfo{" +
					"avatar='" + avatar + '\'' +
					", id='" + id + '\'' +
					", memo='" + memo + '\'' +
					", nickname='" + nickname + '\'' +
					", realname='" + realname + '\'' +
					'}';
		}
	}
}
