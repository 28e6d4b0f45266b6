/*
 * Shows one purchased voucher variant and lets the user pick how many to redeem, then sends that
 * choice to a redeem screen. The restaurant, variant and optional vendor mapping come from the
 * launching intent's extras. When no mapping comes with them, the screen fetches one over the
 * network with a small retry budget. Quantity taps change the variant's own count, and
 * updateQuantityUi redraws the stepper, title, bottom bar and cash total from that count.
 * Redeeming routes by the mapping's sub-restaurant setting, or waits for the mapping first.
 * Scrolling pins a description/terms tab panel and keeps the highlighted tab in step with the
 * content.
 */
package com.aldano.bradetia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import app.booking.AldanoCommonUtils;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AvaliableVouchersResponseBean;
import com.aldano.component.basiclib.bean.VendorsBean;
import com.aldano.component.basiclib.bean.VendorsForFlutter;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.view.ScrollListenerScrollView;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import com.aldano.router.facade.annotation.RouteNode;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.share.FlutterRouter;

import app.analytics2.AnalyticsTracker;

import app.json.JsonUtils;

import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;

import resources.R;

import router.Router;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.glide.ImageLoader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tracking.TrackingEvents;

/**
 * Screen for one voucher variant. It also acts as its own click listener, scroll listener and
 * network callback, so every button, scroll event and vendor-mapping response lands in methods of
 * this class.
 */
@RouteNode(path = "/ProductVariantDetailActivity", desc = "Variant详情页面")
public class ProductVariantDetailActivity extends AldanoBaseActivity implements View.OnClickListener, ScrollListenerScrollView.OnScrollListener, AldanoHTTPRequestListener {
    /**
     * Set only from the intent extras in readIntentData. Later methods such as updateQuantityUi,
     * redeemVoucher and trackRedeemClick read restaurant and variant without null checks, and they
     * run only once both are known to be set.
     */
    public AvaliableVouchersResponseBean.Res restaurant;
    public AvaliableVouchersResponseBean.Variant variant;
    /**
     * Null until it comes from the intent or from a successful vendor-mapping response;
     * redeemVoucher defers while it is null.
     */
    public VendorsBean.ResultBean vendorMapping;

    public TextView titleText;
    public TextView subtimeText;
    public TextView expireText;
    public TextView countText;
    public TextView sumText;
    public TextView totalValueText;
    public ImageView qrImage;
    public TextView descriptionText;
    public TextView descriptionTitle;
    public TextView termsText;
    public TextView termsTitle;
    public TextView voucherIdText;
    public TextView appBarTitle;

    public View offCountView;
    public View bottomBar;
    public View plusButton;
    public View minusButton;
    public View skuDot;

    /**
     * Resolved once in initViews; selectTab paints the active tab with the first and the inactive
     * tab with the second.
     */
    public int nightBlueColor;
    public int steelColor;
    /**
     * Upper bound for the selected count. The plus button stops here and the minus button stops at
     * zero, so the count stays in the range 0 to maxQuantity.
     */
    public int maxQuantity;
    /**
     * Counts vendor-mapping retries over the whole life of the screen and is never reset, so
     * retryVendorMapping issues at most two extra requests.
     */
    public int retryCount = 0;
    /**
     * Set when redeem is tapped before the vendor mapping exists. parseVendorMappings resumes the
     * redeem on success, and showError clears it after showing a dialog.
     */
    public boolean pendingRedeem = false;

    /**
     * The tab panel is moved between contentContainer (its in-content place) and variantFrame (the
     * pinned place) by onScroll.
     */
    public FrameLayout contentContainer;
    public FrameLayout variantFrame;
    public ScrollListenerScrollView scrollView;
    /**
     * True while a tab tap's smooth scroll runs, so onScroll doesn't reselect a tab from the
     * passing scroll position.
     */
    public boolean isTabScrolling;
    /**
     * Zero until the first layout pass, when the one-shot listener in initViews stores the scroll
     * view's measured height.
     */
    public int scrollViewHeight;
    public LinearLayout tabPanel;
    public TextView tabLeftText;
    public TextView tabRightText;
    public View tabLeftLine;
    public View tabRightLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The views must be bound before readIntentData fills them.
        // readIntentData may also hide the tab panel or finish the screen, and selectTab(0) then
        // sets the default highlight.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bradetia_dine_activity_productvariantdetail);

