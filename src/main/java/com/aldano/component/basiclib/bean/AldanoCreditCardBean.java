/*
 * Holds one saved payment card as Serializable fields: customer and card ids, a token, holder
 * name, an int type, last four digits, country, expiry month and year, brand, status, a selected
 * flag and two NETS text fields. Accessors pass values in and out unchanged, with no validation.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class AldanoCreditCardBean implements Serializable{
    private String customer_id;
    private String card_id;
    private String stripe_token;
    private String name;
    /**
     * type is a primitive int that starts at 0. No constants in this class give its values
     * meaning.
     */
    private int type;
    /**
     * last4, exp_month and exp_year are Strings, so "09" and "9" count as different months, and
     * text comparison of years only orders correctly at equal length.
     */
    private String last4;
    private String country;
    private String id;
    /**
     * is_default is a String, not a boolean, so it is null until set.
     */
    private String is_default;
    private String exp_month;
    private String exp_year;
    private String brand;
    private String status;
    /**
     * selected is the only boolean field and starts as false.
     */
    private boolean selected;
    private String NETSCardInfo;
    private String NETSCardExpireInfo;

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getStripe_token() {
        return stripe_token;
    }

    public void setStripe_token(String stripe_token) {
        this.stripe_token = stripe_token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLast4() {
        return last4;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }


    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getExp_month() {
        return exp_month;
    }

    public void setExp_month(String exp_month) {
        this.exp_month = exp_month;
    }

    public String getExp_year() {
        return exp_year;
    }

    public void setExp_year(String exp_year) {
        this.exp_year = exp_year;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getNETSCardInfo() {
        return NETSCardInfo;
    }

    /**
     * The parameter differs from the capitalised field only in case, so the assignment reaches the
     * field without this. Under JavaBeans naming the property keeps the name "NETSCardInfo",
     * because its first two letters are uppercase.
     */
    public void setNETSCardInfo(String netsCardInfo) {
        NETSCardInfo = netsCardInfo;
    }

    public String getNETSCardExpireInfo() {
        return NETSCardExpireInfo;
    }

    public void setNETSCardExpireInfo(String netsCardExpireInfo) {
        NETSCardExpireInfo = netsCardExpireInfo;
    }
}
