/*
 * Holds one reservation's full details as a plain data bean that extends AldanoReservationBean.
 * The outer class adds diner, party, restaurant, payment, sharing, status and guest fields, and
 * five nested types group related parts: restaurant location and contact, edit controls, seating
 * section, the booker's profile, and preorder menus. Values move only through getters and setters,
 * or for Menus also through public fields; no setter validates, converts or cross-checks anything,
 * so look-alike pairs stay independent. The only logic is in getDinerFullName and
 * getBookerFullName, which build a display name by the same steps from a title, forename and
 * surname.
 */
package com.aldano.component.basiclib.bean;

import android.content.Context;
import android.text.TextUtils;

import app.booking.UserProfileManager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Reservation detail data on top of AldanoReservationBean. Nearly every value is held as a String,
 * including counts, amounts, coordinates and yes/no flags, so callers parse and compare them
 * themselves. Field names are kept exactly as spelled, mixed case included; each getter and setter
 * repeats that spelling, so a rename has to change both.
 */
public class AldanoReservationDetailsBean extends AldanoReservationBean implements Serializable {

    /**
     * Date and time kept as one unparsed string; nothing in this class reads its format, so
     * callers that need a date must parse it and handle null when it was never set.
     */
    private String ReservationDateTime;
    /**
     * Adults and Children are party counts stored as text, so parse them before adding or
     * comparing; a null or non-numeric value reaches the caller unchanged.
     */
    private String Adults;
    private String Children;
    /**
     * Forename, Surname and Title are the three fields getDinerFullName reads; they are separate
     * from the reserve_guest_* fields and from the booker's own names in booked_by, and no setter
     * copies between them.
     */
    private String Forename;
    private String Surname;
    private String Title;
    private String Telephone;
    private String Email;
    private String Mobile;
    /**
     * Bean-level coordinates as strings; RestaurantInfo keeps its own Latitude and Longtitude with
     * the same spelling, and nothing here keeps the two pairs equal, so callers must choose which
     * pair they read.
     */
    private String Latitude;
    private String Longtitude;
    private String Logo_url;
    /**
     * Accessed only through getNoitce and setNoitce, which repeat this spelling; a rename touches
     * the field and both accessors together.
     */
    private String Noitce;
    /**
     * Booker profile held apart from the diner fields above; it is null until setBooked_by runs,
     * so callers must check it before calling getBookerFullName on it.
     */
    private BookerInfoBean booked_by;
    private String ReservationID;
    private String RestaurantUID;

    private String Notes;
    private String RestaurantName;
    private String Restaurant_points;
    /**
     * The list reference is stored and returned as given, with no copy, so changes made through
     * the getter's result change this bean's list too.
     */
    private List<String> deposit_notes;
    /**
     * Primitive flag that starts false; it is unrelated in code to the String field is_passed, and
     * neither setter updates the other.
     */
    private boolean passed;

    private String timezone;
    private String preorder_event_type;
    private String ad_override_cross_selling;
    private String currency;
    private String total_amount;
    /**
     * Preorder menu entries of the nested Menus type; like the other lists here it is stored and
     * returned by reference and is null until set.
     */
    private List<Menus> preorder_menu;
    private String status;
    private String status_display;
    private String earn_dollars;
    private String no_points_note;
    private String reserve_for_guest;
    private String dollars;
    private String status_color;
    private String status_back_color;
    private String promotion_code;

    private String share_url;
    private String share_title;
    private String share_content;
    private String edit_url;
    private String feedback_url;
    private String source;
    private String widget_url;
    private String widget_preorder_url;

    private String event_name;
    private String country_name;
    private String need_do_paypal;
    private String note;

    private String reserve_guest_title;
    private String reserve_guest_surname;
    private String reserve_guest_forename;
    private String reserve_guest_email;
    private String reserve_guest_phone_ccode;
    private String reserve_guest_phone_number;
    private String special_request;
    private String status_notes;
    private String feedback_status;
    private String feedback_score;
    private String is_preorder;

