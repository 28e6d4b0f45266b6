/*
 * A Gson-serialisable snapshot of a ThreatRecord. It copies six fields, and the record's isActive
 * flag is stored under the JSON name status.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

/**
 * Threat report
 */
public final class ThreatReport {

    @SerializedName("remark") private int remark;
    @SerializedName("status") private boolean status;
    @SerializedName("threatPackage") private String threatPackage;
    @SerializedName("threatInfo") private String threatInfo;
    @SerializedName("threatName") private String threatName;
    @SerializedName("threatClass") private String threatClass;

    public ThreatReport(ThreatRecord threatRecord) {
        // A null record leaves remark at 0, status at false and every string field null.
        if (threatRecord != null) {
            remark = threatRecord.remark;
            status = threatRecord.isActive;
            threatPackage = threatRecord.threatPackage;
            threatInfo = threatRecord.threatInfo;
            threatName = threatRecord.threatName;
            threatClass = threatRecord.threatClass;
        }
    }
}
