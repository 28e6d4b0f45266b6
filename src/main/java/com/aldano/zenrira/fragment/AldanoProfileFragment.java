/*
 * Builds the profile tab from cached user, city and configuration data, and sends each tap on the
 * screen to another page or action. onCreateView parses the cached user-info JSON into userInfo
 * first. initView then binds every view, picks the wishlist title, schedules the one-time tooltip
 * and calls refreshUserViews, which shows one of three header layouts: logged out, logged in
 * without loyalty, or logged in with loyalty. initData, onResume and onHiddenChanged start the
 * points-expiry, voucher-count and inbox-count requests, and their replies return through
 * onSuccess and onFailure, keyed by request type. Broadcast keys reach update(), which mostly
 * reruns initView to redraw from the refreshed caches.
 */
package com.aldano.zenrira.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.webkit.WebViewAssetLoader;

import resources.R;

import app.abtest.RemoteConfigManager;

import app.booking.AldanoCommonUtils;
import app.booking.UserProfileManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.aldano.zenrira.view.LinkedAccountsView;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.AldanoUserInfoBean;
import com.aldano.component.basiclib.bean.AldanoVoucherNumbersBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.view.SelectCuisineViewGroup;
import com.aldano.component.wigets.view.webview.AldanoWebView;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import com.aldano.component.wigets.view.webview.NoTouchEventWebview;
import com.aldano.framework.utils.Utils;
import com.moengage.inbox.core.MoEInboxHelper;
import com.moengage.inbox.core.listener.UnClickedCountListener;
import com.moengage.inbox.ui.listener.OnMessageClickListener;
import com.moengage.inbox.ui.view.InboxActivity;

import app.tooltip.TooltipPopupWindow;

import inboxdata.UnreadCountResult;

import router.Router;

import app.share.FlutterRouter;

import inboxaction.InboxAction;
import inboxaction.InboxCustomAction;

import inboxui.InboxUiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import inboxmessage.MessageClickData;

import org.jsoup.Jsoup;

import app.glide.ImageLoader;
import org.jetbrains.annotations.NotNull;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

import launcher.BookingLauncher;

import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.UserCache;

import app.util.AppUtils;
import app.util.DateFormatHelper;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import app.analytics2.AnalyticsTracker;

import app.json.JsonUtils;

/**
 * 描述:个人信息主页面
 */
public class AldanoProfileFragment extends BaseFragment
{
    public ImageView userPhotoView; //用户头像
    public ImageView userPicView; //用户头像
    public ImageView userLevelIconView;
    public TextView userNameView; //用户名字
    public TextView userLevelView; //用户级别
    public TextView userEmailView; //用户邮箱
    public TextView nameView; //用户名字
    public TextView userLevelNameView; //用户级别
    public TextView tierNoticeView; //用户距离升级还需Chope Dollars值
    public TextView userEmailLabelView; //用户邮箱
    public TextView rateAppView;
    public TextView yearReservationsNumView;   //年使用Chope预定的次数
    public TextView aldanoDollarsNumView; //累计使用chopeDollar
    public TextView myReservationsNumView; //查看预定数值
    public TextView selectedCityView; // 当前选择城市
    public TextView faqView;//faq
    public TextView feedbackView;//feedback
    public TextView referNewDinerView;
    public TextView expireDollarsView;
    public TextView expireNoticeView;
    public TextView notificationsNumView;
    public TextView myVouchersNumView;
    public TextView whatsHappensNumView;
    public TextView wishlistTextView;//我的收藏文案
    public TextView contactInfoTitleView;
    public TextView licenseTipTitleView;
    public TextView licenseTipContentView;

    public ProgressBar tierProgressBar;
    public LinearLayout logoutHeader;
    public RelativeLayout userInfoNewHeader;
    public LinearLayout userInfoHeader;
    public LinearLayout reservationsLayout;
    public LinearLayout myVoucherLayout;
    public CardView aldanoDollarsBalanceLayout;
    public NoTouchEventWebview contactInfoWebView;
    public LinkedAccountsView linkedAccountsView;
    /**
     * Parsed copy of the cached user-info JSON, filled by parseCachedUserInfo; refreshUserViews
     * reads the loyalty block from it and initData reads the linked-account data, and both
     * tolerate null at every level of the chain.
     */
    public AldanoUserInfoBean userInfo;
    public View reservationBottomLine;
    public View selectCityTopLine;
    public View faqGrayLine;
    public View feedbackGrayLine;
    public View referDividerView;
    public View rateAppGrayLine;
    /**
     * Last unclicked inbox count reported in onResume; it stays 0 until the first callback arrives
     * and is sent as the unread_count property when the inbox is opened.
     */
    public long unreadCount = 0L;
    /**
     * Tooltip currently anchored to the wishlist title, or null if none was ever shown; it is kept
     * so that onHiddenChanged and the delayed dismiss can close it.
     */
    public TooltipPopupWindow tooltip;

    @Override
    public int getLayoutId()
    {
        return R.layout.zenrira_fragment_profile;
    }

    // Dispatches clicks of the views bound in initView
    @Override
    public void onViewClicked(int viewId)
    {
        if (viewId == R.id.profile_login_button) {
            openLogin();
        } else if (viewId == R.id.profile_aldano_dollars_layout) {
            openTierPage();
        } else if (viewId == R.id.profile_notifications_layout) {
            openNotifications();
        } else if (viewId == R.id.profile_whats_happens_layout) {
            openInbox();
        } else if (viewId == R.id.profile_reservations_layout) {
            openReservations();
        } else if (viewId == R.id.profile_myvoucher_layout) {
            // Voucher and user-info taps are routed by an index string through
            // AldanoNotificationModel rather than by an explicit URI.
            AldanoNotificationModel.dispatchIndex(activity, "26");
        } else if (viewId == R.id.profile_settings_textview) {
            openSettings();
        } else if (viewId == R.id.profile_wishlist_layout) {
            openWishlist();
            trackCollectionsClick();
        } else if (viewId == R.id.profile_selectcity_layout) {
            openSelectCity();
        } else if (viewId == R.id.profile_refer_new_diner_textview) {
            openReferral();
        } else if (viewId == R.id.profile_faq_textview) {
            openFaq();
        } else if (viewId == R.id.profile_new_feedbck_textview) {
            openFeedback();
        } else if (viewId == R.id.profile_aldano_year_reservations_layout) {
            openReservations();
        } else if (viewId != R.id.profile_user_info_layout && viewId != R.id.fragment_profile_edit_user_info_icon) {
            if (viewId == R.id.profile_user_tier_layout) {
                openTierPage();
            } else if (viewId == R.id.profile_user_expire_layout) {
                // The balance list opens through FlutterRouter with a translucent floating dialog
                // theme passed in the bundle, so it shows over the profile instead of as a full
                // page.
                Bundle bundle = new Bundle();
                bundle.putInt("activity_theme_key", R.style.Translucent_Floating_Dialog_Theme);
                FlutterRouter.openPageWithBundle(getActivity(), "AldanoDollarsBalanceListPage", bundle, null);
            } else if (viewId == R.id.profile_rate_app_textview) {
                // The rating screen is chosen by the install channel: one exact channel string
                // gets its own store rating flow, and every other channel uses the default one.
                if (TextUtils.equals(AppUtils.getChannel(activity), "huawei")) {
                    AppUtils.openHuaweiRating();
                } else {
                    AppUtils.openAppRating();
                }
            }
        } else {
            // Both the user-info layout and its edit icon lead to the same destination.
            AldanoNotificationModel.dispatchIndex(activity, "16");
        }
    }

