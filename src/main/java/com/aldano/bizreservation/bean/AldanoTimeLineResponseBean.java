/*
 * Models one page of a timeline reply: a code and a message, paging values, a type, and a list of
 * FeedBean posts, each post carrying its own list of Comment replies. FeedBean is an inner class
 * of this bean and Comment is an inner class of FeedBean, so every Comment points to its FeedBean
 * and every FeedBean points to the response that created it. Creating them with new needs that
 * chain, for example response.new FeedBean() and then feed.new Comment(). All values are Strings
 * kept exactly as set, with no parsing or checks.
 */
package com.aldano.bizreservation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable. Serializing a response writes its FeedBean list, and each inner FeedBean and
 * Comment also carries a hidden reference to its enclosing object, which is written along with it.
 */
public class AldanoTimeLineResponseBean implements Serializable {

    private String CODE;
    private String MESSAGE;
    /**
     * Kept as text; no conversion to a time value happens here, so callers parse it if they need
     * one.
     */
    private String least_time;
    /**
     * A String, not a boolean, so it holds whatever text was set and is null when unset.
     */
    private String loadmore;
    /**
     * FeedBean declares its own type field, which hides this one inside FeedBean code; from there,
     * reach this one as AldanoTimeLineResponseBean.this.type.
     */
    private String type;
    private List<FeedBean> DATA;

    public String getCODE() {
        return CODE;
    }

    /**
     * Returns the list itself, not a copy, so adding or removing through it changes this response;
     * null until set.
     */
    public List<FeedBean> getDATA() {
        return DATA;
    }

    public String getLeast_time() {
        return least_time;
    }

