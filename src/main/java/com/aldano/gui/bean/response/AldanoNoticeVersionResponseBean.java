/*
 * Holds a version-notice response: CODE and MESSAGE strings plus DATA, a VersionInfo carrying the
 * upgrade flag, version text and release notes. Its upgrade_info points at an UpdateInfo with
 * package path, checksum, OS and forced-version strings. Accessor names copy the field names
 * exactly, including upper case and underscores, so renaming a field renames its getter and
 * setter.
 */
package com.aldano.gui.bean.response;

import java.io.Serializable;

public class AldanoNoticeVersionResponseBean implements Serializable {

    private String CODE;
    private VersionInfo DATA;
    private String MESSAGE;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public VersionInfo getDATA() {
        return DATA;
    }

    public void setDATA(VersionInfo DATA) {
        this.DATA = DATA;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    /**
     * Non-static inner class: creating one requires an enclosing AldanoNoticeVersionResponseBean,
     * and Java serialization also writes out that enclosing object.
     */
    public class VersionInfo implements Serializable {
        /**
         * Primitive boolean, so an unset value reads as false rather than null; every other field
         * in both nested classes is a reference that can be null.
         */
        private boolean force_upgrade;
        private UpdateInfo upgrade_info;
        private String version_info;
        private String version_name;
        private String whats_new;

        public boolean isForce_upgrade() {
            return force_upgrade;
        }

        public void setForce_upgrade(boolean force_upgrade) {
            this.force_upgrade = force_upgrade;
        }

        public UpdateInfo getUpgrade_info() {
            return upgrade_info;
        }

        public void setUpgrade_info(UpdateInfo upgrade_info) {
            this.upgrade_info = upgrade_info;
        }

        public String getVersion_info() {
            return version_info;
        }

        public void setVersion_info(String version_info) {
            this.version_info = version_info;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public String getWhats_new() {
            return whats_new;
        }

        public void setWhats_new(String whats_new) {
            this.whats_new = whats_new;
        }
    }

    /**
     * Also a non-static inner class, so each UpdateInfo is tied to an enclosing
     * AldanoNoticeVersionResponseBean, not to the VersionInfo that holds it, and serializing it
     * writes that outer bean too.
     */
    public class UpdateInfo implements Serializable {
        private String android_os;
        /**
         * Stored as a plain string; nothing in this class computes or compares it.
         */
        private String apk_md5;
        private String apk_path;
        private String force_version;

        public String getAndroid_os() {
            return android_os;
        }

        public void setAndroid_os(String android_os) {
            this.android_os = android_os;
        }

        public String getApk_md5() {
            return apk_md5;
        }

        public void setApk_md5(String apk_md5) {
            this.apk_md5 = apk_md5;
        }

        public String getApk_path() {
            return apk_path;
        }

        public void setApk_path(String apk_path) {
            this.apk_path = apk_path;
        }

        public String getForce_version() {
            return force_version;
        }

        public void setForce_version(String force_version) {
            this.force_version = force_version;
        }
    }
}
