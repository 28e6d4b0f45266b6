// Stand-in for the mini-program container SDK (Griver); not served by any registry.
package com.alibaba.ariver.resource.api.models;

public class AppInfoModel {
    private String name;
    private String logo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
