package so.ttq.apps.teaching.apis.net.results;

import so.ttq.apps.teaching.TempJsonParser;

public class PushResult {

	public PushExtra extra;

	public String notifyJson;
	public Object notifyObj;

	/* * 消息类型 */
	public int pushType;
		
	/* * push通知类型 */
	public int showType;

	/* * 操作项目 */
	public int opItem;

	// Parsed from notifyJson on first access and cached afterwards
	@SuppressWarnings("unchecked")
	public <E> E getNotifyObj(Class<E> clazz) {
		// Once notifyObj is set, parsing is skipped, and the class passed on the first call
		// decides the cached type.
		if (notifyObj == null) {
			notifyObj = TempJsonParser.INSTANCE.fromJson(notifyJson, clazz);
		}
		return (E) notifyObj;

	}

}
