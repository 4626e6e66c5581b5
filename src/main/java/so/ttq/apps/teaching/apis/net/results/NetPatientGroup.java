/*
 * Holds a named patient group with its member list; toString prints each member through
 * NetPatient.toString.
 */
package so.ttq.apps.teaching.apis.net.results;

import java.util.List;

public class NetPatientGroup {


	public long id;
	public String name;
	public List<NetPatient> member_list;
	
	@Override
	public String toString() {
		return "NetPatientGroup{" +
				"id=" + id +
				", name='" + name + '\'' +
				", member_list=" + member_list +
				'}';
	}


}
