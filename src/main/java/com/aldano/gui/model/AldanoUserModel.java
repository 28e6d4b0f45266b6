/*
 * Keeps the user-account logic behind the login and profile screens. It validates login input,
 * converts user titles between display text and index strings, copies user data from server beans
 * into AldanoUserLoginCache, and posts profile and password edits. The request methods start from
 * HttpParameterGenerator.getNecessaryParams, add their own fields and post through
 * AldanoHTTPRequestHelper, leaving the outcome to the caller's AldanoHTTPRequestListener. One
 * instance is shared through getInstance and holds an application context used for resources,
 * caches and requests.
 */
package com.aldano.gui.model;

import android.content.Context;
import android.text.TextUtils;

import com.aldano.gui.AldanoApplication;
import com.aldano.gui.R;
import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.aldano.component.basiclib.bean.AldanoUserInfoBean;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;

import java.util.HashMap;
import java.util.Map;

public class AldanoUserModel {
    /**
     * Created lazily by the first getInstance call; later calls return this same object and ignore
     * their context argument.
     */
    private static AldanoUserModel instance;
    private Context context;

    private AldanoUserModel(Context appContext) {
        this.context = appContext;
    }

    public static AldanoUserModel getInstance(Context context) {
        if (instance == null) {
            // A null argument falls back to AldanoApplication.mApplication. Taking
            // getApplicationContext keeps the long-lived singleton from holding on to an activity.
            Context appContext = context == null ? AldanoApplication.mApplication : context;
            instance = new AldanoUserModel(appContext.getApplicationContext());
        }
        return instance;
    }

