/*
 * Plain data holder for team details: account, hospital title and image, and a user's real name,
 * image and QR code, all as text; toString reports it under the label NetDataTeam.
 */
package so.ttq.apps.teaching.apis.net.results;

public class NetTeam {

	public String account;
	public String hospital_title;
	public String hospital_image;
	public String user_realname;
	public String user_image;
	public String user_qrcode;
	
	@Override
	public String toString() {
		return "NetDataTeam{" +
				"account='" + account + '\'' +
				", hospital_title='" + hospital_title + '\'' +
				", hospital_image='" + hospital_image + '\'' +
				", user_realname='" + user_realname + '\'' +
				", user_image='" + user_image + '\'' +
				", user_qrcode='" + user_qrcode + '\'' +
				'}';
	}
}
