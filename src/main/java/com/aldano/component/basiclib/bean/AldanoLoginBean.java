/*
 * Holds login-related data as plain value objects. The top object's DATA is a LoginData carrying a
 * token, a status, a first-time flag and a UserInfo, and UserInfo in turn points to loyalty,
 * rating and third-party binding records. Every method is a getter or setter that reads or
 * replaces one field, with no checks, copies or defaults beyond Java's own null, 0 and false. All
 * nested types except LoginData are static and Serializable, so UserInfo and the records below it
 * can be built, kept and serialized apart from LoginData.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Adds only the DATA field to AldanoBaseCodeBean.
 */
public class AldanoLoginBean extends AldanoBaseCodeBean {

    /**
     * Null until set. Under the JavaBeans capitalization rule getDATA/setDATA keep the property
     * name DATA as is, since its first two letters are capitals.
     */
    private LoginData DATA;

    public LoginData getDATA() {
        return DATA;
    }

    public void setDATA(LoginData DATA) {
        this.DATA = DATA;
    }

    /**
     * Inner, not static, so each instance holds a reference to its enclosing AldanoLoginBean, and
     * it does not implement Serializable; a parser must be able to create inner instances, and
     * passing it through serialization fails.
     */
    public class LoginData {
        /**
         * A separate field from UserInfo's login_token: setting one does not update the other, so
         * code that stores or sends the token has to be consistent about which one it reads.
         */
        private String login_token;
        /**
         * Kept as text, so the values that mean success or failure are decided by the code that
         * reads it; null when absent.
         */
        private String status;
        /**
         * Null when absent, so getDATA().getUser_info() needs a null check at each step.
         */
        private UserInfo user_info;
        private String user_destory_msg;//注销中账号 无法登陆

        /**
         * An int, so an absent value reads 0 and looks the same as an explicit 0.
         */
        private int is_first_time;//0-不是第一次登陆，1-是第一次登陆

        public int getIs_first_time() {
            return is_first_time;
        }

        public void setIs_first_time(int is_first_time) {
            this.is_first_time = is_first_time;
        }

        public String getLogin_token() {
            return login_token;
        }

        public void setLogin_token(String login_token) {
            this.login_token = login_token;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public UserInfo getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfo user_info) {
            this.user_info = user_info;
        }

        public String getUser_destory_msg() {
            return user_destory_msg;
        }

        public void setUser_destory_msg(String user_destory_msg) {
            this.user_destory_msg = user_destory_msg;
        }
    }

    /**
     * Static and Serializable, so it can be detached from the login data and kept on its own.
     * Serializing it also writes loyalty, rating_rez and third_bind_data, and each of those types
     * declares Serializable. The list inside third_bind_data must also be of a serializable list
     * type. No serialVersionUID is declared, so adding or removing a field changes the computed
     * one, and earlier stored copies then fail to read back with InvalidClassException.
     */
    public static class UserInfo implements Serializable {
        /**
         * If user registered by facebook, this field gets the token for facebook
         */
        private String fb_authtoken;

        /**
         * The facebook ID
         */
        private String fb_id;
        /**
         * The facebook locale
         */
        private String fb_locale;

        /**
         * The facebook location
         */
        private String fb_location;

        /**
         * The photo name from facebook
         */
        private String fb_pic;

        /**
         * The facebook timezone
         */
        private String fb_timezone;

        /**
         * The facebook username
         */
        private String fb_username;

        /**
         * Nearly every flag and count below is text, for example is_new, is_activated and points.
         * Any numeric or yes/no reading must parse it and cope with null.
         */
        private String feed_display;
        private String flist_utime;
        private String gender;
        private String have_rating;
        private String id;
        private String is_activated;
        /**
         * Like is_activated and is_new, a text flag; no accessor here turns it into a boolean.
         */
        private String is_bind_mobile;
        private String is_new;
        private String login_token;
        /**
         * Null when absent, so getLoyalty().getPoints() needs a null check on the loyalty object
         * first.
         */
        private LoyaltyBean loyalty;
        private String mc_subscribe;
        private String notifications_num;
        private String phone_ccode;
        /**
         * points here and LoyaltyBean.points are two separate values, and nothing in these classes
         * keeps them equal.
         */
        private String points;
        private String points_level;
        private String points_tmp;
        /**
         * Only a getter is declared for this field.
         */
        private String vouchers_numbers;
        private String profile_pic;
        /**
         * Holds a single RatingBean rather than a list, and is null when absent.
         */
        private RatingBean rating_rez;
        private String recommend_cuisine;
        private String redeem_phone; // 是否有REDEEM PHONE跳转
        private String register_type;
        private String upcoming_reservations_num;
        private String year_reservations_num;

