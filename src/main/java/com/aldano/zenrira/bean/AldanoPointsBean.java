/*
 * Models the points history reply as three nested levels: the outer bean adds DATA to the
 * inherited code, PointsDataBean carries total, status and the result list, and PointsResultBean
 * holds one record's text fields. The nested classes are static, so each serializes without an
 * enclosing instance. Every value, including totals and point amounts, is a String, so numeric use
 * means parsing, and any field missing from the input stays null.
 */
package com.aldano.zenrira.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

import java.io.Serializable;
import java.util.List;

/**
 * Points history response; the code field comes from AldanoBaseCodeBean, and DATA holds the paged
 * points records.
 */
public class AldanoPointsBean extends AldanoBaseCodeBean {
    /**
     * Null until setDATA is called, so a chain such as getDATA().getResult() must check each step.
     */
    private PointsDataBean DATA;

    public PointsDataBean getDATA() {
        return DATA;
    }

    public void setDATA(PointsDataBean DATA) {
        this.DATA = DATA;
    }

    public static class PointsDataBean implements Serializable {
        /**
         * total is text here, while AldanoTransactionListBean keeps its total as an int that
         * defaults to 0.
         */
        private String total;
        private String status;
        /**
         * May be null or empty; neither case is normalised here, so callers iterating it must
         * handle both.
         */
        private List<PointsResultBean> result;

        public List<PointsResultBean> getResult() {
            return result;
        }

        public void setResult(List<PointsResultBean> result) {
            this.result = result;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

    /**
     * One history row; AldanoPointsItem holds the same twelve values under camel-case names and
     * also answers the AldanoVoucherItem flags.
     */
    public static class PointsResultBean implements Serializable {

        /**
         * Snake-case names such as u_time are kept because reflection-based mapping and Java
         * serialization match on field names.
         */
        private String u_time;
        /**
         * Kept as text; Integer.parseInt on it throws NumberFormatException for a null, empty or
         * non-numeric value.
         */
        private String points;
        private String status_name;
        private String status;
        private String country_name;
        private String action;
        private String action_name;
        private String resname;
        private String rezid;
        private String resuid;
        private String log;
        private String country_code;

        public String getAction() {
            return action;
        }

        public String getAction_name() {
            return action_name;
        }

        public String getCountry_code() {
            return country_code;
        }

        public String getCountry_name() {
            return country_name;
        }

        public String getLog() {
            return log;
        }

        public String getPoints() {
            return points;
        }

        public String getResname() {
            return resname;
        }

        public String getResuid() {
            return resuid;
        }

        public String getRezid() {
            return rezid;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getU_time() {
            return u_time;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setAction_name(String action_name) {
            this.action_name = action_name;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public void setCountry_name(String country_name) {
            this.country_name = country_name;
        }

        public void setLog(String log) {
            this.log = log;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public void setResname(String resname) {
            this.resname = resname;
        }

        public void setResuid(String resuid) {
            this.resuid = resuid;
        }

        public void setRezid(String rezid) {
            this.rezid = rezid;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }

        public void setU_time(String u_time) {
            this.u_time = u_time;
        }
    }
}
