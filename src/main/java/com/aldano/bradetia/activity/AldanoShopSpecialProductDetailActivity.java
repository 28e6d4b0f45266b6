/*
 * Shows one rewards product and lets a signed-in user redeem it. The intent extras supply the
 * product id, a variant id, a starting count and an optional country code. After an optional
 * city-switch dialog, the screen requests "commerce_App_Vendors". onSuccess parses the reply into
 * result, and renderProduct fills the views from it. The selected variant lives in the details
 * bean's selectIndex, which initial selection and the variant picker both write and every
 * variant-dependent method reads. Redeeming goes through login, then either a redemption form
 * activity or the confirm dialog directly. A "login_success" event reloads the product and sets
 * pendingRedeem, so redeeming resumes once the fresh data is parsed.
 */
package com.aldano.bradetia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.booking.AldanoCommonUtils;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

import app.json.JsonUtils;

import app.analytics2.AnalyticsTracker;

import app.cache.CityCache;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import com.aldano.bradetia.fragment.AldanoTermsConditionsDialogFragment;
import com.aldano.bradetia.viewholder.LoadingHelper;
import com.aldano.bradetia.viewholder.RedemptionConfirmDialog;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.basiclib.bean.ShareBeanB;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import com.aldano.router.facade.annotation.RouteNode;

import res.R;

import router.Router;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import app.glide.ImageLoader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import launcher.BookingLauncher;

import share.ShareHelper;

/**
 * Router target for the rewards product detail page; other screens open it by this path and pass
 * the extras read in onRegisterEvents.
 */
@RouteNode(path = "/AldanoShopSpecialProductDetailActivity", desc = "rewards产品详情页面")
public class AldanoShopSpecialProductDetailActivity extends BaseActivity {
    /**
     * Sent as the "index" parameter of the "commerce_Branch_Link" request that fetches the share
     * URL.
     */
    private static final int CODE_SHARE = 32;
    /**
     * Request code for the variant picker; onActivityResult reads "selectIndex" from its result
     * only for this code.
     */
    private static final int REQUEST_CODE_SELECT_VARIANT = 9958;
    /**
     * Request code for the redemption form; an OK result from it opens the confirm dialog.
     */
    private static final int REQUEST_CODE_REDEEM_FORM = 8888;
    /**
     * Character cap on the collapsed description, and the length above which the view-more toggle
     * is shown.
     */
    private static final int DESCRIPTION_MAX_LENGTH = 170;

    public ImageView navigationImage, menuImage;
    public ImageView titleImage;
    public TextView soldOutText;
    public TextView tierLevelTag, promotionTag;
    public TextView restaurantName, subTitle1, subTitle2, productLocation;
    public TextView price, comparePrice;
    public TextView aldanoDollars;
    public View aldanoDollarsLayout;
    public TextView currentReservation, targetReservation;
    public ProgressBar reservationsProgress;
    public TextView variantStatusNote;
    public View variantStatusLayout;
    public Button browseRestaurantButton;
    public TextView descriptionContent;
    public TextView descriptionViewMore;
    public TextView termsViewMore;
    public LinearLayout termsContainer;
    public View descriptionLayout;
    public View termsLayout;
    public ImageView plusView;
    public ImageView minusView;
    public TextView countText;
    public LinearLayout quantityLayout;
    public Button redeemButton;

    /**
     * Parsed product payload; it is null until the first successful parse, and the render helpers
     * called from renderProduct assume it is set.
     */
    public AldanoShopProductDetailBean.Result result;
    public RedemptionConfirmDialog redemptionDialog;
    /**
     * Switches between loading and content layouts around the vendor request.
     */
    public final LoadingHelper loadingHelper = new LoadingHelper(this);
    /**
     * Lower bound for the count; increaseCount, decreaseCount and refreshRedeemButton all compare
     * against it.
     */
    public int minQuantity = 1;
    /**
     * Set only by updateQuantityLimits, to 0 for an out-of-stock variant and 200 otherwise.
     */
    public int maxQuantity;
    /**
     * Starts from the "Count" extra (default 1); updateQuantityLimits clamps it, and it is passed
     * as "count" to the form and the confirm dialog.
     */
    public int selectedCount;
    public String productId;
    /**
     * Filled from the "Current Location" extra and compared against each variant's variant_id to
     * preselect a variant.
     */
    public String currentLocation;
    /**
     * Title of the currently applied variant, set at the end of applyProductDetail and sent with
     * the analytics event.
     */
    public String productTitle;
    /**
     * Cached after the first share-link reply, so later share taps skip the network call.
     */
    public String shareUrl;

    /**
     * Toggled by the view-more link; updateDescription picks the length filter from it.
     */
    public boolean descriptionExpanded = false;
    /**
     * Set after a login-success event so that the next parsed reply triggers onRedeemClicked once,
     * then cleared.
     */
    public boolean pendingRedeem = false;


    @Override
    public int getLayoutId() {
        return R.layout.bradetia_special_product_detail_layout;
    }

