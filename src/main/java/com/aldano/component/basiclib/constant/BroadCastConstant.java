/*
 * Names broadcast actions, such as tab switches, favourite changes, payment and update results,
 * push token arrival and login state. Most values are the constant name lowercased, but not all:
 * PAY_SUCCESSFUL holds 'paysuccessfull' and VARIANT_LIST_REFRESH holds 'VariantListRefresh', so
 * senders and receivers should share the constant rather than retype the text. Five int codes,
 * 1143 to 1148 with 1146 absent, sit among the strings. As compile-time constants, all values are
 * inlined into the classes that read them, so changing one means rebuilding those classes.
 */
package com.aldano.component.basiclib.constant;

/**
 * Declares only constants; string actions and int codes share this namespace but never compare
 * equal to each other.
 */
public interface BroadCastConstant {

    /**
     * 地理位置选择发送
     */
    String SUB_FILTER_CHOOSE_RETURN = "sub_filter_choose_return";
    /**
     * 发送时间更改
     */
    String RETURN_SEARCH_TIME_ACTION = "return_search_time_action";
    /**
     * 频道变化通知
     */
    String SORT_DATA_UPDATE = "sort_data_update";
    /**
     * 首页到预订页更新Brief Data数据
     */
    String SORT_DATA_CHANGE = "sort_data_change";
    /**
     * 子选择事件完成，通知主页面进行更新
     */
    String SUB_FILTER_CHOOSE_CLOSE_RETURN = "sub_filter_choose_close_return";
    /**
     * 跳转首页
     */
    String SWITCH_TO_HOME = "switch_to_home";
    /**
     * 跳转预定
     */
    String SWITCH_TO_BOOK = "switch_to_book";
    /**
     * 跳转用户主页
     */
    String SWITCH_TO_PROFILE = "switch_to_profile";

    /**
     * 取消喜爱餐厅
     */
    String DISFAVOURITE_RESTAURANT = "disfavourite_restaurant";

    /**
     * 喜爱餐厅
     */
    String FAVOURITE_RESTAURANT = "favourite_restaurant";

    /**
     * Undocumented action whose value is the name lowercased, the rule most actions here follow.
     */
    String S3_DOWNLOAD_SUCCESS = "s3_download_success";

    /**
     * 支付完成状态
     */
    String GIFT_CARD_PAY_SUCCESSFUL = "gift_card_pay_successful";
    /**
     * Failure twin of GIFT_CARD_PAY_SUCCESSFUL; the Javadoc above covers only the success
     * constant.
     */
    String GIFT_CARD_PAY_FAIL = "gift_card_pay_fail";
    /**
     * 全局broadcast
     */
    String DATA_TIME_SCOPE_DATA = "data_time_scope_data";

    /**
     * bookingCalendar数据返回
     */
    String RETURN_BOOKING_CALENDAR_ACTION = "return_booking_calendar_action";

    /**
     * searchCalendar数据返回
     */
    String RETURN_SEARCH_CALENDAR_ACTION = "return_search_calendar_action";

    /**
     * partysize和 Time数据返回
     */
    String RETURN_PARTY_SIZE_TIME_PARAMS_ACTION = "return_party_size_time_params_action";

    /**
     * The value equals the name lowercased; this interface holds no notification state of its own.
     */
    String CLEAR_UNREAD_NOTIFICATION_STATUS = "clear_unread_notification_status";

    /**
     * 选择食物类型
     */
    String SELECTED_CUISINE = "selected_cuisine";
    /**
     * 添加bag
     */
    String ACTION_ADD_TO_BAG = "action_add_to_bag";

    /**
     * 删除获取的所有feed数据
     */
    String DELETE_SOCIAL_ALL_FEED = "delete_social_all_feed";

    String SOCIAL_UPDATE_DATASOURCE_ACTION = "social_update_datasource_action";

    /**
     * CLOSE_PARTY_SIZE_TIME_ACTION and CLOSE_PARTY_SIZE_DATE_TIME_PAGE_ACTION below are different
     * values, so a receiver registered for one is not reached by the other.
     */
    String CLOSE_PARTY_SIZE_TIME_ACTION = "close_party_size_time_action";

    String CLOSE_PARTY_SIZE_DATE_TIME_PAGE_ACTION = "close_party_size_date_time_page_action";

    // 客户端关闭apk更新详情页
    int UPDATE_DETAIL_CLOSED_BY_CLIENT = 1143;

    // 提供用户其他关闭更新详情页
    int UPDATE_DETAIL_CLOSED_BY_USER = 1144;

    // 从goole play返回应用程序
    int RETURN_FROM_GOOGLE_PLAY = 1145;

    // 拒绝所有model更新
    int REJECT_ALL_MODULE_UPDATES = 1147;

    // 接受更新
    int ACCEPT_UPDATE = 1148;

