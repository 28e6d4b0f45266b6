/*
 * Shows a signed-in user's loyalty dollars balance, the amount about to expire, a pageable row of
 * reward tiers with a booking progress bar and member benefits, and a list of redeemable products.
 * onCreate binds the views and then starts the points-index and product-collection requests behind
 * a progress spinner, plus an expire-list request when no cached copy exists. Replies arrive in
 * onSuccess and are routed by tag, and the spinner is dismissed once both pointsLoaded and
 * collectionsLoaded are set, by success or failure. Paging the tiers goes through onPageSelected
 * into showTierLevel, which keeps tierIndex in step for the arrow buttons. A "learn more" tap
 * opens a Flutter page in a dialog with its own engine, which receives the cached expire list over
 * an event channel and is destroyed when the dialog closes.
 */
package com.aldano.zenrira.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldano.zenrira.adapter.AldanoAldanoDollarsRewardTierViewPagerAdapter;
import com.aldano.zenrira.adapter.AldanoDollarsBenefitsAdapter;
import com.aldano.zenrira.adapter.AldanoDollarsRedeemRewardsAdapter;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.basiclib.bean.AldanoCollectionProduct;
import com.aldano.component.basiclib.bean.AldanoPointsIndexResponseBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.AldanoShopCollectionResponseBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.flutter.FlutterViewEngine;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.component.wigets.view.DotView;
import com.aldano.component.wigets.view.MyGridSpacingItemDecoration;
import com.aldano.component.wigets.view.shadow.ShadowFrameLayout;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;

import app.analytics2.AnalyticsTracker;
import zenrira.R;
import app.cache.ConfigurationCache;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ErrorNotifier;
import app.share.FlutterRouter;
import app.util.AppUtils;
import app.util.DateFormatHelper;
import app.util.DialogUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;

import app.tooltip.ArrowPopupWindow;

import router.Router;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description aldano dollars界面
 */

