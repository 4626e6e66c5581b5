package cn.talnelor.java.kits;

/**
 * 二进制操作的方法
 */
public final class BitKit {

    private BitKit() {
    }

    /**
     * Calls the callback once for each key whose bits are all set in bits, in key order. A null
     * callback makes this a no-op.
     */
    public static  void traversalExecute(int bits, int[] keys, OnBitCallback callback) {
        if (callback == null) return;

        int key;
        for (int i = 0; i < keys.length; i++) {
            key = keys[i];
            if (contains(bits, key)) {
                callback.onBitCallback(key);
            }
        }
    }

    /**
     * 转换成长度为32位的二进制
     * int/long
     *
     * @param value
     * @return
     */
    public static String toString32(int value) {
        return toString(value, 32);
    }


    /**
     * 转换成长度为64位的二进制
     *
     * @param value
     * @return
     */
    public static String toString64(int value) {
        return toString(value, 64);
    }

    public static String toString(int value, int length) {
        StringBuilder builder = new StringBuilder();
        // Bits are built lowest first, then the whole string is reversed so the highest bit prints
        // leftmost, with " - " every four bits. toString(5, 8) gives "0000 - 0101".
        for (int i = 0; i < length; i++) {
            if (i != 0 && i % 4 == 0) {
                builder.append(" - ");
            }
            // Shifted as a long, so bits above 31 repeat the sign bit.
            if ((((long) value >> i) & 1) != 0) {
                builder.append(1);
            } else {
                builder.append(0);
            }
        }
        return builder.reverse().toString();
    }

    /**
     * 追加位操作位，并且返回结果
     *
     * @param status
     * @param bit    位操作位
     * @return result  追加成功后的结果
     */
    public static int add(int status, int bit) {
        return status | bit;
    }

    /**
     * 判断status是否包含bit
     *
     * @param status
     * @param bit    位操作位
     * @return 是否包含
     */
    public static boolean contains(int status, int bit) {
        // Every bit of bit must be set in status. contains(0b0110, 0b0010) is true,
        // contains(0b0110, 0b0011) is false, and contains(x, 0) is always true.
        return ((status & bit) == bit);
    }

    /**
     * 去除status位操作位bit
     *
     * @param status
     * @param bit    位操作位
     * @return 去除结果
     */
    public static int remove(int status, int bit) {
        return status & (~bit);
    }


    public interface OnBitCallback {
        void onBitCallback(int bit);
    }

}
