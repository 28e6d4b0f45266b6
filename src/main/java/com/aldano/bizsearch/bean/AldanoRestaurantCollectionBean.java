/*
 * Holds a restaurant-collection response as a tree of mutable beans: the top level keeps CODE,
 * MESSAGE and a DataBean, whose ResultBean holds one EventBean and a list of ComplexListBean
 * groups. Each group holds RestaurantListBean entries with their articles, menus, promotions and
 * share details. No method does more than store or return a field, so the tree is filled by
 * setters (or by whatever builds it) and read back by walking the getters down the same path.
 * Every class implements Serializable so the tree can be written out in one piece, provided each
 * object reachable from it is serializable too. Nothing checks or copies values: unset references
 * read null and the one int reads 0.
 */
package com.aldano.bizsearch.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the tree. CODE and MESSAGE are stored with no validation, and DATA stays null until
 * setDATA is called, so readers must null-check before going on to getResult().
 */
public class AldanoRestaurantCollectionBean implements Serializable {

    private String CODE;
    private DataBean DATA;
    private String MESSAGE;

    public String getCODE() {
        return CODE;
    }

    /**
     * Returns the stored DataBean itself, not a copy, so changes made through it show up in this
     * bean.
     */
    public DataBean getDATA() {
        return DATA;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public void setDATA(DataBean DATA) {
        this.DATA = DATA;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    /**
     * DataBean pairs a status string with the ResultBean. The two are independent fields, and
     * nothing ties the status value to whether result is set.
     */
    public static class DataBean implements Serializable {
        private ResultBean result;
        private String status;

        public ResultBean getResult() {
            return result;
        }

        public String getStatus() {
            return status;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * ResultBean carries two independent parts: complex_list, the grouped restaurant entries,
         * and event, a single EventBean. Either may be null, and the list may also be empty, so
         * code iterating complex_list must handle both cases.
         */
        public static class ResultBean implements Serializable {
            private List<ComplexListBean> complex_list;
            private EventBean event;

            /**
             * Returns the list held in the field, not a copy, so adding or removing through the
             * returned list changes this bean's contents.
             */
            public List<ComplexListBean> getComplex_list() {
                return complex_list;
            }

            public EventBean getEvent() {
                return event;
            }

            /**
             * Stores the caller's list reference as is, so later changes the caller makes to that
             * list show up here. Passing null clears the groups.
             */
            public void setComplex_list(List<ComplexListBean> complex_list) {
                this.complex_list = complex_list;
            }

            public void setEvent(EventBean event) {
                this.event = event;
            }

            /**
             * A named group of restaurants, in which Sub_name labels the group and restaurant_list
             * holds its entries.
             */
            public static class ComplexListBean implements Serializable {
                private List<RestaurantListBean> restaurant_list;
                /**
                 * Separate from the Sub_name field of each RestaurantListBean. Setting one never
                 * updates the other, so a group label and its entries' labels can differ.
                 */
                private String Sub_name;

                public List<RestaurantListBean> getRestaurant_list() {
                    return restaurant_list;
                }

                public String getSub_name() {
                    return Sub_name;
                }

                public void setRestaurant_list(List<RestaurantListBean> restaurant_list) {
                    this.restaurant_list = restaurant_list;
                }

                public void setSub_name(String Sub_name) {
                    this.Sub_name = Sub_name;
                }

                /**
                 * One restaurant entry. Several details appear twice, once as a single value and
                 * once as a list: Article with articles, Menu with menus, and Promotion with
                 * promotion_description. Each pair is two independent fields, so filling one does
                 * not fill the other, and readers must use whichever one their data supplies.
                 */
                public static class RestaurantListBean implements Serializable {
                    /**
                     * Address, Article and img are typed Object, so their getters promise no type.
                     * Callers must check the runtime class before casting, and for serialization
                     * the stored object must itself be Serializable.
                     */
                    private Object Address;
                    private Object Article;
                    private String Menu;
                    private String Promotion;
                    private String RestaurantName;
                    private String RestaurantUID;
                    private String Sub_name;
                    private String Tagline;
                    /**
                     * address_display is a String kept apart from the Object-typed Address field,
                     * and nothing derives one from the other.
                     */
                    private String address_display;
                    private List<ArticleBean> articles;
                    private String brief;
                    private String category_name;
                    private String description;
                    private String id;
                    private Object img;
                    private List<MenusBean> menus;
                    private String page_id;
                    /**
                     * priority is held as a String, so any ordering by it is up to the caller.
                     * String order differs from numeric order: for example, "10" sorts before "9".
                     */
                    private String priority;
                    private List<PromotionDescriptionBean> promotion_description;
                    /**
                     * The only primitive field. An entry that was never given an index reads 0
                     * rather than null, which cannot be told apart from a real index of 0.
                     */
                    private int recyclerViewIndex;
                    private ShareInfoBean share_info;
                    private String show_pic;
                    private String status;

                    public Object getAddress() {
                        return Address;
                    }

                    public String getAddress_display() {
                        return address_display;
                    }

                    public Object getArticle() {
                        return Article;
                    }

                    public List<ArticleBean> getArticles() {
                        return articles;
                    }

                    public String getBrief() {
                        return brief;
                    }

                    public String getCategory_name() {
                        return category_name;
                    }

                    public String getDescription() {
                        return description;
                    }

                    public String getId() {
                        return id;
                    }

                    public Object getImg() {
                        return img;
                    }

                    public String getMenu() {
                        return Menu;
                    }

                    public List<MenusBean> getMenus() {
                        return menus;
                    }

                    public String getPage_id() {
                        return page_id;
                    }

                    public String getPriority() {
                        return priority;
                    }

                    public String getPromotion() {
                        return Promotion;
                    }

                    public List<PromotionDescriptionBean> getPromotion_description() {
                        return promotion_description;
                    }

                    public int getRecyclerViewIndex() {
                        return recyclerViewIndex;
                    }

                    public String getRestaurantName() {
                        return RestaurantName;
                    }

                    public String getRestaurantUID() {
                        return RestaurantUID;
                    }

                    public ShareInfoBean getShare_info() {
                        return share_info;
                    }

                    public String getShow_pic() {
                        return show_pic;
                    }

                    public String getStatus() {
                        return status;
                    }

                    public String getSub_name() {
                        return Sub_name;
                    }

                    public String getTagline() {
                        return Tagline;
                    }

                    public void setAddress(Object Address) {
                        this.Address = Address;
                    }

                    public void setAddress_display(String address_display) {
                        this.address_display = address_display;
                    }

                    public void setArticle(Object Article) {
                        this.Article = Article;
                    }

                    public void setArticles(List<ArticleBean> articles) {
                        this.articles = articles;
                    }

                    public void setBrief(String brief) {
                        this.brief = brief;
                    }

                    public void setCategory_name(String category_name) {
                        this.category_name = category_name;
                    }

                    public void setDescription(String description) {
                        this.description = description;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setImg(Object img) {
                        this.img = img;
                    }

                    public void setMenu(String Menu) {
                        this.Menu = Menu;
                    }

                    public void setMenus(List<MenusBean> menus) {
                        this.menus = menus;
                    }

                    public void setPage_id(String page_id) {
                        this.page_id = page_id;
                    }

                    public void setPriority(String priority) {
                        this.priority = priority;
                    }

                    public void setPromotion(String Promotion) {
                        this.Promotion = Promotion;
                    }

                    public void setPromotion_description(List<PromotionDescriptionBean> promotion_description) {
                        this.promotion_description = promotion_description;
                    }

                    public void setRecyclerViewIndex(int recyclerViewIndex) {
                        this.recyclerViewIndex = recyclerViewIndex;
                    }

                    public void setRestaurantName(String RestaurantName) {
                        this.RestaurantName = RestaurantName;
                    }

                    public void setRestaurantUID(String RestaurantUID) {
                        this.RestaurantUID = RestaurantUID;
                    }

                    public void setShare_info(ShareInfoBean share_info) {
                        this.share_info = share_info;
                    }

                    public void setShow_pic(String show_pic) {
                        this.show_pic = show_pic;
                    }

                    public void setStatus(String status) {
                        this.status = status;
                    }

                    public void setSub_name(String Sub_name) {
                        this.Sub_name = Sub_name;
                    }

                    public void setTagline(String Tagline) {
                        this.Tagline = Tagline;
                    }

                    /**
                     * Unlike the other nested classes, this one is not static. Each ArticleBean
                     * needs an enclosing RestaurantListBean to be created (written listBean.new
                     * ArticleBean()) and keeps a hidden reference to it, so serializing an
                     * ArticleBean also serializes that enclosing entry.
                     */
                    public class ArticleBean implements Serializable {
                        private String content;
                        private String title;

                        public String getContent() {
                            return content;
                        }

                        public String getTitle() {
                            return title;
                        }

                        public void setContent(String content) {
                            this.content = content;
                        }

                        public void setTitle(String title) {
                            this.title = title;
                        }
                    }

                    /**
                     * This MenusBean is a distinct type from the MenusBean in
                     * AldanoRestaurantGuideBean, so the two cannot be assigned to each other.
                     */
                    public static class MenusBean implements Serializable {
                        private String title;
                        /**
                         * url is stored as a plain String and is never checked for format here.
                         */
                        private String url;

                        public String getTitle() {
                            return title;
                        }

                        public String getUrl() {
                            return url;
                        }

                        public void setTitle(String title) {
                            this.title = title;
                        }

                        public void setUrl(String url) {
                            this.url = url;
                        }
                    }

                    /**
                     * Mirrors AldanoRestaurantGuidePromotionBean but has no expire_date, so the two
                     * are not interchangeable.
                     */
                    public static class PromotionDescriptionBean implements Serializable {
                        private String content;
                        /**
                         * promotion_type and send_type are free Strings, and no set of allowed
                         * values is enforced by this class.
                         */
                        private String promotion_type;
                        private String promotion_url;
                        private String send_type;
                        private String title;

                        public String getContent() {
                            return content;
                        }

                        public String getPromotion_type() {
                            return promotion_type;
                        }

                        public String getPromotion_url() {
                            return promotion_url;
                        }

                        public String getSend_type() {
                            return send_type;
                        }

                        public String getTitle() {
                            return title;
                        }

                        public void setContent(String content) {
                            this.content = content;
                        }

                        public void setPromotion_type(String promotion_type) {
                            this.promotion_type = promotion_type;
                        }

                        public void setPromotion_url(String promotion_url) {
                            this.promotion_url = promotion_url;
                        }

                        public void setSend_type(String send_type) {
                            this.send_type = send_type;
                        }

                        public void setTitle(String title) {
                            this.title = title;
                        }
                    }

                    /**
                     * ShareInfoBean holds two pairs of share texts, a general title and content
                     * and an email title and content, plus share_url. Each field is set
                     * separately, and none falls back to another when null.
                     */
                    public static class ShareInfoBean implements Serializable {
                        private String share_content;
                        private String share_title;
                        private String share_to_email_content;
                        private String share_to_email_title;
                        private String share_url;

                        public String getShare_content() {
                            return share_content;
                        }

                        public String getShare_title() {
                            return share_title;
                        }

                        public String getShare_to_email_content() {
                            return share_to_email_content;
                        }

                        public String getShare_to_email_title() {
                            return share_to_email_title;
                        }

                        public String getShare_url() {
                            return share_url;
                        }

                        public void setShare_content(String share_content) {
                            this.share_content = share_content;
                        }

                        public void setShare_title(String share_title) {
                            this.share_title = share_title;
                        }

                        public void setShare_to_email_content(String share_to_email_content) {
                            this.share_to_email_content = share_to_email_content;
                        }

                        public void setShare_to_email_title(String share_to_email_title) {
                            this.share_to_email_title = share_to_email_title;
                        }

                        public void setShare_url(String share_url) {
                            this.share_url = share_url;
                        }
                    }
                }
            }

            /**
             * EventBean holds one event's display and page settings. Every field is a String,
             * including for_all_cities, use_footer and use_header, so any yes/no reading of those
             * flags is left to callers.
             */
            public static class EventBean implements Serializable {
                private String banner_img;
                private String bottom_text;
                private String content;
                private String country_code;
                private String desc;
                private String event_name;
                private String for_all_cities;
                /**
                 * Unrelated to the id, status and title fields of RestaurantListBean. The names
                 * match, but the classes share no state.
                 */
                private String id;
                private String intro_text;
                private String keywords;
                private String language;
                private String meta_tags;
                /**
                 * short_url and url are independent Strings, and neither is derived from the
                 * other.
                 */
                private String short_url;
                private String status;
                private String template_type;
                private String title;
                private String url;
                private String use_footer;
                private String use_header;

                public String getBanner_img() {
                    return banner_img;
                }

                public String getBottom_text() {
                    return bottom_text;
                }

                public String getContent() {
                    return content;
                }

                public String getCountry_code() {
                    return country_code;
                }

                public String getDesc() {
                    return desc;
                }

                public String getEvent_name() {
                    return event_name;
                }

                public String getFor_all_cities() {
                    return for_all_cities;
                }

                public String getId() {
                    return id;
                }

                public String getIntro_text() {
                    return intro_text;
                }

                public String getKeywords() {
                    return keywords;
                }

                public String getLanguage() {
                    return language;
                }

                public String getMeta_tags() {
                    return meta_tags;
                }

                public String getShort_url() {
                    return short_url;
                }

                public String getStatus() {
                    return status;
                }

                public String getTemplate_type() {
                    return template_type;
                }

                public String getTitle() {
                    return title;
                }

                public String getUrl() {
                    return url;
                }

                public String getUse_footer() {
                    return use_footer;
                }

                public String getUse_header() {
                    return use_header;
                }

                public void setBanner_img(String banner_img) {
                    this.banner_img = banner_img;
                }

                public void setBottom_text(String bottom_text) {
                    this.bottom_text = bottom_text;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public void setCountry_code(String country_code) {
                    this.country_code = country_code;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public void setEvent_name(String event_name) {
                    this.event_name = event_name;
                }

                public void setFor_all_cities(String for_all_cities) {
                    this.for_all_cities = for_all_cities;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setIntro_text(String intro_text) {
                    this.intro_text = intro_text;
                }

                public void setKeywords(String keywords) {
                    this.keywords = keywords;
                }

                public void setLanguage(String language) {
                    this.language = language;
                }

                public void setMeta_tags(String meta_tags) {
                    this.meta_tags = meta_tags;
                }

                public void setShort_url(String short_url) {
                    this.short_url = short_url;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public void setTemplate_type(String template_type) {
                    this.template_type = template_type;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public void setUse_footer(String use_footer) {
                    this.use_footer = use_footer;
                }

                public void setUse_header(String use_header) {
                    this.use_header = use_header;
                }
            }
        }
    }
}
