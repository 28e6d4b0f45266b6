/*
 * Models a restaurant-detail response as plain objects that Gson fills by matching JSON keys to
 * field names, with the "return" key mapped by annotation. Data flows one way: the top-level bean
 * holds a status string and one ReturnArrayBean. That bean carries the restaurant's scalar values,
 * mostly as raw strings, plus nested lists and objects for pictures, articles, menus, deals,
 * dishes, description sections and per-provider map coordinates. Accessors only read and write
 * fields, with no validation or conversion, so callers must parse most numbers, flags and times
 * themselves. The one computed value is Dish.getCatListStr, which joins a dish's category names.
 */
package com.aldano.component.basiclib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 餐厅详情。
 */
public class RestaurantDetailBean implements Serializable {
    /**
     * "return" is a Java keyword, so the JSON key is mapped onto this field by annotation; the
     * getter and setter spell it returnObject while the field keeps its own spelling.
     */
    @SerializedName("return")
    private ReturnArrayBean returnObjet;

    /**
     * Held as the raw string from the response; nothing in this class reads or checks it.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Null when the response has no "return" key, so callers must check before reading any
     * restaurant field.
     */
    public ReturnArrayBean getReturnObject() {
        return returnObjet;
    }

    /**
     * Gson fills the field directly by reflection, so this setter is not called during parsing.
     * Setting it here leaves status untouched, because the two top-level values are independent.
     */
    public void setReturnObject(ReturnArrayBean returnObjet) {
        this.returnObjet = returnObjet;
    }


    /**
     * Static nested, so Gson can build it with its implicit no-argument constructor, which runs
     * the field initializers that give allow_children, max_party_size and min_party_size their "0"
     * starting values. A JSON null for one of those keys still overwrites the default with null,
     * so callers cannot count on the "0" being present.
     */
    public static class ReturnArrayBean implements Serializable {
        /**
         * A string, unlike the boolean need_to_widget below; the two come from separate keys and
         * nothing in this class links them.
         */
        private String no_pay_need_widget;
        /**
         * Maps a single object, not a list; the dishes themselves sit one level down, in
         * DishesBean.getDish().
         */
        private DishesBean dish_module;
        /**
         * Holds RestaurantDescBean entries, each with a title and content. It does not use the
         * Category type that Dish.cat_list holds, even though the key is named categories.
         */
        private List<RestaurantDescBean> categories;

        /**
         * These three getters have no matching setters, so the values can be set only by Gson's
         * reflection or by code inside this class.
         */
        public String getNo_pay_need_widget() {
            return no_pay_need_widget;
        }

        public DishesBean getDish_module() {
            return dish_module;
        }

        public List<RestaurantDescBean> getCategories() {
            return categories;
        }

        // 0=儿童不允许，1=儿童允许，2=没有关于儿童的信息通告
        private String allow_children = "0";

        /**
         * A primitive, so a missing key reads as false, never null.
         */
        private boolean need_to_widget;

        //优惠
        private List<PromotionInfo> deals;

        //vendor是餐厅的名称
        private String vendor;
        //chope餐厅的id
        private String vendor_id;
        //chope的餐厅地址
        private String w_address;
        //谷歌餐厅唯一id
        private String id;
        //chope餐厅唯一id
        private String RestaurantUID;
        //aldano 餐厅名字
        private String RestaurantName;
        //餐厅状态: 0关闭  1开放
        private String is_display;

        // 餐厅是否需要OTP验证：0=不需要，1=需要
        private String need_otp;
        /**
         * Kept as the raw string; no allowed values are fixed here.
         */
        private String is_new_quotas;

