package cn.talnelor.java.kits;

/**
 * 检查操作工具类
 */
public final class CheckKit {

    private CheckKit() {
    }

    /**
     * 传入对象为空则会抛出空指针异常异常
     *
     * @param object
     * @param message 异常描述文本
     * @param <T>
     * @return
     */
    public static <T> T isNullThrows(Object object, String message) {
        // The result is an unchecked cast to T. A wrong T fails as a ClassCastException at the
        // caller's assignment, not here.
        if (object == null) {
            throw new NullPointerException(message);
        }
        return (T) object;
    }

    /**
     * 检查是否为空
     *
     * @param object
     * @return
     */
    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * 传入对象为空则返回默认存入的值
     *
     * @param object
     * @param def
     * @param <T>
     * @return
     */
    public static <T> T isNullReturnDef(Object object, Object def) {
        // def is returned whenever object is null, even when def is null itself.
        if (object == null) {
            return (T) def;
        }
        return (T) object;
    }


    /**
     * 文本操作检查工具
     */
    public final static class Text {
        private Text() {

        }

        /**
         * filter空字符串/null/空对象
         *
         * @param object
         * @return
         */
        public static boolean isEmpty(CharSequence object) {
            // Whitespace-only text does not count as empty.
            return CheckKit.isNull(object) || "".equals(object);
        }

        public static boolean isLength(CharSequence object, int length) {
            // A null object throws NullPointerException.
            return object.length() == length;
        }
    }
}
