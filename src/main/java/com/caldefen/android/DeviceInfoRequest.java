/*
 * Gson request body that pairs a customer id and "dd_hash" with a nested DeviceInfo2 object.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class DeviceInfoRequest
{
    public DeviceInfoRequest(){}
    @SerializedName("customer_id")
    public String customerId;
    @SerializedName("dd_hash")
    public String ddHash;
    @SerializedName("device_info")
    public DeviceInfo2 deviceInfo;
}
