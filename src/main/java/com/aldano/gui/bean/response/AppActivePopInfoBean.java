/*
 * Describes a home-page pop-up response: DATA wraps a single homepage_pop_introduce entry whose
 * fields are all strings, including object_content. PopActiveInfoDetailBean models a richer pop-up
 * record with a title, a list of description lines, a call-to-action, an image and a version. All
 * three nested classes are static, so they can be created and serialized without an enclosing
 * AppActivePopInfoBean.
 */
package com.aldano.gui.bean.response;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

import java.io.Serializable;
import java.util.List;

/**
 * Response envelope whose payload sits under DATA; code and message fields come from
 * AldanoBaseCodeBean.
 */
public class AppActivePopInfoBean extends AldanoBaseCodeBean {
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATABean) {
        this.DATA = DATABean;
    }

    /**
     * Holds exactly one pop-up entry rather than a list, so more than one entry cannot be
     * represented here.
     */
    public static class DATABean implements Serializable {
        private PopActiveInfoBean homepage_pop_introduce;

        public PopActiveInfoBean getHomepage_pop_introduce() {
            return homepage_pop_introduce;
        }

        public void setHomepage_pop_introduce(PopActiveInfoBean homepage_pop_introduce) {
            this.homepage_pop_introduce = homepage_pop_introduce;
        }
    }

    public static class PopActiveInfoBean implements Serializable {
        private String comment;
        private String id;
        private String object_content;
        private String type;
        /**
         * Kept as a string; nothing in this bean parses it into a date or number.
         */
        private String u_time;

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getObject_content() {
            return object_content;
        }

        public void setObject_content(String object_content) {
            this.object_content = object_content;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getU_time() {
            return u_time;
        }

        public void setU_time(String u_time) {
            this.u_time = u_time;
        }
    }

    public static class PopActiveInfoDetailBean implements Serializable {
        private String title;
        /**
         * The getter returns the stored list itself, not a copy, so edits made through it change
         * this bean; it is null when never set.
         */
        private List<String> description;
        private String cta;
        private String image;
        private String version;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getDescription() {
            return description;
        }

        public void setDescription(List<String> description) {
            this.description = description;
        }

        public String getCta() {
            return cta;
        }

        public void setCta(String cta) {
            this.cta = cta;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
