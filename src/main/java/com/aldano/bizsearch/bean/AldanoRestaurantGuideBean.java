/*
 * Models a restaurant guide response: on top of the code fields it inherits, it holds a DATABean
 * with a category_filter string and a ResBean. The ResBean gathers a title, an intro, category bar
 * entries, collection filter strings, the guide's item list and a banner section. The banner
 * section is a BannerInfoBean with a title and a list of BannerItemListBean entries, each carrying
 * its own menus and promotions. The classes only store and return references, and nothing
 * validates, copies or links the parts, so a reader walks getDATA, getRes and then the list
 * getters, null-checking at each step.
 */
package com.aldano.bizsearch.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

import java.io.Serializable;
import java.util.List;

/**
 * CODE and any message come from AldanoBaseCodeBean; this class adds only the DATA payload.
 */
public class AldanoRestaurantGuideBean extends AldanoBaseCodeBean {

    /**
     * Null until setDATA is called. The code fields from the parent class are set and read
     * separately from this one.
     */
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * DATABean holds the ResBean body and a category_filter string. The filter is kept as a single
     * String and is not parsed here.
     */
    public static class DATABean implements Serializable {

        private ResBean res;
        private String category_filter;

        public ResBean getRes() {
            return res;
        }

        public void setRes(ResBean res) {
            this.res = res;
        }

        public String getCategory_filter() {
            return category_filter;
        }

        public void setCategory_filter(String category_filter) {
            this.category_filter = category_filter;
        }


        /**
         * ResBean gathers every section of one guide page. Each list field is set on its own and
         * may be null or empty, so readers must check each one separately.
         */
        public static class ResBean implements Serializable {


            private List<AldanoRestaurantGuideSortBean> category_bar_list;
            /**
             * collection_filters holds plain strings, unlike category_bar_list, whose entries are
             * AldanoRestaurantGuideSortBean objects.
             */
            private List<String> collection_filters;
            /**
             * Items use the top-level AldanoRestaurantGuidesItemBean rather than
             * BannerItemListBean, even though both carry similar fields.
             */
            private List<AldanoRestaurantGuidesItemBean> complex_list;
            private BannerInfoBean banner_info;
            private String title;
            private String intro;

            public BannerInfoBean getBanner_info() {
                return banner_info;
            }