        //chope创建时间
        private String createTime;
        //chope修改时间
        private String updateTime;
        // in_out_door 值为0的时候，不会显示餐厅列表的ICON 等于1是indoor, 2是outdoor 3是both
        private int in_out_door;
        /**
         * Compare disabled_special_note, which holds 1 when a menu tag turns special notes off.
         */
        private String special_notes;
        /**
         * Kept as raw text beside cutoff_session and cutoff_time_period; this class neither parses
         * nor combines the three.
         */
        private String cutoff_time;
        /**
         * Typed as Object, so Gson builds whatever the JSON holds here, such as a map, a list or a
         * string. Callers must test the runtime type before casting.
         */
        private Object opening_hours;
        // 国际格式电话号码，带+和区号
        private String phone_display;
        //地址显示用这个字段
        private String address_display;
        //所有类型电话号码
        private String phone;
        private String restaurant_email;
        private String restaurant_email_to;
        /**
         * widget_bg_url, widget_logo_url and widget_url are three independent keys, and none is
         * checked for format here.
         */
        private String widget_bg_url;
        private String widget_logo_url;
        /**
         * prior_limit and prior_beginning arrive as strings; callers parse them to numbers
         * themselves and must handle null or non-numeric text.
         */
        private String prior_limit;
        private String prior_beginning;
        private String is_mr;
        private String country_code;
        private String cutoff_session;
        private String cutoff_time_period;
        /**
         * One opaque string; any structure inside it is left for callers to parse.
         */
        private String setting;
        // 不允许备注
        private String no_diner_comments;
        //最大预定人数
        private String max_party_size = "0";
        // 最少预定人数
        private String min_party_size = "0";
        private String vacate_note;
        private String prefer_lang;
        private String allow_waitlist;
        /**
         * Plain string; this class does not split it or read any limits out of it.
         */
        private String capacity_limits;
        private String points;
        private String type2;
        //如果菜单里面有tag, 是disable special notes，值为1
        private String disabled_special_note;
        private String url_name;
        private String RestaurantNameAZ;

        //外链
        private String w_logo_url;
        //外链邮政编号
        private String postalCode;
        //外链地图
        private String w_map_link;
        //外链菜单
        private String w_menu_link;
        //4是关闭，1开放
        private String object_status;
        /**
         * c_time and u_time are separate keys from createTime and updateTime, and nothing here
         * keeps either pair in step with the other.
         */
        private String c_time;
        private String u_time;
        //google hours of operation
        private String hours;
        //osm hours of operation
        private String hours_osm;
        /**
         * notes and note are distinct keys with separate getters; either may be present without
         * the other.
         */
        private String notes;

        /**
         * A string, so compare it as a number after parsing. As text, "10" sorts before "9", which
         * gives the wrong order.
         */
        private String res_order;
        //googel搜索地图关键字
        private String map_kword;
        private String language;
        // 谷歌餐厅id，cms_id或者id
        private String cmsid;
        // 餐馆备注
        private String note;
        //美食分类，传空格分隔
        private String cuisine;
        /**
         * Latitude and Longtitude here are plain strings and may differ from the per-provider
         * values under coordinate; parse with care for null or empty input.
         */
        private String Latitude;

        private String Longtitude;
        //表示"staff pick"
        private String Staffpicks;

        //介绍
        private String Description;
        //logo_url: 有可能为null
        private String Logo_url;
        //优惠码，固定优惠
        private String promotion;
        //每天的优惠
        private List<PromotionDescription> promotion_description;

        //大图片
        private List<PicturesArrayBean> pictures;
        //blog连接，评论等
        private List<ArticlesArrayBean> articles;
        // 外链
        private List<com.aldano.component.basiclib.bean.MenusArrayBean> menus;

        //分享参数
        private String share_content;
        /**
         * share_url and the other share_* strings are passed through exactly as sent; nothing here
         * builds a share message from them.
         */
        private String share_url;
        private String share_title;
        private String share_to_email_content;
        private String share_to_email_title;
        private String widget_url;

        //当前实体的优惠券的价格
        private String aldano_dollar;
        /**
         * Stored as text, so a value such as "12.50" must be parsed by callers; aldano_dollar
         * above arrives the same way.
         */
        private String price;

        /**
         * serves, location and good_for are plain strings with no parsing or checks here.
         */
        private String serves;
        private String location;
        private String good_for;

        /**
         * Holds one point per map provider (google, gaode, baidu); any provider the response omits
         * is null.
         */
        private CoordinateBean coordinate;

        /**
         * Null when the response has no coordinate object, so check it before calling getGoogle(),
         * getGaode() or getBaidu().
         */
        public CoordinateBean getCoordinate() {
            return coordinate;
        }

