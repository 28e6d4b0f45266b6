package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class YoutubeReservationInfoBean implements Serializable {
    private String index;
    private String title;
    private String content;
    private VideoActionBean video_action;

    public String getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public VideoActionBean getVideo_action() {
        return video_action;
    }

    public static class VideoActionBean implements Serializable {
        private String index;
        private String name;
        private String content;

        public String getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
