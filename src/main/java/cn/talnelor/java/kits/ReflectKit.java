package cn.talnelor.java.kits;

import java.lang.reflect.Field;

/**
 * 反射操作工具类
 */
public final class ReflectKit {

    private ReflectKit() {
        throw new RuntimeException();
    }

    /**
     * 获取类字段，未发现时返回null
     *
     * @param reflectClass
     * @param fieldName
     * @param forse        是否忽略字段权限
     * @param <T>
     * @return
     */
    public static <T> Field safeFindField(Class<T> reflectClass, String fieldName, boolean forse) {
        try {
            // Finds only fields declared on reflectClass itself, not inherited ones.
            Field declaredField = reflectClass.getDeclaredField(fieldName);
            // With forse false, accessibility is set off, so private fields stay unreadable.
            declaredField.setAccessible(forse);
            return declaredField;
        } catch (Exception cause) {
            cause.printStackTrace();
            return null;
        }

    }

    /**
     * 安全设置字段值，失败仅为捕获异常
     *
     * @param reflectClass
     * @param target
     * @param fieldName
     * @param <T>
     */
    public static <T> void safeSetFieldValue(Class<T> reflectClass, String fieldName, T target, Object value) {
        // target is the instance (null for a static field) and value is the value written.
        final Field field = safeFindField(reflectClass, fieldName, true);

        if (field != null) {
            try {
                field.set(target, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 安全的获取字段值，失败时返回null
     *
     * @param reflectClass
     * @param fieldName
     * @param target
     * @param <T>
     * @return
     */
    public static <T> Object safeGetFieldValue(Class<T> reflectClass, String fieldName, T target) {
        try {
            // Unlike safeFindField, this does not force accessibility, so a private field gives an
            // exception, printed, and null is returned.
            final Field declaredField = reflectClass.getDeclaredField(fieldName);
            if (declaredField != null) {
                return declaredField.get(target);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


}
