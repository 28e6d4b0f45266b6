/*
 * Holds a link made of a type, an index and a content string; content carries JSON text shaped
 * like ContentBean, as in the sample, but no field holds a ContentBean, so callers must parse
 * content into one themselves.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class FlutterTimeSlotsLinkBean implements Serializable{

    /**
     * type : 7
     * content : {"restaurantuid":"2114","adults":"2","children":"0","promo_code":"10x","time":"1514441415000","isWidget":true}
     * index : 20
     */

    private String type;
    private String content;
    private String index;

    public String getContent() {
        return content;
    }

    public String getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Static, so it can be built and parsed on its own; its fields are public and also have
     * accessors, so both routes reach the same storage.
     */
    public static class ContentBean implements Serializable{
        /**
         * restaurantuid : 2114
         * adults : 2
         * children : 0
         * promo_code : 10x
         * time : 1514441415000
         * isWidget : true
         */

        public String restaurantuid;
        public String adults;
        public String children;
        public String promo_code;
        /**
         * Kept as text; the sample value 1514441415000 exceeds Integer.MAX_VALUE (2147483647), so
         * it needs Long.parseLong, as Integer.parseInt would throw.
         */
        public String time;
        /**
         * The field is isWidget but its accessors are isWidget() and setWidget(), so field-based
         * mappers use the key isWidget while bean-property tools see a property named widget.
         */
        public boolean isWidget;

        public String getAdults() {
            return adults;
        }

        public String getChildren() {
            return children;
        }

        public String getPromo_code() {
            return promo_code;
        }

        public String getRestaurantuid() {
            return restaurantuid;
        }

        public String getTime() {
            return time;
        }

        public boolean isWidget() {
            return isWidget;
        }

        public void setAdults(String adults) {
            this.adults = adults;
        }

        public void setChildren(String children) {
            this.children = children;
        }

        public void setPromo_code(String promo_code) {
            this.promo_code = promo_code;
        }

        public void setRestaurantuid(String restaurantuid) {
            this.restaurantuid = restaurantuid;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setWidget(boolean widget) {
            isWidget = widget;
        }
    }
}