    /**
     * Looks up every view once; the click handlers and render helpers later use these fields
     * directly.
     */
    @Override
    public void initView() {
        navigationImage = findViewById(R.id.app_bar_simple_navigation_imageview);
        menuImage = findViewById(R.id.app_bar_simple_menu_imageview);
        // This screen hides the shared toolbar's cart icon.
        findViewById(R.id.shoppingcart).setVisibility(View.GONE);
        titleImage =findViewById(R.id.special_product_detail_title_image);
        soldOutText = findViewById(R.id.shopcard_imagecover_soldout);
        tierLevelTag = findViewById(R.id.special_product_detail_user_level_tag);
        promotionTag = findViewById(R.id.special_product_detail_promotion_tag);
        restaurantName = findViewById(R.id.special_product_detail_title);
        subTitle1 = findViewById(R.id.special_product_detail_sub_title_1);
        subTitle2 = findViewById(R.id.special_product_detail_sub_title_2);
        productLocation =findViewById(R.id.special_product_detail_product_location);
        price = findViewById(R.id.special_product_detail_price);
        comparePrice = findViewById(R.id.special_product_detail_compare_price);
        // The compare price is always drawn struck through; updatePrices decides only its text and
        // visibility.
        comparePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        aldanoDollars = findViewById(R.id.special_product_detail_user_current_aldano_dollars);
        aldanoDollarsLayout = findViewById(R.id.special_product_detail_user_current_aldano_dollars_layout);
        currentReservation = findViewById(R.id.special_product_detail_user_current_reservation);
        targetReservation = findViewById(R.id.special_product_detail_user_target_reservation);
        reservationsProgress = findViewById(R.id.special_product_detail_reservations_progressbar);
        variantStatusNote = findViewById(R.id.special_product_detail_note);
        variantStatusLayout = findViewById(R.id.special_product_detail_varient_status_layout);
        browseRestaurantButton = findViewById(R.id.special_product_detail_browse_restaurant_button);
        descriptionContent = findViewById(R.id.special_product_detail_description_content);
        descriptionViewMore = findViewById(R.id.special_product_detail_description_view_more);
        termsViewMore = findViewById(R.id.special_product_detail_terms_conditions_view_more);
        termsContainer = findViewById(R.id.special_product_detail_terms_and_conditions_container);
        descriptionLayout =findViewById(R.id.special_product_detail_description_layout);
        termsLayout =findViewById( R.id.special_product_detail_terms_condition_layout);
        plusView = findViewById(R.id.activity_specialdetail_plusview);
        minusView = findViewById(R.id.activity_specialdetail_minuesview);
        countText = findViewById(R.id.activity_specialdetail_count_textview);
        quantityLayout = findViewById(R.id.activity_special_detail_quatity_linearlayout);
        redeemButton = findViewById(R.id.activity_specialdetail_redeembtn);

        // Clicks on these views arrive in onViewClicked by id; subTitle2 is included because it
        // opens the variant picker.
        bindClickViews(navigationImage, menuImage,browseRestaurantButton,descriptionViewMore,termsViewMore,plusView,minusView,redeemButton,subTitle2);
        AppUtils.setBold(true, soldOutText);
        // Registration is paired with the unregister in onDestroy; without it the login-success
        // event would never arrive.
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the extras and starts the load; it returns without loading when there is no intent or
     * no extras, and onEventMessage calls it again after login.
     */
    @Override
    public void onRegisterEvents() {
        Intent intent = getIntent();
        if(intent == null){
            return;
        }
        Bundle bundle = intent.getExtras();
        if(bundle == null){
            return;
        }
        productId = bundle.getString("Product_ID");
        currentLocation = bundle.getString("Current Location");
        selectedCount = bundle.getInt("Count",1);
        String preselectCountryCode = bundle.getString("country_code");
        String countryCode;
        // With no country extra the current city code is used, so the redirect test below fails
        // and the load starts directly.
        if(TextUtils.isEmpty(preselectCountryCode)){
            countryCode = getCityCache().getCityCode();
        }else{
            // findCountryCode returns null when no supported slug matches; the isEmpty test then
            // falls to the else branch, which loads without a country_code parameter.
            countryCode = findCountryCode(preselectCountryCode);
        }
        // A different city only prompts the dialog; the product request then waits until the user
        // confirms it.
        if(!TextUtils.isEmpty(countryCode) && !getCityCache().getCityCode().equals(countryCode)){
            showCityRedirectDialog(countryCode);
        }else {
            loadingHelper.showLoadingLayout();
            requestVendors(countryCode,productId);
        }
        // Shows the requested count at once; updateQuantityLimits overwrites it after the product
        // loads.
        countText.setText(NumberUtils.valueToString(selectedCount));
    }

    @Override
    public void onViewClicked(int viewId) {
        if( viewId==R.id.app_bar_simple_navigation_imageview){
            finish();
        }else if(viewId == R.id.app_bar_simple_menu_imageview){
            onShareClicked();
        }else if(viewId == R.id.special_product_detail_browse_restaurant_button){
            BookingLauncher.browseRestaurants(this,null);
        }else if(viewId == R.id.special_product_detail_description_view_more){
            // Flips the expanded flag and the link label, then re-renders so that the matching
            // length filter is applied.
            if(descriptionExpanded){
                descriptionExpanded = false;
                descriptionViewMore.setText(getString(R.string.view_more));
                updateDescription();
            }else {
                descriptionExpanded = true;
                descriptionViewMore.setText(getString(R.string.view_less_str));
                updateDescription();
            }
        }else if(viewId == R.id.special_product_detail_terms_conditions_view_more){
            showTermsDialog();
        }else if(viewId == R.id.activity_specialdetail_plusview){
            increaseCount();
        }else if(viewId == R.id.activity_specialdetail_minuesview){
            decreaseCount();
        }else if(viewId == R.id.activity_specialdetail_redeembtn){
            onRedeemClicked();
        }else if(viewId == R.id.special_product_detail_sub_title_2){
            // subTitle2 carries the variant label only when there are several variants, so tapping
            // it opens the picker.
            openVariantPicker();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown to match the register in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent eventBusMessageEvent) {
        if("login_success".equals(eventBusMessageEvent.getMessageAction())){
            // Reloading re-renders with the logged-in state; pendingRedeem is read when that
            // reload's reply is parsed.
            onRegisterEvents();
            pendingRedeem = true;
        }
    }

    @Override
    public void onSuccess(String type, String response) {
        dismissProgressDialog();
        // The vendor reply swaps the loading views for content before and after parsing, even when
        // parsing bails out.
        if(type.equalsIgnoreCase("commerce_App_Vendors")){
            loadingHelper.cancelNetTimeoutMessage();
            loadingHelper.hideLoadingView();
            parseProductDetail(response);
            loadingHelper.showContentLayout();
            loadingHelper.stopRefreshing();
        }else if(type.equalsIgnoreCase("commerce_Branch_Link")){
            parseShareResponse(response);
        }
    }

    @Override
    public void onFailure(String type, AldanoNetworkError error) {
        dismissProgressDialog();
        handleNetworkError(error);
    }


    /**
     * Asks the user to switch to the product's city. It does nothing when the code is null, equals
     * the current city, or has no known city name. OK posts "trigger_selected_city" carrying the
     * code and then loads the product for that city. There is no negative button, so if the dialog
     * is dismissed without OK, no product request is made.
     */
    public final void showCityRedirectDialog(final String countryCode) {
        if(countryCode==null || TextUtils.equals(getCityCache().getCityCode(), countryCode)){
            return;
        }
        String currentCityName = getCityCache().getCityBean(countryCode).getName();
        if(TextUtils.isEmpty(currentCityName)){
            return;
        }
        final EventBusMessageEvent messageEvent = new EventBusMessageEvent("trigger_selected_city");
        messageEvent.getExtra().putString("select_city_code_key", countryCode);
        DialogUtils.showCancelableDialog(activity,"",getString(R.string.re_directed_city_message, currentCityName,currentCityName),appContext.getString(R.string.ok),null ,(dialog, which) -> {
            EventBus.getDefault().post(messageEvent);
            onCityConfirmed(countryCode,dialog, which);
        },null);
    }

    /**
     * OK handler of the "no longer available" dialog; it closes the dialog and leaves the screen.
     */
    private void onLeaveConfirmed( DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        onBackPressed();
    }

    /**
     * Loads the product for the confirmed city, using the productId already read from the extras.
     */
    private void onCityConfirmed(String countryCode, DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        requestVendors(countryCode,productId);
    }

    /**
     * Maps a free-form country string to a city code by substring search. SUPPORTED_CITY_SLUGS and
     * CITY_CODES are read as parallel lists, and the first slug contained in the lowercased input
     * wins, so list order matters. If the slug at index 2 is the first match, CITY_CODES.get(2) is
     * returned; with no match the result is null.
     */
    public final String findCountryCode(final String countryCode) {
        String code = countryCode.toLowerCase();
        for (int i = 0; i < CityCache.SUPPORTED_CITY_SLUGS.size(); i++) {
            if(code.contains(CityCache.SUPPORTED_CITY_SLUGS.get(i))){
                return CityCache.CITY_CODES.get(i);
            }
        }
        return null;
    }



    /**
     * Reads the URL from the reply, caches it in shareUrl and opens the share sheet; a parse
     * failure is logged and no sheet appears.
     */
    public final void parseShareResponse(String result) {
        try {
            ShareBeanB shareBean = JsonUtils.parse(result, ShareBeanB.class);
            shareUrl = shareBean.getResult().getUrl();
            shareProduct(shareUrl);
        }catch (Exception e){
            LogUtils.logException(result, e);
        }
    }

    /**
     * Parses the vendor reply into result and renders it. An empty body, a parse failure or a
     * status code other than "0" leaves the previous state untouched. Rendering runs
     * updateRedeemState through applyProductDetail, so the redeem button's enabled state is
     * current by the time the pending-redeem check reads it.
     */
    public final void parseProductDetail(String response) {
        if(TextUtils.isEmpty(response)){
            return;
        }
        AldanoShopProductDetailBean bean = null;
        try {
            bean = JsonUtils.fromJson(response, AldanoShopProductDetailBean.class);
        }catch (Exception e){
            LogUtils.logException(response, e);
        }
        if(bean == null || bean.getStatus() == null || !"0".equalsIgnoreCase(bean.getStatus().getCode())){
            return;
        }
        result = bean.getResult();
        renderProduct();
        if(pendingRedeem){
            // A redeem deferred by login resumes only if the fresh data still allows it; the flag
            // is cleared either way.
            if(redeemButton.isEnabled()) {
                onRedeemClicked();
            }
            pendingRedeem = false;
        }
        // The source extra decides whether the loyalty view event is sent.
        trackLoyaltyProductView( getIntent().getStringExtra("source"));
    }

    /**
     * Tracked only when the screen was opened with the source "Aldano Dollar".
     */
    public final void trackLoyaltyProductView(String source) {
        if(!TextUtils.equals("Aldano Dollar", source)){
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The restaurant uid is added only when present; product_name may be null if no variant
        // was applied during rendering.
        if(result!=null && !TextUtils.isEmpty(result.getRestaurant_uid())){
            params.put("restaurantuid", result.getRestaurant_uid());
        }
        params.put("product_id", productId);
        params.put("product_name",productTitle);
        AnalyticsTracker.addLocationToMap(params);
        AnalyticsTracker.trackEvent("View_Loyalty_Product_Page",params);
        // Also records the product title as a people property, alongside the event.
        AnalyticsTracker.setPeopleProperty( "last_loyalty_product_viewed",productTitle);
    }

    /**
     * Builds the share payload from the product title (empty string when details or product are
     * missing) and the given URL, formatted into the share content string.
     */
    public final void shareProduct(String shareUrl){
        AldanoShareBean aldanoShareBean = new AldanoShareBean();
        aldanoShareBean.setShareSource( "Product Detail");
        AldanoShopProductDetailBean.SpecialProductDetailBean detailBean = result != null ? result.getDetails() : null;
        String productName = "";
        if(detailBean != null && detailBean.getProduct()!=null){
            productName = detailBean.getProduct().getTitle();
        }
        aldanoShareBean.setShareToEmailTitle(productName);
        String content = getString(R.string.reward_share_content, productName, shareUrl);
        aldanoShareBean.setShareToEmailContent(content);
        ShareHelper.share(aldanoShareBean, this);
    }

    /**
     * Renders every section from result. ensureVariantSelected must run before bindRestaurant,
     * because bindRestaurant calls applyProductDetail, which reads selectIndex. When there are no
     * variants, the variant steps return early and the description and highlights still render.
     */
    public final void renderProduct() {
        if(result == null){
            return;
        }
        loadTitleImage();
        showBalance();
        bindLocation();
        ensureVariantSelected();
        bindRestaurant();
        updateDescription();
        populateHighlights();
    }


    /**
     * Shows the description as HTML, capped at DESCRIPTION_MAX_LENGTH characters unless expanded.
     * The visibility test counts the raw HTML string, while the length filter cuts the rendered
     * text. A 200-character string with 40 characters of tags therefore shows the toggle even
     * though its 160 visible characters fit. The toggle stays visible while expanded so the user
     * can collapse it again.
     */
    public final void updateDescription(){
        AldanoShopProductDetailBean.SpecialProductDetailBean detailBean = result != null ? result.getDetails() : null;
        if (detailBean != null && !TextUtils.isEmpty(detailBean.getDescription())) {
            String description = detailBean.getDescription();
            if(descriptionExpanded){
                if(description.length() > DESCRIPTION_MAX_LENGTH){
                    descriptionViewMore.setVisibility(View.VISIBLE);
                }else {
                    descriptionViewMore.setVisibility(View.GONE);
                }
                // An Integer.MAX_VALUE filter replaces the cap, which in effect removes the limit
                // for the expanded view.
                descriptionContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
            }else {
                if(description.length() > DESCRIPTION_MAX_LENGTH){
                    descriptionViewMore.setVisibility(View.VISIBLE);
                }else {
                    descriptionViewMore.setVisibility(View.GONE);
                }
                // The LengthFilter truncates the text passed to setText below, which is what
                // collapses the view.
                descriptionContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(DESCRIPTION_MAX_LENGTH)});
            }
            descriptionLayout.setVisibility(View.VISIBLE);
            descriptionContent.setText(Html.fromHtml(detailBean.getDescription()));
            AldanoWebViewClient.interceptTextLinks(appContext, descriptionContent);
        } else {
            // With no details or an empty description the whole section is hidden.
            descriptionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_SELECT_VARIANT && resultCode == RESULT_OK){
            if(data != null && result != null){
                AldanoShopProductDetailBean.SpecialProductDetailBean detailBean = result.getDetails();
                // The picker's index is written into the shared details bean, so every later read
                // of the selected variant sees it; a missing extra means 0.
                detailBean.selectIndex = data.getIntExtra("selectIndex",0);
                // Re-applies only the variant-dependent views; the image, description and
                // highlights do not change with the variant.
                applyProductDetail(result.getDetails());
            }
        }
        if(requestCode == REQUEST_CODE_REDEEM_FORM && resultCode == RESULT_OK){
            if(data != null && result!=null) {
                redemptionDialog = new RedemptionConfirmDialog();
                Bundle bundle = new Bundle();

                // The confirm dialog gets the Result returned by the form, together with the
                // current selectIndex and count from this screen.
                bundle.putSerializable("data", (AldanoShopProductDetailBean.Result)data.getSerializableExtra("data"));
                bundle.putInt("selectIndex", result.getDetails().selectIndex);
                bundle.putInt("count", selectedCount);

                redemptionDialog.setArguments(bundle);
                redemptionDialog.show(obtainFragmentManager(), "confirm");
            }
        }
    }

    /**
     * Hides the location line when the product has no location text.
     */
    public final void bindLocation() {
        String location = result.getProduct_location();
        if  (TextUtils.isEmpty(location)) {
            productLocation.setVisibility(View.GONE);
        }else {
            productLocation.setVisibility(View.VISIBLE);
            productLocation.setText(location);
        }
    }

    /**
     * Keeps the existing restaurant title when the name is empty, then binds the selected
     * variant's fields.
     */
    public final void bindRestaurant() {
        if(!TextUtils.isEmpty(result.getRestaurant_name())){
            restaurantName.setText(result.getRestaurant_name());
        }
        applyProductDetail(result.getDetails());
    }

    /**
     * Loads only the first image, trimmed, with a placeholder; a null, empty or blank-first list
     * leaves the view as it is.
     */
    public final void loadTitleImage() {
        List<String> images = result.getImages();
        if(images == null || images.isEmpty() || TextUtils.isEmpty(images.get(0))){
            return;
        }
        ImageLoader.with(activity).load(images.get(0).trim()).placeholder(R.drawable.collection_placeholder).into(titleImage);
    }

    /**
     * Shows the user's balance with its currency, or hides the row when no balance was returned.
     * An unparsable balance is logged and shown as a formatted 0.
     */
    public final void showBalance() {
        if(TextUtils.isEmpty(result.getBalance())){
            aldanoDollarsLayout.setVisibility(View.GONE);
            return;
        }
        int balance = 0;
        try {
            balance = NumberUtils.parseInt(result.getBalance());
        }catch (NumberFormatException e){
            LogUtils.logThrowable(e);
        }
        String value = AldanoCommonUtils.priceFormatOptional.format(balance);
        aldanoDollars.setText(String.format("%s %s", value, result.getBalance_currency()));
    }

    /**
     * Picks the initial variant. With no variants it shows a dialog whose OK leaves the screen.
     * Otherwise it tries the variant id from the extras, then falls back to the first variant in
     * stock. When nothing matches and nothing is in stock, selectIndex keeps the value it already
     * had.
     */
    public final void ensureVariantSelected() {
        AldanoShopProductDetailBean.SpecialProductDetailBean detailBean = result.getDetails();
        if (detailBean == null || detailBean.getVariants() == null || detailBean.getVariants().isEmpty()) {
            DialogUtils.showOkCancelDialog(this, null,
                    getString(R.string.product_no_longer_available),
                    (dialog, which) -> onLeaveConfirmed(dialog, which), null);
            return;
        }

        List<AldanoShopProductDetailBean.Variant> variants = detailBean.getVariants();
        if (!selectVariantById(detailBean, variants)) {
            selectFirstInStockVariant(detailBean, variants);
        }
    }
    /**
     * Returns true after pointing selectIndex at the variant whose id equals currentLocation; an
     * empty id or no match returns false. Null entries are skipped.
     */
    public final boolean selectVariantById(AldanoShopProductDetailBean.SpecialProductDetailBean detailBean,
                                   List<AldanoShopProductDetailBean.Variant> variants) {
        if (TextUtils.isEmpty(currentLocation)) {
            return false;
        }
        for (int i = 0; i < variants.size(); i++) {
            AldanoShopProductDetailBean.Variant variant = variants.get(i);
            if (variant != null && TextUtils.equals(currentLocation, variant.getVariant_id())) {
                detailBean.selectIndex = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Selects the first non-null variant with inventory above zero, if any.
     */
    public final void selectFirstInStockVariant(AldanoShopProductDetailBean.SpecialProductDetailBean detailBean, List<AldanoShopProductDetailBean.Variant> variants) {
        for (int i = 0; i < variants.size(); i++) {
            AldanoShopProductDetailBean.Variant variant = variants.get(i);
            if (null != variant && variant.getInventory_quantity() > 0) {
                detailBean.selectIndex = i;
                return;
            }
        }
    }


    /**
     * Binds every field that depends on the selected variant. With one variant, its option1 goes
     * in subTitle1 and the tappable subTitle2 is hidden. With several, option1 goes in subTitle2,
     * which opens the picker. updateBalanceWarning and updateRedeemState run before
     * updateQuantityLimits, so the redeem state uses the count from before the new limits are
     * applied.
     */
    public final void applyProductDetail(AldanoShopProductDetailBean.SpecialProductDetailBean detailBean) {
        if(detailBean == null || detailBean.getProduct() == null){
            return;
        }
        List<AldanoShopProductDetailBean.Variant> variants = detailBean.getVariants();
        if(variants == null || variants.isEmpty()){
            return;
        }
        AldanoShopProductDetailBean.Variant variant = getSelectedVariant();
        if(variant == null){
            return;
        }
        if(variants.size() == 1){
            subTitle2.setVisibility(View.GONE);
            subTitle1.setText(variant.getOption1());
        }else {
            subTitle1.setVisibility(View.GONE);
            subTitle2.setText(variant.getOption1());
        }
        updateBalanceWarning(variant);
        updateRedeemState();
        showTierAndPromotion(variant);
        showVariantStatus(variant);
        updatePrices(variant, detailBean.getProduct_type());
        updateQuantityLimits(variant, detailBean);
        productTitle = variant.getTitle();
    }
    /**
     * Returns the variant the screen shows, or null when there is no result, no details or no
     * variants. A single variant is returned whatever selectIndex holds; with several, selectIndex
     * is used as is and must lie within the list.
     */
    public final AldanoShopProductDetailBean.Variant getSelectedVariant() {
        if (result == null || result.getDetails() == null) {
            return null;
        }
        List<AldanoShopProductDetailBean.Variant> variants = result.getDetails().getVariants();
        if (variants == null || variants.isEmpty()) {
            return null;
        }
        int index = result.getDetails().selectIndex;

        return variants.size() == 1 ? variants.get(0) : variants.get(index);
    }

    /**
     * Shows the browse-restaurants button in two cases: when the variant's price exceeds the
     * balance, or when the reservation count is below its target. The price comes from the default
     * option when there is one, otherwise from the variant. Over budget returns early, so the
     * reservation rule is skipped. For example, 2 of 5 reservations shows the button and 5 of 5
     * hides it. A parse error in the price step is logged and the reservation step still runs.
     */
    public final void updateBalanceWarning(AldanoShopProductDetailBean.Variant variant) {
        AldanoShopProductDetailBean.ReservationCountPeriodInfoBean reservationCountPeriodInfoBean = variant.getReservation_count_period_info();
        try {
            String selectedPrice = AldanoCommonUtils.getDefaultOptionPrice(variant.getAvailable_option());
            if (TextUtils.isEmpty(selectedPrice)) {
                selectedPrice = variant.getPrice();
            }
            if (!TextUtils.isEmpty(selectedPrice)
                    && !TextUtils.isEmpty(result.getBalance())
                    &&NumberUtils.parseInt(selectedPrice) > NumberUtils.parseInt(result.getBalance())) {
                browseRestaurantButton.setVisibility(View.VISIBLE);
                return;
            }
            browseRestaurantButton.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        if(reservationCountPeriodInfoBean == null){
            return;
        }
        try {
            if (NumberUtils.parseInt(reservationCountPeriodInfoBean.getCurrent_reservation_count()) < NumberUtils.parseInt(reservationCountPeriodInfoBean.getTotal_reservation_count())) {
                browseRestaurantButton.setVisibility(View.VISIBLE);
            }else{
                browseRestaurantButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Each tag label is shown with its text, or hidden when the variant has no tag.
     */
    public final void showTierAndPromotion(AldanoShopProductDetailBean.Variant variant) {
        String tierTag = variant.getTier_level_tag();
        String promoTag = variant.getPromotion_tag();
        if(TextUtils.isEmpty(tierTag)){
            tierLevelTag.setVisibility(View.GONE);
        }else {
            tierLevelTag.setVisibility(View.VISIBLE);
            tierLevelTag.setText(tierTag);
        }
        if(TextUtils.isEmpty(promoTag)){
            promotionTag.setVisibility(View.GONE);
        }else {
            promotionTag.setVisibility(View.VISIBLE);
            promotionTag.setText(promoTag);
        }

    }

    /**
     * Shows the variant's HTML status note and its reservation progress, and hides each part when
     * its data is absent. The bar's maximum is the total and its progress the current count, so
     * "3" of "10" fills three tenths; the labels show the raw strings.
     */
    public final void showVariantStatus(AldanoShopProductDetailBean.Variant variant) {

        String note = variant.getVariant_status_message();
        if(!TextUtils.isEmpty(note)){
            variantStatusNote.setVisibility(View.VISIBLE);
            note = AldanoCommonUtils.applyParagraphStyle(variantStatusNote, note);
            variantStatusNote.setText(Html.fromHtml(note));
            AldanoWebViewClient.interceptTextLinks(appContext, variantStatusNote);
        }else {
            variantStatusNote.setVisibility(View.GONE);
        }

        AldanoShopProductDetailBean.ReservationCountPeriodInfoBean reservationCountPeriodInfoBean = variant.getReservation_count_period_info();
        if(reservationCountPeriodInfoBean == null){
            variantStatusLayout.setVisibility(View.GONE);
        }else {
            variantStatusLayout.setVisibility(View.VISIBLE);
            int current = NumberUtils.parseInt(reservationCountPeriodInfoBean.getCurrent_reservation_count());
            int total = NumberUtils.parseInt(reservationCountPeriodInfoBean.getTotal_reservation_count());
            reservationsProgress.setMax(total);
            reservationsProgress.setProgress(current);
            currentReservation.setText(reservationCountPeriodInfoBean.getCurrent_reservation_count());
            targetReservation.setText(reservationCountPeriodInfoBean.getTotal_reservation_count());
        }
    }

    /**
     * Aldano Dollar and "cdvoucher" products strike through the display price. Other products
     * strike through the compare-at price. The struck price shows only when it is higher.
     */
    public final void updatePrices(AldanoShopProductDetailBean.Variant variant, String productType) {
        String currency = variant.getCurrency();
        // The default option's price overrides the variant price when present.
        String price = AldanoCommonUtils.getDefaultOptionPrice(variant.getAvailable_option());
        if(TextUtils.isEmpty(price)){
            price = variant.getPrice();
        }
        String originalPrice;
        if(AldanoCommonUtils.isAldanoDollarsName(productType) || "cdvoucher".equalsIgnoreCase(productType)){
            originalPrice = variant.getDisplay_price();
        }else{
            originalPrice = variant.getCompare_at_price();
        }
        // Example: price "80" with original "100" shows 100 struck through; an original of "80" or
        // empty hides the struck price.
        if(isCompareAtPriceHigher( price, originalPrice, currency)){
            setPriceTexts( price, originalPrice, currency);
        }
        else {
            setPriceTexts( price, "", currency);
        }
    }

    /**
     * Returns true when price is strictly below originalPrice after removing the currency text,
     * e.g. "50 SGD" against "70 SGD" with currency "SGD" compares 50 < 70. Either value empty, or
     * a parse failure (which is logged), returns false.
     */
    public final boolean isCompareAtPriceHigher(String price, String originalPrice, String currency) {
        if(TextUtils.isEmpty(price) || TextUtils.isEmpty(originalPrice)){
            return false;
        }
        try{
            return NumberUtils.parseFloat(removeSubstring(price, currency)) < NumberUtils.parseFloat(removeSubstring(originalPrice, currency));
        }catch (NumberFormatException e){
            LogUtils.logException(price + "--"+ originalPrice,e);
            return false;
        }
    }

    /**
     * A value that already contains the currency is shown verbatim; otherwise its number is
     * formatted with priceFormatOptional and followed by a space and the currency. An empty
     * originalPrice hides the compare label. A parse failure is logged and stops the remaining
     * updates.
     */
    public final void setPriceTexts(String price, String originalPrice, String currency) {
        try {
            DecimalFormat decimalFormat = AldanoCommonUtils.priceFormatOptional;
            if (price.contains(currency)) {
                this.price.setText(price);
            } else {
                this.price.setText(String.format("%s %s", decimalFormat.format(NumberUtils.parseDouble(price)), currency));
            }
            if (TextUtils.isEmpty(originalPrice)) {
                comparePrice.setVisibility(View.GONE);
            } else if (originalPrice.contains(currency)) {
                comparePrice.setVisibility(View.VISIBLE);
                comparePrice.setText(originalPrice);
            } else {
                comparePrice.setVisibility(View.VISIBLE);
                comparePrice.setText(String.format("%s %s", decimalFormat.format(NumberUtils.parseDouble(originalPrice)), currency));
            }
        }catch (NumberFormatException e){
            LogUtils.logThrowable(e);
        }
    }



    /**
     * Sets the count limits from stock. Maximum is 0 when out of stock, otherwise a fixed 200
     * whatever the real inventory, and the count is clamped into range. Out of stock forces the
     * count to 0 after the clamp has raised it to 1. When the product's qty_selector is not "1",
     * the count is forced to 1. Example: inventory 5, count 3, selector "1" keeps 3, with plus and
     * minus both enabled.
     */
    public final void updateQuantityLimits(AldanoShopProductDetailBean.Variant variant, AldanoShopProductDetailBean.SpecialProductDetailBean detailBean) {
        maxQuantity = variant.getInventory_quantity();
        if(maxQuantity <= 0){
            maxQuantity = 0;
        }else {
            maxQuantity = 200;
        }
        if(selectedCount>maxQuantity){
            selectedCount = maxQuantity;
        }
        if(selectedCount < minQuantity){
            selectedCount = minQuantity;
        }
        if (variant.getInventory_quantity() <= 0) {
            selectedCount = 0;
        } else if (!"1".equals(detailBean.getProduct().getQty_selector())) {
            selectedCount = 1;
        }
        countText.setText(NumberUtils.valueToString(selectedCount));
        plusView.setEnabled(selectedCount < maxQuantity);
        minusView.setEnabled(selectedCount > minQuantity);
    }

    /**
     * Rebuilds the highlights list; clearing the container first keeps a re-render from
     * duplicating rows. Empty highlights hide the whole section.
     */
    public final void populateHighlights() {
        termsContainer.removeAllViews();
        AldanoShopProductDetailBean.SpecialProductDetailBean detailBean = result.getDetails ();
        if(detailBean == null){
            return;
        }
        List<AldanoShopProductDetailBean.HighLights> highlights = detailBean.getHighlights();
        if(highlights == null || highlights.isEmpty()){
            termsLayout.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < highlights.size(); i++) {
            AldanoShopProductDetailBean.HighLights highlight = highlights.get(i);
            View view = obtainLayoutInflater().inflate(R.layout.bradetia_special_product_terms_conditions_item, null);
            TextView textView = view.findViewById(R.id.special_product_terms_condition_item_content);
            ImageView imageView = view.findViewById(R.id.special_product_terms_condition_item_image);
            String description = highlight.getDescription();
            // Rows with an empty description keep the item layout's default text.
            if (!TextUtils.isEmpty(description)) {

                description = AldanoCommonUtils.applyParagraphStyle(textView, description);

                textView.setText(Html.fromHtml(description));
                AldanoWebViewClient.interceptTextLinks(appContext, textView);
            }
            // Icon codes "1" to "3" choose their own drawables; "4", null or any other value uses
            // the attention icon.
            Drawable drawable = appContext.getResources().getDrawable(R.drawable.attention_steel_icon);
            if(TextUtils.equals(highlight.getIcon(), "1")){
                drawable = appContext.getResources().getDrawable(R.drawable.canlendar_steel_icon);
            }else if(TextUtils.equals(highlight.getIcon(), "2")){
                drawable = appContext.getResources().getDrawable(R.drawable.terms_conditions_icon5);
            }else if(TextUtils.equals(highlight.getIcon(), "3")){
                drawable = appContext.getResources().getDrawable(R.drawable.meal_steel_icon);
            }else if(TextUtils.equals(highlight.getIcon(), "4")){
                drawable = appContext.getResources().getDrawable(R.drawable.attention_steel_icon);
            }
            imageView.setImageDrawable(drawable);
            termsContainer.addView(view);
        }

    }

    /**
     * Sets the redeem button's label and enabled state, and returns whether it ended up enabled. A
     * logged-out user gets an enabled login label with no further checks. A logged-in user starts
     * disabled; the quantity row is shown only when qty_selector is "1". The reservation,
     * inventory and budget checks then run in order, each stopping on failure. Passing all of them
     * hides the sold-out label, and a variant with is_accessible "0" still stays disabled.
     */
    public final boolean updateRedeemState() {
        if (!getUserCache().isLoggedIn()) {
            redeemButton.setText(R.string.login_to_redeem);
            redeemButton.setEnabled(true);
            return true;
        }
        redeemButton.setText(R.string.my_vouchers_redeem);
        redeemButton.setEnabled(false);
        if (result == null) {
            return false;
        }
        AldanoShopProductDetailBean.SpecialProductDetailBean detailBean = result.getDetails();
        if (detailBean != null && detailBean.getProduct() != null) {
            quantityLayout.setVisibility("1".equals(detailBean.getProduct().getQty_selector()) ? View.VISIBLE : View.GONE);
        } else {
            quantityLayout.setVisibility(View.GONE);
        }
        if (detailBean == null) {
            redeemButton.setEnabled(false);
            return false;
        }
        List<AldanoShopProductDetailBean.Variant> variants = detailBean.getVariants();
        if (variants == null || variants.isEmpty()) {
            redeemButton.setEnabled(false);
            return false;
        }
        AldanoShopProductDetailBean.Variant selectedVariant = getSelectedVariant();
        if (selectedVariant == null) {
            redeemButton.setEnabled(false);
            return false;
        }
        if (!checkReservationLimit(selectedVariant)) {
            return false;
        }
        if (!checkInventory(selectedVariant)) {
            return false;
        }
        if (!checkOverBudget(selectedVariant, detailBean)) {
            return false;
        }
        soldOutText.setVisibility(View.INVISIBLE);
        if ("0".equals(selectedVariant.getIs_accessible())) {
            return false;
        }
        redeemButton.setEnabled(true);
        return true;
    }

    /**
     * Blocks redemption and shows the sold-out label when the product is flagged over budget ("1")
     * and the variant's reward cost is above zero. A missing or unparsable cost counts as 0 and
     * passes.
     */
    public final boolean checkOverBudget(AldanoShopProductDetailBean.Variant selectedVariant, AldanoShopProductDetailBean.SpecialProductDetailBean detailBean) {
        String rewardCostString = selectedVariant.getReward_cost();
        double rewardCost = 0;
        if(!TextUtils.isEmpty(rewardCostString)){
            try{
                rewardCost = NumberUtils.parseDouble(rewardCostString);
            }catch (NumberFormatException e){
                LogUtils.logThrowable(e);
            }
        }
        if ("1".equals(detailBean.getIs_over_budget()) && rewardCost > 0) {
            redeemButton.setEnabled(false);
            soldOutText.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * A variant with zero or negative inventory disables redeem and shows the sold-out label.
     */
    public final boolean checkInventory(AldanoShopProductDetailBean.Variant selectedVariant) {
        boolean inStock = selectedVariant.getInventory_quantity() > 0;
        if (!inStock) {
            redeemButton.setEnabled(false);
            soldOutText.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * Disables redeem while the reservation count is below its target (1 of 3 blocks, 3 of 3
     * passes). It also disables redeem when the price exceeds the balance. A NumberFormatException
     * is logged and the check passes.
     */
    public final boolean checkReservationLimit(AldanoShopProductDetailBean.Variant selectedVariant) {
        AldanoShopProductDetailBean.ReservationCountPeriodInfoBean reservationCountPeriodInfoBean = selectedVariant.getReservation_count_period_info();
        try {
            if (reservationCountPeriodInfoBean != null) {
                if (NumberUtils.parseInt(reservationCountPeriodInfoBean.getCurrent_reservation_count()) < NumberUtils.parseInt(reservationCountPeriodInfoBean.getTotal_reservation_count())) {
                    redeemButton.setEnabled(false);
                    return false;
                }
            }
            String selectedPrice = AldanoCommonUtils.getDefaultOptionPrice(selectedVariant.getAvailable_option());
            if (TextUtils.isEmpty(selectedPrice)) {
                selectedPrice = selectedVariant.getPrice();
            }
            if (NumberUtils.parseInt(selectedPrice) > NumberUtils.parseInt(result.getBalance())) {

                redeemButton.setEnabled(false);
                return false;
            }
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
        }
        return true;
    }


    /**
     * Applies the count rule on top of updateRedeemState: a button it enabled stays enabled only
     * when the count is non-zero and within the limits. This includes the logged-out login label,
     * which a count of 0 disables.
     */
    public final void refreshRedeemButton() {
        if (updateRedeemState()) {
            boolean valid = selectedCount != 0 && selectedCount >= minQuantity && selectedCount <= maxQuantity;
            redeemButton.setEnabled(valid);
        }
    }

    /**
     * Steps only while maxQuantity exceeds minQuantity, i.e. the variant is in stock, and below
     * the cap; at 200 nothing changes and plus is disabled.
     */
    public final void increaseCount() {
        if(maxQuantity > minQuantity && selectedCount< maxQuantity){
            selectedCount++;
            countText.setText(NumberUtils.valueToString(selectedCount));
        }
        plusView.setEnabled(selectedCount < maxQuantity);
        minusView.setEnabled(selectedCount > minQuantity);
        refreshRedeemButton();
    }

    /**
     * Allows stepping from 1 down to 0. At 0 both minus and redeem are disabled, because
     * refreshRedeemButton rejects a zero count.
     */
    public final void decreaseCount() {
        if(maxQuantity > minQuantity && selectedCount>= minQuantity && selectedCount != 0){
            selectedCount--;
            countText.setText(NumberUtils.valueToString(selectedCount));
        }
        plusView.setEnabled(selectedCount < maxQuantity);
        minusView.setEnabled(selectedCount > minQuantity);
        refreshRedeemButton();
    }

    /**
     * Opens the terms dialog with the product's terms text; it does nothing when there are no
     * terms, and a failure to show the dialog is logged.
     */
    public final void showTermsDialog() {
        if(result == null || result.getDetails() == null){
            return;
        }
        String terms = result.getDetails().getTerms();
        if(TextUtils.isEmpty(terms)){
            return;
        }
        AldanoTermsConditionsDialogFragment dialog = new AldanoTermsConditionsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("terms_conditions_detail", result.getDetails().getTerms());
        dialog.setArguments(bundle);
        try {
            dialog.show(activity.getSupportFragmentManager(), "reservationsFilter");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }



    /**
     * The first tap requests a share link for the product; the reply reaches onSuccess, which
     * caches and shares it. Later taps share the cached URL directly.
     */
    public final void onShareClicked() {
        if(TextUtils.isEmpty(shareUrl)){
            showDefaultProgress();
            HashMap<String, String> requestParams = RequestParams.getCommonParams(this);
            requestParams.put("index", String.valueOf(CODE_SHARE));
            requestParams.put("content", productId);
            ApiRequestHelper.getInstance().requestWithParams(this, "commerce_Branch_Link", requestParams, this);
        }else {
            shareProduct(shareUrl);
        }
    }

    /**
     * Starts redemption. A logged-out user is routed to login (request code 555), and the
     * login-success event later resumes redeeming through pendingRedeem. "cdreward" and "cdcode"
     * products with a non-empty form open the form screen first, and its OK result reaches
     * onActivityResult. All other products open the confirm dialog directly with the current
     * selectIndex and count.
     */
    public final void onRedeemClicked() {
        if(result == null){
            return;
        }

        if (!getUserCache().isLoggedIn()) {
            Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoLoginActivity", null, 555);
            return;
        }

        Bundle bundle = new Bundle();
        AldanoShopProductDetailBean.SpecialProductDetailBean detailBean = result.getDetails();
        if(detailBean== null || detailBean.getVariants() == null){
            return;
        }
        bundle.putSerializable( "data", result);
        bundle.putInt( "count", selectedCount);

        boolean rewardsFlag = "cdreward".equals(detailBean.getProduct_type()) || "cdcode".equals(detailBean.getProduct_type());

        if(detailBean.getForm() != null && !detailBean.getForm().isEmpty() && rewardsFlag){
            Router.getInstance().openUri( activity, "DDComp://bradetia/AldanoShopRedemptionFormActivity", bundle, REQUEST_CODE_REDEEM_FORM);
        }else{
            redemptionDialog = new RedemptionConfirmDialog();

            Bundle confirmBundle = new Bundle();
            confirmBundle.putSerializable("data", result);
            confirmBundle.putInt("selectIndex", detailBean.selectIndex);
            confirmBundle.putInt("count", selectedCount);

            redemptionDialog.setArguments(confirmBundle);
            redemptionDialog.show(obtainFragmentManager(), "confirm");
        }
    }


    /**
     * Opens the variant picker with the whole result; the chosen index comes back through
     * onActivityResult.
     */
    public final void openVariantPicker() {
        if(result == null){
            return;
        }
        Bundle bundle = new Bundle();
        AldanoShopProductDetailBean.SpecialProductDetailBean detailBean = result.getDetails ();
        if(detailBean == null || detailBean.getVariants() == null){
            return;
        }
        bundle.putSerializable( "data", result);
        Router.getInstance().openUri( activity, "DDComp://bradetia/AldanoShopSpecialDetailVariantActivity", bundle, REQUEST_CODE_SELECT_VARIANT);
    }


    /**
     * Requests the product details. country_code and id are added only when non-empty, alongside
     * the fixed type and new_ui values. The reply is routed by its "commerce_App_Vendors" tag, and
     * the progress shown here is dismissed in onSuccess or onFailure.
     */
    public final void requestVendors(String countryCode,String productId) {
        showDefaultProgress();
        HashMap<String, String> requestParams = RequestParams.getCommonParams(appContext);
        requestParams.put("type", "0");
        if (!TextUtils.isEmpty(countryCode)) {
            requestParams.put("country_code", countryCode);
        }
        if (!TextUtils.isEmpty(productId)) {
            requestParams.put("id", productId);
        }
        requestParams.put("new_ui", "0");
        ApiRequestHelper.getInstance().requestWithParams(this, "commerce_App_Vendors", requestParams, this);
    }



    /**
     * Strips the currency text before parsing a price, e.g. (" 80 SGD", "SGD") gives "80"; input
     * without it is only trimmed.
     */
    public final String removeSubstring(String input, String substring) {

        if (!input.contains(substring)) {
            return input.trim();
        }
        // 参数一的内容中含有参数二就去掉参数二
        return input.replace(substring, "").trim();
    }

}
