/*
 * Wraps stream operations so that failures become null returns or are swallowed instead of thrown.
 * Reads go through safeReadByteStream, which drains a stream into memory. safeReadBytes and
 * safeReadString build on it and turn its null into their own null by catching the
 * NullPointerException. Writes go through safeWriteBytes, which discards every exception. None of
 * these methods closes the streams it is given; safeClose does that separately.
 */
package cn.talnelor.java.kits;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IO操作工具类
 */
public final class IoKit {
    static final int DEFAULT_MAX_SIZE = 1024 * 1024;
    /**
     * This limits the size of each read chunk, not the total bytes read. It is a static setting
     * shared by all callers.
     */
    static int BUFF_MAX_SIZE = DEFAULT_MAX_SIZE;

    /**
     * io操作工具类构造器
     */
    private IoKit() {
        throw new RuntimeException("undefined constructor");
    }

    /**
     * 设特缓冲区最大值,小于等于0的情况下会重置
     *
     * @param buffMaxSize 缓存最大容量,小于等于0的情况下会重置为
     */
    public static void setBuffMaxSize(int buffMaxSize) {
        // For example, setBuffMaxSize(0) or setBuffMaxSize(-5) restores the 1 MiB default.
        if (buffMaxSize <= 0) {
            BUFF_MAX_SIZE = DEFAULT_MAX_SIZE;
        } else {
            BUFF_MAX_SIZE = buffMaxSize;
        }
    }

    /**
     * 安全的关闭流，出现异常时忽略
     *
     * @param closeable
     */
    public static void safeClose(Closeable closeable) {
        try {
            // A null closeable throws NullPointerException inside the try, which is caught like
            // any other exception.
            closeable.close();
        } catch (Exception ignoreExcetion) {
        }
    }

    /**
     * 安全的flush，出现异常时忽略
     *
     * @param flushable
     */
    public static void safeFlush(Flushable flushable) {
        try {
            // A null flushable is tolerated in the same way as in safeClose.
            flushable.flush();
        } catch (Exception e) {
        }
    }

    public static ByteArrayOutputStream safeReadByteStream(InputStream inputStream) {
        try {
            // available() is only an estimate; it sizes the buffer but does not limit how much is
            // read.
            final int available = inputStream.available();
            // The +1 keeps the buffer at least one byte long when available() is 0, since reading
            // into an empty array returns 0 and the loop would never end. For example, 100
            // available gives a 101-byte buffer, and 5,000,000 available is capped at 1,048,576.
            int buffSize = available + 1;
            if (buffSize > BUFF_MAX_SIZE) {
                buffSize = BUFF_MAX_SIZE;
            }
            byte[] buff = new byte[buffSize];
            int count = 0;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The loop reads until end of stream and holds all the data in memory, so a stream
            // that never ends blocks this call.
            while ((count = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, count);
            }
            return outputStream;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This is reached only after an IOException. A null inputStream throws
        // NullPointerException from available() instead, which is not caught here.
        return null;
    }

    /**
     * 安全读取输入流返回字节数组，出现异常时返回null
     *
     * @param inputStream
     * @return
     */
    public static byte[] safeReadBytes(InputStream inputStream) {
        try {
            // A null from safeReadByteStream, or a null stream, surfaces as NullPointerException
            // and is turned into null here.
            return safeReadByteStream(inputStream).toByteArray();
        } catch (NullPointerException npe) {
            return null;
        }
    }


    /**
     * 安全读取输入流返回字符串，出现异常时返回null
     *
     * @param inputStream
     * @return
     */
    public static String safeReadString(InputStream inputStream) {
        try {
            // The bytes are decoded with the platform default charset.
            return new String(safeReadBytes(inputStream));
        } catch (NullPointerException npe) {
            return null;
        }
    }


    /**
     * 安全读取输入流的字节输出到指定输出流中，出现IO异常时忽略
     *
     * @param inputStream
     * @param outputStream
     */
    public static void safeReadOutputStream(InputStream inputStream, OutputStream outputStream) {
        try {
            outputStream.write(safeReadByteStream(inputStream).toByteArray());
        } catch (IOException | NullPointerException e) {
            // A null from safeReadByteStream (a failed read) is ignored like a write error.
            e.printStackTrace();
        }
    }


    /**
     * 安全写入字符串到输出流当中，出现异常时忽略
     *
     * @param outputStream
     * @param str
     */
    public static void safeWriteString(OutputStream outputStream, String str) {
        // getBytes uses the default charset. A null str throws NullPointerException here, outside
        // the catch in safeWriteBytes.
        safeWriteBytes(outputStream, str.getBytes());
    }


    /**
     * 安全写入字节数组到输出流中，出现异常时忽略
     *
     * @param outputStream
     * @param bytes
     */
    public static void safeWriteBytes(OutputStream outputStream, byte[] bytes) {
        try {
            // Nothing is flushed here, so buffered streams need safeFlush afterwards.
            outputStream.write(bytes);
        } catch (Exception exception) {
        }
    }
}
