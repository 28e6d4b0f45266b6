/*
 * Describes one saved card or payment method, with its brand, expiry month and year, first six and
 * last four digits, holder name, id and related values kept as text, plus a selection flag.
 * isExpired compares the stored expiry against the device clock. The other members are plain
 * accessors, and getCardType turns null into an empty string.
 */
package com.aldano.biztools.bean.webentity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import app.util.NumberUtils;

public class StoredPaymentMethod implements Serializable {

    private String brand;
    private String cardType;
    private String expiryMonth;
    private String expiryYear;
    private String firstSix;
    private String holderName;
    private String id;
    private String lastFour;
    private String logoUrl4;
    private String name;
    private String networkTxReference;
    /**
     * A selection flag kept with the card data. It is false until setSelected is called and is
     * read through isSelected.
     */
    private boolean isSelected;
    private List<String> supportedShopperInteractions;
    private String tokenType;
    private String type;

    /**
     * Checks the year first and compares months only when the years match. Example: with expiry
     * month 5 in the current year, the card reads as not expired all through month 5 and as
     * expired from month 6, because only a current month strictly greater than the stored one
     * counts.
     */
    public boolean isExpired() {
        // An empty or null expiryYear returns false at once, so a card with no expiry year never
        // counts as expired and expiryMonth is not read.
        if (!TextUtils.isEmpty(expiryYear)) {
            int year = NumberUtils.parseInt(expiryYear);
            Calendar current = Calendar.getInstance();
            // Calendar.YEAR gives the full year, so expiryYear must hold a full year for this
            // comparison. A two-digit value such as 26 compares below it and reads as expired.
            int currentYear = current.get(Calendar.YEAR);
            if (currentYear > year) {
                return true;
            } else if (currentYear == year) {
                int month = NumberUtils.parseInt(expiryMonth);
                SimpleDateFormat df = new SimpleDateFormat("MM");
                // Formats the current time as a two-digit month from 01 to 12 and parses it. This
                // gives a 1-based month, not the 0-based Calendar.MONTH, for comparison with
                // expiryMonth.
                int currentMonth = NumberUtils.parseInt(df.format(current.getTime()));
                return currentMonth > month;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public String getBrand() {
        return brand;
    }

    public String getCardType() {
        // Never returns null: an unset cardType comes back as an empty string, unlike the other
        // getters.
        return cardType == null ? "" : cardType;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public String getFirstSix() {
        return firstSix;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getId() {
        return id;
    }

    public String getLastFour() {
        return lastFour;
    }

    public String getLogoUrl4() {
        return logoUrl4;
    }

    public String getName() {
        return name;
    }

    public String getNetworkTxReference() {
        return networkTxReference;
    }

    public List<String> getSupportedShopperInteractions() {
        return supportedShopperInteractions;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public void setFirstSix(String firstSix) {
        this.firstSix = firstSix;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    public void setLogoUrl4(String logoUrl4) {
        this.logoUrl4 = logoUrl4;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkTxReference(String networkTxReference) {
        this.networkTxReference = networkTxReference;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Stores the list passed in, not a copy, so later changes to it show through
     * getSupportedShopperInteractions.
     */
    public void setSupportedShopperInteractions(List<String> supportedShopperInteractions) {
        this.supportedShopperInteractions = supportedShopperInteractions;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setType(String type) {
        this.type = type;
    }

}
