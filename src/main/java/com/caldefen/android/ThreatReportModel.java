/*
 * Gson-mapped threat report holding two hash strings, a device ID, an int full-list flag, a nested
 * ThreatList and an int customer ID. Every field is marked for serializers that require @Expose.
 */
package com.caldefen.android;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ThreatReportModel {
    @Expose
    @SerializedName("c_hash")
    public String cHash;
    @Expose
    @SerializedName("p_hash")
    public String pHash;
    @Expose
    @SerializedName("device_id")
    public String deviceId;
    @Expose
    @SerializedName("full_list")
    public int fullList;
    @Expose
    @SerializedName("threat_info")
    public ThreatList threatInfo;
    @Expose
    @SerializedName("customer_id")
    public int customerId;

    public ThreatReportModel() {
    }
}
