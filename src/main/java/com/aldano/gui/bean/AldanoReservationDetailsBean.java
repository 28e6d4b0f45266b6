/*
 * Holds the full details of one reservation as a serializable bean layered on
 * AldanoReservationBean: diner name and contact, party size, time, status and display flags,
 * restaurant location, voucher and sharing text, and booker data. Almost every value is kept as a
 * String exactly as it was set, so parsing numbers, dates or flags is left to callers. Apart from
 * plain accessors, the only logic is in getDinerFullName and BookerInfoBean.getBookerFullName.
 * Both build a display name from title, forename and surname with help from AldanoUserModel.
 * Nested data hangs off booked_by, restaurant_info and RestaurantInfo.coordinate, and each of
 * these is null until set.
 */
package com.aldano.gui.bean;

import android.content.Context;
import android.text.TextUtils;

import com.aldano.gui.model.AldanoUserModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The class implements Serializable and declares no serialVersionUID, so the JVM derives one from
 * the class structure. Adding, removing or changing members changes that value and makes earlier
 * serialized instances unreadable. Java serialization also matches fields by their exact names,
 * mixed capitalization included, so renaming a field drops its value when older data is read back.
 */
public class AldanoReservationDetailsBean extends AldanoReservationBean implements Serializable {

    // <editor-fold defaultstate="collapsed" desc="Variable">
    private String id;

    /**
     * Returns the booker profile object, or null when none was set; it is a different field from
     * the is_booked_by string declared below.
     */
    public BookerInfoBean getBooked_by() {
        return booked_by;
    }

    public void setBooked_by(BookerInfoBean booked_by) {
        this.booked_by = booked_by;
    }

    /**
     * BookerInfoBean is a static nested type, so storing it here adds no hidden outer-object
     * reference to the serialized form, unlike restaurant_info.
     */
    private BookerInfoBean booked_by;

    /**
     * A String kept alongside the booked_by object; no code here derives one from the other, so
     * setting one leaves the other unchanged.
     */
    public String getIs_booked_by() {
        return is_booked_by;
    }

    public void setIs_booked_by(String is_booked_by) {
        this.is_booked_by = is_booked_by;
    }

    private String is_booked_by;

    private String ReservationID;

    private String RestaurantName;

    private String Title;

    private String Forename;

    private String Surname;

    /**
     * Party sizes are Strings with no parsing or range check here, so a caller that adds Adults
     * and Children must parse both and handle null or non-numeric text.
     */
    private String Adults;

    private String Children;

    /**
     * Date and time are stored as text with no format enforced; no code in this class applies the
     * separate timezone field to this value.
     */
    private String ReservationDateTime;

    private String Telephone;

    private String Mobile;

    private String Email;

    private String Notes;

    private String createTime;

    private String status;

    private String in_out_door;

    private String country_code;

    private String country_name;

    private String url_name;
    private String is_mr;

    private String Logo_url;

    private String w_address;
    private String Restaurant_points;
    private String restaurant_id;

    /**
     * Only a getter exists for vendorID, so within this class nothing assigns it, and it reads as
     * null unless filled by deserialization or reflection.
     */
    public String getVendorID() {
        return vendorID;
    }

    private String vendorID;
    private String RestaurantUID;
    private String promotion_code;
    private String is_aldano_source;

    public String getIs_aldano_source() {
        return is_aldano_source;
    }

    public void setIs_aldano_source(String is_aldano_source) {
        this.is_aldano_source = is_aldano_source;
    }

    private String Latitude;
    /**
     * Coordinates are Strings with no numeric check; a similar pair also exists in RestaurantInfo
     * and in each CoordinateBean provider bean, and no code here keeps these copies in step.
     */
    private String Longtitude;
    /**
     * isShowvoucher and the two _butn flags below are Strings, not booleans, and this class does
     * not check which values they hold.
     */
    private String isShowvoucher;
    private String timezone;
    private String status_display;
    private String is_passed;
    private RestaurantInfo restaurant_info;
    private String disabled_special_note;
    private String in_out_door_option;
    /**
     * banner is an untyped Object and privileges a raw Map, so callers must cast what they read.
     * For Java serialization to succeed, whatever object sits in these fields, including the Map's
     * keys and values, must itself be Serializable, or writing the bean throws
     * NotSerializableException.
     */
    private Object banner;
    private Map privileges;

