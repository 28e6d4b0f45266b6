/*
 * Records one event by its name and merchant id. The constructor stamps it with the current time
 * in whole seconds, and setters let callers replace any of the three values afterwards.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class PreSearchNeedRestaurantsBean implements Serializable {
    private String event_name;
    private String merchant_uid;
    private long unix_timestamp_seconds_utc;

    public PreSearchNeedRestaurantsBean(String event_name, String merchant_uid) {
        this.event_name = event_name;
        this.merchant_uid = merchant_uid;
        // (long)1e3 is 1000, and long division truncates, so 1700000000999 ms becomes 1700000000
        // s, dropping the fraction rather than rounding.
        this.unix_timestamp_seconds_utc = System.currentTimeMillis() / (long)1e3;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getMerchant_uid() {
        return merchant_uid;
    }

    public void setMerchant_uid(String merchant_uid) {
        this.merchant_uid = merchant_uid;
    }

    public long getUnix_timestamp_seconds_utc() {
        return unix_timestamp_seconds_utc;
    }

    public void setUnix_timestamp_seconds_utc(long unix_timestamp_seconds_utc) {
        this.unix_timestamp_seconds_utc = unix_timestamp_seconds_utc;
    }
}
