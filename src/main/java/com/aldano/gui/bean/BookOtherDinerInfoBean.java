/*
 * Serializable holder for one diner's booking details: title, relationship, first and last name,
 * country code, mobile number and email, all kept as strings with plain accessors. Three helpers
 * build display text. getFullName resolves the title through AldanoUserModel and joins it with the
 * names, getFullPhoneNumber prefixes the country code, and getFullEmail returns the email
 * unchanged.
 */
package com.aldano.gui.bean;

import android.content.Context;
import android.text.TextUtils;

import com.aldano.gui.model.AldanoUserModel;

import java.io.Serializable;

public class BookOtherDinerInfoBean implements Serializable {
    private String title;
    /**
     * The index fields sit beside the text fields. getFullName prefers a stored titleIndex over
     * the free-text title.
     */
    private String titleIndex;
    private String relationship;
    private String relationshipIndex;
    private String relationshipServer;
    private String firstName;
    private String lastName;
    private String countryCode;
    private String mobilePhoneStr;
    private String emailStr;

    public String getRelationshipServer() {
        return relationshipServer;
    }

    public void setRelationshipServer(String relationshipServer) {
        this.relationshipServer = relationshipServer;
    }

    public String getRelationshipIndex() {
        return relationshipIndex;
    }

    public void setRelationshipIndex(String relationshipIndex) {
        this.relationshipIndex = relationshipIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleIndex() {
        return titleIndex;
    }

    public void setTitleIndex(String titleIndex) {
        this.titleIndex = titleIndex;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getMobilePhoneStr() {
        return mobilePhoneStr;
    }

    public void setMobilePhoneStr(String mobilePhoneStr) {
        this.mobilePhoneStr = mobilePhoneStr;
    }

    public String getEmailStr() {
        return emailStr;
    }

    public void setEmailStr(String emailStr) {
        this.emailStr = emailStr;
    }

    /**
     * A non-empty titleIndex is resolved directly by getUserTitle. Otherwise a non-empty title is
     * first mapped to an index by getUserTitleIndex and then resolved; when no index comes back,
     * the raw title is used. Each non-empty part is followed by a space except the last name. For
     * example, a title resolving to "Ms", first name "Ann" and no last name give "Ms Ann " with a
     * trailing space. All-empty input gives "".
     */
    public String getFullName(Context context){
        StringBuilder sb = new StringBuilder();
        if(TextUtils.isEmpty(titleIndex)){

            String title = getTitle();
            if(!TextUtils.isEmpty(title)){
                String tempIndex = AldanoUserModel.getUserTitleIndex(title);
                sb.append(TextUtils.isEmpty(tempIndex) ? title : AldanoUserModel.getUserTitle(context,tempIndex));
                sb.append(" ");
            }
        }else{
            sb.append(AldanoUserModel.getUserTitle(context,titleIndex));
            sb.append(" ");
        }

        String first = getFirstName();
        if(!TextUtils.isEmpty(first)){
            sb.append(first);
            sb.append(" ");
        }
        String last = getLastName();
        if(!TextUtils.isEmpty(last)){
            sb.append(last);
        }
        return sb.toString();
    }


    /**
     * Country code "65" with mobile "12345678" gives "+65 12345678". Without a code, only the
     * number is returned. With neither value, the result is an empty string.
     */
    public String getFullPhoneNumber(){
        StringBuilder sb = new StringBuilder();
        String temp = getCountryCode();
        if(!TextUtils.isEmpty(temp)){
            sb.append("+");
            sb.append(temp);
            sb.append(" ");
        }

         temp = getMobilePhoneStr();
        if(!TextUtils.isEmpty(temp)){
            sb.append(temp);
        }
        return sb.toString();
    }

    public String getFullEmail(){
        return getEmailStr();
    }

}
