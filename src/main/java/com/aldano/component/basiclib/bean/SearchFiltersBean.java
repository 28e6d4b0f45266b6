/*
 * Holds a filter list result: a CODE and MESSAGE string pair and a DATA payload whose filter
 * groups each carry a list of items. Besides the received values, FilterBean and FilterItemBean
 * keep state flags (isShowLong, isSelected, isVisible) that callers set and read; nothing in this
 * file changes them on its own. All types are serializable, so the whole tree, selection state
 * included, can be passed along intact.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class SearchFiltersBean implements Serializable {

    /**
     * Field names are upper case, so the accessors are getCODE, getDATA and getMESSAGE; CODE is a
     * string, not a number.
     */
    private String CODE;
    private DATABean DATA;
    private String MESSAGE;



    public String getCODE() {
        return CODE;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    /**
     * Payload: a type_id string and the list of filter groups, either of which may be null.
     */
    public static class DATABean implements Serializable {

        private String type_id;
        private List<FilterBean> filters;

        public List<FilterBean> getFilters() {
            return filters;
        }

        public String getType_id() {
            return type_id;
        }

        public void setFilters(List<FilterBean> filters) {
            this.filters = filters;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }
    }

    /**
     * One filter group with its display names and items; nothing here keeps name, name_lang,
     * type_name and splice_name consistent with each other.
     */
    public static class FilterBean implements Serializable {

        private String name;
        private String name_lang;
        private String type_name;
        private String splice_name;

        /**
         * Named with an is prefix, so the accessors are isShowLong and setShowLong; it reads false
         * until set.
         */
        private boolean isShowLong;
        private List<FilterItemBean> list;

        public List<FilterItemBean> getList() {

            return list;
        }
        public String getName() {
            return name;
        }

        public String getName_lang() {
            return name_lang;
        }

        public String getSplice_name() {
            return splice_name;
        }

        public String getType_name() {
            return type_name;
        }

        public boolean isShowLong() {
            return isShowLong;
        }

        public void setList(List<FilterItemBean> list) {
            this.list = list;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setName_lang(String name_lang) {
            this.name_lang = name_lang;

        }
        /**
         * The parameter showLong differs from the field name, so the field is assigned directly
         * without this.
         */
        public void setShowLong(boolean showLong) {
            isShowLong = showLong;
        }

        public void setSplice_name(String splice_name) {
            this.splice_name = splice_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;

        }
        /**
         * One selectable item; isSelected starts false and isVisible starts true, so a newly built
         * item is unselected and shown until a caller changes it.
         */
        public static class FilterItemBean implements Serializable {

            private String name;
            private boolean isSelected;
            /**
             * type is an int that reads 0 when unset; id and unique_id are separate strings and
             * nothing here relates them.
             */
            private int type;
            private String unique_id;
            private String id;
            /**
             * The only field here with an explicit initializer, which is why items start visible
             * while the other flags start false.
             */
            private boolean isVisible = true;
            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }

            public String getUnique_id() {
                return unique_id;
            }

            public boolean isSelected() {
                return isSelected;
            }

            public boolean isVisible() {
                return isVisible;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setSelected(boolean selected) {
                isSelected = selected;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUnique_id(String unique_id) {
                this.unique_id = unique_id;
            }

            public void setVisible(boolean visible) {
                isVisible = visible;
            }
        }
    }
}
