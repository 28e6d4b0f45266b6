package com.aldano.gui.bean;

/** One preset booking date of the old date picker: its title, time stamp and place in the server's list. */
public class AldanoDateBean {
    private int index;
    private Long timeLong;
    private String title;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Long getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(Long timeLong) {
        this.timeLong = timeLong;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