        initViews();
        readIntentData();
        selectTab(0);

        // Subscribes for the event that closes the screen after a successful fulfilment; onDestroy
        // unsubscribes.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public final void initViews() {
        ImageView navigationButton = findViewById(R.id.app_bar_simple_navigation_imageview);
        navigationButton.setOnClickListener(this::onNavigationClick);

        appBarTitle = findViewById(R.id.app_bar_simple_title_textview);
        appBarTitle.setText(R.string.voucher_details);

        voucherIdText = findViewById(R.id.variantdetail_id);
        titleText = findViewById(R.id.variantdetail_title);
        subtimeText = findViewById(R.id.variantdetail_subtime);
        expireText = findViewById(R.id.variantdetail_expire);
        minusButton = findViewById(R.id.variantdetail_minus);
        countText = findViewById(R.id.variantdetail_count);
        sumText = findViewById(R.id.variantdetail_sum);
        plusButton = findViewById(R.id.variantdetail_plus);
        totalValueText = findViewById(R.id.variantdetail_totalvalue);
        View redeemButton = findViewById(R.id.variantdetail_redeem);
        bottomBar = findViewById(R.id.variantlist_bottombar);
        offCountView = findViewById(R.id.variantlist_offcount);
        qrImage = findViewById(R.id.variantdetail_descpt_qr);
        skuDot = findViewById(R.id.variantslist_skudot);

        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        redeemButton.setOnClickListener(this);

        // Both colours are read with currentActivity as the context, and they must exist before
        // selectTab first runs in onCreate.
        nightBlueColor = ContextCompat.getColor(currentActivity , R.color.aldanoNightBlue);
        steelColor = ContextCompat.getColor(currentActivity , R.color.aldanoSteel);
        scrollView = findViewById(R.id.voucher_detail_scroll_view);
        scrollView.setOnScrollListener(this);

