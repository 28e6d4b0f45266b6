/*
 * Carries one restaurant's details as plain properties, each with a getter returning the stored
 * value and a setter storing the given one with no checks, trimming or conversion. Every field is
 * a String except opening_hours, which is an Object, so any value a caller wants as a number or
 * yes/no must be parsed from text, with null handled. All fields start null until set. There is no
 * equals, hashCode or toString, so two instances holding the same values still compare unequal and
 * stay apart in sets and map keys.
 */
package com.aldano.gui.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances pass through Java serialization, which is what
 * putSerializable on an Android Bundle accepts. No serialVersionUID is declared, so Java derives
 * one from the class shape; adding, removing or retyping a field changes it, and bytes written
 * from the earlier shape then fail to read back with InvalidClassException.
 */
public class AldanoRestaurantDetailsBean implements Serializable{
    /**
     * Like every String field here, id stays null until setId runs; callers reading it before that
     * get null, not an empty string.
     */
    private String id;
    private String RestaurantUID;
    private String RestaurantName;
    private String createTime;
    private String updateTime;
    /**
     * Held as text; numeric use needs parsing, and Integer.parseInt throws NumberFormatException
     * for null or non-digit input, so callers must guard both.
     */
    private String max_party_size;
    private String in_out_door;
    private String cutoff_time;
    private String special_notes;
    private String address_display;
    /**
     * phone_display and phone are separate fields with no link kept between them; setting one
     * leaves the other unchanged.
     */
    private String phone_display;
    private String phone;
    private String restaurant_email;
    private String restaurant_email_to;
    private String widget_bg_url;
    private String widget_logo_url;
    private String prior_limit;
    private String prior_beginning;
    /**
     * This field has no boolean form; a caller reading it as yes/no must compare text and decide
     * what null means.
     */
    private String is_display;
    private String is_mr;
    /**
     * The only non-String field; Java serialization of this bean succeeds only if the value stored
     * here is itself Serializable, otherwise writeObject throws NotSerializableException.
     */
    private Object opening_hours;
    private String country_code;
    private String cutoff_session;
    private String cutoff_time_period;
    private String setting;
    private String no_diner_comments;
    private String min_party_size;
    private String allow_children;
    private String vacate_note;
    private String prefer_lang;
    private String allow_waitlist;
    private String capacity_limits;
    private String points;
    private String type2;
    private String disabled_special_note;
    private String url_name;
    private String RestaurantNameAZ;
    private String Logo_url;
    private String Description;
    private String promotion;
    /**
     * Latitude and Longtitude are separate Strings; to use them as numbers, Double.parseDouble
     * throws NullPointerException on null and NumberFormatException on bad text.
     */
    private String Latitude;
    private String Longtitude;
    private String Staffpicks;
    private String w_logo_url;
    private String w_address;
    private String postalCode;
    private String w_map_link;
    private String w_menu_link;
    private String object_status;
    private String c_time;
    private String u_time;
    private String hours;
    private String hours_osm;
    private String notes;
    private String res_order;
    private String map_kword;
    private String language;
    private String cmsid;
    private String note;
    private String cuisine;
    private String serves;
    private String location;
    private String good_for;
    private String price;
    private String aldano_dollar;
    private String share_content;
    private String share_url;
    private String share_to_email_title;
    private String share_to_email_content;
    private String share_title;

    /**
     * Returns the stored object under its declared type Object; callers must test its runtime type
     * before casting, or a wrong cast throws ClassCastException.
     */
    public Object getOpening_hours() {
        return opening_hours;
    }

    /**
     * Accepts any object, null included; nothing here checks its type.
     */
    public void setOpening_hours(Object opening_hours) {
        this.opening_hours = opening_hours;
    }

    /**
     * Returns the stored reference directly; since String is immutable, callers cannot change the
     * bean through it.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRestaurantUID() {
        return RestaurantUID;
    }

    /**
     * Assigns the capitalized field without this., which works because the parameter differs only
     * in letter case and Java names are case-sensitive; naming the parameter exactly like the
     * field would make this line assign the parameter to itself.
     */
    public void setRestaurantUID(String restaurantUID) {
        RestaurantUID = restaurantUID;
    }

    public String getRestaurantName() {
        return RestaurantName;
    }

    /**
     * Same case-only difference as setRestaurantUID: the bare name on the left is the field.
     */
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

    public String getMax_party_size() {
        return max_party_size;
    }

    /**
     * Stores the text as given; no range or number check happens, so "abc" or "-1" are kept as
     * they are.
     */
    public void setMax_party_size(String max_party_size) {
        this.max_party_size = max_party_size;
    }

    public String getIn_out_door() {
        return in_out_door;
    }

    public void setIn_out_door(String in_out_door) {
        this.in_out_door = in_out_door;
    }

    public String getCutoff_time() {
        return cutoff_time;
    }

    public void setCutoff_time(String cutoff_time) {
        this.cutoff_time = cutoff_time;
    }

    public String getSpecial_notes() {
        return special_notes;
    }

    public void setSpecial_notes(String special_notes) {
        this.special_notes = special_notes;
    }

    public String getAddress_display() {
        return address_display;
    }

    public void setAddress_display(String address_display) {
        this.address_display = address_display;
    }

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

    public String getMin_party_size() {
        return min_party_size;
    }

    /**
     * Held as text like the max value; comparing the two needs both parsed first, because String
     * compareTo puts "10" before "9".
     */
    public void setMin_party_size(String min_party_size) {
        this.min_party_size = min_party_size;
    }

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

    /**
     * Stores the text as given; an empty or null value is kept, so a display that needs a default
     * such as "0" must supply it itself.
     */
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

    /**
     * Case-only assignment again, as in the other setters for capitalized fields such as Logo_url,
     * Description, Latitude, Longtitude and Staffpicks.
     */
    public void setRestaurantNameAZ(String restaurantNameAZ) {
        RestaurantNameAZ = restaurantNameAZ;
    }

    public String getLogo_url() {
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

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    /**
     * Nothing here keeps this value and Latitude set together, so one may be null while the other
     * is not.
     */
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

    /**
     * w_logo_url, widget_logo_url and Logo_url are three independent fields; this getter returns
     * only its own.
     */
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
     * The bean does not restrict this text to any set of values; whatever was set comes back
     * unchanged.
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
     * Returned as stored; this bean does no formatting, so the text reaches callers exactly as it
     * was set.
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

    public String getCmsid() {
        return cmsid;
    }

    public void setCmsid(String cmsid) {
        this.cmsid = cmsid;
    }

    /**
     * notes and note are two distinct fields with separate pairs; setting one never fills the
     * other.
     */
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCuisine() {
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

    /**
     * Kept separately from points; setting one never updates the other.
     */
    public String getAldano_dollar() {
        return aldano_dollar;
    }

    public void setAldano_dollar(String aldano_dollar) {
        this.aldano_dollar = aldano_dollar;
    }

    /**
     * Each share getter returns only its own field, with no fallback between them, so a null
     * share_content is not filled from share_title or share_url.
     */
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

    /**
     * Any new property needs its own field and getter/setter pair added by hand, and it changes
     * the derived serialization id described on the class.
     */
    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }
}
