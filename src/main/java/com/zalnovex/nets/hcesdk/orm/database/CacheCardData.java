/*
 * Maps one row of the ORMLite table "cached_card": a database-generated id plus seven string
 * columns of card identifiers, PAN details and track 2 discretionary data, each read and written
 * through a plain getter and setter. The public constants hold the column names, and
 * NOFCacheCardData extends this class to store the same columns together with its own in a
 * separate table.
 */
package com.zalnovex.nets.hcesdk.orm.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "cached_card")
public class CacheCardData {

    /**
     * ORMLite reads and writes each field under its columnName string, not its Java name, so
     * changing one of these values moves that field to a different column and rows stored under
     * the old name are no longer loaded into it.
     */
    public static final String RECORD_ID = "id";

    public static final String CARD_ID = "cardID";
    public static final String ISSUER_ID = "issuerID";
    public static final String FPAN = "fpan";
    public static final String BIN = "bin";
    public static final String PAN_SEQUENCE = "panSequence";
    public static final String PAN_EXPIRY = "panExpiry";
    /**
     * The stored column name keeps this exact spelling, which differs from the field name;
     * CardData uses the same string for its own column.
     */
    public static final String TRACK2_DISC_DATA = "track2DiscrectionaryData";

    /**
     * With generatedId the database assigns the key on insert, so a new object holds 0 here until
     * ORMLite has created its row.
     */
    @DatabaseField(columnName = RECORD_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = CARD_ID)
    private String cardID;

    @DatabaseField(columnName = ISSUER_ID)
    private String issuerID;

    @DatabaseField(columnName = FPAN)
    private String fpan;

    @DatabaseField(columnName = BIN)
    private String bin;

    @DatabaseField(columnName = PAN_SEQUENCE)
    private String panSequence;

    @DatabaseField(columnName = PAN_EXPIRY)
    private String panExpiry;

    @DatabaseField(columnName = TRACK2_DISC_DATA)
    private String track2DiscretionaryData;

    public String getBin() {
        return bin;
    }

    public String getCardID() {
        return cardID;
    }

    public String getFPAN() {
        return fpan;
    }

    public long getId() {
        return id;
    }

    public String getIssuerID() {
        return issuerID;
    }

    public String getPanExpiry() {
        return panExpiry;
    }

    public String getPanSequence() {
        return panSequence;
    }

    public String getTrack2DiscretionaryData() {
        return track2DiscretionaryData;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public void setFpan(String fpan) {
        this.fpan = fpan;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIssuerID(String issuerID) {
        this.issuerID = issuerID;
    }

    public void setPanExpiry(String panExpiry) {
        this.panExpiry = panExpiry;
    }

    public void setPanSequence(String panSequence) {
        this.panSequence = panSequence;
    }

    public void setTrack2DiscretionaryData(String track2DiscretionaryData) {
        this.track2DiscretionaryData = track2DiscretionaryData;
    }

}