        public void setCoordinate(CoordinateBean coordinate) {
            this.coordinate = coordinate;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        /**
         * Returns the list object Gson built, not a copy, so changes made through it alter this
         * bean. It is null when the key is missing.
         */
        public List<PromotionInfo> getDeals() {
            return deals;
        }

        public void setDeals(List<PromotionInfo> deals) {
            this.deals = deals;
        }

        public String getVendor_id() {
            return vendor_id;
        }

        public void setVendor_id(String vendor_id) {
            this.vendor_id = vendor_id;
        }

        /**
         * Returns the raw object Gson built for opening hours, with no conversion.
         */
        public Object getOpening_hours() {
            // Through Gson's default Object handling, a JSON object comes back as a map, an array
            // as a list, and any JSON number as a Double. An integer such as 9 in the response
            // therefore reads back as 9.0.
            return opening_hours;
        }

        public void setOpening_hours(Object opening_hours) {
            this.opening_hours = opening_hours;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Distinct from vendor_id, id and cmsid, which are separate keys with their own getters;
         * none of them is filled from another.
         */
        public String getRestaurantUID() {
            return RestaurantUID;
        }

        public void setRestaurantUID(String restaurantUID) {
            RestaurantUID = restaurantUID;
        }

        public String getRestaurantName() {
            return RestaurantName;
        }

        public void setRestaurantName(String restaurantName) {
            RestaurantName = restaurantName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * Defaults to "0" when the response omits the key, so "0" here means the size was not
         * sent, not a real limit of zero. Parse with care: it is still a string and may be empty
         * or non-numeric.
         */
        public String getMax_party_size() {
            return max_party_size;
        }

        public void setMax_party_size(String max_party_size) {
            this.max_party_size = max_party_size;
        }

        /**
         * 0 both when the server sends 0 and when the key is missing, and either way no list icon
         * is shown; 1, 2 and 3 select indoor, outdoor and both.
         */
        public int getIn_out_door() {
            return in_out_door;
        }

        public void setIn_out_door(int in_out_door) {
            this.in_out_door = in_out_door;
        }

        public String getSpecial_notes() {
            return special_notes;
        }

        public void setSpecial_notes(String special_notes) {
            this.special_notes = special_notes;
        }

        public String getCutoff_time() {
            return cutoff_time;
        }

        public void setCutoff_time(String cutoff_time) {
            this.cutoff_time = cutoff_time;
        }

        /**
         * Separate from getW_address(); the two come from different keys and may hold different
         * text for the same restaurant.
         */
        public String getAddress_display() {
            return address_display;
        }

        public void setAddress_display(String address_display) {
            this.address_display = address_display;
        }

        /**
         * phone_display and phone are separate keys, and neither is derived from the other here.
         */
        public String getPhone_display() {
            return phone_display;
        }

        public void setPhone_display(String phone_display) {
            this.phone_display = phone_display;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getRestaurant_email() {
            return restaurant_email;
        }

        public void setRestaurant_email(String restaurant_email) {
            this.restaurant_email = restaurant_email;
        }

        public String getRestaurant_email_to() {
            return restaurant_email_to;
        }

        public void setRestaurant_email_to(String restaurant_email_to) {
            this.restaurant_email_to = restaurant_email_to;
        }

        public String getWidget_bg_url() {
            return widget_bg_url;
        }

        public void setWidget_bg_url(String widget_bg_url) {
            this.widget_bg_url = widget_bg_url;
        }

        public String getWidget_logo_url() {
            return widget_logo_url;
        }

        public void setWidget_logo_url(String widget_logo_url) {
            this.widget_logo_url = widget_logo_url;
        }

        /**
         * For "30", Integer.parseInt gives 30. For null or "", parseInt throws
         * NumberFormatException, so guard the call.
         */
        public String getPrior_limit() {
            return prior_limit;
        }

        public void setPrior_limit(String prior_limit) {
            this.prior_limit = prior_limit;
        }

        public String getPrior_beginning() {
            return prior_beginning;
        }

        public void setPrior_beginning(String prior_beginning) {
            this.prior_beginning = prior_beginning;
        }

        /**
         * A string, not a boolean, so compare with "1" and "0" rather than testing truthiness;
         * null when the key is absent.
         */
        public String getIs_display() {
            return is_display;
        }

        public void setIs_display(String is_display) {
            this.is_display = is_display;
        }

        public String getIs_mr() {
            return is_mr;
        }

        public void setIs_mr(String is_mr) {
            this.is_mr = is_mr;
        }

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public String getCutoff_session() {
            return cutoff_session;
        }

        public void setCutoff_session(String cutoff_session) {
            this.cutoff_session = cutoff_session;
        }

        public String getCutoff_time_period() {
            return cutoff_time_period;
        }

        public void setCutoff_time_period(String cutoff_time_period) {
            this.cutoff_time_period = cutoff_time_period;
        }

        public String getSetting() {
            return setting;
        }

        public void setSetting(String setting) {
            this.setting = setting;
        }

        public String getNo_diner_comments() {
            return no_diner_comments;
        }

        public void setNo_diner_comments(String no_diner_comments) {
            this.no_diner_comments = no_diner_comments;
        }

        /**
         * Same "0" default as max_party_size when the key is missing.
         */
        public String getMin_party_size() {
            return min_party_size;
        }

        public void setMin_party_size(String min_party_size) {
            this.min_party_size = min_party_size;
        }

        /**
         * Starts at "0", so a response without this key reads as children not allowed rather than
         * as no information ("2").
         */
        public String getAllow_children() {
            return allow_children;
        }

        public void setAllow_children(String allow_children) {
            this.allow_children = allow_children;
        }

        public String getVacate_note() {
            return vacate_note;
        }

        public void setVacate_note(String vacate_note) {
            this.vacate_note = vacate_note;
        }

        public String getPrefer_lang() {
            return prefer_lang;
        }

        public void setPrefer_lang(String prefer_lang) {
            this.prefer_lang = prefer_lang;
        }

        public String getAllow_waitlist() {
            return allow_waitlist;
        }

        public void setAllow_waitlist(String allow_waitlist) {
            this.allow_waitlist = allow_waitlist;
        }

        public String getCapacity_limits() {
            return capacity_limits;
        }

        public void setCapacity_limits(String capacity_limits) {
            this.capacity_limits = capacity_limits;
        }

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public String getType2() {
            return type2;
        }

        public void setType2(String type2) {
            this.type2 = type2;
        }

        public String getDisabled_special_note() {
            return disabled_special_note;
        }

        public void setDisabled_special_note(String disabled_special_note) {
            this.disabled_special_note = disabled_special_note;
        }

        public String getUrl_name() {
            return url_name;
        }

        public void setUrl_name(String url_name) {
            this.url_name = url_name;
        }

        public String getRestaurantNameAZ() {
            return RestaurantNameAZ;
        }

        public void setRestaurantNameAZ(String restaurantNameAZ) {
            RestaurantNameAZ = restaurantNameAZ;
        }

        /**
         * May be null even when the restaurant exists, so check before loading an image.
         */
        public String getLogo_url() {
            // One of three separate logo strings, with w_logo_url and widget_logo_url; a null here
            // says nothing about the other two.
            return Logo_url;
        }

        public void setLogo_url(String logo_url) {
            Logo_url = logo_url;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }


        public String getPromotion() {
            return promotion;
        }

        public void setPromotion(String promotion) {
            this.promotion = promotion;
        }

        /**
         * Reuses the element type of the search result bean, so a change to that class changes how
         * this list is parsed too.
         */
        public List<PromotionDescription> getPromotion_description() {
            return promotion_description;
        }

        public void setPromotion_description(List<PromotionDescription> promotion_description) {
            this.promotion_description = promotion_description;
        }

        public String getLatitude() {
            return Latitude;
        }

        public void setLatitude(String latitude) {
            Latitude = latitude;
        }

        public String getLongtitude() {
            return Longtitude;
        }

        public void setLongtitude(String longtitude) {
            Longtitude = longtitude;
        }

        public String getStaffpicks() {
            return Staffpicks;
        }

        public void setStaffpicks(String staffpicks) {
            Staffpicks = staffpicks;
        }


        public String getW_logo_url() {
            return w_logo_url;
        }

        public void setW_logo_url(String w_logo_url) {
            this.w_logo_url = w_logo_url;
        }

        public String getW_address() {
            return w_address;
        }

        public void setW_address(String w_address) {
            this.w_address = w_address;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public void setPostalCode(String postalCode) {
            this.postalCode = postalCode;
        }

        public String getW_map_link() {
            return w_map_link;
        }

        public void setW_map_link(String w_map_link) {
            this.w_map_link = w_map_link;
        }

        public String getW_menu_link() {
            return w_menu_link;
        }

        public void setW_menu_link(String w_menu_link) {
            this.w_menu_link = w_menu_link;
        }

        /**
         * Uses its own codes (4 closed, 1 open), which are not the same as the 0/1 of is_display.
         */
        public String getObject_status() {
            return object_status;
        }

        public void setObject_status(String object_status) {
            this.object_status = object_status;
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

        /**
         * hours and hours_osm are plain strings, while opening_hours is a separate key that may
         * hold any JSON shape. None of the three is derived from another.
         */
        public String getHours() {
            return hours;
        }

        public void setHours(String hours) {
            this.hours = hours;
        }

        public String getHours_osm() {
            return hours_osm;
        }

        public void setHours_osm(String hours_osm) {
            this.hours_osm = hours_osm;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public String getRes_order() {
            return res_order;
        }

        public void setRes_order(String res_order) {
            this.res_order = res_order;
        }

        public String getMap_kword() {
            return map_kword;
        }

        public void setMap_kword(String map_kword) {
            this.map_kword = map_kword;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        /**
         * Returned exactly as sent; this class does not fall back to id when cmsid is absent.
         */
        public String getCmsid() {
            return cmsid;
        }

        public void setCmsid(String cmsid) {
            this.cmsid = cmsid;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        /**
         * Null when the key is missing and empty when the server sends an empty array, so check
         * both before taking the first picture.
         */
        public List<PicturesArrayBean> getPictures() {
            return pictures;
        }

        public void setPictures(List<PicturesArrayBean> pictures) {
            this.pictures = pictures;
        }

        public List<ArticlesArrayBean> getArticles() {
            return articles;
        }

        public void setArticles(List<ArticlesArrayBean> articles) {
            this.articles = articles;
        }

        /**
         * The fully qualified element type picks the package-level MenusArrayBean, not the inner
         * class of the same simple name declared in this file.
         */
        public List<com.aldano.component.basiclib.bean.MenusArrayBean> getMenus() {
            return menus;
        }

        public void setMenus(List<com.aldano.component.basiclib.bean.MenusArrayBean> menus) {
            this.menus = menus;
        }

        /**
         * Several cuisines arrive in one string separated by spaces; split on spaces to get them.
         */
        public String getCuisine() {
            // For "Thai Seafood", split(" ") yields ["Thai", "Seafood"]. A double space yields an
            // empty entry between the words, and a null value must be checked before splitting.
            return cuisine;
        }

        public void setCuisine(String cuisine) {
            this.cuisine = cuisine;
        }

        public String getServes() {
            return serves;
        }

        public void setServes(String serves) {
            this.serves = serves;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getGood_for() {
            return good_for;
        }

        public void setGood_for(String good_for) {
            this.good_for = good_for;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getAldano_dollar() {
            return aldano_dollar;
        }

        public void setAldano_dollar(String aldano_dollar) {
            this.aldano_dollar = aldano_dollar;
        }



        public String getShare_content() {
            return share_content;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShare_to_email_title() {
            return share_to_email_title;
        }

        public void setShare_to_email_title(String share_to_email_title) {
            this.share_to_email_title = share_to_email_title;
        }

        public String getShare_to_email_content() {
            return share_to_email_content;
        }

        public void setShare_to_email_content(String share_to_email_content) {
            this.share_to_email_content = share_to_email_content;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }



        /**
         * Gson sets need_to_widget by field name, so the is-prefixed getter has no effect on
         * parsing.
         */
        public boolean isNeed_to_widget() {
            return need_to_widget;
        }

        public void setNeed_to_widget(boolean need_to_widget) {
            this.need_to_widget = need_to_widget;
        }

        public String getWidget_url() {
            return widget_url;
        }

        public void setWidget_url(String widget_url) {
            this.widget_url = widget_url;
        }

        public String getIs_new_quotas() {
            return is_new_quotas;
        }

        public void setIs_new_quotas(String is_new_quotas) {
            this.is_new_quotas = is_new_quotas;
        }

        /**
         * "0" means no OTP is needed and "1" means it is; null when the key is absent.
         */
        public String getNeed_otp() {
            // A check such as "1".equals(getNeed_otp()) is false both for "0" and for null, so a
            // missing key behaves like no OTP being needed.
            return need_otp;
        }

        public void setNeed_otp(String need_otp) {
            this.need_otp = need_otp;
        }
    }




    /**
     * Each provider sits under its own key, and any of the three may be null.
     */
    public static class CoordinateBean implements Serializable {
        /**
         * The field names google, gaode and baidu must equal the JSON keys; each provider type
         * holds the same two string fields.
         */
        private GoogleBean google;

        private GaodeBean gaode;

        private BaiduBean baidu;

        public GoogleBean getGoogle() {
            return google;
        }

        public void setGoogle(GoogleBean google) {
            this.google = google;
        }

        public GaodeBean getGaode() {
            return gaode;
        }

        public void setGaode(GaodeBean gaode) {
            this.gaode = gaode;
        }

        public BaiduBean getBaidu() {
            return baidu;
        }

        public void setBaidu(BaiduBean baidu) {
            this.baidu = baidu;
        }

        /**
         * Field names begin with a capital and use the Longtitude spelling so they match the JSON
         * keys; the getter names do not affect parsing.
         */
        public static class GoogleBean implements Serializable {
            private String Latitude;
            private String Longtitude;

            /**
             * Returns the raw string. Double.parseDouble throws NumberFormatException on empty
             * text and NullPointerException on null, so check before converting.
             */
            public String getLatitude() {
                return Latitude;
            }

            public void setLatitude(String latitude) {
                Latitude = latitude;
            }

            public String getLongtitude() {
                return Longtitude;
            }

            public void setLongtitude(String longtitude) {
                Longtitude = longtitude;
            }
        }

        /**
         * Same shape as GoogleBean and BaiduBean, but a separate class, so code cannot treat one
         * provider's point as another's without copying the fields.
         */
        public static class GaodeBean implements Serializable {
            private String Latitude;
            private String Longtitude;

            public String getLatitude() {
                return Latitude;
            }

            public void setLatitude(String latitude) {
                Latitude = latitude;
            }

            public String getLongtitude() {
                return Longtitude;
            }

            public void setLongtitude(String longtitude) {
                Longtitude = longtitude;
            }
        }

        /**
         * Mirrors the other two provider types; the same parsing rules for its string latitude and
         * longitude apply.
         */
        public static class BaiduBean implements Serializable {
            private String Latitude;
            private String Longtitude;

            public String getLatitude() {
                return Latitude;
            }

            public void setLatitude(String latitude) {
                Latitude = latitude;
            }

            public String getLongtitude() {
                return Longtitude;
            }

            public void setLongtitude(String longtitude) {
                Longtitude = longtitude;
            }
        }
    }

    /**
     * A non-static inner class, so every instance holds a reference to an enclosing
     * RestaurantDetailBean; Java serialization writes that outer object along with it.
     */
    public class PicturesArrayBean implements Serializable {
        private String id;
        //restaurantuid
        private String RestaurantUID;
        /**
         * RestaurantUID and restaurant_id are separate keys; nothing here checks that they match
         * the enclosing restaurant's identifiers.
         */
        private String restaurant_id;
        private String title;
        private String author;
        private String alt;
        //大图片的链接，可以直接使用..
        private String url;
        /**
         * A string, so sorting pictures by it needs numeric parsing; as text, "10" sorts before
         * "2".
         */
        private String priority;
        private String c_time;
        /**
         * Plain string; this class defines no codes for a picture's status.
         */
        private String object_status;
        private String platform;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRestaurantUID() {
            return RestaurantUID;
        }

        public void setRestaurantUID(String restaurantUID) {
            RestaurantUID = restaurantUID;
        }

        public String getRestaurant_id() {
            return restaurant_id;
        }

        public void setRestaurant_id(String restaurant_id) {
            this.restaurant_id = restaurant_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAlt() {
            return alt;
        }

        public void setAlt(String alt) {
            this.alt = alt;
        }

        /**
         * Null when the key is missing, so check it before handing it to an image loader.
         */
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPriority() {
            return priority;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public String getC_time() {
            return c_time;
        }

        public void setC_time(String c_time) {
            this.c_time = c_time;
        }

        public String getObject_status() {
            return object_status;
        }

        public void setObject_status(String object_status) {
            this.object_status = object_status;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }
    }

    /**
     * An inner class like PicturesArrayBean, with the same link to an enclosing instance when
     * serialized.
     */
    public class ArticlesArrayBean implements Serializable {
        private String id;
        //restaurant uid是字符串
        private String RestaurantUID;
        private String restaurant_id;

        private String title;
        /**
         * desc and content are separate keys; nothing here shortens content into desc.
         */
        private String desc;
        private String author;
        private String content;
        /**
         * Same string ordering rule as the picture priority: parse before comparing, or "10" lands
         * before "2".
         */
        private String priority;
        private String c_time;
        private String object_status;
        private String platform;
        /**
         * Kept per article, independent of the restaurant-level language value.
         */
        private String language;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRestaurantUID() {
            return RestaurantUID;
        }

        public void setRestaurantUID(String restaurantUID) {
            RestaurantUID = restaurantUID;
        }

        public String getRestaurant_id() {
            return restaurant_id;
        }

        public void setRestaurant_id(String restaurant_id) {
            this.restaurant_id = restaurant_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPriority() {
            return priority;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public String getC_time() {
            return c_time;
        }

        public void setC_time(String c_time) {
            this.c_time = c_time;
        }

        public String getObject_status() {
            return object_status;
        }

        public void setObject_status(String object_status) {
            this.object_status = object_status;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }
    }

    /**
     * Carries only a title and an outside link for one menu entry.
     */
    public class MenusArrayBean implements Serializable {
        /**
         * Both values may be null when the keys are missing; nothing here checks that url is well
         * formed.
         */
        private String title;
        //外连链接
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


    /**
     * today holds one of the codes O, O_M, O_H, O_HM or C as a string; other values are not
     * handled in this class.
     */
    public static class OpenInfoBean implements Serializable {
        /**
         * Kept as a string, not a boolean, so compare the exact text instead of testing
         * truthiness.
         */
        private String is_open;
        private String title;
        //今天营业状态O/O_M/O_H/O_HM/C
        private String today;
        private String content;
        //星期状态
        private String week_name;

        public String getIs_open() {
            return is_open;
        }

        public void setIs_open(String is_open) {
            this.is_open = is_open;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns the code exactly as sent. Write "O_HM".equals(getToday()) rather than
         * getToday().equals("O_HM"), since the latter throws when today is null.
         */
        public String getToday() {
            return today;
        }

        public void setToday(String today) {
            this.today = today;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getWeek_name() {
            return week_name;
        }

        public void setWeek_name(String week_name) {
            this.week_name = week_name;
        }
    }

    /**
     * An inner class; vouchers reuse the result type from the booking deals bean, so changes there
     * affect how this list is parsed.
     */
    public class PromotionInfo implements Serializable {
        private String title;
        private String type;
        private String description;
        /**
         * Null when the deal has no vouchers key; each element's shape is set entirely by
         * BookingDealsResult.
         */
        private List<BookingDealsBean.BookingDealsResult> vouchers;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<BookingDealsBean.BookingDealsResult> getVouchers() {
            return vouchers;
        }

        public void setVouchers(List<BookingDealsBean.BookingDealsResult> vouchers) {
            this.vouchers = vouchers;
        }
    }

    /**
     * Getter-only: entries are filled by Gson from the categories list, and code outside this
     * class has no setter to change them.
     */
    public static class RestaurantDescBean implements Serializable {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Element of Dish.cat_list; getCatListStr reads only its name, never its id.
     */
    public static class Category implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Read-only holder for dish_module; getDish() returns null when the JSON has no dish key.
     */
    public static class DishesBean implements Serializable {
        private String title;
        private List<Dish> dish;

        public String getTitle() {
            return title;
        }

        public List<Dish> getDish() {
            return dish;
        }
    }

    /**
     * Read-only like the other getter-only types; cat_list may be null, which getCatListStr
     * handles.
     */
    public static class Dish implements Serializable {
        private String name;
        private String description;
        private String image_url;
        private List<Category> cat_list;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getImage_url() {
            return image_url;
        }

        public List<Category> getCat_list() {
            return cat_list;
        }

        /**
         * The category names run together, as the dish tracking sends them.
         */
        public String getCatListStr() {
            // The string is rebuilt on every call and not cached, so it always reflects the
            // current cat_list.
            StringBuilder builder = new StringBuilder();
            // A null list skips the loop, so the result is "" rather than an exception; an empty
            // list gives "" as well.
            if (cat_list != null) {
                for (Category category : cat_list) {
                    // No separator is added: names "Spicy" and "Noodles" give "SpicyNoodles". A
                    // category whose name is null adds the text "null", because StringBuilder
                    // appends it that way.
                    builder.append(category.getName());
                }
            }
            return builder.toString();
        }
    }

    /**
     * Getter-only: every value is a string, so callers must parse any number out of discount
     * themselves.
     */
    public static class PromotionChildInfo implements Serializable {
        private String title;
        private String sub_title;
        private String discount;

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getDiscount() {
            return discount;
        }
    }
}
