/*
 * Gson report body carrying "ad_hash", the device and customer ids, and a nested AppInfo under the
 * "app_info" key.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class DeviceReport
{
    public DeviceReport(){}
    @SerializedName("ad_hash")
    public String adHash;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("app_info")
    public AppInfo appInfo;
    @SerializedName("customer_id")
    public String customerId;
}
