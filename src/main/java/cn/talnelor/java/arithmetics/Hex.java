/*
 * Encodes bytes as lowercase hex, two characters per byte with the high nibble first; an empty
 * array gives an empty string.
 */
package cn.talnelor.java.arithmetics;

/**
 * 十六进制编码
 */
public class Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * @return 小写的十六进制字符串，每字节两位
     */
    public static String encodeToString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0x0f undoes the sign extension that >> applies to negative bytes: 0xAB
            // is -85, -85 >> 4 is 0xFFFFFFFA, and the mask leaves 10, which gives 'a'; the low
            // nibble 11 then gives 'b'.
            chars[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
