package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class YoutubeReservationInfoBean implements Serializable {
    private String index;
    private String title;
    private String content;
    private VideoActionBean video_action;

    public YoutubeReservationInfoBean() {
    }

    /** A bean for looking a video up in a list by its id (the content). */
    public YoutubeReservationInfoBean(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof YoutubeReservationInfoBean && java.util.Objects.equals(content, ((YoutubeReservationInfoBean) o).content);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(content);
    }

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
