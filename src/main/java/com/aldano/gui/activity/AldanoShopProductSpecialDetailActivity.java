/*
 * Shows one redeemable shop product and lets the user pick a variant and quantity, then redeem it.
 * On create it reads the product id from the launch intent and fetches the product detail over
 * HTTP. On success it fills the banner, logo, description, highlight rows and the chosen variant's
 * price, title and stock. The loaded result is kept in a field that the click handlers and
 * activity results share; handlers that need it return early while it is null. The chosen variant
 * lives in the details' selectIndex, and buyCount is the quantity shown and passed on at
 * redemption.
 */
package com.aldano.gui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoShopProductDetailBean;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.model.AldanoProductShoppingModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ScreenShotListenManager;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.ScrollListenerScrollView;
import com.aldano.gui.view.webview.AldanoWebViewClient;
import com.aldano.gui.viewholder.RedemptionConfirmDialog;
import com.google.gson.JsonSyntaxException;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for its own views and as the listener for the detail request, so
 * both sets of callbacks read and write the same fields.
 */
public class AldanoShopProductSpecialDetailActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener {

    private ImageView closeImageView;
    private ImageView bgImageView;
    private ImageView avator;
    private TextView aldanoDollarCount;
    private TextView aldanoDollarCurrency;
    private TextView titleName;
    private TextView subtitleName;
    private TextView options;
    private TextView options1;
    private TextView options3;
    private LinearLayout quantityLinearLayout;
    private TextView count;
    private ImageView minus;
    private ImageView plus;
    private TextView descpTextView;
    private TextView tap_toMoreTextView;
    private Button redeemBtn;
    private LinearLayout promo_ll;
    /**
     * Detail payload from the last successful response, null until then; the variant picker,
     * redemption form and confirmation dialog all receive this object.
     */
    private AldanoShopProductDetailBean.Result result;

    private TextView productNameTextView;

    /**
     * Set to 240dp in pixels in initData; it stays 0 until then.
     */
    private int titleArrowSheld = 0;    //滚动的距离触发标题图标变色
    /**
     * Starts at 0. The scroll listener sets it to 1 with the white close icon while above the
     * threshold, and back to 0 with the black icon once past it.
     */
    private int titleArrowStatus;       //0 代表默认，1代表变色

    private String productType = "";

    private RedemptionConfirmDialog confirmDialog;

    /**
     * Groups thousands and keeps at most two decimals, e.g. 1234.5 formats as "1,234.5" and 1000
     * as "1,000".
     */
    private DecimalFormat df = new DecimalFormat(",###,###,##0.##");

    /**
     * Quantity shown and sent with a redemption. It stays within minCount..maxCount (0..200) and
     * is 0 only when the selected variant has no stock or the user pressed minus down to 0.
     */
    private int buyCount = 1;
    private int maxCount = 200;
    private int minCount = 0;
    /**
     * Stock state of the variant currently shown; while it is false the plus button does nothing.
     */
    private boolean selectedAvailable = true;


    private int origin_srcFlag;
    private int origin_linkerIndex;
    private String bookingID;

