package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

/**
 * Gson request for registering a card with a PIN. The message type and version come from the
 * static constants.
 */
public class MAPNofRegistrationPinRequest {

    private static final String VERSION = "1.0";

    /**
     * getMessageType is static and returns this constant, not the instance field, so both must
     * stay equal.
     */
    private static final String MESSAGE_TYPE = "nofRegistrationPinRequest";
    @SerializedName("messageType")
    private String messageType = MESSAGE_TYPE;
    @SerializedName("version")
    private String version = VERSION;
    @SerializedName("mid")
    private String mid;
    @SerializedName("muid")
    private String muid;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("aid")
    private String aid;
    @SerializedName("customerInfoId")
    private String customerInfoId;
    @SerializedName("clientRandom")
    private String clientRandom;
    /**
     * The PIN length is sent as a string, not a number.
     */
    @SerializedName("actualPinLength")
    private String actualPinLength;
    @SerializedName("pinBlockData")
    private String pinBlockData;
    @SerializedName("kcv3")
    private String kcv3;
    @SerializedName("kcv4")
    private String kcv4;
    /**
     * Field names here use "DEK" in upper case, unlike the provisioning request. The JSON keys are
     * the same in both classes.
     */
    @SerializedName("encryptedDEK3")
    private String encryptedDEK3;
    @SerializedName("encryptedDEK4")
    private String encryptedDEK4;
    @SerializedName("keySessionId")
    private String keySessionId;
    @SerializedName("mapPubKeyId")
    private String mapPubKeyId;
    @SerializedName("deviceInfo")
    private String deviceInfo;

    /**
     * Gets length of the PIN set by the
     * user
     *
     * @return String - PIN length
     */
    public String getActualPinLength() {
        return actualPinLength;
    }

    /**
     * Sets actual Pin length
     *
     * @param actualPinLength - PIN length
     */
    public void setActualPinLength(String actualPinLength) {
        this.actualPinLength = actualPinLength;
    }

    /**
     * Gets Application ID of HCE Service
     *
     * @return String
     */
    public String getAid() {
        return aid;
    }

    /**
     * Sets Application ID of the HCE Service
     *
     * @param aid - Application ID
     */
    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * Gets client random data
     *
     * @return String
     */
    public String getClientRandom() {
        return clientRandom;
    }

    /**
     * Sets client random data
     *
     * @param clientRandom - String
     */
    public void setClientRandom(String clientRandom) {
        this.clientRandom = clientRandom;
    }

    /** Gets customer information ID
     *
     * @return String - Customer Information ID
     */
    public String getCustomerInfoId() {
        return customerInfoId;
    }

    /**
     * Sets customer information ID
     *
     * @param customerInfoId - String
     */
    public void setCustomerInfoId(String customerInfoId) {
        this.customerInfoId = customerInfoId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * gets Data encryption key 3
     *
     * @return String - Data Encryption Key
     */
    public String getEncryptedDEK3() {
        return encryptedDEK3;
    }

    /**
     * Sets Data Encryption Key 3
     *
     * @param encryptedDEK3 - String
     */
    public void setEncryptedDEK3(String encryptedDEK3) {
        this.encryptedDEK3 = encryptedDEK3;
    }

    /**
     * Gets Data encryption key 4
     *
     * @return String - Data encryption key
     */
    public String getEncryptedDEK4() {
        return encryptedDEK4;
    }

    /**
     * Sets Data encryption key 4
     *
     * @param encryptedDEK4 - String
     */
    public void setEncryptedDEK4(String encryptedDEK4) {
        this.encryptedDEK4 = encryptedDEK4;
    }

    /**
     * gets Kcv value from data encryption key 3
     *
     * @return String - Kcv value
     */
    public String getKcv3() {
        return kcv3;
    }

    /**
     * Sets Kcv value from data encryption key 3
     *
     * @param kcv3 - Kcv value
     */
    public void setKcv3(String kcv3) {
        this.kcv3 = kcv3;
    }

    /**
     * gets Kcv value from data encryption key 4
     *
     * @return - Kcv value
     */
    public String getKcv4() {
        return kcv4;
    }

    /**
     * sets Kcv value from data encryption key 4
     *
     * @param kcv4 - Kcv value
     */
    public void setKcv4(String kcv4) {
        this.kcv4 = kcv4;
    }

    /**
     * Gets key session ID
     *
     * @return - Key session id
     */
    public String getKeySessionId() {
        return keySessionId;
    }

    /**
     * sets key session ID
     *
     * @param keySessionId - Key session id
     */
    public void setKeySessionId(String keySessionId) {
        this.keySessionId = keySessionId;
    }

    /**
     * gets the MAP public key ID
     *
     * @return String
     */
    public String getMapPubKeyId() {
        return mapPubKeyId;
    }

    /**
     * sets the MAP public key ID
     *
     * @param mapPubKeyId id of public key
     */
    public void setMapPubKeyId(String mapPubKeyId) {
        this.mapPubKeyId = mapPubKeyId;
    }

    /**
     * Gets the merchant ID
     *
     * @return String
     */
    public String getMid() {
        return mid;
    }

    /**
     * Sets the merchant ID
     *
     * @param mid - merchant ID
     */
    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * Gets the merchant MUID
     *
     * @return String
     */
    public String getMuid() {
        return muid;
    }

    /**
     * Sets merchant MUID
     *
     * @param muid of merchant
     */
    public void setMuid(String muid) {
        this.muid = muid;
    }

    /**
     * gets pin block data
     *
     * @return - String
     */
    public String getPinBlockData() {
        return pinBlockData;
    }

    /**
     * Sets Pin block data
     *
     * @param pinBlockData of user
     */
    public void setPinBlockData(String pinBlockData) {
        this.pinBlockData = pinBlockData;
    }

    /**
     * gets the UUID
     *
     * @return String
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Sets UUID
     *
     * @param uuid - String
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Static accessor for the version constant. It is separate from the instance getVersion above,
     * which returns the field.
     */
    public static String getVERSION() {
        return VERSION;
    }

    /**
     * Static, so it hides any instance-style call. It always returns MESSAGE_TYPE and ignores the
     * messageType field.
     */
    public static String getMessageType() {
        return MESSAGE_TYPE;
    }

}
