/*
 * Generic paged list payload: the items of one page plus paging state in NetPageInfo.
 */
package so.ttq.apps.teaching.apis.net.results;

import java.util.List;

public class NetResultList<E> {

	public List<E> list;
	public NetPageInfo page_info;

	@Override
	public String toString() {
		return "NetResultList{" +
				"list=" + list +
				", page_info=" + page_info +
				'}';
	}
}
