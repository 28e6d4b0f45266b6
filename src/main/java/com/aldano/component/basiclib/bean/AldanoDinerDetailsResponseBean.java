/*
 * Wraps a list of DinerDetails records under AldanoOpenAPIBaseResponseBean, whose members are not
 * shown here. Each record stores contact fields as text plus two selection fields, and builds a
 * display phone number from the country code and mobile. getResult hands back the stored list
 * itself.
 */
package com.aldano.component.basiclib.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class AldanoDinerDetailsResponseBean extends AldanoOpenAPIBaseResponseBean {
    /**
     * Static nested and Serializable. The isSelect and titleIndex fields sit beside the contact
     * data, but no method here reads them together.
     */
    public static class DinerDetails implements Serializable {

        private String status;
        private String title;
        private String user_id;
        private String forename;
        private String surname;
        private String email;
        private String phone_ccode;
        private String mobile;
        private String country_code;
        private String id;

        private boolean isSelect;
        private String titleIndex;

        public String getTitleIndex() {
            return titleIndex;
        }

        public void setTitleIndex(String titleIndex) {
            this.titleIndex = titleIndex;
        }

        public boolean isSelect() {
            return isSelect;
        }

        /**
         * The isSelect getter and setSelect setter follow the JavaBeans boolean pattern for a
         * property named select, not isSelect.
         */
        public void setSelect(boolean select) {
            isSelect = select;
        }

        /**
         * Builds "+code mobile" and skips each part that TextUtils.isEmpty reports as null or
         * empty. Example: phone_ccode "44" and mobile "7000000" give "+44 7000000". A code alone
         * gives "+44 " with a trailing space. Both missing give an empty string, never null.
         * Because it reads through the getters, any override of them changes the result.
         */
        public String getFullPhoneNumber() {
            StringBuilder fullPhoneNumberBuilder = new StringBuilder();
            String phone_ccode = getPhone_ccode();
            if (!TextUtils.isEmpty(phone_ccode)) {
                fullPhoneNumberBuilder.append("+").append(phone_ccode).append(" ");
            }

            String mobile = getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                fullPhoneNumberBuilder.append(mobile);
            }
            return fullPhoneNumberBuilder.toString();
        }

        /**
         * Returns email unchanged, so it is null when email is null. Unlike getFullPhoneNumber, it
         * adds no formatting.
         */
        public String getFullEmail() {
            return getEmail();
        }


        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getForename() {
            return forename;
        }

        public void setForename(String forename) {
            this.forename = forename;
        }

        public String getSurname() {
            return surname;
        }

        public void setSurname(String surname) {
            this.surname = surname;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhone_ccode() {
            return phone_ccode;
        }

        public void setPhone_ccode(String phone_ccode) {
            this.phone_ccode = phone_ccode;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * No setter is declared, so getResult returns null unless the field is written by some means
     * other than a setter.
     */
    private List<DinerDetails> result;

    public List<DinerDetails> getResult() {
        return result;
    }
}
