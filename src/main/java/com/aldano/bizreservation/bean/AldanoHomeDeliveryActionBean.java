/*
 * Adds a list of action entries to AldanoBaseCodeBean, each a DATABean with three strings; the
 * accessors only store and return what they are given.
 */
package com.aldano.bizreservation.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

import java.util.List;

public class AldanoHomeDeliveryActionBean extends AldanoBaseCodeBean {


    private List<DATABean> DATA;

    public List<DATABean> getDATA() {
        return DATA;
    }

    public void setDATA(List<DATABean> DATA) {
        this.DATA = DATA;
    }

    /**
     * Static nested, so entries can be built on their own without an outer bean instance.
     */
    public static class DATABean {
        /**
         * flag : yes
         * index_action : on-the-way
         * name : On the way
         */

        private String flag;
        /**
         * Kept as free text; nothing here limits it to a fixed set of values.
         */
        private String index_action;
        private String name;

        public String getFlag() {
            return flag;
        }

        public String getIndex_action() {
            return index_action;
        }

        public String getName() {
            return name;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setIndex_action(String index_action) {
            this.index_action = index_action;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
