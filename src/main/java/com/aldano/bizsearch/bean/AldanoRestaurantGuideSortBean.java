package com.aldano.bizsearch.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the restaurant guide's category bar: a category (type "1") or a filter that is
 * checked on and off, or a sort entry whose data lists the sort options.
 */
public class AldanoRestaurantGuideSortBean implements Serializable {
    private String type;
    private String name;
    private boolean checked;
    private List<SortBean> data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<SortBean> getData() {
        return data;
    }

    public void setData(List<SortBean> data) {
        this.data = data;
    }

    /** A sort option; is_default marks the one selected when nothing else is. */
    public static class SortBean implements Serializable {
        private String sort_id;
        private String sort_name;
        private boolean is_default;

        public String getSort_id() {
            return sort_id;
        }

        public void setSort_id(String sort_id) {
            this.sort_id = sort_id;
        }

        public String getSort_name() {
            return sort_name;
        }

        public void setSort_name(String sort_name) {
            this.sort_name = sort_name;
        }

        public boolean isIs_default() {
            return is_default;
        }

        public void setIs_default(boolean is_default) {
            this.is_default = is_default;
        }
    }
}
