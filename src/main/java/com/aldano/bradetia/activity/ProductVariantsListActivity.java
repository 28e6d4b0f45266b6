/*
 * Shows the variants of one restaurant's voucher product passed in through the intent, lets the
 * user pick quantities, and routes a redeem to the right next page. On first layout the screen
 * reads the intent data, adds empty header and footer rows to the list, sets the header buttons
 * and totals, and asks the server for the vendor mapping. The reply fills vendorResult, which
 * onRedeemClick uses to choose between a store picker, the redeem page with sub restaurants, or
 * the plain redeem page. If the user taps Redeem before the mapping arrives, pendingRedeem makes
 * the reply replay the click, and failures are retried at most twice. Quantity changes come back
 * as EventBus messages that recompute the totals.
 */
package com.aldano.bradetia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booking.AldanoCommonUtils;

import com.aldano.bradetia.adapter.ProductVariantsListAdapter;
import com.aldano.bradetia.fragment.DealsTermsConditionsDialog;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AvaliableVouchersResponseBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.bean.TermsDetailsBean;
import com.aldano.component.basiclib.bean.VendorsBean;
import com.aldano.component.basiclib.bean.VendorsForFlutter;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.component.wigets.view.ArrowTextView;
import com.aldano.component.wigets.view.VoucherRedeemQrDialog;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;

import app.res.R;

import app.tooltip.TooltipPopupWindow;

import app.share.FlutterRouter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.glide.ImageViewLoader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.util.ToastUtils;
import app.util.DisplayUtils;
import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.DialogUtils;
import app.util.LogUtils;

import app.json.JsonUtils;

import app.cache.ConfigurationCache;

import app.analytics2.AnalyticsTracker;

import tracking.TrackingEvents;

import router.Router;

@RouteNode(desc = "VariantsList页面", path = "/ProductVariantsListActivity")
public class ProductVariantsListActivity extends AldanoBaseActivity implements View.OnClickListener, CubeRecyclerViewAdapter.OnItemClickListener, AldanoHTTPRequestListener {
    
    public ImageView   logoView;
    public TextView    titleView;
    public TextView    subtitleView;
    public TextView    bookingButton;
    public TextView    buyingButton;
    public LinearLayout offCountLayout;
    public View        buttonSpaceView;
    public RecyclerView recyclerView;
    public TextView    totalValueView;
    public View        bottomBarView;
    
    public TextView toolbarTitleView;
    /**
     * Set up in initAppBar, so it must exist before initViews attaches the click listener to it.
     */
    public TextView    menuTextView; // 查看二维码
    
    public ProductVariantsListAdapter adapter;
    // 传递的Vendor数据
    public AvaliableVouchersResponseBean.Res res;
    
    /**
     * Built on the first call to showVariantTip and reused after that.
     */
    public TooltipPopupWindow tipPopup; // 引导提示框
    
    /**
     * Only retryVendorRequest increments this and nothing resets it, so the limit of two covers
     * the whole life of the screen, not each Redeem tap.
     */
    public int retryCount = 0; // 失败最多重试2次
    /**
     * Set only when Redeem is tapped with no mapping yet; it also decides whether showErrorToast
     * shows anything, and it is cleared after the replay or after an error dialog.
     */
    public boolean pendingRedeem = false; // 是否需要获取到Vendor再自动执行点击
    /**
     * Null until a mapping reply with status code "0" arrives; onRedeemClick picks its branch from
     * its display mode and sub restaurant list.
     */
    public VendorsBean.ResultBean vendorResult;
    
    /**
     * 打开详情
     */
    public final void openBookingDetails() {
        
        // Without intent data there is no restaurant to open, so the tap does nothing.
        if (res == null) {
            return;
        }
        String uid = res.getRestaurant_uid();
        // A missing restaurant uid opens nothing, which matches handleIntentData hiding the
        // booking button in that case.
        if (!TextUtils.isEmpty(uid)) {
            Bundle bundle = new Bundle();
            bundle.putString("source", "Product Details");
            
            AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
            aldanoBookingDetailsBean.setRestaurantUID(uid);
            aldanoBookingDetailsBean.setCountryCode("");
            bundle.putSerializable("aldanoBookingDetailsBean", aldanoBookingDetailsBean);
            
            // Only the uid is filled in the details bean, and "source" tells the opened page where
            // the user came from.
            AldanoNotificationModel.dispatchIndexWithExtras(currentActivity, "4", bundle);
        }
    }
    
