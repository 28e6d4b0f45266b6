/*
 * Shows one redeemable shop product. It reads the product id, a preferred variant id, a starting
 * count and a country code from the launching intent, works out which city to load from, and
 * requests the product detail with this activity as the network listener. onSuccess parses the
 * reply into the shared result field. bindProductDetail then fills the image, vendor block, HTML
 * description, highlights, price and quantity, and picks and binds a variant. count, maxCount and
 * minCount are shared by bindVariant, the plus and minus buttons and the redeem button state.
 * Redeeming needs a login and goes through a redemption form or straight to a confirmation dialog,
 * and the variant and form pages report back through onActivityResult.
 */
package com.aldano.bradetia.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.booking.AldanoCommonUtils;

import com.aldano.bradetia.viewholder.RedemptionConfirmDialog;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.tools.utils.ScreenShotListenManager;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;

import com.aldano.bradetia.R;

import router.Router;

import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.glide.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ErrorNotifier;

import app.cache.CityCache;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.DisplayUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;
import app.util.NumberUtils;

import app.analytics2.AnalyticsTracker;

import app.json.JsonUtils;

/**
 * 新产品详情页面
 */
@RouteNode(path = "/AldanoShopProductSpecialDetailActivity", desc = "新产品详情页面")
public class AldanoShopProductSpecialDetailActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener {

    /**
     * Views are looked up once in initTitleBar and initViews, which onCreate runs before
     * parseIntent because parseIntent already writes countTextView.
     */
    public ImageView titleImage;
    public TextView titleNameTextView;
    public TextView optionTextView;
    public TextView descriptionTextView;
    public TextView tapMoreTextView;
    public TextView countTextView;
    public TextView priceTextView;
    public TextView comparePriceTextView;
    public RelativeLayout vendorLayout;
    public TextView restaurantNameTextView;
    public TextView restaurantDescriptionTextView;
    public ImageView restaurantIcon;
    public LinearLayout detailsLayout;
    public LinearLayout quantityLayout;
    public TextView options1TextView;
    public TextView options3TextView;

    /**
     * Filled from the "Product_ID" extra and sent as the request id, to analytics and to the
     * screenshot listener.
     */
    public String productId = "";
    /**
     * Read from the "Current Location" extra but compared against variant ids in
     * selectVariantById, so it preselects a variant.
     */
    public String currentLocation = "";
    /**
     * Quantity to redeem. It starts from the "Count" extra (default 1), bindVariant clamps it to
     * minCount..maxCount, and it becomes 0 when the chosen variant is out of stock.
     */
    public int count = 1;
    /**
     * bindVariant sets this to 200 for an in-stock variant and 0 otherwise, and increaseCount
     * never goes past it.
     */
    public int maxCount = 200;
    public int minCount = 1;
    /**
     * Last successfully parsed product. It is null until the first accepted reply, which is why
     * the click handlers and onActivityResult check it first.
     */
    public AldanoShopProductDetailBean.Result result;
    /**
     * Title of the currently bound variant, written in bindVariant and sent with the loyalty
     * analytics event.
     */
    public String productTitle;

    public Button redeemButton;