        /**
         * These fields start with a capital letter while their accessors use the usual form. So
         * getEmail names the JavaBeans property email, but the field itself is Email. A tool that
         * maps by field name and one that maps by accessor therefore see different names for the
         * same value.
         */
        private String Title;
        private String Surname;
        private String Forename;
        /**
         * birthday and birth, declared further down, are two separate fields with their own
         * accessors; nothing here copies one into the other.
         */
        private String birthday;
        private String Telephone;
        private String Email;
        private String Mobile;
        private String country_code;
        private String about_me;
        private String activated_code;
        /**
         * createTime and updateTime use camelCase while most neighbours use underscores, which
         * matters to any tool that matches keys to field names.
         */
        private String createTime;

        private String unionid; // 微信unionid
        /**
         * 第三授权标记字段
         */
        private ThirdBindData third_bind_data;
        public String getAbout_me() {
            return about_me;
        }

        public void setAbout_me(String about_me) {
            this.about_me = about_me;
        }

        public String getActivated_code() {
            return activated_code;
        }

        public void setActivated_code(String activated_code) {
            this.activated_code = activated_code;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String email) {
            // No "this." is needed because the parameter email differs in case from the field
            // Email, so the plain name Email refers to the field. Renaming the parameter to Email
            // would make this line assign the parameter to itself and leave the field unchanged.
            Email = email;
        }

        public String getForename() {
            return Forename;
        }

        public void setForename(String forename) {
            // Same case-difference pattern as setEmail: Forename is the field and forename the
            // parameter.
            Forename = forename;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String mobile) {
            Mobile = mobile;
        }

        public String getSurname() {
            return Surname;
        }

        public void setSurname(String surname) {
            Surname = surname;
        }

        public String getTelephone() {
            return Telephone;
        }

