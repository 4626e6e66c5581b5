/*
 * Mutable paging state: newInstance starts at page 0 with page_count 30 and no records, paging and
 * backing step curr_page by one, and copy takes all three values from another instance.
 */
package so.ttq.apps.teaching.apis.net.results;

public class NetPageInfo {

	/**
	 * getPageSize returns this field, so it acts as the page size.
	 */
	public int page_count;
	public int curr_page;
	public int total_record;
	
	
	public static NetPageInfo newInstance() {
		NetPageInfo pi = new NetPageInfo();
		pi.page_count = 30;
		pi.curr_page = 0;
		pi.total_record = 0;
		return pi;
	}

	public void copy(NetPageInfo another) {
		this.page_count = another.page_count;
		this.curr_page = another.curr_page;
		this.total_record = another.total_record;
	}
	
	@Override
	public String toString() {
		return "NetPageInfo{" +
				"page_count=" + page_count +
				", curr_page=" + curr_page +
				", total_record=" + total_record +
				'}';
	}

	public void paging() {
		curr_page += 1;
	}

	public int getCurrentPage() {
		return curr_page;
	}
	
	public int getPageSize() {
		return page_count;
	}
	
	public int getTotalRecord() {
		return total_record;
	}


	/**
	 * There is no lower bound here: backing from page 0 gives -1.
	 */
	public void backing() {
		curr_page -= 1;
	}
}
