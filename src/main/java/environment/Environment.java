/*
 * Holds one process-wide set of connection settings: an app id and secret, a MAP public key and
 * server certificate, five HPP public key slots, and a family of merchant-host endpoint URLs.
 * setConfig stores an EnvironmentConfig and copies its values in through applyConfig. applyConfig
 * builds each endpoint URL by appending a fixed path to the config's base URL, and it fills the
 * HPP slots from constants in the code rather than from the config. The individual setters can
 * override single values afterwards, but the next applyConfig overwrites them again. Callers
 * normally reach the shared object through getInstance.
 */
package environment;

import java.util.Arrays;

public class Environment {
    /**
     * Shared instance returned by getInstance. It is created eagerly with every field null until
     * setConfig or applyConfig runs. The field is public and not final, so getInstance returns
     * whatever object it holds at the moment of the call.
     */
    public static Environment INSTANCE = new Environment();

    /**
     * Set to "NEW" on every applyConfig; otherwise it changes only through setMode.
     */
    public String mode;
    public String appId;
    public String appSecret;
    // MAP public key
    public String mapPublicKeyId;
    public String mapPublicKeyExponent;
    public String mapPublicKeyModulus;

    // HPP public keys
    public String[] hppPublicKeyIds;
    /**
     * The three HPP arrays run in parallel: index i of ids, exponents and modulus describes one
     * key. applyConfig allocates each with five entries, so the getHpp* accessors accept indexes 0
     * to 4 only. Before applyConfig runs, all three arrays are null.
     */
    public String[] hppPublicKeyExponents;
    public String[] hppPublicKeyModulus;

    // AXWAY public key and MAP server certificate
    public String axwayPublicKey;
    public String mapServerCert;

    // Merchant hosted service base url
    public String baseUrl;
    // Merchant hosted service GMT url
    public String gmtUrl;
    // Merchant hosted service CFA url
    public String cfaUrl;
    // Merchant hosted service CFA purchase url
    public String cfaPurchaseUrl;
    // Merchant hosted service Purchase url
    public String purchaseUrl;
    // Merchant hosted service CFA cancel url
    public String cfaCancelUrl;
    // Merchant hosted service status check url
    public String statusCheckUrl;
// Merchant hosted service purchase reversal url
    public String purchaseReversalUrl;

    /**
     * Derived by applyConfig as baseUrl + "/refund" and baseUrl + "/refundreversal". No setter
     * exists for either, so only applyConfig changes them.
     */
    public String refundUrl;
    public String refundReversalUrl;


    /**
     * Last config passed to setConfig. Calling applyConfig directly does not update this field, so
     * it can differ from the values held in the other fields.
     */
    public EnvironmentConfig config;

    public Environment() {
    }

    /**
     * Stores the config first, then copies its values in. A null config is still stored, but
     * applyConfig returns early, so every other field keeps its previous value.
     */
    public void setConfig(EnvironmentConfig config) {
        this.config = config;

        applyConfig(config);
    }

