/*
 * Immutable pair of a success flag and a result code. A code means nothing without the flag, since
 * success and failure codes reuse the same numbers: 1 is empty data on success but a network
 * failure otherwise.
 */
package cn.talnelor.android.app.fgmts.initalize;

/**
 * 初始化结果
 */
public class InitalizeResult {

    public static final int RESULT_CODE_SUCCEED = 0;
    /**
     * 成功, 但是数据为空
     */
    public static final int RESULT_CODE_SUCCEED_EMPTY = 1;
    /**
     * Equal to RESULT_CODE_SUCCEED; only isSucceed tells them apart.
     */
    public static final int RESULT_CODE_FAILURE = 0;
    public static final int RESULT_CODE_FAILURE_NET = 1;
    public static final int RESULT_CODE_FAILURE_WEB = 2;
    private final boolean isSucceed;
    private final int resultCode;

    public InitalizeResult(boolean isSucceed, int resultCode) {
        this.isSucceed = isSucceed;
        this.resultCode = resultCode;
    }

    public final boolean isSucceed() {
        return isSucceed;
    }

    public final int resultCode() {
        return resultCode;
    }
}