    /**
     * 打开更多优惠
     */
    public final void openMoreDeals() {
        // The buy_more field holds a JSON string; any exception while parsing or dispatching it is
        // logged and nothing opens.
        try {
            if (res != null) {
                SocialNotificationBean bean = JsonUtils.fromJson(res.getBuy_more(), SocialNotificationBean.class);
                // The type is cleared before dispatch, so the bean is routed by its remaining
                // fields.
                bean.setType(null);
                AldanoNotificationModel.dispatchBean(currentActivity, bean);
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }
    
    /**
     * 深拷贝Vendor数据，失败时返回空对象
     */
    public AvaliableVouchersResponseBean.Res copyRes(AvaliableVouchersResponseBean.Res source) {
        // Runs the object through Java serialization and back, so the result shares no objects
        // with source and may be edited freely; this needs source and everything it holds to be
        // Serializable, or writeObject throws.
        try {
            // 深拷贝
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(source);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            return (AvaliableVouchersResponseBean.Res) ois.readObject();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        
        // On any failure an empty Res is returned instead of null, so callers can keep calling
        // setters on it.
        return new AvaliableVouchersResponseBean.Res();
    }
    
    /**
     * Vendor数据转换为Json，同时清空地址和description
     */
    public final String toJsonWithoutPrivateInfo(AvaliableVouchersResponseBean.Res result) {
        // Null input gives an empty string rather than the JSON for null.
        if (result == null) {
            return "";
        }
        // 深拷贝
        AvaliableVouchersResponseBean.Res bean = copyRes(result);
        
        // 取消不再传值
        if (!TextUtils.isEmpty(bean.getAddress_display())) {
            bean.setAddress_display("");
        }
        
        // Each variant's own description, its product_ext description and its terms description
        // are blanked; variants without product_ext or terms skip only those steps.
        if (bean.getVouchers() != null && !bean.getVouchers().isEmpty()) {
            List<AvaliableVouchersResponseBean.Variant> vouchers = bean.getVouchers();
            for (int i = 0; i < vouchers.size(); i++) {
                AvaliableVouchersResponseBean.Variant variant = vouchers.get(i);
                variant.setDescription("");
                if (variant.getProduct_ext() != null) {
                    TermsDetailsBean termsDetailsBean = variant.getProduct_ext();
                    termsDetailsBean.setDescription("");
                    if (termsDetailsBean.getTerms() != null) {
                        termsDetailsBean.getTerms().setDescription("");
                    }
                }
            }
        }
        // The result is what VendorSearchPage receives as "vendor", so the blanked fields never
        // reach it.
        return JsonUtils.toJson(bean);
    }
    
    // 获取已选择的商品
    public final List<AvaliableVouchersResponseBean.Variant> getSelectedVariants() {
        
        // A new list is returned every time, empty when there is no adapter data, so callers never
        // get null.
        List<AvaliableVouchersResponseBean.Variant> list = new ArrayList<>();
        
        if (adapter == null || adapter.getVariants() == null || adapter.getVariants().isEmpty()) {
            return list;
        }
        
        for (AvaliableVouchersResponseBean.Variant variant : adapter.getVariants()) {
            // Only variants with a positive count count as selected, whatever their type.
            if (variant.getNum() > 0) {
                list.add(variant);
            }
        }
        
        return list;
    }
    
    // 申请vendor mapping
    public final void requestVendorMappings(boolean showLoading) {
        
        // With no vendor code the request cannot be built, so only the failure is reported and no
        // reply will ever arrive.
        if (res == null || TextUtils.isEmpty(res.getVendor())) {
            reportVendorError();
            return;
        }
        
        HashMap<String, String> hashMap = RequestParams.getCommonParams(getContext());
        // The vendor code from the intent data is the key of the lookup; the common params carry
        // the shared request fields.
        hashMap.put("vendor", res.getVendor());
        
        String latitude = getPrefs().getLatitude();
        String longitude = getPrefs().getLongitude();
        
        // Latitude and longitude are sent only when stored, and each is checked on its own, so one
        // may be sent without the other.
        if (!TextUtils.isEmpty(latitude)) {
            hashMap.put("latitude", latitude);
        }
        
        if (!TextUtils.isEmpty(longitude)) {
            hashMap.put("longitude", longitude);
        }
        
        // The reply comes back through onSuccess or onFailure on this activity, matched by this
        // request code.
        ApiRequestHelper.getInstance().requestWithParams(currentActivity,
                "commerce_vendor_mappings_get", hashMap, this);
        
        // Retries pass false, so only the first load and a Redeem-triggered load show the spinner;
        // onSuccess and onFailure dismiss it.
        if (showLoading) {
            showDefaultProgress();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // initAppBar must run before initViews, because initViews sets a click listener on
        // menuTextView, which initAppBar looks up.
        setContentView(R.layout.bradetia_dine_activity_productvariantslist);
        
        initAppBar();
        initViews();
        registerEventBus();
        // view的大小在界面布局
        // 生命周期里无法获取view具体的大小，需要在GlobalLayout回调里获取view大小后操作
        menuTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after the first layout pass so that list item views exist for the tip; the
                // listener removes itself, so the intent is read only once.
                handleIntentData();
                // 延迟显示引导提示，等待列表item布局完成
                recyclerView.postDelayed(() -> showVariantTip(), 100);
                // 获取到大小之后无需再响应Layout Change
                menuTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
    
    public final void handleIntentData() {
        if (getIntent() == null) {
            return;
        }
        // The whole vendor object arrives as one serialized extra; anything else, including a
        // missing extra, closes the screen.
        Object obj = getIntent().getSerializableExtra("listData");
        if (obj instanceof AvaliableVouchersResponseBean.Res) {
            res = (AvaliableVouchersResponseBean.Res) obj;
            // The placeholder rows go straight into the vouchers list of res, so getVouchers must
            // not return null, and the real variants sit from index 1 to size minus 2.
            List<AvaliableVouchersResponseBean.Variant> list = res.getVouchers();
            // List添加一个头一个尾
            // 空白头
            AvaliableVouchersResponseBean.Variant headerVariant = new AvaliableVouchersResponseBean.Variant();
            // Type 1 marks a placeholder row; item clicks on it are ignored in onClick(View, int).
            headerVariant.setType(1);
            list.add(0, headerVariant);
            // 空白尾
            AvaliableVouchersResponseBean.Variant footerVariant = new AvaliableVouchersResponseBean.Variant();
            footerVariant.setType(1);
            list.add(footerVariant);
            
            adapter.setData(list, res);
            
            // Booking is hidden when there is no restaurant uid, when is_mr is "9", or when
            // is_display is "0" or empty. For example uid "r1", is_mr "1", is_display "1" and
            // product_status "0" show both buttons and the spacer, while product_status "2" hides
            // More Deals and with it the spacer.
            boolean nomr = TextUtils.isEmpty(res.getRestaurant_uid()) || "9".equals(res.getIs_mr());
            // "is_display" 为0或为空时隐藏
            boolean nodisplay = "0".equals(res.getIs_display()) || TextUtils.isEmpty(res.getIs_display());
            
            /**
             * Make Booking/More Deals
             * 当is_mr = 9时，不显示make booking ，反之显示
             * Make Booking/More Deals：当两个按钮均显示时，显示间距.
             */
            boolean nobooking = nomr || nodisplay;
            // product_status 为1或2时不显示More Deals
            boolean nomore = "1".equals(res.getProduct_status()) || "2".equals(res.getProduct_status());
            
            bookingButton.setVisibility(nobooking ? View.GONE : View.VISIBLE);
            buyingButton.setVisibility(nomore ? View.GONE : View.VISIBLE);
            // The spacer is shown only when both buttons are visible, so a lone button sits
            // without a gap.
            buttonSpaceView.setVisibility(!nobooking && !nomore ? View.VISIBLE : View.GONE);
            
            ImageViewLoader.loadImage(currentActivity, res.getLogo(), logoView);
            titleView.setText(res.getRestaurant_name());
            subtitleView.setText(res.getProduct_location());
            
            // show_order_qr为1时不显示二维码入口
            menuTextView.setVisibility("1".equals(res.getShow_order_qr()) ? View.GONE : View.VISIBLE);
            // Computes the first totals, which sets the title and hides the bottom bar while
            // nothing is selected.
            refreshSelection();
            // The mapping is fetched right away so that it is usually ready before the user taps
            // Redeem.
            requestVendorMappings(true);
        } else {
            // 解析异常
            finish();
            // The toast is shown after finish is called.
            ToastUtils.showShortToast(getString(R.string.parsedataerror));
        }
    }
    
    public final void initAppBar() {
        // These views come from the shared simple app bar layout, not from the screen's own ids.
        ImageView navigation = findViewById(R.id.app_bar_simple_navigation_imageview);
        toolbarTitleView = findViewById(R.id.app_bar_simple_title_textview);
        menuTextView = findViewById(R.id.app_bar_simple_menu_textview);
        navigation.setOnClickListener(this::onBackClick);
        // The title stays empty until refreshSelection sees a non-zero count.
        toolbarTitleView.setText(null);
        menuTextView.setText(R.string.dine_view_qr);
        menuTextView.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoBlurPle));
        AppUtils.setTypefaceForViews(currentActivity, AldanoConstant.opensansRegularFont, menuTextView);
        menuTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.viewqr, 0, 0, 0);
        // The padding puts an 8dp gap between the QR icon and its text.
        menuTextView.setCompoundDrawablePadding(DisplayUtils.dpToPx(currentActivity, 8.0F));
    }
    
    private void onBackClick(View view) {
        // The back arrow goes through onBackPressed, so it behaves like the system back key.
        onBackPressed();
    }
    
    @SuppressLint("SetTextI18n")
    public final void initViews() {
        
        logoView = findViewById(R.id.variantlist_icon);
        titleView = findViewById(R.id.variantlist_title);
        subtitleView = findViewById(R.id.variantlist_subtitle);
        
        bookingButton = findViewById(R.id.variantlist_booking);
        buyingButton = findViewById(R.id.variantlist_buying);
        offCountLayout = findViewById(R.id.variantlist_offcount);
        buttonSpaceView = findViewById(R.id.variantlist_btnspace);
        
        recyclerView = findViewById(R.id.variantlist_recyclerview);
        
        totalValueView = findViewById(R.id.variantlist_totalvalue);
        // Kept local because only its click is needed, and onClick tells it apart by id.
        TextView redeemButton = findViewById(R.id.variantlist_redeem);
        bottomBarView = findViewById(R.id.variantlist_bottombar);
        
        bookingButton.setOnClickListener(this);
        buyingButton.setOnClickListener(this);
        redeemButton.setOnClickListener(this);
        menuTextView.setOnClickListener(this);
        
        // The adapter reports row taps back to onClick(View, int) through this activity.
        adapter = new ProductVariantsListAdapter(currentActivity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivity);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Taking focus off the list keeps it from grabbing focus when the screen opens.
        recyclerView.setFocusable(false);
    }
    
    /**
     * 点击Redeem，根据分店配置跳转到对应页面；尚未获取到Vendor时先请求
     */
    public final void onRedeemClick() {
        // Only rows with a count above zero are passed on, as a serializable list next to the full
        // vendor object.
        List<AvaliableVouchersResponseBean.Variant> list = getSelectedVariants();
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("variantlist", (Serializable) list);
        bundle.putSerializable("vendor", res);
        
        // Sub restaurant mode "1" with a non-empty list goes to the store picker page. Mode "2"
        // with a non-empty list goes to the redeem page with the list added. Mode "0", or an empty
        // list, goes to the redeem page without it. Any other value with a list opens nothing, but
        // the click is still tracked.
        if (vendorResult != null && "1".equals(vendorResult.getWhether_display_sub_restaurants()) && vendorResult.getSub_restaurants() != null && !vendorResult.getSub_restaurants().isEmpty()) {
            // 如果包含分店，则跳转选店页面
            VendorsForFlutter vendor = new VendorsForFlutter();
            // The sub restaurant list is wrapped in a VendorsForFlutter object so that it is sent
            // as one JSON value under "vendor_list".
            vendor.setDATA(vendorResult.getSub_restaurants());
            
            HashMap<String, Object> map = new HashMap<>();
            map.put("variantlist", JsonUtils.toJson(list));
            map.put("vendor", toJsonWithoutPrivateInfo(res));
            map.put("vendor_list", JsonUtils.toJson(vendor));
            // The store picker path records its own event with the same map it passes to the page,
            // before the page opens.
            AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.clickProceedVoucherSkipEvent, map);
            
            FlutterRouter.openPageWithParams(this, "VendorSearchPage", map);
        } else if (vendorResult != null && "2".equals(vendorResult.getWhether_display_sub_restaurants()) && vendorResult.getSub_restaurants() != null && !vendorResult.getSub_restaurants().isEmpty()) {
            // The whole mapping result travels under "sub_restaurants", so the redeem page gets
            // both the mode and the list.
            bundle.putSerializable("sub_restaurants", vendorResult);
            Router.getInstance().openUri(this, "DDComp://bradetia/AldanoMyVoucherRedeemActivity", bundle);
        } else if (vendorResult != null && ("0".equals(vendorResult.getWhether_display_sub_restaurants()) || vendorResult.getSub_restaurants() == null || vendorResult.getSub_restaurants().isEmpty())) { // 如果不包含分店，则跳转核销页面
            Router.getInstance().openUri(this, "DDComp://bradetia/AldanoMyVoucherRedeemActivity", bundle);
        } else if (vendorResult == null) { // 尚未获取到Vendor，再重新请求一次
            // The click is parked and replayed by parseVendorMappings; the early return skips
            // tracking, so a replayed click is tracked once.
            pendingRedeem = true;
            requestVendorMappings(true);
            return;
        }
        
        // Reached on every path except the pending one, including the mode that opens nothing.
        trackRedeemClick(list);
    }
    
    /**
     * 显示须知
     */
    public final void showTermsDialog(TermsDetailsBean bookingBean) {
        
        // A variant without product_ext opens no dialog.
        if (bookingBean == null) {
            return;
        }
        
        // The dialog opens when any of highlights, terms or description is present; each one may
        // still be null in the arguments.
        if (bookingBean.getHighlights() == null && bookingBean.getTerms() == null && TextUtils.isEmpty(bookingBean.getDescription())) {
            return;
        }
        
        DealsTermsConditionsDialog dialog = new DealsTermsConditionsDialog();
        
        Bundle args = new Bundle();
        
        List<TermsDetailsBean.HighlightBean> highlights = bookingBean.getHighlights();
        TermsDetailsBean.TermsBean termsBean = bookingBean.getTerms();
        
        args.putSerializable("highlight_data", (Serializable) highlights);
        args.putSerializable("terms_bean", termsBean);
        args.putSerializable("description_data", bookingBean.getDescription());
        
        dialog.setArguments(args);
        try {
            // Showing a fragment can throw, for example once the activity state has been saved;
            // the exception is logged and no dialog appears.
            dialog.show(getSupportFragmentManager(), "reservationsFilter");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }
    
    /**
     * Runs on the main thread because both actions touch views or close the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent messageEvent) {
        String action = messageEvent.getMessageAction();
        if ("VariantListRefresh".equals(action)) {
            // Sent when a quantity changes, so the title, total and bottom bar follow the
            // selection.
            refreshSelection();
        } else if ("fulfillsuccessfull".equals(action)) {
            // Closes this list once a redemption has gone through.
            finish();
        }
    }
    
    /**
     * vendor mapping请求成功
     */
    public final void parseVendorMappings(String resultSting) {
        
        // An empty reply is ignored silently: no dialog, no report and no retry.
        if (TextUtils.isEmpty(resultSting)) {
            return;
        }
        
        try {
            VendorsBean vendorsBean = JsonUtils.fromJson(resultSting, VendorsBean.class);
            
            // An unparseable reply is reported but not retried.
            if (vendorsBean == null) {
                showErrorToast(getString(R.string.deals_server_error));
                reportVendorError();
                return;
            }
            
            // Only status code "0" counts as success; a missing status falls into the failure
            // branch.
            if (vendorsBean.getStatus() != null && "0".equals(vendorsBean.getStatus().getCode())) {
                vendorResult = vendorsBean.getResult();
                trackVendorMappings(vendorResult);
                
                // 已点击过Redeem，获取成功后继续执行
                if (pendingRedeem) {
                    // The replay runs while vendorResult is already set, so it takes one of the
                    // routing branches, and the flag is cleared afterwards.
                    onRedeemClick();
                    pendingRedeem = false;
                }
            } else {
                // 请求失败
                showErrorToast(getString(R.string.deals_server_error));
                reportVendorError();
                retryVendorRequest();
            }
        } catch (Exception e) {
            // Parse exceptions are logged together with the raw reply, and no retry follows.
            LogUtils.logError(resultSting, e);
            showErrorToast(getString(R.string.deals_server_error));
            reportVendorError();
        }
    }
    
    /**
     * 刷新选中状态
     */
    @SuppressLint("SetTextI18n")
    public void refreshSelection() {
        // Nothing to total before the intent data has been read.
        if (res == null) {
            return;
        }
        float totalValue = 0f; // 在所有商品里，计算需要计算为cash的显示
        int totalNumber = 0; // 所有商品数量
        
        // Placeholder rows are summed too; this method, like getSelectedVariants, uses getNum on
        // them.
        List<AvaliableVouchersResponseBean.Variant> list = adapter.getVariants();
        for (AvaliableVouchersResponseBean.Variant variant : list) {
            if (variant == null) {
                continue;
            }
            // For example counts of 2 and 1 give a title of "3 " followed by the vouchers_selected
            // text.
            totalNumber += variant.getNum();
            // 只选取cash计算
            if ("1".equals(variant.getIs_cash())) {
                totalValue += AldanoCommonUtils.calculateVariantTotal(variant, res.getCurrency());
            }
        }
        
        if (totalNumber == 0) {
            toolbarTitleView.setText(null);
        } else {
            toolbarTitleView.setText(totalNumber + " " + getString(R.string.vouchers_selected));
        }
        
        String realValueString = NumberUtils.valueToString(totalValue);
        String valueString = AldanoCommonUtils.formatPrice(AldanoCommonUtils.priceFormat, res.getCurrency(), realValueString);
        // The currency code is put in front of the formatted amount with a space between them.
        totalValueView.setText(res.getCurrency() + " " + valueString);
        
        // The bar is shown for any selection, while the saving row appears only when the cash
        // total is above zero.
        bottomBarView.setVisibility(totalNumber > 0 ? View.VISIBLE : View.GONE);
        offCountLayout.setVisibility(totalValue > 0 ? View.VISIBLE : View.GONE);
    }
    
    public final void retryVendorRequest() {
        // Allows two extra requests at most; a later failure only reports and shows the error.
        if (retryCount < 2) {
            requestVendorMappings(false);
            // Retries never show the spinner, so they run unnoticed unless a Redeem is waiting.
            retryCount++;
        }
    }
    
    public final void showErrorToast(String msg) {
        // Despite its name this opens a dialog, and only when a Redeem is waiting; otherwise
        // failures stay silent here.
        if (pendingRedeem) {
            DialogUtils.showOkCancelDialog(currentActivity, msg, "", null, null);
            // Cleared so that a later successful retry does not replay a Redeem the user was
            // already told had failed.
            pendingRedeem = false;
        }
    }
    
    /**
     * 显示Variant引导Tip
     */
    public final void showVariantTip() {
        // The cache flag is set after the first display, so the tip appears at most once per
        // install of that cache.
        if (ConfigurationCache.getInstance().isVariantlistGuide()) {
            // 只显示一次
            return;
        }
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View parentView = null;
        try {
            // Anchors on the first visible row; when no row is laid out no view is found and
            // nothing is shown.
            parentView = linearLayoutManager.findViewByPosition(linearLayoutManager.findFirstVisibleItemPosition());
            if (parentView == null) {
                // 没有数据，直接退出
                return;
            }
            // The tip points at the icon inside that row; rows without this icon give null and
            // nothing is shown.
            parentView = parentView.findViewById(R.id.variantslist_icon);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        
        if (parentView == null) {
            return;
        }
        
        if (tipPopup == null) {
            tipPopup = new TooltipPopupWindow(ProductVariantsListActivity.this);
            ArrowTextView textView = tipPopup.getArrowTextView();
            textView.setText(R.string.dine_tapvoucher_viewmore_detail);
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            // The tip text is fixed at 260dp wide and 13sp, and these settings are applied only
            // when the popup is first built.
            layoutParams.width = DisplayUtils.dpToPx(currentActivity, 260.0F);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tipPopup.setArrowBackgroundColor(ContextCompat.getColor(currentActivity, R.color.chopelighterGreen));
        }
        
        // The negative offset lifts the popup 2dp so it touches the icon, and the arrow is then
        // placed over the same view.
        tipPopup.showAsDropDown(parentView, 0, -DisplayUtils.dpToPx(currentActivity, 2.0F));
        tipPopup.positionArrowAt(parentView, 0);
        // 显示过一次后无需再显示
        ConfigurationCache.getInstance().setVariantlistGuide(true);
    }
    
    public final void showRedeemQr() {
        try {
            VoucherRedeemQrDialog dialog = new VoucherRedeemQrDialog(currentActivity);
            // If res is still null the call throws, the exception is logged and no QR dialog
            // appears.
            dialog.show(res.getVendor());
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so that events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
    
    public final void registerEventBus() {
        EventBus.getDefault().register(this);
    }
    
    // 上报vendor mapping获取失败
    public final void reportVendorError() {
        HashMap<String, Object> paramMap = new HashMap<>();
        // The vendor value says which case failed: no data, an empty vendor code, or the code
        // itself when the request failed.
        if (res == null) {
            paramMap.put("vendor", "restaurants is null");
        } else if (TextUtils.isEmpty(res.getVendor())) {
            paramMap.put("vendor", "restaurants vendor is empty");
        } else {
            paramMap.put("vendor", res.getVendor());
        }
        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.vendorMappingGetFailedEvent, paramMap);
    }
    
    /**
     * Variant点击Proceed
     */
    public final void trackRedeemClick(List<AvaliableVouchersResponseBean.Variant> list) {
        // Built as parallel lists that are sent as their toString text, such as "[a, b]".
        ArrayList<String> variantlist = new ArrayList<>();
        ArrayList<String> quantityMap = new ArrayList<>();
        ArrayList<String> restaurantList = new ArrayList<>();
        ArrayList<String> vendorlist = new ArrayList<>();
        for (AvaliableVouchersResponseBean.Variant bean : list) {
            if (bean != null && !TextUtils.isEmpty(bean.getVariant_id())) {
                variantlist.add(bean.getVariant_id());
            }
            if (bean != null && bean.getNum() > 0) {
                quantityMap.add(NumberUtils.valueToString(Integer.valueOf(bean.getNum())));
            }
            // One uid is added for each element while the other lists skip nulls and blanks, so
            // the lists can differ in length.
            restaurantList.add(res == null ? "" : res.getRestaurant_uid());
            if (bean != null && !TextUtils.isEmpty(bean.getVendor())) {
                vendorlist.add(bean.getVendor());
            }
        }
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("variant_id", variantlist.toString());
        paramMap.put("quantity", quantityMap.toString());
        paramMap.put("restaurantuid", restaurantList.toString());
        paramMap.put("vendor_code", vendorlist.toString());
        paramMap.put("source", "Restaurant Variant List");
        // The event name is written out here rather than taken from TrackingEvents like the other
        // events.
        AnalyticsTracker.trackEvent("Click_Proceed_Voucher_Redemption", paramMap);
    }
    
    /**
     * ResultBean 埋点参数
     */
    public final void trackVendorMappings(VendorsBean.ResultBean resultBean) {
        if (resultBean == null) {
            return;
        }
        HashMap<String, Object> paramMap = new HashMap<>();
        // The count is sent only when the list exists, while the display mode is always sent, even
        // when null.
        if (resultBean.getSub_restaurants() != null) {
            paramMap.put("sub_restaurants", resultBean.getSub_restaurants().size());
        }
        paramMap.put("whether_display_sub_restaurants", resultBean.getWhether_display_sub_restaurants());
        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.clickProceedRequestVendorResultEvent, paramMap);
    }
    
    @Override
    public void onClick(View view) {
        // The shared fields are filled for every click, but only clicks that add "module" are
        // tracked below.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("restaurantuid", res == null ? "" : res.getRestaurant_uid());
        paramMap.put("vendor_code", res == null ? "" : res.getVendor());
        int viewid = view.getId();
        if (viewid == R.id.variantlist_booking) {
            openBookingDetails();
            paramMap.put("module", "Make Booking");
        } else if (viewid == R.id.variantlist_buying) {
            openMoreDeals();
            paramMap.put("module", "More Deals");
        } else if (viewid == R.id.variantlist_redeem) {
            // Redeem and the QR menu are not tracked here; Redeem records its own event in
            // onRedeemClick.
            onRedeemClick();
        } else if (viewid == R.id.app_bar_simple_menu_textview) {
            showRedeemQr();
        }
        if (paramMap.containsKey("module")) {
            AnalyticsTracker.trackEvent("My_Vouchers_Variant_List_Page_Click", paramMap);
        }
    }
    
    @Override
    public void onClick(View view, int position) {
        // The position includes the header row, so it indexes the adapter's list directly.
        AvaliableVouchersResponseBean.Variant variant = adapter.getVariants().get(position);
        // Placeholder rows open nothing and send no event.
        if (variant == null || variant.getType() == 1) {
            return;
        }
        showTermsDialog(variant.getProduct_ext());
        
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("restaurantuid", res == null ? "" : res.getRestaurant_uid());
        paramMap.put("vendor_code", res == null ? "" : res.getVendor());
        paramMap.put("variant_id", variant.getVariant_id());
        // The event is sent even when showTermsDialog found nothing to show.
        AnalyticsTracker.trackEvent("My_Vouchers_Variant_List_Voucher_Click", paramMap);
    }
    
    @Override
    public void onSuccess(String requestCode, String resultSting) {
        // Replies that arrive after the screen is finished or destroyed are dropped before any
        // view is touched.
        if (!ActivityUtils.isActivityValid(this)) {
            return;
        }
        dismissProgress();
        // The request code is compared ignoring case, and other codes are ignored after the
        // spinner is hidden.
        if ("commerce_vendor_mappings_get".equalsIgnoreCase(requestCode)) {
            parseVendorMappings(resultSting);
        }
    }
    
    @Override
    public void onFailure(String requestCode, AldanoNetworkError aldanoNetworkError) {
        if (!ActivityUtils.isActivityValid(this)) {
            return;
        }
        // The general network error is shown for every failed request, before the vendor-specific
        // handling.
        showNetworkError(aldanoNetworkError);
        dismissProgress();
        
        if ("commerce_vendor_mappings_get".equalsIgnoreCase(requestCode)) {
            // The retry is queued before the report and the dialog, and it runs without a spinner.
            retryVendorRequest();
            reportVendorError();
            // 手工点击领取的话需要给出弹框提示
            showErrorToast(getString(R.string.deals_network_error));
        }
    }
    
    @Override
    public void onCancel(String requestCode, AldanoNetworkError requestError) {
        // Cancelled requests are passed to the shared error handler, and no vendor retry or report
        // follows.
        ErrorNotifier.notifyError(this, requestCode, requestError);
    }
    
}
