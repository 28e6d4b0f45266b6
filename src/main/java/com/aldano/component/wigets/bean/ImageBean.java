/*
 * Holds an image URL, corner radii, an int scale and an optional action. getRadius substitutes
 * four zeros when no radius was set, so callers get an array rather than null.
 */
package com.aldano.component.wigets.bean;

import java.io.Serializable;

/**
 * "imageData": {
 * "url": "...",
 * "radius": [
 * 10,
 * 10,
 * 10,
 * 10
 * ]
 * }
 */
public class ImageBean implements Serializable {

    /**
     * radius : [10,10,10,10]
     */

    private String url;
    private int[] radius;
    private int scale;
    private Action action;

    public int[] getRadius() {
        // In the null case a fresh array is built on each call, so writing into it does not change
        // the bean; a set array is returned as the same reference.
        if (radius == null) {
            return new int[]{0, 0, 0, 0,};
        }
        return radius;
    }

    public Action getAction() {
        return action;
    }

    public int getScale() {
        return scale;
    }

    public String getUrl() {
        return url;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setRadius(int[] radius) {
        this.radius = radius;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
