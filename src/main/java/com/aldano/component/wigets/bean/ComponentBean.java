/*
 * Models one content module: title and description texts, a see-more image, an image scale, paging
 * and tracking values, two payloads from another package, and a list of ItemBean cards. Each
 * ItemBean can carry its own ItemBean list, so a module forms a tree of cards, and a card may
 * point to a ReviewsInfoBean holding rating text. Every accessor is a plain pass-through. Fields
 * without an initializer read null, 0 or 0.0 until a setter runs. Lists and nested beans are
 * stored and returned by reference, so changes made through a returned list show up in the bean.
 */
package com.aldano.component.wigets.bean;

import com.aldano.component.basiclib.bean.BirthdayCampaignBean;
import com.aldano.component.basiclib.bean.AldanoHomeUpcomingBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComponentBean implements Serializable {
    /**
     * module_type and type are free strings; no method here checks them against a set of known
     * values.
     */
    private String module_type;
    private String type;
    private String pvid;
    private ImageBean see_more_message;
    private TextBean title;
    private TextBean description;
    /**
     * Kept as the float received and read as 0.0 if never set, so a caller that multiplies by it
     * gets 0 for an unset scale.
     */
    private float image_scale;
    /**
     * Null until setCollections runs, so callers have to null-check before iterating; an empty
     * list is kept as given.
     */
    private List<ItemBean> collections;

    private String ab;
    private String tracking_title;
    /**
     * position and master_card_index are plain ints with no range check; both start at 0, which
     * looks the same as an explicit 0.
     */
    private int position;
    private int master_card_index;
    /**
     * Payload beans from another package, stored by reference and null unless set.
     */
    private AldanoHomeUpcomingBean upcomingBean;
    private BirthdayCampaignBean.DATABean birthdayCampaignBean;

    /**
     * childFirstVisibleItemPosition 在回收视图复用的时候 区分所属视图
     */
    private int childFirstVisibleItemPosition = 0;

    public String getAb() {
        return ab;
    }

    public BirthdayCampaignBean.DATABean getBirthdayCampaignBean() {
        return birthdayCampaignBean;
    }

    public int getChildFirstVisibleItemPosition() {
        return childFirstVisibleItemPosition;
    }

    public List<ItemBean> getCollections() {
        return collections;
    }

    public TextBean getDescription() {
        return description;
    }

    public float getImage_scale() {
        return image_scale;
    }

    public int getMaster_card_index() {
        return master_card_index;
    }

    public String getModule_type() {
        return module_type;
    }

    public int getPosition() {
        return position;
    }

    public String getPvid() {
        return pvid;
    }

    public ImageBean getSee_more_message() {
        return see_more_message;
    }

    public TextBean getTitle() {
        return title;
    }

    public String getTracking_title() {
        return tracking_title;
    }

    public String getType() {
        return type;
    }

    public AldanoHomeUpcomingBean getUpcomingBean() {
        return upcomingBean;
    }

    public void setAb(String ab) {
        this.ab = ab;
    }

    public void setBirthdayCampaignBean(BirthdayCampaignBean.DATABean birthdayCampaignBean) {
        this.birthdayCampaignBean = birthdayCampaignBean;
    }

    /**
     * Stored with no bounds check; because it lives on the bean, each ComponentBean keeps its own
     * index whatever view object renders it.
     */
    public void setChildFirstVisibleItemPosition(int childFirstVisibleItemPosition) {
        this.childFirstVisibleItemPosition = childFirstVisibleItemPosition;
    }

    public void setCollections(List<ItemBean> collections) {
        this.collections = collections;
    }

    public void setDescription(TextBean description) {
        this.description = description;
    }

    public void setImage_scale(float image_scale) {
        this.image_scale = image_scale;
    }

    public void setMaster_card_index(int master_card_index) {
        this.master_card_index = master_card_index;
    }

    public void setModule_type(String module_type) {
        this.module_type = module_type;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPvid(String pvid) {
        this.pvid = pvid;
    }

    public void setSee_more_message(ImageBean see_more_message) {
        this.see_more_message = see_more_message;
    }

    public void setTitle(TextBean title) {
        this.title = title;
    }

    public void setTracking_title(String tracking_title) {
        this.tracking_title = tracking_title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpcomingBean(AldanoHomeUpcomingBean upcomingBean) {
        this.upcomingBean = upcomingBean;
    }

    /**
     * One card in a module. Its collections field holds child ItemBeans of the same type, so cards
     * can nest to any depth, and code that walks the tree has to stop at a null or empty child
     * list.
     */
    public static class ItemBean implements Serializable{
        private String type;//"ui_collection",
        private String campaign_id; //: "10005",
        private String link;
        private ImageBean image;
        private TextBean description;
        private TextBean title;
        private TextBean tag;
        /**
         * The layout numbers are kept as the floats received; unset ones read 0.0, and no method
         * here combines them.
         */
        private float card_height; //: 320,
        private float aspect_ratio; //: 0.75,
        private float card_scale_screen; //: 0.9,
        private List<TextBean> category_bar; //: 各种数据
        /**
         * Declared as ArrayList, unlike the module's List, so setCollections accepts only an
         * ArrayList or a subclass of it.
         */
        private ArrayList<ItemBean> collections;//内容数组
        private String search_link;
        /**
         * The paid flag is a String, not a boolean, so a check has to compare text such as the
         * sample "0"; null means it was never set.
         */
        private String is_paid;//: "0"
        private String icon;
        private String tracking_title;//Spring_Summer_at_SUSHI_KAMIKUPA_02 (10005)
        private String tracking_ruid;
        /**
         * Null when the card has no rating data, so readers of this field have to check it first.
         */
        private ReviewsInfoBean reviews_info;//评分组件数据
        private int position;//位置
        /**
         * Like position, column is an int that reads 0 when unset, with no range check.
         */
        private int column;


        public float getAspect_ratio() {
            return aspect_ratio;
        }

        public String getCampaign_id() {
            return campaign_id;
        }

        public float getCard_height() {
            return card_height;
        }

        public float getCard_scale_screen() {
            return card_scale_screen;
        }

        public List<TextBean> getCategory_bar() {
            return category_bar;
        }

        public ArrayList<ItemBean> getCollections() {
            return collections;
        }

        public int getColumn() {
            return column;
        }

        public TextBean getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public ImageBean getImage() {
            return image;
        }

        public String getIs_paid() {
            return is_paid;
        }

        public String getLink() {
            return link;
        }

        public int getPosition() {
            return position;
        }

        public ReviewsInfoBean getReviews_info() {
            return reviews_info;
        }

        public String getSearch_link() {
            return search_link;
        }

        public TextBean getTag() {
            return tag;
        }

        public TextBean getTitle() {
            return title;
        }

        public String getTracking_ruid() {
            return tracking_ruid;
        }

        public String getTracking_title() {
            return tracking_title;
        }

        public String getType() {
            return type;
        }

        public void setAspect_ratio(float aspect_ratio) {
            this.aspect_ratio = aspect_ratio;
        }

        public void setCampaign_id(String campaign_id) {
            this.campaign_id = campaign_id;
        }

        public void setCard_height(float card_height) {
            this.card_height = card_height;
        }

        public void setCard_scale_screen(float card_scale_screen) {
            this.card_scale_screen = card_scale_screen;
        }


        public void setCategory_bar(List<TextBean> category_bar) {
            this.category_bar = category_bar;
        }

        public void setCollections(ArrayList<ItemBean> collections) {
            this.collections = collections;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public void setDescription(TextBean description) {
            this.description = description;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setImage(ImageBean image) {
            this.image = image;
        }

        public void setIs_paid(String is_paid) {
            this.is_paid = is_paid;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setReviews_info(ReviewsInfoBean reviews_info) {
            this.reviews_info = reviews_info;
        }

        public void setSearch_link(String search_link) {
            this.search_link = search_link;
        }

        public void setTag(TextBean tag) {
            this.tag = tag;
        }

        public void setTitle(TextBean title) {
            this.title = title;
        }

        public void setTracking_ruid(String tracking_ruid) {
            this.tracking_ruid = tracking_ruid;
        }

        public void setTracking_title(String tracking_title) {
            this.tracking_title = tracking_title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Rating data kept as strings, so a value like "4.9" needs parsing before any arithmetic.
     * Float.parseFloat throws on null or malformed text, and that happens in the caller, not here.
     */
    public static class ReviewsInfoBean implements Serializable{
        private String primary_rating;//: "4.9",
        private String rating_star;//: "4.9",
        private String review_count;

        public String getPrimary_rating() {
            return primary_rating;
        }

        public String getRating_star() {
            return rating_star;
        }

        public String getReview_count() {
            return review_count;
        }

        public void setPrimary_rating(String primary_rating) {
            this.primary_rating = primary_rating;
        }

        public void setRating_star(String rating_star) {
            this.rating_star = rating_star;
        }

        public void setReview_count(String review_count) {
            this.review_count = review_count;
        }
    }

}
