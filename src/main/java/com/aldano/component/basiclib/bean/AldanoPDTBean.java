/*
 * Carries a set of filter values between callers: start and end times, a selected-time text, a
 * vendor type, adult and child counts, the page it came from, and cuisine and location lists.
 * Every value is a string or list that is set by callers and read back unchanged. There are no
 * checks, so empty and null inputs pass through as they are.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class AldanoPDTBean implements Serializable {
    private String pageSource;

    private String start_time;
    private String end_time;
    /**
     * Kept apart from start_time and end_time, and no setter derives one from the others, so
     * callers must keep the three consistent.
     */
    private String nSelectedTimeString;
    private String vendor_type;

    private PdtLocationCuisineData pdtLocationCuisineData;

    /**
     * Head counts are strings, so any arithmetic on them needs parsing by the caller, and null
     * means the value was never set.
     */
    private String adults;
    private String children;

    public String getAdults() {
        return adults;
    }

    public String getChildren() {
        return children;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getPageSource() {
        return pageSource;
    }

    public PdtLocationCuisineData getPdtLocationCuisineData() {
        return pdtLocationCuisineData;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getVendor_type() {
        return vendor_type;
    }

    public String getnSelectedTimeString() {
        return nSelectedTimeString;
    }

    public void setAdults(String adults) {
        this.adults = adults;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void setPdtLocationCuisineData(PdtLocationCuisineData pdtLocationCuisineData) {
        this.pdtLocationCuisineData = pdtLocationCuisineData;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setVendor_type(String vendor_type) {
        this.vendor_type = vendor_type;
    }
    public void setnSelectedTimeString(String nSelectedTimeString) {
        this.nSelectedTimeString = nSelectedTimeString;
    }

    /**
     * Non-static and Serializable, so it is serialised together with the AldanoPDTBean that
     * encloses it.
     */
    public class PdtLocationCuisineData implements Serializable {
        /**
         * The setters keep the caller's list itself, so later changes to that list show through
         * these getters.
         */
        private List<String> cuisine;
        private List<String> location;

        public List<String> getCuisine() {
            return cuisine;
        }

        public List<String> getLocation() {
            return location;
        }

        public void setCuisine(List<String> cuisine) {
            this.cuisine = cuisine;
        }

        public void setLocation(List<String> location) {
            this.location = location;
        }
    }
}
