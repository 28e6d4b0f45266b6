/*
 * Holds the contact details entered for another diner: name, title, relationship, email and a
 * phone split into country code and number. getFullPhoneNumber joins the two phone parts for
 * display, and getFullEmail returns the stored email unchanged.
 */
package com.aldano.bizreservation.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class BookOtherDinerInfoBean implements Serializable {
    private String countryCode; //国家码

    private String emailStr;  // 邮箱

    private String firstName;

    private String lastName;

    private String mobilePhoneStr; // 手机号

    private String relationship;

    /**
     * relationship, relationshipIndex and relationshipServer are three strings set independently,
     * as are title and titleIndex; nothing here keeps each group in step.
     */
    private String relationshipIndex;
    private String relationshipServer;
    private String title;
    private String titleIndex;

    /**
     * Adds "+", the code and a space only when the code is non-empty, then appends the number if
     * non-empty; TextUtils.isEmpty treats null and "" alike. Code "65" with number "123456" gives
     * "+65 123456"; the code alone gives "+65 " with a trailing space; the number alone gives
     * "123456"; neither gives "".
     */
    public String getFullPhoneNumber() {
        StringBuilder stringBuilder = new StringBuilder();
        String countryCode = getCountryCode();
        if (!TextUtils.isEmpty(countryCode)) {
            stringBuilder.append("+");
            stringBuilder.append(countryCode);
            stringBuilder.append(" ");
        }
        String phone = getMobilePhoneStr();
        if (!TextUtils.isEmpty(phone)) {
            stringBuilder.append(phone);
        }
        return stringBuilder.toString();
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmailStr() {
        return emailStr;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Returns exactly getEmailStr(), with no formatting or fallback, so it is null when no email
     * was set.
     */
    public String getFullEmail() {
        return getEmailStr();
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobilePhoneStr() {
        return mobilePhoneStr;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getRelationshipIndex() {
        return relationshipIndex;
    }

    public String getRelationshipServer() {
        return relationshipServer;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleIndex() {
        return titleIndex;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmailStr(String emailStr) {
        this.emailStr = emailStr;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobilePhoneStr(String mobilePhoneStr) {
        this.mobilePhoneStr = mobilePhoneStr;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setRelationshipIndex(String relationshipIndex) {
        this.relationshipIndex = relationshipIndex;
    }

    public void setRelationshipServer(String relationshipServer) {
        this.relationshipServer = relationshipServer;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleIndex(String titleIndex) {
        this.titleIndex = titleIndex;
    }
}