    /**
     * Sent as the request id and reported to the screenshot listener and tracking. initData
     * replaces it with the Product_ID extra, which is null if the launcher did not set it.
     */
    private String productId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialprodcut_detail);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the screenshot tracking name set in onResume, so later screenshots are not tagged
        // with this page and product.
        ScreenShotListenManager.get().setTrackingName(null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenShotListenManager.get().setTrackingName("Redemption Detail Page", productId);
    }

    private void initView() {
        FrameLayout constraintLayout = (FrameLayout) findViewById(R.id.activity_special_bgbanner_framelayout);
        closeImageView = (ImageView) findViewById(R.id.activity_productdetail_close_img);
        avator = (ImageView) findViewById(R.id.activity_special_avator_imageview);
        ScrollListenerScrollView scrollView = (ScrollListenerScrollView) findViewById(R.id.activity_special_scrollview);
        bgImageView = (ImageView) findViewById(R.id.activity_special_imgtitle);
        aldanoDollarCount = (TextView) findViewById(R.id.activity_special_dollarcount_textview);
        aldanoDollarCurrency = (TextView) findViewById(R.id.activity_special_dollarcencery_textview);
        productNameTextView = (TextView) findViewById(R.id.activity_specialproduct_title_name);

        titleName = (TextView) findViewById(R.id.activity_specialproduct_name);
        subtitleName = (TextView) findViewById(R.id.activity_specialproduct_subtitle);
        quantityLinearLayout = (LinearLayout) findViewById(R.id.activity_specialdetail_quatitylinearlayout);
        options = (TextView) findViewById(R.id.activity_special_option);
        count = (TextView) findViewById(R.id.activity_specialdetail_count_textview);
        TextView quantityView = (TextView) findViewById(R.id.activity_specialdetail_quatityview);
        options1 = (TextView) findViewById(R.id.acivity_special_options1);
        TextView options2 = (TextView) findViewById(R.id.activity_specialdetail_options2);
        options3 = (TextView) findViewById(R.id.activity_specialdetail_options3);
        minus = (ImageView) findViewById(R.id.activity_specialdetail_minuesview);
        plus = (ImageView) findViewById(R.id.activity_specialdetail_plusview);
        TextView termsView = (TextView) findViewById(R.id.activity_specialdetail_terms);
        promo_ll = (LinearLayout) findViewById(R.id.activity_specialdetail_ll);
        descpTextView = (TextView) findViewById(R.id.activity_specialdetail_desp_textview);
        tap_toMoreTextView = (TextView) findViewById(R.id.activity_special_tapmore_textview);
        redeemBtn = (Button) findViewById(R.id.activity_specialdetail_redeembtn);

        AldanoUtils.applyFont(mContext, R.font.opensans_bold, aldanoDollarCount, aldanoDollarCurrency,
                titleName, productNameTextView, options1, options2, options3, count, tap_toMoreTextView);
        AldanoUtils.applyFont(mContext, R.font.opensans_semibold, subtitleName, options, quantityView, termsView);
        AldanoUtils.applyFont(mContext, R.font.opensans_regular, descpTextView);
        AldanoUtils.applyFont(mContext, R.font.montserrat_semibold, redeemBtn);

        closeImageView.setOnClickListener(this);
        options.setOnClickListener(this);
        minus.setOnClickListener(this);
        plus.setOnClickListener(this);
        termsView.setOnClickListener(this);
        tap_toMoreTextView.setOnClickListener(this);
        redeemBtn.setOnClickListener(this);

        scrollView.setOnScrollListener(new ScrollListenerScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // With status 1 and the scroll past the threshold, the banner has scrolled away,
                // so the black icon is shown; with status 0 and the scroll back above it, the
                // white icon returns. Checking the status keeps the drawable from being reset on
                // every scroll event.
                if (titleArrowStatus == 1 && scrollY > titleArrowSheld) {
                    titleArrowStatus = 0;
                    closeImageView.setImageDrawable(getResources().getDrawable(R.drawable.restaurant_collection_black_close_icon));
                } else if (titleArrowStatus == 0 && scrollY < titleArrowSheld) {
                    titleArrowStatus = 1;
                    closeImageView.setImageDrawable(getResources().getDrawable(R.drawable.restaurant_collection_white_close_icon));
                }
            }
        });


        // Keeps the banner at a 375:250 ratio of the screen width, e.g. 1080 px wide gives
        // 1080*250/375 = 720 px (integer division truncates). The frame is that height plus 35dp
        // for the area below the image.
        int width = ViewUtils.getScreenWidth(mContext);
        int imageWidth = 375;
        int imageHeight = 250;
        int bgHeight = width * imageHeight / imageWidth; //375 * 250 的橫幅
        int backHeight = ViewUtils.dp2Px(mContext, 35);
        bgImageView.getLayoutParams().height = bgHeight;
        constraintLayout.getLayoutParams().height = bgHeight + backHeight;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_productdetail_close_img:
                onBackPressed();
                break;
            case R.id.activity_special_option: {
                if (result == null) {
                    return;
                }
                Intent productSpecialIntent = new Intent(mContext, AldanoShopSpecialDetailVariantActivity.class);
                AldanoShopProductDetailBean.SpecialProductDetailBean details = result.getDetails();
                // Opens the picker only when the details carry a variant list; the chosen index
                // comes back in onActivityResult under request code 9958.
                if (details != null) {
                    List<AldanoShopProductDetailBean.Variant> variants = details.getVariants();
                    if (variants != null) {
                        productSpecialIntent.putExtra("data", result);
                        startActivityForResult(productSpecialIntent, 9958);
                    }
                }
            }
            break;
            case R.id.activity_special_tapmore_textview: {
                if (result == null) {
                    return;
                }
                //进入详情
                Intent descIntent = new Intent(mContext, AldanoShopProductTermsActivity.class);
                AldanoShopProductDetailBean.SpecialProductDetailBean details = result.getDetails();
                if (details != null) {
                    String description = details.getDescription();
                    // An empty description opens nothing.
                    if (!TextUtils.isEmpty(description)) {
                        descIntent.putExtra(AldanoShopProductTermsActivity.STRING_EXTRA, description);
                        // Passing a title makes the terms screen show it and relabel its button
                        // OK.
                        descIntent.putExtra(AldanoShopProductTermsActivity.STRING_TITLE, getString(R.string.description));
                        startActivity(descIntent);
                    }
                }

            }
            break;
            case R.id.activity_specialdetail_redeembtn: {
                if (result == null) {
                    return;
                }
                // When the user is not logged in, this opens login under code 555 and redeems
                // nothing. onActivityResult has no branch for 555, so the user taps redeem again
                // after logging in.
                if (!getUserLoginCache().isLogin()) {
                    Intent intent = new Intent(this, AldanoLoginActivity.class);
                    startActivityForResult(intent, 555);
                    return;
                }
                Intent intent = new Intent(mContext, AldanoShopRedemptionFormActivity.class);
                AldanoShopProductDetailBean.SpecialProductDetailBean details = result.getDetails();
                if (details != null) {
                    List<AldanoShopProductDetailBean.Variant> variants = details.getVariants();
                    if (variants != null) {
                        intent.putExtra("data", result);
                        intent.putExtra("count", buyCount);
                        // These types are matched case-sensitively here, while showVariantDetail
                        // compares product types ignoring case.
                        boolean isCardReward = "cdreward".equals(details.getProduct_type())
                                || "cdcode".equals(details.getProduct_type());
                        // Card rewards with a non-empty form go through the form screen first, and
                        // the dialog then opens from onActivityResult on code 8888. All other
                        // products open the confirmation dialog directly.
                        if (details.getForm() != null && !details.getForm().isEmpty() && isCardReward) {
                            mContext.startActivityForResult(intent, 8888);
                        } else {
                            confirmDialog = new RedemptionConfirmDialog();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", result);
                            // The index and count let the dialog show the chosen variant and
                            // quantity.
                            bundle.putInt("selectIndex", details.selectIndex);
                            bundle.putInt("count", buyCount);
                            confirmDialog.setArguments(bundle);
                            confirmDialog.show(mContext.getSupportFragmentManager(), "confirm");
                        }
                    }
                }
            }
            break;
            case R.id.activity_specialdetail_minuesview: {
                // Stops at minCount, e.g. a count of 1 becomes 0, after which redeem is disabled
                // and the minus icon turns grey.
                if (buyCount > minCount) {
                    count.setText(Integer.toString(--buyCount));
                }
                boolean isEnbled = buyCount > minCount;
                minus.setImageResource(isEnbled ? R.drawable.minusinactive_black : R.drawable.minusinactive_gray);
                redeemBtn.setEnabled(isEnbled);
            }
            break;
            case R.id.activity_specialdetail_plusview: {
                // Blocked at 200, and also while the selected variant is out of stock, so an
                // out-of-stock count of 0 cannot be raised.
                if (buyCount < maxCount && selectedAvailable) {
                    count.setText(Integer.toString(++buyCount));
                }
                // The plus handler never lets buyCount pass maxCount, so redeem stays enabled
                // unless the selected variant is out of stock and the count is still 0.
                boolean isEnbled = buyCount > minCount && buyCount <= maxCount;
                plus.setImageResource(isEnbled ? R.drawable.plusinactive_black : R.drawable.plusinactive_grey);
                redeemBtn.setEnabled(isEnbled);
            }
            break;
            case R.id.activity_specialdetail_terms: {
                if (result == null) {
                    return;
                }
                //term点击事件
                //进入详情
                Intent termsIntent = new Intent(mContext, AldanoShopProductTermsActivity.class);
                AldanoShopProductDetailBean.SpecialProductDetailBean details = result.getDetails();
                if (details != null) {
                    String terms = details.getTerms();
                    // No title is passed, so the terms screen uses its default terms title.
                    if (!TextUtils.isEmpty(terms)) {
                        termsIntent.putExtra(AldanoShopProductTermsActivity.STRING_EXTRA, terms);
                        startActivity(termsIntent);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onSuccess(String reqTag, String response) {
        // Only the detail request's tag is handled; other tags are ignored.
        if (TextUtils.equals("commerce_App_Vendors", reqTag)) {
            AldanoShopProductDetailBean bean = null;
            try {
                // A syntax error is logged and leaves bean null. That takes the same path as a
                // missing result: the loading dialog closes and the views stay unfilled.
                bean = JsonUtils.fromJsonByReplaceNull(response, AldanoShopProductDetailBean.class);
            } catch (JsonSyntaxException e) {
                LogUtils.exception(response, e);
            }
            if (bean != null && bean.getResult() != null) {
                result = bean.getResult();
                // Tracking runs after parseData so that titleName already holds the selected
                // variant's title, which the loyalty event reports.
                parseData(result);
                dismissBaseDialog();
                mixpanelViewProductDetail();
            } else {
                dismissBaseDialog();
            }
        }
    }

    @Override
    public void onFailure(String reqTag, VolleyError error) {
        dismissBaseDialog();
        handleRequestFailure(error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returns when no data intent came back or no product is loaded, so a cancelled picker or
        // form changes nothing.
        if (data == null || result == null) {
            return;
        }

        if (requestCode == 9958 && resultCode == Activity.RESULT_OK) {
            AldanoShopProductDetailBean.SpecialProductDetailBean detailBean = result.getDetails();
            // Stores the picked index in the shared details so that later redemptions and the
            // dialog use it; a missing extra falls back to variant 0.
            detailBean.selectIndex = data.getIntExtra("selectIndex", 0);
            showVariantDetail(detailBean.getVariants(), detailBean.selectIndex);
            return;
        }
        if (requestCode == 8888 && resultCode == Activity.RESULT_OK) {

            confirmDialog = new RedemptionConfirmDialog();
            Bundle bundle = new Bundle();
            // The dialog gets the Result returned by the form screen, but the selected index and
            // count come from this screen.
            bundle.putSerializable("data", (AldanoShopProductDetailBean.Result) data.getSerializableExtra("data"));
            bundle.putInt("selectIndex", result.getDetails().selectIndex);
            bundle.putInt("count", buyCount);
            confirmDialog.setArguments(bundle);
            confirmDialog.show(mContext.getSupportFragmentManager(), "confirm");
        }

    }

    private void initData() {
        titleArrowSheld = ViewUtils.dp2Px(mContext, 240);
        // Shows the starting count of 1 before any data arrives.
        count.setText(Integer.toString(buyCount));


        Intent intent = getIntent();
        origin_srcFlag = intent.getIntExtra("origin_src", 0);
        origin_linkerIndex = intent.getIntExtra("linker_index", 0);
        bookingID = intent.getStringExtra("Booking_ID");
        productId = intent.getStringExtra("Product_ID");
        requestSpecialDetailsData(productId);
    }

    /**
     * Shows the loading dialog that onSuccess and onFailure dismiss, then sends the shared
     * parameters plus type 0 and the product id under the tag commerce_App_Vendors, which
     * onSuccess matches.
     */
    private void requestSpecialDetailsData(String id) {

        showDialogWithMessage(getString(R.string.loading));

        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
        params.put("type", "0");
        params.put("id", id);
        AldanoHTTPRequestHelper.getInstance().get(mContext, "commerce_App_Vendors",
                params, this);
    }

    //设置数据，VIEW and GONE
    private void parseData(AldanoShopProductDetailBean.Result result) {
        // Stops before touching any view when DialogUtils reports the activity as not usable.
        if (DialogUtils.isActivityIllegal(mContext)) {
            return;
        }

        // Enabled here, but showVariantDetail below disables it again if the selected variant has
        // no stock.
        redeemBtn.setEnabled(true);    //开启控件
        List<String> images = result.getImages();
        // Only the first image is used, with its URL trimmed; a null, empty or blank-first list
        // leaves the banner as it is.
        if (images != null && !images.isEmpty() && !TextUtils.isEmpty(images.get(0))) {
            ImageLoader.with(mContext).load(images.get(0).trim()).placeholder(R.drawable.restaurant_placeholder).into(bgImageView);
        }
        String logo = result.getLogo();
        if (!TextUtils.isEmpty(logo)) {
            ImageLoader.with(mContext).load(logo).placeholder(R.drawable.aldano_logo).into(avator);
        }

        AldanoShopProductDetailBean.SpecialProductDetailBean details = result.getDetails();
        if (details != null && !TextUtils.isEmpty(details.getDescription())) {
            String html = AldanoProductShoppingModel.parseHtmlFromAdmin2Editor(mContext, descpTextView, details.getDescription());
            descpTextView.setText(Html.fromHtml(html));
            AldanoWebViewClient.interceptHyperLink(mContext, descpTextView);
        } else {//如果没有数据隐藏desc
            // Without a description, the text, the tap-for-more link and options3 are all hidden.
            descpTextView.setVisibility(View.GONE);
            tap_toMoreTextView.setVisibility(View.GONE);
            options3.setVisibility(View.GONE);
        }
        initPromitions(promo_ll, details);


        // selectTheVarient runs first so that showVariantDetail reads the in-stock index it chose.
        // With no details, index 0 of a null list is passed, and showVariantDetail returns at
        // once.
        List<AldanoShopProductDetailBean.Variant> variants = details == null ? null : details.getVariants();
        selectTheVarient(variants, details);

        int varaintsIndex = details == null ? 0 : details.selectIndex;
        List<AldanoShopProductDetailBean.Variant> variants1 = details == null ? null : details.getVariants();
        showVariantDetail(variants1,  varaintsIndex);

        if (details != null && details.getProduct() != null) {
            productNameTextView.setText(details.getProduct().getTitle());
        }
    }

    //选中第一个有库存的选项
    private void selectTheVarient(List<AldanoShopProductDetailBean.Variant> variants, AldanoShopProductDetailBean.SpecialProductDetailBean special) {
        // A null or empty list shows the no-longer-available alert, whose button closes the page;
        // selectIndex is left unchanged.
        if (variants == null || variants.isEmpty()) {
            //need show dialog
            showAlterDialog(null, getString(R.string.product_no_longer_available), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onBackPressed();
                }
            }, null);
            return;
        }

        int vSize = variants.size();
        // The first variant with inventory above 0 wins, e.g. stock [0, 0, 3, 5] selects index 2.
        // Null entries are skipped. If no variant has stock, selectIndex keeps its earlier value
        // and that variant is later shown as fully redeemed.
        for (int i = 0; i < vSize; i++) {
            AldanoShopProductDetailBean.Variant bean = variants.get(i);
            if (bean == null) {
                continue;
            }
            if (bean.getInventory_quantity() > 0) {
                special.selectIndex = i;
                return;
            }
        }
    }

    /**
     * Fills the price, currency, titles, quantity and button state for the variant at the given
     * index. It is called both after loading and after the picker returns.
     */
    private void showVariantDetail(List<AldanoShopProductDetailBean.Variant> variants, int index) {
        if (variants == null || variants.isEmpty()) {
            return;
        }
        AldanoShopProductDetailBean.Variant bean = variants.get(index);
        if (bean == null) {
            return;
        }

        // An empty price clears the amount.
        if (AldanoUtils.isEmpty(bean.getPrice())) {
            aldanoDollarCount.setText(null);
        } else {
            // An unparseable price is logged and shown as "0".
            float f = 0;
            try {
                f = Float.parseFloat(bean.getPrice());
            } catch (Exception e) {
                LogUtils.exception(e);
            }
            aldanoDollarCount.setText(df.format(f));
        }

        // Keeps a count carried over from another variant within 0..200.
        if (buyCount > maxCount) buyCount = maxCount;
        if (buyCount < minCount) buyCount = minCount;

        String productType = result.getDetails().getProduct_type();
        // A single variant with a known product type needs no picker, so both option views are
        // hidden.
        if (productType != null && variants.size() == 1) {
            options.setVisibility(View.GONE);
            options1.setVisibility(View.GONE);
        } else {
            options.setText(bean.getTitle());
        }
        // These four product types, compared ignoring case, are redeemed one at a time, so the
        // quantity row is hidden.
        if ("cdreward".equalsIgnoreCase(productType)
                || "cdcode".equalsIgnoreCase(productType)
                || "cdvoucher".equalsIgnoreCase(productType)
                || "aldano dollars".equalsIgnoreCase(productType)) {
            quantityLinearLayout.setVisibility(View.GONE);
        }
        aldanoDollarCurrency.setText(bean.getCurrency());
        titleName.setText(bean.getTitle());
        subtitleName.setText(bean.getSubtitle());
        // An out-of-stock variant forces the count to 0 and labels the option as fully redeemed.
        // An in-stock variant raises a count of 0 to 1 but keeps any higher count, e.g. 5 stays 5.
        boolean available = bean.getInventory_quantity() > 0;
        selectedAvailable = available;
        if (!available) {
            buyCount = 0;
            options.setText(R.string.productitem_fullyredeemed);
        } else if (buyCount < 1) {
            buyCount = 1;
        }
        count.setText(String.valueOf(buyCount));
        options.setTextColor(ContextCompat.getColor(mContext, available ? R.color.aldanoBlack : R.color.aldanoErrorRed1));
        minus.setImageResource(available ? R.drawable.minusinactive_black : R.drawable.minusinactive_gray);
        plus.setImageResource(available ? R.drawable.plusinactive_black : R.drawable.plusinactive_grey);
        // The redeem button follows the stock state; the quantity buttons change it again later.
        redeemBtn.setEnabled(available);
    }

    /**
     * Clears the container first so that a repeated call does not stack duplicate rows; without
     * details or highlights it stays empty.
     */
    private void initPromitions(LinearLayout linearLayout, AldanoShopProductDetailBean.SpecialProductDetailBean details) {
        linearLayout.removeAllViews();
        if (details == null) {
            return;
        }
        List<AldanoShopProductDetailBean.HighLights> highlights = details.getHighlights();
        if (highlights == null) {
            return;
        }

        for (int i = 0; i < highlights.size(); i++) {
            AldanoShopProductDetailBean.HighLights bean = highlights.get(i);
            // Inflates one row per highlight, with its HTML text made clickable through
            // AldanoWebViewClient.
            View vouchers = getLayoutInflater().inflate(R.layout.activity_chopeshope_productdetail_vouchersitem, null);
            TextView prmontCon = (TextView) vouchers.findViewById(R.id.activity_productdetail_prom_item_textview);
            ImageView showTypeIcon = (ImageView) vouchers.findViewById(R.id.activity_productdetail_prom_item_imageview);
            String description = bean.getDescription();
            if (!TextUtils.isEmpty(description)) {
                prmontCon.setText(Html.fromHtml(description));
                AldanoWebViewClient.interceptHyperLink(mContext, prmontCon);
            }
            AldanoUtils.applyFont(mContext, R.font.opensans_semibold, prmontCon);
            // The attention icon is the default. Code "1" picks the clock, "2" the calendar and
            // "3" earch_black, while "4", any other code or no code keeps the attention icon.
            Drawable iconKind = getAldanoBaseContext().getResources().getDrawable(R.drawable.attention_red);
            if (TextUtils.equals(bean.getIcon(), "1")) { //1:clock
                iconKind = getAldanoBaseContext().getResources().getDrawable(R.drawable.clock_black);
            } else if (TextUtils.equals(bean.getIcon(), "2")) {
                iconKind = getAldanoBaseContext().getResources().getDrawable(R.drawable.calendar_black);
            } else if (TextUtils.equals(bean.getIcon(), "3")) {
                iconKind = getAldanoBaseContext().getResources().getDrawable(R.drawable.earch_black);
            } else if (TextUtils.equals(bean.getIcon(), "4")) {
                iconKind = getAldanoBaseContext().getResources().getDrawable(R.drawable.attention_red);
            }
            showTypeIcon.setImageDrawable(iconKind);

            linearLayout.addView(vouchers);
        }
    }

    /**
     * Reports the product view with the restaurant uid, the slider flag and the source, and also
     * sets a people property for the last product viewed.
     */
    private void mixpanelViewProductDetail() {
        HashMap<String, Object> parameters = new HashMap<>();
        if (result != null && !TextUtils.isEmpty(result.getRestaurant_uid())) {
            parameters.put("restaurantuid", result.getRestaurant_uid());
            Tracking.addPeopleProperty("last_product_viewed", result.getRestaurant_uid());
        }

        String source = getIntent().getStringExtra("source");
        String useAzFromSaveSearch = getIntent().getStringExtra("useAzFromSaveSearch");
        // The slider flag is "1" whenever the launch intent carries a non-empty
        // useAzFromSaveSearch extra, and "0" otherwise.
        parameters.put("slider", TextUtils.isEmpty(useAzFromSaveSearch) ? "0" : "1");

        if (!TextUtils.isEmpty(source)) {
            parameters.put("source", source);
        }

        Tracking.setEventLocationList(parameters);
        Tracking.report("View_Product_Detail_Page", parameters);


        // Only a view that came from the Aldano Dollar source also reports the loyalty event and
        // people property, using the variant title shown on screen.
        if (TextUtils.equals("Aldano Dollar", source)) {
            HashMap<String, Object> eventProperty = new HashMap<>();
            if (result != null && !TextUtils.isEmpty(result.getRestaurant_uid())) {
                eventProperty.put("restaurantuid", result.getRestaurant_uid());
            }
            eventProperty.put("product_id", productId);
            eventProperty.put("product_name", titleName.getText().toString());
            Tracking.setEventLocationList(eventProperty);
            Tracking.report("View_Loyalty_Product_Page", eventProperty);
            Tracking.addPeopleProperty("last_loyalty_product_viewed",
                    titleName.getText().toString());
        }
    }
}
