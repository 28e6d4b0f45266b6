/*
 * Shows a logged-in user's loyalty balance, expiring amount, reward tiers and redeemable rewards,
 * and runs a guided tooltip tour over them. onCreate builds the views and either requests data or
 * opens the login screen; a "login_success" broadcast later triggers the same request. Two
 * requests run side by side, the points index and a rewards collection, and onSuccess and
 * onFailure route their results by API name, fill the views and set two completion flags. The
 * loading dialog is dismissed, and the tour overlay shown, only once both flags are set. Tier
 * pages, arrow buttons and switchLevelInfo share currentTire and levelInfoList, while the tour
 * moves forward through guidanceIndicator on each overlay click.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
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

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.adapter.AldanoAldanoDollarsRewardTierViewPagerAdapter;
import com.aldano.gui.adapter.AldanoDollarsBenefitsAdapter;
import com.aldano.gui.adapter.AldanoDollarsRedeemRewardsAdapter;
import com.aldano.gui.adapter.baseRecycleAdapter.CubeRecyclerViewAdapter;
import com.aldano.gui.bean.AldanoCollectionProduct;
import com.aldano.gui.bean.AldanoShareBean;
import com.aldano.gui.bean.SocialNotificationBean;
import com.aldano.gui.bean.response.AldanoPointsIndexResponseBean;
import com.aldano.gui.bean.response.AldanoShopCollectionResponseBean;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.model.AldanoNotificationModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.ArrowTextView;
import com.aldano.gui.view.ArrowTextViewPopWindow;
import com.aldano.gui.view.DotView;
import com.aldano.gui.view.ShadowLayout;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Aldano Dollars (loyalty) activity
 */
public class AldanoAldanoDollarsActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener,
        ViewPager.OnPageChangeListener, CubeRecyclerViewAdapter.OnItemClickListener, NestedScrollView.OnScrollChangeListener {

    //key
    //====================
    private static final String API_NAME_POINTS_INDEX = "api_Points_index";
    /**
     * Each API name is both the key passed to the request helper and the tag that onSuccess and
     * onFailure compare against, so a renamed constant changes which branch handles a response.
     */
    private static final String API_NAME_COMMERCE_COLLECTIONS_CUSTOM = "commerce_Collections_Custom";
    //====================

    private TextView aldanoDollarsBalanceTextView;
    /**
     * Balance and expiry labels, filled by getPointsIndexSuccess from the points index response.
     */
    private TextView aldanoDollarsExpireTextView;
    private TextView viewTransactionsTextView;
    private TextView rewardTierTextView;
    /**
     * One page per reward tier; paging here calls onPageSelected, which redraws everything that
     * depends on the selected tier.
     */
    private ViewPager rewardTierLevelViewPager;
    private TextView rewardTierLevelTextView;
    private TextView rewardTierStatusTextView;

    //seekbar
    //====================
    private TextView currentYearBookingCountTextView;
    private TextView currentYearTextView;
    /**
     * Display-only progress bar: initView disables it, and setProcessBarColor sets its progress
     * and colours from the selected tier's numbers.
     */
    private SeekBar currentBookingCountSeekbar;
    private TextView moreToBookingCountTextView;
    private TextView moreToTierNameTextView;
    /**
     * Dot indicator whose count is set to the number of tiers and whose selected dot follows
     * switchLevelInfo.
     */
    private DotView rewardTierViewpagerDotsLinearLayout;
    //====================

    private TextView memberBenefitsTitleTextView;
    private RecyclerView benefitsRecylerView;
    private TextView redeemRewardsTextView;
    /**
     * Horizontal list of redeemable rewards; it and its title, divider and "view all" link are
     * made visible only when the collection request returns a non-empty product list.
     */
    private RecyclerView redeemRewardsRecyclerView;
    private TextView viewTierRewardsTextView;

    //data set
    //====================
    private AldanoAldanoDollarsRewardTierViewPagerAdapter aldanoRewardsTierLevelViewPagerAdapter;
    private AldanoDollarsBenefitsAdapter benefitsAdapter;
    private AldanoDollarsRedeemRewardsAdapter aldanoDollarsRedeemRewardsAdapter;
    /**
     * Tier data from the last points index response; it stays null until that response arrives,
     * and switchLevelInfo and switchTire return early while it is null.
     */
    private List<AldanoPointsIndexResponseBean.DATABean.LevelInfoBean> levelInfoList;
    //====================

    private boolean isLoyaltyApiSuccess;
    /**
     * These flags mean "request finished" rather than "request succeeded": onFailure, non-success
     * response codes and a missing collection id all set them to true, so the loading dialog can
     * close once both requests are done.
     */
    private boolean isRewardsApiSuccess;

    //tool tip view
    private TextView availableBalanceTipTextView;
    //FAQ地址
    private String faqUrl;
    /**
     * Both strings come from the points index response; faqUrl stays null until then, so the FAQ
     * menu does nothing before data arrives, and promptMessage feeds the booking-count popup.
     */
    private String promptMessage;

    /**
     * Registered in onCreate and unregistered in onDestroy, which only does so when this field is
     * non-null.
     */
    private AldanoDollarsBroadcastReceiver broadcastReceiver;

    /**
     * Created lazily on the first tap of the booking-count row and reused afterwards; onDestroy
     * dismisses it so the popup window does not outlive the activity.
     */
    private ArrowTextViewPopWindow promptMessagePopWindow;
    /**
     * switch animation
     */
    public void setShowAnimation(View view, int time) {
        // Ignores a null view or a negative duration; any running animation is cancelled first so
        // repeated tier switches restart the fade from fully transparent instead of stacking
        // animations.
        if(view == null || time < 0 ) return;
        Animation animation = view.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        AlphaAnimation appearAnimation = new AlphaAnimation(0.0f, 1f);
        appearAnimation.setDuration(time);
        appearAnimation.setFillAfter(true);// 设置控件停留在最终的位置
        view.startAnimation(appearAnimation);
    }

    /**
     * Index of the tier page on screen; switchLevelInfo writes it on every page change and
     * switchTire reads it to work out the page the arrow buttons move to.
     */
    private int currentTire;

    private RelativeLayout translucentLayout;
    private LinearLayout tooltipLayout;
    private ArrowTextView arrowTextView;
    private Button nextButton;

    private View topTranslucentView;
    private View middleTranslucentView;
    private View barGrayLine;
    /**
     * Step counter for the tooltip tour; changeToolTipGuidance reads it to choose the step and
     * then doubles it, so it only ever takes the values 1, 2, 4 and 8.
     */
    private int guidanceIndicator = 1;
    private NestedScrollView scrollView;
    private ImageButton tierLeftButton;
    private ImageButton tierRightButton;
    private ShadowLayout tierLeftShadow;
    private ShadowLayout tierRightShadow;
    private ImageView current_year_booking_prompt_imageView;
    private View redeemRewardsDividerView;
    /**
     * The tour is only offered when the installed app's version name equals this string exactly
     * and the cached guidance flag allows it.
     */
    private String toolTipVersion = "4.8.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aldano_dollars);
        // Views must be bound before data is requested, because responses write straight into the
        // fields set up here.
        initView();
        // The receiver is registered before login is launched so that a "login_success" broadcast
        // sent while the login screen is open triggers requestData.
        createBroadcastReceiver();
        if (getUserLoginCache().isLogin()) {
            requestData();
        } else {
            // Not logged in: the login screen opens with request code 101 and no data is requested
            // now; data is loaded later by the broadcast receiver.
            startActivityForResult(new Intent(getBaseContext(), AldanoLoginActivity.class), 101);
        }
        Intent intent = getIntent();
        if (intent != null) {
            boolean isNotification = intent.getBooleanExtra("isNotification", false);
            if (isNotification) {
                // When opened from a notification, the result handed back to the caller is 301.
                setResult(301);
            }
        }

        HashMap<String,Object> map =new HashMap<>();
        Tracking.setEventLocationList(map);
        // Reports the tab view with whatever location properties Tracking adds to the empty map.
        Tracking.report("View_Loyalty_Tab",map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the receiver field is only set in createBroadcastReceiver.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }

        if (promptMessagePopWindow != null) {
            promptMessagePopWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any started activity that returns result code 113 closes this screen as well, whatever
        // the request code.
        if (resultCode == 113) {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizes the first tour step each time the window gains focus, since view positions are
        // only valid after layout. The top overlay height is the balance tip's top plus the gray
        // line's top, and the middle overlay spans from the balance tip down to the bottom of
        // "view transactions". For example, a tip top of 40 px and a line top of 200 px give a 240
        // px top overlay; if "view transactions" starts 60 px below the tip and measures 30 px,
        // the middle overlay is 90 px and the tooltip sits 330 px from the top.
        if (isNeedShowToolTip()) {
            int topTranslucentHeight = availableBalanceTipTextView.getTop() + barGrayLine.getTop();
            ViewGroup.LayoutParams topLayoutParams = topTranslucentView.getLayoutParams();
            topLayoutParams.height = topTranslucentHeight;
            topTranslucentView.setLayoutParams(topLayoutParams);
            int[] parentLocation0 = new int[2];
            availableBalanceTipTextView.getLocationInWindow(parentLocation0);
            int[] sonLocation0 = new int[2];
            viewTransactionsTextView.getLocationInWindow(sonLocation0);
            // 计算子view到父窗口的 y像素
            int diff0 = sonLocation0[1] - parentLocation0[1];
            // measure(0, 0) uses unspecified size specs, so the height read next is the view's
            // wrapped content height rather than its laid-out height.
            viewTransactionsTextView.measure(0, 0);
            int availableBalanceTipTextViewHeight = viewTransactionsTextView.getMeasuredHeight();
            int middleTranslucentHeight = diff0 + availableBalanceTipTextViewHeight;
            ViewGroup.LayoutParams middleLayoutParams = middleTranslucentView.getLayoutParams();
            middleLayoutParams.height = middleTranslucentHeight;
            middleTranslucentView.setLayoutParams(middleLayoutParams);
            int tooltip2Margin = topTranslucentHeight + middleTranslucentHeight;
            // The tooltip's container gets 32 dp side margins and a top margin placing it just
            // below the highlighted block.
            setMargins((View) arrowTextView.getParent(), ViewUtils.dp2Px(getAldanoBaseContext(), 32), tooltip2Margin, ViewUtils.dp2Px(getAldanoBaseContext(), 32), 0);
            arrowTextView.setText(getResources().getString(R.string.aldano_dollars_loyalty_guidance_balance_tooltip_text));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aldano_dollars_view_transactions_textview:
                startActivity(new Intent(getAldanoBaseActivity(), AldanoTransactionsListActivity.class));
                break;
            case R.id.app_bar_simple_navigation_imageview: //返回
                finish();
                break;

            //tool tip
            case R.id.aldano_dollars_translucent_layout:
                // Tapping the dimmed overlay and pressing "next" both move the tour one step
                // forward.
                changeToolTipGuidance();
                break;
            case R.id.aldano_dollars_tooltip_next_button:
                changeToolTipGuidance();
                break;
            case R.id.loyalty_guide_toolbar_layout:
                // Only reachable in the last tour step, when changeToolTipGuidance makes this
                // layout full screen and clickable so any tap closes the final tooltip.
                tooltipLayout.setVisibility(View.GONE);
                break;
            case R.id.app_bar_simple_menu_imageview:
                startFAQActivity();
                break;
            //左按钮
            case R.id.aldano_dollars_tier_level_left_button:
                // Arrow buttons pass a direction, 0 for previous and 1 for next, not a page index.
                switchTire(0);
                break;
            //右按钮
            case R.id.aldano_dollars_tier_level_right_button:
                switchTire(1);
                break;
            case R.id.aldano_dollar_current_year_booking_count_layout:
                // The popup and its text are created only once, taking promptMessage as it is at
                // that moment; its width is the screen width minus 70 dp.
                if (promptMessagePopWindow == null) {
                    promptMessagePopWindow = new ArrowTextViewPopWindow(AldanoAldanoDollarsActivity.this);
                    ArrowTextView arrowTextView = promptMessagePopWindow.getArrowTextView();
                    arrowTextView.setText(promptMessage);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) arrowTextView.getLayoutParams();
                    layoutParams.width = ViewUtils.getScreenWidth(getAldanoBaseContext()) - ViewUtils.dp2Px(getAldanoBaseContext(), 70);
                }
                // Shown 16 dp right of and 6 dp up from the booking-count row, with the arrow
                // centred on the prompt icon; nothing is shown while promptMessage is empty.
                if (!TextUtils.isEmpty(promptMessage)) {
                        promptMessagePopWindow.showAsDropDown(findViewById(R.id.aldano_dollar_current_year_booking_count_layout), ViewUtils.dp2Px(getAldanoBaseContext(), 16), -ViewUtils.dp2Px(getAldanoBaseContext(), 6));
                        promptMessagePopWindow.setArrowRelativePosition(current_year_booking_prompt_imageView, current_year_booking_prompt_imageView.getWidth() / 2);
                    }
                break;
            case R.id.aldano_dollars_view_all_rewards_textview:
                // Opens the full rewards listing for the current city's collection through the
                // shared notification handler, then reports the click.
                AldanoNotificationModel.handleNotification(AldanoAldanoDollarsActivity.this, new SocialNotificationBean("33", getAldanoCityCache().getCurrentCityCollectionId()));
                Map<String, Object> eventProperties = new HashMap<>();
                eventProperties.put("module_title", "View All Rewards");
                Tracking.setEventLocationList(eventProperties);
                Tracking.report("Loyalty_Click", eventProperties);
                break;
        }
    }

    @Override
    public void onSuccess(final String apiName, String responseString) {
        // Responses that arrive after the activity is finishing or gone are dropped, so no view is
        // touched.
        if(DialogUtils.isActivityIllegal(getAldanoBaseActivity())) return;
        if (API_NAME_COMMERCE_COLLECTIONS_CUSTOM.equals(apiName)) {
            try {
                AldanoShopCollectionResponseBean aldanoShopCollectionResponseBean = JsonUtils.fromJson(responseString, AldanoShopCollectionResponseBean.class);
                // Set as soon as parsing succeeds, even when the product list is empty, because an
                // empty list still counts as a finished request.
                isRewardsApiSuccess = true;
                if (aldanoShopCollectionResponseBean != null) {
                    AldanoShopCollectionResponseBean.ResponseResult response = aldanoShopCollectionResponseBean.getResult();
                    if (response != null) {
                        List<AldanoCollectionProduct> list = response.getProducts();
                        // With a null or empty product list the rewards section's visibility is
                        // left as it was.
                        if (list != null && !list.isEmpty()) {
                            redeemRewardsTextView.setVisibility(View.VISIBLE);
                            redeemRewardsRecyclerView.setVisibility(View.VISIBLE);
                            redeemRewardsDividerView.setVisibility(View.VISIBLE);
                            viewTierRewardsTextView.setVisibility(View.VISIBLE);
                            aldanoDollarsRedeemRewardsAdapter.setList(list);
                            aldanoDollarsRedeemRewardsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (JsonParseException e) {
                LogUtils.exception(e);
            }


        } else if (API_NAME_POINTS_INDEX.equals(apiName)) {
            try {
                AldanoPointsIndexResponseBean memberBenefitsResponseBean = JsonUtils.fromJson(responseString, AldanoPointsIndexResponseBean.class);
                if (memberBenefitsResponseBean != null) {
                    AldanoPointsIndexResponseBean.DATABean dataBean = memberBenefitsResponseBean.getDATA();
                    // Only response code "A120" with a data block is treated as success; any other
                    // code shows the server message and marks the request as finished, so the
                    // dialog can be closed.
                    if ("A120".equalsIgnoreCase(memberBenefitsResponseBean.getCODE()) && dataBean != null) {
                        isLoyaltyApiSuccess = true;
                        getPointsIndexSuccess(dataBean);
                    } else {
                        isLoyaltyApiSuccess = true;
                        ToastUtils.showToast(memberBenefitsResponseBean.getMESSAGE());
                    }
                } else {
                    // A null parse result is handled like a network problem, and the loyalty flag
                    // is left unset.
                    showNoNetworkAlertDialog();
                }
            } catch (JsonSyntaxException e) {
                LogUtils.exception(e);
            }
        }
        // Runs after every response of either API; only the response that completes the pair
        // dismisses the dialog and, when the tour is pending, sizes the benefits list margin and
        // shows the overlay.
        if (isLoyaltyApiSuccess && isRewardsApiSuccess) {
            dismissBaseDialog();
            if (isNeedShowToolTip()) {
                modifyBenefitsRecyclerViewMarginBottom();
                tooltipLayout.setVisibility(View.VISIBLE);
                translucentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFailure(String apiName, VolleyError error) {
        // A failed request counts as finished so the dialog can still close; the failure itself is
        // then handled by the shared base handler.
        if (API_NAME_POINTS_INDEX.equals(apiName)) {
            isLoyaltyApiSuccess = true;
        } else if (API_NAME_COMMERCE_COLLECTIONS_CUSTOM.equals(apiName)) {
            isRewardsApiSuccess = true;
        }
        if (isLoyaltyApiSuccess && isRewardsApiSuccess) {
            dismissBaseDialog();
        }
        handleRequestFailure(error);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Covers swipes, the arrow buttons and the jump to the current tier in
        // getPointsIndexSuccess, since all of them change the pager's page.
        switchLevelInfo(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View view, int position) {
        // The product's link field holds JSON for a notification bean; a null item, bad JSON or a
        // failure in the handler is caught below and only logged.
        AldanoCollectionProduct item = aldanoDollarsRedeemRewardsAdapter.getDataItem(position);
        try {
            SocialNotificationBean bean = JsonUtils.fromJson(item.getLink(), SocialNotificationBean.class);
            // Tags the navigation as coming from this screen before handing it to the notification
            // handler.
            bean.setSourceFrom("Aldano Dollar");
            AldanoNotificationModel.handleNotification(AldanoAldanoDollarsActivity.this,bean);
            Map<String,Object> map = new HashMap<>();
            map.put("module_title", "Popular Rewards");
            if(!TextUtils.isEmpty(item.getTitle())){
                map.put("title", item.getTitle());
            }
            Tracking.setEventLocationList(map);
            // Position is reported one-based, so the first card is sent as 1; position and title
            // are added after the location properties are set.
            map.put("position", position + 1);
            map.put("title", item.getTitle());
            Tracking.report("Loyalty_Click", map);
        } catch (Exception e) {
            LogUtils.exception("collections", e);
        }
    }

    @Override
    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Acts only when scrolled to the very bottom, that is when scrollY equals the content
        // height minus the viewport height; for 3000 px of content in a 1800 px viewport that is
        // scrollY 1200.
        if (scrollY == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())) {
            if (isNeedShowToolTip()) {
                int[] location = new int[2];
                redeemRewardsTextView.getLocationOnScreen(location);
                int locationY = location[1];

                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // The top of the visible display frame is taken as the status bar height, so
                // heightDifference is the rewards title's distance below the top of the app's
                // content area.
                int statusBarHeight = rect.top;
                int contentViewTop = statusBarHeight;
                int heightDifference = locationY - contentViewTop;
                ViewGroup.LayoutParams topLayoutParams = topTranslucentView.getLayoutParams();
                topLayoutParams.height = heightDifference;
                topTranslucentView.setLayoutParams(topLayoutParams);
                int[] parentLocation = new int[2];
                redeemRewardsTextView.getLocationInWindow(parentLocation);
                int[] sonLocation = new int[2];
                redeemRewardsRecyclerView.getLocationInWindow(sonLocation);
                int diff = sonLocation[1] - parentLocation[1];
                int recyclerViewHeight = redeemRewardsRecyclerView.getHeight();
                // The middle overlay spans from the rewards title to the bottom of the rewards
                // list; both positions are window coordinates, so scrolling does not change their
                // difference.
                int middleTranslucentHeight = diff + recyclerViewHeight;
                ViewGroup.LayoutParams middleLayoutParams = middleTranslucentView.getLayoutParams();
                middleLayoutParams.height = middleTranslucentHeight;
                middleTranslucentView.setLayoutParams(middleLayoutParams);

                arrowTextView.setArrowDirection(4);
                arrowTextView.setRelativePosition(0.1f);
                String string = (String) getText(R.string.aldano_dollars_loyalty_guidance_rewards_tooltip_text);
                arrowTextView.setText((CharSequence) string);
                int arrowTextViewHeight = arrowTextView.getHeight();
                // Places the tooltip above the rewards title: its top margin is the title's offset
                // minus the tooltip's own height and a further 17 dp gap.
                int tooltip3margin = heightDifference - arrowTextViewHeight - ViewUtils.dp2Px(getAldanoBaseContext(), 17);
                setMargins((View) arrowTextView.getParent(), ViewUtils.dp2Px(getAldanoBaseContext(), 32), tooltip3margin, ViewUtils.dp2Px(getAldanoBaseContext(), 32), 0);
            }
        }
    }

    /**
     * broadcast
     */
    private class AldanoDollarsBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "login_success" action is acted on; a null action or any other action is
            // ignored.
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("login_success")) {
                    // Reloads both data sets once login completes, whether it was started from
                    // this screen or elsewhere.
                    requestData();
                }
            }
        }
    }

    private void initView() {
        ((ImageView) findViewById(R.id.app_bar_simple_navigation_imageview)).setImageDrawable(getResources().getDrawable(R.drawable.activity_search_result_filter_back_black));
        findViewById(R.id.app_bar_simple_navigation_imageview).setOnClickListener(this);
        ImageView menuImageView = (ImageView) findViewById(R.id.app_bar_simple_menu_imageview);
        menuImageView.setVisibility(View.VISIBLE);
        menuImageView.setOnClickListener(this);
        ((TextView) findViewById(R.id.app_bar_simple_menu_textview)).setVisibility(View.GONE);
        TextView titleTextView = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), titleTextView, R.font.opensans_semibold); // 设置导航栏文字Font
        titleTextView.setText(R.string.aldano_dollars_activity_new_title);
        titleTextView.setGravity(Gravity.LEFT);
        titleTextView.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 36), 0, 0, 0);

        //aldano_dollars_balance
        availableBalanceTipTextView = (TextView) findViewById(R.id.aldano_dollars_available_balance_tip_textview);

        aldanoDollarsBalanceTextView = (TextView) findViewById(R.id.aldano_dollars_available_balance_textview);
        aldanoDollarsExpireTextView = (TextView) findViewById(R.id.aldano_dollars_expire_textview);
        viewTransactionsTextView = (TextView) findViewById(R.id.aldano_dollars_view_transactions_textview);
        rewardTierTextView = (TextView) findViewById(R.id.aldano_dollars_reward_tier_textview);
        rewardTierLevelViewPager = (ViewPager) findViewById(R.id.aldano_dollars_rewards_tier_level_viewpager);
        rewardTierLevelTextView = (TextView) findViewById(R.id.aldano_dollars_rewards_tier_level_textview);
        rewardTierStatusTextView = (TextView) findViewById(R.id.aldano_dollars_rewards_tier_status_textview);
        rewardTierViewpagerDotsLinearLayout = (DotView) findViewById(R.id.aldano_dollars_rewards_tier_dots_dotview);
        currentBookingCountSeekbar = (SeekBar) findViewById(R.id.aldano_dollars_current_booking_count_seekbar);
        currentYearBookingCountTextView = (TextView) findViewById(R.id.aldano_dollar_current_year_booking_count_textview);
        currentYearTextView = (TextView) findViewById(R.id.aldano_dollar_current_year_textview);
        current_year_booking_prompt_imageView = (ImageView) findViewById(R.id.aldano_dollar_reservations_prompt_imageview);
        moreToBookingCountTextView = (TextView) findViewById(R.id.aldano_dollar_more_to_booking_count_textview);
        moreToTierNameTextView = (TextView) findViewById(R.id.aldano_dollar_more_to_tier_name_textview);
        memberBenefitsTitleTextView = (TextView) findViewById(R.id.aldano_dollars_member_benefits_title_textview);
        redeemRewardsTextView = (TextView) findViewById(R.id.aldano_dollars_redeem_rewards_textview);
        redeemRewardsRecyclerView = (RecyclerView) findViewById(R.id.aldano_dollars_redeem_vouchers_recyclerview);
        redeemRewardsDividerView = findViewById(R.id.aldano_dollars_redeem_rewards_divider);
        viewTierRewardsTextView = (TextView) findViewById(R.id.aldano_dollars_view_all_rewards_textview);

        AldanoUtils.applyFont(getAldanoBaseActivity(),R.font.opensans_semibold,rewardTierTextView,
                viewTransactionsTextView,aldanoDollarsBalanceTextView,redeemRewardsTextView,viewTierRewardsTextView,
                moreToTierNameTextView,moreToBookingCountTextView,currentYearBookingCountTextView,currentYearTextView);
        AldanoUtils.applyFont(getAldanoBaseActivity(),R.font.opensans_regular,availableBalanceTipTextView,
                aldanoDollarsExpireTextView);
        AldanoUtils.applyFont(getAldanoBaseActivity(),R.font.opensans_bold,memberBenefitsTitleTextView,
                rewardTierLevelTextView,rewardTierStatusTextView);


        viewTransactionsTextView.setOnClickListener(this);
        viewTierRewardsTextView.setOnClickListener(this);
        findViewById(R.id.aldano_dollar_current_year_booking_count_layout).setOnClickListener(this);

        // Disabled so the user cannot drag it; progress comes only from tier data.
        currentBookingCountSeekbar.setEnabled(false);
        aldanoRewardsTierLevelViewPagerAdapter = new AldanoAldanoDollarsRewardTierViewPagerAdapter(getAldanoBaseActivity());
        rewardTierLevelViewPager.setAdapter(aldanoRewardsTierLevelViewPagerAdapter);
        // Notified while the adapter has no data yet; the real tier list arrives in
        // getPointsIndexSuccess.
        aldanoRewardsTierLevelViewPagerAdapter.notifyDataSetChanged();
        rewardTierLevelViewPager.addOnPageChangeListener(this);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getAldanoBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        redeemRewardsRecyclerView.setLayoutManager(layoutManager);
        // Keeps the horizontal list from taking focus in touch mode, which would otherwise let it
        // pull the scroll view to its position when it gets focus.
        redeemRewardsRecyclerView.setFocusableInTouchMode(false);

        aldanoDollarsRedeemRewardsAdapter = new AldanoDollarsRedeemRewardsAdapter();
        redeemRewardsRecyclerView.setAdapter(aldanoDollarsRedeemRewardsAdapter);
        aldanoDollarsRedeemRewardsAdapter.setOnItemClickListener(this);
        barGrayLine = (View) findViewById(R.id.aldano_dollars_line1);
        scrollView = (NestedScrollView) findViewById(R.id.aldano_dpllars_scroll_view);
        scrollView.setOnScrollChangeListener(this);
        benefitsRecylerView = (RecyclerView) findViewById(R.id.aldano_dollars_member_benefits_content_recylerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAldanoBaseActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        benefitsRecylerView.setLayoutManager(linearLayoutManager);
        benefitsAdapter = new AldanoDollarsBenefitsAdapter(getAldanoBaseActivity());
        benefitsRecylerView.setAdapter(benefitsAdapter);
        // The overlay and tooltip fields are only bound here when the tour is pending; otherwise
        // they stay null, and code using them is reached only through the same check or through
        // clicks on those views.
        if (isNeedShowToolTip()) {
            initTranslucentView();
        }
        tierLeftButton = (ImageButton) findViewById(R.id.aldano_dollars_tier_level_left_button);
        tierRightButton = (ImageButton) findViewById(R.id.aldano_dollars_tier_level_right_button);
        tierLeftButton.setOnClickListener(this);
        tierRightButton.setOnClickListener(this);
        tierLeftShadow = (ShadowLayout) findViewById(R.id.aldano_dollars_left_button_shadowlayout);
        tierRightShadow = (ShadowLayout) findViewById(R.id.aldano_dollars_right_button_shadowlayout);
    }

    private void initTranslucentView() {
        translucentLayout = (RelativeLayout) findViewById(R.id.aldano_dollars_translucent_layout);
        topTranslucentView = findViewById(R.id.aldano_dollars_top_translucent_view);
        middleTranslucentView = findViewById(R.id.aldano_dollars_middle_translucent_view);
        nextButton = (Button) findViewById(R.id.aldano_dollars_tooltip_next_button);
        AldanoUtils.applyFont(getAldanoBaseActivity(),nextButton, R.font.montserrat_semibold);
        nextButton.setOnClickListener(this);
        translucentLayout.setOnClickListener(this);
        tooltipLayout = (LinearLayout) findViewById(R.id.loyalty_guide_toolbar_layout);
        // Every tour step reuses this one tooltip view, changing its text, arrow and parent
        // margins.
        arrowTextView = (ArrowTextView) findViewById(R.id.loyalty_arrow_textView);

        AldanoUtils.applyFont(getAldanoBaseActivity(), arrowTextView, R.font.opensans_semibold);
        arrowTextView.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 16), ViewUtils.dp2Px(getAldanoBaseContext(), 8), ViewUtils.dp2Px(getAldanoBaseContext(), 16), ViewUtils.dp2Px(getAldanoBaseContext(), 8));
        // Text padding is 16 dp horizontally and 8 dp vertically.
        arrowTextView.setCircularTriangle(true);
    }
    /**
     * request points index
     */
    private void requestLoyaltyData() {
        // Sends only the common parameters, so the points index depends on the logged-in session
        // and not on anything on this screen.
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(getAldanoBaseActivity());
        AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseActivity(),
                API_NAME_POINTS_INDEX, params, this);
    }


    private void getPointsIndexSuccess(AldanoPointsIndexResponseBean.DATABean dataBean) {
        current_year_booking_prompt_imageView.setVisibility(View.VISIBLE);
        //Aldano Dollar Available Balance
        aldanoDollarsBalanceTextView.setText(AldanoUtils.formatStringToNumber(dataBean.getPoints()));

        //Aldano Dollar will expire at
        AldanoPointsIndexResponseBean.DATABean.ExpireInfoBean expireInfoBean = dataBean.getExpire_info();
        // The expiry line is hidden when there is no expiry block or when nothing is due to
        // expire.
        if (expireInfoBean == null) {
            aldanoDollarsExpireTextView.setVisibility(View.GONE);
        } else {
            int expirePoints = expireInfoBean.getTo_expire_points();
            if (expirePoints == 0) {
                aldanoDollarsExpireTextView.setVisibility(View.GONE);
            } else {
                aldanoDollarsExpireTextView.setVisibility(View.VISIBLE);
                // The expiry date arrives in seconds and is multiplied by 1000 into milliseconds,
                // then shown as "dd MMM yyyy" in the current city's timezone.
                String expireDate = getString(R.string.aldano_dollars_will_expire, AldanoUtils.formatStringToNumber(expirePoints), DateTimeUtils.formatToDateString(getAldanoBaseActivity(), expireInfoBean.getExpire_date() * 1000L, "dd MMM yyyy", getAldanoCityCache().getCityTimezone()));
                aldanoDollarsExpireTextView.setText(expireDate);
            }
        }

        //Reward Tiers ViewPage
        levelInfoList = dataBean.getLevel_info();
        if (levelInfoList != null) {
            rewardTierViewpagerDotsLinearLayout.setNum(levelInfoList.size());
            aldanoRewardsTierLevelViewPagerAdapter.setDataList(levelInfoList);
            aldanoRewardsTierLevelViewPagerAdapter.notifyDataSetChanged();
            // Tier 0 is drawn explicitly because setCurrentItem below does not fire onPageSelected
            // when the current tier is already page 0.
            switchLevelInfo(0);
            // Jumps without animation to the first tier flagged is_current == 1; the page change
            // then calls switchLevelInfo for that tier. With no flagged tier the view stays on
            // tier 0.
            for (int i = 0; i < levelInfoList.size(); i++) {
                AldanoPointsIndexResponseBean.DATABean.LevelInfoBean infoBean = levelInfoList.get(i);
                int isCurrent = infoBean.getIs_current();
                if (isCurrent == 1) {
                    rewardTierLevelViewPager.setCurrentItem(i, false);
                    break;
                }
            }
        }

        //FAQ web page url
        faqUrl = dataBean.getFaq_url();
        // Stored for later use by the FAQ menu and the booking-count popup.
        promptMessage = dataBean.getPrompt_message();
    }

    private void createBroadcastReceiver() {
        broadcastReceiver = new AldanoDollarsBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        registerReceiver(broadcastReceiver, intentFilter);
    }
    /**
     * switch level info list
     * 备注：页面变化
     */
    private void switchLevelInfo(int to) {
        // Out-of-range or pre-data calls do nothing; a negative index is not checked here.
        if (levelInfoList == null || to >= levelInfoList.size()) return;
        // Page 0 hides the left arrow and the last page hides the right one, each with its shadow;
        // pages in between show both.
        if (to == 0) {
            tierLeftButton.setVisibility(View.INVISIBLE);
            tierLeftShadow.setVisibility(View.INVISIBLE);
            tierRightButton.setVisibility(View.VISIBLE);
            tierRightShadow.setVisibility(View.VISIBLE);
        } else if (to == levelInfoList.size() - 1) {
            tierRightButton.setVisibility(View.INVISIBLE);
            tierRightShadow.setVisibility(View.INVISIBLE);
            tierLeftButton.setVisibility(View.VISIBLE);
            tierLeftShadow.setVisibility(View.VISIBLE);
        } else {
            tierLeftButton.setVisibility(View.VISIBLE);
            tierLeftShadow.setVisibility(View.VISIBLE);
            tierRightButton.setVisibility(View.VISIBLE);
            tierRightShadow.setVisibility(View.VISIBLE);
        }
        // Keeps the arrow buttons in step with swipes, since every page change passes through
        // here.
        currentTire = to;
        AldanoPointsIndexResponseBean.DATABean.LevelInfoBean levelInfoBean = levelInfoList.get(to);
        if (levelInfoBean != null) {
            setShowAnimation(rewardTierStatusTextView, 300);
            // Both counts default to 0; if either text is not an integer the stack trace is
            // printed and the 0 is kept, so an unreadable right_num hides the "more to" labels
            // below.
            int current = 0;
            int next = 0;
            try {
                current = Integer.valueOf(levelInfoBean.getLeft_num());
                next = Integer.valueOf(levelInfoBean.getRight_num());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int max = levelInfoBean.getRez_nums();
            // A tier with zero bookings gets a max of 1 so the bar never has a zero maximum; with
            // progress 0 it then shows empty.
            if (max == 0) {
                max = 1;
            }
            currentBookingCountSeekbar.setMax(max);
            // For example a max of 5 with 3 bookings gives a pink bar at 3/5, while 5 or more
            // turns it green.
            setProcessBarColor(current);

            int level_status = levelInfoBean.getLevel_status();
            switch (level_status) { //0-未就绪(大家图标灰色)，1-未解锁(大家图标灰色)，2-已解锁(大家图标绿色)，3-当前(大家图标红色)，4-下一个(大家图标红色，下划线)
                // Statuses 0 and any unlisted value leave the status text and colour as they were
                // for the previous tier.
                case 1:
                    rewardTierStatusTextView.setText(getAldanoBaseContext().getString(R.string.aldano_dollars_reward_tiers_locked));
                    rewardTierStatusTextView.setTextColor(getAldanoBaseContext().getResources().getColor(R.color.aldanoMiddleGray));
                    break;
                case 2:
                    rewardTierStatusTextView.setText(getAldanoBaseContext().getString(R.string.aldano_dollars_reward_tiers_unlocked));
                    rewardTierStatusTextView.setTextColor(getAldanoBaseContext().getResources().getColor(R.color.aldanoLoyaltyProgressBarDarkerGreen));
                    break;
                case 3:
                    rewardTierStatusTextView.setText(getAldanoBaseContext().getString(R.string.aldano_dollars_rewards_tier_new_current));
                    rewardTierStatusTextView.setTextColor(getAldanoBaseContext().getResources().getColor(R.color.aldanoLoyaltyProgressBarDarkerRed));
                    break;
                case 4:
                    rewardTierStatusTextView.setText(getAldanoBaseContext().getString(R.string.aldano_dollars_reward_tiers_new_next));
                    rewardTierStatusTextView.setTextColor(getAldanoBaseContext().getResources().getColor(R.color.aldanoLoyaltyProgressBarDarkerRed));
                    break;
                default:
                    break;
            }
            rewardTierViewpagerDotsLinearLayout.setSelected(to);// 顶层点
            currentYearBookingCountTextView.setText(levelInfoBean.getLeft_num());
            // The caption is left_text followed by left_since_time, converted from seconds to
            // milliseconds and formatted "MMM yyyy" in the city timezone, and the whole caption is
            // upper-cased.
            currentYearTextView.setText(String.format("%s %s", levelInfoBean.getLeft_text(), DateTimeUtils.formatToDateString(getAldanoBaseActivity(), levelInfoBean.getLeft_since_time() * 1000L, "MMM yyyy", getAldanoBaseActivity().getAldanoCityCache().getCityTimezone())).toUpperCase());

            // A right count of 0, whether sent or from a failed parse, hides both "more to"
            // labels.
            if (next == 0) {
                moreToBookingCountTextView.setVisibility(View.INVISIBLE);
                moreToTierNameTextView.setVisibility(View.INVISIBLE);
            } else {
                moreToBookingCountTextView.setVisibility(View.VISIBLE);
                moreToTierNameTextView.setVisibility(View.VISIBLE);
                moreToBookingCountTextView.setText(levelInfoBean.getRight_num());
                moreToTierNameTextView.setText(levelInfoBean.getRight_text());
            }
            memberBenefitsTitleTextView.setText(getString(R.string.aldano_dollars_member_benefits_title, levelInfoBean.getTitle()).toUpperCase());

            // The benefits list is swapped out for the selected tier, and the adapter also gets
            // the tier bean.
            benefitsAdapter.setList(levelInfoBean.getBenefits());
            benefitsAdapter.setCurrentBean(levelInfoBean);
            benefitsAdapter.notifyDataSetChanged();

            // The tier title is only replaced and faded in when non-empty, so an empty title
            // leaves the previous one on screen.
            if (!TextUtils.isEmpty(levelInfoBean.getTitle())) {
                rewardTierLevelTextView.setText(levelInfoBean.getTitle());
                setShowAnimation(rewardTierLevelTextView, 300);
            }
        }
    }

    /**
     * start FAQ Activity
     */
    private void startFAQActivity() {
        Intent intent = new Intent(getAldanoBaseContext(), AldanoWebViewActivity.class);
        AldanoShareBean shareBean = new AldanoShareBean();
        // Does nothing until the points index has supplied faqUrl; otherwise the page opens with
        // "?lang=" and the cached language appended, so a language of "en" gives a URL ending in
        // "?lang=en".
        if (!TextUtils.isEmpty(faqUrl)) {
            String language = getAldanoCache().getI18Language();
            String url = faqUrl + "?lang=" + language;
            shareBean.setShareURLString(url);
            intent.putExtra("share_bean", shareBean);
            startActivity(intent);
        }
    }

    //tool tip guidance
    private void changeToolTipGuidance() {
        // Step 1 scrolls to the reward tier title and dims everything except the block from that
        // title down to the bottom of the benefits list, with the tooltip placed just below it.
        if (guidanceIndicator == 1) {
            int topMargin = rewardTierTextView.getTop();
            scrollView.smoothScrollTo(0, topMargin);
            int heightDifference = barGrayLine.getTop();

            ViewGroup.LayoutParams topLayoutParams = topTranslucentView.getLayoutParams();
            topLayoutParams.height = heightDifference;
            topTranslucentView.setLayoutParams(topLayoutParams);
            int[] parentLocation = new int[2];
            rewardTierTextView.getLocationInWindow(parentLocation);
            int[] sonLocation = new int[2];
            benefitsRecylerView.getLocationInWindow(sonLocation);
            // The two window positions are read right after the smooth scroll starts, but both
            // views move together, so their difference stays correct.
            int diff = sonLocation[1] - parentLocation[1];
            int recyclerViewHeight = benefitsRecylerView.getHeight();
            int middleTranslucentHeight = diff + recyclerViewHeight;
            ViewGroup.LayoutParams middleLayoutParams = middleTranslucentView.getLayoutParams();
            middleLayoutParams.height = middleTranslucentHeight;
            middleTranslucentView.setLayoutParams(middleLayoutParams);

            int tooltip2Margin = heightDifference + middleTranslucentHeight;

            setMargins((View) arrowTextView.getParent(), ViewUtils.dp2Px(getAldanoBaseContext(), 32), tooltip2Margin, ViewUtils.dp2Px(getAldanoBaseContext(), 32), 0);
            String string = (String) getText(R.string.aldano_dollars_loyalty_guidance_benefits_tooltip_text);
            arrowTextView.setText((CharSequence) string);
            // With no rewards loaded, the rewards step is skipped: the indicator becomes 2 here
            // and then 4 after doubling, so the next click goes straight to the final step.
            if (aldanoDollarsRedeemRewardsAdapter.getDataItemCount() == 0) {
                guidanceIndicator++;
            }
        } else if (guidanceIndicator == 2) {
            // Step 2 scrolls to the bottom; onScrollChange then positions the overlay around the
            // rewards list, and the button text changes to the "done" label.
            scrollView.fullScroll(View.FOCUS_DOWN);
            nextButton.setText(getText(R.string.az_refine_done));
        } else {
            // Final step: scroll back to the top, with fullScroll posted so it runs after the
            // pending scroll, and remove the dimmed overlay.
            scrollView.smoothScrollTo(0, 0);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            });
            translucentLayout.setVisibility(View.GONE);
            arrowTextView.setCircularTriangle(true);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The tooltip layout becomes full screen and clickable so that the next tap anywhere
            // hides it through onClick.
            tooltipLayout.setLayoutParams(layoutParams);
            tooltipLayout.setOnClickListener(this);
            arrowTextView.setArrowDirection(2);
            arrowTextView.setRelativePosition(1.0f);
            String string = (String) getText(R.string.aldano_dollars_loyalty_guidance_question_icon_tooltip_text);
            arrowTextView.setText((CharSequence) string);
            // The last tooltip points at the app bar's question icon and sits just above the gray
            // line.
            int heightDifference = barGrayLine.getTop();
            setMargins((View) arrowTextView.getParent(), 0, heightDifference, 0, 0);
            // Records the tour as shown in the cache and then resets the benefits list margin.
            getAldanoCache().setShowLoyaltyGuidance("yes");
            modifyBenefitsRecyclerViewMarginBottom();
        }
        // Doubling gives 1 → 2 → 4 when rewards exist, so the three clicks run steps 1, 2 and the
        // final step.
        guidanceIndicator += guidanceIndicator;
    }

    private void setMargins(View v, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Views whose layout params do not carry margins are left untouched, with no error.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            v.requestLayout();
        }

    }

    /**
     * switch
     */
    private void switchTire(int to) {
        // The arrow buttons do nothing until tier data has loaded.
        if (levelInfoList == null) {
            return;
        }
        if (to == 0) { //left
            // currentTire changes first and the pager only moves when the new index passes the
            // range check; the resulting page change then sets currentTire again in
            // switchLevelInfo.
            currentTire--;
            if (currentTire >= 0) {
                rewardTierLevelViewPager.setCurrentItem(currentTire);
            }
        } else if (1 == to) { //right
            currentTire++;
            if (currentTire <= levelInfoList.size()) {
                rewardTierLevelViewPager.setCurrentItem(currentTire);
            }
        }
    }

    /**
     * request rewards list data
     */
    private void requestRewardsListData() {
        String collectionId = getAldanoCityCache().getCurrentCityCollectionId();

        // With no collection id for the city, the rewards request is skipped and counted as
        // finished, so only the points index decides when the loading dialog closes.
        if (TextUtils.isEmpty(collectionId)) {
            isRewardsApiSuccess = true;
            return;
        }
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(this);
        // Only the first page of up to 10 products is requested.
        params.put("page", "1");
        params.put("limit", "10");

        String url = getAldanoCityCache().getAPIURLWithAPIName(API_NAME_COMMERCE_COLLECTIONS_CUSTOM);
        // The collection id is appended as a path segment to the API URL for the collection name;
        // a null URL is passed on unchanged.
        if (url != null) {
            url = url + "/" + collectionId;
        }

        AldanoHTTPRequestHelper.getInstance().get(this,
                API_NAME_COMMERCE_COLLECTIONS_CUSTOM, url, params, this);
    }

    private void modifyBenefitsRecyclerViewMarginBottom() {
        // While the tour is pending and the rewards list is hidden, a 350 dp bottom margin under
        // the benefits list lengthens the page; otherwise the bottom margin is removed. Both cases
        // keep 16 dp side margins.
        if (redeemRewardsRecyclerView.getVisibility() == View.GONE && isNeedShowToolTip()) {
            setMargins(benefitsRecylerView, ViewUtils.dp2Px(this, 16), 0, ViewUtils.dp2Px(this, 16), ViewUtils.dp2Px(this, 350));
        } else {
            setMargins(benefitsRecylerView, ViewUtils.dp2Px(this, 16), 0, ViewUtils.dp2Px(this, 16), 0);
        }
        benefitsRecylerView.requestLayout();
    }

    private boolean isNeedShowToolTip() {
        // The cache flag is negated, so the tour is wanted when the cache reports guidance as not
        // yet shown and the version name matches toolTipVersion.
        boolean isShowLoyaltyGuidance = !getAldanoCache().isShowLoyaltyGuidance(getAldanoBaseContext());
        return isShowLoyaltyGuidance && toolTipVersion.equals(AldanoUtils.getVersionName(this));
    }

    private void setProcessBarColor(int seekBarProgress) {
        currentBookingCountSeekbar.setProgress(seekBarProgress);
        // Progress 0 only swaps the thumb to pink and leaves the progress drawable as it was; a
        // partial count gets pink for both; reaching or passing the max gets green for both.
        if (seekBarProgress == 0) {
            currentBookingCountSeekbar.setThumb(getAldanoBaseContext().getResources().getDrawable(R.drawable.seek_thumb_pink));
        } else if (seekBarProgress < currentBookingCountSeekbar.getMax()) {
            currentBookingCountSeekbar.setThumb(getAldanoBaseContext().getResources().getDrawable(R.drawable.seek_thumb_pink));
            currentBookingCountSeekbar.setProgressDrawable(getAldanoBaseContext().getResources().getDrawable(R.drawable.seekbar_horizontal_pink));
        } else if (seekBarProgress >= currentBookingCountSeekbar.getMax()) {
            currentBookingCountSeekbar.setThumb(getAldanoBaseContext().getResources().getDrawable(R.drawable.seek_thumb_green));
            currentBookingCountSeekbar.setProgressDrawable(getAldanoBaseContext().getResources().getDrawable(R.drawable.seekbar_horizontal_darker_green));
        }
    }

    /**
     * request data,include Loyalty data and rewards list data
     */
    private void requestData() {
        // Offline, a no-network dialog is shown and neither request is sent, so the completion
        // flags stay as they were.
        if (!AldanoUtils.isOnline(getAldanoBaseContext())) {
            showNoNetworkAlertDialog();
            return;
        } else {
            showDialogWithMessage(getString(R.string.loading));
        }
        // Both requests are sent without waiting for each other; their responses may arrive in
        // either order, which is why onSuccess checks both flags.
        requestLoyaltyData();
        requestRewardsListData();
    }
}