    private String section_available;
    private String list_section_title;
    private String in_out_door;
    private String in_out_door_option;
    private List<String> lang_address;
    private String disabled_special_note;
    private String is_aldano_source;

    /**
     * Primitive flag, false until setNeed_to_widget(true) is called; it has no link to widget_url
     * or widget_preorder_url.
     */
    private boolean need_to_widget;

    /**
     * Restaurant location and contact block; its RestaurantName and coordinates are its own
     * fields, separate from this bean's fields of the same names.
     */
    private RestaurantInfo restaurant_info;
    private EditableControl editable_control;
    /**
     * Typed as SectionInfo here, while EditableControl has a String field with the same name; the
     * two hold unrelated values.
     */
    private SectionInfo section_info;

    private String vendorID;

    /**
     * Plain id string, separate from ReservationID, restaurant_id and the booker's id; no accessor
     * links any of them.
     */
    private String id;
    private String phone_ccode;
    private String w_logo_url;
    private String w_address;
    /**
     * The accessors are isBookingEdit and setBookingEdit, so accessor-based code sees the property
     * as bookingEdit while the field itself is isBookingEdit; keep both spellings in mind when
     * renaming.
     */
    private boolean isBookingEdit;

    private String is_mr;

    /**
     * Both animation flags are primitives that start false and change only through their setters.
     */
    private boolean showBookingConfirmAnimation;

    private boolean showVoucherPurchaseAnimation;

    public String getPreorder_event_type() {
        return preorder_event_type;
    }

    public void setPreorder_event_type(String preorder_event_type) {
        this.preorder_event_type = preorder_event_type;
    }

    public String getAd_override_cross_selling() {
        return ad_override_cross_selling;
    }

    public void setAd_override_cross_selling(String ad_override_cross_selling) {
        this.ad_override_cross_selling = ad_override_cross_selling;
    }

    /**
     * Map declared between methods; its position among the members has no effect. The getter
     * returns this same map, not a copy, and it is null until setPrivileges runs.
     */
    private Map<String,String> privileges;

    public Map<String, String> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(Map<String, String> privileges) {
        this.privileges = privileges;
    }

    /**
     * Three voucher display flags held as strings rather than booleans, so callers compare their
     * text themselves and must allow for null.
     */
    private String isShowvoucher;
    private String isShowusevoucher_butn;
    private String isShowbuyvoucher_butn;
    public String getTimezone() {
        return timezone;
    }
    /**
     * Custom question entries, stored and returned by reference like the other list fields.
     */
    private List<AldanoCustomQuestionBean> customer_questions;
    private String additional_detail;
    private String share_to_email_content;
    private String share_to_email_title;
    private String redirect_link;
    private String redirect_banner;
    private String is_display;
    private String is_passed;
    private String url_name;
    /**
     * Creation time held as text with no parsing here, like ReservationDateTime.
     */
    private String createTime;
    private String mapKeyWord;
    private String country_code;
    private String is_booked_by;
    private String is_normal_rez_waiting_pay;
    /**
     * Restaurant id string, kept apart from RestaurantUID; neither accessor reads the other field.
     */
    private String restaurant_id;

    /**
     * Returns the stored list itself, so adding or removing items through it changes this bean.
     */
    public List<AldanoCustomQuestionBean> getCustomer_questions() {
        return customer_questions;
    }

