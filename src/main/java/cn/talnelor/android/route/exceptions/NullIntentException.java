/*
 * Signals that a rule matched a uri but its transformIntent returned null. UriEnterIntent records
 * it so that entering reports it rather than starting anything.
 */
package cn.talnelor.android.route.exceptions;

/**
 * 在匹配规则转换时：规则可以未匹配，但在匹配之后必须不能为空!
 */
public class NullIntentException extends RouterException {
    public NullIntentException() {
    }

    public NullIntentException(String detailMessage) {
        super(detailMessage);
    }

    public NullIntentException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NullIntentException(Throwable throwable) {
        super(throwable);
    }
}