    private String phone_ccode;

    private String source;
    private String isShowusevoucher_butn;
    private String isShowbuyvoucher_butn;

    private String share_url;
    private String share_content;
    private String share_title;
    private String share_to_email_title;
    private String share_to_email_content;

    /**
     * is_passed is a String and is separate from the boolean passed field; setIs_passed does not
     * update passed, and setPassed does not update is_passed.
     */
    public String getIs_passed() {
        return is_passed;
    }

    public void setIs_passed(String is_passed) {
        this.is_passed = is_passed;
    }

    /**
     * Returns null until setRestaurant_info runs, so code that reads the restaurant's coordinate
     * object has to check both this value and the coordinate inside it.
     */
    public RestaurantInfo getRestaurant_info() {
        return restaurant_info;
    }

    /**
     * Any RestaurantInfo can be stored here, including one created from a different outer bean;
     * serializing this bean then also writes that other bean through the inner instance's outer
     * reference.
     */
    public void setRestaurant_info(RestaurantInfo restaurant_info) {
        this.restaurant_info = restaurant_info;
    }

    public String getDisabled_special_note() {
        return disabled_special_note;
    }

    public void setDisabled_special_note(String disabled_special_note) {
        this.disabled_special_note = disabled_special_note;
    }

    public String getIn_out_door_option() {
        return in_out_door_option;
    }

    public void setIn_out_door_option(String in_out_door_option) {
        this.in_out_door_option = in_out_door_option;
    }

    public Object getBanner() {
        return banner;
    }

    public void setBanner(Object banner) {
        this.banner = banner;
    }

    /**
     * These primitive booleans default to false until a setter runs, while the String flags above
     * default to null.
     */
    private boolean passed;
    private boolean showBookingConfirmAnimation;
    private boolean showVoucherPurchaseAnimation;
    /**
     * The field is named isBookingEdit, but its accessors are isBookingEdit() and
     * setBookingEdit(boolean). The setter can assign without this. only because its parameter name
     * differs from the field name.
     */
    private boolean isBookingEdit;
    private String w_logo_url;
    private String special_request;
    /**
     * customer_questions and lang_address are stored and returned as the same List references, not
     * copies, so changing a list obtained from a getter changes this bean's data.
     */
    private List<AldanoCustomQuestionBean> customer_questions;
    private List<String> lang_address;

    private String mapKeyWord;

    /**
     * need_to_widget is a primitive boolean read through isNeed_to_widget, while need_do_paypal is
     * a String read through getNeed_do_paypal.
     */
    private boolean need_to_widget;
    private String widget_url;
    private String need_do_paypal;
    private String Noitce;
    /**
     * The reserve_guest_ fields, reserve_for_guest and event_name have getters only. Nothing in
     * this class assigns them, so they read as null unless filled by deserialization or
     * reflection.
     */
    private String reserve_guest_title;
    private String reserve_guest_surname;
    private String reserve_guest_forename;
    private String reserve_guest_phone_ccode;
    private String reserve_guest_phone_number;
    private String reserve_guest_email;
    private String reserve_for_guest;
    private String event_name;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Method">

    public boolean isShowBookingConfirmAnimation() {
        return showBookingConfirmAnimation;
    }

    public void setShowBookingConfirmAnimation(boolean showBookingConfirmAnimation) {
        this.showBookingConfirmAnimation = showBookingConfirmAnimation;
    }

    public boolean isShowVoucherPurchaseAnimation() {
        return showVoucherPurchaseAnimation;
    }

    public void setShowVoucherPurchaseAnimation(boolean showVoucherPurchaseAnimation) {
        this.showVoucherPurchaseAnimation = showVoucherPurchaseAnimation;
    }

    public boolean isBookingEdit() {
        return isBookingEdit;
    }

