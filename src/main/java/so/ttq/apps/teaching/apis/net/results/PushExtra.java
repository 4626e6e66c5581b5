package so.ttq.apps.teaching.apis.net.results;

import so.ttq.apps.teaching.TempJsonParser;

public class PushExtra {
	/* * 送达规则 */
	public int isWhole;
	
	/* * 明细变更类型 */
	public int changeType;

	/* * 操作项目 */
	public int itemType;
	
	/* * 数据源的json串 */
	public String dataJson;
    /* * 数据源的obj */
	public Object dataObj;
	
	// Parsed from dataJson on first access and cached afterwards
	@SuppressWarnings("unchecked")
    public <E> E getDataObject(Class<E> clazz) {
        if (dataObj == null) {
            dataObj = TempJsonParser.INSTANCE.fromJson(dataJson, clazz);
        }
        // Later calls return the cached object, so the class passed on the first call decides its
        // type.
        return (E) dataObj;
    }
	
	
}
