/*
 * Holds a response in three nested levels: a CODE and MESSAGE pair with a Data part, which in turn
 * carries a status and a Result of ten text fields. Every member is a plain field with a getter
 * and setter, and nothing checks or converts values, so numbers such as the party sizes stay as
 * text. Data and Result are inner classes, so a Result can only be created through a Data, and a
 * Data only through an outer bean, as in outer.new Data().
 */
package com.aldano.gui.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or renaming members changes it, and data serialized before the change will not read back.
 */
public class AldanoRestaurantInfoBean implements Serializable{

    private String CODE;
    private String MESSAGE;
    /**
     * Null until setDATA is called, so callers reading getDATA().getResult() must check each level
     * for null.
     */
    private Data DATA;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public Data getDATA() {
        return DATA;
    }

    public void setDATA(Data DATA) {
        this.DATA = DATA;
    }

    /**
     * As a non-static inner class, each Data keeps a hidden reference to its enclosing bean.
     * Serializing a Data also writes that bean, which works because the outer class is
     * Serializable too.
     */
    public class Data implements Serializable {

        private String status;
        private Result result;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public class Result implements Serializable {

            private String no_diner_comments;
            private String allow_children;
            private String special_notes;
            private String country_code;
            private String disabled_special_note;
            /**
             * Kept as a String, so a caller comparing min_party_size with max_party_size must
             * parse both first; compared as text, "10" sorts before "9".
             */
            private String min_party_size;
            private String max_party_size;
            private String setting;
            private String in_out_door;
            private String notes;

            public String getNo_diner_comments() {
                return no_diner_comments;
            }

            public void setNo_diner_comments(String no_diner_comments) {
                this.no_diner_comments = no_diner_comments;
            }

            public String getAllow_children() {
                return allow_children;
            }

            public void setAllow_children(String allow_children) {
                this.allow_children = allow_children;
            }

            public String getSpecial_notes() {
                return special_notes;
            }

            public void setSpecial_notes(String special_notes) {
                this.special_notes = special_notes;
            }

            public String getCountry_code() {
                return country_code;
            }

            public void setCountry_code(String country_code) {
                this.country_code = country_code;
            }

            public String getDisabled_special_note() {
                return disabled_special_note;
            }

            public void setDisabled_special_note(String disabled_special_note) {
                this.disabled_special_note = disabled_special_note;
            }

            public String getMin_party_size() {
                return min_party_size;
            }

            public void setMin_party_size(String min_party_size) {
                this.min_party_size = min_party_size;
            }

            public String getMax_party_size() {
                return max_party_size;
            }

            public void setMax_party_size(String max_party_size) {
                this.max_party_size = max_party_size;
            }

            public String getSetting() {
                return setting;
            }

            public void setSetting(String setting) {
                this.setting = setting;
            }

            public String getIn_out_door() {
                return in_out_door;
            }

            public void setIn_out_door(String in_out_door) {
                this.in_out_door = in_out_door;
            }

            public String getNotes() {
                return notes;
            }

            public void setNotes(String notes) {
                this.notes = notes;
            }
        }
    }
}