            public void setBanner_info(BannerInfoBean banner_info) {
                this.banner_info = banner_info;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            // accessor names differ from the category_bar_list field they wrap
            public List<AldanoRestaurantGuideSortBean> getCategory_list() {
                return category_bar_list;
            }

            /**
             * Tools that find properties through getter and setter names see a property called
             * category_list, while tools that read fields directly see category_bar_list. Both
             * refer to the same stored list.
             */
            public void setCategory_list(List<AldanoRestaurantGuideSortBean> category_bar_list) {
                this.category_bar_list = category_bar_list;
            }

            public List<String> getCollection_filters() {
                return collection_filters;
            }

            public void setCollection_filters(List<String> collection_filters) {
                this.collection_filters = collection_filters;
            }

            /**
             * Returns the stored list itself, so edits through it change this ResBean.
             */
            public List<AldanoRestaurantGuidesItemBean> getComplex_list() {
                return complex_list;
            }

            public void setComplex_list(List<AldanoRestaurantGuidesItemBean> complex_list) {
                this.complex_list = complex_list;
            }

            /**
             * BannerInfoBean pairs banner_title with banner_item_list. The title is stored whether
             * or not the list has entries.
             */
            public static class BannerInfoBean implements Serializable {
                private List<BannerItemListBean> banner_item_list;
                private String banner_title;

                public List<BannerItemListBean> getBanner_item_list() {
                    return banner_item_list;
                }

                public void setBanner_item_list(List<BannerItemListBean> banner_item_list) {
                    this.banner_item_list = banner_item_list;
                }

                public String getBanner_title() {
                    return banner_title;
                }

                public void setBanner_title(String banner_title) {
                    this.banner_title = banner_title;
                }

                /**
                 * Serializable, like the BannerInfoBean that contains it.
                 */
                public static class BannerItemListBean implements Serializable {
                    private String show_pic;
                    private String priority;
                    private String description;
                    private String restaurant_name;
                    private String restaurant_uid;
                    /**
                     * has_deals is an int, so an entry whose deal flag was never set reads 0.
                     */
                    private int has_deals;
                    private String category;
                    /**
                     * distance and price are Strings, so any arithmetic or sorting on them needs
                     * parsing by the caller.
                     */
                    private String distance;
                    private String price;
                    private String price_marks;
                    private String address_display;
                    private String deals_promo_title;
                    /**
                     * location and cuisine are lists of plain strings, kept in whatever order they
                     * were given.
                     */
                    private List<String> location;
                    private List<String> cuisine;
                    private List<MenusBean> menus;
                    /**
                     * Uses the top-level AldanoRestaurantGuidePromotionBean, which includes
                     * expire_date, rather than the PromotionDescriptionBean nested in
                     * AldanoRestaurantCollectionBean.
                     */
                    private List<AldanoRestaurantGuidePromotionBean> promotion_description;

                    public String getShow_pic() {
                        return show_pic;
                    }

                    public void setShow_pic(String show_pic) {
                        this.show_pic = show_pic;
                    }

                    public String getPriority() {
                        return priority;
                    }

                    public void setPriority(String priority) {
                        this.priority = priority;
                    }

                    public String getDescription() {
                        return description;
                    }

                    public void setDescription(String description) {
                        this.description = description;
                    }

                    public String getRestaurant_name() {
                        return restaurant_name;
                    }

                    public void setRestaurant_name(String restaurant_name) {
                        this.restaurant_name = restaurant_name;
                    }

                    public String getRestaurant_uid() {
                        return restaurant_uid;
                    }

                    public void setRestaurant_uid(String restaurant_uid) {
                        this.restaurant_uid = restaurant_uid;
                    }

                    public int getHas_deals() {
                        return has_deals;
                    }

                    public void setHas_deals(int has_deals) {
                        this.has_deals = has_deals;
                    }

                    public String getCategory() {
                        return category;
                    }

                    public void setCategory(String category) {
                        this.category = category;
                    }

                    public String getDistance() {
                        return distance;
                    }

                    public void setDistance(String distance) {
                        this.distance = distance;
                    }

                    public String getPrice() {
                        return price;
                    }

                    public void setPrice(String price) {
                        this.price = price;
                    }

                    public String getPrice_marks() {
                        return price_marks;
                    }

                    public void setPrice_marks(String price_marks) {
                        this.price_marks = price_marks;
                    }

                    public String getAddress_display() {
                        return address_display;
                    }

                    public void setAddress_display(String address_display) {
                        this.address_display = address_display;
                    }

                    public String getDeals_promo_title() {
                        return deals_promo_title;
                    }

                    public void setDeals_promo_title(String deals_promo_title) {
                        this.deals_promo_title = deals_promo_title;
                    }

                    public List<String> getLocation() {
                        return location;
                    }

                    public void setLocation(List<String> location) {
                        this.location = location;
                    }

                    public List<String> getCuisine() {
                        return cuisine;
                    }

                    public void setCuisine(List<String> cuisine) {
                        this.cuisine = cuisine;
                    }

                    /**
                     * Returns the stored list itself, so edits through it change this entry.
                     */
                    public List<MenusBean> getMenus() {
                        return menus;
                    }

                    public void setMenus(List<MenusBean> menus) {
                        this.menus = menus;
                    }

                    public List<AldanoRestaurantGuidePromotionBean> getPromotion_description() {
                        return promotion_description;
                    }

                    public void setPromotion_description(List<AldanoRestaurantGuidePromotionBean> promotion_description) {
                        this.promotion_description = promotion_description;
                    }

                    /**
                     * This is a separate type from the MenusBean in AldanoRestaurantCollectionBean
                     * and from MenusArrayBean used by AldanoRestaurantGuidesItemBean.
                     */
                    public static class MenusBean implements Serializable {

                        private String title;
                        private String url;

                        public String getTitle() {
                            return title;
                        }

                        public void setTitle(String title) {
                            this.title = title;
                        }

                        public String getUrl() {
                            return url;
                        }

                        public void setUrl(String url) {
                            this.url = url;
                        }
                    }
                }


            }


        }
    }
}
