package com.aldano.gui.bean;

/**
 * Google Places "/details/json" answer: only the fields the search screen reads (result name and
 * geometry.location).
 */
public class GooglePlaceDetailBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String name;
        private GeometryBean geometry;

        public String getName() {
            return name;
        }

        public GeometryBean getGeometry() {
            return geometry;
        }
    }

    public static class GeometryBean {
        private LocationBean location;

        public LocationBean getLocation() {
            return location;
        }
    }

    public static class LocationBean {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