    public String getLoadmore() {
        return loadmore;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public String getType() {
        return type;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public void setDATA(List<FeedBean> DATA) {
        this.DATA = DATA;
    }

    public void setLeast_time(String least_time) {
        this.least_time = least_time;
    }

    public void setLoadmore(String loadmore) {
        this.loadmore = loadmore;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Not static, so each instance belongs to an AldanoTimeLineResponseBean. AldanoFeedDetailsBean
     * reuses it directly, and AldanoGetCommentsBean reuses it through Comment.
     */
    public class FeedBean implements Serializable {

        private String app_content;
        /**
         * Both c_time and u_time are plain strings; this class never applies the separate timezone
         * field to them.
         */
        private String c_time;
        private String aldano_user_head;
        private String aldano_user_id;
        private String aldano_user_name;
        private String content;
        private String country_code;
        private String description;
        private String fb_pic;
        private String id;
        private String pic_alt;
        private String pic_title;
        private String picture;
        /**
         * Held as text, so any arithmetic on points needs the caller to parse it, and the caller
         * has to handle a null or non-numeric value.
         */
        private String points;
        private String restaurant_uid;
        private String restaurantname;
        private String rez_time;
        private String rezid;
        private String status;
        private String timezone;
        /**
         * Hides the outer type field inside this class, so getType and setType here read and write
         * only the post's own value.
         */
        private String type;
        private String u_time;
        private String url_name;
        private String user_name;
        private String w_logo_url;
        private String ff_user_name;
        /**
         * Each element is a Comment, an inner class of FeedBean, so building one needs an existing
         * FeedBean.
         */
        private List<Comment> comments;

        public String getApp_content() {
            return app_content;
        }

        public String getC_time() {
            return c_time;
        }

        public String getAldano_user_head() {
            return aldano_user_head;
        }

        public String getAldano_user_id() {
            return aldano_user_id;
        }

        public String getAldano_user_name() {
            return aldano_user_name;
        }

        /**
         * Returns the held list, so changes made through it change this post; it is null when no
         * list was set, which differs from an empty list.
         */
        public List<Comment> getComments() {
            return comments;
        }

        public String getContent() {
            return content;
        }

        public String getCountry_code() {
            return country_code;
        }

        public String getDescription() {
            return description;
        }

        public String getFb_pic() {
            return fb_pic;
        }

        public String getFf_user_name() {
            return ff_user_name;
        }

        public String getId() {
            return id;
        }

        public String getPic_alt() {
            return pic_alt;
        }

        public String getPic_title() {
            return pic_title;
        }

        public String getPicture() {
            return picture;
        }

        public String getPoints() {
            return points;
        }

        public String getRestaurant_uid() {
            return restaurant_uid;
        }

        public String getRestaurantname() {
            return restaurantname;
        }

        public String getRez_time() {
            return rez_time;
        }

        public String getRezid() {
            return rezid;
        }

        public String getStatus() {
            return status;
        }

        public String getTimezone() {
            return timezone;
        }

        public String getType() {
            return type;
        }

        public String getU_time() {
            return u_time;
        }

        public String getUrl_name() {
            return url_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getW_logo_url() {
            return w_logo_url;
        }

        public void setApp_content(String app_content) {
            this.app_content = app_content;
        }

        public void setC_time(String c_time) {
            this.c_time = c_time;
        }

        public void setAldano_user_head(String aldano_user_head) {
            this.aldano_user_head = aldano_user_head;
        }

        public void setAldano_user_id(String aldano_user_id) {
            this.aldano_user_id = aldano_user_id;
        }

        public void setAldano_user_name(String aldano_user_name) {
            this.aldano_user_name = aldano_user_name;
        }

        public void setComments(List<Comment> comments) {
            this.comments = comments;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFb_pic(String fb_pic) {
            this.fb_pic = fb_pic;
        }

        public void setFf_user_name(String ff_user_name) {
            this.ff_user_name = ff_user_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPic_alt(String pic_alt) {
            this.pic_alt = pic_alt;
        }

        public void setPic_title(String pic_title) {
            this.pic_title = pic_title;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public void setRestaurant_uid(String restaurant_uid) {
            this.restaurant_uid = restaurant_uid;
        }

        public void setRestaurantname(String restaurantname) {
            this.restaurantname = restaurantname;
        }

        public void setRez_time(String rez_time) {
            this.rez_time = rez_time;
        }

        public void setRezid(String rezid) {
            this.rezid = rezid;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        /**
         * Writes only this post's type; the response-level type is left untouched.
         */
        public void setType(String type) {
            this.type = type;
        }

        public void setU_time(String u_time) {
            this.u_time = u_time;
        }

        public void setUrl_name(String url_name) {
            this.url_name = url_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setW_logo_url(String w_logo_url) {
            this.w_logo_url = w_logo_url;
        }

        /**
         * A non-static inner class of FeedBean. Its hidden link to the enclosing post, and from
         * there to the response, means that serializing one Comment also writes the post, the
         * response and the response's whole DATA list.
         */
        public class Comment implements Serializable {

            /**
             * These fields share names with FeedBean's fields and hide them inside Comment, so
             * c_time, content, id and the rest here always mean the comment's own values. The
             * post's values are reachable as FeedBean.this.content and so on.
             */
            private String c_time;
            private String aldano_user_head;
            private String aldano_user_id;
            private String aldano_user_name;
            private String content;
            /**
             * Holds a post id as text; nothing here checks that it matches the id of the enclosing
             * FeedBean.
             */
            private String feedid;
            private String id;
            private String status;
            private String u_time;
            private String user_name;

            public String getC_time() {
                return c_time;
            }

            public String getAldano_user_head() {
                return aldano_user_head;
            }

            public String getAldano_user_id() {
                return aldano_user_id;
            }

            public String getAldano_user_name() {
                return aldano_user_name;
            }

            public String getContent() {
                return content;
            }

            public String getFeedid() {
                return feedid;
            }

            public String getId() {
                return id;
            }

            public String getStatus() {
                return status;
            }

            public String getU_time() {
                return u_time;
            }

            public String getUser_name() {
                return user_name;
            }

            /**
             * this.c_time names the Comment field, so this setter never touches the enclosing
             * post's creation time.
             */
            public void setC_time(String c_time) {
                this.c_time = c_time;
            }

            public void setAldano_user_head(String aldano_user_head) {
                this.aldano_user_head = aldano_user_head;
            }

            public void setAldano_user_id(String aldano_user_id) {
                this.aldano_user_id = aldano_user_id;
            }

            public void setAldano_user_name(String aldano_user_name) {
                this.aldano_user_name = aldano_user_name;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setFeedid(String feedid) {
                this.feedid = feedid;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setU_time(String u_time) {
                this.u_time = u_time;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }
        }
    }
}
