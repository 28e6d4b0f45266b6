/*
 * Confirms redeeming one product variant for points and sends the redemption request. The host
 * passes a serialized product result, a variant index and a quantity as arguments. onCreateDialog
 * builds the dialog and binds its views, and onCreateView then fills them with the variant title
 * and total price. The confirm button leads to requestRedeem, which posts a "commerce_Redeem"
 * request with this fragment as listener. On success onSuccess checks the status code, closes this
 * dialog, opens a success dialog with the same arguments plus the response, and records analytics
 * events and user properties; failures show an alert or go to ErrorNotifier.
 */
package com.aldano.bradetia.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.booking.AldanoCommonUtils;

import com.aldano.bradetia.bean.RedemptionResponseBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoCollectionProduct;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import resources.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.glide.ImageLoader;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.cache.CityCache;
import app.cache.UserCache;

import branch.AnalyticsReporter;

import app.analytics2.AnalyticsTracker;

import app.util.SpannableBuilder;
import app.util.ToastUtils;
import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;

import app.json.JsonUtils;

public class RedemptionConfirmDialog extends RxDialogFragment implements View.OnClickListener, AldanoHTTPRequestListener {


    /**
     * Host activity, set in onAttach; the cast requires the host to be a BaseActivity, and it
     * supplies the dialog context, the loading indicator and the fragment manager.
     */
    public BaseActivity activity;
    /**
     * Created in onCreateDialog; bindDialogViews looks every view up in it, so it must be set
     * before that call.
     */
    public Dialog dialog;

    public ImageView logoView;
    public TextView nameView;
    public TextView despView;
    public Button confirmButton;
    /**
     * Unit price times count, computed in onCreateView and sent as order_value and payable_amount
     * in the Click_Redeem event.
     */
    public float totalPrice;

    /**
     * Title of the selected variant, kept so the success event can report it as product_name.
     */
    public String variantTitle;
    public AldanoShopProductDetailBean.Result productResult;
    /**
     * Groups thousands and keeps up to two decimals without trailing zeros, e.g. 1234.5 becomes
     * "1,234.5" and 20.0 becomes "20".
     */
    public DecimalFormat priceFormat = new DecimalFormat(",###,###,##0.##");

    /**
     * Quantity to redeem; it stays 1 only when there is no arguments bundle, since onCreateView
     * otherwise reads "count" with a default of 0. selectIndex below is the variant's position in
     * the product's variant list.
     */
    public int count = 1;
    // attr选项

    public int selectIndex = 0;

