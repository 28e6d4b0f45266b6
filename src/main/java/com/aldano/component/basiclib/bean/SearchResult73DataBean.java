/*
 * Carries the settings of one search: keyword, an option list and option type, latitude and
 * longitude strings, a sort value, a tab id and index, and a nested PdtDataBean with dates, adult
 * and child counts and a start and end time. The types only store and return what is set; no value
 * is parsed, checked or given a default beyond Java's zero, false and null.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class SearchResult73DataBean implements Serializable {

    private String keyword;
    private String options_type;
    /**
     * Coordinates are strings, so callers must parse them before doing arithmetic; an unset
     * coordinate is null, not 0.
     */
    private String latitude;
    private String longitude;
    /**
     * sort and tabIndex are ints and read 0 when never set, which cannot be told apart from an
     * explicit 0.
     */
    private int sort;
    private String tab_id;
    /**
     * tab_id and tabIndex are stored separately and nothing here keeps them in step.
     */
    private int tabIndex;
    /**
     * Returned by reference, so edits a caller makes to the list change this bean too.
     */
    private List<String> options;
    private PdtDataBean pdtData;

    public String getKeyword() {
        return keyword;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public List<String>getOptions() {
        return options;
    }

    public String getOptions_type() {
        return options_type;
    }

    public PdtDataBean getPdtData() {
        return pdtData;
    }

    public int getSort() {
        return sort;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public String getTab_id() {
        return tab_id;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public void setOptions_type(String options_type) {
        this.options_type = options_type;
    }

    public void setPdtData(PdtDataBean pdtData) {
        this.pdtData = pdtData;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    /**
     * Holds two date strings, date and selectedDate, beside numeric start_time and end_time; the
     * class does not check that they agree or that start precedes end.
     */
    public static class PdtDataBean implements Serializable{

        private String date;
        private String vendor_type;
        /**
         * Counts are ints that read 0 when unset; no range is enforced, so negative values are
         * stored as given.
         */
        private int adults;
        private int children;
        private long start_time;
        private long end_time;
        private String selectedDate;

        public int getAdults() {
            return adults;
        }

        public int getChildren() {
            return children;
        }

        public String getDate() {
            return date;
        }

        public long getEnd_time() {
            return end_time;
        }

        public String getSelectedDate() {
            return selectedDate;
        }

        public long getStart_time() {
            return start_time;
        }

        public String getVendor_type() {
            return vendor_type;
        }

        public void setAdults(int adults) {
            this.adults = adults;
        }

        public void setChildren(int children) {
            this.children = children;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public void setSelectedDate(String selectedDate) {
            this.selectedDate = selectedDate;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public void setVendor_type(String vendor_type) {
            this.vendor_type = vendor_type;
        }
    }
}
