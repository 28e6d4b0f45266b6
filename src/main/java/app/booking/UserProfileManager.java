/*
 * Caches one instance that holds the application context and converts login and user-info
 * responses into UserCache values. Static helpers turn language titles, honorifics and gender into
 * the codes the API uses and back. saveLoginData and saveUserInfo both go through cacheUserInfo,
 * which writes into the UserCache singleton; saveLoginToSession instead writes a smaller set of
 * fields into a cache it is given. Instance methods that need resources use the stored context, so
 * getInstance must be called with a context, or after the base application instance exists, before
 * they are used.
 */
package app.booking;

import android.content.Context;
import android.text.TextUtils;

import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.aldano.component.basiclib.bean.AldanoUserInfoBean;
import com.aldano.component.network.AldanoHTTPRequestListener;

import java.util.HashMap;
import java.util.Map;

import app.cache.UserCache;
import app.network.ApiRequestHelper;
import app.network.RequestParams;

import app.util.AppUtils;
import app.util.NumberUtils;

public class UserProfileManager {

    /**
     * Set once by getInstance and then shared.
     */
    public static UserProfileManager instance;
    public Context context;

    public UserProfileManager(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore their argument and return the first instance; a null context falls back
     * to the base application instance.
     */
    public static UserProfileManager getInstance(Context context) {
        if (instance == null) {
            if (context == null) context = AldanoBaseApplication.instance;
            instance = new UserProfileManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the matching title's index modulo 6 as a string, matching without regard to case, so
     * a match at index 7 gives "1"; no match or any exception gives "".
     */
    public static String getLanguageCode(Context context, String languageTitle) {
        try {
            String[] languages = context.getResources().getStringArray(R.array.all_language_title);
            for (int i = 0; i < languages.length; i++) {
                if (languages[i].equalsIgnoreCase(languageTitle)) {
                    return NumberUtils.valueToString(i % 6);
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * 将 userTitle 转换为对应的称谓字符串
     *
     * @param userTitle 从接口获取的字段
     * @return 转换成前端需要展示的字符串
     */
    public static String getRegisterTitle(Context context, String userTitle) {
        // Non-numeric input is returned as it is, so titles that are already text pass through.
        try {
            if (!AppUtils.isNumeric(userTitle)) {
                return userTitle;
            }
            int memberTitle = NumberUtils.parseInt(userTitle);
            // Negative values are raised to 0 and select the first entry.
            if (memberTitle < 0) {
                memberTitle = 0;
            }
            String[] strings = context.getResources().getStringArray(R.array.register_title);
            // An index past the end of the array gives ""; an exception returns the input
            // unchanged.
            if (strings.length > memberTitle) {
                return strings[memberTitle];
            }
        } catch (Exception e) {
            return userTitle;
        }
        return "";

    }

    /**
     * Inverse of getTitleFromCode; unknown or null titles give "".
     */
    public static String getTitleCode(String titleContent) {
        Map<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("Mr.", "0");
        stringHashMap.put("Ms.", "1");
        stringHashMap.put("Mrs.", "2");
        stringHashMap.put("Mdm.", "3");
        stringHashMap.put("Dr.", "4");
        stringHashMap.put("Mx.", "5");
        String s = stringHashMap.get(titleContent);
        if (!TextUtils.isEmpty(s)) {
            return s;
        }
        return "";
    }

    /**
     * Maps "0" to "5" back to the honorific; any other code gives "".
     */
    public static String getTitleFromCode(String code) {
        Map<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("0", "Mr.");
        stringHashMap.put("1", "Ms.");
        stringHashMap.put("2", "Mrs.");
        stringHashMap.put("3", "Mdm.");
        stringHashMap.put("4", "Dr.");
        stringHashMap.put("5", "Mx.");
        String s = stringHashMap.get(code);
        if (!TextUtils.isEmpty(s)) {
            return s;
        }
        return "";
    }

    /**
     * "Mr." and "Dr." give "1" and "Mx." gives "4"; every other value, including null, gives "2".
     */
    public static String getGenderCode(String code) {
        if ("Mr.".equals(code) || "Dr.".equals(code)) {
            return "1";
        } else if ("Mx.".equals(code)) {
            return "4";
        } else {
            return "2";
        }
    }

    /**
     * 保存登录的基础数据到缓存
     */
    public void saveLoginData(AldanoLoginBean loginBean) {
        if (loginBean == null || loginBean.getDATA() == null) return;

        AldanoLoginBean.LoginData data = loginBean.getDATA();
        // A null DATA returns early above, as in saveLoginToSession.
        AldanoLoginBean.UserInfo userInfo = data.getUser_info();

        // A missing user_info is replaced by an empty bean so the token still reaches the cache;
        // cacheUserInfo then writes that bean's other fields as they are.
        if (userInfo == null) {
            userInfo = new AldanoLoginBean.UserInfo();
        }

        // 设置token到userInfo中以便统一处理
        userInfo.setLogin_token(data.getLogin_token());

        // 缓存用户信息
        cacheUserInfo(userInfo);
    }

    /**
     * 保存登陆的接口返回信息到缓存中去
     *
     * @param loginBean 数据
     * @param cache     用户缓存
     */
    public void saveLoginToSession(AldanoLoginBean loginBean, UserCache cache) {
        // Writes into the given cache rather than the singleton, and leaves out uid, points and
        // the other fields that cacheUserInfo sets.
        if (loginBean == null || loginBean.getDATA() == null) return;
        String loginToken = loginBean.getDATA().getLogin_token();
        // An empty token keeps the token already in the cache.
        if (!TextUtils.isEmpty(loginToken)) {
            cache.setLoginToken(loginToken);
        }
        if (loginBean.getDATA().getUser_info() != null) {
            AldanoLoginBean.UserInfo userInfo = loginBean.getDATA().getUser_info();
            UserCache userCache = cache;
            if (userCache != null) {
                userCache.setTitle(userInfo.getTitle());
                userCache.setForeName(userInfo.getForename());
                userCache.setSurName(userInfo.getSurname());
                userCache.setMobile(userInfo.getMobile());
                userCache.setEmail(userInfo.getEmail());
                userCache.setUserName(userInfo.getUsername());
                userCache.setPhoneCode(userInfo.getPhone_ccode());
                userCache.setCustomAreaCode(userInfo.getPhone_ccode());
                userCache.setUserAboutMe(userInfo.getAbout_me());
                userCache.setUserBirthday(formatBirthday(userInfo.getBirthday()));
            }
        }

    }

    /**
     * 保存用户信息到缓存
     *
     * @param resultBean 接口返回的用户信息
     */
    public void saveUserInfo(AldanoUserInfoBean resultBean) {
        // Unlike the login path, no token is added here; cacheUserInfo changes the cached token
        // only when the info carries a non-empty one.
        if (resultBean != null && resultBean.getDATA() != null) {
            cacheUserInfo(resultBean.getDATA().getInfo());
        }
    }

    /**
     * 验证注册数据
     *
     * @param email    邮箱
     * @param password 密码
     * @return 错误提示，无错误时为 null
     */
    public String validateRegistration(String email, String password) {
        // Null means valid, and also comes back when there is no context to load messages from.
        String errorMessage = null;
        if (context != null) {
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                errorMessage = context.getResources().getString(R.string.login_enter_all_details);
            } else if (password.length() < 6) {
                errorMessage = context.getResources().getString(R.string.login_password_verify_error);
            }
        }
        return errorMessage;
    }

    /**
     * 处理生日格式
     *
     * @param date 日期
     * @return 字符串
     */
    public final String formatBirthday(String date) {
        if (!TextUtils.isEmpty(date) && !"0000-00-00".equalsIgnoreCase(date)) {
            // Each dash-separated part that starts with "0" loses all of its zeros, so "05"
            // becomes "5" while "12" stays; the parts are joined again with "-".
            String[] dateList = date.split("-");
            StringBuilder sb = new StringBuilder();
            for (String s : dateList) {
                if (s.startsWith("0")) {
                    s = s.replace("0", "");
                }
                sb.append(s).append("-");
            }
            if (sb.length() != 0) {
                return sb.substring(0, sb.length() - 1);
            }
        }
        return "";
    }


    /**
     * 缓存用户信息到本地
     */
    public final void cacheUserInfo(AldanoLoginBean.UserInfo userInfo) {
        UserCache userCache = UserCache.getInstance();
        if (userInfo != null) {
            String loginToken = userInfo.getLogin_token();
            // An empty token keeps the one already cached, so a user-info refresh does not log the
            // user out.
            if (!TextUtils.isEmpty(loginToken)) {
                userCache.setLoginToken(loginToken);
            }
            userCache.setUid(userInfo.getId());
            userCache.setTitle(userInfo.getTitle());
            userCache.setForeName(userInfo.getForename());
            userCache.setSurName(userInfo.getSurname());
            userCache.setMobile(userInfo.getMobile());
            userCache.setPhoneCode(userInfo.getPhone_ccode());
            userCache.setEmail(userInfo.getEmail());
            userCache.setUserName(userInfo.getUsername());
            userCache.setFeedDisplay(userInfo.getFeed_display());
            userCache.setCustomAreaCode(userInfo.getPhone_ccode());
            userCache.setPoints(userInfo.getPoints());
            userCache.setFacebookId(userInfo.getFb_id());
            userCache.setYearReservationsNum(userInfo.getYear_reservations_num());
            userCache.setGender(userInfo.getGender());

            // 防止出现 "" 字符串，认定为有数据
            String notificationNum = userInfo.getNotifications_num();
            // An empty count is stored as null so that it does not read as data.
            if (!TextUtils.isEmpty(notificationNum)) {
                userCache.setNotificationsNum(notificationNum);
            } else {
                userCache.setNotificationsNum(null);
            }

            userCache.setUpcomingReservationsNum(userInfo.getUpcoming_reservations_num());
            userCache.setUserPicUrl(userInfo.getProfile_pic());
            userCache.setUserBirthday(formatBirthday(userInfo.getBirthday()));
            userCache.setUserAboutMe(userInfo.getAbout_me());

            AldanoLoginBean.LoyaltyBean loyalty = userInfo.getLoyalty();
            if (loyalty != null) {
                // The tier is only replaced by a non-empty title; otherwise the cached tier stays.
                if (!TextUtils.isEmpty(loyalty.getLevel_title())) {
                    userCache.setLoyaltyTier(loyalty.getLevel_title());
                }
            }
            userCache.setCreateTime(userInfo.getCreateTime());
            userCache.setBindWechat(userInfo.getBind_wechat());

            userCache.setUserPointsLevel(userInfo.getPoints_level());
            userCache.setCreateCountryCode(userInfo.getCountry_code());
            userCache.setIsActivated(userInfo.getIs_activated());
            userCache.setActivatedCode(userInfo.getActivated_code());
            userCache.setIsNew(userInfo.getIs_new());
        }
    }

    /**
     * 拼接称谓和姓名
     */
    public String buildFullName(String title, String titleContent, String foreName, String surName) {
        StringBuilder name = new StringBuilder();
        // 处理title部分
        if (TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(titleContent)) {
                String titleCode = getTitleCode(titleContent);
                String titleDisplay = !TextUtils.isEmpty(titleCode) ?
                        getRegisterTitle(context, titleCode) :
                        titleContent;
                name.append(titleDisplay).append(" ");
            }
        } else {
            name.append(getRegisterTitle(context, title)).append(" ");
        }
        // 添加forename和surname
        if (!TextUtils.isEmpty(foreName)) {
            // Each part is followed by a space, so the result can end with a space when the
            // surname is empty; for example, titleContent "Ms." with forename "Ann" gives the
            // localized title, "Ann" and a trailing space.
            name.append(foreName).append(" ");
        }
        if (!TextUtils.isEmpty(surName)) {
            name.append(surName);
        }
        return name.toString();
    }

    public void updateUserProfile(String title, String foreName, String surName,
                                  String mobile, String countryCode, String birthDay,
                                  String aboutMe, UserCache userCache, AldanoHTTPRequestListener listener) {
        // Only non-empty values are added, so a field left empty is not sent and the server keeps
        // its value.
        HashMap<String, String> m = RequestParams.getCommonParams(context);
        if (!TextUtils.isEmpty(title)) {
            m.put("title", title);
            // Gender is derived from the title, so "Dr." also sends gender "1".
            m.put("gender", getGenderCode(title));
        }
        if (!TextUtils.isEmpty(foreName)) {
            m.put("forename", foreName);
        }
        if (!TextUtils.isEmpty(surName)) {
            m.put("surname", surName);
        }
        if (!TextUtils.isEmpty(mobile)) {
            // The mobile number is sent under two keys.
            m.put("mobile", mobile);
            m.put("telephone", mobile);
        }
        if (!TextUtils.isEmpty(userCache.getLoginToken())) {
            m.put("login_token", userCache.getLoginToken());
        }
        if (!TextUtils.isEmpty(birthDay)) {
            m.put("birthday", birthDay);
        }
        if (!TextUtils.isEmpty(aboutMe)) {
            m.put("about_me", aboutMe);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            m.put("phone_ccode", countryCode);
        }
        // 使用请求体发送请求更新
        ApiRequestHelper.getInstance().postRequest(null, "api_User_Edit",
                m,
                listener);
    }
}
