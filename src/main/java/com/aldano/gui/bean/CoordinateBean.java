/*
 * Stores three linked coordinate objects (GoogleBean, GaodeBean, BaiduBean) as one Realm model.
 * Each public getter or setter calls the matching realmGet$ or realmSet$ method, which on a plain
 * instance reads or writes the field. Because those calls are virtual, a managed Realm proxy
 * subclass that overrides them serves the values from the database instead.
 */
package com.aldano.gui.bean;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class CoordinateBean extends RealmObject {

    private GoogleBean google;
    private GaodeBean gaode;
    private BaiduBean baidu;

    public CoordinateBean() {
        // Managed proxies need their Realm context attached on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public GoogleBean getGoogle() {
        return realmGet$google();
    }

    public void setGoogle(GoogleBean google) {
        realmSet$google(google);
    }

    public GaodeBean getGaode() {
        return realmGet$gaode();
    }

    public void setGaode(GaodeBean gaode) {
        realmSet$gaode(gaode);
    }

    public BaiduBean getBaidu() {
        return realmGet$baidu();
    }

    public void setBaidu(BaiduBean baidu) {
        realmSet$baidu(baidu);
    }

    /**
     * Unset links read null here.
     */
    public BaiduBean realmGet$baidu() {
        return baidu;
    }

    public GaodeBean realmGet$gaode() {
        return gaode;
    }

    public GoogleBean realmGet$google() {
        return google;
    }

    public void realmSet$baidu(BaiduBean baidu) {
        this.baidu = baidu;
    }

    public void realmSet$gaode(GaodeBean gaode) {
        this.gaode = gaode;
    }

    public void realmSet$google(GoogleBean google) {
        this.google = google;
    }
}
