/*
 * A routing exception for an unsupported operation. Its four constructors pass the message and
 * cause straight through to RouterException.
 */
package cn.talnelor.android.route.exceptions;

/**
 * 不支持
 */
public class NotSupportException extends RouterException {
    public NotSupportException() {
    }

    public NotSupportException(String detailMessage) {
        super(detailMessage);
    }

    public NotSupportException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NotSupportException(Throwable throwable) {
        super(throwable);
    }
}
