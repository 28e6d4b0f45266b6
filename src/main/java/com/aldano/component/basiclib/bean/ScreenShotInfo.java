/*
 * Pairs a screenshot's file path with a long addTime value; there is no logic, and addTime reads 0
 * and path reads null until set.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class ScreenShotInfo implements Serializable {
    private long addTime;
    private String path;

    public long getAddTime() {
        return addTime;
    }

    public String getPath() {
        return path;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
