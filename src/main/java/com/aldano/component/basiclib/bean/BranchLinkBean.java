/*
 * Wraps a single branch_url string inside DATABean under the DATA field. Both DATA and branch_url
 * stay null until their setters are called, and the getters return them as stored.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class BranchLinkBean extends AldanoBaseCodeBean {

    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean bean) {
        DATA = bean;
    }

    public static class DATABean implements Serializable {
        private String branch_url;

        public String getBranch_url() {
            return branch_url;
        }

        public void setBranch_url(String branch_url) {
            this.branch_url = branch_url;
        }
    }
}
