package com.aldano.bizreservation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One restaurant of the browsing history that the pre-search page shows (cached as JSON under
 * KCachePreSearchBrowsingHistory): its uid, styled name, cuisines, locations and price texts, image
 * and the link that opens it.
 */
public class PreSearchHistoryCacheBean implements Serializable {
    private String restaurantuid;
    private NameResult name;
    private ImageUrlResult image_url;
    private LinkResult link;
    private CuisinesResult cuisines;
    private LocationsResult locations;
    private List<PriceResult> price;
    private List<String> restaurant_services_icon;

    public String getRestaurantuid() {
        return restaurantuid;
    }

    public void setRestaurantuid(String restaurantuid) {
        this.restaurantuid = restaurantuid;
    }

    public NameResult getName() {
        return name;
    }

    public void setName(NameResult name) {
        this.name = name;
    }

    public ImageUrlResult getImage_url() {
        return image_url;
    }

    public void setImage_url(ImageUrlResult image_url) {
        this.image_url = image_url;
    }

    public LinkResult getLink() {
        return link;
    }

    public void setLink(LinkResult link) {
        this.link = link;
    }

    public CuisinesResult getCuisines() {
        return cuisines;
    }

    public void setCuisines(CuisinesResult cuisines) {
        this.cuisines = cuisines;
    }

    public LocationsResult getLocations() {
        return locations;
    }

    public void setLocations(LocationsResult locations) {
        this.locations = locations;
    }

    public List<PriceResult> getPrice() {
        return price;
    }

    public void setPrice(List<PriceResult> price) {
        this.price = price;
    }

    public List<String> getRestaurant_services_icon() {
        return restaurant_services_icon;
    }

    public void setRestaurant_services_icon(List<String> restaurant_services_icon) {
        this.restaurant_services_icon = restaurant_services_icon;
    }

    /** A text with its style, size, font and line count. */
    public static class TextResult implements Serializable {
        private String content;
        private String style;
        private String textSize;
        private String fontFamily;
        private int lines;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public void setTextSize(String textSize) {
            this.textSize = textSize;
        }

        public void setFontFamily(String fontFamily) {
            this.fontFamily = fontFamily;
        }

        public void setLines(int lines) {
            this.lines = lines;
        }
    }

    public static class NameResult extends TextResult {
    }

    public static class CuisinesResult extends TextResult {
    }

    public static class LocationsResult extends TextResult {
    }

    public static class PriceResult extends TextResult {
    }

    public static class ImageUrlResult implements Serializable {
        private String url;
        private String height;
        private String width;
        private String scale;
        private List<Integer> radius;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public void setScale(String scale) {
            this.scale = scale;
        }

        public void setRadius(List<Integer> radius) {
            this.radius = radius;
        }
    }

    public static class LinkResult implements Serializable {
        private String index;
        private String type;
        private String content;

        public void setIndex(String index) {
            this.index = index;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