    public void setBookingEdit(boolean bookingEdit) {
        isBookingEdit = bookingEdit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReservationID() {
        return ReservationID;
    }

    public void setReservationID(String reservationID) {
        ReservationID = reservationID;
    }

    public String getRestaurantName() {
        return RestaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        RestaurantName = restaurantName;
    }


    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getForename() {
        return Forename;
    }

    public void setForename(String forename) {
        Forename = forename;
    }

    public String getSurname() {
        return Surname;
    }

    public void setSurname(String surname) {
        Surname = surname;
    }

    public String getAdults() {
        return Adults;
    }

    public void setAdults(String adults) {
        Adults = adults;
    }

    public String getChildren() {
        return Children;
    }

    public void setChildren(String children) {
        Children = children;
    }

    public String getReservationDateTime() {
        return ReservationDateTime;
    }

    public void setReservationDateTime(String reservationDateTime) {
        ReservationDateTime = reservationDateTime;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getPhone_ccode() {
        return phone_ccode;
    }

    public void setPhone_ccode(String phone_ccode) {
        this.phone_ccode = phone_ccode;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIn_out_door() {
        return in_out_door;
    }

    public void setIn_out_door(String in_out_door) {
        this.in_out_door = in_out_door;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getUrl_name() {
        return url_name;
    }

    public void setUrl_name(String url_name) {
        this.url_name = url_name;
    }

    public String getIs_mr() {
        return is_mr;
    }

    public void setIs_mr(String is_mr) {
        this.is_mr = is_mr;
    }

    public String getLogo_url() {
        return Logo_url;
    }

    public void setLogo_url(String logo_url) {
        Logo_url = logo_url;
    }

    public String getW_address() {
        return w_address;
    }

    public void setW_address(String w_address) {
        this.w_address = w_address;
    }

    public String getRestaurant_id() {
        return restaurant_id;
    }

    public void setRestaurant_id(String restaurant_id) {
        this.restaurant_id = restaurant_id;
    }

    public String getRestaurantUID() {
        return RestaurantUID;
    }

    public void setRestaurantUID(String restaurantUID) {
        RestaurantUID = restaurantUID;
    }

    public String getPromotion_code() {
        return promotion_code;
    }

    public void setPromotion_code(String promotion_code) {
        this.promotion_code = promotion_code;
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

    public String getIsShowvoucher() {
        return isShowvoucher;
    }

    public void setIsShowvoucher(String isShowvoucher) {
        this.isShowvoucher = isShowvoucher;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getStatus_display() {
        return status_display;
    }

    public void setStatus_display(String status_display) {
        this.status_display = status_display;
    }

    /**
     * Returns the stored raw Map itself, so changes a caller makes to it show through this bean.
     */
    public Map getPrivileges() {
        return privileges;
    }

    public void setPrivileges(Map privileges) {
        this.privileges = privileges;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public String getRestaurant_points() {
        return Restaurant_points;
    }

    public void setRestaurant_points(String restaurant_points) {
        Restaurant_points = restaurant_points;
    }


    /**
     * The is_display field is declared further down; Java lets methods refer to fields declared
     * later in the class body, so that order has no effect.
     */
    public String getIs_display() {
        return is_display;
    }

    public void setIs_display(String is_display) {
        this.is_display = is_display;
    }


    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIsShowusevoucher_butn() {
        return isShowusevoucher_butn;
    }

    public void setIsShowusevoucher_butn(String isShowusevoucher_butn) {
        this.isShowusevoucher_butn = isShowusevoucher_butn;
    }

    public String getIsShowbuyvoucher_butn() {
        return isShowbuyvoucher_butn;
    }

    public void setIsShowbuyvoucher_butn(String isShowbuyvoucher_butn) {
        this.isShowbuyvoucher_butn = isShowbuyvoucher_butn;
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
     * Backing field for getIs_display and setIs_display; it stays null until set.
     */
    private String is_display;

    public String getSpecial_request() {
        return special_request;
    }

    public void setSpecial_request(String special_request) {
        this.special_request = special_request;
    }

    public String getW_logo_url() {
        return w_logo_url;
    }

    public void setW_logo_url(String w_logo_url) {
        this.w_logo_url = w_logo_url;
    }

    public List<String> getLang_address() {
        return lang_address;
    }

    public void setLang_address(List<String> lang_address) {
        this.lang_address = lang_address;
    }

    public List<AldanoCustomQuestionBean> getCustomer_questions() {
        return customer_questions;
    }

    public void setCustomer_questions(List<AldanoCustomQuestionBean> customer_questions) {
        this.customer_questions = customer_questions;
    }

    /**
     * Builds a title, forename and surname line from whichever parts are non-empty;
     * TextUtils.isEmpty treats null and "" alike as missing. Title and forename are each followed
     * by one space, and surname by none. For example, title missing, forename "Ann" and surname
     * "Lee" give "Ann Lee", while "Ann" with no surname gives "Ann ". The context is passed only
     * to getUserTitle.
     */
    public String getDinerFullName(Context context) {
        StringBuilder mStringBuilder = new StringBuilder();
        String title = getTitle();
        // The title is only looked up when present. A non-empty title goes through AldanoUserModel:
        // if getUserTitleIndex returns a non-empty index, the text from getUserTitle for that
        // index and context is used instead of the raw value.
        if (!TextUtils.isEmpty(title)) {
            String titleIndex = AldanoUserModel.getUserTitleIndex(title);
            if (!TextUtils.isEmpty(titleIndex)) {
                // StringBuilder.append writes the four characters null for a null argument, so the
                // text returned by getUserTitle is appended as is, without any check here.
                mStringBuilder.append(AldanoUserModel.getUserTitle(context, titleIndex))
                        .append(" ");
            } else {
                mStringBuilder.append(title).append(" ");
            }
        }
        // The forename always gets a trailing space, so a name with no surname ends in a space.
        String forename = getForename();
        if (!TextUtils.isEmpty(forename)) {
            mStringBuilder.append(forename).append(" ");
        }
        String surname = getSurname();
        if (!TextUtils.isEmpty(surname)) {
            mStringBuilder.append(surname);
        }

        // Never null: if title, forename and surname are all empty, the result is the empty
        // string.
        return mStringBuilder.toString();
    }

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

    public String getNeed_do_paypal() {
        return need_do_paypal;
    }

    public void setNeed_do_paypal(String need_do_paypal) {
        this.need_do_paypal = need_do_paypal;
    }

    public String getNoitce() {
        return Noitce;
    }

    public void setNoitce(String noitce) {
        Noitce = noitce;
    }

    public String getReserve_guest_title() {
        return reserve_guest_title;
    }

    public String getReserve_guest_surname() {
        return reserve_guest_surname;
    }

    public String getReserve_guest_forename() {
        return reserve_guest_forename;
    }

    public String getReserve_guest_phone_ccode() {
        return reserve_guest_phone_ccode;
    }

    public String getReserve_guest_phone_number() {
        return reserve_guest_phone_number;
    }

    public String getReserve_guest_email() {
        return reserve_guest_email;
    }

    public String getReserve_for_guest() {
        return reserve_for_guest;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getter" >
    public String getEvent_name() {
        return event_name;
    }

    public String getMapKeyWord() {
        return mapKeyWord;
    }

    public void setMapKeyWord(String mapKeyWord) {
        this.mapKeyWord = mapKeyWord;
    }
    // </editor-fold>

    public static class BookerInfoBean implements Serializable {

        /**
         * BookerInfoBean is static, so it holds no reference to a reservation bean, can be created
         * with plain new, and serializes only its own fields.
         */
        private String id;
        /**
         * rid is separate from id, and nothing in this bean relates the two.
         */
        private String rid;

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        private String title;
        private String forename;
        private String surname;
        /**
         * birthday, anniversary, c_time and u_time are plain Strings, and this class enforces no
         * date format on them.
         */
        private String birthday;
        private String phone_ccode;
        private String phone;
        private String email;
        /**
         * note, tags_id and organization are typed Object, so callers must cast them. Their
         * runtime values must also be Serializable for this bean to serialize.
         */
        private Object note;
        private Object tags_id;
        /**
         * Visit, no-show and cancel counts are Strings, so sums or comparisons need parsing by the
         * caller, and any of them may be null.
         */
        private String visit_cnt;
        private String noshow_cnt;
        private String cancel_cnt;
        private String c_time;
        private String u_time;
        private String vip;
        private String anniversary;
        private Object organization;
        private String dining_prefer;
        private String seat_prefer;
        private String group_id;
        private String nickname;
        private String nationality;
        private String gender;
        private String address;
        private String relationship;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getForename() {
            return forename;
        }

        public void setForename(String forename) {
            this.forename = forename;
        }

        public String getSurname() {
            return surname;
        }

        public void setSurname(String surname) {
            this.surname = surname;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getPhone_ccode() {
            return phone_ccode;
        }

        public void setPhone_ccode(String phone_ccode) {
            this.phone_ccode = phone_ccode;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public Object getNote() {
            return note;
        }

        public void setNote(Object note) {
            this.note = note;
        }

        public Object getTags_id() {
            return tags_id;
        }

        public void setTags_id(Object tags_id) {
            this.tags_id = tags_id;
        }

        public String getVisit_cnt() {
            return visit_cnt;
        }

        public void setVisit_cnt(String visit_cnt) {
            this.visit_cnt = visit_cnt;
        }

        public String getNoshow_cnt() {
            return noshow_cnt;
        }

        public void setNoshow_cnt(String noshow_cnt) {
            this.noshow_cnt = noshow_cnt;
        }

        public String getCancel_cnt() {
            return cancel_cnt;
        }

        public void setCancel_cnt(String cancel_cnt) {
            this.cancel_cnt = cancel_cnt;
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

        public String getVip() {
            return vip;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        public String getAnniversary() {
            return anniversary;
        }

        public void setAnniversary(String anniversary) {
            this.anniversary = anniversary;
        }

        public Object getOrganization() {
            return organization;
        }

        public void setOrganization(Object organization) {
            this.organization = organization;
        }

        public String getDining_prefer() {
            return dining_prefer;
        }

        public void setDining_prefer(String dining_prefer) {
            this.dining_prefer = dining_prefer;
        }

        public String getSeat_prefer() {
            return seat_prefer;
        }

        public void setSeat_prefer(String seat_prefer) {
            this.seat_prefer = seat_prefer;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getNationality() {
            return nationality;
        }

        public void setNationality(String nationality) {
            this.nationality = nationality;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getRelationship() {
            return relationship;
        }

        public void setRelationship(String relationship) {
            this.relationship = relationship;
        }

        /**
         * Runs the same steps as getDinerFullName but on this booker's own title, forename and
         * surname, so the two names can differ for one reservation. For example, title and
         * forename missing and surname "Lee" give "Lee". The two methods give the same formatting
         * only while their code stays the same.
         */
        public String getBookerFullName(Context context) {
            StringBuilder mStringBuilder = new StringBuilder();
            String title = getTitle();
            if (!TextUtils.isEmpty(title)) {
                // An unrecognised title, meaning getUserTitleIndex returns an empty index, is
                // appended exactly as stored, with a single space after it.
                String titleIndex = AldanoUserModel.getUserTitleIndex(title);
                if (!TextUtils.isEmpty(titleIndex)) {
                    mStringBuilder.append(AldanoUserModel.getUserTitle(context, titleIndex))
                            .append(" ");
                } else {
                    mStringBuilder.append(title).append(" ");
                }
            }
            String forename = getForename();
            if (!TextUtils.isEmpty(forename)) {
                mStringBuilder.append(forename).append(" ");
            }
            String surname = getSurname();
            if (!TextUtils.isEmpty(surname)) {
                mStringBuilder.append(surname);
            }

            // Returns "" rather than null when every part is empty. It ends with a space when only
            // the title or forename is present.
            return mStringBuilder.toString();
        }
    }

    /**
     * This is an inner (non-static) class, so every instance holds a hidden reference to its
     * enclosing AldanoReservationDetailsBean. Serializing a RestaurantInfo on its own also writes
     * the whole enclosing bean. Creating one with new requires an outer instance, unlike the
     * static nested beans here.
     */
    public class RestaurantInfo implements Serializable {

        /**
         * The restaurant's position is held three ways: this Latitude and Longtitude pair, the
         * flat per-provider String pairs below, and the coordinate object. Setting one never
         * updates the others.
         */
        private String Latitude;
        private String Longtitude;
        private String RestaurantName;
        private String address_display;
        private String hours;
        private String phone_display;
        private String address_display_by_country;
        /**
         * CoordinateBean is static nested, so unlike RestaurantInfo itself it carries no hidden
         * outer reference when serialized.
         */
        private CoordinateBean coordinate;

        public String getAddress_display_by_country() {
            return address_display_by_country;
        }

        public void setAddress_display_by_country(String address_display_by_country) {
            this.address_display_by_country = address_display_by_country;
        }

        /**
         * The type is written with the outer class name here; it is the same nested type as plain
         * CoordinateBean.
         */
        public AldanoReservationDetailsBean.CoordinateBean getCoordinate() {
            return coordinate;
        }

        public void setCoordinate(AldanoReservationDetailsBean.CoordinateBean coordinate) {
            this.coordinate = coordinate;
        }

        /**
         * Per-provider coordinates are held flat as Strings, in addition to the nested coordinate
         * object. Nothing here converts between providers or checks the values.
         */
        private String BaiDuLatitude;
        private String BaiDuLongtitude;
        private String GaoDeLatitude;
        private String GaoDeLongtitude;
        private String GoogleLatitude;
        private String GoogleLongtitude;

        public String getBaiDuLatitude() {
            return BaiDuLatitude;
        }

        public void setBaiDuLatitude(String baiDuLatitude) {
            BaiDuLatitude = baiDuLatitude;
        }

        public String getBaiDuLongtitude() {
            return BaiDuLongtitude;
        }

        public void setBaiDuLongtitude(String baiDuLongtitude) {
            BaiDuLongtitude = baiDuLongtitude;
        }

        public String getGaoDeLatitude() {
            return GaoDeLatitude;
        }

        public void setGaoDeLatitude(String gaoDeLatitude) {
            GaoDeLatitude = gaoDeLatitude;
        }

        public String getGaoDeLongtitude() {
            return GaoDeLongtitude;
        }

        public void setGaoDeLongtitude(String gaoDeLongtitude) {
            GaoDeLongtitude = gaoDeLongtitude;
        }

        public String getGoogleLatitude() {
            return GoogleLatitude;
        }

        public void setGoogleLatitude(String googleLatitude) {
            GoogleLatitude = googleLatitude;
        }

        public String getGoogleLongtitude() {
            return GoogleLongtitude;
        }

        public void setGoogleLongtitude(String googleLongtitude) {
            GoogleLongtitude = googleLongtitude;
        }

        public String getPhone_display() {
            return phone_display;
        }

        public void setPhone_display(String phone_display) {
            this.phone_display = phone_display;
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

        public String getRestaurantName() {
            return RestaurantName;
        }

        public void setRestaurantName(String restaurantName) {
            RestaurantName = restaurantName;
        }

        public String getAddress_display() {
            return address_display;
        }

        public void setAddress_display(String address_display) {
            this.address_display = address_display;
        }

        /**
         * hours is stored as given, with no parsing or validation in this class.
         */
        public String getHours() {
            return hours;
        }

        public void setHours(String hours) {
            this.hours = hours;
        }
    }

    /**
     * Groups one latitude and longitude pair per provider, each in its own static bean type. Any
     * of the three may be null on its own, so callers must check the provider they read.
     */
    public static class CoordinateBean implements Serializable {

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

        /**
         * Like getGoogle and getGaode, returns null when no value for this provider was set.
         */
        public BaiduBean getBaidu() {
            return baidu;
        }

        public void setBaidu(BaiduBean baidu) {
            this.baidu = baidu;
        }

        /**
         * GoogleBean, GaodeBean and BaiduBean have identical fields but are distinct types, so a
         * value of one cannot be used where another is expected.
         */
        public static class GoogleBean implements Serializable {

            private String Latitude;
            private String Longtitude;

            public String getLatitude() {
                return Latitude;
            }

            /**
             * The parameter has the same name as the field and hides it, so the this. qualifier is
             * what makes the value reach the field. Without it, the statement would only assign
             * the parameter to itself.
             */
            public void setLatitude(String Latitude) {
                this.Latitude = Latitude;
            }

            public String getLongtitude() {
                return Longtitude;
            }

            public void setLongtitude(String Longtitude) {
                this.Longtitude = Longtitude;
            }
        }

        public static class GaodeBean implements Serializable {

            private String Latitude;
            private String Longtitude;

            public String getLatitude() {
                return Latitude;
            }

            /**
             * As in GoogleBean, the parameter hides the field, so the this. qualifier is required
             * for the assignment to take effect.
             */
            public void setLatitude(String Latitude) {
                this.Latitude = Latitude;
            }

            public String getLongtitude() {
                return Longtitude;
            }

            public void setLongtitude(String Longtitude) {
                this.Longtitude = Longtitude;
            }
        }

        public static class BaiduBean implements Serializable {

            private String Latitude;
            private String Longtitude;

            public String getLatitude() {
                return Latitude;
            }

            /**
             * The parameter hides the field here as well, so removing this. would leave the field
             * unset.
             */
            public void setLatitude(String Latitude) {
                this.Latitude = Latitude;
            }

            public String getLongtitude() {
                return Longtitude;
            }

            public void setLongtitude(String Longtitude) {
                this.Longtitude = Longtitude;
            }
        }
    }
}
