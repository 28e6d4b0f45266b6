/*
 * Splits a fixed-layout "53" record into seven fixed-width fields. The constructor only stores the
 * raw string, and every field getter returns null until parse succeeds. parse checks the prefix
 * and the total length, reads the three-digit length after "53", and cuts the following characters
 * at cumulative offsets. Setters change individual values without touching the raw data, and
 * setData does not re-parse.
 */
package com.quamera.nofsdk.model;

public class Table53Data {
    private String mukTimestamp;
    private String netsHostTimestamp;
    private String rfu1;
    private String rfu2;
    private String sdkCounter;
    private String txnCryptogram;
    private String unpredictedNumber;
    private String data;

    /**
     * Field widths sum to 100 characters. Together with the 5-character header ("53" plus three
     * length digits), a valid record is 105 characters.
     */
    private int txnCryptogramLength = 16;
    private int sdkCounterLength = 4;
    private int mukTimestampLength = 12;
    private int netsHostTimestampLength = 12;
    private int unpredictedNumberLength = 32;
    private int rfu2Length = 4;
    private int rfu1Length = 20;

    public Table53Data(String str) {
        this.data = str;
    }

    /**
     * Description: Method is used to Parse the Table53 String
     */
    public void parse() throws Exception {
        if (!this.data.startsWith("53")) {
            throw new Exception("Table53 - Invalid data!");
        }
        // The expression evaluates to 16+5+4+12+12+32+4+20 = 105.
        if (this.data.length() != this.txnCryptogramLength + 5 + this.sdkCounterLength + this.mukTimestampLength + this.netsHostTimestampLength + this.unpredictedNumberLength + this.rfu2Length + this.rfu1Length) {
            throw new Exception("Table53 - Invalid length!");
        }
        String str = this.data;
        // The prefix check guarantees indexOf returns 0, so substring equals the whole record.
        String substring = str.substring(str.indexOf("53"), this.data.length());
        // "53" tag, 3-digit length, then the fields
        String fieldData = substring.substring(3 + 2, Integer.valueOf(substring.substring(substring.indexOf("53") + 2, 5)).intValue() + 3 + 2);
        // The offsets within fieldData work out to: cryptogram 0–16, counter 16–20, MUK timestamp
        // 20–32, host timestamp 32–44, unpredicted number 44–76, rfu2 76–80 and rfu1 80–100.
        this.txnCryptogram = fieldData.substring(0, this.txnCryptogramLength + 0);
        int start = this.txnCryptogramLength + 0;
        this.sdkCounter = fieldData.substring(start, this.sdkCounterLength + start);
        start = this.txnCryptogramLength + this.sdkCounterLength + 0;
        this.mukTimestamp = fieldData.substring(start, this.mukTimestampLength + start);
        start = this.txnCryptogramLength + this.sdkCounterLength + this.mukTimestampLength + 0;
        this.netsHostTimestamp = fieldData.substring(start, this.netsHostTimestampLength + start);
        start = this.txnCryptogramLength + this.sdkCounterLength + this.mukTimestampLength + this.netsHostTimestampLength + 0;
        this.unpredictedNumber = fieldData.substring(start, this.unpredictedNumberLength + start);
        start = this.txnCryptogramLength + this.sdkCounterLength + this.mukTimestampLength + this.netsHostTimestampLength + this.unpredictedNumberLength + 0;
        this.rfu2 = fieldData.substring(start, this.rfu2Length + start);
        start = this.txnCryptogramLength + this.sdkCounterLength + this.mukTimestampLength + this.netsHostTimestampLength + this.unpredictedNumberLength + this.rfu2Length + 0;
        this.rfu1 = fieldData.substring(start, start + this.rfu1Length);
    }

    public String getData() {
        return this.data;
    }

    /**
     * This does not re-parse, so the parsed fields keep their old values until parse is called
     * again.
     */
    public void setData(String str) {
        this.data = str;
    }

    public String getTxnCryptogram() {
        return this.txnCryptogram;
    }

    public void setTxnCryptogram(String str) {
        this.txnCryptogram = str;
    }

    public String getSdkCounter() {
        return this.sdkCounter;
    }

    public void setSdkCounter(String str) {
        this.sdkCounter = str;
    }

    public String getMukTimestamp() {
        return this.mukTimestamp;
    }

    public void setMukTimestamp(String str) {
        this.mukTimestamp = str;
    }

    public String getNetsHostTimestamp() {
        return this.netsHostTimestamp;
    }

    public void setNetsHostTimestamp(String str) {
        this.netsHostTimestamp = str;
    }

    public String getUnpredictedNumber() {
        return this.unpredictedNumber;
    }

    public void setUnpredictedNumber(String str) {
        this.unpredictedNumber = str;
    }

    public String getRfu2() {
        return this.rfu2;
    }

    public void setRfu2(String str) {
        this.rfu2 = str;
    }

    public String getRfu1() {
        return this.rfu1;
    }

    public void setRfu1(String str) {
        this.rfu1 = str;
    }

    /**
     * The raw record is printed alongside the parsed fields.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Table53Data [data=");
        sb.append(this.data);
        sb.append(", txnCryptogram=");
        sb.append(this.txnCryptogram);
        sb.append(", sdkCounter=");
        sb.append(this.sdkCounter);
        sb.append(", mukTimestamp=");
        sb.append(this.mukTimestamp);
        sb.append(", netsHostTimestamp=");
        sb.append(this.netsHostTimestamp);
        sb.append(", unpredictedNumber=");
        sb.append(this.unpredictedNumber);
        sb.append(", rfu2='");
        sb.append(this.rfu2);
        sb.append('\'');
        sb.append(", rfu1='");
        sb.append(this.rfu1);
        sb.append('\'');
        sb.append(']');
        return sb.toString();
    }
}
