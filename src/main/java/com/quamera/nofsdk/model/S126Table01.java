package com.quamera.nofsdk.model;

/**
 * Table 01 of field 126 in the registration result: processing code, terminal, retrieval
 * reference, registration date and time, amount, approval code and an optional reserved value,
 * in that order.
 */
public class S126Table01 extends S126Table {

    public S126Table01(String procCode, String tid, String rrn, String regDate, String regTime, String amount,
                       String authCode, String reserved) {
        super("01", new String[]{"procCode", "tid", "rrn", "regDate", "regTime", "amount", "authCode", "reserved"},
                procCode, tid, rrn, regDate, regTime, amount, authCode, reserved);
    }
}
