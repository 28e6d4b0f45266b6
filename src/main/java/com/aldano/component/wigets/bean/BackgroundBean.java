/*
 * Holds a background description: a color string, int arrays for corner radius and shadow offset,
 * and an int shadow range, each field named after a key in the JSON sample above the class.
 * Getters and setters pass values straight through with no checks, so unset arrays stay null and
 * the range stays 0.
 */
package com.aldano.component.wigets.bean;

import java.io.Serializable;

/**
 * "background": {
 * "color": "#1A3ABB",
 * "radius": [
 * 10,
 * 10,
 * 10,
 * 10
 * ],
 * "shadow_offset": [
 * 0,
 * 0
 * ],
 * "shadow_range": 0
 * }
 */
public class BackgroundBean implements Serializable {
    /**
     * color : #1A3ABB
     * radius : [10,10,10,10]
     * shadow_offset : [0,0]
     * shadow_range : 0
     */

    private String color;
    private int[] radius;
    private int[] shadow_offset;
    private int shadow_range;


    public String getColor() {
        return color;
    }

    public int[] getRadius() {
        return radius;
    }

    public int[] getShadow_offset() {
        return shadow_offset;
    }

    public int getShadow_range() {
        return shadow_range;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setRadius(int[] radius) {
        this.radius = radius;
    }

    public void setShadow_offset(int[] shadow_offset) {
        this.shadow_offset = shadow_offset;
    }

    public void setShadow_range(int shadow_range) {
        this.shadow_range = shadow_range;
    }
}
