/*
 * Holds up to three latitude/longitude pairs, one per coordinate field, each in its own static
 * Coordinate; any of the three may be null when not set.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class CoordinateBean implements Serializable {
    private Coordinate baidu;
    private Coordinate gaode;
    private Coordinate google;

    public Coordinate getBaidu() {
        return baidu;
    }

    public Coordinate getGaode() {
        return gaode;
    }

    public Coordinate getGoogle() {
        return google;
    }

    public void setBaidu(Coordinate baidu) {
        this.baidu = baidu;
    }

    public void setGaode(Coordinate gaode) {
        this.gaode = gaode;
    }

    public void setGoogle(Coordinate google) {
        this.google = google;
    }

    public static class Coordinate implements Serializable {
        /**
         * Primitive doubles default to 0.0, so an unset pair reads as latitude 0, longitude 0
         * rather than as missing.
         */
        private double Latitude;
        private double Longtitude;

        public double getLatitude() {
            return Latitude;
        }

        public double getLongtitude() {
            return Longtitude;
        }

        public void setLatitude(double latitude) {
            Latitude = latitude;
        }

        public void setLongtitude(double longtitude) {
            Longtitude = longtitude;
        }
    }
}
