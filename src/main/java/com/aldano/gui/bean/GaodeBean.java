/*
 * Stores one latitude and longitude pair as doubles in a Realm model, with the public accessors
 * delegating to realmGet$ and realmSet$ methods so that a managed proxy can replace the field
 * reads and writes.
 */
package com.aldano.gui.bean;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class GaodeBean extends RealmObject {
    /**
     * Unset values read 0.0, which cannot be told apart from a real coordinate of zero; the
     * spelling Longtitude carries into getLongtitude and setLongtitude.
     */
    private double Latitude;
    private double Longtitude;

    public GaodeBean() {
        // Managed proxies need their Realm context attached on creation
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
        Latitude = latitude;
    }

    public void realmSet$Longtitude(double longtitude) {
        Longtitude = longtitude;
    }
}
