/*
 * Shows one card deal's details and lets the user pick a promo option and a party size and time
 * before booking. The deal, the booking bean and an optional restaurant arrive as intent extras.
 * These start the promo-details request, plus either a restaurant fetch or a share-link request,
 * and onSuccess routes each response by its action name. The promo options, the radioSelected
 * flags on each item, selectedIndex and the promotion code and data_id on the booking bean are
 * kept in step by the response handler, onItemClick and refreshBookingDetails. Selector results
 * come back through onActivityResult or onDataReceive.
 */
package com.aldano.bradetia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.aldano.bradetia.bean.AldanoRestaurantDetailDealDetailsBean;
import com.aldano.bradetia.bean.ShareBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.bean.BookingDealsBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.RestaurantDetailBean;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.view.AldanoRestaurantDetailSelectPartyTimeView;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.gson.JsonParseException;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.network.ApiRequestHelper;
import app.network.EntryApiConfig;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ErrorNotifier;



import app.module.ServiceManager;

import router.Router;

import menu.DialogHelper;

import app.glide.ImageLoader;
import launcher.BookingLauncher;

import branch.AnalyticsReporter;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.LogUtils;

import app.analytics2.AnalyticsTracker;

import app.json.JsonUtils;

import app.abtest.RemoteConfigManager;
import app.cache.UserCache;

/**
 * Routed screen that is also its own click listener, HTTP callback and list item listener. All
 * state lives in public mutable fields shared by the request callbacks and the click handlers.
 */
@RouteNode(path = "/AldanoCardDealDetailsActivity", desc = "promoCode details.dealDetials.")
public class AldanoCardDealDetailsActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener, AdapterView.OnItemClickListener {
    /**
     * Extra key for the BookingDealsResult. If the extra is missing or of another type,
     * readIntentExtras finishes the activity.
     */
    public static final String EXTRA_DATA_OF_CARD_ITEM = "EXTRA_DATA_Of_CARD_ITEM";
    /**
     * When this extra is true, Proceed hands the booking bean back with setResult(800) and closes,
     * instead of starting a booking.
     */
    public static final String FLAG_FROM_BOOKING_PROCESS = "flag_from_booking_process";
    public ImageView termsImageView;
    public ImageView restaurantIconView;
    public ImageView menuShareImageView;//分享按钮
    public ListView optionsListView;
    public TextView termsTitleView;
    public TextView termsContentView;
    public TextView conditionContentView;
    public AldanoRestaurantDetailSelectPartyTimeView partyTimeView;
    /**
     * Never null once readIntentExtras has passed its extras checks, because it falls back to a
     * new instance. refreshBookingDetails replaces it wholesale, so do not cache references to it
     * elsewhere.
     */
    public AldanoBookingDetailsBean bookingDetailsBean;
    /**
     * Comes from the extras or from the api_Restaurants_List response. It stays null until then,
     * which bindRestaurantInfo and loadShareLink both check for.
     */
    public RestaurantDetailBean.ReturnArrayBean restaurantDetail;
    public PromoItemAdapter promoAdapter;
    public BookingDealsBean.BookingDealsResult dealResult;
    public AldanoRestaurantDetailDealDetailsBean dealDetailsBean;
    public TextView restaurantNameView;
    public TextView restaurantDescriptionView;
    public TextView selectedOptionsView;
    //有两个可选项的时候才展示
    public LinearLayout optionsLayout;
    /**
     * Index into promoItems of the chosen option. It is also reset to 0 when nothing is chosen, so
     * a value of 0 alone does not mean item 0 is selected; the radioSelected flags carry that.
     */
    public int selectedIndex = 0;

    /**
     * Set by the share-link response. The share button handler returns early until this object and
     * its nested data are non-null.
     */
    public ShareBean shareBean;
    public boolean fromBookingProcess = false;

    /**
     * Options taken from the promo-details response timings. The adapter copies the list, but both
     * lists hold the same item objects, so radioSelected changes made through either are seen by
     * both.
     */
    public List<AldanoRestaurantDetailDealDetailsBean.PromoItem> promoItems;

