/*
 * Builds the home discover screen: a pull-to-refresh list of recommendation sections, plus a
 * header for the latest upcoming reservation, a search entry, an optional wishlist icon, a tooltip
 * and a bottom redeem bar driven by remote string tweaks. Recommendation JSON comes either from
 * the response cache or from the network through the shared HTTP helper; both paths end in the
 * same parse-and-bind method. Sections that arrive without content get placeholder items and start
 * a second request, whose reply later fills or removes the matching row in the shared list. City,
 * cuisine, login, logout and language changes, a Facebook account link and one activity result
 * code all clear the cached response and refetch.
 */
package com.aldano.gui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBookingConfirmActivity;
import com.aldano.gui.activity.AldanoSearchActivity;
import com.aldano.gui.activity.AldanoWishListActivity;
import com.aldano.gui.activity.MainActivity;
import com.aldano.gui.adapter.AldanoHomeRecommendAdapter;
import com.aldano.gui.bean.AldanoHomeTweakBean;
import com.aldano.gui.bean.AldanoRecommendRestaurantsBean;
import com.aldano.gui.bean.AldanoRecommendRestaurantsTypeContentItemBean;
import com.aldano.gui.bean.AldanoReservationDetailsBean;
import com.aldano.gui.bean.AldanoRestaurantSimilarToBean;
import com.aldano.gui.bean.SocialNotificationBean;
import com.aldano.component.basiclib.bean.AldanoHomeAllRecommendBean;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.interfaces.HomeRecommendRecyclerViewClickListener;
import com.aldano.gui.interfaces.Observer;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.model.AldanoBookingModel;
import com.aldano.gui.model.AldanoModel;
import com.aldano.gui.model.AldanoNotificationModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoConstant;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.ArrowTextView;
import com.aldano.gui.view.GlideRoundTransform;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonElement;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;
import com.xiaomi.push.mpcd.BroadcastActionsReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AldanoHomeFragment extends AldanoBaseFragment implements View.OnClickListener, AldanoHTTPRequestListener,SwipeRefreshLayout.OnRefreshListener
        ,HomeRecommendRecyclerViewClickListener, FacebookCallback<LoginResult>, Observer {
    /**
     * Remote string tweaks, read with get() at use time so the current remote value applies; the
     * second argument is the value used when none is set.
     */
    private static Tweak<String> wishlistIconStr = MixpanelAPI.stringTweak("Wishlist Icon Visible", "NO");
    private static Tweak<String> palceHolder = MixpanelAPI.stringTweak("Search Bar Prefill-ed text", "");
    private static Tweak<String> toolTip = MixpanelAPI.stringTweak("Discover Tooltip Visible", "NO");
    /**
     * Holds JSON for the bottom redeem bar; an empty string means no bar is shown.
     */
    private static Tweak<String> discoverBottomRedeem = MixpanelAPI.stringTweak("Discover Bottom Redeem Layout", "");


    private ArrowTextView guideArrowTextView;
    private FrameLayout bottomRedeemLayout;
    private RelativeLayout bottomButton;
    private ImageView bottomButtonBackImage;
    private TextView bottomButtonText;
    private TextView bottomRedeemNotice;

    /**
     * Parsed from the redeem tweak by the scroll listener and read later by the redeem button
     * clicks; it keeps the last good parse if a new parse throws.
     */
    private AldanoHomeTweakBean redeemTweakBean;

    private FrameLayout homeToolTipLayout;
    private View homeRootView;
    private SwipeRefreshLayout homeSwipeRefreshLayout;
    private RecyclerView recommendRecyclerView;
    private AldanoHomeRecommendAdapter aldanoHomeRecommendAdapter;
    private TextView searchTextView;
    private LinearLayout wishListIcon;

    /**
     * Created lazily by linkFaceBook and released in onDestroyView; onActivityResult only forwards
     * results while it is non-null.
     */
    private CallbackManager callbackManager;
    private View upcomingLayout;
    private TextView upcomingRestaurantNameTextView;
    private TextView upcomingTimeTextView;
    private TextView upcomingMessageTextView;

    /**
     * Set from the last recommendation parse and handed as a serializable extra to the booking
     * confirmation screen when the upcoming header is tapped.
     */
    private AldanoReservationDetailsBean lastUpcomingBean;
    /**
     * Section list bound to the adapter; parserSimilarToData edits it by position, so it must come
     * from an earlier recommendation parse.
     */
    private List<AldanoRecommendRestaurantsBean> lists;
    private String tweakResponse;
    private String latitude;
    private String longitude;
    /**
     * Empty 93dp spacer created once and re-added as a footer when the adapter has none, so the
     * last rows can scroll clear of the redeem bar.
     */
    private View footerView;
    private LinearLayout upcomingHeaderView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are inflated and wired before the first request, because the parse path touches
        // the adapter and the refresh layout.
        super.onCreateView(inflater, container, savedInstanceState);
        homeRootView = inflater.inflate(R.layout.fragment_home_content,container,false);
        initView();
        requestRecommendData();
        return homeRootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands Facebook login results to the SDK, which then calls the FacebookCallback methods
        // below.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // Result code 105 drops the cached recommendations so the list reloads from the network.
        if (resultCode == 105) {
            clearAndRequestRecommendData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_home_search_textview:
                Intent intent = new Intent(getAldanoBaseActivity(), AldanoSearchActivity.class);
                intent.putExtra("from_activity", MainActivity.class.getSimpleName());
                intent.putExtra("source", "Discover");
                startActivity(intent);
                // Besides opening search with its source extras, broadcasts "switch_home_book" for
                // other listening components.
                getAldanoBaseActivity().sendBroadcast(new Intent("switch_home_book"));
                break;
            case R.id.fragment_home_title_wishlist_layout:
                startActivity(new Intent(getActivity(), AldanoWishListActivity.class));
                break;
            case R.id.home_recommend_upcoming_head_linearlayout:
                Intent lastUpcomingIntent = new Intent(getAldanoBaseContext(), AldanoBookingConfirmActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("reservation_details_bean", lastUpcomingBean);
                lastUpcomingIntent.putExtras(bundle);
                startActivityForResult(lastUpcomingIntent, 0);
                break;
            case R.id.fragment_home_tool_tip:
                homeToolTipLayout.setVisibility(View.GONE);
                break;
            case R.id.fragment_home_bottom_redeem_button:
            case R.id.fragment_home_bottom_redeem_button_background:
            case R.id.fragment_home_bottom_redeem_button_text:
                // The bar's three clickable pieces share this branch; nothing happens before the
                // scroll listener has parsed a tweak bean, or when it carries no notification
                // bean.
                if (redeemTweakBean != null) {
                    SocialNotificationBean socialNotificationBean = redeemTweakBean.getDiscover_redeem_button_index();
                    if (socialNotificationBean == null) {
                        return;
                    }
                    socialNotificationBean.setSourceFrom("Discover Page");
                    AldanoNotificationModel.handleNotification(getAldanoBaseActivity(), socialNotificationBean);

                    // Builds a JSON-shaped string by hand; index "3" with content "abc" yields
                    // {"index":"3","content":"abc"}, and with empty content {"index":"3"}.
                    StringBuilder indexValue = new StringBuilder();
                    indexValue.append("{\"index\":\"")
                            .append(socialNotificationBean.getIndex());
                    if (!TextUtils.isEmpty(socialNotificationBean.getContent())) {
                        indexValue.append("\",\"content\":\"")
                                .append(socialNotificationBean.getContent());
                    }
                    indexValue.append("\"}");

                    Map<String, Object> properties = new HashMap<>();
                    properties.put("index", indexValue.toString());
                    properties.put("copy", redeemTweakBean.getDiscover_redeem_button_text());
                    Tracking.report("CTA_Banner_Click", properties);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onSuccess(String tag, String response) {
        // Network replies can arrive after the fragment is detached; touching views or resources
        // then would fail, so they are dropped.
        if (!isAdded()) {
            return;
        }
        switch (tag) {
            case "api_Restaurants_All_index_recommed":
                //处理餐厅推荐相关
                parserAndInflaterRecommendLayout(response);
                break;
            case "api_Restaurants_Get_rez_recommends":
                if (!TextUtils.isEmpty(response)) {
                    parserSimilarToData(response);
                }
                break;
            // Reply to the Facebook link POST; a missing DATA or status key throws JSONException
            // and takes the failure path below.
            case "api_User_Link_to_fb":
                dismissBaseProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getJSONObject("DATA").getString("status");
                    // On "YES" (any case) the user is marked as linked in the login cache and
                    // recommendations are refetched; otherwise a server MESSAGE is shown and the
                    // SDK session is logged out.
                    if (status != null && status.equalsIgnoreCase("YES")) {
                        getUserLoginCache().setFacebookID("1");
                        clearAndRequestRecommendData();
                    } else if (jsonObject.has("MESSAGE")) {
                        String msg = jsonObject.getString("MESSAGE");
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(msg, Toast.LENGTH_LONG);
                        }
                        // If the status is not YES and there is no MESSAGE key, the reply is
                        // ignored apart from the dialog already being dismissed.
                        LoginManager.getInstance().logOut();
                    }
                } catch (JSONException e) {
                    LogUtils.exception(e);
                    ToastUtils.showToast(R.string.login_fail, Toast.LENGTH_LONG);
                    LoginManager.getInstance().logOut();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String tag, VolleyError error) {
        handleRequestFailure(error);
        // Clears the cached response for the failed tag so the next load goes to the network and
        // does not reuse stale data.
        getResponseCache().clearResponse(tag);
        dismissBaseProgressDialog();
        // Stops the pull-to-refresh spinner, which would otherwise keep spinning after a failed
        // refresh.
        if (homeSwipeRefreshLayout.isRefreshing()) {
            homeSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        //隐藏abtest浮层
        if (bottomRedeemLayout != null) {
            // The scroll listener only re-shows the bar while it is GONE, so hiding it here lets
            // the next downward scroll re-read the tweak and show it again.
            bottomRedeemLayout.setVisibility(View.GONE);
        }
        // Builds the same optional parameters as requestRecommendData but always goes to the
        // network, skipping the response cache and the loading dialog.
        HashMap<String, String> headers = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
        List<String> recommendCuisineList = getAldanoCache().getCuisineList(getAldanoCityCache().getCityCode());
        if (recommendCuisineList != null && !recommendCuisineList.isEmpty()) {
            headers.put("recommend_cuisine", JsonUtils.toJson(recommendCuisineList));
        }
        String uid = getUserLoginCache().getUID();
        if (!TextUtils.isEmpty(uid)) {
            headers.put("uid", uid);
        }
        String recentlyViewedRestaurant = getAldanoCache().getRecentlyViewedRestaurant();
        if (!TextUtils.isEmpty(recentlyViewedRestaurant)) {
            headers.put("viewed_ruid", recentlyViewedRestaurant);
        }
        latitude = getAldanoCache().getLatitude();
        longitude = getAldanoCache().getLongitude();
        // Location is sent only when both coordinates are non-empty; the values are also kept in
        // fields.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            headers.put("latitude", latitude);
            headers.put("longitude", longitude);
        }
        AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_Restaurants_All_index_recommed", headers, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters and nulls the callback manager so a later linkFaceBook registers a fresh one
        // against the new view.
        if (callbackManager != null) {
            LoginManager.getInstance().unregisterCallback(callbackManager);
            callbackManager = null;
        }
    }

    /**
     * Called by the adapter; starts the Facebook login whose result reaches onActivityResult and
     * then onSuccess, onCancel or onError.
     */
    @Override
    public void linkFaceBook() {
        // Registers only once per view lifetime, so repeated taps do not stack callbacks.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, this);
        }
        LoginManager.getInstance().logInWithReadPermissions(this, AldanoConstant.FACEBOOK_LOGIN_PERMISSION);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // An empty token is treated as a failed login rather than sent to the server.
        String authToken = loginResult.getAccessToken().getToken();
        if(!TextUtils.isEmpty(authToken)) {
            sendRequestLink2Facebook(authToken);
        } else {
            ToastUtils.showToast(R.string.login_fail);
        }
    }

    @Override
    public void onCancel() {
        ToastUtils.showToast(R.string.login_fail);
    }

    @Override
    public void onError(FacebookException e) {
        // Shows the raw exception text as the toast message.
        ToastUtils.showToast(e.toString());
    }


    private void initView() {
        bottomRedeemLayout = homeRootView.findViewById(R.id.fragment_home_bottom_redeem_layout);
        bottomButton = homeRootView.findViewById(R.id.fragment_home_bottom_redeem_button);
        bottomButtonBackImage = homeRootView.findViewById(R.id.fragment_home_bottom_redeem_button_background);
        bottomButtonText = homeRootView.findViewById(R.id.fragment_home_bottom_redeem_button_text);
        bottomRedeemNotice = homeRootView.findViewById(R.id.fragment_home_bottom_redeem_notice_text);

        // The whole redeem layout also gets this listener, though onClick has no case for its id,
        // so taps on its background do nothing.
        bottomButton.setOnClickListener(this);
        bottomButtonBackImage.setOnClickListener(this);
        bottomButtonText.setOnClickListener(this);
        bottomRedeemLayout.setOnClickListener(this);

        homeSwipeRefreshLayout = (SwipeRefreshLayout) homeRootView.findViewById(R.id.fragment_home_swipe_fresh);
        homeSwipeRefreshLayout.setOnRefreshListener(this);
        recommendRecyclerView = (RecyclerView) homeRootView.findViewById(R.id.fragment_home_recommend_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getAldanoBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recommendRecyclerView.setLayoutManager(layoutManager);
        aldanoHomeRecommendAdapter = new AldanoHomeRecommendAdapter(getAldanoBaseActivity());
        recommendRecyclerView.setAdapter(aldanoHomeRecommendAdapter);
        aldanoHomeRecommendAdapter.setHomeRecommendRecyclerViewClickListener(this);

        // show the bottom redeem layout on the first downward scroll if the tweak enables it
        recommendRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (positive dy) count; upward or horizontal movement never
                // shows the bar.
                if (dy > 0) {
                    if (discoverBottomRedeem != null) {
                        // Reparses the tweak each time the bar is hidden, so a refreshed remote
                        // value is picked up after onRefresh hides it.
                        if (View.GONE == bottomRedeemLayout.getVisibility()) {
                            tweakResponse = discoverBottomRedeem.get();
                            if (!TextUtils.isEmpty(tweakResponse)) {
                                try {
                                    redeemTweakBean = JsonUtils.fromJson(tweakResponse, AldanoHomeTweakBean.class);
                                } catch (Exception e) {
                                    LogUtils.exception(e);
                                }
                                if (redeemTweakBean != null && bottomRedeemLayout != null) {
                                    String discovertRedeemAvailable = redeemTweakBean.getIs_discover_redeem_view_available();
                                    // The bar appears only when the tweak's availability flag is
                                    // "1".
                                    if ("1".equalsIgnoreCase(discovertRedeemAvailable)) {
                                        showBottomRedeemView(redeemTweakBean);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        searchTextView = (TextView)homeRootView.findViewById(R.id.fragment_home_search_textview);
        searchTextView.setOnClickListener(this);
        // set placeholder abtest
        String placePlace = palceHolder.get();
        // The tweak defaults to the empty string, so the layout's own hint stays unless a value is
        // set.
        if (!"".equals(placePlace)) {
            searchTextView.setHint(placePlace);
        }
        AldanoUtils.applyFont(getAldanoBaseContext(), searchTextView, R.font.opensans_regular);

        TextView discoverTextView = (TextView)homeRootView.findViewById(R.id.fragment_home_discover_textview);
        discoverTextView.setOnClickListener(this);
        AldanoUtils.applyFont(getAldanoBaseContext(), discoverTextView, R.font.montserrat_bold);

        wishListIcon = (LinearLayout)homeRootView.findViewById(R.id.fragment_home_title_wishlist_layout);
        String wishlisticonState = wishlistIconStr.get().toLowerCase();
        String i18_language = getAldanoCache().getI18Language();
        // The wishlist icon shows, and becomes clickable, only for tweak value "yes" in any case
        // and the en_US language; otherwise it keeps its layout visibility and has no listener.
        if("yes".equals(wishlisticonState) && "en_US".equals(i18_language)){
            wishListIcon.setVisibility(View.VISIBLE);
            wishListIcon.setOnClickListener(this);
        }
        guideArrowTextView = (ArrowTextView) homeRootView.findViewById(R.id.abtest_arrow_textView);
        guideArrowTextView.setPadding(
                ViewUtils.dp2Px(getAldanoBaseContext(), 16),
                ViewUtils.dp2Px(getAldanoBaseContext(), 8),
                ViewUtils.dp2Px(getAldanoBaseContext(), 16),
                ViewUtils.dp2Px(getAldanoBaseContext(), 8)
                );
        guideArrowTextView.setCircularTriangle(true);
        AldanoUtils.applyFont(getAldanoBaseContext(), guideArrowTextView, R.font.opensans_semibold);
        homeToolTipLayout = (FrameLayout)homeRootView.findViewById(R.id.fragment_home_tool_tip);
        homeToolTipLayout.setOnClickListener(this);

        // Waits for the first layout pass so the search box's bottom edge is known before placing
        // a guide.
        searchTextView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removes itself at once so the guide logic runs only on the first layout.
                searchTextView.removeOnLayoutChangeListener(this);
                MainActivity mainActivity = (MainActivity) getActivity();
                String toolTipValue = toolTip.get();
                // Tweak branch: records the app version with "_yes" in the cache, then shows the
                // in-fragment tooltip once per MainActivity by clearing its flag after use.
                if ("yes".equals(toolTipValue.toLowerCase())) {
                    getAldanoCache().setShowHomeGuidePop(AldanoUtils.getVersionName(getAldanoBaseContext()) + "_yes");
                    if (mainActivity != null && mainActivity.isShowHomeABToolTip) {
                        showGuidePop(0);
                        mainActivity.isShowHomeABToolTip = false;
                    }
                } else {
                    // Otherwise, if the cache says the first-run guide is due, marks it shown and
                    // broadcasts the search box's bottom as the guide's top position for another
                    // component to draw.
                    if (getAldanoCache().isShowHomeGuidePop()) {
                        getAldanoCache().setShowHomeGuidePop("yes");
                        Intent firstGuideBroadCast = new Intent("broadcast_show_home_guide_pop");
                        firstGuideBroadCast.putExtra("guide_pop_location_top", bottom);
                        getAldanoBaseActivity().sendBroadcast(firstGuideBroadCast);
                    }
                }
            }
        });

    }

    /**
     * Fills the bar from the tweak bean, slides it in and adds a footer spacer; the layout is
     * shown and animated even when the bean is null.
     */
    private void showBottomRedeemView(AldanoHomeTweakBean aldanoHomeTweakBean) {
        // 添加bottomRedeemLayout的内容
        if (aldanoHomeTweakBean != null) {
            String buttonUrl = aldanoHomeTweakBean.getDiscover_redeem_button_bg_url();
            // A remote background is loaded with rounded corners and the default drawable as
            // placeholder; with no URL the default drawable is loaded directly.
            if (!TextUtils.isEmpty(buttonUrl)) {
                ImageLoader.with(getAldanoBaseActivity())
                        .load(buttonUrl)
                        .transform(new GlideRoundTransform(20, 0))
                        .placeholder(R.drawable.around_bg_blue_4r)
                        .into(bottomButtonBackImage);
            } else {
                ImageLoader.with(getAldanoBaseActivity())
                        .load(R.drawable.around_bg_blue_4r)
                        .into(bottomButtonBackImage);
            }
            String buttonText = aldanoHomeTweakBean.getDiscover_redeem_button_text();
            if (buttonText != null) {
                bottomButtonText.setText(buttonText);
            }
            //底部提示
            String isShowPoints = aldanoHomeTweakBean.getIs_discover_redeem_label_available();
            // When the label flag is not "1" the notice keeps whatever visibility it already had.
            if ("1".equalsIgnoreCase(isShowPoints)) {
                bottomRedeemNotice.setVisibility(View.VISIBLE);
                String pointNotice = aldanoHomeTweakBean.getDiscover_redeem_label_text();
                if (!TextUtils.isEmpty(pointNotice)) {
                    bottomRedeemNotice.setText(pointNotice);
                } else {
                    String points = AldanoUserLoginCache.getInstance(getAldanoBaseContext()).getPoints();
                    points = AldanoUtils.formatStringToNumber(points);
                    if (!TextUtils.isEmpty(points)) {
                        String pointNoticeText = String.format(getString(R.string.fragment_home_abtest_notice_text), points);
                        bottomRedeemNotice.setText(pointNoticeText);
                    } else {
                        bottomRedeemNotice.setVisibility(View.GONE);
                    }
                }
            }
        }


        bottomRedeemLayout.setVisibility(View.VISIBLE);
        // Slides the bar up from one parent height below its place to its final position over 500
        // ms.
        TranslateAnimation mShowAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
        );
        mShowAnimation.setDuration(500);
        mShowAnimation.setInterpolator(AnimationUtils.loadInterpolator(
                getAldanoBaseContext(), android.R.anim.accelerate_decelerate_interpolator));
        bottomRedeemLayout.startAnimation(mShowAnimation);

        if (aldanoHomeRecommendAdapter != null) {
            if (footerView == null) {
                footerView = new View(getAldanoBaseContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ViewUtils.dp2Px(getAldanoBaseContext(), 93));
                footerView.setLayoutParams(layoutParams);
                aldanoHomeRecommendAdapter.addFooterView(footerView);
            } else {
                // A footer spacer that was removed from the adapter is reused; otherwise the
                // existing one is left alone so it is not added twice.
                if (aldanoHomeRecommendAdapter.getFooterViewCount() == 0) {
                    aldanoHomeRecommendAdapter.addFooterView(footerView);
                }
            }

        }

    }

    /**
     * Asks for restaurants similar to one section's restaurant id; the reply reaches
     * parserSimilarToData through onSuccess.
     */
    private void requestSimilarToRestaurant(String rid) {
        Map<String, String> headers = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
        headers.put("rid", rid);
        AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_Restaurants_Get_rez_recommends", headers, this);
    }
    /**
     * Parses the recommendation JSON, prepares and filters sections, binds the upcoming header,
     * then caches the trimmed response; it always ends by stopping the spinner and dismissing the
     * dialog, even for empty or unparsable data.
     */
    private void parserAndInflaterRecommendLayout(String responseData){
        if (!this.isAdded()) {
            return;
        }
        if (!TextUtils.isEmpty(responseData)) {
            responseData = responseData.trim();
            AldanoHomeAllRecommendBean bean = AldanoModel.getInstance(mContext).parserRecommendRestaurants(responseData);
            if(null != bean && bean.getDATA() != null) {
                lists = bean.getDATA().getRecommendList();
                if(lists != null && lists.size() > 0) {
                    // Walks backwards because sections are removed during the loop, so the indices
                    // still to visit do not shift.
                    for (int i = lists.size() - 1; i >= 0; i--) {
                        AldanoRecommendRestaurantsBean aldanoRecommendRestaurantsBean = lists.get(i);

                        // Sections whose style is not "1" and that carry a non-null see-more
                        // action get a trailing "see_more_action" item whose link is the action's
                        // string value.
                        if (aldanoRecommendRestaurantsBean != null && !"1".equalsIgnoreCase(aldanoRecommendRestaurantsBean.getType_style())) {
                            JsonElement seeMoreAction = aldanoRecommendRestaurantsBean.getSee_more_action();
                            if (seeMoreAction != null && !seeMoreAction.isJsonNull()) {
                                Map<String, AldanoRecommendRestaurantsTypeContentItemBean> type_content = aldanoRecommendRestaurantsBean.getType_content();
                                if (type_content != null && !type_content.isEmpty()) {
                                    AldanoRecommendRestaurantsTypeContentItemBean itemBean = new AldanoRecommendRestaurantsTypeContentItemBean();
                                    itemBean.setItemType("see_more_action");
                                    itemBean.setLink(seeMoreAction.getAsString());
                                    // The new key is size plus one; with keys "1" to "3" it is
                                    // stored under "4", assuming the existing keys run from 1
                                    // without gaps.
                                    type_content.put(String.valueOf(type_content.size() + 1), itemBean);
                                }
                            }
                        }

                        // A visible section with no content but a restaurant id is filled with
                        // four placeholder items (keys "1" to "4", empty image URLs) so it can
                        // render while the similar-restaurants request is running.
                        if (aldanoRecommendRestaurantsBean != null && TextUtils.equals(aldanoRecommendRestaurantsBean.getIs_show(), "1") && aldanoRecommendRestaurantsBean.getType_content() == null) {
                            if (!TextUtils.isEmpty(aldanoRecommendRestaurantsBean.getRestaurantUID())) {
                                Map<String, AldanoRecommendRestaurantsTypeContentItemBean> map = new HashMap<>();
                                for (int j = 1; j < 5; j++) {
                                    AldanoRecommendRestaurantsTypeContentItemBean aldanoRecommendRestaurantsTypeContentItemBean = new AldanoRecommendRestaurantsTypeContentItemBean();
                                    aldanoRecommendRestaurantsTypeContentItemBean.setImg_url("");
                                    map.put(String.valueOf(j), aldanoRecommendRestaurantsTypeContentItemBean);
                                }
                                aldanoRecommendRestaurantsBean.setType_content(map);
                                if (!TextUtils.isEmpty(aldanoRecommendRestaurantsBean.getRestaurantUID())) {
                                    requestSimilarToRestaurant(aldanoRecommendRestaurantsBean.getRestaurantUID());
                                }
                            }
                        }

                        // Null sections, sections whose show flag is not "1", and sections still
                        // without content are dropped; those with only an empty restaurant id stay
                        // content-less and are removed here.
                        if (aldanoRecommendRestaurantsBean == null ||
                                !TextUtils.equals(aldanoRecommendRestaurantsBean.getIs_show(), "1") ||
                                (aldanoRecommendRestaurantsBean.getType_content() == null)) {
                            lists.remove(aldanoRecommendRestaurantsBean);
                        }
                    }
                    // If the list is null or empty the adapter keeps whatever it showed before.
                    aldanoHomeRecommendAdapter.setList(lists);
                }
                //推荐页面即将到来的餐厅
                AldanoHomeAllRecommendBean.AldanoReservationDetailsBeanWrap upcomingBeanWrap = bean.getDATA().getLatest_upcoming();
                // The upcoming header is bound whenever the wrapper exists, and then shown only
                // when its show flag is "1".
                if (upcomingBeanWrap != null) {
                    lastUpcomingBean = upcomingBeanWrap.getContent();
                    setUpcomingHeader();
                    if (TextUtils.equals("1", upcomingBeanWrap.getIs_show())) {
                        upcomingHeaderView.setVisibility(View.VISIBLE);
                    } else {
                        upcomingHeaderView.setVisibility(View.GONE);
                    }

                }
                aldanoHomeRecommendAdapter.notifyDataSetChanged();
                // Only a response that parsed into a bean with DATA is cached, so
                // requestRecommendData can reuse it without a network call.
                getResponseCache().setResponse(responseData, "api_Restaurants_All_index_recommed");
            }
        }
        if (homeSwipeRefreshLayout.isRefreshing()) {
            homeSwipeRefreshLayout.setRefreshing(false);
        }
        dismissBaseProgressDialog();
    }

    /**
     * Replaces the placeholder content of the section whose restaurant id matches the reply, or
     * removes that section when the reply has no result.
     */
    private void parserSimilarToData(String responseData) {
        AldanoRestaurantSimilarToBean aldanoRestaurantSimilarToBean = JsonUtils.fromJson(responseData, AldanoRestaurantSimilarToBean.class);
        if (aldanoRestaurantSimilarToBean != null && aldanoRestaurantSimilarToBean.getDATA() != null) {
            if (!TextUtils.isEmpty(aldanoRestaurantSimilarToBean.getDATA().getRestaurantUID())) {
                String rid = aldanoRestaurantSimilarToBean.getDATA().getRestaurantUID();
                if (!lists.isEmpty()) {
                    for (int i = 0; i < lists.size(); i++) {
                        String uid = lists.get(i).getRestaurantUID();
                        if (!TextUtils.isEmpty(uid)) {
                            // Only the first matching section is updated, because the loop breaks
                            // right after it.
                            if (TextUtils.equals(rid, uid)) {
                                if(aldanoRestaurantSimilarToBean.getDATA().getResult() == null) {
                                    lists.remove(i);
                                    aldanoHomeRecommendAdapter.notifyItemRemoved(i);
                                } else {
                                    lists.get(i).setType_content(aldanoRestaurantSimilarToBean.getDATA().getResult());
                                    aldanoHomeRecommendAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }


    private void requestRecommendData() {
        // Nothing loads without a city code; the loading dialog is not shown in that case.
        if (TextUtils.isEmpty(getAldanoCityCache().getCityCode())) {
            return;
        }
        showDialogWithMessage(getAldanoBaseContext().getResources().getString(R.string.loading));
        // Asks the response cache for a stored copy, passing 120 to the lookup; an empty result
        // means none is usable.
        String tempResponse = getResponseCache().getResponse("api_Restaurants_All_index_recommed", 120);
        if (TextUtils.isEmpty(tempResponse)) {
            HashMap<String, String> headers = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
            List<String> recommendCuisineList = getAldanoCache().getCuisineList(getAldanoCityCache().getCityCode());
            if (recommendCuisineList != null && !recommendCuisineList.isEmpty()) {
                headers.put("recommend_cuisine", JsonUtils.toJson(recommendCuisineList));
            }
            String uid = getUserLoginCache().getUID();
            if (!TextUtils.isEmpty(uid)) {
                headers.put("uid", uid);
            }
            String recentlyViewedRestaurant = getAldanoCache().getRecentlyViewedRestaurant();
            if (!TextUtils.isEmpty(recentlyViewedRestaurant)) {
                headers.put("viewed_ruid", recentlyViewedRestaurant);
            }
            latitude = getAldanoCache().getLatitude();
            longitude = getAldanoCache().getLongitude();
            if(!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)){
                headers.put("latitude",latitude);
                headers.put("longitude",longitude);
            }
            AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_Restaurants_All_index_recommed", headers, this);
        } else {
            // A cached copy is parsed synchronously, which also dismisses the dialog opened above.
            parserAndInflaterRecommendLayout(tempResponse);
        }

    }

    /**
     * Inflates the header once and keeps its text views, then fills them from lastUpcomingBean and
     * adds the header to the adapter on every call.
     */
    private void setUpcomingHeader() {
        if (upcomingLayout == null) {
            upcomingLayout = LayoutInflater.from(getAldanoBaseActivity()).inflate(R.layout.fragment_home_recommend_upcoming_head_layout, recommendRecyclerView, false);
            TextView upComingTip = upcomingLayout.findViewById(R.id.fragment_home_recommend_upcoming_tip_textview);
            upcomingRestaurantNameTextView = upcomingLayout.findViewById(R.id.fragment_home_recommend_upcoming_restaurant_name_textview);
            upcomingTimeTextView = upcomingLayout.findViewById(R.id.fragment_home_recommend_upcoming_time_textview);
            upcomingMessageTextView = upcomingLayout.findViewById(R.id.fragment_home_recommend_upcoming_message_textview);
            AldanoUtils.applyFont(getAldanoBaseContext(), upComingTip, R.font.opensans_semibold);
            AldanoUtils.applyFont(getAldanoBaseContext(), upcomingRestaurantNameTextView, R.font.montserrat_semibold);
            AldanoUtils.applyFont(getAldanoBaseContext(), upcomingTimeTextView, R.font.opensans_semibold);
            AldanoUtils.applyFont(getAldanoBaseContext(), upcomingMessageTextView, R.font.opensans_semibold);
            upcomingLayout.setOnClickListener(this);
            // Looks up this view but discards the result.
            upcomingLayout.findViewById(R.id.discover_page_header_view_empty_view);
            upcomingHeaderView = (LinearLayout) upcomingLayout.findViewById(R.id.discover_home_upcoming_header_view);
        }

        if (lastUpcomingBean != null) {
            upcomingRestaurantNameTextView.setText(lastUpcomingBean.getRestaurantName());
            String reservationTime = lastUpcomingBean.getReservationDateTime();
            String timezone = lastUpcomingBean.getTimezone();
            try {
                // The reservation time is in seconds; "1700000000" becomes 1700000000000 ms, and
                // null or non-numeric text throws NumberFormatException and leaves the time text
                // unchanged.
                long millis = Long.valueOf(reservationTime) * 1000L;
                // Joins the date, the weekday in parentheses and the time, skipping any part that
                // formats to empty.
                StringBuilder builder = new StringBuilder();
                String date = AldanoBookingModel.getInstance().getReservationDate(millis, timezone);
                if (!TextUtils.isEmpty(date)) {
                    builder.append(date);
                }
                String week = DateTimeUtils.formatTimestampToWeekString(getAldanoBaseContext(), millis, timezone);
                if (!TextUtils.isEmpty(week)) {
                    builder.append(" (").append(week).append(")");
                }
                String time = AldanoBookingModel.getInstance().getReservationTime(millis, timezone);
                if (!TextUtils.isEmpty(time)) {
                    builder.append(time);
                }
                upcomingTimeTextView.setText(builder);
            } catch (NumberFormatException e) {
                LogUtils.exception(e);
            }
            // The voucher message shows only when the voucher flag is exactly "1".
            if (TextUtils.equals(lastUpcomingBean.getIsShowvoucher(), "1")) {
                upcomingMessageTextView.setVisibility(View.VISIBLE);
                upcomingMessageTextView.setText(getString(R.string.fragment_home_facebook_item_voucher_tip));
            } else {
                upcomingMessageTextView.setVisibility(View.GONE);
            }
        }
        aldanoHomeRecommendAdapter.addHeaderView(upcomingLayout);
    }

    /**
     * Sends the Facebook token by POST; onSuccess handles the reply under the
     * "api_User_Link_to_fb" tag.
     */
    private void sendRequestLink2Facebook(String authToken) {
        showDialogWithMessage(getAldanoBaseActivity().getResources().getString(R.string.loading));
        HashMap<String, String> headers = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
        headers.put("authToken", authToken);
        AldanoHTTPRequestHelper.getInstance().post(getAldanoBaseContext(), "api_User_Link_to_fb", headers, this);
    }

    private void clearAndRequestRecommendData() {
        // Blanking the cached response makes requestRecommendData's emptiness check fall through
        // to a network request.
        getResponseCache().setResponse("", "api_Restaurants_All_index_recommed");
        requestRecommendData();
    }


    /**
     * Shows the tooltip overlay with its text and places the arrow box's parent at the given
     * distance minus 10dp from the top.
     */
    private void showGuidePop(int distance) {
        homeToolTipLayout.setVisibility(View.VISIBLE);
        guideArrowTextView.setArrowDirection(2);
        guideArrowTextView.setText(getAldanoBaseContext().getString(R.string.fragment_home_book_pop_notice_text));

        View parentView = (View)guideArrowTextView.getParent();
        // The cast needs the arrow box's parent to sit inside a LinearLayout; default params are
        // made only if it has none.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parentView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
         // With distance 0, as passed from the layout listener, the top margin is -10dp, for
         // example -30 px at density 3, pulling the box slightly upward.
         int top = distance - ViewUtils.dp2Px(getAldanoBaseContext(), 10);
        layoutParams.setMargins(0, top, 0, 0);
        parentView.setLayoutParams(layoutParams);
        parentView.requestLayout();
    }


    @Override
    public void update(String event, Intent arg) {
        // Observer callback: each listed event invalidates the cached recommendations and reloads
        // them; other events are ignored.
        switch (event) {
            case "selected_city":
            case "selected_cuisine":
            case "login_success":
            case "logout":
            case "language_changed":
                clearAndRequestRecommendData();
                break;
            default:
                break;
        }
    }

    /**
     * Receiver variant of update covering city, cuisine and login actions; intents with no action
     * are ignored.
     */
    private class HomeFragmentBroadcastReceiver extends BroadcastActionsReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action) {
                    case "selected_cuisine":
                    case "selected_city":
                        clearAndRequestRecommendData();
                        break;
                    case "login_success":
                        clearAndRequestRecommendData();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