    /**
     * Builds a one-line dump of the credentials, keys and most URLs. The arrays are expanded with
     * Arrays.toString, which prints a null array as "null", and string concatenation prints any
     * unset field as null.
     */
    public String describe() {
        return "Environment{" +
                "APP_ID='" + appId + '\'' +
                ", APP_SECRET='" + appSecret + '\'' +
                ", MAP_PUBLIC_KEY_ID='" + mapPublicKeyId + '\'' +
                ", MAP_PUBLIC_KEY_EXPONENT='" + mapPublicKeyExponent + '\'' +
                ", MAP_PUBLIC_KEY_MODULUS='" + mapPublicKeyModulus + '\'' +
                ", HPP_PUBLIC_KEY_ID=" + Arrays.toString(hppPublicKeyIds) +
                ", HPP_PUBLIC_KEY_EXPONENT=" + Arrays.toString(hppPublicKeyExponents) +
                ", HPP_PUBLIC_KEY_MODULUS=" + Arrays.toString(hppPublicKeyModulus) +
                ", AXWAY_PUB_KEY='" + axwayPublicKey + '\'' +
                ", MAP_SERVER_CERT='" + mapServerCert + '\'' +
                ", MERCHANT_HOST_BASE_URL='" + baseUrl + '\'' +
                ", MERCHANT_HOST_GMT_URL='" + gmtUrl + '\'' +
                ", MERCHANT_HOST_CFA_URL='" + cfaUrl + '\'' +
                ", MERCHANT_HOST_CFA_PURCHASE_URL='" + cfaPurchaseUrl + '\'' +
                ", MERCHANT_HOST_PURCHASE_URL='" + purchaseUrl  + '\'' +
                ", MERCHANT_HOST_CFA_CANCEL_URL='" + cfaCancelUrl + '\'' +
                ", MERCHANT_HOST_STATUSCHECK_URL='" + statusCheckUrl + '\'' +
                ", MERCHANT_HOST_PURCHASEREVERSAL_URL='" + purchaseReversalUrl + '\'' +
                '}';
    }

    /**
     * Overwrites the credentials, MAP key parts, server certificate, mode, HPP slots and all
     * endpoint URLs. It is final, so a subclass cannot replace the copy that setConfig triggers. A
     * null config is ignored.
     */
    public final void applyConfig(EnvironmentConfig config) {
        if(config == null) {
            return;
        }

        baseUrl = config.getBaseUrl();
        // Each endpoint is the base plus a fixed path with no slash handling. A base "B" gives
        // "B/gmt", while a base "B/" gives "B//gmt". A null base gives "null/gmt", because
        // concatenation prints null as that word.
        gmtUrl = baseUrl + "/gmt";
        cfaUrl = baseUrl + "/cfa";
        cfaPurchaseUrl = baseUrl + "/cfapurchase";
        cfaCancelUrl = baseUrl + "/cfacancel";

        purchaseUrl = baseUrl + "/purchase";
        statusCheckUrl = baseUrl + "/statuscheck";
        purchaseReversalUrl = baseUrl + "/purchasereversal";
        refundUrl = baseUrl + "/refund";
        refundReversalUrl = baseUrl + "/refundreversal";

        // Reset on each apply, so a value set earlier through setMode is lost.
        mode = "NEW";

        appId = config.getAppId();
        appSecret = config.getAppSecret();

        // MAP
        mapPublicKeyId = config.getMapPublicKeyId();
        mapPublicKeyExponent = config.getMapPublicKeyExponent();
        mapPublicKeyModulus = config.getMapPublicKeyModulus();

        // HPP public keys: id, exponent and modulus for each of the five slots
        hppPublicKeyIds = new String[5];
        hppPublicKeyExponents = new String[5];
        hppPublicKeyModulus = new String[5];

        for (int i = 0; i < 5; i++) {
            hppPublicKeyIds[i] = new String();
            hppPublicKeyExponents[i] = new String();
            hppPublicKeyModulus[i] = new String();
        }

        // Slot index and key id are different things: index 3 carries id "4", but index 4 carries
        // id "9". Callers must therefore select a key by array position, not by computing it from
        // the id.
        hppPublicKeyIds[0] = "1";
        hppPublicKeyExponents[0] = "03";
        hppPublicKeyModulus[0] = "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";

        hppPublicKeyIds[1] = "2";
        hppPublicKeyExponents[1] = "03";
        hppPublicKeyModulus[1] = "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";

        hppPublicKeyIds[2] = "3";
        hppPublicKeyExponents[2] = "03";
        hppPublicKeyModulus[2] = "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";

        hppPublicKeyIds[3] = "4";
        hppPublicKeyExponents[3] = "03";
        hppPublicKeyModulus[3] = "CA83F1C917C072B70757A6D88ED94C8E94AF7F142A2F8A52AC491243BF33F30C3FF18FEBED5D49AB5315057EBA3D3045D1B297F6893F2596CC08E6C5664F324993D553E690C48C9E7342673B3D94F167396E969017B0C80C980C3E8F8F32F28240ADBAA5AD4CA3619110575164738F50504C0CDA43A08B15F7D47A99F91DE2AE6773296C4794B56A989A1BF646FA5F2B3F03FAF20035CD0B0BF701FE977297B46100952BD07D7E73B6AC26B3964CB65831893690C8002B8568FAE0AEDF4DED213FEBCA081F4AEF5BE57B45C1C7EC98CF84D0F1CBCCEF707FDE8CC29821637F6E37653EC989D96AC18253DDC2FB2987616151EE6084653CAB85417A37E06FE1B";

        hppPublicKeyIds[4] = "9";
        hppPublicKeyExponents[4] = "03";
        hppPublicKeyModulus[4] = "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";


        // MAP Server Cert
        mapServerCert = config.getMapServerCert();
    }

