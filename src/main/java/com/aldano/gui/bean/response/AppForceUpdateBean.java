/*
 * Holds an update-check response whose DATA says whether an upgrade is forced and carries a
 * normal_upgrade string and what's-new text.
 */
package com.aldano.gui.bean.response;

import java.io.Serializable;

/**
 * Standalone envelope with its own CODE, DATA and MESSAGE fields instead of extending
 * AldanoBaseCodeBean.
 */
public class AppForceUpdateBean implements Serializable {
    private String CODE;
    private DATABean DATA;
    private String MESSAGE;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    /**
     * Static nested class, so it can be built and deserialized without an outer
     * AppForceUpdateBean, unlike the inner classes of the version-notice bean.
     */
    public static class DATABean implements Serializable {
        private String normal_upgrade;
        private String whats_new;
        /**
         * Primitive boolean defaults to false, so a response without this value reads as not
         * forced; normal_upgrade, by contrast, is a string that can be null.
         */
        private boolean force_upgrade;

        public String getNormal_upgrade() {
            return normal_upgrade;
        }

        public void setNormal_upgrade(String normal_upgrade) {
            this.normal_upgrade = normal_upgrade;
        }

        public String getWhats_new() {
            return whats_new;
        }

        public void setWhats_new(String whats_new) {
            this.whats_new = whats_new;
        }

        public boolean isForce_upgrade() {
            return force_upgrade;
        }

        public void setForce_upgrade(boolean force_upgrade) {
            this.force_upgrade = force_upgrade;
        }
    }
}