    /**
     * A new dialog is created for each confirmation, either from onRedeemClick or after the form
     * page returns.
     */
    public RedemptionConfirmDialog confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bradetia_activity_specialprodcut_detail);

        // Layout and listeners must exist before parseIntent, which writes the count view and may
        // start the request at once.
        initTitleBar();
        initViews();

        parseIntent();
        // Registering lets a later login_success event re-bind the page, and onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screenshots taken while this page is visible are tagged with this page name and the
        // product id, and onDestroy clears the tag again.
        ScreenShotListenManager.getInstance().setPageContext("Redemption Detail Page", productId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScreenShotListenManager.getInstance().setPageContext(null, null);
        EventBus.getDefault().unregister(this);
    }

    public final void initTitleBar() {
        // Only the back icon stays active in the shared app bar, routed through onClick; the cart
        // and share icons are hidden.
        ImageView backView = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        // hide shopping card
        findViewById(R.id.shoppingcart).setVisibility(View.GONE);
        backView.setOnClickListener(this);

        ImageView shareView = (ImageView) findViewById(R.id.app_bar_simple_menu_imageview);
        shareView.setVisibility(View.GONE);
    }

    public final void initViews() {

        titleImage = (ImageView) findViewById(R.id.activity_special_imgtitle);
        titleNameTextView = (TextView) findViewById(R.id.activity_specialproduct_title_name_textview);
        quantityLayout = (LinearLayout) findViewById(R.id.activity_specialdetail_quatitylinearlayout);

        optionTextView = (TextView) findViewById(R.id.activity_special_option);
        countTextView = (TextView) findViewById(R.id.activity_specialdetail_count_textview);
        options1TextView = (TextView) findViewById(R.id.acivity_special_options1);
        options3TextView = (TextView) findViewById(R.id.activity_specialdetail_options3);

        ImageView minuesView = (ImageView) findViewById(R.id.activity_specialdetail_minuesview);
        ImageView plusViwe = (ImageView) findViewById(R.id.activity_specialdetail_plusview);
        TextView termsTextView = (TextView) findViewById(R.id.activity_specialdetail_terms);

        detailsLayout = (LinearLayout) findViewById(R.id.activity_specialdetail_ll);
        descriptionTextView = (TextView) findViewById(R.id.activity_specialdetail_desp_textview);
        tapMoreTextView = (TextView) findViewById(R.id.activity_special_tapmore_textview);
        redeemButton = (Button) findViewById(R.id.activity_specialdetail_redeembtn);
        priceTextView = (TextView) findViewById(R.id.activity_specialproduct_price_textview);
        comparePriceTextView = (TextView) findViewById(R.id.activity_specialproduct_compare_price_textview);
        // The strike-through marks the compare price as the old price shown beside priceTextView.
        comparePriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        vendorLayout = (RelativeLayout) findViewById(R.id.activity_specialprodut_vendor_relativelayout);

        restaurantNameTextView = (TextView) findViewById(R.id.restaurant_name);
        restaurantDescriptionTextView = (TextView) findViewById(R.id.restaurant_description);
        restaurantIcon = (ImageView) findViewById(R.id.restaurant_icon);

        optionTextView.setOnClickListener(this);
        minuesView.setOnClickListener(this);
        plusViwe.setOnClickListener(this);
        termsTextView.setOnClickListener(this);
        tapMoreTextView.setOnClickListener(this);
        redeemButton.setOnClickListener(this);
        vendorLayout.setOnClickListener(this);

        // The header image keeps a 0.67 height-to-width ratio; on a 1080 px wide screen its height
        // is (int)(1080 * 0.67) = 723 px.
        int height = (int) (DisplayUtils.getScreenWidth(currentActivity) * 0.67);
        titleImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }

    public final void parseIntent() {
        Intent localIntent = getIntent();
        // Without an intent or extras no request is sent and the views stay unbound.
        if (localIntent == null) return;

        Bundle bundle = localIntent.getExtras();
        if (bundle == null) return;

        productId = bundle.getString("Product_ID");
        currentLocation = bundle.getString("Current Location");
        count = bundle.getInt("Count", 1);
        String countryCode = bundle.getString("country_code");

        // The city to load is the cached city when no country_code extra is given; otherwise it is
        // the supported city whose slug appears in that code, or null when none matches.
        String cityCode;
        if (TextUtils.isEmpty(countryCode)) {
            cityCode = getCityCache().getCityCode();
        } else {
            cityCode = getCityCode(countryCode);
        }
        // A resolved city that differs from the cached one goes through switchCity, which loads
        // only after the user confirms. A null or unchanged city loads at once, and a null city
        // just leaves country_code out of the request.
        if (!TextUtils.isEmpty(cityCode) && !getCityCache().getCityCode().equals(cityCode)) {
            switchCity(cityCode);
        } else {
            fetchProductDetail(cityCode, productId);
        }

        countTextView.setText(NumberUtils.valueToString(count));
    }

    public final void fetchProductDetail(String cityCode, String productId) {

        // The loading dialog opened here is dismissed in onSuccess, on both the accepted and the
        // rejected path, and in onFailure.
        LoadingDialogs.showLoadingWithResId(currentActivity, R.string.loading);
        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
        params.put("type", "0");
        if (!TextUtils.isEmpty(cityCode)) {
            params.put("country_code", cityCode);
        }
        if (!TextUtils.isEmpty(productId)) {
            params.put("id", productId);
        }
        params.put("new_ui", "0");
        // onSuccess checks for the identifier "commerce_App_Vendors" to recognise this reply; type
        // and new_ui are always sent as "0".
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "commerce_App_Vendors",
                params, this);
    }

    public final String getCityCode(String countryCode) {
        // SUPPORTED_CITY_SLUGS and CITY_CODES are used as parallel lists. The first slug found in
        // the lowercased code wins and its index picks the city code, and a code with no matching
        // slug returns null.
        String countryCodeLower = countryCode.toLowerCase();
        for (int i = 0, size = CityCache.SUPPORTED_CITY_SLUGS.size(); i < size; i++) {
            if (countryCodeLower.contains(CityCache.SUPPORTED_CITY_SLUGS.get(i))) {
                return CityCache.CITY_CODES.get(i);
            }
        }
        return null;
    }

    public final void switchCity(String cityCode) {
        if (cityCode == null) {
            return;
        }

        // Nothing happens when the city is already cached, or when the cached bean has an empty
        // name; then no event is posted, no dialog is shown and nothing is fetched.
        if (!TextUtils.equals(getCityCache().getCityCode(), cityCode)) {
            String cityName = getCityCache().getCityBean(cityCode).getName();
            if (!TextUtils.isEmpty(cityName)) {
                // The event carries the new city code under "select_city_code_key" to any other
                // subscriber on the bus.
                EventBusMessageEvent messageEvent = new EventBusMessageEvent("trigger_selected_city");
                Bundle bundle = messageEvent.getExtra();
                bundle.putString("select_city_code_key", cityCode);
                EventBus.getDefault().post(messageEvent);
                // Only the OK callback fetches the product, so the detail loads only after the
                // redirect message is acknowledged.
                DialogUtils.showCancelableDialog(
                    currentActivity,
                    "",
                    getString(R.string.re_directed_city_message, cityName, cityName),
                    currentActivity.getString(R.string.ok), null,
                    (dialog, which) -> {
                        onCityChangeConfirm(cityCode, dialog, which);
                    },
                    null
                );
            }
        }
    }

    private void onCityChangeConfirm(String cityCode, DialogInterface dialog, int which) {
        // Fetches with the city chosen in switchCity rather than the cached one.
        DialogUtils.dismissDialog(dialog);
        fetchProductDetail(cityCode, productId);
    }

    /**
     * The no-variant dialog in checkVariants uses this to leave the page after OK.
     */
    private void onBackDialogConfirm(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        onBackPressed();
    }

    @Override
    public void onSuccess(String identifier, String responseString) {

        // Replies for any other identifier are ignored.
        if ("commerce_App_Vendors".equals(identifier)) {
            AldanoShopProductDetailBean bean = null;
            try {
                // A parse failure is logged and leaves bean null, which the next check treats like
                // a rejected reply.
                bean = JsonUtils.fromJson(responseString, AldanoShopProductDetailBean.class);
            } catch (Exception e) {
                LogUtils.logException(responseString, e);
            }
            // Only status code "0" with a non-null result is accepted; otherwise the loading
            // dialog closes and the page keeps its previous content.
            if (bean == null || bean.getResult() == null || !"0".equalsIgnoreCase(bean.getStatus().getCode())) {
                LoadingDialogs.dismissLoading(currentActivity);
                return;
            }

            // result is stored before binding so the click handlers and the analytics call can
            // read it. Tracking runs after binding because bindVariant is what sets productTitle.
            result = bean.getResult();
            bindProductDetail(result);
            LoadingDialogs.dismissLoading(currentActivity);
            String source = getIntent().getStringExtra("source");
            trackLoyaltyProductView(source);
        }
    }

    @Override
    public void onFailure(String identifier, AldanoNetworkError error) {
        LoadingDialogs.dismissLoading(currentActivity);
        ErrorNotifier.handleThrowable(currentActivity, error);
    }

    @Override
    public void onCancel(String identifier, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, identifier, error);
    }

    /**
     * Only fires for pages opened with source "Aldano Dollar". The restaurant uid is added only
     * when it is present.
     */
    public final void trackLoyaltyProductView(String source) {
        if (TextUtils.equals("Aldano Dollar", source)) {
            HashMap<String, Object> map = new HashMap<>();
            if (result != null && !TextUtils.isEmpty(result.getRestaurant_uid())) {
                map.put("restaurantuid", result.getRestaurant_uid());
            }
            map.put("product_id", productId);
            map.put("product_name", productTitle);
            // The same title is also stored as a user-level property holding the last loyalty
            // product viewed.
            AnalyticsTracker.addLocationToMap(map);
            AnalyticsTracker.trackEvent("View_Loyalty_Product_Page", map);
            AnalyticsTracker.setPeopleProperty("last_loyalty_product_viewed", productTitle);
        }
    }

    public final void bindProductDetail(AldanoShopProductDetailBean.Result result) {
        // Replies that arrive after the activity is gone are dropped before any view is touched.
        if (!ActivityUtils.isActivityAlive(currentActivity)) {
            return;
        }
        // Enabled here first; bindVariant disables it again when the chosen variant has no stock.
        redeemButton.setEnabled(true);

        List<String> images = result.getImages();
        // Only the first image is used, trimmed, and only when it is non-empty.
        if (images != null && !images.isEmpty() && !TextUtils.isEmpty(images.get(0))) {
            ImageLoader.with(currentActivity)
                    .load(images.get(0).trim())
                    .placeholder(R.drawable.collection_placeholder)
                    .into(titleImage);
        }
        // The vendor block is shown only when there is a restaurant uid; openVendorPage also
        // requires is_display "1" before it navigates.
        if (TextUtils.isEmpty(result.getRestaurant_uid())) {
            vendorLayout.setVisibility(View.GONE);
        } else {
            vendorLayout.setVisibility(View.VISIBLE);

            String logo = result.getLogo();
            if (!TextUtils.isEmpty(logo)) {
                // The logo is drawn with a corner radius of 20 and margin 0.
                ImageLoader.with(currentActivity)
                        .load(logo)
                        .transform(new RoundedCornersTransformation(20, 0))
                        .placeholder(R.drawable.activity_social_notification_list_logo)
                        .into(restaurantIcon);
            }
            restaurantNameTextView.setText(result.getRestaurant_name());
            restaurantDescriptionTextView.setText(result.getProduct_location());
        }


        AldanoShopProductDetailBean.SpecialProductDetailBean details = result.getDetails();
        if (details != null && !TextUtils.isEmpty(details.getDescription())) {
            String description = details.getDescription();

            // The description is rendered from HTML and its links go through interceptTextLinks.
            // Without a description, the tap-more link and the options3 row are hidden too.
            descriptionTextView.setText(Html.fromHtml(description));
            AldanoWebViewClient.interceptTextLinks(currentActivity, descriptionTextView);
        } else {
            descriptionTextView.setVisibility(View.GONE);
            tapMoreTextView.setVisibility(View.GONE);
            options3TextView.setVisibility(View.GONE);
        }
        // Both branches call renderHighlights, so earlier rows are cleared even when details is
        // null.
        if (details != null) {
            renderHighlights(detailsLayout, details);
        } else {
            renderHighlights(detailsLayout, null);
        }

        //判断前端是不是还没返回回来的option值一样存在
        checkVariants(details);
        // checkVariants has already set details.selectIndex, or shown the unavailable dialog,
        // before the selected variant is bound here. The quantity picker appears only when
        // qty_selector is "1".
        if (details != null && details.getProduct() != null) {
            bindVariant(details, details.selectIndex);
            quantityLayout.setVisibility("1".equals(details.getProduct().getQty_selector()) ? View.VISIBLE : View.GONE);
        } else {
            quantityLayout.setVisibility(View.GONE);
        }
    }

    public final void renderHighlights(LinearLayout layout, AldanoShopProductDetailBean.SpecialProductDetailBean details) {
        // Clearing first makes a repeated bind, e.g. after login_success, replace the rows instead
        // of appending to them.
        layout.removeAllViews();
        if (details == null) return;

        List<AldanoShopProductDetailBean.HighLights> highlights = details.getHighlights();
        if (highlights == null) return;
        for (int i = 0; i < highlights.size(); i++) {
            AldanoShopProductDetailBean.HighLights bean = highlights.get(i);
            View view = getLayoutInflater().inflate(R.layout.bradetia_save_activity_chopeshope_productdetail_vouchersitem, null);
            TextView textView = (TextView) view.findViewById(R.id.activity_productdetail_prom_item_textview);
            ImageView imageView = (ImageView) view.findViewById(R.id.activity_productdetail_prom_item_imageview);
            String description = bean.getDescription();
            if (!TextUtils.isEmpty(description)) {
                textView.setText(Html.fromHtml(AldanoCommonUtils.applyParagraphStyle(textView, description)));
                AldanoWebViewClient.interceptTextLinks(currentActivity, textView);
            }
            // Icon codes map to icons: "1" is the date tag, "2" the voucher tag and "3" the group
            // tag. "4" and any other or missing code get the attention icon.
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.attention_black);
            if (TextUtils.equals(bean.getIcon(), "1")) {
                drawable = getContext().getResources().getDrawable(R.drawable.date_tag);
            } else if (TextUtils.equals(bean.getIcon(), "2")) {
                drawable = getContext().getResources().getDrawable(R.drawable.voucher_tag);
            } else if (TextUtils.equals(bean.getIcon(), "3")) {
                drawable = getContext().getResources().getDrawable(R.drawable.group_tag);
            } else if (TextUtils.equals(bean.getIcon(), "4")) {
                drawable = getContext().getResources().getDrawable(R.drawable.attention_black);
            }

            // The divider is hidden on every row but the last; with 3 highlights, rows 0 and 1
            // hide it and row 2 keeps it.
            if (i != highlights.size() - 1) {
                view.findViewById(R.id.last_divider_line).setVisibility(View.GONE);
            }

            imageView.setImageDrawable(drawable);
            layout.addView(view);
        }
    }

    public final void checkVariants(AldanoShopProductDetailBean.SpecialProductDetailBean details) {

        // 没有可用的变种，提示后返回
        if (details == null || details.getVariants() == null || details.getVariants().isEmpty()) {
            // With no variants the user is told the product is no longer available, and OK leaves
            // the page; selectIndex is not touched.
            DialogUtils.showOkCancelDialog(
                currentActivity,
                null,
                getString(R.string.product_no_longer_available),
                (dialog, which) -> onBackDialogConfirm(dialog, which),
                null
            );
            return;
        }

        List<AldanoShopProductDetailBean.Variant> variants = details.getVariants();
        int len = variants.size();
        // A variant matching currentLocation wins, otherwise the first in-stock variant is chosen.
        // If neither exists, selectIndex keeps the value it already had.
        boolean found = selectVariantById(details, variants, len);

        selectFirstAvailableVariant(details, variants, found, len);
    }

    public final boolean selectVariantById(AldanoShopProductDetailBean.SpecialProductDetailBean details,
                                      List<AldanoShopProductDetailBean.Variant> variants, int len) {
        boolean found = false;
        // Nothing is searched when no preferred id came with the intent, and null entries are
        // skipped. For example, currentLocation "v2" with ids v1, v2, v3 sets selectIndex to 1.
        if (!TextUtils.isEmpty(currentLocation)) {
            for (int i = 0; i < len; i++) {
                AldanoShopProductDetailBean.Variant variant = variants.get(i);
                if (variant != null && TextUtils.equals(currentLocation, variant.getVariant_id())) {
                    details.selectIndex = i;
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    public final void selectFirstAvailableVariant(AldanoShopProductDetailBean.SpecialProductDetailBean details,
                                             List<AldanoShopProductDetailBean.Variant> variants, boolean found, int len) {
        //如果没有选择，直接设置一个有库存的option
        if (!found) {
            // Runs only when no id matched and picks the lowest index with inventory above zero;
            // quantities 0, 0, 5 give selectIndex 2.
            for (int i = 0; i < len; i++) {
                AldanoShopProductDetailBean.Variant current = variants.get(i);
                if (current != null && current.getInventory_quantity() > 0) {
                    details.selectIndex = i;
                    break;
                }
            }
        }
    }

    public final void updateOptionText(AldanoShopProductDetailBean.SpecialProductDetailBean details) {
        // The price comes from the selected variant's available option through
        // getDefaultOptionPrice, so selectIndex must be a valid index into the variants.
        if (details != null && !details.getVariants().isEmpty()) {
            String price = AldanoCommonUtils.getDefaultOptionPrice(details.getVariants().get(details.selectIndex).getAvailable_option());
            updatePriceForVariant(price, details);
        }
    }

    /**
     * Aldano Dollar and "cdvoucher" products never show a struck-through compare price.
     */
    public final void updatePriceForVariant(String price, @NonNull AldanoShopProductDetailBean.SpecialProductDetailBean details) {
        // The currency of the selected variant is used both to strip amounts and to append the
        // unit when displaying them.
        String currency = details.getVariants().get(details.selectIndex).getCurrency();

        String product_type = details.getProduct_type();
        if (AldanoCommonUtils.isAldanoDollarsName(product_type) ||
            "cdvoucher".equalsIgnoreCase(product_type)) {
            updatePrices(price, "", currency);
        } else {
            String comparePrice = details.getVariants().get(details.selectIndex).getCompare_at_price();
            updatePrices(price, comparePrice, currency);
        }
    }

    public final void updatePrices(String price, String comparePrice, String currency) {
        // The compare price is shown only for a real discount; otherwise an empty compare price
        // hides it.
        if (hasDiscount(price, comparePrice, currency)) {
            setPriceDisplay(price, comparePrice, currency);
        } else {
            setPriceDisplay(price, "", currency);
        }
    }

    public final boolean hasDiscount(String price, String comparePrice, String currency) {
        // If either value is missing there is no discount.
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(comparePrice)) {
            return false;
        }

        try {
            // Currency text is removed before parsing, so "8 USD" and "10 USD" with currency "USD"
            // are compared as 8 and 10.
            float priceAmount = NumberUtils.parseFloat(stripCurrency(price, currency));
            float compareAmount = NumberUtils.parseFloat(stripCurrency(comparePrice, currency));
            // This is true only when the price is strictly below the compare price. 8 against 10
            // counts as a discount; 10 against 10 or 12 against 10 does not.
            return !(priceAmount >= compareAmount);
        } catch (NumberFormatException e) {
            // Amounts that cannot be parsed are logged and treated as no discount.
            LogUtils.logException(price + "--" + comparePrice, e);
            return false;
        }
    }

    public final String stripCurrency(String value, String currency) {
        // replace removes every occurrence of the currency, and trim then drops the surrounding
        // spaces.
        return value.contains(currency) ? value.replace(currency, "").trim() : value.trim();
    }

    public final void setPriceDisplay(String price, String comparePrice, String currency) {
        // A price that already contains the currency is shown as given. A bare number is formatted
        // and gets the currency as a suffix, so "8" with "USD" shows the formatted 8 followed by "
        // USD".
        if (price.contains(currency)) {
            priceTextView.setText(price);
        } else {
            priceTextView.setText(String.format("%s %s", AppUtils.formatNumber(price), currency));
        }

        // An empty compare price hides the strike-through view.
        if (TextUtils.isEmpty(comparePrice)) {
            comparePriceTextView.setVisibility(View.GONE);
        } else {
            if (comparePrice.contains(currency)) {
                comparePriceTextView.setText(AppUtils.formatNumber(comparePrice));
            } else {
                comparePriceTextView.setText(String.format("%s %s", AppUtils.formatNumber(comparePrice), currency));
            }
            comparePriceTextView.setVisibility(View.VISIBLE);
        }
    }

    public final void bindVariant(AldanoShopProductDetailBean.SpecialProductDetailBean details, int position) {

        List<AldanoShopProductDetailBean.Variant> variants = details.getVariants();
        // position must be within the list; an empty list or a null entry returns without changing
        // any view.
        if (variants == null || variants.isEmpty() || variants.get(position) == null) {
            return;
        }
        AldanoShopProductDetailBean.Variant variant = variants.get(position);
        updateOptionText(details);
        // Max
        maxCount = variant.getInventory_quantity() > 0 ? 200 : 0;
        // The upper bound is applied before the lower one. In stock, count 250 becomes 200. Out of
        // stock, maxCount is 0, so count drops to 0, is raised back to minCount 1, and is then
        // forced to 0 by the stock check below.
        if (count > maxCount) {
            count = maxCount;
        }
        if (count < minCount) {
            count = minCount;
        }

        // This reads product_type from the stored result rather than from the argument, but every
        // caller passes result's own details. A single variant with a product type hides both
        // option rows; otherwise the option text shows the variant title.
        if (result.getDetails().getProduct_type() != null && variants.size() == 1) {
            // option text is hidden when there is only one variant
            optionTextView.setVisibility(View.GONE);
            options1TextView.setVisibility(View.GONE);
        } else {
            optionTextView.setText(variant.getTitle());
        }


        titleNameTextView.setText(variant.getTitle());
        productTitle = variant.getTitle();

        // Out of stock, the option text is replaced by the fully redeemed message and count is 0.
        // In stock without the quantity selector, count is reset to 1 because the user cannot
        // change it.
        boolean isStockOrNot = variant.getInventory_quantity() > 0;
        //product not available
        if (!isStockOrNot) {
            count = 0;
            optionTextView.setText(R.string.productitem_fullyredeemed);
        } else if (!"1".equals(details.getProduct().getQty_selector())) {
            //  reset count
           count = 1;

        }
        countTextView.setText(NumberUtils.valueToString(count));
        // The option text turns red and redeem is disabled exactly when the variant has no stock.
        optionTextView.setTextColor(ContextCompat.getColor(currentActivity, isStockOrNot ? R.color.aldanoBlack : R.color.aldanoErrorRed1));
        redeemButton.setEnabled(isStockOrNot);

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; every listener set in initTitleBar and initViews ends up
        // here.
        int id = view.getId();
        if (id == R.id.app_bar_simple_navigation_imageview) {
            onBackPressed();
        } else if (id == R.id.activity_special_option) {
            openVariantPage();
        } else if (id == R.id.activity_specialdetail_minuesview) {
            decreaseCount();
        } else if (id == R.id.activity_specialdetail_plusview) {
            increaseCount();
        } else if (id == R.id.activity_specialdetail_terms) { //开启Terms页面
            showTermsPage();
        } else if (id == R.id.activity_special_tapmore_textview) {
            showDescriptionPage();
        } else if (id == R.id.activity_specialdetail_redeembtn) {
            onRedeemClick();
        } else if (id == R.id.activity_specialprodut_vendor_relativelayout) {
            openVendorPage();
        }
    }

    /**
     * 打开商家信息页面
     */
    public final void openVendorPage() {

        if (result == null) {
            return;
        }

        String uid = result.getRestaurant_uid();
        // Needs both a restaurant uid and is_display "1". The uid is wrapped in a booking details
        // bean and opened through notification index "4".
        if (TextUtils.isEmpty(uid) || !TextUtils.equals("1", result.getIs_display())) {
            return;
        }

        Bundle bundle = new Bundle();
        AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
        aldanoBookingDetailsBean.setRestaurantUID(uid);
        bundle.putSerializable("aldanoBookingDetailsBean", aldanoBookingDetailsBean);

        AldanoNotificationModel.dispatchIndexWithExtras(currentActivity, "4", bundle);
    }

    /**
     * 打开产品条款页面
     */
    public final void showTermsPage() {
        if (result == null) {
            return;
        }
        AldanoShopProductDetailBean.SpecialProductDetailBean details = result.getDetails();
        if (details == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // Terms and description open the same text page under "extran_content"; only the
        // description call also passes a title.
        bundle.putString("extran_content", details.getTerms());
        Router.getInstance().openUri(currentActivity, "DDComp://biztools/AldanoShopProductTermsActivity", bundle);
    }

    /**
     * 显示产品描述详情
     */
    public final void showDescriptionPage() {
        if (result == null) {
            return;
        }

        AldanoShopProductDetailBean.SpecialProductDetailBean details = result.getDetails();
        if (details == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("extran_content", details.getDescription());
        bundle.putString("title", getString(R.string.description));
        Router.getInstance().openUri(currentActivity, "DDComp://biztools/AldanoShopProductTermsActivity", bundle);
    }

    /**
     * 购买产品
     */
    public final void onRedeemClick() {

        if (result == null) {
            return;
        }

        // A logged-out user goes to login with request code 555. The page re-binds when a
        // login_success event arrives, not from this result.
        if (!getUserCache().isLoggedIn()) {
            Router.getInstance().openUri(getContext(), "DDComp://bizlogin/AldanoLoginActivity", null, 555);
            return;
        }

        AldanoShopProductDetailBean.SpecialProductDetailBean details = result.getDetails();
        if (details == null || details.getVariants() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", result);
        bundle.putInt("count", count);

        // The form step applies only to "cdreward" and "cdcode" products that have form entries.
        // Its result comes back as request 8888 to onActivityResult, which then opens the
        // confirmation.
        boolean needCheckExpiryDate = "cdreward".equals(details.getProduct_type()) || "cdcode".equals(details.getProduct_type());

        // 已经有form, 跳转
        if (details.getForm() != null && !details.getForm().isEmpty() && needCheckExpiryDate) {
            Router.getInstance().openUri(currentActivity, "DDComp://bradetia/AldanoShopRedemptionFormActivity", bundle, 8888);
            return;
        }

        // Other products confirm directly, and the dialog gets the result, the chosen variant
        // index and the count.
        confirmDialog = new RedemptionConfirmDialog();

        Bundle rewardBundle = new Bundle();
        rewardBundle.putSerializable("data", result);
        rewardBundle.putInt("selectIndex", details.selectIndex);
        rewardBundle.putInt("count", count);
        confirmDialog.setArguments(rewardBundle);
        confirmDialog.show(currentActivity.getSupportFragmentManager(), "confirm");
    }

    public final void increaseCount() {
        // Raising works only when maxCount is above minCount, i.e. for an in-stock variant (200 >
        // 1), and stops at 200.
        if (maxCount > minCount && count < maxCount) {
            count++;
            countTextView.setText(NumberUtils.valueToString(count));
        }
        updateRedeemButton();
    }

    public final void decreaseCount() {
        // Lowering can reach 0. From count 1 it steps to 0, and updateRedeemButton then disables
        // redeem until plus brings it back to 1.
        if (maxCount > minCount && count >= minCount && count != 0) {
            count--;
            countTextView.setText(NumberUtils.valueToString(count));
        }
        updateRedeemButton();
    }

    public final void updateRedeemButton() {
        // Enabled only when count is between 1 and maxCount; count 0, or a maxCount of 0 when out
        // of stock, disables it.
        redeemButton.setEnabled(count != 0 && count >= minCount && count <= maxCount);
    }

    /**
     * 打开变种选择spinner dialog
     */
    public final void openVariantPage() {

        if (result == null) {
            return;
        }

        Bundle bundle = new Bundle();
        AldanoShopProductDetailBean.SpecialProductDetailBean details = result.getDetails();
        if (details == null || details.getVariants() == null) {
            return;
        }

        bundle.putSerializable("data", result);
        // Request code 9958 sends the picked index back to onActivityResult.
        Router.getInstance().openUri(currentActivity, "DDComp://bradetia/AldanoShopSpecialDetailVariantActivity",
            bundle,
            9958);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored when there is no data or the product has not loaded yet.
        if (data == null || result == null) {
            return;
        }

        if (requestCode == 9958 && resultCode == Activity.RESULT_OK) {
            // A missing selectIndex extra defaults to 0. The page is re-bound for that variant,
            // which updates price, title and count limits.
            result.getDetails().selectIndex = data.getIntExtra("selectIndex", 0);
            bindVariant(result.getDetails(), result.getDetails().selectIndex);
        } else if (requestCode == 8888 && resultCode == Activity.RESULT_OK) {
            confirmDialog = new RedemptionConfirmDialog();
            Bundle bundle = new Bundle();
            // The confirmation uses the result object returned by the form page, together with the
            // stored variant index and count.
            bundle.putSerializable("data", (AldanoShopProductDetailBean.Result) data.getSerializableExtra("data"));
            bundle.putInt("selectIndex", result.getDetails().selectIndex);
            bundle.putInt("count", count);
            confirmDialog.setArguments(bundle);
            confirmDialog.show(currentActivity.getSupportFragmentManager(), "confirm");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        // Re-binding reruns checkVariants, so selectIndex is chosen again from currentLocation or
        // from the first in-stock variant.
        if ("login_success".equals(event.getMessageAction())) {
            // 回来后重新刷新商品是否可以购买
            bindProductDetail(result);
        }
    }
}