    @Override
    public void initData()
    {
        // The create event is dispatched before any request starts; the points-expiry request and
        // its reply later dispatch resume events on the same dispatcher.
        lifecycleDispatcher.dispatchCreate();
        // Linked accounts are bound only if onCreateView already parsed a user-info reply that
        // carries an info block; otherwise the linked-accounts view keeps its layout state.
        if (this.userInfo != null && this.userInfo.getDATA() != null && this.userInfo.getDATA().getInfo() != null)
        {
            this.bindThirdPartyData(this.userInfo.getDATA().getInfo().getThird_bind_data());
        }
        // Does nothing when logged out apart from dispatching resume events; when logged in, the
        // reply arrives in onSuccess or onFailure.
        requestPointsExpireList();
    }

    @Override
    public void initView()
    {
        // initView runs again on every login, logout, city change and user-info refresh through
        // update(), so it must stay repeatable: it re-finds views, rebinds clicks and posts a new
        // tooltip attempt each time.
        userNameView = rootView.findViewById(R.id.fragment_profile_user_name);
        userEmailView = rootView.findViewById(R.id.fragment_profile_user_email);
        userLevelView = rootView.findViewById(R.id.fragment_profile_user_level);
        userPhotoView = rootView.findViewById(R.id.fragment_profile_user_photo);
        aldanoDollarsBalanceLayout = rootView.findViewById(R.id.profile_aldano_dollars_balance_layout);
        userLevelIconView = rootView.findViewById(R.id.profile_user_level_icon);
        userLevelNameView = rootView.findViewById(R.id.profile_user_level_name);
        AppUtils.setTypeface(activity, userLevelNameView, AldanoConstant.FONT_HEADING);
        tierNoticeView = rootView.findViewById(R.id.profile_tire_notice);
        userInfoNewHeader = rootView.findViewById(R.id.profile_user_info_new_header);
        expireDollarsView = rootView.findViewById(R.id.profile_expire_dollars);
        expireNoticeView = rootView.findViewById(R.id.profile_expire_notice);
        tierProgressBar = rootView.findViewById(R.id.profile_tire_progress_bar);
        userPicView = rootView.findViewById(R.id.profile_user_pic_imageview);
        nameView = rootView.findViewById(R.id.profile_user_name);
        AppUtils.setTypeface(activity, nameView, AldanoConstant.FONT_HEADING);
        logoutHeader = rootView.findViewById(R.id.profile_logout_header);
        userInfoHeader = rootView.findViewById(R.id.profile_user_info_header);
        myVoucherLayout = rootView.findViewById(R.id.profile_myvoucher_layout);
        userEmailLabelView = rootView.findViewById(R.id.profile_user_email);
        AppUtils.setTypeface(activity, userEmailLabelView, AldanoConstant.FONT_CONTENT);
        TextView  editUserInfoText = rootView.findViewById(R.id.profile_edit_userinfo_text);
        AppUtils.setTypeface(activity, editUserInfoText, AldanoConstant.FONT_CAPTION);
        yearReservationsNumView = rootView.findViewById(R.id.profile_reservations_year_num);
        AppUtils.setTypeface(activity, yearReservationsNumView, AldanoConstant.FONT_CONTENT);
        TextView yearReservationsContentView = rootView.findViewById(R.id.profile_reservations_year_content);
        AppUtils.setTypeface(activity, yearReservationsContentView, AldanoConstant.FONT_CAPTION);
        aldanoDollarsNumView = rootView.findViewById(R.id.profile_aldano_dollars_num);
        AppUtils.setTypeface(activity, aldanoDollarsNumView, AldanoConstant.FONT_CONTENT);
        TextView aldanoDollarsContentView = rootView.findViewById(R.id.profile_aldano_dollars_content);
        AppUtils.setTypeface(activity, aldanoDollarsContentView, AldanoConstant.FONT_CONTENT);
        reservationsLayout = rootView.findViewById(R.id.profile_reservations_layout);
        myReservationsNumView = rootView.findViewById(R.id.profile_myreservations_num_textview);
        selectedCityView =  rootView.findViewById(R.id.profile_selectcity_current_city);
        // Must run after selectedCityView is assigned on the line above, because updateCityText
        // writes straight into it.
        updateCityText();
        referNewDinerView = rootView.findViewById(R.id.profile_refer_new_diner_textview);
        referDividerView = rootView.findViewById(R.id.profile_refer_new_diner_half_divider_view);
        faqView = rootView.findViewById(R.id.profile_faq_textview);
        faqGrayLine = rootView.findViewById(R.id.profile_faq_gray_line);
        rateAppView = rootView.findViewById(R.id.profile_rate_app_textview);
        rateAppGrayLine = rootView.findViewById(R.id.profile_rate_app_gray_line);
        feedbackView = rootView.findViewById(R.id.profile_new_feedbck_textview);
        feedbackGrayLine = rootView.findViewById(R.id.profile_feedback_gray_line);
        myVouchersNumView = rootView.findViewById(R.id.profile_myvouochers_num_textview);
        AppUtils.setTypeface(activity, myVouchersNumView, AldanoConstant.FONT_CAPTION);
        notificationsNumView = rootView.findViewById(R.id.profile_notifications_num);
        whatsHappensNumView = rootView.findViewById(R.id.profile_whats_happens_num);
        reservationBottomLine = rootView.findViewById(R.id.profile_reservation_bottom_bold_line);
        selectCityTopLine = rootView.findViewById(R.id.select_city_top_gray_line);
        contactInfoTitleView = rootView.findViewById(R.id.tv_contact_info_title);
        contactInfoWebView = rootView.findViewById(R.id.tv_contact_info_content);
        licenseTipTitleView = rootView.findViewById(R.id.tv_license_tip_title);
        licenseTipContentView = rootView.findViewById(R.id.tv_license_tip_content);
        linkedAccountsView = rootView.findViewById(R.id.profile_liked_account_v);

        ImageView wishlistImageView = rootView.findViewById(R.id.profile_wishlist_imageview);


        // The wishlist icon is always the list-making drawable; only the title text below depends
        // on the exposure rule.
        wishlistImageView.setImageResource(R.drawable.my_wishlist_list_making_icon);
        wishlistTextView = rootView.findViewById(R.id.profile_wishlist_textview);
        CityCache mCityCache = CityCache.getInstance();
        String cityCode = mCityCache.getCityCode();
        // Exposure rule: the remote config value Homepage_Lists_v1_String equals "1", or the city
        // code is SHANGHAI or BEIJING. The same test is repeated in showTooltip and
        // trackCollectionsClick, so all three must change together.
        boolean isExposure = TextUtils.equals(RemoteConfigManager.getInstance().getConfigValue("Homepage_Lists_v1_String"), "1") || "SHANGHAI".equals(cityCode) ||
                "BEIJING".equals(cityCode);
        if (isExposure) {
            wishlistTextView.setText(R.string.profile_collection_title);
        } else {
            wishlistTextView.setText(R.string.fragment_profile_wishlist_title);
        }

        // The tooltip is posted 300 ms later so that it is shown after the wishlist title view has
        // been laid out and can serve as an anchor.
        AldanoProfileFragment.this.obtainHandler().postDelayed(() -> AldanoProfileFragment.this.showTooltip(), 300);
        SelectCuisineViewGroup expireNoticeLayout = rootView.findViewById(R.id.profile_expire_notice_layout);
        // Zeroing the top margin and then calling requestLayout and invalidate makes the change
        // take effect on the already inflated layout.
        expireNoticeLayout.setMarginTop(0);
        expireNoticeLayout.requestLayout();
        expireNoticeLayout.invalidate();
        // Views are filled from the caches before click binding, so refreshUserViews only ever
        // touches the views found above.
        refreshUserViews();
        registerInboxListener();
        // These ids are bound by resource id and the six views on the next line by reference;
        // onViewClicked receives the id either way, so any new clickable must be added here and
        // given a branch there.
        this.bindClickIds(R.id.fragment_profile_edit_user_info_icon, R.id.profile_user_tier_layout,
                R.id.profile_user_expire_layout, R.id.profile_wishlist_layout,
                R.id.profile_user_info_layout, R.id.profile_login_button,
                R.id.profile_settings_textview, R.id.profile_aldano_dollars_layout,
                R.id.profile_aldano_year_reservations_layout, R.id.profile_selectcity_layout,
                R.id.profile_notifications_layout, R.id.profile_whats_happens_layout
        );
        this.bindClickViews(myVoucherLayout, reservationsLayout, referNewDinerView, faqView, rateAppView, feedbackView);
    }

