/*
 * Serializable holder for one mini program entry: icon, name, description and URL, all as strings.
 * Values are stored and returned as given with no checks, and each stays null until its setter
 * runs.
 */
package com.aldano.biztools.bean;

import java.io.Serializable;

public class AldanoMiniProgramItemBean implements Serializable {

    private String miniProgramIcon;
    private String miniProgramName;
    private String miniProgramDesc;
    private String miniProgramURL;

    public String getMiniProgramDesc() {
        return miniProgramDesc;
    }

    public String getMiniProgramIcon() {
        return miniProgramIcon;
    }

    public String getMiniProgramName() {
        return miniProgramName;
    }

    /**
     * The URL is returned exactly as it was set; nothing here checks its format.
     */
    public String getMiniProgramURL() {
        return miniProgramURL;
    }

    public void setMiniProgramDesc(String miniProgramDesc) {
        this.miniProgramDesc = miniProgramDesc;
    }

    public void setMiniProgramIcon(String miniProgramIcon) {
        this.miniProgramIcon = miniProgramIcon;
    }

    public void setMiniProgramName(String miniProgramName) {
        this.miniProgramName = miniProgramName;
    }

    public void setMiniProgramURL(String miniProgramURL) {
        this.miniProgramURL = miniProgramURL;
    }
}
