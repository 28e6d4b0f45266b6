/*
 * Holds one search result entry as a plain mutable record whose fields are exposed through
 * matching getters and setters, with no validation, conversion or derived values. Most values are
 * kept as strings, including number-like ones such as price, discount rate, points and timestamp,
 * so parsing and null handling fall to callers. An item carries a list of Timeslots, each of which
 * may point to a DetailsInTimeSlot with its own product, variant and pricing fields, and a
 * ShareInfo with share texts. The item and its three nested types implement Serializable, and no
 * field is kept in step with any other.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the nested types, so the serialization version is
 * computed from each class's structure. Adding, removing or retyping a field changes that version,
 * and instances serialized before the change then fail to deserialize.
 */
public class AldanoSearchResultItemBean implements Serializable {

    private String id;// 餐厅 ID
    private String uid;
    private String no_pay_need_widget;//是否需要跳转预定SDK

    private String name;// (字符串) : 餐厅名称。
    private String desc;// (字符串) : 餐厅描述。

    private String logo;// (字符串) : 餐厅 Logo 的 URL。
    private String time_available;

    /**
     * Stored exactly as received, with no unit, currency or time format checked, so a null, empty
     * or non-numeric value reaches whoever parses it.
     */
    private String discount_rate;
    private String price;// 价格
    private String timestamp;// 时间戳

    /**
     * These two fields are capitalised, while their accessors are getLatitude/setLatitude and
     * getLongtitude/setLongtitude. Anything that reads fields by name sees Latitude and
     * Longtitude, and anything that goes through the accessors sees latitude and longtitude.
     */
    private String Longtitude;
    private String Latitude;
    private String points;//aldano card point
    private String promotion;
    /**
     * The setter stores the caller's list reference as is, so later changes to that list show up
     * here, and null stays null rather than becoming an empty list.
     */
    private List<PromotionDescription> promotion_description;

    private String uname;
    private String aldano_dollar;
    private String staffpicks;

    /**
     * Held beside the Longtitude and Latitude strings; nothing here derives one from the other, so
     * the two can disagree if only one is set.
     */
    private CoordinateBean coordinate;
    private String vendor_type;
    /**
     * Item-level IDs; each DetailsInTimeSlot carries its own variant_id and product_id, and
     * neither set is copied into the other.
     */
    private String variant_id;
    private String product_id;

    /**
     * Same reference semantics as promotion_description: the list passed to setTimeslots is kept,
     * not copied, and may be null.
     */
    private List<Timeslots> timeslots;
    private String link;
    private String search_data_source;

    /**
     * String flag, separate from the boolean favourite below; setIs_favorite and setFavourite each
     * touch only their own field, so callers that need both must set both.
     */
    private String is_favorite;
    private String notes;
    private String cuisine;

    private String in_out_door;
    private String is_mr;

    private String address;
    private String location;
    private String widget_url;

    private String distance_show; //显示距离
    private String variant_title; //set的标题
    private String res_order;

    private String w_logo;
    private String voucher_describe;
    private String special_points;

    /**
     * Defaults to false until setFavourite is called, whatever is_favorite holds.
     */
    private boolean favourite;
    /**
     * ShareInfo is an inner (non-static) class, so each instance holds a reference to an enclosing
     * AldanoSearchResultItemBean.
     */
    private ShareInfo share_info;//分享内容

    public String getAddress() {
        return address;
    }

    public String getAldano_dollar() {
        return aldano_dollar;
    }

    public CoordinateBean getCoordinate() {
        return coordinate;
    }

    public String getCuisine() {
        return cuisine;
    }

    public String getDesc() {
        return desc;
    }

    public String getDiscount_rate() {
        return discount_rate;
    }

    public String getDistance_show() {
        return distance_show;
    }

    public String getId() {
        return id;
    }

