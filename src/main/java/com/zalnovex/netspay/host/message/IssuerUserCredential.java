/*
 * Holds an issuer ID, a public key ID, a kcv, an encrypted key and user credentials as five plain
 * strings with accessors. No annotation renames the fields, so if Gson handles this class under
 * its default naming policy the JSON keys are the field names as written. toString is inherited
 * from Object.
 */
package com.zalnovex.netspay.host.message;

public class IssuerUserCredential {
    public String getEncryptedDEK() {
        return encryptedDEK;
    }

    public String getIssuerID() {
        return issuerID;
    }

    public String getIssuerPubKeyId() {
        return issuerPubKeyId;
    }

    public String getKcv() {
        return kcv;
    }

    public String getUserCredentials() {
        return userCredentials;
    }

    public void setEncryptedDEK(String encryptedDEK){
        this.encryptedDEK = encryptedDEK;
    }

    public void setIssuerID(String issuerID){
        this.issuerID = issuerID;
    }

    public void setIssuerPubKeyId(String issuerPubKeyId){
        this.issuerPubKeyId = issuerPubKeyId;
    }

    public void setKcv(String kcv){
        this.kcv = kcv;
    }

    public void setUserCredentials(String userCredentials){
        this.userCredentials = userCredentials;
    }

    private String issuerID;
    private String encryptedDEK;
    private String issuerPubKeyId;
    private String kcv;
    private String userCredentials;
}
