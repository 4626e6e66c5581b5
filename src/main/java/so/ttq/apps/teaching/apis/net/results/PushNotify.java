/*
 * Notification content: title, body text, image address and target address.
 */
package so.ttq.apps.teaching.apis.net.results;

public class PushNotify {

	/* * 标题 */
	public String title;

	/* * 内容 */
	public String content;

	/* * 图片地址 */
	public String image_url;

	/* * 跳转地址 */
	public String url;

}