    // camera权限申请成功
    String CAMERA_PERMISSION_REQUEST_SUCCESS = "camera_permission_request_success";

    // sdcard权限申请成功
    String SDCARD_PERMISSION_REQUEST_SUCCESS = "sdcard_permission_request_success";


    // 修改profile成功
    String EDIT_PROFILE_SUCCESS = "edit_profile_success";
    // 创建预订
    String RESERVATION_CREATE = "reservation_create";
    // 微信授权成功后的code回调
    String WECHAT_AUTH_CODE = "wechat_auth_code";
    // 手机验证成功
    String OTP_VERIFY_SUCCESS = "otp_verify_success";

    /**
     * A label with spaces and parentheses rather than a snake_case action, so it must be matched
     * character for character.
     */
    String ASIA_PAY_PAY_DOLLAR = "AsiaPay (PayDollar)";
    // 推送消息到达
    String NOTIFICATION_RECEIVED = "notification_received";
    // 推送消息点击
    String NOTIFICATION_CLICKED = "notification_clicked";
    // 更新version刷新
    String UPDATE_VERSION_COMPLETE = "update_version_complete";

    /**
     * One of three distinct update-version values, with UPDATE_VERSION_COMPLETE and
     * UPDATE_VERSION_PROCESS.
     */
    String UPDATE_VERSION_FAILED = "update_version_failed";

    String UPDATE_VERSION_PROCESS = "update_version_process";

    // 登录成功
    String LOGIN_SUCCESS = "login_success";

    // 登出
    String LOGOUT = "logout";

    // 语言改变成功
    String LANGUAGE_CHANGED = "language_changed";

    // 触发选择的城市
    String TRIGGER_SELECTED_CITY = "trigger_selected_city";

    // 选择城市
    String SELECTED_CITY = "selected_city";

    // 华为推送获得到了token
    String HUAWEI_MESSAGE_NEW_TOKEN = "huawei_message_new_token";
    // firebase 获得到了token
    String FIREBASE_MESSAGE_NEW_TOKEN = "firebase_message_new_token";


    // xiaomi push register success
    String XIAOMI_PUSH_REGISTER_SUCCESS = "xiaomi_push_register_success";

    // 通知apk有版本更新
    String NOTIFY_UPDATE_ENTRY_API = "notify_update_entry_api";

    // 支付结束
    String PAY_SUCCESSFUL = "paysuccessfull";
    // 履约完成
    String FULFILL_SUCCESSFUL = "fulfillsuccessfull";

    // 通知variantlist刷新
    String VARIANT_LIST_REFRESH = "VariantListRefresh";

    /**
     * 小程序用户完成授权
     */
    String MINI_PROGRAM_USER_AUTHORIZED = "mini_program_user_authorized";

    // Order updated event からdiscoverに戻った時のrefesh
    String DISCOVER_ORDER_STATUS_CHANGED = "discover_order_status_changed";

    // ツールバー表示・非表示
    String NEW_HOME_SHOW_TOP_ICON = "new_home_show_top_icon";

    // ホームTop位置スクロール
    String NEW_HOME_PAGE_SCROLL_TOP = "new_home_page_scroll_top";

    /**
     * The base value 'mini_program_payment' is a prefix of the four values after it, so a
     * startsWith check would catch all five; telling them apart needs exact equals.
     */
    String MINI_PROGRAM_PAYMENT = "mini_program_payment";

    String MINI_PROGRAM_PAYMENT_SUCCESS = "mini_program_payment_success";

    String MINI_PROGRAM_PAYMENT_PENDING = "mini_program_payment_pending";

    String MINI_PROGRAM_PAYMENT_USER_CANCELED_PAYMENT = "mini_program_payment_user_canceled_payment";

    String MINI_PROGRAM_PAYMENT_MESSAGE = "mini_program_payment_message";


    // Google review表示時のbroadcast
    String GOOGLE_REVIEW_SHOW = "google_review_show";

    // 中国配信に関してのコンセント
    String CHINA_PRIVACY_POLICY_ALLOW = "china_privacy_policy_allow";

    // 削除 Birthday Campaign card
    String REMOVE_BIRTHDAY_CAMPAIGN = "remove_birthday_campaign";

    // branch Deeplink時 Third_party_parameters を指定し、遷移する
    String OPEN_THIRD_PLAT_FROM_BRANCH = "open_third_plat_from_branch";

    /**
     * GENERAL_ and SPECIFIC_PDT_DONE_BUTTON_CLICKED differ only in their first word, and each
     * value is its name lowercased.
     */
    String GENERAL_PDT_DONE_BUTTON_CLICKED = "general_pdt_done_button_clicked";

    String SPECIFIC_PDT_DONE_BUTTON_CLICKED = "specific_pdt_done_button_clicked";

}
