/*
 * Shows the result of a voucher redemption. It reads the voucher and the redeem result from the
 * intent extras, splits the result into redeemed and returned items, and shows a success section,
 * a failure section, or both. onCreate must bind the views before loadIntentData, because
 * loadIntentData sets the layout visibility and fills the list adapters. Each shown item adds its
 * vendor, variant id and quantity, plus the voucher's restaurant uid, to one analytics event.
 * Leaving the screen, by Back or by the done button, posts a "fulfillsuccessfull" event on
 * EventBus and to Flutter.
 */
package com.aldano.bradetia.activity;

import app.abtest.RemoteConfigManager;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.booking.AldanoCommonUtils;

import com.bumptech.glide.Glide;
import com.aldano.bradetia.bean.RedeemClearanceEnquire;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AvaliableVouchersResponseBean;
import com.aldano.component.basiclib.bean.VendorsBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.view.ScrollListenerScrollView;
import com.aldano.component.wigets.view.WrapContentListView;
import com.aldano.router.facade.annotation.RouteNode;
import com.idlefish.flutterboost.FlutterBoost;

import res.R;

import adapter.RedeemItemAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.util.NumberUtils;

import app.analytics2.AnalyticsTracker;

import router.Router;

/**
 * 结果集页面。根据结果数据，判断成功或者失败
 */
@RouteNode(path = "/AldanoMyVoucherRedeemResultActivity", desc = "结果集页面。根据结果数据，判断成功或者失败")
public class AldanoMyVoucherRedeemResultActivity extends AldanoBaseActivity implements View.OnClickListener {

    /**
     * Taken from the "res" extra; formatDate and the analytics restaurant uid both read it, so
     * loadIntentData leaves the screen when it is missing.
     */
    public AvaliableVouchersResponseBean.Res voucherRes;
    /**
     * Taken from the "varaints" extra; its redeemed and returned lists decide which sections show
     * and what they list.
     */
    public RedeemClearanceEnquire.Result redeemResult;

    /**
     * Visibility of these two sections is set once in loadIntentData and is then used to decide
     * which loops and headers run.
     */
    public LinearLayout redeemedLayout;
    public LinearLayout notRedeemedLayout;

    public WrapContentListView redeemedListView;
    public WrapContentListView notRedeemedListView;

    /**
     * Both headers use the same child ids for icon, title and time, so each show method looks its
     * children up inside its own header rather than in the whole layout.
     */
    public ConstraintLayout redeemedHeaderLayout;
    public ConstraintLayout failHeaderLayout;

