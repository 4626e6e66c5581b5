/*
 * Signals that no registered rule matched a uri. UriEnterIntent records it so that a later enter
 * call reports it to callbacks instead of starting a page.
 */
package cn.talnelor.android.route.exceptions;

/**
 * 没有找到规则
 */
public class NotFoundRuleException extends RouterException {
    public NotFoundRuleException() {
    }

    public NotFoundRuleException(String detailMessage) {
        super(detailMessage);
    }

    public NotFoundRuleException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NotFoundRuleException(Throwable throwable) {
        super(throwable);
    }
}
