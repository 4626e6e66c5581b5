/*
 * An unchecked base exception for routing errors; its four constructors pass the message and the
 * cause straight to RuntimeException, so callers need not declare it.
 */
package cn.talnelor.android.route.exceptions;

/**
 * 路由异常的基类
 */
public class RouterException extends RuntimeException {
    public RouterException() {
    }

    public RouterException(String detailMessage) {
        super(detailMessage);
    }

    public RouterException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RouterException(Throwable throwable) {
        super(throwable);
    }
}
