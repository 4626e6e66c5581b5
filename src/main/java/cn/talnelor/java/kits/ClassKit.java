package cn.talnelor.java.kits;

/**
 * 类型操作工具类
 */
public final class ClassKit {
    static final String TAG = "[ClassKit]";

    private ClassKit() {

    }

    /**
     * 安全转换对象类型
     *
     * @param claxx
     * @param object
     * @param <T>
     * @return 转换成功 -> 转换后的对象 ; 转换失败 -> null
     */
    public static <T> T safeCast(Class<T> claxx, Object object) {
        // Class.cast accepts null, so a null object returns null with no log. A failed cast is
        // printed to stdout and also returns null.
        try {
            return claxx.cast(object);
        } catch (ClassCastException cause) {
            System.out.println(TAG + ":" + cause.getLocalizedMessage());
            return null;
        }
    }
}
