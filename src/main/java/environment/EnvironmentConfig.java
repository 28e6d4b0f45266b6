/*
 * Mutable bean describing one selectable environment. EnvironmentRegistry fills it field by field
 * from one resource string array, and Environment.applyConfig reads from it. applyConfig takes the
 * app id and secret, the three MAP key parts, the server certificate and the base URL. The name is
 * the value that EnvironmentRegistry.findEnvironment matches on.
 */
package environment;

public class EnvironmentConfig {
    /**
     * Taken from column 0 of the resource row; findEnvironment compares it case-insensitively.
     */
    public String name;
    public String shortName;
    public String region;
    public String appId;
    public String appSecret;

    public String mapPublicKeyId;
    public String mapPublicKeyExponent;
    public String mapPublicKeyModulus;

    public String axwayPublicKey;
    public String hppKey;

    public String mapServerCert;

    /**
     * Column 14 of the resource row. Environment derives every endpoint URL by appending a path to
     * this value, so a trailing slash here produces a double slash in each derived URL.
     */
    public String baseUrl;
    public String cfaHost;
    public String gmtHost;

    public String statusHost;

    /**
     * Every field starts null. Nothing is validated, so each setter accepts any value, including
     * null.
     */
    public EnvironmentConfig() {

    }


    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setAxwayPublicKey(String axwayPublicKey) {
        this.axwayPublicKey = axwayPublicKey;
    }



    public void setGmtHost(String gmtHost) {
        this.gmtHost = gmtHost;
    }

    public void setHppKey(String hppKey) {
        this.hppKey = hppKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getRegion() {
        return region;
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

    public String getCfaHost() {
        return cfaHost;
    }

    public String getStatusHost() {
        return statusHost;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAxwayPublicKey() {
        return axwayPublicKey;
    }

    public String getGmtHost() {
        return gmtHost;
    }

    public String getHppKey() {
        return hppKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setMapPublicKeyExponent(String mapPublicKeyExponent) {
        this.mapPublicKeyExponent = mapPublicKeyExponent;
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

    public void setCfaHost(String cfaHost) {
        this.cfaHost = cfaHost;
    }

    public void setStatusHost(String statusHost) {
        this.statusHost = statusHost;
    }
}
