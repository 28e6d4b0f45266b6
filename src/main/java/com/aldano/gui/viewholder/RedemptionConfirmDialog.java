/*
 * Confirms the redemption of one product variant with the user's points, posts the redemption
 * request on confirm, and then opens a success dialog. onCreateDialog binds the views through
 * initDialog, and the fragment runs it before onCreateView. onCreateView then reads the arguments
 * bundle ("data", "selectIndex", "count"), fills the views, and enables confirm only when the
 * total cost fits the cached points. onClick builds and posts the request with the tag
 * "commerce_Redeem", and this same instance gets the response in onSuccess or onFailure. On
 * success the arguments bundle gets "resultData" added and becomes the success dialog's arguments.
 */
package com.aldano.gui.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoCollectionProduct;
import com.aldano.gui.bean.AldanoShopProductDetailBean;
import com.aldano.gui.bean.response.RedemptionResponseBean;
import com.aldano.gui.cache.AldanoCityCache;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.AldanoResponseBiz;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LoadingUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.SpannableStringUtils;
import com.aldano.gui.utils.ToastUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedemptionConfirmDialog extends DialogFragment implements View.OnClickListener, AldanoHTTPRequestListener {
    private AppCompatActivity mContext;
    private Dialog dialog;

    private ImageView avator;
    private TextView status;
    private TextView title;
    private TextView subtitle;
    private TextView currency;
    private TextView aldanoCount;
    private TextView prompt;
    private Button confirm;
    private Button cancel;
    /**
     * Product detail taken from the "data" argument and read again by onClick and onSuccess; a
     * null value or null details makes onCreateView disable confirm and return early.
     */
    private AldanoShopProductDetailBean.Result result;
    /**
     * Unit price times buyCount, set in onCreateView and reused as "order_value" in both tracking
     * events.
     */
    private float totalPrice;
    /**
     * Starts at 1, but onCreateView overwrites it with the "count" argument whenever a bundle
     * exists, and that read gives 0 when the key is absent.
     */
    private int buyCount = 1;
    /**
     * Position of the chosen variant in the variant list, taken from "selectIndex".
     */
    private int index = 0;
    /**
     * Groups thousands and keeps at most two decimals, so 1234.5 formats as "1,234.5" and 2.0 as
     * "2".
     */
    private DecimalFormat df = new DecimalFormat(",###,###,##0.##");
    private String variantTitle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            // The context is cast to AppCompatActivity, so a host of any other type throws
            // ClassCastException; onSuccess needs getSupportFragmentManager from it.
            this.mContext = (AppCompatActivity) this.getActivity();
        } else {
            this.mContext = (AppCompatActivity) context;
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(mContext, R.style.loading_dialog);
        // setContentView must come before initDialog, because its findViewById calls search this
        // content view.
        dialog.setContentView(R.layout.dialog_specialproduct_redemptionvoucher);
        dialog.setCanceledOnTouchOutside(true);
        initDialog();
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle saveInstanceState) {
        // Always returns null, so the fragment adds no view of its own and all content lives in
        // the Dialog; the views used here are already bound because onCreateDialog ran first.
        Bundle bundle = getArguments();
        if (bundle != null) {
            result = (AldanoShopProductDetailBean.Result) bundle.getSerializable("data");
            index = bundle.getInt("selectIndex", 0);
            buyCount = bundle.getInt("count", 0);
        }
        // Returns before any text is set, so the layout's default text stays in place.
        if (result == null || result.getDetails() == null) {
            confirm.setEnabled(false);
            return null;
        }
        String imgUrl = result.getLogo();
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.with(mContext).load(imgUrl).placeholder(R.drawable.aldano_logo).into(avator);
        }
        List<AldanoShopProductDetailBean.Variant> variantList = result.getDetails().getVariants();
        // A null or empty list, or a null entry at index, returns before the title, points and
        // confirm state are set.
        if (variantList == null || variantList.isEmpty() || variantList.get(index) == null) {
            return null;
        }
        AldanoShopProductDetailBean.Variant variantBean = variantList.get(index);
        this.variantTitle = variantBean.getTitle();
        // With buyCount 3 and variant title "Coffee", the title reads "3X Coffee", with the count
        // in the regular face and the name in bold.
        if (this.buyCount > 1) {
            SpannableStringBuilder titleSpan = SpannableStringUtils.getBuilder(Integer.toString(this.buyCount) + "X ")
                    .seTypeFaceStringInAssert(R.font.opensans_regular)
                    .append(this.variantTitle)
                    .seTypeFaceStringInAssert(R.font.opensans_bold)
                    .create();
            title.setText(titleSpan);
        } else {
            title.setText(this.variantTitle);
        }
        String currentPoints = AldanoUserLoginCache.getInstance(mContext).getPoints();
        float cPoint = 0, cost = 0;
        // With an empty price, cost and cPoint both stay 0. If only the points fail to parse, cost
        // keeps its value and cPoint stays 0.
        if (!TextUtils.isEmpty(variantBean.getPrice())) {
            try {
                cost = Float.parseFloat(variantBean.getPrice());
                cPoint = Float.parseFloat(currentPoints);
            } catch (Exception e) {
                LogUtils.exception(e);
            }
        }
        // Example: price "12.5", count 3 and points "100" give totalPrice 37.5, a count of "100",
        // a subtitle "for 37.5 <currency>", and 37.5 <= 100, so confirm is enabled.
        totalPrice = cost * buyCount;
        String costStr = df.format(totalPrice);

        aldanoCount.setText(df.format(cPoint));
        subtitle.setText(String.format("for %1s %2s", costStr, variantBean.getCurrency()));
        // Equal totals count as affordable; an empty price gives 0 <= 0, which also enables
        // confirm.
        if (totalPrice <= cPoint) {
            prompt.setText(R.string.activity_redemption_checkdialog_cdstatus);
            prompt.setTextColor(ContextCompat.getColor(mContext, R.color.aldanoBlack));
            confirm.setEnabled(true);
        } else {
            prompt.setText(R.string.activity_redemption_checkdialog_cdstatus2);
            prompt.setTextColor(ContextCompat.getColor(mContext, R.color.aldanoErrorRed));
            confirm.setEnabled(false);
        }
        return null;
    }

    private void initDialog() {
        avator = (ImageView) dialog.findViewById(R.id.special_redeem_dialog_avator);
        status = (TextView) dialog.findViewById(R.id.special_redeem_dialog_status);
        title = (TextView) dialog.findViewById(R.id.special_redeem_dialog_name);
        subtitle = (TextView) dialog.findViewById(R.id.special_redeem_dialog_desp);
        currency = (TextView) dialog.findViewById(R.id.special_redeem_dialog_concery);
        aldanoCount = (TextView) dialog.findViewById(R.id.special_redeem_dialog_count);
        prompt = (TextView) dialog.findViewById(R.id.special_redeem_dialog_promp);
        confirm = (Button) dialog.findViewById(R.id.special_redeem_dialog_confirm_btn);
        cancel = (Button) dialog.findViewById(R.id.special_redeem_dialog_cancel_btn);
        AldanoUtils.applyFont(mContext, R.font.opensans_semibold, status, subtitle, currency, aldanoCount);
        AldanoUtils.applyFont(mContext, R.font.opensans_regular, prompt);
        AldanoUtils.applyFont(mContext, R.font.montserrat_semibold, confirm, cancel);

        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.special_redeem_dialog_confirm_btn:
                final String variantCode;
                // Any exception while resolving the variant id shows a parse-error toast and
                // returns before the loading indicator appears. This covers null details, an index
                // outside the list, or a null id.
                try {
                    List<AldanoShopProductDetailBean.Variant> variantList = result.getDetails().getVariants();
                    AldanoShopProductDetailBean.Variant variantBean = variantList.get(index);
                    variantCode = variantBean.getVariant_id();
                    // throws when the variant id is missing
                    variantCode.length();
                } catch (Exception e) {
                    LogUtils.exception(e);
                    ToastUtils.showToast(R.string.parsedataerror);
                    return;
                }
                // The loading indicator stays up until onSuccess or onFailure dismisses it.
                LoadingUtils.showLoading(mContext);

                HashMap<String, String> requestParams = HttpParameterGenerator.getNecessaryParams(mContext);
                // Besides the common parameters from the generator, the request carries variant_id
                // and quantity, and "id" only when the product id is non-empty.
                requestParams.put("variant_id", variantCode);
                String productId = result.getDetails().getProduct_id();
                if (!TextUtils.isEmpty(productId)) {
                    requestParams.put("id", productId);
                }
                requestParams.put("quantity", String.valueOf(buyCount));
                // Each form input with a non-empty parameter name and value becomes one key/value
                // pair; null forms and forms without inputs are skipped. "options" is sent as a
                // JSON array only if at least one pair survives.
                List<AldanoShopProductDetailBean.Forms> forms = result.getDetails().getForm();
                if (null != forms && !forms.isEmpty()) {
                    List<PostBodyMap> formPostmap = new ArrayList<>(forms.size());
                    for (AldanoShopProductDetailBean.Forms forms1 : forms) {
                        if (null == forms1 || forms1.getInputs() == null) {
                            continue;
                        }
                        for (AldanoShopProductDetailBean.Form_Inputs inputs : forms1.getInputs()) {
                            PostBodyMap postBodyMap = new PostBodyMap();
                            postBodyMap.key = inputs.getParameter_name();
                            postBodyMap.value = inputs.value;
                            if (!TextUtils.isEmpty(postBodyMap.key) && !TextUtils.isEmpty(postBodyMap.value)) {
                                formPostmap.add(postBodyMap);
                            }
                        }
                    }
                    if (!formPostmap.isEmpty()) {
                        requestParams.put("options", JsonUtils.toJson(formPostmap));
                    }
                }
                // onSuccess matches this exact tag to recognise the redemption response.
                final String tag = "commerce_Redeem";
                AldanoHTTPRequestHelper.getInstance().post(mContext, tag, requestParams, this);


                // Tracking fires right after posting, so "Click_Redeem" is reported whatever the
                // server later answers.
                Map<String, Object> map = new HashMap<>();
                AldanoShopProductDetailBean.SpecialProductDetailBean detailBean = result.getDetails();
                if (detailBean != null) {
                    AldanoCollectionProduct product = detailBean.getProduct();
                    map.put("product_id", detailBean.getProduct_id());
                    if (product != null) {
                        // The uid property joins the restaurant uid and the vendor with a comma.
                        map.put("uid", detailBean.getRestaurant_uid() + "," + product.getVendor());
                        map.put("product_name", product.getTitle());
                    }
                }
                map.put("order_value", totalPrice);
                map.put("quantity", String.valueOf(buyCount));
                Tracking.setEventLocationList(map);
                Tracking.report("Click_Redeem", map);
                break;
            case R.id.special_redeem_dialog_cancel_btn:
                dismiss();
                break;
        }
    }

    /**
     * Any exception from the base dismiss is logged and not rethrown, so callers such as onSuccess
     * keep running.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }

    @Override
    public void onSuccess(String tag, String result) {
        // A detached fragment ignores the response, and the loading indicator is not dismissed in
        // that case.
        if (isDetached()) {
            return;
        }
        LoadingUtils.dismissDialog(mContext);
        if ("commerce_Redeem".equals(tag)) {
            RedemptionResponseBean responseBean = null;
            try {
                responseBean = JsonUtils.fromJson(result, RedemptionResponseBean.class);
            } catch (Exception e) {
                LogUtils.exception(result, e);
            }
            // Status code "200" or "0" marks success. The message defaults to the transaction-fail
            // string and is replaced by the result message when present. If getResult() is null
            // the exception comes after the flag is set, so success holds with the default
            // message.
            boolean flag = false;
            String message = mContext.getString(R.string.activity_checkout_transactionfail);
            try {
                final String responseCode = responseBean.getStatus().getCode();
                if ("200".equals(responseCode) || "0".equals(responseCode)) {
                    flag = true;
                }
                message = responseBean.getResult().getMessage();
            } catch (Exception e) {
                LogUtils.exception(e);
            }

            if (!flag) {
                final String ok = mContext.getString(R.string.ok);
                // Failure shows an alert whose OK button only closes the alert and leaves this
                // dialog open.
                DialogUtils.showAlertDialog(mContext, null, message, null, ok, null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                // On success this dialog closes first, and then the success dialog opens with the
                // same arguments plus "resultData".
                dismiss();
                Bundle bundle = getArguments();
                bundle.putSerializable("resultData", responseBean);
                String uid = this.result.getDetails().getRestaurant_uid();
                DialogFragment successDialogFragment;
                // An empty restaurant uid selects the RedemptionCDollarSuccessDialog; any other
                // uid selects the voucher dialog.
                if (TextUtils.isEmpty(uid)) {
                    successDialogFragment = new RedemptionCDollarSuccessDialog();
                } else {
                    successDialogFragment = new RedemptionVoucherSuccessDialog();
                }
                successDialogFragment.setArguments(bundle);
                try {
                    successDialogFragment.show(mContext.getSupportFragmentManager(), "success");
                } catch (Exception e) {
                    LogUtils.exception(e);
                }

                HashMap<String, Object> propertiesMap = new HashMap<>();
                if (this.result != null && this.result.getDetails() != null) {
                    if (!TextUtils.isEmpty(this.result.getDetails().getProduct_id())) {
                        propertiesMap.put("product_id", this.result.getDetails().getProduct_id());
                    }
                    if (!TextUtils.isEmpty(this.variantTitle)) {
                        propertiesMap.put("product_name", this.variantTitle);
                    }
                    if (!TextUtils.isEmpty(uid) && this.result.getDetails().getProduct() != null) {
                        // This property joins uid and vendor with ";", while the people property
                        // below uses ",".
                        propertiesMap.put("uid", uid + ";" + this.result.getDetails().getProduct().getVendor());
                        Tracking.addPeopleProperty("last_loyalty_redemption_product", uid + "," +
                                this.result.getDetails().getProduct().getVendor());
                    }
                }
                propertiesMap.put("order_value", this.totalPrice);
                propertiesMap.put("quantity", this.buyCount);
                Tracking.report("Redemption_Success", propertiesMap);

                // "last_loyalty_redemption" is built from the first variant in the list, joining
                // product id and variant id with a comma.
                List<AldanoShopProductDetailBean.Variant> variantList = this.result.getDetails().getVariants();
                if (variantList != null && !variantList.isEmpty()) {
                    Tracking.addPeopleProperty("last_loyalty_redemption",
                            variantList.get(0).getProduct_id() + "," + variantList.get(0).getVariant_id());
                }
                try {
                    // The time from the city-timezone conversion is divided by 1000 before it is
                    // stored; any exception here is only printed.
                    Tracking.addPeopleProperty("last_loyalty_redemption_date",
                            DateTimeUtils.stampFromLocalTime(System.currentTimeMillis(), AldanoCityCache.getInstance(getContext()).getCityTimezone()) / 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onFailure(String tag, VolleyError exception) {
        // Every failure dismisses the loading indicator and hands the error to the shared failure
        // handler, whatever the tag.
        LoadingUtils.dismissDialog(mContext);
        AldanoResponseBiz.handleRequestFailure(mContext, exception);
    }

    /**
     * One form answer; JsonUtils serialises a list of these into the "options" request parameter.
     */
    private class PostBodyMap implements Serializable {
        public String key;
        public String value;
    }
}
