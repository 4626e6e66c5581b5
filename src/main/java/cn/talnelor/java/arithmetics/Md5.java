/*
 * Computes 16-byte MD5 digests of a string, byte array, stream or file. String input is turned
 * into bytes with the platform default charset, and a file is opened and streamed through the
 * stream form. The encode methods throw their checked exceptions. The safe variants print the
 * stack trace and return null instead.
 */
package cn.talnelor.java.arithmetics;

import cn.talnelor.java.kits.IoKit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 计算工具
 *
 */
public class Md5 {
    //算法
    private static final String ARITHMETIC = "MD5";
    //流读取大小
    private static final int STREAM_BUFFER_LENGTH = 1024;

    /**
     * The same text can hash differently on platforms with different default charsets, since
     * getBytes() takes no charset.
     */
    public static byte[] encode(String str) throws NoSuchAlgorithmException {
        return encode(str.getBytes());
    }

    /**
     * 正常{@link Md5}计算
     *
     * @param bytes 待计算字节
     *
     * @return 计算结果，长度为16字节
     *
     * @throws NoSuchAlgorithmException
     */
    public static byte[] encode(byte[] bytes) throws NoSuchAlgorithmException {
        // A new MessageDigest on each call, so calls share no state.
        MessageDigest m_digest = MessageDigest.getInstance(ARITHMETIC);
        m_digest.update(bytes);
        return m_digest.digest();
    }

    /**
     * 通过流{@link Md5}计算
     *
     * @param in 待计算流
     *
     * @return 计算结果，长度为16字节
     *
     * @throws NoSuchAlgorithmException
     * @throws IOException 读取流异常
     */
    public static byte[] encode(InputStream in) throws NoSuchAlgorithmException, IOException {
        // The stream is read in 1024-byte chunks until read returns no bytes; it is not closed
        // here, so the caller keeps ownership.
        MessageDigest m_digest = MessageDigest.getInstance(ARITHMETIC);
        int count = 0;
        byte[] buffer = new byte[STREAM_BUFFER_LENGTH];
        while ((count = in.read(buffer)) > 0) {
            m_digest.update(buffer, 0, count);
        }
        return m_digest.digest();
    }

    /**
     * 通过文件{@link Md5}计算
     *
     * @param file 待计算文件
     *
     * @return 计算结果，长度为16字节
     *
     * @throws NoSuchAlgorithmException
     * @throws IOException 读取文件异常
     */
    public static byte[] encode(File file) throws IOException, NoSuchAlgorithmException {
        InputStream fis = null;
        try {
            // The finally block closes the stream this method opened, whether hashing succeeds or
            // throws.
            fis = new FileInputStream(file);
            return encode(fis);
        } finally {
            IoKit.safeClose(fis);
        }
    }

    /**
     * 以上几个{@link Md5#encode}计算的安全调用
     */
    public static byte[] safeEncode(String str) {
        // Returns null only when MD5 is unavailable; a null str still throws.
        try {
            return encode(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as the other safe methods, but for raw bytes.
     */
    public static byte[] safeEnocde(byte[] bytes) {
        try {
            return encode(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A read failure also yields null, and the caller cannot tell it apart from a missing
     * algorithm.
     */
    public static byte[] safeEncode(InputStream in) {
        try {
            return encode(in);
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] safeEncode(File file) {
        try {
            return encode(file);
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