    /**
     * 检验登录参数
     *
     * @param email
     * @param password
     * @return
     */
    public String checkParameters(String email, String password) {
        // Returns null when the input passes, otherwise the localized message to show. Empty email
        // or password is checked first, then a password under 6 characters, so "abc12" (5
        // characters) fails and "abc123" passes. The email format is not checked here, and without
        // a context every input returns null.
        String msg = null;
        if (context != null) {
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                msg = context.getResources().getString(R.string.login_enter_all_details);
            } else if (password.length() < 6) {
                msg = context.getResources().getString(R.string.login_error_password);
            }
        }
        return msg;
    }

    /**
     * 获取Title的indexName
     * 适配于注册的请求参数
     * 由于后台接口不支持多语言的请求
     *
     * @param title
     */
    public static String getUserTitleIndex(String title) {
        // Exact, case-sensitive lookup of an English title: "Mrs." gives "2", while a null or
        // unknown title, or "mrs.", gives an empty string. The map is rebuilt on every call.
        Map<String, String> map = new HashMap<>();
        map.put("Mr.", "0");
        map.put("Ms.", "1");
        map.put("Mrs.", "2");
        map.put("Mdm.", "3");
        map.put("Dr.", "4");
        String indexName = map.get(title);
        if (!TextUtils.isEmpty(indexName)) {
            return indexName;
        }
        return "";
    }

    /**
     * 获取英文Title index对应的title名字
     *
     * @param index
     * @return
     */
    public static String getIndexForEnglishTitle(String index) {
        // Inverse of getUserTitleIndex: "4" gives "Dr.", and anything other than "0" to "4",
        // including null, gives an empty string.
        Map<String, String> map = new HashMap<>();
        map.put("0", "Mr.");
        map.put("1", "Ms.");
        map.put("2", "Mrs.");
        map.put("3", "Mdm.");
        map.put("4", "Dr.");
        String indexName = map.get(index);
        if (!TextUtils.isEmpty(indexName)) {
            return indexName;
        }
        return "";
    }

    /**
     * Looks up the localized title at the given position in R.array.register_title. Negative
     * numbers become 0, so "-3" gives the first title, and a number past the end of the array
     * gives "". When parsing or resource access throws, the input is returned unchanged, so "abc"
     * gives "abc" and null gives null.
     */
    public static String getUserTitle(Context mContext,String index) {
       try {
           Integer intIndex = Integer.valueOf(index);
           if(intIndex < 0){
               intIndex = 0;
           }
           String[]  resultArray = mContext.getResources().getStringArray(R.array.register_title);
           if(resultArray.length > intIndex){
               return resultArray[intIndex];
           }else{
               return "";
           }
       }catch (Exception e){
           return index;
       }
    }

    /**
     * Reverse of getUserTitle: finds the first case-insensitive match of the text in
     * R.array.register_title and returns its position as a string. For example, it returns "1"
     * when the text matches the second entry. No match, a null text or any exception gives "".
     */
    public static String getMultilingualUserTitleIndex(Context mContext,String index) {
       try {
           String[]  resultArray = mContext.getResources().getStringArray(R.array.register_title);
           for(int i = 0;i< resultArray.length;i++){
               if(resultArray[i].equalsIgnoreCase(index)){
                   return i+"";
               }
           }
       }catch (Exception e){
           return "";
       }
        return "";
    }

    /**
     * 缓存用户登录信息
     *
     * @param bean
     */
    public void cacheLoginInfo(AldanoLoginBean bean) {
        // Copies a login response into the shared cache, the token first and then the user fields.
        // Empty values are skipped, so earlier cached values survive. The exceptions are
        // activation status, activation code and is_new, which are written as received even when
        // null or empty. The cache is obtained with a null context here.
        if (bean == null || bean.getDATA() == null) {
            return;
        }

        AldanoUserLoginCache loginCache = AldanoUserLoginCache.getInstance(null);
        // A null bean or DATA object is ignored by the check above.
        AldanoLoginBean.LoginData data = bean.getDATA();
        String token = data.getLogin_token();
        if (!TextUtils.isEmpty(token)) {
            loginCache.setLoginToken(token);
        }
        AldanoLoginBean.UserInfo userInfo = data.getUser_info();
        if (userInfo != null) {
            String uid = userInfo.getId();
            if (!TextUtils.isEmpty(uid)) {
                loginCache.setUID(uid);
            }
            String title = userInfo.getTitle();
            if (!TextUtils.isEmpty(title)) {
                loginCache.setTitle(title);
            }

            String foreName = userInfo.getForename();
            if (!TextUtils.isEmpty(foreName)) {
                loginCache.setForeName(foreName);
            }

            String surName = userInfo.getSurname();
            if (!TextUtils.isEmpty(surName)) {
                loginCache.setSurName(surName);
            }

            String mobile = userInfo.getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                loginCache.setMobile(mobile);
            }

            String email = userInfo.getEmail();
            if (!TextUtils.isEmpty(email)) {
                loginCache.setEmail(email);
            }

            String userName = userInfo.getUsername();
            if (!TextUtils.isEmpty(userName)) {
                loginCache.setUserName(userName);
            }

            String feedDisplay = userInfo.getFeed_display();
            if (!TextUtils.isEmpty(feedDisplay)) {
                loginCache.setFeedDisplay(feedDisplay);
            }

            String phoneCode = userInfo.getPhone_ccode();
            if (!TextUtils.isEmpty(phoneCode)) {
                loginCache.setCustomAreaCode(phoneCode);
            }
            String points = userInfo.getPoints();
            if (!TextUtils.isEmpty(points)) {
                loginCache.setPoints(points);
            }
            String fbId = userInfo.getFb_id();
           if(!TextUtils.isEmpty(fbId)){
               loginCache.setFacebookID(fbId);
           }
            String createTime = userInfo.getCreateTime();
            if(!TextUtils.isEmpty(createTime)){
                loginCache.setCreateTime(createTime);
            }
            String bindWechat = userInfo.getBind_wechat();
            if(!TextUtils.isEmpty(bindWechat)){
                loginCache.setBindWechat(bindWechat);
            }
            String countryCode = userInfo.getCountry_code();
            if(!TextUtils.isEmpty(countryCode)){
                loginCache.setUserCreateCountryCode(countryCode);
            }
            String isActivated = userInfo.getIs_activated();
            loginCache.setIsActivivated(isActivated);
            String activatedCode = userInfo.getActivated_code();
            loginCache.setActivatedCode(activatedCode);
            String is_new = userInfo.getIs_new();
            loginCache.setIsNew(is_new);
        }
    }

    /**
     * Copies a user-info response into the cache using the same skip-if-empty rule as
     * cacheLoginInfo, and also stores the counters, profile picture, birthday, about text and
     * loyalty tier. It never touches the login token. Activation status, activation code and
     * is_new are again written unconditionally.
     */
    public void cacheUserInfo(AldanoUserInfoBean bean){

        if(bean != null && bean.getDATA() != null){
            AldanoUserLoginCache loginCache = AldanoUserLoginCache.getInstance(context);
            AldanoLoginBean.UserInfo info = bean.getDATA().getInfo();
            if(info != null){
                String uid = info.getId();
                if (!TextUtils.isEmpty(uid)) {
                    loginCache.setUID(uid);
                }
                String title = info.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    loginCache.setTitle(title);
                }

                String foreName = info.getForename();
                if (!TextUtils.isEmpty(foreName)) {
                    loginCache.setForeName(foreName);
                }

                String surName = info.getSurname();
                if (!TextUtils.isEmpty(surName)) {
                    loginCache.setSurName(surName);
                }

                String mobile = info.getMobile();
                if (!TextUtils.isEmpty(mobile)) {
                    loginCache.setMobile(mobile);
                }

                String email = info.getEmail();
                if (!TextUtils.isEmpty(email)) {
                    loginCache.setEmail(email);
                }

                String userName = info.getUsername();
                if (!TextUtils.isEmpty(userName)) {
                    loginCache.setUserName(userName);
                }

                String feedDisplay = info.getFeed_display();
                if (!TextUtils.isEmpty(feedDisplay)) {
                    loginCache.setFeedDisplay(feedDisplay);
                }

                String phoneCode = info.getPhone_ccode();
                if (!TextUtils.isEmpty(phoneCode)) {
                    loginCache.setCustomAreaCode(phoneCode);
                }
                String points = info.getPoints();
                if (!TextUtils.isEmpty(points)) {
                    loginCache.setPoints(points);
                }
                String fbId = info.getFb_id();
                if(!TextUtils.isEmpty(fbId)){
                    loginCache.setFacebookID(fbId);
                }
                String yearReservationsNum = info.getYear_reservations_num();
                if(!TextUtils.isEmpty(yearReservationsNum)){
                    loginCache.setYearReservations(yearReservationsNum);
                }
                String notificationsNum = info.getNotifications_num();
                if(!TextUtils.isEmpty(notificationsNum)){
                    loginCache.setNotificationNum(notificationsNum);
                }

                String upcomingReservationsNum = info.getUpcoming_reservations_num();
                if(!TextUtils.isEmpty(upcomingReservationsNum)){
                    loginCache.setUpcomingReservationsNum(upcomingReservationsNum);
                }

                String vouchersNumbers = info.getVouchers_numbers();
                if(!TextUtils.isEmpty(vouchersNumbers)){
                    loginCache.setVoucherNums(vouchersNumbers);
                }

                String profilePicUrl = info.getProfile_pic();
                if(!TextUtils.isEmpty(profilePicUrl)){
                    loginCache.setUserPicUrl(profilePicUrl);
                }

                String birthday = info.getBirthday();
                if(!TextUtils.isEmpty(birthday)){
                    loginCache.setUserBirthday(birthday);
                }

                String aboutMe = info.getAbout_me();
                if(!TextUtils.isEmpty(aboutMe)){
                    loginCache.setUserAboutMe(aboutMe);
                }

                String isActivated = info.getIs_activated();
                loginCache.setIsActivivated(isActivated);


                String activatedCode = info.getActivated_code();
                loginCache.setActivatedCode(activatedCode);

                String is_new = info.getIs_new();
                loginCache.setIsNew(is_new);

                //设置Loyalty 等级信息
                AldanoLoginBean.LoyaltyBean loyalty = info.getLoyalty();
                // The tier is stored only when a loyalty object with a non-empty level title is
                // present; otherwise the previously cached tier stays.
                if(loyalty != null && !TextUtils.isEmpty(loyalty.getLevel_title())){
                    loginCache.setLoyaltyTier(loyalty.getLevel_title());
                }
            }
        }

    }

    /**
     * 发送编辑个人信息的请求
     *
     * @param title
     * @param firstName
     * @param lastName
     * @param mobile
     * @param phoneCode
     * @param birthday
     * @param aboutMe
     * @param loginCache
     * @param listener
     */
    public void requestEditProfile(String title, String firstName, String lastName, String mobile, String phoneCode,String birthday,String aboutMe, AldanoUserLoginCache loginCache, AldanoHTTPRequestListener listener) {
        // Empty arguments are left out, so the request carries only the fields given. The mobile
        // number is sent under both mobile and telephone. A non-empty token from loginCache
        // replaces any login_token the common parameters already hold. loginCache must not be
        // null, because its token is read unconditionally.
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(context);
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }

        if (!TextUtils.isEmpty(firstName)) {
            params.put("forename", firstName);
        }

        if (!TextUtils.isEmpty(lastName)) {
            params.put("surname", lastName);
        }

        if (!TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile);
            params.put("telephone", mobile);
        }
        if (!TextUtils.isEmpty(loginCache.getLoginToken())) {
            params.put("login_token", loginCache.getLoginToken());
        }
        if(!TextUtils.isEmpty(birthday)){
            params.put("birthday",birthday);
        }
        if(!TextUtils.isEmpty(aboutMe)){
            params.put("about_me",aboutMe);
        }
        if(!TextUtils.isEmpty(phoneCode)){
            params.put("phone_ccode",phoneCode);
        }
        AldanoHTTPRequestHelper.getInstance().post(context, "api_User_Edit", params, listener);
    }

    /**
     * 缓存用户信息
     *
     * @param bean
     * @param loginCache
     */
    public void cacheUserInfo(AldanoLoginBean bean, AldanoUserLoginCache loginCache) {
        // This overload writes nine profile fields straight from the bean with no empty check, so
        // null or empty values overwrite what is cached. It does not set the UID or the token.
        // bean and its DATA must be non-null, and a null loginCache makes it do nothing.
        if (bean.getDATA().getUser_info() != null) {
            if (loginCache != null) {
                AldanoLoginBean.UserInfo userInfo = bean.getDATA().getUser_info();
                loginCache.setTitle(userInfo.getTitle());
                loginCache.setForeName(userInfo.getForename());
                loginCache.setSurName(userInfo.getSurname());
                loginCache.setMobile(userInfo.getMobile());
                loginCache.setEmail(userInfo.getEmail());
                loginCache.setUserName(userInfo.getUsername());
                loginCache.setCustomAreaCode(userInfo.getPhone_ccode());
                loginCache.setUserAboutMe(userInfo.getAbout_me());
                loginCache.setUserBirthday(userInfo.getBirthday());
            }
        }

    }

    /**
     * 发送修改密码的请求
     *
     * @param loginCache
     * @param oldPassword
     * @param newPassword
     * @param repassword
     * @param listener
     */
    public void sendRequestEditPassword(AldanoUserLoginCache loginCache, String oldPassword, String newPassword, String repassword, AldanoHTTPRequestListener listener) {
        // Puts the three passwords and the token into the request exactly as given, with no
        // matching or length check, and posts to api_User_Edit_password. loginCache must not be
        // null.
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(context);
        params.put("oldpassword", oldPassword);
        params.put("newpassword", newPassword);
        params.put("repassword", repassword);
        params.put("login_token", loginCache.getLoginToken());
        AldanoHTTPRequestHelper.getInstance().post(context, "api_User_Edit_password", params, listener);
    }
}