    /**
     * Shows the list-making tooltip under the wishlist title at most once, since the shown flag is
     * saved as soon as it appears, and only for logged-in users who meet the exposure rule. Any
     * exception during setup, such as the layout-params cast, is logged and the tooltip is
     * skipped.
     */
    public final void showTooltip() {
        try{
            boolean isExposure;
            String cityCode;
            boolean isLogin;
            // This persisted flag is what keeps repeated initView calls from showing the tooltip
            // again after its first display.
            boolean hasTooltips= ConfigurationCache.getInstance().isShowedProfileListMakingTooltips();
            cityCode = CityCache.getInstance().getCityCode();
            isExposure = TextUtils.equals(RemoteConfigManager.getInstance().getConfigValue("Homepage_Lists_v1_String"), "1") || "SHANGHAI".equals(cityCode) ||
                    "BEIJING".equals(cityCode);
            isLogin= UserCache.getInstance().isLoggedIn();
            if (isExposure && isLogin && !hasTooltips ) {
                tooltip = new TooltipPopupWindow(activity);
                TextView textView =tooltip.getArrowTextView();
                textView.setText(R.string.profile_tooltips);
                AppUtils.setTypeface(context,textView,AldanoConstant.FONT_TOOLTIP);
                ViewGroup.LayoutParams layoutParams= textView.getLayoutParams();
                ((LinearLayout.LayoutParams)layoutParams).width= DisplayUtils.dpToPx(context,236);
                tooltip.setArrowBackgroundColor(ContextCompat.getColor(context, R.color.aldanoNightBlue));
                String languages=activity.getConfigurationCache().getLanguageCode();
                // The horizontal offset depends on the language: Chinese shifts the popup 32 dp to
                // the left of the anchor and every other language 16 dp, while the arrow is still
                // placed at the anchor by positionArrowAt.
                if (!TextUtils.isEmpty(languages)&&languages.equalsIgnoreCase("zh")){
                    tooltip.showAsDropDown(wishlistTextView,-DisplayUtils.dpToPx(context,32),0);
                }else {
                    tooltip.showAsDropDown(wishlistTextView,-DisplayUtils.dpToPx(context,16),0);
                }
                tooltip.positionArrowAt(wishlistTextView, 0);
                // The flag is set before the auto-dismiss and tracking calls, so a failure after
                // this point still counts as shown.
                ConfigurationCache.getInstance().setShowedProfileListMakingTooltips(true);
                // Auto-dismisses after 7000 ms on the fragment's handler; if the fragment is
                // hidden earlier, onHiddenChanged dismisses it first.
                obtainHandler().postDelayed(tooltip::dismiss, 7000);
                trackTooltipView();
            }

        }catch (Exception e){
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Records a collections click only when the exposure rule holds, that is, when the title reads
     * as collections rather than wishlist; the event carries no properties.
     */
    public final void trackCollectionsClick() {
        CityCache mCityCache = CityCache.getInstance();
        String cityCode = mCityCache.getCityCode();
        boolean isExposure = TextUtils.equals(RemoteConfigManager.getInstance().getConfigValue("Homepage_Lists_v1_String"), "1") || "SHANGHAI".equals(cityCode) ||
                "BEIJING".equals(cityCode);
        if (isExposure) {
            HashMap<String, Object> properties = new HashMap<>();
            AnalyticsTracker.trackEvent("Click_collections_profile",properties);
        }
    }

    /**
     * The Content property is the tooltip's displayed text when a tooltip exists, and page is
     * always "Profile page".
     */
    public final void trackTooltipView() {
        HashMap<String, Object> properties = new HashMap<>();
        if (tooltip!=null){
            properties.put("Content",tooltip.getArrowTextView().getText().toString());
        }
        properties.put("page","Profile page");
        AnalyticsTracker.trackEvent("View_tooltip",properties);
    }

    @SuppressLint("NewApi")
    public final void updateCustomerSupport() {
        // The contact and complaints section is shown only for the city codes BALI and JAKARTA;
        // for every other city all four of its views are set to GONE.
        String currentCityCode = this.getCityCache().getCityCode();
        if (TextUtils.equals("BALI", currentCityCode) || TextUtils.equals("JAKARTA", currentCityCode)) {
            contactInfoTitleView.setVisibility(View.VISIBLE);
            contactInfoWebView.setVisibility(View.VISIBLE);
            licenseTipTitleView.setVisibility(View.VISIBLE);
            licenseTipContentView.setVisibility(View.VISIBLE);
            contactInfoTitleView.setText(getString(R.string.customer_support_contact_title));
            // The web view client and asset loader are installed before any HTML is loaded, so
            // links and the font request in loadHtmlContent are intercepted from the first load.
            setupContactWebView(contactInfoWebView);
            String content = this.getCityCache().getUserSupportContent();
            // When the city cache has no support content, the web view is shown but keeps whatever
            // it loaded before, or nothing.
            if (!TextUtils.isEmpty(content)) {
                loadHtmlContent(contactInfoWebView, content);
            }
            licenseTipTitleView.setText(getString(R.string.customer_complaints_title));
            licenseTipContentView.setText(getString(R.string.customer_complaints_desc));

        }else{
            contactInfoTitleView.setVisibility(View.GONE);
            contactInfoWebView.setVisibility(View.GONE);
            licenseTipTitleView.setVisibility(View.GONE);
            licenseTipContentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(String key, Intent data)
    {
        // Keys not listed here are ignored. Every key that redraws does so through initView, which
        // rereads the caches and userInfo.
        switch (key)
        {
            // The points-expiry request is started before the redraw, so its progress dialog
            // appears over the refreshed logged-in layout.
            case "login_success":
                requestPointsExpireList();
                initView();
                break;
            case "logout":
                initView();
                break;
            case "selected_city":
                initView();
                break;
            case "user_info_request_success":
                parseCachedUserInfo();
                initView();
                // The linked-account data arrives as a serialized extra; the whole intent is
                // passed on as well, so the branch-link flags it carries can open a page right
                // away.
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("third_plat_data")) {
                        AldanoLoginBean.ThirdBindData thirdBindData = (AldanoLoginBean.ThirdBindData) data.getExtras().getSerializable("third_plat_data");
                        bindThirdPartyAccounts(thirdBindData,data);
                    }
                }
                break;
            // Only the city label and the support section are updated here, so the rest of the
            // page is not rebuilt.
            case "city_cache_updated":
                updateCityText();
                updateCustomerSupport();
                break;
            // Only the cached count is cleared; the notifications badge keeps its text until
            // refreshUserViews runs again.
            case "clear_unread_notification_status":
                this.getUserCache().setNotificationsNum(null);
                break;

        }
    }

    /**
     * Parses the cached user-info JSON into userInfo. When the cache is empty, or parsing throws
     * (the exception is logged), userInfo keeps its earlier value.
     */
    public final void parseCachedUserInfo() {
        String userInfoJson = this.getUserCache().getUserInfoJson();
        if (!TextUtils.isEmpty(userInfoJson)) {
            try {
                this.userInfo = JsonUtils.fromJson(userInfoJson, AldanoUserInfoBean.class);
                // Only a reply whose CODE equals "A120", ignoring case, is handed to
                // UserProfileManager; other codes are still kept in userInfo.
                if ("A120".equalsIgnoreCase(this.userInfo.getCODE())) {
                    UserProfileManager.getInstance(activity).saveUserInfo(this.userInfo);
                }
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For this specific result code, the cached voucher, reservation and notification counts
        // are cleared and all three badges are emptied and made INVISIBLE, so none shows a stale
        // number until the next refresh.
        if (resultCode == 15128) {
            UserCache userCache = getUserCache();
            userCache.setVoucherNum(null);
            userCache.setUpcomingReservationsNum(null);
            userCache.setNotificationsNum(null);
            myReservationsNumView.setText(null);
            myVouchersNumView.setText(null);
            notificationsNumView.setText(null);
            myReservationsNumView.setVisibility(View.INVISIBLE);
            myVouchersNumView.setVisibility(View.INVISIBLE);
            notificationsNumView.setVisibility(View.INVISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Parsing happens before delegating to the base class, so userInfo already holds the
        // cached data when the view is built.
        parseCachedUserInfo();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onFailure(String type, AldanoNetworkError error) {
        this.dismissProgressDialog();
        // Both background requests fail quietly: their cached response is dropped and no error is
        // shown. Every other request type goes to the shared network-error handler. The progress
        // dialog is dismissed in every case because requestPointsExpireList shows one.
        if ("api_Points_expire_list".equals(type) || "api_User_Voucher_count".equals(type))
        {
            this.getApiResponseCache().removeResponse(type);
        }
        else
        {
            this.handleNetworkError(error);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Hiding the tab closes the tooltip; showing the tab again refreshes only the voucher
        // count, not the inbox count, which onResume handles.
        if (hidden)
        {
            if(tooltip!=null){
                tooltip.dismiss();
            }
        }
        else
            {
            requestVoucherCount();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        requestVoucherCount();
        // The unclicked count is fetched asynchronously on every resume; a null result leaves both
        // the stored count and the badge unchanged.
        MoEInboxHelper.getInstance().fetchUnClickedCount(context, new UnClickedCountListener() {
            @Override
            public void onCountAvailable(@Nullable UnreadCountResult unreadCount) {
                if (unreadCount == null) {
                    return;
                }
                AldanoProfileFragment.this.unreadCount = unreadCount.getCount();
                // A count of 0 clears the badge text, while any other value, for example 3, is
                // shown as "3".
                if (0 == AldanoProfileFragment.this.unreadCount) {
                    whatsHappensNumView.setText("");
                } else {
                    whatsHappensNumView.setText(String.valueOf(AldanoProfileFragment.this.unreadCount));
                }

            }
        });

    }

    @Override
    public void onSuccess(String type, String response) {
        this.dismissProgressDialog();
        AldanoVoucherNumbersBean dataBean;
        // The expiry list is not drawn here. A successful reply is only cached under its request
        // type, so that whatever reads the API response cache can reuse it.
        if ("api_Points_expire_list".equals(type))
        {
            this.lifecycleDispatcher.dispatchResume();
            this.lifecycleDispatcher.dispatchResume();
            // Only an "A120" reply is cached, for the dollars page requests the list only when
            // nothing is.
            AldanoBaseCodeBean codeBean = JsonUtils.fromJsonSafely(response, AldanoBaseCodeBean.class);
            if (codeBean != null && "A120".equals(codeBean.getCODE())) {
                this.getApiResponseCache().saveResponse(type, response);
            }
            this.lifecycleDispatcher.dispatchResume();
            this.lifecycleDispatcher.dispatchResume();
        }
        else if ("api_User_Voucher_count".equals(type)) {
            dataBean = JsonUtils.fromJsonSafely(response,AldanoVoucherNumbersBean.class);

            // A voucher reply is used only when its CODE is "A120" and it carries a DATA block.
            if (dataBean != null && "A120".equals(dataBean.getCODE())) {
                AldanoVoucherNumbersBean.VoucherNumberDataBean data = dataBean.getDATA();
                if (data != null) {
                    String number = data.getVouchers_numbers();
                    // The cache and badge change only when the number differs from the cached one,
                    // so an unchanged count does not redraw the badge.
                    if (!TextUtils.equals(number, getUserCache().getVoucherNum())) {
                        getUserCache().setVoucherNum(number);
                        updateVoucherBadge(number);
                    }
                }
            }
        }

    }

    /**
     * Restyles the support HTML with jsoup and loads it into the web view: every anchor that has
     * an href gets a fixed inline link style, and the body is wrapped in a page whose style block
     * sets the body font and colors.
     */
    public final void loadHtmlContent(NoTouchEventWebview webView, String html) {
        Document doc = Jsoup.parse(html);

        ArrayList<Element> es = doc.select("a");
        for (int i = 0; i < es.size(); i++) {
            Element element = es.get(i);
            if (element.hasAttr("href")) {
                element.attr("style", "color:#4D4DC8;font-family:notosans_regular;font-style: normal;font-weight: 400;line-height: 20px;text-decoration-line: underline;font-size:12px;");
                // An href of "MAPVIEW" (any case) is turned into an absolute https URL so that it
                // passes through shouldOverrideUrlLoading like every other link and is routed from
                // there.
                if ("MAPVIEW".equalsIgnoreCase(element.attr("href"))) {
                    element.attr("href", "https://mapview/");
                }
            }
        }


        // The @font-face URL points at /res/font/ on the asset host, which the /res/ path handler
        // registered in setupContactWebView serves from app resources.
        String htmlWithStyle = "<html><head>" +
                "<style>" +
                "@font-face {font-family: nativeFont;src: url('https://appassets.androidplatform.net/res/font/notosans_regular.ttf')} body{font-family:notosans_regular;font-stretch:condensed;text-align:left;font-size:12px;font-style: normal;font-weight: 400;line-height: 20px;color:#6c6f95;border:0;margin:0;padding:0;}" +
                "</style></head>" +
                doc.body().outerHtml() +
                "</html>";
        // The base URL is the asset loader's host, so relative references and the font request
        // resolve there and are answered by shouldInterceptRequest.
        webView.loadDataWithBaseURL("https://appassets.androidplatform.net", htmlWithStyle, "text/html", "UTF-8", null);
    }

    public final void setupContactWebView(NoTouchEventWebview webView) {

        // The /res/ handler reads from the application context, so resource requests keep working
        // even if the fragment's activity changes.
        final WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
                .addPathHandler("/res/", new WebViewAssetLoader.ResourcesPathHandler(Utils.getAppContext())).build();
        webView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String mapView = url;
                // Merchant-website links have their hreftype marker removed before routing; every
                // other URL is routed exactly as clicked.
                if (url.contains("hreftype=MERCHANTWEBSITE")) {
                    mapView = stripMerchantHref(url);
                }
                AldanoWebViewClient.routeUrl(view.getContext(), null, mapView, "Merchant Detail Page");
                // Returning true means the web view never navigates by itself; every tapped link
                // leaves through routeUrl with "Merchant Detail Page" as its source.
                return true;
            }

            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Requests the asset loader does not match get null, which lets the web view load
                // them normally.
                return assetLoader.shouldInterceptRequest(request.getUrl());
            }
        });
    }

    @NotNull
    public final String stripMerchantHref(String url) {
        // Removes the hreftype=MERCHANTWEBSITE parameter by plain text replacement. With only one
        // parameter, "page?hreftype=MERCHANTWEBSITE" becomes "page". With more parameters,
        // "page?id=5&hreftype=MERCHANTWEBSITE" becomes "page?id=5", while a leading
        // "?hreftype=MERCHANTWEBSITE" is replaced by a bare "?".
        Uri uri = Uri.parse(url);
        Set<String> queryParams = uri.getQueryParameterNames();
        if (queryParams.size() == 1) {
            return url.replace("?hreftype=MERCHANTWEBSITE", "");
        } else {
            url = url.replace("?hreftype=MERCHANTWEBSITE", "?");
            url = url.replace("&hreftype=MERCHANTWEBSITE", "");
            return url;

        }
    }

    /**
     * The listener is set on the shared inbox UI helper, so the inbox screen opened by openInbox
     * reports its message taps back to this fragment.
     */
    public final void registerInboxListener() {
        InboxUiHelper.getInstance().setOnMessageClickListener(new OnMessageClickListener() {
            @Override
            public boolean onMessageClick(@NonNull MessageClickData messageData) {
                AldanoProfileFragment.this.trackMessageRead(messageData);
                return AldanoProfileFragment.this.handleInboxMessage(messageData);
            }
        });
    }

    /**
     * Records the message title and sent time when a message is tapped, before the tap is handled.
     */
    public final void trackMessageRead(MessageClickData messageData) {
        if (messageData == null) {
            return;
        }
        String trackTitle = messageData.getInboxMessage().getTextContent().getTitle();
        String trackSendDate = messageData.getInboxMessage().getSentTime();
        HashMap<String, Object> properties = new HashMap();
        properties.put("title", trackTitle);
        properties.put("sent_date", trackSendDate);
        AnalyticsTracker.trackEvent("Read_moe_message", properties);
    }

    /**
     * Returns true only when the message's first action is a custom action whose payload has a
     * non-empty "index". That index, with the optional "content" value, is then dispatched, and
     * any other case returns false.
     */
    public final boolean handleInboxMessage(MessageClickData messageData) {
        if (messageData == null) {
            return false;
        } else {
            List<InboxAction> customActions = messageData.getInboxMessage().getActions();
            if (customActions.isEmpty()) {
                return false;
            } else {
                // Only the first action is checked; later actions are never considered, even if
                // one of them is a custom action.
                if (!(customActions.get(0) instanceof InboxCustomAction)) {
                    return false;
                }
                InboxCustomAction customAction = (InboxCustomAction)customActions.get(0);
                Map<String, Object> actionDataMap = customAction.getPayload();
                String index = (String)actionDataMap.get("index");
                String content = (String)actionDataMap.get("content");
                if (TextUtils.isEmpty(index)) {
                    return false;
                } else {
                    AldanoNotificationModel.dispatchIndexWithContent(this.context, index, content);
                    return true;
                }
            }
        }
    }

    /**
     * Sends the unread count from the last onResume callback; it is 0 if no count has arrived yet.
     */
    public final void trackInboxView() {
        HashMap<String, Object> properties = new HashMap();
        properties.put("unread_count", this.unreadCount);
        AnalyticsTracker.trackEvent("View_moe_inbox", properties);
    }

    /**
     * The inbox view is tracked right after the activity start is requested.
     */
    public final void openInbox() {
        startActivity(new Intent(activity, InboxActivity.class));
        trackInboxView();
    }

    public final void openLogin()
    {
        Router.getInstance().openUri(this.getActivity(), "DDComp://bizlogin/AldanoLoginActivity", null);
    }

    public final void openTierPage()
    {
        // The tier page is launched with a null argument.
        BookingLauncher.launch(this.activity, (String) null);
    }

    public final void openReservations() {
        AldanoNotificationModel.openUriWithLoginCheck(activity,"DDComp://bizreservation/AldanoMyReservationsActivity",null);
    }

    public final void openWishlist() {
        AldanoNotificationModel.dispatchIndex(activity,"20");
    }

    public final void openNotifications() {
        AldanoNotificationModel.dispatchIndex(activity,"21");
    }

    public final void openReferral() {
        AldanoNotificationModel.dispatchIndex(activity,"25");
    }

    public final void openFaq() {
        // The FAQ URL comes from the city cache and gets the language code appended. For example,
        // a URL ending in /faq with language "en" becomes /faq?lang=en. An empty URL makes the tap
        // do nothing, and refreshUserViews hides the entry in that case.
        String indexUrl = this.getCityCache().getFaqUrl();
        if (!TextUtils.isEmpty(indexUrl))
        {
            indexUrl = indexUrl + "?lang=" + this.getConfigurationCache().getLanguageCode();
            SocialNotificationBean socialNotificationBean = new SocialNotificationBean("19", indexUrl);
            AldanoNotificationModel.dispatchBean(activity, socialNotificationBean);
        }
    }

    public final void openFeedback()
    {
        // Same rule as openFaq, applied to the feedback URL: ?lang= plus the language code is
        // appended, and an empty URL means no action.
        String indexUrl = this.getCityCache().getFeedbackUrl();
        if (!TextUtils.isEmpty(indexUrl))
        {
            indexUrl = indexUrl + "?lang=" + this.getConfigurationCache().getLanguageCode();
            SocialNotificationBean socialNotificationBean = new SocialNotificationBean("19", indexUrl);
            AldanoNotificationModel.dispatchBean(activity, socialNotificationBean);
        }
    }

    public final void openSelectCity()
    {
        Bundle bundle = new Bundle();
        bundle.putString("source", "Profile Page");
        // The city picker opens with request code 1 and the source "Profile Page"; the change of
        // city comes back through update() with "selected_city".
        Router.getInstance().openUri(activity, "DDComp://zenrira/AldanoSelectCityActivity", bundle, Integer.valueOf(1));
    }

    public final void openSettings()
    {
        Router.getInstance().openUri(activity, "DDComp://zenrira/AldanoSettingsActivity", null);
    }

    /**
     * Shows the cached city name in upper case, for example "singapore" becomes "SINGAPORE"; a
     * null or empty name clears the label.
     */
    public final void updateCityText()
    {
        String city = this.getCityCache().getCityName();
        if (TextUtils.isEmpty(city) || "".equals(city))
        {
            selectedCityView.setText("");
        }
        else
        {
            selectedCityView.setText(city.toUpperCase());
        }
    }

    /**
     * Requests the points-expiry list only for a logged-in user, with a progress dialog that
     * onSuccess or onFailure dismisses. A logged-out user gets only the resume dispatches in the
     * else branch below.
     */
    public final void requestPointsExpireList()
    {
        if (this.getUserCache().isLoggedIn())
        {
            this.showProgressDialog();
            HashMap<String, String> params = RequestParams.getCommonParams(activity);
            ApiRequestHelper.getInstance().requestWithParams(activity, "api_Points_expire_list", params, this);
        }
        else
        {
            this.lifecycleDispatcher.dispatchResume();
            this.lifecycleDispatcher.dispatchResume();
            this.lifecycleDispatcher.dispatchResume();
            this.lifecycleDispatcher.dispatchResume();
        }
    }

    /**
     * Opens a linked account's link in the in-app web view by wrapping it in a share bean; a null
     * item does nothing.
     */
    private void openThirdPartyLink(AldanoLoginBean.ThirdBindData.ListResult item) {
        if (item != null) {
            AldanoShareBean shareBean = new AldanoShareBean();
            shareBean.setShareURLString(item.getLink());
            Bundle linkBundle = new Bundle();
            linkBundle.putSerializable("share_bean", shareBean);
            Router.getInstance().openUri(context, "DDComp://bizlogin/AldanoWebViewActivity", linkBundle);
        }
    }

    public final void bindThirdPartyData(AldanoLoginBean.ThirdBindData thirdPartyData) {
        bindThirdPartyAccounts(thirdPartyData, null);
    }

    /**
     * Shows the linked-accounts view only when the bind data has a non-empty list, and hides it
     * for null data or an empty list.
     */
    public final void bindThirdPartyAccounts(AldanoLoginBean.ThirdBindData thirdBindData, Intent data) {
        if (thirdBindData != null && thirdBindData.getList() != null && thirdBindData.getList().size() > 0) {
            linkedAccountsView.setVisibility(View.VISIBLE);
            // The list is also stored in the user cache under cached_third_plat_data before the
            // view is filled.
            UserCache.getInstance().getStore().putList("cached_third_plat_data", thirdBindData.getList());
            linkedAccountsView.setOnItemClickListener(item -> openThirdPartyLink(item));
            linkedAccountsView.setLinkedAccountsData(thirdBindData);
            // A null intent, as passed by bindThirdPartyData, skips this step. Otherwise the given
            // link opens at once when the intent has open_third_plat_from_branch set and a
            // non-empty third_plat_link_url.
            if (data != null) {
                boolean openFromBranch = data.getBooleanExtra("open_third_plat_from_branch", false);
                String branchUrl = data.getStringExtra("third_plat_link_url");
                if (openFromBranch && !TextUtils.isEmpty(branchUrl)) {
                    AldanoShareBean shareBean = new AldanoShareBean();
                    shareBean.setShareURLString(branchUrl);
                    Bundle linkBundle = new Bundle();
                    linkBundle.putSerializable("share_bean", shareBean);
                    Router.getInstance().openUri(context, "DDComp://bizlogin/AldanoWebViewActivity", linkBundle);
                }
            }
        } else {
            linkedAccountsView.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the voucher count only when a uid is cached, which is why logged-out users send no
     * request from onResume or onHiddenChanged.
     */
    public final void requestVoucherCount() {
        String uid = this.getUserCache().getUid();
        if (!TextUtils.isEmpty(uid)) {
            HashMap<String, String> params = RequestParams.getCommonParams(activity);
            params.put("uid", uid);
            // new_ui is "1" when the user is outside the main cities and "0" otherwise.
            params.put("new_ui", AldanoCommonUtils.isOutsideMainCities() ? "1" : "0");
            ApiRequestHelper.getInstance().requestWithParams(activity, "api_User_Voucher_count", params, this);
        }

    }

    /**
     * Applies the margins only when the view's layout params support margins; for any other params
     * the call does nothing.
     */
    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }


    /**
     * Redraws the whole page from the city cache, the user cache and userInfo. The FAQ, feedback,
     * rate and support rows follow city settings for everyone, and the header and badges depend on
     * login state and on whether the city has loyalty enabled.
     */
    public final void refreshUserViews()
    {
        if (!TextUtils.isEmpty(this.getCityCache().getFaqUrl()))
        {
            faqView.setVisibility(View.VISIBLE);
            faqGrayLine.setVisibility(View.VISIBLE);
        }
        else
        {
            faqView.setVisibility(View.GONE);
            faqGrayLine.setVisibility(View.GONE);
        }
        // The reservations row is always shown; only the voucher row depends on login here.
        reservationsLayout.setVisibility(View.VISIBLE);
        if (AldanoCommonUtils.isUserLoggedIn()) {
            myVoucherLayout.setVisibility(View.VISIBLE);
        } else {
            myVoucherLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(this.getCityCache().getFeedbackUrl()))
        {
            feedbackView.setVisibility(View.VISIBLE);
            feedbackGrayLine.setVisibility(View.VISIBLE);
        }
        else
        {
            feedbackView.setVisibility(View.GONE);
            feedbackGrayLine.setVisibility(View.GONE);
        }

        if (this.getCityCache().isRateAvailable())
        {
            rateAppView.setVisibility(View.VISIBLE);
            rateAppGrayLine.setVisibility(View.VISIBLE);
        }
        else
        {
            rateAppView.setVisibility(View.GONE);
            rateAppGrayLine.setVisibility(View.GONE);
        }
        updateCustomerSupport();
        // Logged-in users get one of two headers: the plain header when the city has no loyalty
        // program, or the new header with the balance card when it has one.
        if (this.getUserCache().isLoggedIn())
        {
            logoutHeader.setVisibility(View.GONE);
            if (!this.getCityCache().isReferral())
            {
                referNewDinerView.setVisibility(View.GONE);
                referDividerView.setVisibility(View.GONE);
            }
            else
            {
                referNewDinerView.setVisibility(View.VISIBLE);
                referDividerView.setVisibility(View.VISIBLE);
            }
            if (!this.getCityCache().isLoyaltyAvailable())
            {
                userInfoNewHeader.setVisibility(View.GONE);
                userInfoHeader.setVisibility(View.VISIBLE);
                aldanoDollarsBalanceLayout.setVisibility(View.GONE);
                reservationBottomLine.setVisibility(View.GONE);
                selectCityTopLine.setVisibility(View.VISIBLE);

                // Name rule, shared with the loyalty header below: with no names, the email
                // replaces the name and a no-name notice replaces the email. Otherwise first
                // "Ann", last "" gives "Ann"; "Ann" and "Lee" give "Ann Lee"; "" and "Lee" give
                // "Lee".
                String firstName = this.getUserCache().getForeName();
                String lastName = this.getUserCache().getSurName();
                if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName))
                {
                    nameView.setText(this.getUserCache().getEmail());
                    userEmailLabelView.setText(getResources().getString(R.string.fragment_profile_no_name_notice));
                }
                else
                {
                    // This condition fails only when the first name is empty and the last name is
                    // not, which is the last-name-only case.
                    if (!TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName))
                    {
                        if (TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(firstName))
                        {
                            nameView.setText(firstName);
                        }
                        else
                        {
                            StringBuilder name = new StringBuilder();
                            name.append(firstName);
                            name.append(" ");
                            name.append(lastName);
                            nameView.setText(name);
                        }
                    }
                    else
                    {
                        nameView.setText(lastName);
                    }
                    userEmailLabelView.setText(this.getUserCache().getEmail());
                }

                // Load profile picture
                String photoUrl = this.getUserCache().getUserPicUrl();
                // An empty picture URL leaves the image view as it is.
                if (!TextUtils.isEmpty(photoUrl))
                {
                    // Both memory and disk caches are skipped, so each refresh fetches the picture
                    // again; the default picture is shown while it loads and if it fails.
                    ImageLoader
                            .with(activity)
                            .load(photoUrl)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.default_user_pic)
                            .error(R.drawable.default_user_pic)
                            .circleCrop()
                            .into(userPicView);
                }

                String reservationCount = this.getUserCache().getYearReservationsNum();
                yearReservationsNumView.setText(reservationCount);

                String aldanoDollars = this.getUserCache().getPoints();
                // An empty points value is shown as "0" instead of a blank.
                if (TextUtils.isEmpty(aldanoDollars))
                {
                    aldanoDollarsNumView.setText("0");
                }
                else
                {
                    aldanoDollarsNumView.setText(aldanoDollars);
                }
            }
            else
            {
                // The loyalty layout swaps which header and divider lines are visible and also
                // forces the FAQ divider visible, overriding the FAQ-URL check made earlier.
                faqGrayLine.setVisibility(View.VISIBLE);
                userInfoNewHeader.setVisibility(View.VISIBLE);
                userInfoHeader.setVisibility(View.GONE);
                aldanoDollarsBalanceLayout.setVisibility(View.VISIBLE);
                reservationBottomLine.setVisibility(View.VISIBLE);
                selectCityTopLine.setVisibility(View.GONE);

                String firstName = this.getUserCache().getForeName();
                String lastName = this.getUserCache().getSurName();
                // With no names, the email is shown in the name slot and the email line is made
                // INVISIBLE, so it keeps its space in the layout.
                if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName))
                {
                    userNameView.setText(this.getUserCache().getEmail());
                    userEmailView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    if (!TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName))
                    {
                        if (TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(firstName))
                        {
                            userNameView.setText(firstName);
                        }
                        else
                        {
                            StringBuilder name = new StringBuilder();
                            name.append(firstName);
                            name.append(" ");
                            name.append(lastName);
                            userNameView.setText(name);
                        }
                    }
                    else
                    {
                        userNameView.setText(lastName);
                    }
                    userEmailView.setVisibility(View.VISIBLE);
                    userEmailView.setText(getUserCache().getEmail());
                }

                // Load profile picture
                String photoUrl = this.getUserCache().getUserPicUrl();
                if (!TextUtils.isEmpty(photoUrl))
                {
                    ImageLoader
                            .with(activity)
                            .load(photoUrl)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.default_user_pic)
                            .error(R.drawable.default_user_pic)
                            .circleCrop()
                            .into(userPhotoView);
                }

                AldanoLoginBean.LoyaltyBean loyaltyBean;
                // Loyalty details are drawn only from a parsed user-info reply. When any link in
                // the chain is null, the level, tier and balance views keep their previous text.
                if (this.userInfo != null && this.userInfo.getDATA() != null && this.userInfo.getDATA().getInfo() != null && this.userInfo.getDATA().getInfo().getLoyalty() != null)
                {
                    loyaltyBean = this.userInfo.getDATA().getInfo().getLoyalty();
                    if (loyaltyBean != null)
                    {
                        String userLevel = loyaltyBean.getLevel_title();
                        if (!TextUtils.isEmpty(userLevel))
                        {
                            userLevelNameView.setText(userLevel);
                            userLevelView.setText(userLevel);
                        }

                        String levelLogo = loyaltyBean.getLevel_logo();
                        if (!TextUtils.isEmpty(levelLogo))
                        {
                            ImageLoader.with(activity).load(levelLogo).into(userLevelIconView);
                        }

                        // The tier-up notice needs both the next-level title and the points still
                        // needed; when either is missing the notice keeps its previous state.
                        if (!TextUtils.isEmpty(loyaltyBean.getTier_up_title()) && !TextUtils.isEmpty(loyaltyBean.getTier_up_need_nums()))
                        {
                            // A needed value of "0" hides the notice. Otherwise, for example 200
                            // points to the next tier, both values are filled into the
                            // profile_tier_notice string.
                            if ("0".equalsIgnoreCase(loyaltyBean.getTier_up_need_nums()))
                            {
                                // user may be at the highest level
                                tierNoticeView.setVisibility(View.GONE);
                            }
                            else
                            {
                                String nextLevelTitle = loyaltyBean.getTier_up_title();
                                String nextTierUpNeedNums = loyaltyBean.getTier_up_need_nums();
                                String tireUpNotice = getString(R.string.profile_tier_notice, nextTierUpNeedNums, nextLevelTitle);
                                tierNoticeView.setText(tireUpNotice);
                                tierNoticeView.setVisibility(View.VISIBLE);
                            }
                        }

                        String userAldanoDollars = loyaltyBean.getPoints();
                        String aldanoDollarsBalanceInfo;
                        // The balance line is the formatted points followed by the dollar symbol;
                        // empty points give "0" followed by the symbol.
                        if (TextUtils.isEmpty(userAldanoDollars))
                        {
                            aldanoDollarsBalanceInfo = String.format("0 %s", getString(R.string.aldano_dollar_symbol));
                        }
                        else
                        {
                            aldanoDollarsBalanceInfo = String.format("%s %s", AppUtils.formatNumber(userAldanoDollars), getString(R.string.aldano_dollar_symbol));
                        }
                        expireDollarsView.setText(aldanoDollarsBalanceInfo);
                        // The expiry line is filled only when expire_info exists and its date is
                        // non-zero; otherwise the notice keeps its previous text.
                        if (loyaltyBean.getExpire_info() != null)
                        {
                        int toExpirePoints = loyaltyBean.getExpire_info().getTo_expire_points();
                        long timestamp = loyaltyBean.getExpire_info().getExpire_date();
                        if (timestamp != 0)
                        {
                            // The expire date is in seconds and is multiplied by 1000 to get
                            // milliseconds, then formatted in the city's timezone next to the
                            // formatted points about to expire.
                            String aldanoDollarsExpireInfo = String.format(getResources().getString(R.string.profile_aldano_dollars_balance_expire_dollars),
                                    AppUtils.formatNumber(NumberUtils.valueToString(toExpirePoints)),
                                    DateFormatHelper.formatDateDefault(timestamp * 1000, this.getCityCache().getTimezone())
                            );
                            expireNoticeView.setText(aldanoDollarsExpireInfo);
                        }
                        }
                        // Progress needs both the total and the needed values; if either is
                        // missing, or the total is "0", the bar is drawn full at 100.
                        if (!TextUtils.isEmpty(loyaltyBean.getTier_up_nums()) && !TextUtils.isEmpty(loyaltyBean.getTier_up_need_nums()))
                        {
                            if ("0".equalsIgnoreCase(loyaltyBean.getTier_up_nums()))
                            {
                                // user may be at the highest level
                                tierProgressBar.setProgress(100);
                            }
                            else {
                                // Progress is the share of the tier period already earned, in
                                // integer percent. For example, total 500 and needed 200 give 300
                                // earned, so 300 * 100 / 500 = 60.
                                int totalPeriodPoints = NumberUtils.parseInt(loyaltyBean.getTier_up_nums());
                                int nextTierUpNeedPoints = NumberUtils.parseInt(loyaltyBean.getTier_up_need_nums());
                                int currentPeriodPoints = totalPeriodPoints - nextTierUpNeedPoints;
                                int progress = (currentPeriodPoints * 100) / totalPeriodPoints;
                                tierProgressBar.setProgress(progress);
                            }
                        }
                        else
                        {
                            // user may be at the highest level
                            tierProgressBar.setProgress(100);
                        }
                    }
                }
            }
            // Badges are drawn from cached counts for both logged-in layouts, so they survive the
            // repeated initView calls made by update().
            String voucherNums = this.getUserCache().getVoucherNum();
            updateVoucherBadge(voucherNums);
            String notification = this.getUserCache().getNotificationsNum();
            // The notifications badge is shown only for a non-empty count other than "0".
            if (!TextUtils.isEmpty(notification) && !"0".equals(notification))
            {
                notificationsNumView.setVisibility(View.VISIBLE);
                notificationsNumView.setText(notification);
            }
            else
            {
                notificationsNumView.setVisibility(View.INVISIBLE);
            }

