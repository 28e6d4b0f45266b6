/*
 * Maps one row of the public_key table through ORMLite, holding a key's modulus and exponent as
 * text along with a check value, an index and an issuer id. The class declares no constructor, so
 * ORMLite uses the implicit no-argument one and sets the fields directly from the row. Every field
 * is reached through a plain getter and setter with no conversion.
 */
package com.zalnovex.nets.hcesdk.orm.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * This class is to map the public key table column in the database 
 *
 */
@DatabaseTable(tableName = "public_key")
public class PublicKeyData {

    public static final String RECORD_ID = "id";
    public static final String MODULUS = "modulus";
    public static final String EXPONENT = "exponent";
    public static final String CHECK_VALUE = "check_value";
    public static final String INDEX_NUMBER = "index";
    public static final String ISSUER_ID = "issuer_id";

    /**
     * generatedId means the database assigns this value on insert and ORMLite writes it back into
     * the object. Until then it stays 0, so setId is not needed to create a row.
     */
    @DatabaseField(columnName = RECORD_ID, generatedId = true)
    private long id;
    @DatabaseField(columnName = MODULUS)
    private String modulus;
    @DatabaseField(columnName = EXPONENT)
    private String exponent;
    @DatabaseField(columnName = CHECK_VALUE)
    private String checkValue;
    @DatabaseField(columnName = INDEX_NUMBER)
    private String indexNumber;
    @DatabaseField(columnName = ISSUER_ID)
    private String issuerID;

    public String getCheckValue() {
        return checkValue;
    }

    public String getExponent() {
        return exponent;
    }

    public long getId() {
        return id;
    }

    public String getIndexNumber() {
        return indexNumber;
    }

    public String getIssuerID() {
        return issuerID;
    }

    public String getModulus() {
        return modulus;
    }

    public void setCheckValue(String checkValue) {
        this.checkValue = checkValue;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIndexNumber(String indexNumber) {
        this.indexNumber = indexNumber;
    }

    public void setIssuerID(String issuerID) {
        this.issuerID = issuerID;
    }

    public void setModulus(String modulus) {
        this.modulus = modulus;
    }
}