        // The height isn't known until layout, so a global layout listener reads it once and
        // removes itself so later layouts don't overwrite it.
        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                scrollViewHeight = scrollView.getMeasuredHeight();
            }
        });

        descriptionText = findViewById(R.id.variantdetail_descpt);
        descriptionTitle = findViewById(R.id.variantdetail_descpt_title);
        termsText = findViewById(R.id.variantdetail_terms);
        termsTitle = findViewById(R.id.variantdetail_terms_title);
        contentContainer = findViewById(R.id.activity_restaurant_detail_contentcontainer_framelayout);
        variantFrame = findViewById(R.id.product_variant_detail_frame_layout);

        // The tab panel's views and click listeners are bound last, after the scroll view and
        // content containers they work with.
        initTabPanel();
    }

    public final void initTabPanel() {
        tabPanel = findViewById(R.id.activity_restaurant_detail_tabpanel_linearlayout);
        tabLeftText = findViewById(R.id.activity_restaurant_detail_tabpanelleft_textview);
        tabRightText = findViewById(R.id.activity_restaurant_detail_tabpanelrightbtn_textview);

        tabLeftText.setText(getString(R.string.description));
        tabRightText.setText(getString(R.string.terms_of_use));

        tabLeftLine = findViewById(R.id.activity_restaurant_detail_tabpanelleftline_view);
        tabRightLine = findViewById(R.id.activity_restaurant_detail_tabpanelrightline_view);

        tabLeftText.setOnClickListener(this);
        tabRightText.setOnClickListener(this);
    }

    /**
     * Index 0 highlights the description tab; any other index highlights the terms tab by swapping
     * the colours and which underline is visible.
     */
    public final void selectTab(int index) {
        if (index == 0) {
            tabLeftText.setTextColor(nightBlueColor);
            tabRightText.setTextColor(steelColor);
            tabLeftLine.setVisibility(View.VISIBLE);
            tabRightLine.setVisibility(View.INVISIBLE);
        } else {
            tabLeftText.setTextColor(steelColor);
            tabRightText.setTextColor(nightBlueColor);
            tabLeftLine.setVisibility(View.INVISIBLE);
            tabRightLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the intent or its extras are missing, nothing is bound and the screen stays empty. If
     * either the restaurant or the variant fails its type check, the screen shows a parse-error
     * toast and closes.
     */
    public final void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Serializable pRestaurant = extras.getSerializable("listData");
                Serializable pVariant = extras.getSerializable("item");
                Serializable pVendorMapping = extras.getSerializable("vendor_mapping");

                if (pRestaurant instanceof AvaliableVouchersResponseBean.Res) {
                    restaurant = (AvaliableVouchersResponseBean.Res) pRestaurant;
                }

                if (pVariant instanceof AvaliableVouchersResponseBean.Variant) {
                    variant = (AvaliableVouchersResponseBean.Variant) pVariant;
                }

                // The vendor request needs the restaurant, so it runs after the extras are read
                if (pVendorMapping instanceof VendorsBean.ResultBean) {
                    vendorMapping = (VendorsBean.ResultBean) pVendorMapping;
                } else {
                    // Only a missing or wrongly typed mapping extra triggers a fetch with a
                    // progress indicator. If the restaurant is still null at this point,
                    // requestVendorMappings just reports the missing vendor.
                    requestVendorMappings(true);
                }

                if (restaurant != null && variant != null) {
                    // The QR view is shown only when the restaurant's flag is exactly "1". The
                    // image is then loaded only if the variant has a non-empty QR code value, so a
                    // shown view may stay blank.
                    qrImage.setVisibility("1".equals(restaurant.getShow_order_qr()) ? View.VISIBLE : View.GONE);
                    if ("1".equals(restaurant.getShow_order_qr())) {
                        if (!TextUtils.isEmpty(variant.getQr_code())) {
                            ImageLoader.with(currentActivity).load(variant.getQr_code()).into(qrImage);
                        }
                    }

                    if (TextUtils.isEmpty(variant.getDescription())) {
                        descriptionText.setVisibility(View.GONE);
                        descriptionTitle.setVisibility(View.GONE);
                        // Hiding the tab panel when either text is empty also turns off onScroll's
                        // pinning and tab tracking, since onScroll returns early for a non-visible
                        // panel.
                        tabPanel.setVisibility(View.GONE);
                    } else {
                        descriptionText.setText(Html.fromHtml(variant.getDescription()));
                        AldanoWebViewClient.interceptTextLinks(currentActivity, descriptionText);
                    }
                    if (TextUtils.isEmpty(variant.getTerms())) {
                        termsText.setVisibility(View.GONE);
                        termsTitle.setVisibility(View.GONE);
                        tabPanel.setVisibility(View.GONE);
                    } else {
                        termsText.setText(Html.fromHtml(variant.getTerms()));
                        AldanoWebViewClient.interceptTextLinks(currentActivity, termsText);
                    }
                    // Any exception from the quantity getter leaves a maximum of zero. That
                    // disables the plus button, and the count can then only go down.
                    try {
                        maxQuantity = variant.getQuantity();
                    } catch (Exception e) {
                        maxQuantity = 0;
                        LogUtils.logException(className, e);
                    }

                    String sku = variant.getSku();
                    if (TextUtils.isEmpty(sku)) {
                        skuDot.setVisibility(View.GONE);
                    } else {
                        // The dot is shown only when the SKU contains this exact marker text;
                        // empty SKUs and all others hide it.
                        if (sku.contains("tCV-OPV")) {
                            skuDot.setVisibility(View.VISIBLE);
                        } else {
                            skuDot.setVisibility(View.GONE);
                        }
                    }

                    titleText.setText(variant.getProduct_title());

                    // Example: a quantity of 5 gives "/5", shown next to the selected count.
                    String qty = String.format(Locale.getDefault() , "/%d", variant.getQuantity());
                    sumText.setText(qty);

                    countText.setText(NumberUtils.valueToString(variant.getNum()));

                    String expires_on = getString(R.string.eexpires_on, variant.getDate_display());
                    expireText.setText(expires_on);

                    // Expired vouchers get a fixed parsed colour for the expiry line; others get
                    // the dark orange resource colour.
                    int color = variant.isIs_Expiry() ? Color.parseColor("#CBCDDA") : ContextCompat.getColor(currentActivity, R.color.aldanoDarkOrange);
                    expireText.setTextColor(color);

                    // Shown as the voucher_code string, a colon with no space, and then the order
                    // id.
                    voucherIdText.setText(String.format("%s:%s", getString(R.string.voucher_code), variant.getOrder_id()));

                    // The validity line is hidden only when both options are empty. If just one is
                    // set, both are still formatted into the line.
                    if (TextUtils.isEmpty(variant.getOption3()) && TextUtils.isEmpty(variant.getOption2())) {
                        subtimeText.setVisibility(View.GONE);
                    } else {
                        String title = currentActivity.getString(R.string.valid);
                        subtimeText.setText(String.format("%s: %s %s", title, variant.getOption2(), variant.getOption3()));
                    }

                    // The variant may arrive with a count already set, so the stepper, title and
                    // total are drawn from it straight away.
                    updateQuantityUi();
                } else {
                    onBackPressed();
                    ToastUtils.showShortToast(currentActivity.getString(R.string.parsedataerror));
                    finish();
                }
            }
        }
    }

    /**
     * Redraws everything that depends on the selected count and is called after every change to
     * it. Example: count 2 with maxQuantity 3 gives both buttons their active drawables, a title
     * of "2" plus the vouchers_selected string, and a visible bottom bar. Count 0 restores the
     * plain title and hides the bar.
     */
    public final void updateQuantityUi() {
        int minusBackground = variant.getNum() > 0 ? R.drawable.minus_circle : R.drawable.minus_circle_un;
        int plusBackground = variant.getNum() < maxQuantity ? R.drawable.plus_circle : R.drawable.plus_circle_un;
        minusButton.setBackgroundResource(minusBackground);
        plusButton.setBackgroundResource(plusBackground);
        countText.setText(NumberUtils.valueToString(variant.getNum()));

        if (variant.getNum() == 0) {
            appBarTitle.setText(R.string.voucher_details);
        } else {
            appBarTitle.setText(variant.getNum() + " " + getString(R.string.vouchers_selected));
        }

        bottomBar.setVisibility(variant.getNum() > 0 ? View.VISIBLE : View.GONE);
        // The total is computed in the restaurant's currency. The is_cash check below then sets
        // offCountView's visibility, so the total is shown only for cash variants.
        float price = AldanoCommonUtils.calculateVariantTotal(variant, restaurant.getCurrency());
        offCountView.setVisibility(price > 0 ? View.VISIBLE : View.GONE);
        if ("1".equals(variant.getIs_cash())) {
            offCountView.setVisibility(View.VISIBLE);
            String priceStr = AldanoCommonUtils
                    .formatPrice(AldanoCommonUtils.priceFormat, restaurant.getCurrency(), NumberUtils.valueToString(price));
            // The displayed total is the currency code, a space, and the price formatted with the
            // shared price format.
            totalValueText.setText(restaurant.getCurrency() + " " + priceStr);
        } else {
            offCountView.setVisibility(View.GONE);
        }
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * The screens opened here get a one-element list holding only this variant, with the
     * restaurant passed as "vendor".
     */
    public final void redeemVoucher() {
        ArrayList<AvaliableVouchersResponseBean.Variant> variantList = new ArrayList<>();
        variantList.add(variant);

        Bundle bundle = new Bundle();
        bundle.putSerializable("variantlist", variantList);
        bundle.putSerializable("vendor", restaurant);

        // The routing depends on whether_display_sub_restaurants. "1" with sub restaurants opens
        // the Flutter vendor search with JSON params. "2" with sub restaurants opens the native
        // redeem screen along with the mapping. "0", or no sub restaurants, opens it without the
        // mapping. Any other value with sub restaurants opens nothing and only records the click.
        if (vendorMapping != null && "1".equals(vendorMapping.getWhether_display_sub_restaurants())
                && vendorMapping.getSub_restaurants() != null && !vendorMapping.getSub_restaurants().isEmpty()) {

            // The Flutter page takes JSON strings rather than serialized objects, so the list, the
            // restaurant and the wrapped sub-restaurants are each turned into JSON.
            VendorsForFlutter vendorsForFlutter = new VendorsForFlutter();
            vendorsForFlutter.setDATA(vendorMapping.getSub_restaurants());

            HashMap<String, Object> params = new HashMap<>();
            params.put("variantlist", JsonUtils.toJson(variantList));
            params.put("vendor", JsonUtils.toJson(restaurant));
            params.put("vendor_list", JsonUtils.toJson(vendorsForFlutter));
            FlutterRouter.openPageWithParams(this, "VendorSearchPage", params);

            // The analytics event gets the same map, JSON strings included, that was sent to the
            // Flutter page.
            AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.variantDetailVoucherSkipEvent, params);
        } else if (vendorMapping != null && "2".equals(vendorMapping.getWhether_display_sub_restaurants())
                && vendorMapping.getSub_restaurants() != null && !vendorMapping.getSub_restaurants().isEmpty()) {
            bundle.putSerializable("sub_restaurants", vendorMapping);
            Router.getInstance().openUri(this, "DDComp://bradetia/AldanoMyVoucherRedeemActivity", bundle);
        } else if (vendorMapping != null && ("0".equals(vendorMapping.getWhether_display_sub_restaurants())
                || vendorMapping.getSub_restaurants() == null || vendorMapping.getSub_restaurants().isEmpty())) {
            Router.getInstance().openUri(this, "DDComp://bradetia/AldanoMyVoucherRedeemActivity", bundle);
        } else if (vendorMapping == null) {
            // Redeem again once the vendor mappings have been loaded
            pendingRedeem = true;
            requestVendorMappings(true);
            return;
        }

        // Reached for every branch except the deferred one, so a click is recorded once per redeem
        // that actually routes or matches no branch.
        trackRedeemClick();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.variantdetail_minus) {
            // The count changes on the variant object itself, the same object later sent to the
            // redeem screen, so the chosen quantity travels with it.
            if (variant.getNum() > 0) variant.setNum(variant.getNum() - 1);
            updateQuantityUi();

        } else if (id == R.id.variantdetail_plus) {
            if (variant.getNum() < maxQuantity) variant.setNum(variant.getNum() + 1);
            updateQuantityUi();

        } else if (id == R.id.variantdetail_redeem) {
            redeemVoucher();

        } else if (id == R.id.activity_restaurant_detail_tabpanelleft_textview) {
            // The flag is raised before scrolling so onScroll calls during the animation leave the
            // chosen tab alone. If the scroller is already finished, for example when the view is
            // already at the target, the flag is cleared at once.
            isTabScrolling = true;
            scrollView.smoothScrollTo(0, descriptionTitle.getTop());
            selectTab(0);
            if (isScrollerFinished(scrollView)) {
                isTabScrolling = false;
            }

        } else if (id == R.id.activity_restaurant_detail_tabpanelrightbtn_textview) {
            isTabScrolling = true;
            scrollView.smoothScrollTo(0, termsTitle.getTop());
            selectTab(1);
            if (isScrollerFinished(scrollView)) {
                isTabScrolling = false;
            }
        }
    }

    // Reads the private scroller of the view by reflection to tell whether a fling or smooth scroll is over
    public final boolean isScrollerFinished(NestedScrollView v) {
        // Returns false for a null view, a missing field, a non-OverScroller value or any
        // reflection error, so callers treat those cases as still scrolling.
        if (v != null) {
            try {
                Class<?> cls = NestedScrollView.class;
                Field mScrollerField = cls.getDeclaredField("mScroller");
                mScrollerField.setAccessible(true);
                Object mScrollerObject = mScrollerField.get(v);
                if (mScrollerObject instanceof OverScroller) {
                    return ((OverScroller) mScrollerObject).isFinished();
                }
            } catch (Exception e) {
                LogUtils.logErrorMessage(e);
            }
        }
        return false;
    }

    @Override
    public void onScroll(int scrollY) {
        // Nothing happens while the panel is hidden, which is the case when either the description
        // or the terms are empty.
        if (tabPanel.getVisibility() != View.VISIBLE) return;

        // Moves the tab panel into the pinned frame once the content reaches the top
        if (scrollY >= contentContainer.getTop()) {
            // The parent checks stop the panel from being added again on every scroll event.
            // Android throws if a view that already has a parent is added elsewhere.
            if (tabPanel.getParent() != variantFrame) {
                contentContainer.removeView(tabPanel);
                variantFrame.addView(tabPanel);
            }
        } else {
            if (tabPanel.getParent() != contentContainer) {
                variantFrame.removeView(tabPanel);
                contentContainer.addView(tabPanel);
            }
        }

        // Without a tab-driven scroll, the terms tab is chosen once the terms title's on-screen
        // top rises above the stored scroll view height. Example: with a height of 1600, a title
        // at y 1200 selects terms and at 1800 selects description. During a tab-driven scroll, the
        // flag is cleared once the scroller reports it is finished.
        if (!isTabScrolling) {
            int[] location = new int[2];
            termsTitle.getLocationOnScreen(location);
            if (location[1] < scrollViewHeight) {
                selectTab(1);
            } else {
                selectTab(0);
            }
        } else if (isScrollerFinished(scrollView)) {
            isTabScrolling = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        String msg = event.getMessageAction();
        if ("fulfillsuccessfull".equals(msg)) {
            finish();
        }
    }

    @Override
    public void onSuccess(String action, String json) {
        dismissProgress();
        if ("commerce_vendor_mappings_get".equalsIgnoreCase(action)) {
            parseVendorMappings(json);
        }
    }

    @Override
    public void onFailure(String action, AldanoNetworkError aldanoNetworkError) {
        showNetworkError(aldanoNetworkError);
        dismissProgress();
        // retryVendorMapping fires its request before showError runs, and showError clears
        // pendingRedeem. So a retry that later succeeds loads the mapping but doesn't resume the
        // redeem.
        if ("commerce_vendor_mappings_get".equalsIgnoreCase(action)) {
            retryVendorMapping();
            reportMissingVendor();
            showError(getString(R.string.deals_network_error));
        }
    }

    @Override
    public void onCancel(String action, AldanoNetworkError aldanoNetworkError) {
        ErrorNotifier.notifyError(this, action, aldanoNetworkError);
    }

    /**
     * Without a restaurant or vendor code, no request is made and only the analytics report is
     * sent. The request always carries the common parameters and the vendor code; latitude and
     * longitude are added only when stored.
     */
    public final void requestVendorMappings(boolean progress) {
        if (restaurant == null || TextUtils.isEmpty(restaurant.getVendor())) {
            reportMissingVendor();
            return;
        }
        HashMap<String, String> params = RequestParams.getCommonParams(getContext());
        params.put("vendor", restaurant.getVendor());

        String latitude = getPrefs().getLatitude();
        String longitude = getPrefs().getLongitude();
        if (!TextUtils.isEmpty(latitude)) {
            params.put("latitude", latitude);
        }
        if (!TextUtils.isEmpty(longitude)) {
            params.put("longitude", longitude);
        }
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "commerce_vendor_mappings_get", params, this);
        // The progress indicator is shown after the request is queued and only when asked. Retries
        // pass false so they run silently.
        if (progress) {
            showDefaultProgress();
        }
    }

    /**
     * An empty body returns without any message. Only a status code of "0" counts as success. Any
     * other code, or a missing status, shows the server error, reports the vendor and retries. A
     * null result or a parse exception reports without retrying.
     */
    public final void parseVendorMappings(String json) {
        if (TextUtils.isEmpty(json)) return;
        try {
            VendorsBean vendorMappings = JsonUtils.fromJson(json, VendorsBean.class);

            if (vendorMappings == null) {
                showError(getString(R.string.deals_server_error));
                reportMissingVendor();
                return;
            }

            if (vendorMappings.getStatus() != null && "0".equals(vendorMappings.getStatus().getCode())) {
                // The result may be null even on success; trackVendorMappingLoaded skips it.
                vendorMapping = vendorMappings.getResult();
                trackVendorMappingLoaded(vendorMapping);

                // Resumes the redeem the user tapped while the mapping was missing.
                if (pendingRedeem) {
                    redeemVoucher();
                    pendingRedeem = false;
                }
            } else {
                showError(getString(R.string.deals_server_error));
                reportMissingVendor();
                retryVendorMapping();
            }
        } catch (Exception e) {
            LogUtils.logError(json, e);
            showError(getString(R.string.deals_server_error));
            reportMissingVendor();
        }
    }

    public final void retryVendorMapping() {
        // Example: the first failure sees 0, requests and moves to 1; the second requests and
        // moves to 2; a third does nothing.
        if (retryCount < 2) {
            requestVendorMappings(false);
            ++retryCount;
        }
    }

    // Only shown when the user is waiting for a redeem
    public final void showError(String msg) {
        if (pendingRedeem) {
            // Shown as an OK/cancel dialog with empty second text and no callbacks. Clearing the
            // flag drops the deferred redeem, so the user has to tap redeem again.
            DialogUtils.showOkCancelDialog(currentActivity, msg, "", null, null);
            pendingRedeem = false;
        }
    }

    public final void trackVendorMappingLoaded(VendorsBean.ResultBean vendorMappings) {
        if (vendorMappings == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();

        // The sub-restaurant count is sent only when the list exists; the display setting is sent
        // even when it is null.
        if (vendorMappings.getSub_restaurants() != null) {
            params.put("sub_restaurants", vendorMappings.getSub_restaurants().size());
        }

        params.put("whether_display_sub_restaurants", vendorMappings.getWhether_display_sub_restaurants());

        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.clickProceedRequestVendorResultEvent, params);
    }

    /**
     * Each field goes into a one-element list and is sent as its toString form. Example: a variant
     * id of V1 is sent as "[V1]". The source is fixed to the detail screen's label.
     */
    public final void trackRedeemClick() {
        List<String> list_variantid = new ArrayList<>();
        List<String> list_quantity = new ArrayList<>();
        List<String> list_restaurant_uid = new ArrayList<>();
        List<String> list_vendor_code = new ArrayList<>();

        list_variantid.add(variant.getVariant_id());
        list_quantity.add(NumberUtils.valueToString(variant.getNum()));
        list_restaurant_uid.add(restaurant.getRestaurant_uid());
        list_vendor_code.add(variant.getVendor());

        HashMap<String, Object> params = new HashMap<>();
        params.put("variant_id", list_variantid.toString());
        params.put("vendor_code", list_vendor_code.toString());
        params.put("quantity", list_quantity.toString());
        params.put("restaurantuid", list_restaurant_uid.toString());
        params.put("source", "Voucher Detail");

        AnalyticsTracker.trackEvent("Click_Proceed_Voucher_Redemption", params);
    }

    /**
     * The vendor value sent is either a fixed reason text for a null restaurant or an empty
     * vendor, or the vendor code itself, which marks a failure after a request was made.
     */
    public final void reportMissingVendor() {
        HashMap<String, Object> params = new HashMap<>();
        if (restaurant == null) {
            params.put("vendor", "restaurants is null");
        } else if (TextUtils.isEmpty(restaurant.getVendor())) {
            params.put("vendor", "restaurants vendor is empty");
        } else {
            params.put("vendor", restaurant.getVendor());
        }
        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.vendorMappingGetFailedEvent, params);
    }
}