    public String getIn_out_door() {
        return in_out_door;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    public String getIs_mr() {
        return is_mr;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLink() {
        return link;
    }

    public String getLocation() {
        return location;
    }

    public String getLogo() {
        return logo;
    }

    public String getLongtitude() {
        return Longtitude;
    }

    public String getName() {
        return name;
    }

    public String getNo_pay_need_widget() {
        return no_pay_need_widget;
    }

    public String getNotes() {
        return notes;
    }

    public String getPoints() {
        return points;
    }

    public String getPrice() {
        return price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getPromotion() {
        return promotion;
    }

    public List<PromotionDescription> getPromotion_description() {
        return promotion_description;
    }

    public String getRes_order() {
        return res_order;
    }

    public String getSearch_data_source() {
        return search_data_source;
    }

    public ShareInfo getShare_info() {
        return share_info;
    }

    public String getSpecial_points() {
        return special_points;
    }

    public String getStaffpicks() {
        return staffpicks;
    }

    public String getTime_available() {
        return time_available;
    }

    public List<Timeslots> getTimeslots() {
        return timeslots;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getVariant_id() {
        return variant_id;
    }

    public String getVariant_title() {
        return variant_title;
    }

    public String getVendor_type() {
        return vendor_type;
    }

    public String getVoucher_describe() {
        return voucher_describe;
    }

    public String getW_logo() {
        return w_logo;
    }

    public String getWidget_url() {
        return widget_url;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean, which is the bean convention
     * for such properties.
     */
    public boolean isFavourite() {
        return favourite;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAldano_dollar(String aldano_dollar) {
        this.aldano_dollar = aldano_dollar;
    }

    public void setCoordinate(CoordinateBean coordinate) {
        this.coordinate = coordinate;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDiscount_rate(String discount_rate) {
        this.discount_rate = discount_rate;
    }

    public void setDistance_show(String distance_show) {
        this.distance_show = distance_show;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIn_out_door(String in_out_door) {
        this.in_out_door = in_out_door;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setIs_mr(String is_mr) {
        this.is_mr = is_mr;
    }

    /**
     * Assigns without this. because the parameter latitude and the field Latitude differ in case,
     * which Java treats as distinct names. A parameter named Latitude would shadow the field, and
     * the assignment would then change nothing.
     */
    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLongtitude(String longtitude) {
        Longtitude = longtitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNo_pay_need_widget(String no_pay_need_widget) {
        this.no_pay_need_widget = no_pay_need_widget;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setPromotion_description(List<PromotionDescription> promotion_description) {
        this.promotion_description = promotion_description;
    }

    public void setRes_order(String res_order) {
        this.res_order = res_order;
    }

    public void setSearch_data_source(String search_data_source) {
        this.search_data_source = search_data_source;
    }

    /**
     * The ShareInfo passed in stays bound to whichever item created it, which need not be this
     * one, so storing another item's ShareInfo keeps that other item reachable from here.
     */
    public void setShare_info(ShareInfo share_info) {
        this.share_info = share_info;
    }

    public void setSpecial_points(String special_points) {
        this.special_points = special_points;
    }

    public void setStaffpicks(String staffpicks) {
        this.staffpicks = staffpicks;
    }

    public void setTime_available(String time_available) {
        this.time_available = time_available;
    }

    public void setTimeslots(List<Timeslots> timeslots) {
        this.timeslots = timeslots;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setVariant_id(String variant_id) {
        this.variant_id = variant_id;
    }

    public void setVariant_title(String variant_title) {
        this.variant_title = variant_title;
    }

    public void setVendor_type(String vendor_type) {
        this.vendor_type = vendor_type;
    }

    public void setVoucher_describe(String voucher_describe) {
        this.voucher_describe = voucher_describe;
    }

    public void setW_logo(String w_logo) {
        this.w_logo = w_logo;
    }

    public void setWidget_url(String widget_url) {
        this.widget_url = widget_url;
    }



    /**
     * Static, so slots can be built without an item. available is an int that stays 0 when never
     * set, details may be null, and discount, time and readable_time are free-form strings.
     */
    public static class Timeslots implements Serializable{
        private DetailsInTimeSlot details;
        private int available;
        private String discount;
        private String time;
        private String readable_time;
        /**
         * The field is isMoreTimingType, but the accessors isMoreTimingType() and
         * setMoreTimingType imply a property named moreTimingType, so field-based and
         * accessor-based readers use different names. It starts false.
         */
        private boolean isMoreTimingType = false;

        public boolean isMoreTimingType() {
            return isMoreTimingType;
        }

        public void setMoreTimingType(boolean moreTimingType) {
            isMoreTimingType = moreTimingType;
        }

        public DetailsInTimeSlot getDetails() {
            return details;
        }

        public String getDiscount() {
            return discount;
        }

        public String getReadable_time() {
            return readable_time;
        }

        public String getTime() {
            return time;
        }

        public int getAvailable() {
            return available;
        }

        public void setAvailable(int available) {
            this.available = available;
        }

        public void setDetails(DetailsInTimeSlot details) {
            this.details = details;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setReadable_time(String readable_time) {
            this.readable_time = readable_time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Static, so details can be built alone. pax is an int defaulting to 0 when unset, and
     * discount, time, variant_id and product_id repeat names found on Timeslots or the item, but
     * no code here copies values between them.
     */
    public static class DetailsInTimeSlot implements Serializable{
        private String discount;
        private String vendor;
        private String promo_code;
        private String data_id;
        private String title;
        private String display_title;
        private int pax;
        private String variant_id;
        private String variant_title;
        private String product_type;
        private String product_id;
        private String link;
        private String time;

        public String getData_id() {
            return data_id;
        }

        public String getDiscount() {
            return discount;
        }

        public String getDisplay_title() {
            return display_title;
        }

        public int getPax() {
            return pax;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_type() {
            return product_type;
        }

        public String getPromo_code() {
            return promo_code;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getVariant_id() {
            return variant_id;
        }

        public String getVariant_title() {
            return variant_title;
        }

        public String getVendor() {
            return vendor;
        }

        public void setData_id(String data_id) {
            this.data_id = data_id;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setDisplay_title(String display_title) {
            this.display_title = display_title;
        }

        public void setPax(int pax) {
            this.pax = pax;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_type(String product_type) {
            this.product_type = product_type;
        }

        public void setPromo_code(String promo_code) {
            this.promo_code = promo_code;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVariant_id(String variant_id) {
            this.variant_id = variant_id;
        }

        public void setVariant_title(String variant_title) {
            this.variant_title = variant_title;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }
    }

    /**
     * Non-static, so code outside this class must create it from an existing item, as item.new
     * ShareInfo(). Serializing a ShareInfo also writes out that enclosing item with all its
     * fields.
     */
    public class ShareInfo implements Serializable{
        private String share_title;
        private String share_to_email_title;
        private String share_content;
        private String share_to_email_content;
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

        /**
         * The plain and email variants are independent fields; setting share_content or
         * share_title does not fill the email versions.
         */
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