    /**
     * Any exception from the framework dismiss, such as one raised after the host has saved its
     * state, is logged instead of thrown, so onSuccess can go on to show the success dialog.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }


    /**
     * The request and the Click_Redeem event happen only when a variant id was found; otherwise
     * nothing happens apart from any toast getSelectedVariantId shows.
     */
    public final void confirmRedeem() {
        String id = getSelectedVariantId();
        if (!TextUtils.isEmpty(id)) {
            requestRedeem(id);

            // tracking
            trackClickRedeem();
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lets the back key dismiss the dialog; touches outside are allowed separately in
        // onCreateDialog.
        setCancelable(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Falls back to getActivity when no context is given; either way the host must be a
        // BaseActivity.
        if (context == null) {
            this.activity = (BaseActivity) this.getActivity();
        } else {
            this.activity = (BaseActivity) context;
        }
    }

    /**
     * Confirm starts the redemption; cancel and the close icon only dismiss, so no request is
     * sent.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.special_redeem_dialog_confirm_btn) {
            confirmRedeem();
        } else if (id == R.id.special_redeem_dialog_cancel_btn || id == R.id.special_redeem_dialog_close) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content comes from a plain Dialog with its own layout and style, not from
        // onCreateView.
        this.dialog = new Dialog(activity, R.style.loading_dialog);
        dialog.setContentView(R.layout.bradetia_dialog_specialproduct_redemptionvoucher);
        dialog.setCanceledOnTouchOutside(true);

        // DialogFragment calls onCreateDialog before onCreateView, so the views bound here already
        // exist when onCreateView fills them.
        bindDialogViews();

        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // parse data
        Bundle args = this.getArguments();
        // A bundle without "count" yields 0 here, not the field's default of 1.
        if (args != null) {
            productResult = (AldanoShopProductDetailBean.Result) args.getSerializable("data");
            selectIndex = args.getInt("selectIndex", 0);
            count = args.getInt("count", 0);
        }

        // Without product details the views stay empty and the confirm button is disabled.
        if (productResult != null && productResult.getDetails() != null) {
            // get logo
            String logo = productResult.getLogo();
            if (!TextUtils.isEmpty(logo)) {
                ImageLoader.with(activity)
                        .load(logo)
                        .placeholder(R.drawable.activity_social_notification_list_logo).into(logoView);
            }

            // get variant name
            List<AldanoShopProductDetailBean.Variant> variants = productResult.getDetails().getVariants();
            if (variants != null && !variants.isEmpty() && variants.get(selectIndex) != null) {

                AldanoShopProductDetailBean.Variant item = variants.get(selectIndex);

                variantTitle = item.getTitle();
                // For more than one unit the name reads like "3X Title", with the count part in
                // the regular font and the title in bold; a single unit shows the plain title.
                if (count > 1) {
                    SpannableStringBuilder ssb = SpannableBuilder.create(count + "X ")
                            .typeface(AldanoConstant.opensansRegularFont)
                            .append(variantTitle).typeface(AldanoConstant.opensansBoldFont).build();
                    nameView.setText(ssb);
                } else {
                    nameView.setText(variantTitle);
                }

                // get price
                String price = item.getPrice();
                // An empty or unparsable price leaves displayPrice at 0, so the dialog shows a
                // total of 0 rather than failing.
                float displayPrice = 0;
                if(!TextUtils.isEmpty(price)) {
                    try {
                        displayPrice = NumberUtils.parseFloat(item.getPrice());
                    } catch (Exception e) {
                        LogUtils.logThrowable(e);
                    }
                }
                // Example: price "12.5" and count 3 give 37.5, shown as "37.5" with the variant's
                // currency in the redeem_voucher_for text.
                totalPrice = displayPrice * count;

                despView.setText(String.format(getString(R.string.redeem_voucher_for), priceFormat.format(totalPrice), item.getCurrency()));
            }
        } else {
            confirmButton.setEnabled(false);
        }
        // Returning null keeps the content that onCreateDialog set on the dialog.
        return null;
    }

    @Override
    public void onFailure(String requestName, AldanoNetworkError e) {
        // Hides the loading indicator shown by requestRedeem and lets ErrorNotifier report the
        // error; this dialog stays open.
        LoadingDialogs.dismissLoading(activity);
        ErrorNotifier.handleThrowable(activity, e);
    }

    @Override
    public void onSuccess(String requestName, String js) {
        // The response is handled only while the fragment is attached, because getString, dismiss
        // and the activity's fragment manager need that.
        if (this.isAdded() && !this.isDetached()) {
            LoadingDialogs.dismissLoading(activity);
            if ("commerce_Redeem".equals(requestName)) {
                // parse response
                RedemptionResponseBean resultBean = parseRedemptionResponse(js);
                // When this is false, isRedeemSuccess has already shown the failure alert, so
                // nothing more happens.
                if (isRedeemSuccess(resultBean)) {
                    // done so dismiss self first
                    dismiss();

                    // show success dialog
                    showSuccessDialog(resultBean);

                    // tracking
                    trackRedeemSuccess(js, resultBean);
                    // The last_loyalty_redemption property is built from the first variant in the
                    // list, formatted as "[title,id]".
                    List<AldanoShopProductDetailBean.Variant> variants = productResult.getDetails().getVariants();

                    if (variants != null && !variants.isEmpty()) {
                        AnalyticsTracker.setPeopleProperty("last_loyalty_redemption", String.format("[%s,%s]", variants.get(0).getTitle(), variants.get(0).getVariant_id()));
                        AnalyticsTracker.addMoEngageProperty("last_loyalty_redemption", String.format("[%s,%s]", variants.get(0).getTitle(), variants.get(0).getVariant_id()));
                    }

                    try {
                        // The current time shifted into the city's timezone is divided by 1000 to
                        // send seconds; a failure while reading the timezone is only logged.
                        AnalyticsTracker.setPeopleProperty("last_loyalty_redemption_date", DateUtils.getTimeInTimezone(System.currentTimeMillis(), CityCache.getInstance().getTimezone()) / 1000L);
                        AnalyticsTracker.addMoEngageProperty("last_loyalty_redemption_date", DateUtils.getTimeInTimezone(System.currentTimeMillis(), CityCache.getInstance().getTimezone()) / 1000L);
                    } catch (Exception e) {
                        LogUtils.logThrowable(e);
                    }

                }
            }
        }
    }


    @Override
    public void onCancel(String requestName, AldanoNetworkError e) {
        // A cancelled request is reported through ErrorNotifier with its request name.
        ErrorNotifier.notifyError(this, requestName, e);
    }

    /**
     * Flattens the inputs of every form into key/value pairs taken from each input's parameter
     * name and entered value. Null forms, forms without inputs and pairs with an empty key or
     * value are skipped. Example: inputs name="Ann" and note="" yield one pair, name/Ann. The
     * capacity is only a starting size.
     */
    public final List<PostBodyMap> buildPostBodyMaps(List<AldanoShopProductDetailBean.Forms> forms) {
        List<PostBodyMap> maps = new ArrayList<>(forms.size());
        for (AldanoShopProductDetailBean.Forms form : forms) {
            if (form != null && form.getInputs() != null) {
                for (AldanoShopProductDetailBean.FormInputs input : form.getInputs()) {
                    PostBodyMap map = new PostBodyMap();
                    map.key = input.getParameter_name();
                    map.value = input.value;
                    if(!TextUtils.isEmpty(map.key) && !TextUtils.isEmpty(map.value)) {
                        maps.add(map);
                    }
                }
            }
        }
        return maps;
    }


    /**
     * Get the selected variant id
     */
    public final String getSelectedVariantId() {
        try {
            // A missing product or details throws here, and the catch turns that into a
            // parse-error toast and a null id. An index past the end also gives null, but without
            // a toast.
            List<AldanoShopProductDetailBean.Variant> variants = productResult.getDetails().getVariants();
            return variants != null && selectIndex < variants.size() ? variants.get(selectIndex).getVariant_id() : null;
        } catch (Exception e) {
            LogUtils.logThrowable(e);
            ToastUtils.showShortToast(activity.getString(R.string.parsedataerror));
            return null;
        }
    }

    /**
     * Must run after setContentView, because every lookup searches the dialog's layout; all three
     * buttons report to onClick.
     */
    public final void bindDialogViews() {
        // bind views
        logoView = dialog.findViewById(R.id.special_redeem_dialog_avator);
        nameView = dialog.findViewById(R.id.special_redeem_dialog_name);
        despView = dialog.findViewById(R.id.special_redeem_dialog_desp);

        TextView promptView = dialog.findViewById(R.id.special_redeem_dialog_promp);

        confirmButton = dialog.findViewById(R.id.special_redeem_dialog_confirm_btn);

        confirmButton.setOnClickListener(this);
        dialog.findViewById(R.id.special_redeem_dialog_cancel_btn).setOnClickListener(this);
        dialog.findViewById(R.id.special_redeem_dialog_close).setOnClickListener(this);

        // The status title, the variant name and the prompt are drawn bold.
        AppUtils.setBold(true, (TextView) dialog.findViewById(R.id.special_redeem_dialog_status),
                nameView, promptView);
    }

    /**
     * Checks whether the redemption succeeded, showing an alert if it did not
     */
    public final boolean isRedeemSuccess(RedemptionResponseBean resultBean) {
        // A null response, as parseRedemptionResponse returns on bad JSON, gives false without an
        // alert.
        if (resultBean == null) {
            return false;
        }

        boolean success = false;
        // The generic failure text stays as the alert message if the status or result cannot be
        // read.
        String resultMsg = getString(R.string.activity_checkout_transactionfail);
        try {
            String code = resultBean.getStatus().getCode();
            // Both "200" and "0" count as success; any other code, or an unreadable status, counts
            // as failure.
            success = "200".equals(code) || "0".equals(code);
            // The server message is read on success too, but it is used only in the failure alert.
            resultMsg = resultBean.getResult().getMessage();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        if (!success) {
            // show failure alert
            String ok = activity.getString(R.string.ok);

            // The alert's single OK button dismisses it through onDialogOk, while this confirm
            // dialog stays open.
            DialogUtils.showCancelableDialog(activity, null, resultMsg, null, ok, null,
                    (dialog, which) -> {
                       onDialogOk(dialog, which);
                    });
        }
        return success;
    }

    public static void onDialogOk(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Runs right after the request is posted, so the amounts come from the price shown, not from
     * the server. uid joins the restaurant uid and the product vendor with a comma, and quantity
     * is sent as a string.
     */
    public final void trackClickRedeem() {
        Map<String, Object> map = new HashMap<>();
        AldanoShopProductDetailBean.SpecialProductDetailBean detailBean = productResult.getDetails();
        if (detailBean != null) {
            AldanoCollectionProduct product = detailBean.getProduct();
            map.put("product_id", detailBean.getProduct_id());

            if (product != null) {
               map.put("uid", detailBean.getRestaurant_uid() + "," + product.getVendor());
               map.put("product_name", product.getTitle());
            }
        }
        map.put("order_value", totalPrice);
        map.put("payable_amount", totalPrice);
        map.put("quantity", NumberUtils.valueToString(count));
        AnalyticsTracker.addLocationToMap(map);
        AnalyticsTracker.trackEvent("Click_Redeem", map);
    }

    /**
     * Tracking success event
     */
    public final void trackRedeemSuccess(String js, RedemptionResponseBean resultBean) {

        // Fields are added only when present; uid here joins the restaurant uid and the vendor
        // with a semicolon.
        HashMap<String, Object> map = new HashMap<>();

        if (productResult != null && productResult.getDetails() != null) {
            if(!TextUtils.isEmpty(productResult.getDetails().getProduct_id())) {
                map.put("product_id", productResult.getDetails().getProduct_id());
            }
            if (!TextUtils.isEmpty(variantTitle)) {
                map.put("product_name", variantTitle);
            }

            String uid = productResult.getRestaurant_uid();
            if(!TextUtils.isEmpty(uid) && productResult.getDetails().getProduct() != null) {
                map.put("uid", productResult.getRestaurant_uid() + ";" + productResult.getDetails().getProduct().getVendor());
            }
        }

        try {
            float balance = NumberUtils.parseFloat(resultBean.getResult().getBalance());
            float oldBalance = NumberUtils.parseFloat(UserCache.getInstance().getPoints());
            // The amount spent is the cached points minus the balance in the response, e.g. 500
            // cached and "350" returned give 150. The success dialog writes the new balance into
            // UserCache only when its view is created, after the asynchronous show commit, so the
            // cache still holds the old balance here.
            float price  = oldBalance - (balance);
            map.put("order_value", price);
            map.put("payable_amount", price);
        } catch (Exception e) {
            LogUtils.logException(js, e);
        }

        // Quantity goes in as an int here, whereas Click_Redeem sends a string.
        map.put("quantity", count);

        // The first two events get the map without location; location is added and payable_amount
        // removed only for the Redeem_Reward event.
        AnalyticsTracker.trackEvent("Redemption_Success", map);
        AnalyticsTracker.trackMoEngageEvent("Redemption_Success", map);

        AnalyticsTracker.addLocationToMap(map);
        map.remove("payable_amount");
        AnalyticsReporter.getInstance().trackEvent("Redeem_Reward", map);
    }


    /**
     * Returns null when parsing fails, after logging the raw response.
     */
    public final RedemptionResponseBean parseRedemptionResponse(String js) {
        RedemptionResponseBean resultBean = null;

        try {
            resultBean = JsonUtils.fromJson(js, RedemptionResponseBean.class);
        } catch (Exception e) {
            LogUtils.logException(js, e);
        }
        return resultBean;
    }


    /**
     * Request for redeem
     *
     * @param id the selected variant id
     */
    public final void requestRedeem(String id) {
        // The loading indicator shown here is hidden again in onSuccess or onFailure. Besides the
        // common parameters, the request carries the variant id, the product id when present, the
        // quantity, and, under "options", a JSON list of the filled form inputs if any pair
        // remains after buildPostBodyMaps.
        LoadingDialogs.showDefaultLoading(activity);

        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        params.put("variant_id", id);
        String productId = productResult.getDetails().getProduct_id();
        if (!TextUtils.isEmpty(productId)) {
            params.put("id", productId);
        }
        params.put("quantity", NumberUtils.valueToString(count));

        List<AldanoShopProductDetailBean.Forms> forms = productResult.getDetails().getForm();
        if(forms != null && !forms.isEmpty()) {
            List<PostBodyMap> maps = buildPostBodyMaps(forms);
            if(!maps.isEmpty()) {
                String json = JsonUtils.toJson(maps);
                params.put("options", json);
            }
        }

        // Build requests for above arguments
        ApiRequestHelper.getInstance().postRequest(activity, "commerce_Redeem", params, this);
    }


    /**
     * One form answer for the "options" parameter; the private constructor means only the
     * enclosing class creates instances.
     */
    public static class PostBodyMap implements Serializable {
        public String key;
        public String value;

        private PostBodyMap() {}
    }

    public final void showSuccessDialog(RedemptionResponseBean resultBean) {
        // build arguments
        Bundle bundle = this.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("resultData", resultBean);

        // show success dialog
        DialogFragment dialog;
        // Products whose type passes isCdRewardCode get RedemptionCDollarSuccessDialog, and all
        // others get the voucher dialog.
        if(AldanoCommonUtils.isCdRewardCode(productResult.getDetails().getProduct_type())) {
            dialog = new RedemptionCDollarSuccessDialog();
        } else {
            dialog = new RedemptionVoucherSuccessDialog();
        }

        dialog.setArguments(bundle);

        // Showing can fail once the host has saved its state; the exception is logged and no
        // success dialog appears.
        try {
            dialog.show(activity.getSupportFragmentManager(), "success");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }
}
