/*
 * Gson data holder describing a device: OS, version, model, type, architecture, location and id.
 * DeviceInfoRequest nests it under "device_info", and each field maps to its annotated JSON key.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class DeviceInfo2
{
    public DeviceInfo2(){}
    @SerializedName("os_ver")
    public String osVer;
    @SerializedName("os")
    public String os;
    @SerializedName("model")
    public String model;
    @SerializedName("type")
    public String type;
    @SerializedName("architecture")
    public String architecture;
    @SerializedName("device_location")
    public String deviceLocation;
    @SerializedName("device_id")
    public String deviceId;
}
