package cn.talnelor.java.kits;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 文件操作工具类
 */
public final class FileKit {
    static final String TAG = "[FileKit]";

    private FileKit() {
        // Throwing here blocks even reflective instantiation.
        throw new RuntimeException("undefined constructor");
    }


    /**
     * 将文件安全读取字符串读取
     *
     * @param targetFile
     * @param defaultResult
     * @param autoClose     是否读取完成后自动关闭文件流; the stream is closed either way
     */
    public static String quietReadString(File targetFile, String defaultResult, boolean autoClose) {
        if (targetFile == null) {
            System.out.println(TAG + "\u951b\u6b75argetFile=null");
            return defaultResult;
        }

        if (targetFile.isDirectory()) {
            System.out.println(TAG + "\u951b\u6b75argetFile isDir");
            return defaultResult;
        }

        if (!targetFile.exists()) {
            System.out.println(TAG + "\u951b\u6b75argetFile delete File");
            return defaultResult;
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(targetFile);
            // A read error inside IoKit yields null, which falls back to defaultResult.
            String result = IoKit.safeReadString(inputStream);
            if (result != null) return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream never leaves this method, so it is closed whatever autoClose says.
            // inputStream is still null if opening failed. safeClose catches the resulting
            // exception.
            IoKit.safeClose(inputStream);
        }
        return defaultResult;
    }


    /**
     * 将字符串安全写入文件写入
     *
     * @param targetFile
     * @param content
     * @param autoClose  是否写完后自动关闭流; the stream is closed either way
     */
    public static void quietWriteString(File targetFile, String content, boolean autoClose) {
        if (targetFile == null) {
            System.out.println(TAG + "\u951b\u6b75argetFile=null");
            return;
        }

        if (targetFile.isDirectory()) {
            System.out.println(TAG + "\u951b\u6b75argetFile isDir");
            return;
        }

        // a bare file name has no parent directory to create
        File parentFile = targetFile.getParentFile();
        // mkdirs returns false when the directories already exist, so this log fires only when new
        // ones were made.
        if (parentFile != null && parentFile.mkdirs()) {
            System.out.println(TAG + "\u951b\u6b75argetFile newId rootPath");
        }

        if (targetFile.exists() || targetFile.delete()) {
            System.out.println(TAG + "\u951b\u6b75argetFile delete File");
        }

        FileOutputStream outputStream = null;
        try {
            // FileOutputStream truncates an existing file, so content replaces it rather than
            // appending. Write errors are swallowed inside IoKit, so the caller gets no signal.
            outputStream = new FileOutputStream(targetFile);
            IoKit.safeWriteString(outputStream, content);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream never leaves this method, so it is closed whatever autoClose says.
            IoKit.safeClose(outputStream);
        }

    }

}