    /**
     * Built once, on the first openBookingSelector call, and reused afterwards, so it reflects
     * promoItems as they were at that first call.
     */
    public ArrayList<BookingDealsBean.BookingDealsResult> recommendedDeals;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bradetia_restaurant_detail_cardterms);
        bindToolbar();
        bindViews();
        readIntentExtras();
    }

    /**
     * The back arrow finishes the activity; the share icon is handled in onClick.
     */
    public final void bindToolbar() {
        ImageView navigation = findViewById(R.id.app_bar_simple_navigation_imageview);
        menuShareImageView = findViewById(R.id.app_bar_simple_menu_imageview);
        menuShareImageView.setImageResource(R.drawable.share_grey_8);
        navigation.setOnClickListener(this);
        menuShareImageView.setOnClickListener(this);
    }

    /**
     * The party-time view's date/time layout and proceed text both route to onClick, which tells
     * them apart by view id.
     */
    public final void bindViews() {
        termsTitleView = findViewById(R.id.activity_shope_productdetail_termstitle);
        termsContentView = (TextView) findViewById(R.id.activity_shope_productdetail_termscontent);
        conditionContentView = (TextView) findViewById(R.id.activity_shope_productdetail_conditioncontent);
        partyTimeView = (AldanoRestaurantDetailSelectPartyTimeView) findViewById(R.id.activity_shope_productdetail_new_terms_btntextview);
        termsImageView = (ImageView) findViewById(R.id.activity_shope_productdetail_termsimg);
        optionsListView = (ListView) findViewById(R.id.activity_shope_productdetail_lv);
        optionsListView.setFocusableInTouchMode(false);
        restaurantNameView = (TextView) findViewById(R.id.restaurant_name);
        restaurantDescriptionView = (TextView) findViewById(R.id.restaurant_description);
        restaurantIconView = (ImageView) findViewById(R.id.restaurant_icon);
        findViewById(R.id.restaurant_card_item).setOnClickListener(this);
        optionsLayout = (LinearLayout) findViewById(R.id.deals_detail_options_layout);
        selectedOptionsView = (TextView) findViewById(R.id.selected_options);
        partyTimeView.setVisibility(View.VISIBLE);
        partyTimeView.getDateTimeLayout().setOnClickListener(this);
        partyTimeView.getProceedTextView().setOnClickListener(this);
    }

    /**
     * Returns without loading anything when there is no intent or no extras. Otherwise it loads
     * the deal details, then either fetches the restaurant or binds it and requests the share
     * link, and finally wires the option list and the party-time view.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        final Serializable restaurant = bundle.getSerializable("restaurant_details");
        if (restaurant instanceof RestaurantDetailBean.ReturnArrayBean) {
            restaurantDetail = (RestaurantDetailBean.ReturnArrayBean) restaurant;
        }

        Serializable bookingDealsResult = bundle.getSerializable(AldanoCardDealDetailsActivity.EXTRA_DATA_OF_CARD_ITEM);
        Serializable aldanoBookingDetails = bundle.getSerializable("booking_details_bean");
        fromBookingProcess = bundle.getBoolean(FLAG_FROM_BOOKING_PROCESS, false);

        // Falls back to an empty bean so the later getters, such as getRestaurantUID, can always
        // be called.
        if (aldanoBookingDetails instanceof AldanoBookingDetailsBean) {
            bookingDetailsBean = (AldanoBookingDetailsBean) aldanoBookingDetails;
        } else {
            bookingDetailsBean = new AldanoBookingDetailsBean();
        }

        // Shows the passed title and subtitle right away; the promo-details response later
        // overwrites both.
        if (bookingDealsResult instanceof BookingDealsBean.BookingDealsResult) {
            dealResult = ((BookingDealsBean.BookingDealsResult) bookingDealsResult);
            termsTitleView.setText(dealResult.getTitle());
            termsContentView.setText(dealResult.getSub_title());
            loadDealDetails(dealResult);
            // Content-view analytics are posted only when LogUtils.shouldLog() returns false.
            // Posting runs the event after the current UI work.
            if (!LogUtils.shouldLog()) {
                uiHandler.post(this::trackContentView);
            }
        } else {
            // finish() does not end this method. The adapter setup and the restaurant branch below
            // still run with dealResult null, and loadShareLink skips its request when dealResult
            // is null.
            finish();
        }

        // The adapter starts empty and is filled only when the response has two or more options.
        promoAdapter = new PromoItemAdapter(this);
        optionsListView.setAdapter(promoAdapter);
        optionsListView.setOnItemClickListener(AldanoCardDealDetailsActivity.this);

        // When the restaurant was not passed in, its response handler binds the views and then
        // requests the share link. Either way the share link is requested only after restaurant
        // data exists.
        if (null == restaurantDetail) {
            loadRestaurantDetails();
        } else {
            bindRestaurantInfo();
            loadShareLink(dealResult);
        }

        partyTimeView.setNoSelectText(getString(R.string.get_this_promotion));
        partyTimeView.setBookingDetailsBean(bookingDetailsBean);
    }

    private void trackContentView() {
        logContentViewEvent(dealResult);
    }

    /**
     * Builds the content-view event. Currency from the current city and the deal's ruid are added
     * only when non-empty.
     */
    public final void logContentViewEvent(BookingDealsBean.BookingDealsResult dealResult) {
        Map<String, Object> params = new HashMap<>();
        params.put("af_content_type", "product");
        String currency = getCityCache().getCurrentCity().getBook_currency();
        if (!TextUtils.isEmpty(currency)) {
            params.put("af_currency", currency);
        }
        String ruid = dealResult.getRuid();
        if (!TextUtils.isEmpty(ruid)) {
            params.put("af_content_id", ruid);
        }
        AnalyticsReporter.getInstance().trackEvent("AFInAppEventType.CONTENT_VIEW", params);
    }

    /**
     * Opens the party size and time selector. build is the current booking bean; promoData carries
     * a replacement promo and is null when opened from the date/time layout. A remote config value
     * of exactly "1" routes to an activity with request code 1. Any other value shows a dialog
     * fragment from ToolsModuleService. Results come back through onActivityResult with result
     * code 101 or onDataReceive with type party_size_time_selector, and both call
     * refreshBookingDetails.
     */
    public final void openBookingSelector(AldanoBookingDetailsBean build, AldanoBookingDetailsBean promoData) {
        if (recommendedDeals == null) {
            recommendedDeals = buildDealResults();
        }
        final String remoteConfig = RemoteConfigManager.getInstance().getConfigValue("PDT_optimisation_v1_string");
        if (TextUtils.equals(remoteConfig, "1")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("booking_details_bean", build);
            bundle.putSerializable("primary_promo_code_data", promoData);
            bundle.putSerializable("restaurantDetailBean", restaurantDetail);
            bundle.putString("booking_party_size_time_selector_type", "promoCode");
            bundle.putSerializable("recommend_promocode_data_key", recommendedDeals);
            // Only the routed activity path adds the source key; the dialog path sends the other
            // five arguments alone.
            bundle.putString("source", "page_source_card_deals");
            Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoSpecificPDTActivity", bundle, 1);
        } else {
            Object service = ServiceManager.getInstance().getService(ToolsModuleService.class.getName());
            // If the service is not registered or has another type, nothing opens.
            if (service instanceof ToolsModuleService) {
                final RxDialogFragment dialog = ((ToolsModuleService) service).getBookingPartySizeTimeSelectorFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("booking_details_bean", build);
                bundle.putSerializable("primary_promo_code_data", promoData);
                bundle.putSerializable("restaurantDetailBean", restaurantDetail);
                bundle.putString("booking_party_size_time_selector_type", "promoCode");
                bundle.putSerializable("recommend_promocode_data_key", recommendedDeals);
                dialog.setArguments(bundle);
                // Showing a fragment can throw, for example after the activity state is saved; the
                // error is logged rather than crashing the screen.
                try {
                    dialog.show(currentActivity.getSupportFragmentManager(), "partySelector");
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
            }
        }
    }

    /**
     * Shows progress, which the promo-details success branch or onFailure dismisses. The ruid
     * comes from the booking bean, not the deal. date_time and data_id are sent only when
     * non-empty.
     */
    public final void loadDealDetails(BookingDealsBean.BookingDealsResult bookingDealsResult) {
        showDefaultProgress();
        HashMap<String, String> commonParams = RequestParams.getCommonParams(AldanoCardDealDetailsActivity.this);

        String promoCode = bookingDealsResult.getPromo_code();
        commonParams.put("code", promoCode);
        commonParams.put("ruid", bookingDetailsBean.getRestaurantUID());
        String recommended = bookingDealsResult.getRecommended();
        String dataId = bookingDealsResult.getData_id();
        if (!TextUtils.isEmpty(recommended)) {
            commonParams.put("date_time", recommended);
        }
        if (!TextUtils.isEmpty(dataId)) {
            commonParams.put("data_id", dataId);
        }
        ApiRequestHelper.getInstance().requestWithParams(AldanoCardDealDetailsActivity.this, "commerce_App_Deals_Promo_Details", commonParams, AldanoCardDealDetailsActivity.this);

    }

    /**
     * Builds the URL as the city's api_Restaurants_List base, a slash and the restaurant uid; for
     * example base X and uid R1 give X/R1. With no base URL no request is made, so restaurant info
     * and the share link never load.
     */
    public final void loadRestaurantDetails() {
        HashMap<String, String> params = RequestParams.getCommonParams(getContext());
        if (EntryApiConfig.getInstance().isSimulationMode()) {
            params.put("environment_name", "test_environment");
        }
        String url = getCityCache().getApiUrl("api_Restaurants_List");
        if (!TextUtils.isEmpty(url)) {
            // append restaurant uid
            url = url + "/" + bookingDetailsBean.getRestaurantUID();
            ApiRequestHelper.getInstance().request(currentActivity, "api_Restaurants_List", url, params, this);
        }
    }

    /**
     * Requests the share link only when both the deal and the restaurant are known. content joins
     * promo code, ruid and data_id with commas; for example SAVE, R1 and 7 give "SAVE,R1,7". A
     * null part is appended as the text "null" by StringBuilder.
     */
    public final void loadShareLink(BookingDealsBean.BookingDealsResult restaurantDatas) {
        HashMap<String, String> params = RequestParams.getCommonParams(this);
        params.put("index", "61");
        if (null != restaurantDatas && null != restaurantDetail) {
            StringBuilder builder = new StringBuilder();
            builder.append(restaurantDatas.getPromo_code());
            builder.append(",");
            builder.append(restaurantDatas.getRuid());
            builder.append(",");
            builder.append(restaurantDatas.getData_id());
            params.put("content", builder.toString());
            String urlName = restaurantDetail.getUrl_name();
            if (!TextUtils.isEmpty(restaurantDetail.getUrl_name())) {
                params.put("url_name", urlName);
            }
            showDefaultProgress();
            ApiRequestHelper.getInstance().requestWithParams(this, "api_Restaurants_Get_voucher_share_branch_link", params, this);
        }
    }

    /**
     * Hides the label for null or empty text, so callers pass null to clear the selection display.
     */
    public final void showSelectedOption(String selecteOption) {
        //no select的時候設置空白
        if (TextUtils.isEmpty(selecteOption)) {
            selectedOptionsView.setVisibility(View.GONE);
        } else {
            selectedOptionsView.setText(selecteOption);
            selectedOptionsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets each field only when it is non-empty, leaving the layout defaults otherwise. The logo
     * loads with a 300 ms cross-fade and corners rounded by 20 with no margin.
     */
    public final void bindRestaurantInfo() {
        if (restaurantDetail == null) {
            return;
        }
        String restaurantName = restaurantDetail.getRestaurantName();
        String location = restaurantDetail.getLocation();
        String logoUrl = restaurantDetail.getLogo_url();
        if (!TextUtils.isEmpty(restaurantName)) {
            restaurantNameView.setText(restaurantName);
        }
        if (!TextUtils.isEmpty(location)) {
            restaurantDescriptionView.setText(location);
        }
        if (!TextUtils.isEmpty(logoUrl)) {
            DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build());
            ImageLoader.with(this).load(logoUrl).transition(transitionOptions).transform(new RoundedCornersTransformation(20, 0)).placeholder(R.drawable.grid_home_horizontal_placeholder).into(restaurantIconView);
        }
    }

    /**
     * Dispatches by view id: back, share, restaurant card, date/time layout and proceed.
     */
    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.app_bar_simple_navigation_imageview) {
            finish();
        } else if (id == R.id.app_bar_simple_menu_imageview) {
            // Share does nothing unless the share response has nested data, promoItems is
            // non-empty and selectedIndex is in range.
            AldanoShareBean build = new AldanoShareBean();
            build.setShareSource("Card Deal Detail");
            if (null == shareBean || null == shareBean.getDATA() || null == shareBean.getDATA().getData()) {
                return;
            }

            if (null == promoItems || promoItems.isEmpty()) {
                return;
            }

            if (selectedIndex >= promoItems.size()) {
                return;
            }

            AldanoRestaurantDetailDealDetailsBean.PromoItem selectedPromo = promoItems.get(selectedIndex);
            if (null == selectedPromo) {
                return;
            }

            // The format arguments are the selected option title, an empty string, the restaurant
            // name and the share URL. The same text is used for both the general share and the
            // email share.
            final String format = getString(R.string.card_deal_detail_share_content, selectedPromo.getTitle(), "", bookingDetailsBean.getRestaurantName(), shareBean.getDATA().getData().getUrl());
            build.setShareURLString(shareBean.getDATA().getData().getUrl());
            build.setShareContentString(format);
            build.setShareContentTitleString(dealResult.getTitle());

            build.setShareToEmailTitle(dealResult.getTitle());
            build.setShareToEmailContent(format);
            build.setRestaurantName(bookingDetailsBean.getRestaurantName());

            share(build);
        } else if (id == R.id.restaurant_card_item) {
            Bundle bundle = new Bundle();
            bundle.putString("source", "PromoCode Detail");
            bundle.putSerializable("aldanoBookingDetailsBean", bookingDetailsBean);
            AldanoNotificationModel.dispatchIndexWithExtras(currentActivity, "4", bundle);
        } else if (id == R.id.res_detail_party_size_time_layout) {
            openBookingSelector(bookingDetailsBean, null);
        } else if (id == R.id.res_detail_proceed_textview) {
            //没有选时间,去选时间
            if (bookingDetailsBean.getBookingDate() == 0) {
                // The programmatic click re-enters onClick through the date/time layout branch, so
                // it opens the selector.
                partyTimeView.getDateTimeLayout().performClick();
            } else {
                Bundle bundle = new Bundle();
                // Copies the logged-in user's contact fields into the bean before it is passed on,
                // so the next screen can prefill them.
                if (UserCache.getInstance().isLoggedIn()) {
                    bookingDetailsBean.setEmail(UserCache.getInstance().getEmail());
                    bookingDetailsBean.setFirstName(UserCache.getInstance().getForeName());
                    bookingDetailsBean.setLastName(UserCache.getInstance().getSurName());
                    bookingDetailsBean.setPhoneNumber(UserCache.getInstance().getMobile());
                    bookingDetailsBean.setAreaCode(UserCache.getInstance().getPhoneCode());
                    bookingDetailsBean.setTitle(UserCache.getInstance().getTitle());
                }
                bundle.putSerializable("booking_details_bean", bookingDetailsBean);
                bundle.putSerializable("restaurant_details", restaurantDetail);
                // Inside an existing booking flow, result code 800 with the bundle returns to the
                // caller. Otherwise booking starts with request code 1.
                if (fromBookingProcess) {
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(800, intent);
                    finish();
                } else {
                    if (!LogUtils.shouldLog()) {
                        uiHandler.post(this::trackAddToCart);
                    }

                    BookingLauncher.startBooking(this, bundle, 1);
                    //promoCode detail tracking
                    if (!TextUtils.isEmpty(bookingDetailsBean.getPromotionCode())) {
                        // The promo is read now, before the post runs, so a later selection change
                        // cannot alter the tracked option.
                        AldanoRestaurantDetailDealDetailsBean.PromoItem selectedPromo = getSelectedPromo();
                        uiHandler.post(() -> AldanoCardDealDetailsActivity.this.trackBookNow(selectedPromo));
                    }
                }
            }
        }
    }

    private void trackAddToCart() {
        logAddToCartEvent(dealResult);

    }

    /**
     * Same parameters as the content-view event, sent as the add-to-cart event type.
     */
    public final void logAddToCartEvent(BookingDealsBean.BookingDealsResult dealResult) {
        Map<String, Object> params = new HashMap<>();
        params.put("af_content_type", "product");
        String ruid = dealResult.getRuid();
        if (!TextUtils.isEmpty(ruid)) {
            params.put("af_content_id", ruid);
        }
        String currency = getCityCache().getCurrentCity().getBook_currency();
        if (!TextUtils.isEmpty(currency)) {
            params.put("af_currency", currency);
        }
        AnalyticsReporter.getInstance().trackEvent("AFInAppEventType.ADD_TO_CART", params);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101 && data.getExtras() != null) {
            refreshBookingDetails(data.getExtras());
        }
    }

    @Override
    public void onSuccess(String action, String responseInfo) {
        if (!ActivityUtils.isActive(currentActivity)) {
            return;
        }
        if ("api_Restaurants_List".equals(action)) {
            try {
                RestaurantDetailBean restaurantDetailBean = JsonUtils.parseObject(responseInfo, RestaurantDetailBean.class);
                // Only a status of "yes", in any case, is accepted; other statuses return without
                // binding.
                if (!"yes".equalsIgnoreCase(restaurantDetailBean.getStatus())) {
                    return;
                }
                // Copies the restaurant fields into the booking bean so they travel to the booking
                // screen, then binds views and requests the share link.
                restaurantDetail = restaurantDetailBean.getReturnObject();
                bookingDetailsBean.setCountryCode(restaurantDetail.getCountry_code());
                bookingDetailsBean.setRestaurantAddress(restaurantDetail.getW_address());
                bookingDetailsBean.setRestaurantLogoURL(restaurantDetail.getLogo_url());
                bookingDetailsBean.setRestaurantName(restaurantDetail.getRestaurantName());
                bindRestaurantInfo();
                loadShareLink(dealResult);
            } catch (Exception e) {
                LogUtils.logErrorMessage(e);
            }
        } else if ("commerce_App_Deals_Promo_Details".equals(action)) {
            // Progress is dismissed before the status check, so a rejected response still clears
            // the spinner. Only status code "0" goes on.
            dismissProgress();
            boolean status = AppUtils.hasJsonStatusCode("0", responseInfo);
            if (!status) {
                return;
            }
            try {
                // On a parse error dealDetailsBean keeps its previous value, which is null on the
                // first response, and the null check below returns.
                dealDetailsBean = JsonUtils.fromJson(responseInfo, AldanoRestaurantDetailDealDetailsBean.class);
            } catch (JsonParseException jsonParseException) {
                LogUtils.logException(responseInfo, jsonParseException);
            }
            if (null == dealDetailsBean || null == dealDetailsBean.getResult()) {
                return;
            }
            if (ActivityUtils.isActive(getActivity())) {
                if (!TextUtils.isEmpty(dealDetailsBean.getResult().getImage())) {
                    ImageLoader.with(this).load(dealDetailsBean.getResult().getImage()).into(termsImageView);
                }
            }
            termsTitleView.setText(dealDetailsBean.getResult().getTitle());
            // Description and terms are rendered as HTML with their links intercepted; a null
            // value clears the old text.
            if (null != dealDetailsBean.getResult().getDescription()) {
                termsContentView.setText(Html.fromHtml(dealDetailsBean.getResult().getDescription()));
                AldanoWebViewClient.interceptTextLinks(currentActivity,termsContentView);
            } else {
                termsContentView.setText(null);
            }
            if (null != dealDetailsBean.getResult().getTerms()) {
                conditionContentView.setText(Html.fromHtml(dealDetailsBean.getResult().getTerms()));
                AldanoWebViewClient.interceptTextLinks(currentActivity,conditionContentView);
            } else {
                conditionContentView.setText(null);
            }
            promoItems = dealDetailsBean.getResult().getTimings();
            //设置可选的日期时间
            if (null != promoItems && !promoItems.isEmpty()) {
                boolean hasDefault = false;
                //绑定优惠id
                if (null != dealResult && !TextUtils.isEmpty(dealResult.getData_id())) {
                    for (int i = 0; i < promoItems.size(); i++) {
                        AldanoRestaurantDetailDealDetailsBean.PromoItem compare = promoItems.get(i);
                        if (dealResult.getData_id().equals(compare.getData_id())) {
                            compare.radioSelected = true;
                            selectedIndex = i;
                            hasDefault = true;
                            break;
                        }
                    }
                }
                // With no match selectedIndex keeps its current value, 0 on the first response.
                // For example, with three items where only index 1 has the deal's data_id, index 1
                // is chosen; with no match index 0 is. In both cases the expression below leaves
                // that item selected.
                AldanoRestaurantDetailDealDetailsBean.PromoItem item = promoItems.get(selectedIndex);
                item.radioSelected = !hasDefault || item.radioSelected;
                showSelectedOption(item.getTitle());
                // The booking bean takes the chosen option's code and data_id, replacing what the
                // extras carried.
                bookingDetailsBean.setData_id(item.getData_id());
                bookingDetailsBean.setPromotionCode(item.getCode());

                // With a single option the list stays hidden; the option is still selected and
                // shown in the label.
                if (promoItems.size() <= 1) {
                    optionsLayout.setVisibility(View.GONE);
                } else {
                    optionsLayout.setVisibility(View.VISIBLE);
                    promoAdapter.setItems(promoItems);
                }

            }
            // View_Promo is posted after binding, whether or not options were returned.
            uiHandler.post(this::trackViewPromo);
        } else if ("api_Restaurants_Get_voucher_share_branch_link".equals(action)) {

            try {
                dismissProgress();
                // The share icon becomes visible only after the response parses.
                shareBean = JsonUtils.fromJson(responseInfo, ShareBean.class);
                menuShareImageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                LogUtils.logException(responseInfo, e);
            }
        }


    }

    private void trackBookNow(AldanoRestaurantDetailDealDetailsBean.PromoItem selectedPromo) {
        trackBookNowClick(selectedPromo);
    }

    @Override
    public void onFailure(String action, AldanoNetworkError error) {
        dismissProgress();
        ErrorNotifier.handleThrowable(currentActivity, error);
    }

    @Override
    public void onCancel(String action, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, action, error);
    }

    /**
     * Sends Click_Book_Now. The "prmo_code" key is spelled as the tracker expects. The title is
     * read from the view, so it is the response title once that has arrived. A null promo gives an
     * empty option string.
     */
    public final void trackBookNowClick(AldanoRestaurantDetailDealDetailsBean.PromoItem selectedPromo) {
        HashMap<String, Object> tdParams = new HashMap<>();
        tdParams.put("restaurantuid", bookingDetailsBean.getRestaurantUID());
        String code = dealResult.getPromo_code();
        tdParams.put("prmo_code", AppUtils.orDefault(code, ""));
        CharSequence title = termsTitleView.getText();
        if (!TextUtils.isEmpty(title)) {
            tdParams.put("promo_title", title.toString());
        }
        tdParams.put("promo_option", selectedPromo != null ? AppUtils.orDefault(selectedPromo.getTitle(), "") : "");
        AnalyticsTracker.addLocationToMap(tdParams);
        AnalyticsTracker.trackEvent("Click_Book_Now", tdParams);
    }


    /**
     * The event is sent only when the intent has extras. type and last_page come from the
     * trackTitle and sourceFrom extras when present.
     */
    public final void trackViewPromo() {
        Map<String, Object> tdParams = new HashMap<>();
        AnalyticsTracker.addLocationToMap(tdParams);
        tdParams.put("restaurantuid", bookingDetailsBean.getRestaurantUID());
        CharSequence title = termsTitleView.getText();
        if (!TextUtils.isEmpty(title)) {
            tdParams.put("promo_title", title.toString());
        }
        tdParams.put("promo_code", bookingDetailsBean.getPromotionCode());
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                String sourceFrom = bundle.getString("sourceFrom");
                String trackTitle = bundle.getString("trackTitle");
                if (!TextUtils.isEmpty(trackTitle)) {
                    tdParams.put("type", trackTitle);
                }
                if (!TextUtils.isEmpty(sourceFrom)) {
                    tdParams.put("last_page", sourceFrom);
                }
                AnalyticsTracker.trackEvent("View_Promo", tdParams);
            }
        }
    }


    /**
     * Static so it can be passed as a method reference for the dialog's return button.
     */
    public static void closeDialog(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        List<AldanoRestaurantDetailDealDetailsBean.PromoItem> items = promoAdapter.getItems();
        if (position < 0 || position >= items.size()) {
            return;
        }
        AldanoRestaurantDetailDealDetailsBean.PromoItem item = items.get(position);
        if (item.radioSelected) {
            item.radioSelected = false;
            bookingDetailsBean.setPromotionCode(null);
            bookingDetailsBean.setData_id(null);
            selectedIndex = 0;
            promoAdapter.notifyDataSetChanged();
            showSelectedOption(null);
            return;
        }
        if (confirmReplacePromo(position)) return;
        // Clearing flags through the adapter list also clears them in promoItems, because both
        // hold the same item objects.
        Iterator<AldanoRestaurantDetailDealDetailsBean.PromoItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            iterator.next().radioSelected = false;
        }
        item.radioSelected = true;
        showSelectedOption(item.getTitle());
        bookingDetailsBean.setPromotionCode(item.getCode());
        bookingDetailsBean.setData_id(item.getData_id());
        selectedIndex = position;
        promoAdapter.notifyDataSetChanged();


    }

    /**
     * Returns true, and shows a dialog, only when a booking date is already set. The return button
     * just closes; continue calls applyPromoSelection. With no date it returns false, so the
     * caller applies the choice directly.
     */
    public final boolean confirmReplacePromo(int finalPosition) {
        if (bookingDetailsBean.getBookingDate() != 0) {
            DialogHelper.createMessageDialog(currentActivity, this.currentActivity.getString(R.string.new_promo_selected_title), this.currentActivity.getString(R.string.new_promo_selected_msg), this.currentActivity.getString(R.string.incorrect_dialog_return), this.currentActivity.getString(R.string.incorrect_dialog_continue), AldanoCardDealDetailsActivity::closeDialog, (dialog, which) -> {
                applyPromoSelection(finalPosition, dialog, which);
            }, false, false);
            return true;
        }
        return false;
    }

    /**
     * Builds a replacement carrying the current party size and the chosen option's code and
     * data_id, then reopens the selector. Selection flags are not touched here; they change when
     * the selector result reaches refreshBookingDetails. Adapter positions match promoItems
     * indexes because the adapter holds a copy in the same order.
     */
    private void applyPromoSelection(int finalPosition, DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        AldanoBookingDetailsBean build = new AldanoBookingDetailsBean();
        build.setAdults(bookingDetailsBean.getAdults());
        build.setChildren(bookingDetailsBean.getChildren());
        AldanoRestaurantDetailDealDetailsBean.PromoItem promoItem = promoItems.get(finalPosition);
        build.setPromotionCode(promoItem.getCode());
        build.setData_id(promoItem.getData_id());
        openBookingSelector(bookingDetailsBean, build);
    }

    @Nullable
    public final ArrayList<BookingDealsBean.BookingDealsResult> buildDealResults() {
        ArrayList<BookingDealsBean.BookingDealsResult> fromList = null;
        if (null != promoItems && !promoItems.isEmpty()) {
            fromList = new ArrayList<BookingDealsBean.BookingDealsResult>();
            for (int i = 0; i < promoItems.size(); i++) {
                AldanoRestaurantDetailDealDetailsBean.PromoItem promoItem = promoItems.get(i);
                BookingDealsBean.BookingDealsResult result = new BookingDealsBean.BookingDealsResult();
                result.setTitle(promoItem.getShort_title());
                result.setDay(promoItem.getDay());
                result.setRecommended(promoItem.getRecommended());
                result.setTiming(promoItem.getTiming());
                result.setData_id(promoItem.getData_id());
                result.setPromo_code(promoItem.getCode());
                result.setType("promo_code");
                fromList.add(result);
            }
        }
        return fromList;
    }


    /**
     * Shows each option as a checkbox whose checked state mirrors the item's radioSelected flag;
     * taps are handled by the activity's onItemClick.
     */
    public class PromoItemAdapter extends BaseAdapter {

        public List<AldanoRestaurantDetailDealDetailsBean.PromoItem> items = new ArrayList<>();

        public AldanoCardDealDetailsActivity activity;

        public PromoItemAdapter(AldanoCardDealDetailsActivity activity) {
            this.activity = activity;
        }

        /**
         * Copies the given list, so later changes to the caller's list need another setItems call,
         * while item objects stay shared.
         */
        public void setItems(List<AldanoRestaurantDetailDealDetailsBean.PromoItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AldanoRestaurantDetailDealDetailsBean.PromoItem getItem(int position) {
            return items.get(position);
        }

        /**
         * The row position serves as the id.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }


        public List<AldanoRestaurantDetailDealDetailsBean.PromoItem> getItems() {
            return items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.bradetia_restaurant_deeldetail_optionitem, null);
            }
            CheckBox checkBox = convertView.findViewById(R.id.checkbox_dealdetals);
            AldanoRestaurantDetailDealDetailsBean.PromoItem promoItem = getItem(position);
            checkBox.setText(promoItem.getTitle());
            checkBox.setChecked(promoItem.radioSelected);
            return convertView;
        }
    }

    @Override
    public void onDataReceive(Bundle dataBundle) {
        super.onDataReceive(dataBundle);
        final String type = dataBundle.getString("on_data_receive_type");
        if (TextUtils.equals("party_size_time_selector", type)) {
            refreshBookingDetails(dataBundle);
        }
    }

    /**
     * Ignores bundles without a booking bean. Otherwise it replaces the bean and re-derives the
     * selection: every flag is cleared, then an item is selected only if both code and data_id
     * match the bean. If several match, the last one wins. With no match the index is 0 and the
     * label is hidden. For example, code SAVE with data_id 7 selects only the item with both SAVE
     * and 7.
     */
    public final void refreshBookingDetails(Bundle dataBundle) {
        Serializable aldanoBookingDetails = dataBundle.getSerializable("booking_details_bean");
        if (!(aldanoBookingDetails instanceof AldanoBookingDetailsBean)) {
            return;
        }
        bookingDetailsBean = (AldanoBookingDetailsBean) aldanoBookingDetails;
        partyTimeView.setBookingDetailsBean(bookingDetailsBean);
        CharSequence title = null;
        selectedIndex = 0;
        if (null != promoItems) {
            for (int i = 0; i < promoItems.size(); i++) {
                AldanoRestaurantDetailDealDetailsBean.PromoItem itemBean = promoItems.get(i);
                itemBean.radioSelected = false;
                if (TextUtils.equals(itemBean.getCode(), bookingDetailsBean.getPromotionCode()) && TextUtils.equals(itemBean.getData_id(), bookingDetailsBean.getData_id())) {
                    itemBean.radioSelected = true;
                    title = itemBean.getTitle();
                    selectedIndex = i;
                }
            }
        }
        showSelectedOption(title == null ? null : title.toString());
        promoAdapter.notifyDataSetChanged();
    }

    /**
     * A single option is returned regardless of its flag. With several, the item at selectedIndex
     * is returned if in range, and null otherwise or when the list is empty.
     */
    public final AldanoRestaurantDetailDealDetailsBean.PromoItem getSelectedPromo() {
        if (null == promoItems || promoItems.isEmpty()) {
            return null;
        } else if (promoItems.size() == 1) {
            return promoItems.get(0);
        } else if (promoItems.size() > selectedIndex) {
            return promoItems.get(selectedIndex);
        }
        return null;
    }

}