    public static Environment getInstance() {
        return INSTANCE;
    }

    public void setMapPublicKeyId(String mapPublicKeyId) {
        this.mapPublicKeyId = mapPublicKeyId;
    }

    public void setMapPublicKeyModulus(String mapPublicKeyModulus) {
        this.mapPublicKeyModulus = mapPublicKeyModulus;
    }

    public void setMapServerCert(String mapServerCert) {
        this.mapServerCert = mapServerCert;
    }

    /**
     * Changes only baseUrl. The derived endpoint URLs keep their old values until applyConfig runs
     * again with a config.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setCfaCancelUrl(String cfaCancelUrl) {
        this.cfaCancelUrl = cfaCancelUrl;
    }

    public void setCfaPurchaseUrl(String cfaPurchaseUrl) {
        this.cfaPurchaseUrl = cfaPurchaseUrl;
    }

    public void setCfaUrl(String cfaUrl) {
        this.cfaUrl = cfaUrl;
    }

    public void setGmtUrl(String gmtUrl) {
        this.gmtUrl = gmtUrl;
    }

    public void setPurchaseReversalUrl(String purchaseReversalUrl) {
        this.purchaseReversalUrl = purchaseReversalUrl;
    }

    public void setPurchaseUrl(String purchaseUrl) {
        this.purchaseUrl = purchaseUrl;
    }

    public void setStatusCheckUrl(String statusCheckUrl) {
        this.statusCheckUrl = statusCheckUrl;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * After applyConfig, only indexes 0 to 4 are valid; any other index throws
     * ArrayIndexOutOfBoundsException. Before applyConfig the array is null, so this throws
     * NullPointerException.
     */
    public String getHppExponent(int index) {
        return hppPublicKeyExponents[index];
    }

    public String getHppPublicKeyId(int index) {
        return hppPublicKeyIds[index];
    }

    public String getHppModulus(int index) {
        return hppPublicKeyModulus[index];
    }

    public String getMapPublicKeyExponent() {
        return mapPublicKeyExponent;
    }

    public String getMapPublicKeyId() {
        return mapPublicKeyId;
    }

    public String getMapPublicKeyModulus() {
        return mapPublicKeyModulus;
    }

    public String getMapServerCert() {
        return mapServerCert;
    }

    public String getCfaCancelUrl() {
        return cfaCancelUrl;
    }

    public String getCfaPurchaseUrl() {
        return cfaPurchaseUrl;
    }

    public String getCfaUrl() {
        return cfaUrl;
    }

    public String getGmtUrl() {
        return gmtUrl;
    }

    public String getPurchaseReversalUrl() {
        return purchaseReversalUrl;
    }

    public String getRefundReversalUrl() {
        return refundReversalUrl;
    }

    public String getRefundUrl() {
        return refundUrl;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public String getStatusCheckUrl() {
        return statusCheckUrl;
    }

    public String getMode() {
        return mode;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setMapPublicKeyExponent(String mapPublicKeyExponent) {
        this.mapPublicKeyExponent = mapPublicKeyExponent;
    }
}
