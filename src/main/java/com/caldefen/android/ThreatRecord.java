/*
 * Gson-mapped record of one threat. Each SerializedName fixes the JSON key, so Java fields can be
 * renamed without changing it, and keys absent from the JSON keep these initial values through the
 * implicit no-argument constructor.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class ThreatRecord {

    @SerializedName("synchronised")
    public boolean isSynchronised = false;

    @SerializedName("remark")
    public int remark = 1;

    @SerializedName("isActive")
    public boolean isActive = true;

    @SerializedName("threatPackage")
    public String threatPackage = "";

    @SerializedName("threatInfo")
    public String threatInfo = "";

    @SerializedName("threatName")
    public String threatName = "";

    @SerializedName("threatClass")
    public String threatClass = "";

    @SerializedName("threatHash")
    public String threatHash = "";

    @SerializedName("index")
    public int index = 0;
}
