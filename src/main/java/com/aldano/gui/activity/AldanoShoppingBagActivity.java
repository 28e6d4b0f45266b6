/*
 * Runs the shopping bag screen. It loads the cart that is cached as JSON in AldanoShopCache into
 * the list adapter and shows the bill summary. Edits from the adapter (count changes, deletes) are
 * saved back to that cache right away, then sent to the server after a one-second delay. Tapping
 * confirm sends the cart as a "commerce_Cart" request and logs analytics. onSuccess then marks
 * per-variant errors on the rows, or opens NewCheckoutActivity when there are none.
 * isAllowToCheckout is shared between onClick, onSuccess and onFailure, and keeps one validation
 * in flight at a time. Local broadcasts close the screen after payment or reload the cart from the
 * cache.
 */
package com.aldano.gui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.appsflyer.AppsFlyerLib;
import com.aldano.gui.R;
import com.aldano.gui.adapter.AldanoShoppingBagAdapter;
import com.aldano.gui.bean.AldanoProductCartDataCacheBean;
import com.aldano.bradetia.activity.NewCheckoutActivity;
import com.aldano.bradetia.bean.AldanoShoppingCartAnalycisBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.gui.cache.AldanoCache;
import com.aldano.gui.cache.AldanoShopCache;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.model.AldanoProductShoppingModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LoadingUtils;
import com.aldano.gui.utils.LogUtils;
import com.google.gson.JsonParseException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AldanoShoppingBagActivity extends AldanoBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        AldanoHTTPRequestListener, CompoundButton.OnCheckedChangeListener {

    private TextView billSummeryTextView;
    private ListView listView;
    AldanoShoppingBagAdapter adapter;

    /**
     * True from a confirm tap until the "commerce_Cart" response is handled or fails. It ignores
     * repeated taps, and tells onSuccess to open checkout when the cart has no errors.
     */
    private boolean isAllowToCheckout = false;
    /**
     * Recomputed on each "commerce_Cart" response; true when any returned line item carries a
     * non-empty error.
     */
    private boolean isHasError = false;
    private CheckBox protocolRadioBtn;
    private TextView confirmBtn;
    private ScrollView content_scroll;

    private LoginReciver loginReciver;
    private PaySuccessReciver successReciver;

    private static final String KEY_ORIGIN_SRC = "origin_src";
    private static final String KEY_BOOKING_ID = "Booking_ID";

    /**
     * Built on confirm and kept so onSuccess can forward it as JSON to the checkout screen; null
     * when the cart revenue is not positive.
     */
    private Map<String, Object> appsFlyersMaps;
    /**
     * Read from the launch intent in initData and passed unchanged to NewCheckoutActivity,
     * together with bookingID.
     */
    private int origin_srcFlag;
    private String bookingID;
    private List<List<String>> mixpanelProductAndVariantIdList;//For Check_Out Event

    public static void enterShoppingBag(Activity activity){
        enterShoppingBag(activity, 0, "");
    }

    /**
     * Opens the bag with a bottom-to-top slide; onBackPressed plays the matching top-to-bottom
     * slide on exit.
     */
    public static void enterShoppingBag(Activity activity,int origin_src, String booking_id){
        Intent intent = new Intent(activity, AldanoShoppingBagActivity.class);
        intent.putExtra(KEY_ORIGIN_SRC, origin_src);
        intent.putExtra(KEY_BOOKING_ID, booking_id);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_bottom_to_top, 0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shope_shoppingbag);
        TextView tv_notify = (TextView) findViewById(R.id.activity_shoppingbag_notifytextview);
        listView = (ListView) findViewById(R.id.activity_shoppingbag_listview);
        billSummeryTextView = (TextView) findViewById(R.id.activity_shoppingbag_billsummerytextview);
        content_scroll = (ScrollView) findViewById(R.id.activity_shope_shoppingbag_scroll);
        //button
        protocolRadioBtn = (CheckBox) findViewById(R.id.activity_shoppingbag_protcolradiobtn);
        TextView protocolTextView = (TextView) findViewById(R.id.activity_shoppingbag_protcoltextview);
        confirmBtn = (TextView) findViewById(R.id.activity_shoppingbag_committextview);
        TextView section1 = findViewById(R.id.activity_shoppingbag_section1textview);
        TextView title = (TextView) findViewById(R.id.appbar_toolbar_title);
        View btnLeft = findViewById(R.id.appbar_toolbar_btnleft);
        btnLeft.setVisibility(View.GONE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
        ImageView left = (ImageView) findViewById(R.id.appbar_toolbar_leftimg);
        left.setImageResource(R.drawable.close_black);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        title.setText(R.string.activity_shoppingbag_title);

        AldanoUtils.applyFont(mContext, R.font.opensans_bold, new TextView[]{section1});
        AldanoUtils.applyFont(mContext, R.font.opensans_semibold, title, tv_notify, billSummeryTextView, protocolTextView);

        // Wiring the listeners before initData lets the cleared checkbox in cacheInit disable the
        // confirm button through onCheckedChanged.
        listView.setOnItemClickListener(this);
        confirmBtn.setOnClickListener(this);
        protocolRadioBtn.setOnCheckedChangeListener(this);
        protocolTextView.setOnClickListener(this);
        // The receiver uses the global registerReceiver while the other two use
        // LocalBroadcastManager; onDestroy unregisters each through the matching API.
        initData();
        IntentFilter intentFilter = new IntentFilter("login_success");
        loginReciver = new LoginReciver(this);
        registerReceiver(loginReciver,intentFilter);
        IntentFilter payFilter = new IntentFilter("Action_Checkout_Pay_Successfull");
        IntentFilter addbagFilter = new IntentFilter("Action_ShoppingBag_addToBag");
        successReciver = new PaySuccessReciver(this);

        // One receiver serves both actions: payment success closes the screen, and add-to-bag
        // reloads the cart from the cache.
        LocalBroadcastManager.getInstance(this).registerReceiver(successReciver,payFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(successReciver,addbagFilter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.activity_top_to_bottom);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_shoppingbag_committextview:
                // Ignores taps while a validation request is pending, so only one "commerce_Cart"
                // request is sent per round trip.
                if (isAllowToCheckout){
                    return;
                }
                isAllowToCheckout = true;
                LoadingUtils.showLoading(mContext);
                checkCartByRequestCart();
                // Analytics are posted to the main handler, so they run after this click returns;
                // the validation request has already been sent by then. appsFlyersMaps is filled
                // here so onSuccess can forward it.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mixpanelCheckOutEventMap();
                        if(!LogUtils.isLog()) {
                            appsFlyersMaps = appsflyerEventMap();
                            if (appsFlyersMaps != null) {
                                AppsFlyerLib.getInstance().logEvent(mContext, "AFInAppEventType.INITIATED_CHECKOUT", appsFlyersMaps);
                            }
                        }
                    }
                });
                break;
            case R.id.activity_shoppingbag_protcoltextview:
                boolean isChecked = protocolRadioBtn.isChecked();
                protocolRadioBtn.setChecked(!isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String requestMsgTag, String response) {
        LoadingUtils.dismissDialog(mContext);
        if(requestMsgTag.equalsIgnoreCase("commerce_Cart_Cache")){

        }else if (requestMsgTag.equalsIgnoreCase("commerce_Cart")){
            // Both tags dismiss the loading dialog above; only "commerce_Cart" responses go on to
            // error marking and checkout.
            AldanoShoppingCartAnalycisBean bean = null;
            try{
                bean = JsonUtils.fromJson(response, AldanoShoppingCartAnalycisBean.class);
            }catch (JsonParseException exc){
                LogUtils.exception(response, exc);
            }
            if (bean == null || bean.getResult() == null){
                return;
            }
            AldanoShoppingCartAnalycisBean.Result result = bean.getResult();
            List<AldanoShoppingCartAnalycisBean.VariantError> variantErrors = new ArrayList<>();
            isHasError = false;
            if (result.getLine_items() != null){
                variantErrors.addAll(result.getLine_items());
            }
            if (result.getCd_line_items() != null){
                variantErrors.addAll(result.getCd_line_items());
            }
            List<AldanoProductCartDataCacheBean.CachedProductItem> cachedProductItems = adapter.getData();
            // Each returned error is copied onto every row with the same variant id. For example,
            // if the response has errors "" and "sold out" for two variants, only the second row
            // shows an error and isHasError becomes true. With an empty error list, isHasError
            // stays false and checkout can proceed.
            if (variantErrors.size() > 0 && cachedProductItems.size() > 0){
                for (AldanoShoppingCartAnalycisBean.VariantError variantError:variantErrors){
                    for (AldanoProductCartDataCacheBean.CachedProductItem productItem:cachedProductItems){
                        if (productItem.getVariant_id().equals(variantError.getVariant_id())){
                            productItem.setError(variantError.getError());
                        }
                    }
                    if (!TextUtils.isEmpty(variantError.getError())){
                        isHasError = true;
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // setChecked only fires onCheckedChanged when the state actually changes, so the
            // button is also set directly to cover an unchanged checkbox.
            protocolRadioBtn.setChecked(!isHasError);
            confirmBtn.setEnabled(!isHasError);
            // With errors, the view scrolls to the top where the flagged rows are, and the
            // checkout screen is not opened.
            if (isHasError){
                this.content_scroll.fullScroll(ScrollView.FOCUS_UP);
            }else if (isAllowToCheckout){
                // The analytics map and the Mixpanel product/variant pairs built on the confirm
                // tap travel as JSON extras, together with the origin and booking id from the
                // launch intent.
                Intent intent = new Intent(this, NewCheckoutActivity.class);
                if (this.appsFlyersMaps != null) {
                    String mapJson = JsonUtils.toJson(this.appsFlyersMaps);
                    intent.putExtra("appsflyerParameterMapJson", mapJson);
                }
                if (this.mixpanelProductAndVariantIdList != null){
                    String mixpanelEventDataJson = JsonUtils.toJson(this.mixpanelProductAndVariantIdList);
                    intent.putExtra("mixpanelProductVariant", mixpanelEventDataJson);
                }
                intent.putExtra(KEY_ORIGIN_SRC,this.origin_srcFlag);
                intent.putExtra(KEY_BOOKING_ID,this.bookingID);
                startActivity(intent);
            }
            isAllowToCheckout = false;
        }
    }

    @Override
    public void onFailure(String requestMsgTag, VolleyError error) {
        handleRequestFailure(error);
        //show netwrok error
        LoadingUtils.dismissDialog(mContext);
        // Resetting the flag lets the user tap confirm again after a failed request; a failed cart
        // check also unticks the box and disables confirm.
        isAllowToCheckout = false;
        if ("commerce_Cart".equalsIgnoreCase(requestMsgTag)){
            protocolRadioBtn.setChecked(false);
            confirmBtn.setEnabled(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered. Both calls share this try,
        // so if the first throws, the local receiver is not unregistered.
        try {
            unregisterReceiver(loginReciver);
            LocalBroadcastManager.getInstance(AldanoShoppingBagActivity.this).unregisterReceiver(successReciver);
        }catch (Exception ex){
            LogUtils.exception(ex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AldanoProductCartDataCacheBean.CachedProductItem cacheItem = adapter.getData().get(position);
        String contentId = cacheItem.getVendor();
        String eventType = cacheItem.getProduct_type();
        // Item types: "32" is the default, "31" covers payable vouchers and aldano dollars, and
        // "34" covers flash sales, which also switch the content id from vendor to product id.
        String item_type = "32";
        if (AldanoProductShoppingModel.isPayableVoucher(eventType) || "aldano_dollars".equalsIgnoreCase(eventType)) {
            item_type = "31";
        }else if (AldanoProductShoppingModel.isPayableFlashSell(eventType)){
            item_type = "34";
            contentId = cacheItem.getProduct_id();
        }

        SocialNotificationBean snb = new SocialNotificationBean(item_type, contentId);
        snb.setType(cacheItem.getProduct_type());
        AldanoNotificationModel.dispatchBean(mContext, snb);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        confirmBtn.setEnabled(isChecked);
    }

    private void initData() {

        adapter = new AldanoShoppingBagAdapter(this);
        listView.setAdapter(adapter);
        ((ScrollView)listView.getParent().getParent()).fullScroll(ScrollView.FOCUS_UP);
        Intent intent = getIntent();
        this.origin_srcFlag = intent.getIntExtra(KEY_ORIGIN_SRC, 0);
        this.bookingID = intent.getStringExtra(KEY_BOOKING_ID);
        // Posting defers loading the cache until after onCreate has returned.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                cacheInit();
            }
        });
    }

    /**
     * Clearing the checkbox may not fire the listener if it is already unticked, so
     * onCheckedChanged is called directly to make sure confirm starts disabled.
     */
    private void cacheInit() {
        protocolRadioBtn.setChecked(false);
        onCheckedChanged(protocolRadioBtn, false);
        String cacheString = AldanoShopCache.getInstance(mContext).getShoppingBillCache();
        if (!TextUtils.isEmpty(cacheString)){
            AldanoProductCartDataCacheBean cacheBean = JsonUtils.fromJson(cacheString, AldanoProductCartDataCacheBean.class);
            if (cacheBean != null && cacheBean.getItemList() != null && cacheBean.getItemList().size() > 0){
                toggleEmptyPage(false);
                adapter.setData(cacheBean.getItemList());
            }else {
                toggleEmptyPage(true);
            }
        }else {
            toggleEmptyPage(true);
        }
        // A negative position only recomputes the summary and leaves every row count as it is.
        notifyTheResult(-1, 0);
    }

    private void toggleEmptyPage(boolean isEmpty){
        this.content_scroll.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (isEmpty){
            // A ViewStub can be inflated once; after that, lookup by the stub id returns null, so
            // the null check prevents a second inflate.
            ViewStub emptyStub = (ViewStub) findViewById(R.id.activity_shope_shoppingbag_emptystub);
            if (emptyStub != null){
                emptyStub.inflate();
            }
            findViewById(R.id.activity_shope_shoppingbag_emptyll).setVisibility(View.VISIBLE);
        }else {
            View emptyView = findViewById(R.id.activity_shope_shoppingbag_emptyll);
            // Null when the empty stub was never inflated, meaning the empty view was never shown.
            if (emptyView != null){
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called after any cart edit. It writes the adapter's list to the local cache right away, then
     * debounces the server sync.
     */
    public void onCartChanged(){
        List<AldanoProductCartDataCacheBean.CachedProductItem> itemList = adapter.getData();
        AldanoProductCartDataCacheBean cacheBean = new AldanoProductCartDataCacheBean();
        cacheBean.setItemList(itemList);
        final String cacheJson = JsonUtils.toJson(cacheBean);
        AldanoShopCache.getInstance(mContext).setShoppingBillCache(cacheJson);
        // Removes every pending callback on mMainHandler, so a burst of edits within one second
        // sends only one request with the latest JSON. It also drops any still-pending runnable
        // posted by initData or onClick.
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reqeustCacheFromNet(cacheJson);
                //在添加完商品后，通知主页面要显示的购物车数量
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("Action_ShoppingBag_addToBag"));
            }
        }, 1000);

    }

    /**
     * Builds the request body from the adapter rows; its response arrives in this activity's
     * onSuccess under the "commerce_Cart" tag.
     */
    private void checkCartByRequestCart() {
        confirmBtn.setEnabled(false);
        List<AldanoProductCartDataCacheBean.CachedProductItem> itemList = adapter.getData();
        AldanoProductCartDataCacheBean cacheBean = new AldanoProductCartDataCacheBean();
        // The rows are copied into a new list so the bean does not hold the adapter's list. The
        // JSON round trip below converts the gui bean into the basiclib bean type that getCartJson
        // takes.
        cacheBean.setItemList(new ArrayList<AldanoProductCartDataCacheBean.CachedProductItem>());
        cacheBean.getItemList().addAll(itemList);
        String productJson = AldanoProductShoppingModel.getCartJson(JsonUtils.fromJson(JsonUtils.toJson(cacheBean), com.aldano.component.basiclib.bean.AldanoProductCartDataCacheBean.class), "");
        Map<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
        params.put("cart_details", productJson);
        AldanoHTTPRequestHelper.getInstance().post(this, "commerce_Cart", params, this);
    }

    /**
     * An empty or null cache fetches the server cart with a GET. Any other value uploads the given
     * JSON with a POST, whose response reaches this activity's onSuccess and only dismisses the
     * loading dialog.
     */
    private void reqeustCacheFromNet(@Nullable final String cache) {
        Map<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
        if (TextUtils.isEmpty(cache)) {
            AldanoHTTPRequestHelper.getInstance().get(this, "commerce_Cart_Cache", params, new AldanoHTTPRequestListener() {

                @Override
                public void onSuccess(String requestMsgTag, String response) {
                    if (requestMsgTag.equalsIgnoreCase("commerce_Cart_Cache")) {
                        // A null cache replaces the local cart with the server copy, while an
                        // empty string merges the two. Either way, cacheInit then reloads the
                        // screen from the updated cache.
                        if (cache == null) {
                            AldanoProductShoppingModel.handNetworkResponseToLocal("cart_data", response);
                        } else {
                            AldanoProductShoppingModel.mergeNetworkResponseToLocal("cart_data", response);
                        }
                        cacheInit();
                    }
                }

                @Override
                public void onFailure(String requestMsgTag, VolleyError error) {
                    handleRequestFailure(error);
                    //show netwrok error
                }
            });
        } else {
            params.put("cart_data", cache);
            AldanoHTTPRequestHelper.getInstance().post(this, "commerce_Cart_Cache", params, this);
        }
    }

    public void askTodeleteItem(final int tag){
        List<AldanoProductCartDataCacheBean.CachedProductItem> itemList = adapter.getData();
        // A stale or out-of-range row index is ignored without showing the dialog.
        if (tag < 0 || tag >= itemList.size()){
            return;
        }

        showAlterDialog(getString(R.string.activity_shoppingbag_delitem_dialog_title),
                getString(R.string.activity_shoppingbag_delitem_dialog_content),
                getString(R.string.activity_diner_details_positive_button_title),
                getString(R.string.booking_process_promo_code_valid_dialog_negative_button_title),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteItem(tag);
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling only redraws the list; the row and the cart stay unchanged.
                        adapter.notifyDataSetChanged();
                        dialogInterface.dismiss();
                    }
                });
    }

    public void deleteItem(int position){
        List<AldanoProductCartDataCacheBean.CachedProductItem> itemList = adapter.getData();
        if (position < 0 || position >= itemList.size()){
            return;
        }

        AldanoProductCartDataCacheBean.CachedProductItem cacheItem = itemList.get(position);
        // The item is dropped from the model's cache by variant id and from the adapter list.
        // onCartChanged then saves the remaining rows and schedules the server sync.
        AldanoProductShoppingModel.removeItemInCache(cacheItem.getVariant_id());
        adapter.getData().remove(position);
        adapter.notifyDataSetChanged();
        toggleEmptyPage(itemList != null && itemList.size() == 0);
        onCartChanged();
        // -2 is negative, so no row count is set and only the totals are recomputed.
        notifyTheResult(-2, 0);
    }

    /**
     * A position of zero or more first stores newCount on that row. Every row is then summed,
     * splitting payable products (cd_result, currency CDT) from all others (dinedollar_result,
     * currency CT). Each currency is taken from the last matching row.
     */
    public void notifyTheResult(int position, int newCount) {
        List<AldanoProductCartDataCacheBean.CachedProductItem> data = adapter.getData();
        if (position >= 0){
            AldanoProductCartDataCacheBean.CachedProductItem cacheBean = data.get(position);
            cacheBean.setCount(newCount);
        }
        int totalCount = 0;
        String CT = "";
        String CDT = "";
        float cd_result = 0, dinedollar_result = 0;
        for (AldanoProductCartDataCacheBean.CachedProductItem bean : data) {
            String typeString = bean.getProduct_type();
            if (AldanoProductShoppingModel.isPayableProduct(typeString)) {
                String ps = bean.getVariant_price();
                float p = 0;
                // The result is discarded, so this only throws if a non-empty compare-at price is
                // not a number.
                if (!TextUtils.isEmpty(bean.getCompare_at_price())) Float.parseFloat(bean.getCompare_at_price());
                // This parse and the one for other items sit outside the try, so a non-numeric
                // price throws out of this method.
                p = Float.parseFloat(ps);
                int count = bean.getCount();
                totalCount += count;
                cd_result += p * count;
                CDT = bean.getVariant_currency();
            } else {
                float p = Float.parseFloat(bean.getVariant_price());
                totalCount += bean.getCount();
                dinedollar_result += p * bean.getCount();
                CT = bean.getVariant_currency();
            }
        }
        try {
            String language = AldanoCache.getInstance(mContext).getI18Language();
            String space = "";
            // For example, with currency "X" and a payable total of 26, the text becomes "X 26…"
            // when the language starts with "id", and "X26…" otherwise.
            if (language != null && language.startsWith("id")) {//印尼的句型结构
                space = " ";
            }
            // Counts of 0 and 1 both use the singular word.
            String items = totalCount < 2 ? getString(R.string.item) : getString(R.string.items);
            String resultString;
            // With only payable items, just the cd_result part is shown. With only other items,
            // just the dinedollar part is shown, with its currency after the amount. With both,
            // they are joined with " & ". When both are 0, the first form is used.
            if (dinedollar_result == 0) {
                resultString = getString(R.string.total) + ": " + CDT + space + adapter.df.format(cd_result) + " (" + totalCount + " " + items + ")";
            } else if (cd_result == 0) {
                resultString = getString(R.string.total) + ": " + adapter.cddf.format(dinedollar_result) + " " + CT + " (" + totalCount + " " + items + ")";
            } else {
                resultString = getString(R.string.total) + ": " + CDT + space + adapter.df.format(cd_result) + " & " + adapter.cddf.format(dinedollar_result) + " " + CT + " (" + totalCount + " " + items + ")";
            }
            billSummeryTextView.setText(resultString);
        } catch (Exception ex) {
            LogUtils.exception(Tag, ex);
        }
    }

    /**
     * Items of type aldano_dollars and items with an empty type are excluded. The ids and
     * currencies are joined from the set's toString with the brackets stripped, e.g. "[a, b]"
     * becomes "a, b". An empty set yields "[]", which becomes an empty string. A non-positive
     * revenue returns null, but an empty adapter returns an empty map.
     */
    private Map<String, Object> appsflyerEventMap() {

        Map<String,Object> result = new HashMap<>();
        if (adapter != null) {
            List<AldanoProductCartDataCacheBean.CachedProductItem> data = adapter.getData();
            if (data != null && data.size() > 0) {
                Set<String> vendors = new HashSet<>();
                Set<String> productIdSet = new HashSet<>();
                Set<String> currencySet = new HashSet<>();
                float revenue = 0;
                for (AldanoProductCartDataCacheBean.CachedProductItem item : data) {
                    String product_type = item.getProduct_type();
                    if (!TextUtils.isEmpty(product_type) && !product_type.equalsIgnoreCase("aldano_dollars")) {//在Check Out Event剔除Chope VC
                        String vendor = item.getRestaurant_name();
                        if (!TextUtils.isEmpty(vendor)) {
                            vendors.add(vendor);
                        }
                        String content_id = item.getProduct_id();
                        if (!TextUtils.isEmpty(content_id)) {
                            productIdSet.add(content_id);
                        }

                        String variant_currency = item.getVariant_currency();
                        if (!TextUtils.isEmpty(variant_currency)) {
                            currencySet.add(variant_currency);
                        }
                        int count = item.getCount();

                        // Rows with zero or negative counts still add their ids and currencies,
                        // but add no revenue. A price that fails to parse is logged and adds
                        // nothing.
                        if (count > 0) {
                            String variant_price = item.getVariant_price();
                            if (!TextUtils.isEmpty(variant_price)) {
                                try {
                                    float variant_price_f = Float.parseFloat(variant_price);
                                    revenue += (variant_price_f * count);
                                } catch (Exception ex) {
                                    LogUtils.exception(variant_price, ex);
                                }


                            }
                        }
                    }
                }
                result.put("af_content_type", "product_group");

                String content_id = productIdSet.toString();
                if (content_id.length() > 1) {
                    content_id = content_id.substring(1, content_id.length() - 1);
                    result.put("af_content_id", content_id);
                }

                // 给币种赋值
                String currency = currencySet.toString();
                if (currency.length() > 1) {
                    result.put("af_currency", currency.substring(1, currency.length() - 1));
                }

                result.put("af_content_source", "commerce");

                // Written as !(revenue > 0) so that a NaN sum also returns null. A null result
                // makes onClick skip the AppsFlyer event and leaves out the checkout intent extra.
                if (!(revenue > 0)) {
                    return null;
                }
                result.put("af_revenue", revenue);
            }
        }


        return result;

    }

    /**
     * Reports "Check_Out" and stores the product/variant id pairs that onSuccess forwards to
     * checkout. BigDecimal keeps the sums exact: price "1.10" with count 3 adds exactly 3.30
     * before the final float conversion.
     */
    private void mixpanelCheckOutEventMap(){
        List<AldanoProductCartDataCacheBean.CachedProductItem> data = adapter.getData();
        int totalCount = 0;
        BigDecimal Aldano_VC_TotalNum = new BigDecimal(0);
        BigDecimal Aldano_BookingMatter_TotalNum = new BigDecimal(0);
        this.mixpanelProductAndVariantIdList = new ArrayList<>();
        for (AldanoProductCartDataCacheBean.CachedProductItem bean : data) {
            // Every row adds its id pair and its count, even rows that are skipped from the totals
            // below.
            List<String> productAndVariantIdList = new ArrayList<>();
            productAndVariantIdList.add(bean.getProduct_id());
            productAndVariantIdList.add(bean.getVariant_id());
            this.mixpanelProductAndVariantIdList.add(productAndVariantIdList);

            int count = bean.getCount();
            totalCount += count;
            String typeString = bean.getProduct_type();
            String price = bean.getVariant_price();
            // Rows need a type, a positive count and a non-empty price to add to a total. A price
            // BigDecimal cannot parse is logged and the row is skipped.
            if (!TextUtils.isEmpty(typeString) && count > 0 && !TextUtils.isEmpty(price)) {
                BigDecimal priceBigDecimal = null;
                try{
                    priceBigDecimal = new BigDecimal(price).multiply(new BigDecimal(count));
                }catch (Exception ex){
                    LogUtils.exception(price, ex);
                }
                if (priceBigDecimal == null){
                    continue;
                }
                // "aldano_dollars" rows go into order_value_cd, and every other type goes into
                // order_value.
                if (typeString.equalsIgnoreCase("aldano_dollars")) {
                    Aldano_VC_TotalNum = Aldano_VC_TotalNum.add(priceBigDecimal);
                } else {
                    Aldano_BookingMatter_TotalNum = Aldano_BookingMatter_TotalNum.add(priceBigDecimal);
                }
            }
        }

        Map<String, Object> params = new HashMap<>();
        params.put("order_value", Aldano_BookingMatter_TotalNum.floatValue());
        params.put("order_value_cd", Aldano_VC_TotalNum.floatValue());
        params.put("quantity", totalCount);
        params.put("product_variant", this.mixpanelProductAndVariantIdList);
        Tracking.report("Check_Out", params);
    }

    public class LoginReciver extends BroadcastReceiver{
        AldanoShoppingBagActivity activity;
        public LoginReciver(AldanoShoppingBagActivity activity){
            this.activity = activity;
        }
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if(!TextUtils.isEmpty(action)){
                if(action.equalsIgnoreCase("login_success")){
                }
            }
        }
    }

    /**
     * 支付完成
     */
    public class PaySuccessReciver extends BroadcastReceiver{


        AldanoShoppingBagActivity activity;
        public PaySuccessReciver(AldanoShoppingBagActivity activity){
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("Action_Checkout_Pay_Successfull".equals(action)){
                activity.finish();
            }else if("Action_ShoppingBag_addToBag".equals(action)){
                cacheInit();
            }
        }
    }


}
