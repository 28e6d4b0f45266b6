/*
 * Holds one page of a timeline response: a status code and message, paging values, and a list of
 * FeedBean entries, each with its own list of Comment entries. Every scalar is a String, and every
 * accessor reads or writes its field directly, with no parsing, validation or defaults, so any
 * value that was never set is null. FeedBean and Comment are nested non-static classes, so each
 * feed entry is tied to a page bean and each comment is tied to a feed entry. Lists are stored and
 * returned by reference.
 */
package com.aldano.gui.bean.response;

import java.io.Serializable;
import java.util.List;

public class AldanoTimeLineResponseBean implements Serializable {

    /**
     * CODE and MESSAGE are kept as text; no status or numeric check happens here, so callers
     * compare the strings themselves.
     */
    private String CODE;
    /**
     * loadmore is a String, not a boolean; whatever text was set is returned unchanged, and it is
     * null until set.
     */
    private String loadmore;
    /**
     * Each FeedBean is an inner instance, so it has to be created from an outer bean, as in
     * page.new FeedBean().
     */
    private List<FeedBean> DATA;
    /**
     * least_time is raw text, with no parsing or format check in this class.
     */
    private String least_time;
    /**
     * This page-level type is separate from FeedBean.type; inside FeedBean the bare name means the
     * feed's own field, and the page's field is reached as AldanoTimeLineResponseBean.this.type.
     */
    private String type;
    private String MESSAGE;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getLoadmore() {
        return loadmore;
    }

    public void setLoadmore(String loadmore) {
        this.loadmore = loadmore;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this bean; it
     * is null until setDATA runs.
     */
    public List<FeedBean> getDATA() {
        return DATA;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list by the caller also change
     * this bean's DATA.
     */
    public void setDATA(List<FeedBean> DATA) {
        this.DATA = DATA;
    }

    public String getLeast_time() {
        return least_time;
    }

    public void setLeast_time(String least_time) {
        this.least_time = least_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    /**
     * Non-static inner class: each instance holds a hidden reference to an outer
     * AldanoTimeLineResponseBean. Constructing one outside the outer class needs an outer instance.
     * Java serialization of a FeedBean also writes the enclosing bean, and that outer bean's DATA
     * list pulls in the whole page.
     */
    public class FeedBean implements Serializable {


        /**
         * Comment declares its own id, content, status, c_time, u_time and user-name fields, and
         * inside Comment those hide these same-named FeedBean fields.
         */
        private String id;
        private String aldano_user_id;
        private String rezid;
        private String restaurant_uid;
        private String type;
        private String c_time;
        private String u_time;
        private String content;
        private String status;
        /**
         * points is held as a String; no number parsing happens in this class.
         */
        private String points;
        private String aldano_user_head;
        private String rez_time;
        private String restaurantname;
        private String description;
        private String url_name;
        private String country_code;
        private String w_logo_url;
        private String picture;
        private String pic_title;
        private String pic_alt;
        private String timezone;
        private String ff_user_name;
        private String aldano_user_name;
        private String user_name;
        private String fb_pic;
        /**
         * Each Comment is an inner instance of this FeedBean, so it has to be built from a feed
         * entry, as in feed.new Comment().
         */
        private List<Comment> comments;
        private String app_content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAldano_user_id() {
            return aldano_user_id;
        }

        public void setAldano_user_id(String aldano_user_id) {
            this.aldano_user_id = aldano_user_id;
        }

        public String getRezid() {
            return rezid;
        }

        public void setRezid(String rezid) {
            this.rezid = rezid;
        }

        public String getRestaurant_uid() {
            return restaurant_uid;
        }

        public void setRestaurant_uid(String restaurant_uid) {
            this.restaurant_uid = restaurant_uid;
        }

        /**
         * This hides the outer getType, so an unqualified getType() call inside FeedBean returns
         * the feed's type, not the page's.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getC_time() {
            return c_time;
        }

        public void setC_time(String c_time) {
            this.c_time = c_time;
        }

        public String getU_time() {
            return u_time;
        }

        public void setU_time(String u_time) {
            this.u_time = u_time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public String getAldano_user_head() {
            return aldano_user_head;
        }

        public void setAldano_user_head(String aldano_user_head) {
            this.aldano_user_head = aldano_user_head;
        }

        public String getRez_time() {
            return rez_time;
        }

        public void setRez_time(String rez_time) {
            this.rez_time = rez_time;
        }

        public String getRestaurantname() {
            return restaurantname;
        }

        public void setRestaurantname(String restaurantname) {
            this.restaurantname = restaurantname;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUrl_name() {
            return url_name;
        }

        public void setUrl_name(String url_name) {
            this.url_name = url_name;
        }

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public String getW_logo_url() {
            return w_logo_url;
        }

        public void setW_logo_url(String w_logo_url) {
            this.w_logo_url = w_logo_url;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getPic_title() {
            return pic_title;
        }

        public void setPic_title(String pic_title) {
            this.pic_title = pic_title;
        }

        public String getPic_alt() {
            return pic_alt;
        }

        public void setPic_alt(String pic_alt) {
            this.pic_alt = pic_alt;
        }

        /**
         * Returns the live list that setComments stored, or null if it was never set; it is not
         * filled from any other field.
         */
        public List<Comment> getComments() {
            return comments;
        }

        public void setComments(List<Comment> comments) {
            this.comments = comments;
        }

        public String getTimezone() {
            return timezone;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public String getFf_user_name() {
            return ff_user_name;
        }

        public void setFf_user_name(String ff_user_name) {
            this.ff_user_name = ff_user_name;
        }

        public String getAldano_user_name() {
            return aldano_user_name;
        }

        public void setAldano_user_name(String aldano_user_name) {
            this.aldano_user_name = aldano_user_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getFb_pic() {
            return fb_pic;
        }

        public void setFb_pic(String fb_pic) {
            this.fb_pic = fb_pic;
        }


        public String getApp_content() {
            return app_content;
        }

        public void setApp_content(String app_content) {
            this.app_content = app_content;
        }

        /**
         * Also a non-static inner class, of FeedBean: each Comment keeps a hidden reference to its
         * FeedBean and, through it, to the page bean, so serializing a single Comment also writes
         * both of them.
         */
        public class Comment implements Serializable {

            private String id;
            /**
             * feedid is only what was set; nothing here ties it to the id of the enclosing
             * FeedBean.
             */
            private String feedid;
            private String aldano_user_id;
            private String content;
            private String status;
            /**
             * c_time and u_time are free text, and no date format is enforced.
             */
            private String c_time;
            private String u_time;
            private String aldano_user_name;
            private String user_name;
            private String aldano_user_head;


            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getFeedid() {
                return feedid;
            }

            public void setFeedid(String feedid) {
                this.feedid = feedid;
            }

            public String getAldano_user_id() {
                return aldano_user_id;
            }

            public void setAldano_user_id(String aldano_user_id) {
                this.aldano_user_id = aldano_user_id;
            }

            public String getC_time() {
                return c_time;
            }

            public void setC_time(String c_time) {
                this.c_time = c_time;
            }

            public String getU_time() {
                return u_time;
            }

            public void setU_time(String u_time) {
                this.u_time = u_time;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getAldano_user_name() {
                return aldano_user_name;
            }

            public void setAldano_user_name(String aldano_user_name) {
                this.aldano_user_name = aldano_user_name;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getAldano_user_head() {
                return aldano_user_head;
            }

            public void setAldano_user_head(String aldano_user_head) {
                this.aldano_user_head = aldano_user_head;
            }
        }
    }


}
