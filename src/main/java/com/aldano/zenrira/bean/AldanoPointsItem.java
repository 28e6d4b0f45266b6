/*
 * List entry for one points record that plugs into AldanoVoucherItem: isPoints is the only flag
 * returning true, which separates it from the section entry AldanoBookItem and other item kinds.
 * It carries the same twelve text values as AldanoPointsBean.PointsResultBean under camel-case
 * names, each with a plain getter and setter and no validation.
 */
package com.aldano.zenrira.bean;

import com.aldano.component.basiclib.interfaces.AldanoVoucherItem;

public class AldanoPointsItem implements AldanoVoucherItem {

    /**
     * All fields start null and stay so until their setters run; nothing here requires any of them
     * to be set.
     */
    private String uTime;
    /**
     * Stored as text, so sorting or summing needs parsing first; plain string order puts "10"
     * before "9".
     */
    private String points;
    private String statusName;
    private String status;
    private String countryName;
    private String action;
    private String actionName;
    private String resname;
    private String rezid;
    private String resuid;
    private String log;
    private String countryCode;

    public String getAction() {
        return action;
    }

    public String getActionName() {
        return actionName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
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

    public String getStatusName() {
        return statusName;
    }

    public String getuTime() {
        return uTime;
    }

    /**
     * The five flags return fixed constants, so an instance's kind never changes after
     * construction.
     */
    @Override
    public boolean isAldanoVoucher() {
        return false;
    }

    @Override
    public boolean isAldanoDollars() {
        return false;
    }

    /**
     * Returning true here is what marks the item as a points row for any code branching on the
     * flags.
     */
    @Override
    public boolean isPoints() {
        return true;
    }

    @Override
    public boolean isSection() {
        return false;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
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

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setuTime(String uTime) {
        this.uTime = uTime;
    }
}
