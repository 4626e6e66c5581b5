/*
 * Response carrying only the chat id returned after creating a chat.
 */
package so.ttq.apps.teaching.apis.net.results;

public class NetResultCreateChat {

	public long im_chat_id;

}
