/*
 * Plain data holder for the metadata returned after a file upload.
 */
package so.ttq.apps.teaching.apis.net.results;

public class NetResultUploadFile {

	public long id;
	public String file_hash;
	public String ext_name;
	public long size;
	public String src_file;
	public String alias_name;
	public int duration;
}