        public void setTelephone(String telephone) {
            Telephone = telephone;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        /**
         * Fields may be declared anywhere in a class body, so dollars and favorite_num are
         * ordinary instance fields like those at the top and start as null.
         */
        private String dollars;
        private String favorite_num;

        public String getDollars() {
            return dollars;
        }

        public void setDollars(String dollars) {
            this.dollars = dollars;
        }

        public String getFavorite_num() {
            return favorite_num;
        }

        public void setFavorite_num(String favorite_num) {
            this.favorite_num = favorite_num;
        }

        public String getFb_authtoken() {
            return fb_authtoken;
        }

        public void setFb_authtoken(String fb_authtoken) {
            this.fb_authtoken = fb_authtoken;
        }

        public String getFb_id() {
            return fb_id;
        }

        public void setFb_id(String fb_id) {
            this.fb_id = fb_id;
        }

        public String getFb_locale() {
            return fb_locale;
        }

        public void setFb_locale(String fb_locale) {
            this.fb_locale = fb_locale;
        }

        public String getFb_location() {
            return fb_location;
        }

        public void setFb_location(String fb_location) {
            this.fb_location = fb_location;
        }

        public String getFb_pic() {
            return fb_pic;
        }

        public void setFb_pic(String fb_pic) {
            this.fb_pic = fb_pic;
        }

        public String getFb_timezone() {
            return fb_timezone;
        }

        public void setFb_timezone(String fb_timezone) {
            this.fb_timezone = fb_timezone;
        }

        public String getFb_username() {
            return fb_username;
        }

        public void setFb_username(String fb_username) {
            this.fb_username = fb_username;
        }

        public String getFeed_display() {
            return feed_display;
        }

        public void setFeed_display(String feed_display) {
            this.feed_display = feed_display;
        }

        public String getFlist_utime() {
            return flist_utime;
        }

        public void setFlist_utime(String flist_utime) {
            this.flist_utime = flist_utime;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getHave_rating() {
            return have_rating;
        }

        public void setHave_rating(String have_rating) {
            this.have_rating = have_rating;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIs_activated() {
            return is_activated;
        }

        public void setIs_activated(String is_activated) {
            this.is_activated = is_activated;
        }

        public String getIs_bind_mobile() {
            return is_bind_mobile;
        }

        public void setIs_bind_mobile(String is_bind_mobile) {
            this.is_bind_mobile = is_bind_mobile;
        }

        public String getIs_new() {
            return is_new;
        }

        public void setIs_new(String is_new) {
            this.is_new = is_new;
        }

        public String getLogin_token() {
            return login_token;
        }

        public void setLogin_token(String login_token) {
            this.login_token = login_token;
        }

        /**
         * Returns the stored reference, so changes made through it alter this UserInfo's loyalty
         * data.
         */
        public LoyaltyBean getLoyalty() {
            return loyalty;
        }

        public void setLoyalty(LoyaltyBean loyalty) {
            this.loyalty = loyalty;
        }

        public String getMc_subscribe() {
            return mc_subscribe;
        }

        public void setMc_subscribe(String mc_subscribe) {
            this.mc_subscribe = mc_subscribe;
        }

        public String getNotifications_num() {
            return notifications_num;
        }

        public void setNotifications_num(String notifications_num) {
            this.notifications_num = notifications_num;
        }

        public String getPhone_ccode() {
            return phone_ccode;
        }

        public void setPhone_ccode(String phone_ccode) {
            this.phone_ccode = phone_ccode;
        }

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public String getPoints_level() {
            return points_level;
        }

        public void setPoints_level(String points_level) {
            this.points_level = points_level;
        }

        public String getPoints_tmp() {
            return points_tmp;
        }

        public void setPoints_tmp(String points_tmp) {
            this.points_tmp = points_tmp;
        }

        public String getVouchers_numbers() {
            return vouchers_numbers;
        }

        public String getProfile_pic() {
            return profile_pic;
        }

        public void setProfile_pic(String profile_pic) {
            this.profile_pic = profile_pic;
        }

        public RatingBean getRating_rez() {
            return rating_rez;
        }

        public void setRating_rez(RatingBean rating_rez) {
            this.rating_rez = rating_rez;
        }

        public String getRecommend_cuisine() {
            return recommend_cuisine;
        }

        public void setRecommend_cuisine(String recommend_cuisine) {
            this.recommend_cuisine = recommend_cuisine;
        }

        public String getRedeem_phone() {
            return redeem_phone;
        }

        public void setRedeem_phone(String redeem_phone) {
            this.redeem_phone = redeem_phone;
        }

        public String getRegister_type() {
            return register_type;
        }

        public void setRegister_type(String register_type) {
            this.register_type = register_type;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getBind_wechat() {
            return bind_wechat;
        }

        public void setBind_wechat(String bind_wechat) {
            this.bind_wechat = bind_wechat;
        }

        public String getUpcoming_reservations_num() {
            return upcoming_reservations_num;
        }

        public void setUpcoming_reservations_num(String upcoming_reservations_num) {
            this.upcoming_reservations_num = upcoming_reservations_num;
        }

        public String getYear_reservations_num() {
            return year_reservations_num;
        }

        public void setYear_reservations_num(String year_reservations_num) {
            this.year_reservations_num = year_reservations_num;
        }

        /**
         * Declared after their accessors above; Java resolves field names across the whole class
         * body, so the position has no effect.
         */
        private String birth;
        private String bind_wechat;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        private String password;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Declared after its accessors, like birth and bind_wechat, and null until set.
         */
        private String username;

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        private String updateTime; // 更新时间

        public String getUnionid() {
            return unionid;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }
        /**
         * Returns the stored reference. Changing its list changes what this UserInfo holds, and
         * the result is null when never set.
         */
        public ThirdBindData getThird_bind_data() {
            return third_bind_data;
        }

        public void setThird_bind_data(ThirdBindData third_bind_data) {
            this.third_bind_data = third_bind_data;
        }
    }

    /**
     * All fields except expire_info are text. A progress figure such as 300 of 500 giving 60
     * percent needs tier_up_nums and tier_up_need_nums both parsed to numbers first, and dividing
     * by a parsed 0 must be avoided.
     */
    public static class LoyaltyBean implements Serializable {
        private String level_color;
        private String tier_up_title;
        private String tier_up_nums;
        private String tier_up_need_nums;
        private String points;
        private String level_logo;
        private String level_title;
        /**
         * Null when absent, so getExpire_info() must be checked before reading its primitive
         * fields.
         */
        private ExpireInfoBean expire_info;

        public String getLevel_color() {
            return level_color;
        }

        public void setLevel_color(String level_color) {
            this.level_color = level_color;
        }

        public String getTier_up_title() {
            return tier_up_title;
        }

        public void setTier_up_title(String tier_up_title) {
            this.tier_up_title = tier_up_title;
        }

        public String getTier_up_nums() {
            return tier_up_nums;
        }

        public void setTier_up_nums(String tier_up_nums) {
            this.tier_up_nums = tier_up_nums;
        }

        public String getTier_up_need_nums() {
            return tier_up_need_nums;
        }

        public void setTier_up_need_nums(String tier_up_need_nums) {
            this.tier_up_need_nums = tier_up_need_nums;
        }

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public String getLevel_logo() {
            return level_logo;
        }

        public void setLevel_logo(String level_logo) {
            this.level_logo = level_logo;
        }

        public String getLevel_title() {
            return level_title;
        }

        public void setLevel_title(String level_title) {
            this.level_title = level_title;
        }

        public ExpireInfoBean getExpire_info() {
            return expire_info;
        }

        public void setExpire_info(ExpireInfoBean expire_info) {
            this.expire_info = expire_info;
        }
    }

    /**
     * Unlike most fields in this file these are primitives, so an absent value reads 0. A caller
     * cannot tell "no expiry" from an expiry recorded as 0. to_expire_points is an int and cannot
     * hold values above 2147483647.
     */
    public static class ExpireInfoBean implements Serializable {

        private long expire_date;
        private int to_expire_points;

        public long getExpire_date() {
            return expire_date;
        }

        public void setExpire_date(long expire_date) {
            this.expire_date = expire_date;
        }

        public int getTo_expire_points() {
            return to_expire_points;
        }

        public void setTo_expire_points(int to_expire_points) {
            this.to_expire_points = to_expire_points;
        }
    }

    /**
     * have_rating repeats a name from UserInfo but is its own field. RestaurantName starts with a
     * capital, so its accessors give the JavaBeans property restaurantName while the field keeps
     * the capital.
     */
    public static class RatingBean implements Serializable {

        /**
         * Text like its UserInfo namesake; the values that mean rated are decided by the reading
         * code.
         */
        private String have_rating;
        private String reservation_id;
        private String rez_time;
        private String ruid;
        /**
         * A count kept as text, so "2" must be parsed to get 2.
         */
        private String user_num;
        private String RestaurantName;

        public String getHave_rating() {
            return have_rating;
        }

        public void setHave_rating(String have_rating) {
            this.have_rating = have_rating;
        }

        public String getReservation_id() {
            return reservation_id;
        }

        public void setReservation_id(String reservation_id) {
            this.reservation_id = reservation_id;
        }

        public String getRez_time() {
            return rez_time;
        }

        public void setRez_time(String rez_time) {
            this.rez_time = rez_time;
        }

        public String getRuid() {
            return ruid;
        }

        public void setRuid(String ruid) {
            this.ruid = ruid;
        }

        public String getUser_num() {
            return user_num;
        }

        public void setUser_num(String user_num) {
            this.user_num = user_num;
        }

        public String getRestaurantName() {
            return RestaurantName;
        }

        public void setRestaurantName(String restaurantName) {
            // Works without "this." because the parameter restaurantName differs in case from the
            // field RestaurantName.
            RestaurantName = restaurantName;
        }
    }
    /**
     * A titled list of ListResult entries; both fields are null until set.
     */
    public static class ThirdBindData implements Serializable {

        /**
         * Kept by reference and null, not empty, when never set, so loops over getList() need a
         * null check.
         */
        private List<ListResult> list;
        private String title;

        public List<ListResult> getList() {
            return list;
        }

        public void setList(List<ListResult> list) {
            this.list = list;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * One binding entry: display strings, ids, a link and a three-state bind flag.
         */
        public static class ListResult implements Serializable {

            private String add_icon;
            private String id;
            private String image;
            /**
             * A boxed Boolean, so it can be null as well as true or false. Code such as if
             * (item.getIs_bind()) throws NullPointerException when it is null, whereas
             * Boolean.TRUE.equals(item.getIs_bind()) treats null as false.
             */
            private Boolean is_bind;
            private String link;
            private String member_id;
            private String member_value;
            private String sub_title;
            private String title;
            /**
             * Kept as text, so any branching on entry kind compares strings and must handle null.
             */
            private String type;

            public String getAdd_icon() {
                return add_icon;
            }

            public void setAdd_icon(String add_icon) {
                this.add_icon = add_icon;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public Boolean getIs_bind() {
                return is_bind;
            }

            public void setIs_bind(Boolean is_bind) {
                this.is_bind = is_bind;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getMember_id() {
                return member_id;
            }

            public void setMember_id(String member_id) {
                this.member_id = member_id;
            }

            public String getMember_value() {
                return member_value;
            }

            public void setMember_value(String member_value) {
                this.member_value = member_value;
            }

            public String getSub_title() {
                return sub_title;
            }

            public void setSub_title(String sub_title) {
                this.sub_title = sub_title;
            }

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
        }
    }
}