    /**
     * Only items that are non-null and have a variant end up here; the lists are handed to the
     * adapters as the backing data.
     */
    public List<RedeemClearanceEnquire.Item> redeemedItems = new ArrayList<>();
    public List<RedeemClearanceEnquire.Item> returnedItems = new ArrayList<>();
    public VendorsBean.SubRestaurantsBean subRestaurant;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bradetia_myvouchers_redeemresult);
        setTitleBar(getString(R.string.activity_voucher_redemtpion_title));

        // Views must be bound first, since loadIntentData sets their visibility and adapters and
        // would otherwise hit null fields.
        bindViews();
        loadIntentData();
    }

    /**
     * Hides the navigation icon, so the screen offers no toolbar back button.
     */
    public final void setTitleBar(String title) {
        TextView titleText = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        View leftBtn = findViewById(R.id.app_bar_simple_navigation_imageview);
        titleText.setText(title);
        leftBtn.setVisibility(View.GONE);
    }

    public final void bindViews() {
        redeemedLayout = findViewById(R.id.myvouchers_redeemedresult);
        notRedeemedLayout = findViewById(R.id.myvouchers_notredeem_result);

        redeemedListView = findViewById(R.id.myvouchers_result_listview);
        notRedeemedListView = findViewById(R.id.myvouchers_result2_listview);

        Button doneBtn = findViewById(R.id.myvouchers_resultdone);
        doneBtn.setOnClickListener(this);
        redeemedHeaderLayout = findViewById(R.id.my_vouchers_redeemed_suc_header_cl);
        failHeaderLayout = findViewById(R.id.my_vouchers_redeemed_fail_header_cl);
    }

    /**
     * The time zone comes from the voucher's expiry date, falling back to an empty string when
     * there is none. When formatDateParts returns at least three parts {a, b, c}, the result is "a
     * b, c"; a null or shorter array gives an empty string. Needs voucherRes to be set, which
     * loadIntentData checks before calling.
     */
    public final String formatDate(String date) {
        String timeZone = voucherRes.getExpiry_date() == null ? "" : voucherRes.getExpiry_date().getTimezone();
        String[] dateArray = AldanoCommonUtils.formatDateParts(currentActivity, date, timeZone);
        if (dateArray != null && dateArray.length >= 3) {
            return dateArray[0] + " " + dateArray[1] + ", " + dateArray[2];
        }
        return "";
    }

    /**
     * Without extras nothing is shown and the screen stays empty.
     */
    public final void loadIntentData() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }

        Bundle bundle = getIntent().getExtras();
        // Each extra is kept only if it has the expected type; a missing or wrong-typed value
        // leaves its field null.
        Serializable res = bundle.getSerializable("res");
        Serializable variants = bundle.getSerializable("varaints");
        String date = bundle.getString("time");
        Serializable subRestaurants = bundle.getSerializable("sub_restaurant");
        if (subRestaurants instanceof VendorsBean.SubRestaurantsBean) {
            subRestaurant = ((VendorsBean.SubRestaurantsBean) subRestaurants);
        }

        if (res instanceof AvaliableVouchersResponseBean.Res) {
            voucherRes = (AvaliableVouchersResponseBean.Res) res;
        }

        if (variants instanceof RedeemClearanceEnquire.Result) {
            redeemResult = (RedeemClearanceEnquire.Result) variants;
        }

        // The screen cannot render without both objects, so it leaves at once; going through
        // onBackPressed still posts the completion events.
        if (voucherRes == null || redeemResult == null) {
            onBackPressed();
            return;
        }

        HashMap<String, Object> params = new HashMap<>();

        // Parallel lists: index i of each successful list belongs to the same redeemed item, and
        // likewise for the failed lists. The restaurant uid is the voucher's for every entry.
        ArrayList<String> successfulVendorCodes = new ArrayList<>();
        ArrayList<String> successfulRestaurantUids = new ArrayList<>();
        ArrayList<String> successfulVariantIds = new ArrayList<>();
        ArrayList<String> successfulQuantities = new ArrayList<>();
        ArrayList<String> failedVendorCodes = new ArrayList<>();
        ArrayList<String> failedRestaurantUids = new ArrayList<>();
        ArrayList<String> failedVariantIds = new ArrayList<>();
        ArrayList<String> failedQuantities = new ArrayList<>();

        List<RedeemClearanceEnquire.Item> redeemedVariants = redeemResult.getRedeemed();
        List<RedeemClearanceEnquire.Item> returnedVariants = redeemResult.getReturned();

        // A section shows only for a non-null, non-empty list; the loops below test this
        // visibility, which also keeps them from iterating a null list.
        redeemedLayout.setVisibility((redeemedVariants != null && !redeemedVariants.isEmpty()) ? View.VISIBLE : View.GONE);
        notRedeemedLayout.setVisibility((returnedVariants != null && !returnedVariants.isEmpty()) ? View.VISIBLE : View.GONE);

        // 成功核销
        if (redeemedLayout.getVisibility() == View.VISIBLE) {
            for (RedeemClearanceEnquire.Item item : redeemedVariants) {
                // Null items or items without a variant are skipped for both display and
                // analytics, so a visible section can list fewer rows than the server returned.
                if (item == null || item.getVariant() == null) {
                    continue;
                }
                redeemedItems.add(item);
                successfulQuantities.add(NumberUtils.valueToString(item.getVariant().getNum()));
                successfulVariantIds.add(item.getVariant().getVariant_id());
                successfulRestaurantUids.add(voucherRes.getRestaurant_uid());
                successfulVendorCodes.add(item.getVariant().getVendor());
            }
        }

        // 核销结果,核销返回部分不能核销
        if (notRedeemedLayout.getVisibility() == View.VISIBLE) {
            for (RedeemClearanceEnquire.Item item : returnedVariants) {
                if (item == null || item.getVariant() == null) {
                    continue;
                }
                returnedItems.add(item);
                failedQuantities.add(NumberUtils.valueToString(item.getVariant().getNum()));
                failedVariantIds.add(item.getVariant().getVariant_id());
                failedRestaurantUids.add(voucherRes.getRestaurant_uid());
                failedVendorCodes.add(item.getVariant().getVendor());
            }
        }

        // Headers are filled after the loops; when the result has both lists, both headers show
        // with the same formatted date.
        if (redeemedLayout.getVisibility() == View.VISIBLE) {
            showSuccessHeader(formatDate(date));
        }

        if (notRedeemedLayout.getVisibility() == View.VISIBLE) {
            showFailHeader(formatDate(date));
        }

        // Each list gets its own adapter instance, so the two sections never share item data.
        RedeemItemAdapter redeemedItemAdapter = new RedeemItemAdapter(this);
        RedeemItemAdapter returnedItemAdapter = new RedeemItemAdapter(this);

        redeemedListView.setAdapter(redeemedItemAdapter);
        notRedeemedListView.setAdapter(returnedItemAdapter);

        redeemedItemAdapter.setItems(redeemedItems);
        returnedItemAdapter.setItems(returnedItems);

        final ScrollListenerScrollView myvoucher_scrollview = findViewById(R.id.myvoucher_scrollview);
        // The scroll to the top is posted 100 ms later on uiHandler instead of running at once.
        uiHandler.postDelayed(() -> scrollToTop(myvoucher_scrollview), 100);

        // Lists are sent through toString, so each value reads like "[v1, v2]", and "[]" when that
        // side had no items.
        params.put("successful_vendor_code", successfulVendorCodes.toString());
        params.put("successful_restaurantuid", successfulRestaurantUids.toString());
        params.put("successful_variant_id", successfulVariantIds.toString());
        params.put("successful_quantity", successfulQuantities.toString());
        params.put("failed_vendor_code", failedVendorCodes.toString());
        params.put("failed_restaurantuid", failedRestaurantUids.toString());
        params.put("failed_variant_id", failedVariantIds.toString());
        params.put("failed_quantity", failedQuantities.toString());

        // Sent on every successful load, even when one side is empty.
        AnalyticsTracker.trackEvent("Voucher_Redemption_Summary", params);
    }

    /**
     * Does nothing if the header view was not found in the layout; otherwise loads the failure
     * icon through Glide and sets title and date.
     */
    public final void showFailHeader(String date) {
        if (failHeaderLayout != null) {
            Glide.with(this).load(getResources().getDrawable(R.drawable.nosuccessful)).into((android.widget.ImageView) failHeaderLayout.findViewById(R.id.voucher_redeemed_iv));
            ((TextView) failHeaderLayout.findViewById(R.id.voucher_redeemed_title_tv)).setText(getResources().getString(R.string.fail_redeem_header_title));
            ((TextView) failHeaderLayout.findViewById(R.id.voucher_redeemed_time_tv)).setText(date);
        }
    }

    /**
     * Same as showFailHeader, but with the success icon and title.
     */
    public final void showSuccessHeader(String date) {
        if (redeemedHeaderLayout != null) {
            Glide.with(this).load(getResources().getDrawable(R.drawable.successful)).into((android.widget.ImageView) redeemedHeaderLayout.findViewById(R.id.voucher_redeemed_iv));
            ((TextView) redeemedHeaderLayout.findViewById(R.id.voucher_redeemed_title_tv)).setText(getResources().getString(R.string.suc_redeem_header_title));
            ((TextView) redeemedHeaderLayout.findViewById(R.id.voucher_redeemed_time_tv)).setText(date);
        }
    }

    /**
     * Posts the same event name to EventBus subscribers and to Flutter before finishing; every
     * exit path in this screen, including the missing-data case and the done button, passes
     * through here.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new EventBusMessageEvent("fulfillsuccessfull"));
        FlutterBoost.instance().sendEventToFlutter("fulfillsuccessfull", null);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.myvouchers_resultdone) {
            // When the remote config value "my_vouchers_design" is exactly "1", dispatches index
            // "26" with tab_position 2; any other value, including a missing one, opens the order
            // list route with from_activity 1 and request code 222. Either way the screen then
            // closes through onBackPressed.
            if ("1".equals(RemoteConfigManager.getInstance().getConfigValue("my_vouchers_design"))) {
                Bundle bundle = new Bundle();
                bundle.putInt("tab_position", 2);
                AldanoNotificationModel.dispatchIndexWithExtras(this, "26", bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("from_activity", 1);
                Router.getInstance().openUri(this, "DDComp://bradetia/AldanoOrderListActivity", bundle, Integer.valueOf(222));
            }
            onBackPressed();
        }
    }

    /**
     * Static so the delayed lambda only needs the scroll view, not other activity state.
     */
    public static void scrollToTop(final ScrollListenerScrollView scrollView) {
        scrollView.fullScroll(View.FOCUS_UP);
    }

}
