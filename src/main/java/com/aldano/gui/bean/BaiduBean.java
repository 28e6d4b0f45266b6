/*
 * Realm-stored pair of latitude and Longtitude doubles. The public getters and setters go through
 * the realmGet$ and realmSet$ accessors, which read and write the plain fields. The constructor
 * injects the object context only when the instance is a RealmObjectProxy.
 */
package com.aldano.gui.bean;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class BaiduBean extends RealmObject {

    /**
     * Both coordinates are 0.0 until a setter is called.
     */
    private double Latitude;
    private double Longtitude;

    public BaiduBean() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public double getLatitude() {
        return realmGet$Latitude();
    }

    public void setLatitude(double latitude) {
        realmSet$Latitude(latitude);
    }

    public double getLongtitude() {
        return realmGet$Longtitude();
    }

    public void setLongtitude(double longtitude) {
        realmSet$Longtitude(longtitude);
    }

    public double realmGet$Latitude() {
        return Latitude;
    }

    public double realmGet$Longtitude() {
        return Longtitude;
    }

    public void realmSet$Latitude(double latitude) {
        this.Latitude = latitude;
    }

    public void realmSet$Longtitude(double longtitude) {
        this.Longtitude = longtitude;
    }

}
