/*
 * Gson-mapped holder for a device's misc info, device ID and customer ID, all kept as strings.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class DeviceInfoModel {
    @SerializedName("misc_info")
    public String miscInfo;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("customer_id")
    public String customerId;
}
