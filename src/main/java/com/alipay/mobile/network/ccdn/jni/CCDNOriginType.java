/*
 * Declares three int constants, 0, 1 and 2, as named origin codes.
 */
package com.alipay.mobile.network.ccdn.jni;

public interface CCDNOriginType {

    int ORIGIN_DEFAULT = 0;

    int ORIGIN_PREPUSH = 1;

    int ORIGIN_PRESET = 2;

}