    public void setCustomer_questions(List<AldanoCustomQuestionBean> customer_questions) {
        this.customer_questions = customer_questions;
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

    public String getIsShowvoucher() {
        return isShowvoucher;
    }

    public void setIsShowvoucher(String isShowvoucher) {
        this.isShowvoucher = isShowvoucher;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Returns the isBookingEdit field; the name without "is" in the setter does not change which
     * field is read.
     */
    public boolean isBookingEdit() {
        return isBookingEdit;
    }

    public void setBookingEdit(boolean bookingEdit) {
        isBookingEdit = bookingEdit;
    }

    public boolean isNeed_to_widget() {
        return need_to_widget;
    }

    public void setNeed_to_widget(boolean need_to_widget) {
        this.need_to_widget = need_to_widget;
    }

    public String getIs_aldano_source() {
        return is_aldano_source;
    }

    public void setIs_aldano_source(String is_aldano_source) {
        this.is_aldano_source = is_aldano_source;
    }

    public String getIn_out_door_option() {
        return in_out_door_option;
    }

    public void setIn_out_door_option(String in_out_door_option) {
        this.in_out_door_option = in_out_door_option;
    }

    public String getIn_out_door() {
        return in_out_door;
    }

    public void setIn_out_door(String in_out_door) {
        this.in_out_door = in_out_door;
    }

    public List<String> getLang_address() {
        return lang_address;
    }

    public void setLang_address(List<String> lang_address) {
        this.lang_address = lang_address;
    }

    public String getDisabled_special_note() {
        return disabled_special_note;
    }

    public void setDisabled_special_note(String disabled_special_note) {
        this.disabled_special_note = disabled_special_note;
    }

    public String getList_section_title() {
        return list_section_title;
    }

    public void setList_section_title(String list_section_title) {
        this.list_section_title = list_section_title;
    }

    public String getSection_available() {
        return section_available;
    }

    public void setSection_available(String section_available) {
        this.section_available = section_available;
    }

    public String getIs_preorder() {
        return is_preorder;
    }

    public void setIs_preorder(String is_preorder) {
        this.is_preorder = is_preorder;
    }

    public String getFeedback_score() {
        return feedback_score;
    }

    public void setFeedback_score(String feedback_score) {
        this.feedback_score = feedback_score;
    }

    public String getFeedback_status() {
        return feedback_status;
    }

    public void setFeedback_status(String feedback_status) {
        this.feedback_status = feedback_status;
    }

    public String getStatus_notes() {
        return status_notes;
    }

    public void setStatus_notes(String status_notes) {
        this.status_notes = status_notes;
    }

    public String getSpecial_request() {
        return special_request;
    }

    public void setSpecial_request(String special_request) {
        this.special_request = special_request;
    }

    /**
     * The six reserve_guest_* fields have getters but no setters in this class; being private,
     * they read null unless something writes the fields directly.
     */
    public String getReserve_guest_phone_number() {
        return reserve_guest_phone_number;
    }

    public String getReserve_guest_phone_ccode() {
        return reserve_guest_phone_ccode;
    }

    public String getReserve_guest_email() {
        return reserve_guest_email;
    }

    public String getReserve_guest_forename() {
        return reserve_guest_forename;
    }

    public String getReserve_guest_surname() {
        return reserve_guest_surname;
    }

    public String getReserve_guest_title() {
        return reserve_guest_title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNeed_do_paypal() {
        return need_do_paypal;
    }

    public void setNeed_do_paypal(String need_do_paypal) {
        this.need_do_paypal = need_do_paypal;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    /**
     * event_name has no setter here, so it reads null unless the field is written directly.
     */
    public String getEvent_name() {
        return event_name;
    }

    /**
     * Returns the inner RestaurantInfo object, or null when none has been set.
     */
    public RestaurantInfo getRestaurant_info() {
        return restaurant_info;
    }

    public void setRestaurant_info(RestaurantInfo restaurant_info) {
        this.restaurant_info = restaurant_info;
    }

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

    /**
     * Non-static inner class: every instance keeps a reference to its enclosing
     * AldanoReservationDetailsBean. It can only be created through an outer instance, and Java
     * serialization of it writes that outer bean as well. The static nested classes below carry no
     * such reference.
     */
    public class RestaurantInfo implements Serializable {

        /**
         * These Latitude, Longtitude and RestaurantName fields shadow the outer fields of the same
         * names; inside this class the plain names refer to these, so its accessors never read or
         * write the outer values.
         */
        private String Latitude;
        private String Longtitude;
        private String RestaurantName;
        private String address_display_by_country;
        /**
         * Three provider-specific coordinate pairs alongside the plain pair and a CoordinateBean,
         * all stored independently with no conversion between them; callers pick the pair they
         * need.
         */
        private String GaoDeLatitude;
        private String GaoDeLongtitude;
        private String BaiDuLatitude;
        private String BaiDuLongtitude;
        private String GoogleLatitude;
        private String GoogleLongtitude;
        private CoordinateBean coordinate;
        /**
         * hours, phone_display and address_display are display strings stored as given.
         */
        private String hours;
        private String phone_display;
        private String address_display;

        /**
         * Reads this inner object's own Latitude, not the outer bean's field of the same name.
         */
        public String getLatitude() {
            return Latitude;
        }

        public void setLatitude(String Latitude) {
            this.Latitude = Latitude;
        }

        public String getLongtitude() {
            return Longtitude;
        }

        public void setLongtitude(String Longtitude) {
            this.Longtitude = Longtitude;
        }

        public String getRestaurantName() {
            return RestaurantName;
        }

        public void setRestaurantName(String RestaurantName) {
            this.RestaurantName = RestaurantName;
        }

        public String getAddress_display_by_country() {
            return address_display_by_country;
        }

        public void setAddress_display_by_country(String address_display_by_country) {
            this.address_display_by_country = address_display_by_country;
        }

        public String getGaoDeLatitude() {
            return GaoDeLatitude;
        }

        public void setGaoDeLatitude(String GaoDeLatitude) {
            this.GaoDeLatitude = GaoDeLatitude;
        }

        public String getGaoDeLongtitude() {
            return GaoDeLongtitude;
        }

        public void setGaoDeLongtitude(String GaoDeLongtitude) {
            this.GaoDeLongtitude = GaoDeLongtitude;
        }

        public String getBaiDuLatitude() {
            return BaiDuLatitude;
        }

        public void setBaiDuLatitude(String BaiDuLatitude) {
            this.BaiDuLatitude = BaiDuLatitude;
        }

        public String getBaiDuLongtitude() {
            return BaiDuLongtitude;
        }

        public void setBaiDuLongtitude(String BaiDuLongtitude) {
            this.BaiDuLongtitude = BaiDuLongtitude;
        }

        public String getGoogleLatitude() {
            return GoogleLatitude;
        }

        public void setGoogleLatitude(String GoogleLatitude) {
            this.GoogleLatitude = GoogleLatitude;
        }

        public String getGoogleLongtitude() {
            return GoogleLongtitude;
        }

        public void setGoogleLongtitude(String GoogleLongtitude) {
            this.GoogleLongtitude = GoogleLongtitude;
        }

        public CoordinateBean getCoordinate() {
            return coordinate;
        }

        public void setCoordinate(CoordinateBean coordinate) {
            this.coordinate = coordinate;
        }

        public String getHours() {
            return hours;
        }

        public void setHours(String hours) {
            this.hours = hours;
        }

        public String getPhone_display() {
            return phone_display;
        }

        public void setPhone_display(String phone_display) {
            this.phone_display = phone_display;
        }

        public String getAddress_display() {
            return address_display;
        }

        public void setAddress_display(String address_display) {
            this.address_display = address_display;
        }
    }

    /**
     * Returns the edit-control object, or null when none has been set.
     */
    public EditableControl getEditable_control() {
        return editable_control;
    }

    public void setEditable_control(EditableControl editable_control) {
        this.editable_control = editable_control;
    }

    /**
     * Four String fields whose names echo outer members such as section_info and
     * customer_questions, but here they are separate text values, not the outer object or list.
     */
    public static class EditableControl implements Serializable{
        private String diner_profile;
        private String section_info;
        private String note_by_din;
        private String customer_questions;

        public String getCustomer_questions() {
            return customer_questions;
        }

        public void setCustomer_questions(String customer_questions) {
            this.customer_questions = customer_questions;
        }

        public String getDiner_profile() {
            return diner_profile;
        }

        public void setDiner_profile(String diner_profile) {
            this.diner_profile = diner_profile;
        }

        public String getSection_info() {
            return section_info;
        }

        public void setSection_info(String section_info) {
            this.section_info = section_info;
        }

        public String getNote_by_din() {
            return note_by_din;
        }

        public void setNote_by_din(String note_by_din) {
            this.note_by_din = note_by_din;
        }
    }

    /**
     * Returns the SectionInfo object; EditableControl.getSection_info returns a String instead, so
     * the two calls give different types.
     */
    public SectionInfo getSection_info() {
        return section_info;
    }

    public void setSection_info(SectionInfo section_info) {
        this.section_info = section_info;
    }

    /**
     * Section id and name pair, both strings, with no check that they belong together.
     */
    public static class SectionInfo implements Serializable{
        private String section_id;
        private String section_name;

        public String getSection_id() {
            return section_id;
        }

        public void setSection_id(String section_id) {
            this.section_id = section_id;
        }

        public String getSection_name() {
            return section_name;
        }

        public void setSection_name(String section_name) {
            this.section_name = section_name;
        }
    }

    /**
     * Booker profile as strings throughout: counts such as cancel_cnt, noshow_cnt and visit_cnt
     * and times such as c_time and u_time need parsing before use.
     */
    public static class BookerInfoBean implements Serializable {
        private String address;
        private String anniversary;
        private String birthday;
        private String c_time;
        private String cancel_cnt;
        private String dining_prefer;
        private String email;
        private String forename;
        private String gender;
        private String group_id;
        private String id;
        private String nationality;
        private String nickname;
        private String noshow_cnt;
        private String phone;
        private String phone_ccode;
        private String relationship;
        private String rid;
        private String seat_prefer;
        private String surname;
        private String title;
        private String u_time;
        private String vip;
        private String visit_cnt;

        /**
         * Builds "title forename surname" from this booker's own fields, skipping each empty part;
         * for example forename "F" and surname "S" with no title give "F S". It uses the same
         * steps as the outer getDinerFullName but reads different fields.
         */
        public String getBookerFullName(Context context){
            StringBuilder sb= new StringBuilder();
            String title=getTitle();
            // TextUtils.isEmpty is true for null and "", so a missing title adds nothing, not even
            // a space.
            if(!TextUtils.isEmpty(title)){
                // The stored title is first passed to getTitleCode; the branch below depends only
                // on whether that code is empty.
                String code=UserProfileManager.getTitleCode(title);
                if(!TextUtils.isEmpty(code)){
                    // With a code found, the text from getRegisterTitle for that code and the
                    // given Context replaces the raw title; the context is used only on this
                    // branch.
                    String regTitle=UserProfileManager.getRegisterTitle(context,code);
                    sb.append(regTitle);
                    sb.append(" ");
                }else {
                    // No code found, so the stored title is used as is, followed by a space.
                    sb.append(title).append(" ");
                }
            }
            // The forename is always followed by a space, so forename "F" with no surname gives "F
            // " with a trailing space.
            String forname=getForename();
            if(!TextUtils.isEmpty(forname)){
                sb.append(forname).append(" ");
            }
            String surname=getSurname();
            // The surname is appended last with no trailing space; with title, forename and
            // surname all empty the method returns "".
            if(!TextUtils.isEmpty(surname)){
                sb.append(surname);
            }
            return sb.toString();
        }

        /**
         * Plain getters and setters follow, each storing and returning its value unchanged with no
         * checks.
         */
        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAnniversary() {
            return anniversary;
        }

        public void setAnniversary(String anniversary) {
            this.anniversary = anniversary;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getC_time() {
            return c_time;
        }

        public void setC_time(String c_time) {
            this.c_time = c_time;
        }

        /**
         * Count kept as text; parse it before arithmetic and expect null when absent.
         */
        public String getCancel_cnt() {
            return cancel_cnt;
        }

        public void setCancel_cnt(String cancel_cnt) {
            this.cancel_cnt = cancel_cnt;
        }

        public String getDining_prefer() {
            return dining_prefer;
        }

        public void setDining_prefer(String dining_prefer) {
            this.dining_prefer = dining_prefer;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getForename() {
            return forename;
        }

        public void setForename(String forename) {
            this.forename = forename;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        /**
         * The booker's own id, separate from the outer bean's id field.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNationality() {
            return nationality;
        }

        public void setNationality(String nationality) {
            this.nationality = nationality;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getNoshow_cnt() {
            return noshow_cnt;
        }

        public void setNoshow_cnt(String noshow_cnt) {
            this.noshow_cnt = noshow_cnt;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPhone_ccode() {
            return phone_ccode;
        }

        public void setPhone_ccode(String phone_ccode) {
            this.phone_ccode = phone_ccode;
        }

        public String getRelationship() {
            return relationship;
        }

        public void setRelationship(String relationship) {
            this.relationship = relationship;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getSeat_prefer() {
            return seat_prefer;
        }

        public void setSeat_prefer(String seat_prefer) {
            this.seat_prefer = seat_prefer;
        }

        public String getSurname() {
            return surname;
        }

        public void setSurname(String surname) {
            this.surname = surname;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public String getVisit_cnt() {
            return visit_cnt;
        }

        public void setVisit_cnt(String visit_cnt) {
            this.visit_cnt = visit_cnt;
        }
    }

    /**
     * Returns the preorder widget link as stored; no code here ties it to need_to_widget.
     */
    public String getWidget_preorder_url() {
        return widget_preorder_url;
    }

    public void setWidget_preorder_url(String widget_preorder_url) {
        this.widget_preorder_url = widget_preorder_url;
    }

    /**
     * vendorID has no setter here, so it reads null unless the field is written directly.
     */
    public String getVendorID() {
        return vendorID;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getWidget_url() {
        return widget_url;
    }

    public void setWidget_url(String widget_url) {
        this.widget_url = widget_url;
    }

    public String getFeedback_url() {
        return feedback_url;
    }

    public void setFeedback_url(String feedback_url) {
        this.feedback_url = feedback_url;
    }

    public String getEdit_url() {
        return edit_url;
    }

    public void setEdit_url(String edit_url) {
        this.edit_url = edit_url;
    }


    /**
     * Returns the Noitce field under the same misspelt name.
     */
    public String getNoitce() {
        return Noitce;
    }

    public void setNoitce(String Noitce) {
        this.Noitce = Noitce;
    }

    public String getLogo_url() {
        return Logo_url;
    }

    public void setLogo_url(String Logo_url) {
        this.Logo_url = Logo_url;
    }

    public String getPromotion_code() {
        return promotion_code;
    }

    public void setPromotion_code(String promotion_code) {
        this.promotion_code = promotion_code;
    }


    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    /**
     * Earned amount as text; parse it before arithmetic.
     */
    public String getEarn_dollars() {
        return earn_dollars;
    }

    public void setEarn_dollars(String earn_dollars) {
        this.earn_dollars = earn_dollars;
    }


    /**
     * Status colours are stored as strings; nothing here parses them, so callers that turn them
     * into colours must handle null and bad text.
     */
    public String getStatus_back_color() {
        return status_back_color;
    }

    public void setStatus_back_color(String status_back_color) {
        this.status_back_color = status_back_color;
    }

    public String getStatus_color() {
        return status_color;
    }

    public void setStatus_color(String status_color) {
        this.status_color = status_color;
    }

    public String getDollars() {
        return dollars;
    }

    public void setDollars(String dollars) {
        this.dollars = dollars;
    }

    /**
     * reserve_for_guest has no setter here, so it reads null unless the field is written directly.
     */
    public String getReserve_for_guest() {
        return reserve_for_guest;
    }

    public String getNo_points_note() {
        return no_points_note;
    }

    public void setNo_points_note(String no_points_note) {
        this.no_points_note = no_points_note;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_display() {
        return status_display;
    }

    public void setStatus_display(String status_display) {
        this.status_display = status_display;
    }

    /**
     * Primitive flag, false unless set; it is separate from getIs_passed.
     */
    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }


    /**
     * Amount stored as text alongside a separate currency string; nothing here joins or formats
     * the two.
     */
    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Preorder menu entry; its fields are public as well as having accessors, so code may use
     * either route.
     */
    public static class Menus implements Serializable{

        /**
         * Public fields and the accessors below share the same storage, so a direct field write is
         * seen by the getter and the reverse.
         */
        public String menu_id;
        public String menu_number;
        public String menu_name;
        public String menu_url;
        /**
         * Price and deposit are stored as text; parse them before summing, for example across
         * preorder_menu.
         */
        public String menu_price;
        public String deposit_amount;
        public String serving_size;

        public String getServing_size() {
            return serving_size;
        }

        public void setServing_size(String serving_size) {
            this.serving_size = serving_size;
        }

        public String getMenu_price() {
            return menu_price;
        }

        public void setMenu_price(String menu_price) {
            this.menu_price = menu_price;
        }

        public String getDeposit_amount() {
            return deposit_amount;
        }

        public void setDeposit_amount(String deposit_amount) {
            this.deposit_amount = deposit_amount;
        }

        public String getMenu_id() {
            return menu_id;
        }

        public void setMenu_id(String menu_id) {
            this.menu_id = menu_id;
        }

        public String getMenu_number() {
            return menu_number;
        }

        public void setMenu_number(String menu_number) {
            this.menu_number = menu_number;
        }

        public String getMenu_name() {
            return menu_name;
        }

        public void setMenu_name(String menu_name) {
            this.menu_name = menu_name;
        }

        public String getMenu_url() {
            return menu_url;
        }

        public void setMenu_url(String menu_url) {
            this.menu_url = menu_url;
        }
    }

    public List<String> getDeposit_notes() {
        return deposit_notes;
    }

    public void setDeposit_notes(List<String> deposit_notes) {
        this.deposit_notes = deposit_notes;
    }

    /**
     * Returns the stored list of Menus, not a copy, or null if never set.
     */
    public List<Menus> getPreorder_menu() {
        return preorder_menu;
    }

    public void setPreorder_menu(List<Menus> preorder_menu) {
        this.preorder_menu = preorder_menu;
    }


    /**
     * Returns the unparsed date-time string exactly as stored.
     */
    public String getReservationDateTime() {
        return ReservationDateTime;
    }

    public void setReservationDateTime(String ReservationDateTime) {
        this.ReservationDateTime = ReservationDateTime;
    }

    public String getAdults() {
        return Adults;
    }

    public void setAdults(String Adults) {
        this.Adults = Adults;
    }

    public String getChildren() {
        return Children;
    }

    public void setChildren(String Children) {
        this.Children = Children;
    }

    /**
     * Reads the capitalised Forename field used by getDinerFullName; BookerInfoBean.getForename
     * reads the booker's own lowercase field.
     */
    public String getForename() {
        return Forename;
    }

    public void setForename(String Forename) {
        this.Forename = Forename;
    }

    public String getSurname() {
        return Surname;
    }

    public void setSurname(String Surname) {
        this.Surname = Surname;
    }

    /**
     * Returns the raw stored Title; getDinerFullName may show a different text when a title code
     * is found.
     */
    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String Telephone) {
        this.Telephone = Telephone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    /**
     * Bean-level latitude; getRestaurant_info().getLatitude() returns a separate value.
     */
    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public String getLongtitude() {
        return Longtitude;
    }

    public void setLongtitude(String Longtitude) {
        this.Longtitude = Longtitude;
    }

    public String getReservationID() {
        return ReservationID;
    }

    public void setReservationID(String ReservationID) {
        this.ReservationID = ReservationID;
    }

    public String getRestaurantUID() {
        return RestaurantUID;
    }

    public void setRestaurantUID(String RestaurantUID) {
        this.RestaurantUID = RestaurantUID;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String Notes) {
        this.Notes = Notes;
    }

    public String getRestaurantName() {
        return RestaurantName;
    }

    public void setRestaurantName(String RestaurantName) {
        this.RestaurantName = RestaurantName;
    }

    public String getRestaurant_points() {
        return Restaurant_points;
    }

    public void setRestaurant_points(String Restaurant_points) {
        this.Restaurant_points = Restaurant_points;
    }

    /**
     * Returns the booker object, or null when none has been set, so check it before calling
     * getBookerFullName.
     */
    public BookerInfoBean getBooked_by() {
        return booked_by;
    }

    public void setBooked_by(BookerInfoBean booked_by) {
        this.booked_by = booked_by;
    }

    public void setRedirect_link(String redirect_link) {
        this.redirect_link = redirect_link;
    }

    public String getRedirect_link() {
        return redirect_link;
    }

    public void setRedirect_banner(String redirect_banner) {
        this.redirect_banner = redirect_banner;
    }

    public String getRedirect_banner() {
        return redirect_banner;
    }

    public String getAdditional_detail() {
        return additional_detail;
    }

    public void setAdditional_detail(String additional_detail) {
        this.additional_detail = additional_detail;
    }

    public String getShare_to_email_content() {
        return share_to_email_content;
    }

    public void setShare_to_email_content(String share_to_email_content) {
        this.share_to_email_content = share_to_email_content;
    }

    public String getShare_to_email_title() {
        return share_to_email_title;
    }

    public void setShare_to_email_title(String share_to_email_title) {
        this.share_to_email_title = share_to_email_title;
    }

    public String getIs_display() {
        return is_display;
    }

    public void setIs_display(String is_display) {
        this.is_display = is_display;
    }

    /**
     * String flag kept apart from the boolean passed; callers choose which one to read.
     */
    public String getIs_passed() {
        return is_passed;
    }

    public void setIs_passed(String is_passed) {
        this.is_passed = is_passed;
    }

    public String getUrl_name() {
        return url_name;
    }

    public void setUrl_name(String url_name) {
        this.url_name = url_name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMapKeyWord() {
        return mapKeyWord;
    }

    public void setMapKeyWord(String mapKeyWord) {
        this.mapKeyWord = mapKeyWord;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getIs_booked_by() {
        return is_booked_by;
    }

    public void setIs_booked_by(String is_booked_by) {
        this.is_booked_by = is_booked_by;
    }

    public String getIs_normal_rez_waiting_pay() {
        return is_normal_rez_waiting_pay;
    }

    public void setIs_normal_rez_waiting_pay(String is_normal_rez_waiting_pay) {
        this.is_normal_rez_waiting_pay = is_normal_rez_waiting_pay;
    }

    public String getRestaurant_id() {
        return restaurant_id;
    }

    public void setRestaurant_id(String restaurant_id) {
        this.restaurant_id = restaurant_id;
    }

    public String getIs_mr() {
        return is_mr;
    }

    public void setIs_mr(String is_mr) {
        this.is_mr = is_mr;
    }

    /**
     * Bean-level country code, separate from reserve_guest_phone_ccode and the booker's
     * phone_ccode.
     */
    public String getPhone_ccode() {
        return phone_ccode;
    }

    public void setPhone_ccode(String phone_ccode) {
        this.phone_ccode = phone_ccode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
    /**
     * Builds the diner's display name from the outer Title, Forename and Surname by the same steps
     * as getBookerFullName; for example title with code C, forename "F" and surname "S" give the
     * text from getRegisterTitle for C, then " F S".
     */
    public String getDinerFullName(Context context){
        StringBuilder sb= new StringBuilder();
        String title=getTitle();
        // An empty or null Title adds nothing, not even a space.
        if(!TextUtils.isEmpty(title)){
            String code=UserProfileManager.getTitleCode(title);
            // A found code replaces the raw title with getRegisterTitle's text; otherwise the raw
            // title is kept, each followed by a space.
            if(!TextUtils.isEmpty(code)){
                String regTitle=UserProfileManager.getRegisterTitle(context,code);
                sb.append(regTitle);
                sb.append(" ");
            }else {
                sb.append(title).append(" ");
            }
        }
        String forname=getForename();
        // An empty forename is skipped; a present one always gets a trailing space, even when no
        // surname follows.
        if(!TextUtils.isEmpty(forname)){
            sb.append(forname).append(" ");
        }
        String surname=getSurname();
        // Surname comes last with no trailing space; if all three parts are empty the result is
        // "".
        if(!TextUtils.isEmpty(surname)){
            sb.append(surname);
        }
        return sb.toString();
    }
}
