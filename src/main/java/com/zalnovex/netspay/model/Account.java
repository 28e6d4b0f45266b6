/*
 * Wraps a single issuer ID, which the constructor sets through the setter and which can be changed
 * afterwards.
 */
package com.zalnovex.netspay.model;

public class Account {

    private String issuerID;

    public Account(String issuerID) {
        this.setIssuerID(issuerID);
    }

    public String getIssuerID() {
        return issuerID;
    }

    public void setIssuerID(String issuerID) {
        this.issuerID = issuerID;
    }
}
