/*
 * Logs strings, objects, arrays, lists, maps and throwables through Android's Log under one fixed
 * tag, filtered by a shared bit mask of enabled levels. Each public static method pairs a mask bit
 * with a Log priority and hands off to a println helper. Each helper ends in printlnString, which
 * checks the mask and writes "[tag]::message". create returns a Logger bound to one tag that
 * forwards every call to the matching static method. setLevel replaces the mask for all callers at
 * once.
 */
package cn.talnelor.android.kits;

import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class L {
    /**
     * Every line is written under this tag; the caller's tag appears only inside the message text.
     */
    static final String TAG = "【L】"; //默认的标签

    /**
     * Each level is its own bit, so levels combine with | when passed to setLevel.
     */
    public static final int LEVEL_VERBOSE = 0x01;
    public static final int LEVEL_DEBUG = 0x01 << 1;
    public static final int LEVEL_INFO = 0x01 << 2;
    public static final int LEVEL_WARN = 0x01 << 3;
    public static final int LEVEL_ERROR = 0x01 << 4;
    public static final int LEVEL_ASSERT = 0x01 << 5;

    /**
     * All six bits are set, 0x3F, so every level prints until setLevel is called.
     */
    static int mLevel = LEVEL_VERBOSE | LEVEL_DEBUG
            | LEVEL_INFO | LEVEL_WARN
            | LEVEL_ERROR | LEVEL_ASSERT; //默认可以输出所有级别的log标签。

    private L() {
        throw new RuntimeException("undefinde constructor");
    }

    public static void setLevel(int level) {
        // Replaces the whole mask instead of adding to it: 0 silences everything, and LEVEL_WARN |
        // LEVEL_ERROR keeps only w and e output.
        L.mLevel = level;
    }

    public static Logger create(String tag) {
        // Each call builds a new logger; nothing is cached per tag.
        return new InnerImpl(tag);
    }

    /**
     * Tag-bound facade over the static methods; only w, e and a accept a Throwable.
     */
    public interface Logger {

        void v(String log); //最基础的打印日志方式，请将内容以String类型传递

        void v(Object log);//打印日志，没有特定实现的类型会使用toString()进行转换内容，请检查你的变量是否实现了toString方法。

        <A> void v(A[] log);//打印数组日志，数组变量会采用循环打印内容。请检查你的变量[log]是否为空

        void v(List log);//打印列表日志，列表变量会采用循环打印内容。请检查你的变量[log]是否为空

        void v(Map log);//打印Map日志，会使用toString()进行转换内容

        void d(String log);//最基础的打印日志方式，请将内容以String类型传递

        void d(Object log);//打印日志，没有特定实现的类型会使用toString()进行转换内容，请检查你的变量是否实现了toString方法。

        <A> void d(A[] log);//打印数组日志，数组变量会采用循环打印内容。请检查你的变量[log]是否为空

        void d(List log);//打印列表日志，列表变量会采用循环打印内容。请检查你的变量[log]是否为空

        void d(Map log);//打印Map日志，Map变量会采用循环打印内容。请检查你的变量[log]是否为空

        void i(String log);//最基础的打印日志方式，请将内容以String类型传递

        void i(Object log);//打印日志，没有特定实现的类型会使用toString()进行转换内容，请检查你的变量是否实现了toString方法。

        <A> void i(A[] log);//打印数组日志，数组变量会采用循环打印内容。请检查你的变量[log]是否为空

        void i(List log);//打印列表日志，列表变量会采用循环打印内容。请检查你的变量[log]是否为空

        void i(Map log);//打印Map日志，Map变量会采用循环打印内容。请检查你的变量[log]是否为空

        void w(String log);//最基础的打印日志方式，请将内容以String类型传递

        void w(Object log);//打印日志，没有特定实现的类型会使用toString()进行转换内容，请检查你的变量是否实现了toString方法。

        <A> void w(A[] log);//打印数组日志，数组变量会采用循环打印内容。请检查你的变量[log]是否为空

        void w(List log);//打印列表日志，列表变量会采用循环打印内容。请检查你的变量[log]是否为空

        void w(Map log);//打印Map日志，Map变量会采用循环打印内容。请检查你的变量[log]是否为空

        void w(Throwable th); //当接收到异常时，打印异常的描述信息。注意关心对象是否为空

        void e(String log);//最基础的打印日志方式，请将内容以String类型传递

        void e(Object log);//打印日志，没有特定实现的类型会使用toString()进行转换内容，请检查你的变量是否实现了toString方法。

        <A> void e(A[] log);//打印数组日志，数组变量会采用循环打印内容。请检查你的变量[log]是否为空

        void e(List log);//打印列表日志，列表变量会采用循环打印内容。请检查你的变量[log]是否为空

        void e(Map log);//打印Map日志，Map变量会采用循环打印内容。请检查你的变量[log]是否为空

        void e(Throwable th); //当接收到异常时，打印异常的描述信息。注意关心对象是否为空

        void a(String log);//最基础的打印日志方式，请将内容以String类型传递

        void a(Object log);//打印日志，没有特定实现的类型会使用toString()进行转换内容，请检查你的变量是否实现了toString方法。

        <A> void a(A[] log);//打印数组日志，数组变量会采用循环打印内容。请检查你的变量[log]是否为空

        void a(List log);//打印列表日志，列表变量会采用循环打印内容。请检查你的变量[log]是否为空

        void a(Map log);//打印Map日志，Map变量会采用循环打印内容。请检查你的变量[log]是否为空

        void a(Throwable th); //当接收到异常时，打印异常的描述信息。注意关心对象是否为空
    }

    private static class InnerImpl implements Logger {
        private final String tag;

        private InnerImpl(String tag) {
            this.tag = tag;
        }

        @Override
        public void v(String log) {
            L.v(tag, log);
        }

        @Override
        public void v(Object log) {
            // log has static type Object here, so this always reaches L.v(String, Object) and
            // prints a single toString line even when the value is a list or array.
            L.v(tag, log);
        }

        @Override
        public <A> void v(A[] log) {
            L.v(tag, log);
        }

        @Override
        public void v(List log) {
            L.v(tag, log);
        }

        @Override
        public void v(Map log) {
            // L has no v(String, Map) overload, so this resolves to v(String, Object) and prints
            // the map as one toString line, while d, i, w, e and a print framed entries.
            L.v(tag, log);
        }

        @Override
        public void d(String log) {
            L.d(tag, log);
        }

        @Override
        public void d(Object log) {
            L.d(tag, log);
        }

        @Override
        public <A> void d(A[] log) {
            L.d(tag, log);
        }

        @Override
        public void d(List log) {
            L.d(tag, log);

        }

        @Override
        public void d(Map log) {
            L.d(tag, log);
        }

        @Override
        public void i(String log) {
            L.i(tag, log);
        }

        @Override
        public void i(Object log) {
            L.i(tag, log);

        }

        @Override
        public <A> void i(A[] log) {
            L.i(tag, log);
        }

        @Override
        public void i(List log) {
            L.i(tag, log);
        }

        @Override
        public void i(Map log) {
            L.i(tag, log);
        }

        @Override
        public void w(String log) {
            L.w(tag, log);
        }

        @Override
        public void w(Object log) {
            L.w(tag, log);
        }

        @Override
        public <A> void w(A[] log) {
            L.w(tag, log);
        }

        @Override
        public void w(List log) {
            L.w(tag, log);
        }

        @Override
        public void w(Map log) {
            L.w(tag, log);
        }

        @Override
        public void w(Throwable th) {
            L.w(tag, th);
        }

        @Override
        public void e(String log) {
            L.e(tag, log);
        }

        @Override
        public void e(Object log) {
            L.e(tag, log);
        }

        @Override
        public <A> void e(A[] log) {
            L.e(tag, log);
        }

        @Override
        public void e(List log) {
            L.e(tag, log);
        }

        @Override
        public void e(Map log) {
            L.e(tag, log);
        }

        @Override
        public void e(Throwable th) {
            L.e(tag, th);
        }

        @Override
        public void a(String log) {
            L.a(tag, log);
        }

        @Override
        public void a(Object log) {
            L.a(tag, log);
        }

        @Override
        public <A> void a(A[] log) {
            L.a(tag, log);
        }

        @Override
        public void a(List log) {
            L.a(tag, log);
        }

        @Override
        public void a(Map log) {
            L.a(tag, log);
        }

        @Override
        public void a(Throwable th) {
            L.a(tag, th);
        }
    }

    //    ################## Log Public ##########################
    public static void v(String tag, String log) {
        // A null string still produces a line, with the text null after the prefix.
        printlnString(LEVEL_VERBOSE, Log.VERBOSE, tag, log);
    }

    /**
     * Overloads are chosen by static type: a value declared as Object lands here even if it holds
     * a List, giving one toString line instead of a framed list.
     */
    public static void v(String tag, Object log) {
        printlnLog(LEVEL_VERBOSE, Log.VERBOSE, tag, log);
    }

    public static <A> void v(String tag, A[] log) {
        printlnArray(LEVEL_VERBOSE, Log.VERBOSE, tag, log);
    }

    /**
     * There is no verbose Map overload, so maps passed to L.v match the Object version.
     */
    public static void v(String tag, List log) {
        printlnList(LEVEL_VERBOSE, Log.VERBOSE, tag, log);
    }

    public static void d(String tag, String log) {
        printlnString(LEVEL_DEBUG, Log.DEBUG, tag, log);
    }

    public static void d(String tag, Object log) {
        printlnLog(LEVEL_DEBUG, Log.DEBUG, tag, log);
    }

    public static <A> void d(String tag, A[] log) {
        printlnArray(LEVEL_DEBUG, Log.DEBUG, tag, log);
    }

    public static void d(String tag, List log) {
        printlnList(LEVEL_DEBUG, Log.DEBUG, tag, log);
    }

    public static void d(String tag, Map log) {
        printlnMap(LEVEL_DEBUG, Log.DEBUG, tag, log);
    }

    public static void i(String tag, String log) {
        printlnString(LEVEL_INFO, Log.INFO, tag, log);
    }

    public static void i(String tag, Object log) {
        printlnLog(LEVEL_INFO, Log.INFO, tag, log);
    }

    public static <A> void i(String tag, A[] log) {
        printlnArray(LEVEL_INFO, Log.INFO, tag, log);
    }

    public static void i(String tag, List log) {
        printlnList(LEVEL_INFO, Log.INFO, tag, log);
    }

    public static void i(String tag, Map log) {
        printlnMap(LEVEL_INFO, Log.INFO, tag, log);
    }

    public static void w(String tag, String log) {
        printlnString(LEVEL_WARN, Log.WARN, tag, log);
    }

    public static void w(String tag, Object log) {
        printlnLog(LEVEL_WARN, Log.WARN, tag, log);
    }

    public static <A> void w(String tag, A[] log) {
        printlnArray(LEVEL_WARN, Log.WARN, tag, log);
    }

    public static void w(String tag, List log) {
        printlnList(LEVEL_WARN, Log.WARN, tag, log);
    }

    public static void w(String tag, Map log) {
        printlnMap(LEVEL_WARN, Log.WARN, tag, log);
    }

    /**
     * Only w, e and a take a Throwable; message lines are printed, not the stack trace.
     */
    public static void w(String tag, Throwable th) {
        printlnExcetion(LEVEL_WARN, Log.WARN, tag, th);
    }

    public static void e(String tag, String log) {
        printlnString(LEVEL_ERROR, Log.ERROR, tag, log);
    }

    public static void e(String tag, Object log) {
        printlnLog(LEVEL_ERROR, Log.ERROR, tag, log);
    }

    public static <A> void e(String tag, A[] log) {
        printlnArray(LEVEL_ERROR, Log.ERROR, tag, log);
    }

    public static void e(String tag, List log) {
        printlnList(LEVEL_ERROR, Log.ERROR, tag, log);
    }

    public static void e(String tag, Map log) {
        printlnMap(LEVEL_ERROR, Log.ERROR, tag, log);
    }

    public static void e(String tag, Throwable th) {
        printlnExcetion(LEVEL_ERROR, Log.ERROR, tag, th);
    }

    public static void a(String tag, String log) {
        printlnString(LEVEL_ASSERT, Log.ASSERT, tag, log);
    }

    public static void a(String tag, Object log) {
        printlnLog(LEVEL_ASSERT, Log.ASSERT, tag, log);
    }

    public static <A> void a(String tag, A[] log) {
        printlnArray(LEVEL_ASSERT, Log.ASSERT, tag, log);
    }

    public static void a(String tag, List log) {
        printlnList(LEVEL_ASSERT, Log.ASSERT, tag, log);
    }

    public static void a(String tag, Map log) {
        printlnMap(LEVEL_ASSERT, Log.ASSERT, tag, log);
    }

    public static void a(String tag, Throwable th) {
        printlnExcetion(LEVEL_ASSERT, Log.ASSERT, tag, th);
    }

//    #################  内部日志打印处理方法 ：）######################

    static void printlnString(int condition, int level, String tag, String log) {
        // A message passes only when every bit of condition is set in mLevel. Example: with mLevel
        // 0x18 (warn and error), debug gives 0x02 & 0x18 = 0, which is not 0x02, so nothing is
        // written; error gives 0x10, which matches.
        if (condition == (mLevel & condition)) {
            // The Log priority travels separately from the mask bit, so each public method has to
            // pair the two consistently.
            Log.println(level, TAG, "[" + tag + "]::" + log);
        }
    }

    static void printlnLog(int condition, int level, String tag, Object log) {
        String msg;
        // A null object becomes the text null instead of causing an exception.
        if (log == null) {
            msg = "null";
        } else {
            msg = log.toString();
        }
        printlnString(condition, level, tag, msg);
    }

    static <A> void printlnArray(int condition, int level, String tag, A[] args) {
        // Frame and size lines pass the same level check as the entries, so a block is printed
        // whole or not at all, and at least three lines even for null.
        printlnString(condition, level, tag, "################## Print 【Arrray】 Begin ####################");
        printlnString(condition, level, tag, "arraySize:" + (args == null ? "null" : args.length));
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                // Elements are concatenated, so null prints as null and a nested array prints its
                // default identity string.
                printlnString(condition, level, tag, "index=" + i + "->" + args[i]);
            }
        }
        printlnString(condition, level, tag, "################## Print 【Array】 Begin ####################");
    }

    static void printlnList(int condition, int level, String tag, List list) {
        printlnString(condition, level, tag, "################## Print 【List】 Begin ####################");
        printlnString(condition, level, tag, "ListSize:" + (list == null ? "null" : list.size()));
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Elements are fetched by index, so each get costs whatever the list type charges.
                printlnString(condition, level, tag, "index=" + i + "->" + list.get(i));
            }
        }
        printlnString(condition, level, tag, "################## Print 【List】 End ####################");
    }

    static void printlnMap(int condition, int level, String tag, Map map) {
        printlnString(condition, level, tag, "################## Print 【Map】 Begin ####################");
        printlnString(condition, level, tag, "MapSize:" + (map == null ? "null" : map.size()));
        if (map != null) {
            // Each entry prints with its own toString, which for standard Map implementations
            // reads key=value, in the map's iteration order.
            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Object entry = iterator.next();
                printlnString(condition, level, tag, "" + entry);
            }
        }
        printlnString(condition, level, tag, "##################Print 【Map】 End ####################");
    }

    static void printlnExcetion(int condition, int level, String tag, Throwable th) {
        printlnString(condition, level, tag, "################## Print 【Throwable】 Begin ####################");
        // A null throwable yields a single Threwable=null line between the frame lines.
        if (th == null) {
            printlnString(condition, level, tag, "Threwable=" + th);
        } else {
            // getLocalizedMessage equals getMessage unless a subclass overrides it, so these two
            // lines often repeat; no cause or stack trace is printed.
            printlnString(condition, level, tag, "LocalizedMessage->" + th.getLocalizedMessage());
            printlnString(condition, level, tag, "Message->" + th.getMessage());
            printlnString(condition, level, tag, "toString->" + th.toString());
        }
        printlnString(condition, level, tag, "################## Print 【Throwable】 Begin ####################");
    }
}
