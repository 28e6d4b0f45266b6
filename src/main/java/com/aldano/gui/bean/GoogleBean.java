/*
 * Stores one latitude and longitude pair as doubles in a Realm model, with the same shape as
 * GaodeBean but as a separate type, and its accessors delegate to realmGet$ and realmSet$ so a
 * managed proxy can take over.
 */
package com.aldano.gui.bean;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class GoogleBean extends RealmObject {

    /**
     * Unset values read 0.0, the same as a real zero coordinate; the spelling Longtitude carries
     * into getLongtitude and setLongtitude.
     */
    private double Latitude;
    private double Longtitude;

    public GoogleBean() {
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
