/*
 * Plain checked exception carrying only an optional message and cause, with no fields of its own.
 */
package com.aldano.component.network.okbiz;

public class AldanoResponseBizException extends Exception {
    public AldanoResponseBizException() {
    }

    public AldanoResponseBizException(String msg) {
        super(msg);
    }

    public AldanoResponseBizException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
