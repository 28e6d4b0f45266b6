/*
 * Plain Gson data holder for an app's identity and component versions; each public String field is
 * read and written under the snake_case JSON key named in its @SerializedName annotation.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class AppInfo
{
    public AppInfo(){}
    @SerializedName("app_signatory_hash")
    public String appSignatoryHash;
    @SerializedName("ta_pki_ver")
    public String taPkiVer;
    @SerializedName("ta_otp_ver")
    public String taOtpVer;
    @SerializedName("vos_firmware_ver")
    public String vosFirmwareVer;
    @SerializedName("vos_processor_ver")
    public String vosProcessorVer;
    @SerializedName("vtap_ver")
    public String vtapVer;
    @SerializedName("vg_ver")
    public String vgVer;
    @SerializedName("app_bundle_id")
    public String appBundleId;
}
