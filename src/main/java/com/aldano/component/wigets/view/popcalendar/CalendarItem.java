package com.aldano.component.wigets.view.popcalendar;

/** Where the selected day was drawn in a month view, in pixels. */
public class CalendarItem {
    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
