/*
 * Holds a parsed calendar-info response with a CODE and MESSAGE pair at the top level and a
 * ResponseData payload beneath it. Both classes are plain Serializable holders with no logic.
 * Every field starts as null, or 0 for hide_pop, until a setter or parser fills it.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.TreeMap;

public class AldanoCalendarInfoResponseBean implements Serializable {
    private String CODE;
    private ResponseData DATA;
    private String MESSAGE;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public ResponseData getDATA() {
        return DATA;
    }

    public void setDATA(ResponseData DATA) {
        this.DATA = DATA;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public static class ResponseData implements Serializable {
        private int hide_pop;
        private String status;
        /**
         * TreeMap keeps entries sorted by ascending Long key, so iterating result yields them in
         * key order. Under natural ordering a null key is rejected with a NullPointerException.
         */
        private TreeMap<Long, AldanoCalendarInfo> result;

        public int getHide_pop() {
            return hide_pop;
        }

        public void setHide_pop(int hide_pop) {
            this.hide_pop = hide_pop;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public TreeMap<Long, AldanoCalendarInfo> getResult() {
            return result;
        }

        public void setResult(TreeMap<Long, AldanoCalendarInfo> result) {
            this.result = result;
        }
    }
}