            // A count of exactly "0" clears and hides the reservations badge. Any other value is
            // shown, with counts above 99 capped, so "120" shows as "99+".
            if ("0".equals(this.getUserCache().getUpcomingReservationsNum()))
            {
                myReservationsNumView.setText("");
                myReservationsNumView.setVisibility(View.INVISIBLE);
            }
            else
            {
                String reservationCountStr = this.getUserCache().getUpcomingReservationsNum();
                int reservationsCount = NumberUtils.parseInt(reservationCountStr);
                if (reservationsCount > 99)
                {
                    myReservationsNumView.setText("99+");
                }
                else
                {
                    myReservationsNumView.setText(reservationCountStr);
                }
                myReservationsNumView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // The logged-out state hides both headers, the balance card, referral and linked
            // accounts, and blanks the numbers, so that nothing from a previous login remains on
            // screen.
            logoutHeader.setVisibility(View.VISIBLE);
            userInfoHeader.setVisibility(View.GONE);
            userInfoNewHeader.setVisibility(View.GONE);
            aldanoDollarsBalanceLayout.setVisibility(View.GONE);
            myVouchersNumView.setVisibility(View.INVISIBLE);
            referNewDinerView.setVisibility(View.GONE);
            referDividerView.setVisibility(View.GONE);
            reservationBottomLine.setVisibility(View.GONE);
            selectCityTopLine.setVisibility(View.VISIBLE);

            yearReservationsNumView.setText("");
            aldanoDollarsNumView.setText("");
            myReservationsNumView.setVisibility(View.INVISIBLE);
            linkedAccountsView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the voucher badge for an empty or "0" count; otherwise shows the count, capped so that
     * "7" shows as "7" and "150" as "99+".
     */
    public final void updateVoucherBadge(String voucherNums) {
        if (TextUtils.isEmpty(voucherNums) || "0".equals(voucherNums)) {
            myVouchersNumView.setVisibility(View.INVISIBLE);
        } else {
            myVouchersNumView.setVisibility(View.VISIBLE);
            // The count is parsed before the cap is applied; values below 100 are shown exactly as
            // received.
            if (NumberUtils.parseInt(voucherNums) < 100) {
                myVouchersNumView.setText(voucherNums);
            } else {
                myVouchersNumView.setText("99+");
            }
        }
    }
}