@RouteNode(path = "/AldanoAldanoDollarsActivity", desc = "aldano perks 积分等显示界面")
public class AldanoAldanoDollarsActivity extends AldanoBaseActivity implements View.OnClickListener,
        AldanoHTTPRequestListener, CubeRecyclerViewAdapter.OnItemClickListener,
        ViewPager.OnPageChangeListener {

    public TextView availableBalanceText;
    public TextView expireText;

    public TextView yearBookingCountText;
    public TextView currentYearText;
    public TextView moreToBookingCountText;
    public TextView moreToTierNameText;
    public TextView benefitsTitleText;
    public TextView tierStatusText;
    public TextView tierLevelText;

    public ViewPager tierViewPager;
    public AldanoAldanoDollarsRewardTierViewPagerAdapter tierPagerAdapter;
    public DotView tierDots;
    public SeekBar bookingSeekBar;

    public ImageView reservationsPromptImage;
    public LinearLayout redeemRewardsV1Layout;
    public LinearLayout redeemRewardsV2Layout;

    public ShadowFrameLayout rightTierButtonShadow;
    public ShadowFrameLayout leftTierButtonShadow;

    public ImageButton rightTierButton;
    public ImageButton leftTierButton;

    public AldanoDollarsRedeemRewardsAdapter redeemRewardsAdapter;
    public AldanoDollarsBenefitsAdapter benefitsAdapter;

    /**
     * Tier list from the last successful points reply, or null before it arrives; showTierLevel
     * and switchTierLevel return early while it is null.
     */
    public List<AldanoPointsIndexResponseBean.DATABean.LevelInfoBean> levelInfoList;

    /**
     * Index of the tier page last shown by showTierLevel; the arrow buttons step it by one before
     * asking the pager to move.
     */
    public int tierIndex;

    /**
     * Set when the collections request finishes by success, failure or being skipped; together
     * with pointsLoaded it decides when the spinner goes away.
     */
    public boolean collectionsLoaded;
    public boolean pointsLoaded;

    /**
     * Taken from the points reply; shareCurrentPage does nothing until it is non-empty.
     */
    public String faqUrl;

    /**
     * Text for the bookings tooltip, filled by bindPointsInfo; the popup copies it only when it is
     * first created.
     */
    public String promptMessage;
    /**
     * Built lazily on the first tap of the bookings row and reused afterwards.
     */
    public ArrowPopupWindow promptPopup;

    public NestedScrollView scrollView;

    /**
     * Wraps the engine of the dialog currently or last opened; a new one is built on each
     * openFlutterDialog.
     */
    public FlutterViewEngine flutterViewEngine;
    public AlertDialog flutterDialog;
    public FlutterView flutterView;
    /**
     * Sink handed over by the Flutter page when it starts listening, used to push the expire list
     * when it arrives later.
     */
    public EventChannel.EventSink eventSink;
    /**
     * Raw JSON of the last "A120" expire-list reply, first read from the response cache under the
     * request tag so a later visit can skip the request.
     */
    public String expireListCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenrira_activity_aldano_dollars);
        initViews();
        // Must follow initViews, because the request callbacks write into the views and adapters
        // that initViews creates.
        loadData();
        Map<String, Object> map = new HashMap<>();
        AnalyticsTracker.addLocationToMap(map);
        AnalyticsTracker.trackEvent("View_Loyalty_Tab",map);
    }

    @Override
    public void onDestroy() {
        // Dismissing the Flutter dialog here also runs onFlutterDialogDismiss, which detaches and
        // destroys its engine.
        super.onDestroy();
        if (promptPopup != null) {
            DialogUtils.dismissPopup(promptPopup);
        }
        if (flutterDialog != null && flutterDialog.isShowing()) {
            flutterDialog.dismiss();
        }
    }

    /**
     * Finds every view, sets click listeners and builds the three adapters; the country code picks
     * which product list receives the rewards adapter.
     */
    public final void initViews() {
        findViewById(R.id.app_bar_simple_navigation_imageview).setOnClickListener(this);
        ImageView menuImage = findViewById(R.id.app_bar_simple_menu_imageview);
        menuImage.setVisibility(View.VISIBLE);
        menuImage.setOnClickListener(this);

        ((TextView) findViewById(R.id.app_bar_simple_title_textview)).setText(R.string.aldano_dollars_activity_new_title);
        scrollView = findViewById(R.id.aldano_dpllars_scroll_view);
        availableBalanceText = findViewById(R.id.aldano_dollars_available_balance_textview);
        expireText = findViewById(R.id.aldano_dollars_expire_textview);
        Button viewTransactionsButton = findViewById(R.id.aldano_dollars_view_transactions_textview);

        tierViewPager = findViewById(R.id.aldano_dollars_rewards_tier_level_viewpager);
        tierLevelText = findViewById(R.id.aldano_dollars_rewards_tier_level_textview);
        tierStatusText = findViewById(R.id.aldano_dollars_rewards_tier_status_textview);
        tierDots = findViewById(R.id.aldano_dollars_rewards_tier_dots_dotview);
        bookingSeekBar = findViewById(R.id.aldano_dollars_current_booking_count_seekbar);
        yearBookingCountText = findViewById(R.id.aldano_dollar_current_year_booking_count_textview);
        currentYearText = findViewById(R.id.aldano_dollar_current_year_textview);
        reservationsPromptImage = findViewById(R.id.aldano_dollar_reservations_prompt_imageview);
        moreToBookingCountText = findViewById(R.id.aldano_dollar_more_to_booking_count_textview);
        moreToTierNameText = findViewById(R.id.aldano_dollar_more_to_tier_name_textview);
        benefitsTitleText = findViewById(R.id.aldano_dollars_member_benefits_title_textview);
        RecyclerView vouchersRecyclerView = findViewById(R.id.aldano_dollars_redeem_vouchers_recyclerview);
        Button viewAllRewardsButton = findViewById(R.id.aldano_dollars_view_all_rewards_textview);
        redeemRewardsV1Layout = findViewById(R.id.aldano_dollars_redeem_rewards_v1_layout);
        redeemRewardsV2Layout = findViewById(R.id.aldano_dollars_redeem_rewards_v2_layout);
        RecyclerView vouchersV2RecyclerView = findViewById(R.id.aldano_dollars_v2_redeem_vouchers_recyclerview);

        viewTransactionsButton.setOnClickListener(this);
        viewAllRewardsButton.setOnClickListener(this);
        findViewById(R.id.aldano_dollar_current_year_booking_count_layout).setOnClickListener(this);
        // The seek bar only displays booking progress, so user dragging is turned off.
        bookingSeekBar.setEnabled(false);

        //设置viewpager的adapter
        tierPagerAdapter = new AldanoAldanoDollarsRewardTierViewPagerAdapter(currentActivity);
        // The pager starts with no levels; bindPointsInfo fills the adapter once the points reply
        // arrives.
        tierViewPager.setAdapter(tierPagerAdapter);
        tierPagerAdapter.notifyDataSetChanged();
        // Page changes call onPageSelected, which redraws all tier details for the new page.
        tierViewPager.addOnPageChangeListener(this);

        //设置vouchers水平布局于recyclerview
        LinearLayoutManager vouchersManager = new LinearLayoutManager(currentActivity);
        vouchersManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vouchersRecyclerView.setLayoutManager(vouchersManager);
        vouchersRecyclerView.addItemDecoration(new MyGridSpacingItemDecoration(
                1, DisplayUtils.dpToPx(currentActivity, 7.0F), DisplayUtils.dpToPx(currentActivity, 0.0F)));
        vouchersRecyclerView.setFocusableInTouchMode(false);

        vouchersV2RecyclerView.setLayoutManager(new GridLayoutManager(currentActivity,2));
        vouchersV2RecyclerView.addItemDecoration(new MyGridSpacingItemDecoration(
                2, DisplayUtils.dpToPx(currentActivity, 10.0F), DisplayUtils.dpToPx(currentActivity, 10.0F)));
        vouchersV2RecyclerView.setFocusableInTouchMode(false);

        //设置ChopeDollars兑换recyclerview
        redeemRewardsAdapter = new AldanoDollarsRedeemRewardsAdapter();
        redeemRewardsAdapter.setOnItemClickListener(this);
        // SG, BALI and JAKARTA use the two-column grid inside the v2 layout, every other code the
        // horizontal list; requestCollections and handleCollectionsResponse repeat this same test
        // and must stay in step with it.
        String countryCode = getCityCache().getCityCode();
        if ("SG".equalsIgnoreCase(countryCode)||
                "BALI".equalsIgnoreCase(countryCode)||
                "JAKARTA".equalsIgnoreCase(countryCode)){
            vouchersV2RecyclerView.setAdapter(redeemRewardsAdapter);
        }else {
            vouchersRecyclerView.setAdapter(redeemRewardsAdapter);
        }

        //设置ChopeDollars Benefits recyclerview
        RecyclerView memberBenefitsRecyclerView = findViewById(R.id.aldano_dollars_member_benefits_content_recylerview);
        LinearLayoutManager benefitsManager = new LinearLayoutManager(currentActivity);
        benefitsManager.setOrientation(LinearLayoutManager.VERTICAL);
        memberBenefitsRecyclerView.setLayoutManager(benefitsManager);
        benefitsAdapter = new AldanoDollarsBenefitsAdapter(currentActivity);
        memberBenefitsRecyclerView.setAdapter(benefitsAdapter);

        leftTierButton = findViewById(R.id.aldano_dollars_tier_level_left_button);
        rightTierButton = findViewById(R.id.aldano_dollars_tier_level_right_button);

        leftTierButton.setOnClickListener(this);
        rightTierButton.setOnClickListener(this);
        leftTierButtonShadow = findViewById(R.id.aldano_dollars_left_button_shadowlayout);
        rightTierButtonShadow = findViewById(R.id.aldano_dollars_right_button_shadowlayout);
        findViewById(R.id.aldano_dollars_learn_more_text).setOnClickListener(this);
    }

    /**
     * Fires the points and collection requests, then requests the expire list only when no cached
     * reply is stored, so after one "A120" reply is saved the request is not made again.
     */
    public final void loadData() {
        requestPointsData();
        //从sp中读取expire list的缓存
        expireListCache = getApiResponseCache().getResponse("api_Points_expire_list");
        if (TextUtils.isEmpty(expireListCache)) {
            //如果sp中没有expire list的缓存, 请求expire list
            requestExpireList();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id; the tier arrows pass 0 for previous and 1 for next to
        // switchTierLevel.
        int i = v.getId();
        if (i == R.id.aldano_dollars_view_transactions_textview) { //跳转到积分交易历史记录界面
            FlutterRouter.open(this, "TransactionListPage");
        } else if (i == R.id.app_bar_simple_navigation_imageview) { //退出当前界面
            finish();
        } else if (i == R.id.app_bar_simple_menu_imageview) { //分享当前界面
            shareCurrentPage();
        } else if (i == R.id.aldano_dollars_view_all_rewards_textview) { //跳转到会员特权商品列表
            SocialNotificationBean bean = new SocialNotificationBean("33", getCityCache().getCollectionId());
            bean.setSourceFrom("com.aldano.zenrira.activity.AldanoAldanoDollarsActivity");
            AldanoNotificationModel.dispatchBean(AldanoAldanoDollarsActivity.this, bean);
            Map<String, Object> map = new HashMap<>();
            map.put("module_title","View All Rewards");
            AnalyticsTracker.addLocationToMap(map);
            AnalyticsTracker.trackEvent("Loyalty_Click",map);
        } else if (i == R.id.aldano_dollars_tier_level_left_button) { //点击左切换按钮
            switchTierLevel(0);
        } else if (i == R.id.aldano_dollars_tier_level_right_button) { //点击右切换按钮
            switchTierLevel(1);
        } else if (i == R.id.aldano_dollar_current_year_booking_count_layout) { //点击预约提示图标弹出对话框
            // The popup text is set only on creation, so a promptMessage that changes after the
            // first tap is not shown.
            if (promptPopup == null) {
                promptPopup = new ArrowPopupWindow(this);
                TextView textView = promptPopup.getArrowTextView();
                textView.setText(promptMessage);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                int screenWidth = DisplayUtils.getScreenWidth(getContext());
                // Makes the tooltip text as wide as the screen minus 70dp, leaving margin on both
                // sides.
                layoutParams.width = screenWidth - DisplayUtils.dpToPx(getContext(), 70.0F);
            }
            // With no message yet, for example before the points reply, the tap does nothing
            // visible.
            if (!TextUtils.isEmpty(promptMessage)) {
                promptPopup.showAsDropDown(findViewById(R.id.aldano_dollar_reservations_prompt_imageview),
                        -DisplayUtils.dpToPx(getContext(), 20.0F), -DisplayUtils.dpToPx(getContext(), 0.0F));
                // Points the arrow at the horizontal centre of the prompt icon after the popup is
                // placed 20dp left of it.
                promptPopup.positionArrowAt(reservationsPromptImage, reservationsPromptImage.getWidth() / 2);
            }
        } else if (i == R.id.aldano_dollars_learn_more_text) {
            // Opens the balance list page in a dialog whose channels hand it the expire list.
            openFlutterDialog();
        }

    }

    /**
     * Hands the Flutter page its event sink; on listen it replays any cached expire list at once,
     * so the page gets the data whether the reply came before or after it started listening.
     */
    public class EventStreamHandler implements EventChannel.StreamHandler {
        @Override
        public void onListen(Object arguments, EventChannel.EventSink events) {
            eventSink = events;
            if (!TextUtils.isEmpty(expireListCache)) {
                events.success(expireListCache);
            }
        }

        @Override
        public void onCancel(Object arguments) {

        }
    }

    /**
     * Only a "finish" call from the Flutter page is acted on, by closing the dialog; other method
     * names are ignored.
     */
    public class DollarsMethodCallHandler implements MethodChannel.MethodCallHandler {
        @Override
        public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
            if ("finish".equals(call.method)) {
                if (flutterDialog != null) {
                    flutterDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onSuccess(String tag, String json) {
        // Replies that land after the activity is gone are dropped before any view is touched.
        if (!ActivityUtils.isActivityAlive(currentActivity)) {
            return;
        }

        if ("api_Points_index".equals(tag)) { //加载用户账户信息
            handlePointsResponse(json);
        } else if ("commerce_Collections_Custom".equals(tag)) { //加载兑换商品列表
            handleCollectionsResponse(json);
        } else if ("api_Points_expire_list".equals(tag)) { //缓存expire list
            handleExpireListResponse(tag, json);
        }

        //两个请求都有数据返回, 消除加载条
        if (pointsLoaded && collectionsLoaded) {
            dismissProgress();
        }
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        // A failed request still sets its flag, so the spinner is not left showing when one of the
        // two requests fails.
        if ("api_Points_index".equals(tag)) {
            pointsLoaded = true;
        } else if ("commerce_Collections_Custom".equals(tag)) {
            collectionsLoaded = true;
        }
        //两个请求都有数据返回, 消除加载条
        if (pointsLoaded && collectionsLoaded) {
            dismissProgress();
        }
        ErrorNotifier.handleThrowable(currentActivity, error);
    }

    @Override
    public void onCancel(String tag, AldanoNetworkError error) {
        // Cancellations only report the error; they set no flag.
        ErrorNotifier.notifyError(this, tag, error);
    }

    @Override
    public void onClick(View view, int position) { //Aldano Dollars商品的点击事件
        //获取点击的商品item
        AldanoCollectionProduct bean = redeemRewardsAdapter.getItem(position);
        try {
            // The product link holds JSON describing a notification target; a link that fails to
            // parse is logged and the tap does nothing.
            SocialNotificationBean notificationBean = JsonUtils.fromJson(bean.getLink(), SocialNotificationBean.class);
            notificationBean.setSourceFrom("Aldano Dollar");
            AldanoNotificationModel.dispatchBean(AldanoAldanoDollarsActivity.this, notificationBean);

            Map<String, Object> map = new HashMap<>();
            map.put("module_title","Popular Rewards");
            AnalyticsTracker.addLocationToMap(map);
            // Analytics positions are 1-based, so the first item is reported as 1.
            map.put("position",position+1);
            map.put("title",bean.getTitle());
            AnalyticsTracker.trackEvent("Loyalty_Click",map);
        } catch (Exception e) {
            LogUtils.logException("collections", e);
        }
    }

    /**
     * 处理获取到的用户账户信息
     */
    public final void handlePointsResponse(String json) {
        // Sets the flag first so that the spinner can close even if parsing throws. Only code
        // "A120" with a DATA body is bound; other codes show the server message in a toast, and an
        // unparsable body takes the reportPage path.
        pointsLoaded = true;
        try {
            final AldanoPointsIndexResponseBean pointsIndexBean = JsonUtils.fromJson(json, AldanoPointsIndexResponseBean.class);
            if (pointsIndexBean != null) {
                AldanoPointsIndexResponseBean.DATABean databean = pointsIndexBean.getDATA();
                if ("A120".equalsIgnoreCase(pointsIndexBean.getCODE()) && databean != null) {
                    pointsLoaded = true;
                    bindPointsInfo(databean);
                } else {
                    ToastUtils.showShortToast(pointsIndexBean.getMESSAGE());
                }
            } else {
                reportPage();
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * 设置用户账户信息
     */
    public final void bindPointsInfo(AldanoPointsIndexResponseBean.DATABean dataBean) {
        // Fills the balance line, the expiring amount and the tier pager, and stores the FAQ link
        // and tooltip text for later taps.
        reservationsPromptImage.setVisibility(View.VISIBLE);
        // The balance is formatted and followed by a space and the currency symbol string.
        String point = AppUtils.formatNumber(dataBean.getPoints()) + " " + getString(R.string.aldano_dollar_symbol);
        availableBalanceText.setText(point);

        AldanoPointsIndexResponseBean.DATABean.ExpireInfoBean expireInfoBean = dataBean.getExpire_info();
        // The expire line is hidden both when there is no expire block and when the amount to
        // expire is zero.
        if (expireInfoBean == null) {
            expireText.setVisibility(View.GONE);
        } else {
            int expirePoints = expireInfoBean.getTo_expire_points();
            if (expirePoints == 0) {// 积分为0 不显示 即将过期里 Will expire 20 aldano$s on 10-12-2529
                expireText.setVisibility(View.GONE);
            } else {
                expireText.setVisibility(View.VISIBLE);
                String expirePointsStr = AppUtils.formatInt(expirePoints);
                // The expire date is in seconds; the long multiplier turns it into milliseconds
                // without int overflow, since seconds in the billions times 1000 exceed the int
                // range.
                String date = DateFormatHelper.formatDateDefault(
                        expireInfoBean.getExpire_date() * 1000L, getCityCache().getTimezone());
                String expire = getString(R.string.aldano_dollars_will_expire, expirePointsStr, date);
                expireText.setText(expire);
            }
        }

        // Without a level list the pager, dots and tier texts keep whatever they showed before.
        levelInfoList = dataBean.getLevel_info();
        if (levelInfoList != null) {
            tierDots.setNum(levelInfoList.size());
            tierPagerAdapter.setLevelList(levelInfoList);
            tierPagerAdapter.notifyDataSetChanged();
            // Drawn explicitly because the pager already sits on page 0, and asking a ViewPager
            // for the page it is on reports no selection, so onPageSelected would not draw the
            // first tier.
            showTierLevel(0);

            //找出当前等级的tier层级
            for (int i = 0; i < levelInfoList.size(); i++) {
                AldanoPointsIndexResponseBean.DATABean.LevelInfoBean infoBean = levelInfoList.get(i);

                // The first level flagged current is shown; the jump is unanimated and reaches
                // showTierLevel through onPageSelected. If none is flagged, the first tier stays
                // shown.
                if (infoBean.getIs_current() == 1) {
                    tierViewPager.setCurrentItem(i, false);
                    break;
                }
            }
        }

        // Stored after the views are bound; a null value leaves sharing or the tooltip inactive.
        faqUrl = dataBean.getFaq_url();
        promptMessage = dataBean.getPrompt_message();
    }

    /**
     * 设置当前选中tier level页面
     */
    public final void showTierLevel(int position) {
        // Positions at or beyond the list size are ignored, so a stale index never reads past the
        // end.
        if (levelInfoList == null || position >= levelInfoList.size()) {
            return;
        }

        //用于判断左右切换按钮是否显示
        if (position == 0) {
            // The first page hides the left arrow and the last page hides the right one, each with
            // its shadow; INVISIBLE keeps their layout space so the row does not shift.
            leftTierButton.setVisibility(View.INVISIBLE);
            leftTierButtonShadow.setVisibility(View.INVISIBLE);

            rightTierButton.setVisibility(View.VISIBLE);
            rightTierButtonShadow.setVisibility(View.VISIBLE);
        } else if (position == levelInfoList.size() - 1) {
            rightTierButton.setVisibility(View.INVISIBLE);
            rightTierButtonShadow.setVisibility(View.INVISIBLE);

            leftTierButton.setVisibility(View.VISIBLE);
            leftTierButtonShadow.setVisibility(View.VISIBLE);
        } else {
            leftTierButton.setVisibility(View.VISIBLE);
            leftTierButtonShadow.setVisibility(View.VISIBLE);
            rightTierButton.setVisibility(View.VISIBLE);
            rightTierButtonShadow.setVisibility(View.VISIBLE);
        }

        // Written here so the arrow buttons step from whatever page was reached last, whether by
        // swipe or by tap.
        tierIndex = position;
        AldanoPointsIndexResponseBean.DATABean.LevelInfoBean infoBean
                = levelInfoList.get(position);

        if (infoBean != null) {
            fadeIn(tierStatusText, 300);

            int leftNum = 0;
            int rightNum = 0;
            try {
                // Counts come as text; a value that does not parse is logged and leaves its count
                // at 0, which hides the "more to" texts below.
                leftNum = NumberUtils.parseInt(infoBean.getLeft_num());
                rightNum = NumberUtils.parseInt(infoBean.getRight_num());
            } catch (NumberFormatException e) {
                LogUtils.logThrowable(e);
            }

            int rezNums = infoBean.getRez_nums();
            // A zero booking target becomes 1 so the seek bar never gets a zero maximum.
            rezNums = rezNums == 0 ? 1 : rezNums;
            bookingSeekBar.setMax(rezNums);
            updateSeekBar(leftNum);
            // Status 1 shows locked in grey, 2 unlocked in green, 3 current and 4 next in red; any
            // other value keeps the previous page's text and colour.
            switch (infoBean.getLevel_status()) {
                case 1:
                    tierStatusText.setText(getContext().getString(R.string.aldano_dollars_reward_tiers_locked));
                    tierStatusText.setTextColor(getContext().getResources().getColor(R.color.aldanoMiddleGray));
                    break;
                case 2:
                    tierStatusText.setText(getContext().getString(R.string.aldano_dollars_reward_tiers_unlocked));
                    tierStatusText.setTextColor(getContext().getResources().getColor(R.color.aldanoLoyaltyProgressBarDarkerGreen));
                    break;
                case 3:
                    tierStatusText.setText(getContext().getString(R.string.aldano_dollars_rewards_tier_new_current));
                    tierStatusText.setTextColor(getContext().getResources().getColor(R.color.aldanoLoyaltyProgressBarDarkerRed));
                    break;
                case 4:
                    tierStatusText.setText(getContext().getString(R.string.aldano_dollars_reward_tiers_new_next));
                    tierStatusText.setTextColor(getContext().getResources().getColor(R.color.aldanoLoyaltyProgressBarDarkerRed));
                    break;
            }

            tierDots.setSelected(position);
            // Shows the raw booking text, not the parsed number, with the "since" date built from
            // seconds times 1000 in the city's time zone.
            yearBookingCountText.setText(infoBean.getLeft_num());
            currentYearText.setText(String.format("%s %s",
                    infoBean.getLeft_text(),
                    DateFormatHelper.formatDate(infoBean.getLeft_since_time() * 1000L,
                            currentActivity.getCityCache().getTimezone(), true)));
            // A zero remaining count means no further tier to reach, so the "more to" texts are
            // hidden but keep their space.
            if (rightNum == 0) {
                moreToBookingCountText.setVisibility(View.INVISIBLE);
                moreToTierNameText.setVisibility(View.INVISIBLE);
            } else {
                moreToBookingCountText.setVisibility(View.VISIBLE);
                moreToTierNameText.setVisibility(View.VISIBLE);
                moreToBookingCountText.setText(infoBean.getRight_num());
                moreToTierNameText.setText(infoBean.getRight_text());
            }
            benefitsTitleText.setText(getString(R.string.aldano_dollars_member_benefits_title,
                    infoBean.getTitle()).toUpperCase());

            // The benefits adapter gets both the benefit list and the whole level, then redraws in
            // full.
            benefitsAdapter.setItems(infoBean.getBenefits());
            benefitsAdapter.setLevelInfo(infoBean);
            benefitsAdapter.notifyDataSetChanged();
            if (!TextUtils.isEmpty(infoBean.getTitle())) {
                tierLevelText.setText(infoBean.getTitle());
                fadeIn(tierLevelText, 300);
            }
        }
    }

    /**
     * 更新seekbar进度
     */
    public final void updateSeekBar(int progress) {
        // Chooses thumb and track by progress against the maximum: with max 5, progress 0 gives a
        // pink thumb and keeps the old track, 3 gives pink thumb and track, and 5 or more gives
        // green.
        bookingSeekBar.setProgress(progress);
        if (progress == 0) {
            bookingSeekBar.setThumb(getContext().getResources().getDrawable(R.drawable.seek_thumb_pink));
        } else if (progress < bookingSeekBar.getMax()) {
            bookingSeekBar.setThumb(getContext().getResources().getDrawable(R.drawable.seek_thumb_pink));
            bookingSeekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.seekbar_horizontal_pink));
        } else {
            bookingSeekBar.setThumb(getContext().getResources().getDrawable(R.drawable.seek_thumb_green));
            bookingSeekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.seekbar_horizontal_darker_green));
        }
    }

    /**
     * 切换tier level
     */
    public final void switchTierLevel(int position) {
        // Moves tierIndex one step left for 0 or right for 1 and asks the pager to follow; the
        // pager's onPageSelected then sets tierIndex again through showTierLevel.
        if (levelInfoList == null) {
            return;
        }
        if (0 == position) {//上一个
            // The index is changed before the range check, so a step outside the range still
            // alters tierIndex even though the pager is not moved.
            tierIndex--;
            if (tierIndex >= 0) {
                tierViewPager.setCurrentItem(tierIndex);
            }
        } else if (1 == position) {//下一个
            tierIndex++;
            if (tierIndex <= levelInfoList.size()) {

                tierViewPager.setCurrentItem(tierIndex);
            }
        }
    }

    /**
     * The second argument is the fade duration in milliseconds; a null view or negative duration
     * is ignored.
     */
    public void fadeIn(View view, int offset) {
        if (view == null || offset < 0) {
            return;
        }

        final Animation oldAnimation = view.getAnimation();
        if (oldAnimation != null) {
            // Cancelling any running animation first lets a repeated page change restart the fade
            // from transparent.
            oldAnimation.cancel();
        }
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(offset);
        // Fill-after keeps the view fully opaque once the fade ends instead of jumping back.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each selection, by swipe, arrow or the unanimated jump in bindPointsInfo, redraws the
        // tier details.
        showTierLevel(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 请求用户账户信息, 商品列表
     */
    public final void requestPointsData() {
        // With no network the spinner is never shown and the page is reported through reportPage
        // instead.
        if (AppUtils.isNetworkAvailable(getContext())) { //判断网络是否连接
            showDefaultProgress();
            requestPointsIndex();
            requestCollections();
        } else {
            reportPage();
        }
    }

    /**
     * 请求用户账户信息api
     */
    public final void requestPointsIndex() {
        // Sends the common parameters under the "api_Points_index" tag, which onSuccess uses to
        // route the reply.
        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
        ApiRequestHelper.getInstance()
                .requestWithParams(currentActivity, "api_Points_index", params, this);
    }

    /**
     * 请求商品列表api
     */
    public final void requestCollections() {
        // Without a collection id there is nothing to load, so the flag is set at once to let the
        // spinner close when the points reply arrives.
        String id = getCityCache().getCollectionId();
        if (TextUtils.isEmpty(id)) {
            collectionsLoaded = true;
            return;
        }
        HashMap<String, String> params = RequestParams.getCommonParams(this);
        String countryCode = getCityCache().getCityCode();
        // Only the horizontal-list countries ask for a first page of 10 products; the grid
        // countries send no paging values.
        if (!"SG".equalsIgnoreCase(countryCode)&&
               !"BALI".equalsIgnoreCase(countryCode)&&
                !"JAKARTA".equalsIgnoreCase(countryCode)){
            params.put("page", "1");
            params.put("limit", "10");
        }
        String actionUrl = getCityCache().getApiUrl("commerce_Collections_Custom");
        // The collection id is appended as a path segment to the URL looked up for the tag; a
        // missing URL is passed on as null.
        if (actionUrl != null) {
            actionUrl = actionUrl + "/" + id;
        }
        ApiRequestHelper.getInstance()
                .request(this, "commerce_Collections_Custom", actionUrl, params, this);
    }

    /**
     * 处理获取的商品列表
     */
    public final void handleCollectionsResponse(String json) {
        try {
            // The flag is set after parsing succeeds; a parse error goes to the catch and leaves
            // it unset, so the spinner stays until the points reply alone cannot close it.
            AldanoShopCollectionResponseBean dataBean = JsonUtils.parseObject(json, AldanoShopCollectionResponseBean.class);
            // Only status code "200" with a non-empty product list reveals a rewards section;
            // otherwise both layouts stay as they were.
            collectionsLoaded = true;
            if (dataBean != null) {
                if ("200".equalsIgnoreCase(dataBean.getStatus().getCode())) {
                    AldanoShopCollectionResponseBean.ResponseResult result = dataBean.getResult();
                    if (result != null) {
                        List<AldanoCollectionProduct> products = result.getProducts();
                        if (products != null && !products.isEmpty()) {
                            String countryCode = getCityCache().getCityCode();
                            if ("SG".equalsIgnoreCase(countryCode)||
                                    "BALI".equalsIgnoreCase(countryCode)||
                                    "JAKARTA".equalsIgnoreCase(countryCode)){
                                redeemRewardsV2Layout.setVisibility(View.VISIBLE);
                            }else {
                                redeemRewardsV1Layout.setVisibility(View.VISIBLE);
                            }
                            // The over-budget value from the result is passed to the adapter as
                            // its selected position.
                            redeemRewardsAdapter.setSelectedPosition(result.getIs_over_budget());
                            redeemRewardsAdapter.setItems(products);
                            redeemRewardsAdapter.notifyDataSetChanged();

                            //需要时滚动到兑换商品列表
                            if (getIntent().getBooleanExtra("need_scroll_list", false)) {
                                // The 50ms delay gives the newly shown layout a layout pass so its
                                // top offset is measured before scrolling.
                                uiHandler.postDelayed(this::scrollToRedeemRewards, 50L);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(json, e);
        }
    }
    /**
     * Scrolls to whichever rewards layout is visible, taking the v1 one when v2 is not.
     */
    private void scrollToRedeemRewards() {
        View target = redeemRewardsV2Layout.getVisibility() == View.VISIBLE ? redeemRewardsV2Layout : redeemRewardsV1Layout;
        scrollView.smoothScrollTo(0, target.getTop());
    }

    public final void requestExpireList() {
        // Only signed-in users fetch the expire list; for others no request is sent.
        if (getUserCache().isLoggedIn()) {
            showDefaultProgress();
            HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
            ApiRequestHelper.getInstance()
                    .requestWithParams(currentActivity, "api_Points_expire_list", params, this);
        }
    }

    public final void handleExpireListResponse(String tag, String json) {
        // Only an "A120" reply is cached and forwarded, as the raw JSON; any other is dropped so
        // the next visit asks again.
        AldanoBaseCodeBean codeBean = JsonUtils.fromJsonOrNull(json, AldanoBaseCodeBean.class);
        if (codeBean == null || !"A120".equalsIgnoreCase(codeBean.getCODE())) {
            return;
        }
        // The raw reply is kept in memory and saved under its tag, which loadData reads on the
        // next visit.
        expireListCache = json;
        getApiResponseCache().saveResponse(tag, expireListCache);
        // When the Flutter page is already listening, the fresh list is pushed at once; otherwise
        // onListen sends it later.
        if (eventSink != null) {
            eventSink.success(expireListCache);
        }
    }

    /**
     * 打开Chope Dollars学习页面
     */
    public final void openFlutterDialog() {
        // Each opening builds a fresh engine and view; the previous ones were destroyed when their
        // dialog closed.
        flutterView = new FlutterView(this);
        FlutterEngine flutterEngine = new FlutterEngine(currentActivity);
        //设置初始路由
        String initialRoute = "AldanoDollarsBalanceListPage" + "?lang=" + ConfigurationCache.getInstance().getLanguageCode();
        // The route, with the app language as a query value, is set before the Dart entry point
        // starts, since the initial route is read at start-up.
        flutterEngine.getNavigationChannel().setInitialRoute(initialRoute);
        //让Dart代码执行
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());

        // The engine is attached to both the view and the activity so the Flutter page renders and
        // gets activity callbacks.
        flutterViewEngine = new FlutterViewEngine(flutterEngine);
        flutterViewEngine.attachFlutterView(flutterView);
        flutterViewEngine.attachActivity(currentActivity);

        RelativeLayout.LayoutParams flutterViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = getLayoutInflater().inflate(R.layout.flutter_dialog_view, null);
        RelativeLayout container = view.findViewById(R.id.flutter_dialog_container);
        container.addView(flutterView, flutterViewParams);

        // The spinner stays until Flutter draws its first frame, then the container holding the
        // view is revealed.
        flutterView.addOnFirstFrameRenderedListener(new FlutterUiDisplayListener() {
            @Override
            public void onFlutterUiDisplayed() {
                view.findViewById(R.id.custom_progressbar_spinner).setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFlutterUiNoLongerDisplayed() {
            }
        });
        flutterDialog = DialogUtils.createViewDialog(currentActivity, view, true, true);
        // Closing the dialog by any route, including the "finish" method call, tears down the
        // engine.
        flutterDialog.setOnDismissListener(this::onFlutterDialogDismiss);
        // Both channels are registered before the dialog is shown so the page finds its handlers
        // when it starts talking.
        registerMethodChannel();
        registerEventChannel();
        flutterDialog.show();

    }

    /**
     * Runs on every dismissal; it relies on flutterViewEngine being the one created for this
     * dialog.
     */
    private void onFlutterDialogDismiss(DialogInterface dialog) {
        // Dismissing detaches the engine from the activity and destroys it.
        flutterViewEngine.detachActivity();
        flutterViewEngine.getFlutterEngine().destroy();
    }

    /**
     * Channel name must match the one the Flutter page listens on; its handler replays the cached
     * expire list.
     */
    public final void registerEventChannel() {
        EventChannel eventChannel = new EventChannel(flutterViewEngine.getFlutterEngine()
                .getDartExecutor().getBinaryMessenger(), "com.aldano.app/Event/AldanoDollarsBalanceListPage");
        eventChannel.setStreamHandler(new EventStreamHandler());
    }


    /**
     * Channel name must match the one the Flutter page calls; only "finish" has an effect.
     */
    public final void registerMethodChannel() {
        MethodChannel methodChannel = new MethodChannel(flutterViewEngine.getFlutterEngine()
                .getDartExecutor().getBinaryMessenger(), "com.aldano.app/Method/AldanoDollarsBalanceListPage");
        methodChannel.setMethodCallHandler(new AldanoAldanoDollarsActivity.DollarsMethodCallHandler());
    }

    /**
     * Opens the FAQ page in the web view screen with the preference language appended; nothing
     * happens before the points reply supplies a link.
     */
    public final void shareCurrentPage() {
        if (!TextUtils.isEmpty(faqUrl)) {
            AldanoShareBean bean = new AldanoShareBean();
            String language = getPrefs().getLanguageCode();
            String shareUrl = faqUrl + "?lang=" + language;
            bean.setShareURLString(shareUrl);
            Bundle bundle = new Bundle();
            bundle.putSerializable("share_bean", bean);
            Router.getInstance().openUri(currentActivity, "DDComp://bizlogin/AldanoWebViewActivity", bundle);
        }
    }
}
