/*
 * Plain data holder for a user record; age is text while birthday is a long.
 */
package so.ttq.apps.teaching.apis.net.results;

public class NetUser {

	public String avatar;
	public String age;
	public String nickname;
	public long member_id;
	public long patient_id;
	public int insulin_plan;
	public long birthday;
	public long pid;
	public int sex;

}
