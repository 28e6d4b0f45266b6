/*
 * Builds the JSON objects for a Google Pay API version 2.0 payment request and creates the
 * matching PaymentsClient. createPaymentDataRequest assembles the version fields, one CARD payment
 * method with its auth methods, card networks and gateway tokenization spec, the transaction info
 * and the merchant info. The gate name chooses the "molpay" or "adyen" gateway. EntryApiConfig's
 * production mode picks between the live and test merchant ids and the Wallet environment.
 * isGooglePlayServicesAvailable guards payment use and can show the Play services resolution
 * dialog.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import app.network.EntryApiConfig;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayUtils {

    /**
     * Used as gatewayMerchantId and merchantName for non-Razer gates: the first outside production
     * mode, the second in production.
     */
    public static final String testMerchantId = "SampleTestMerchant";
    public static final String alipayMerchantId = "SampleLiveMerchant";

    /**
     * Card networks and auth methods copied into new JSONArrays on each call, so a request never
     * shares an array with another.
     */
    public static final List<String> allowedCardNetworks =
            Arrays.asList(
                    "AMEX",
                    "MASTERCARD",
                    "VISA"
            );


    public static final List<String> allowedAuthMethods =
            Arrays.asList(
                    "PAN_ONLY",
                    "CRYPTOGRAM_3DS"
            );

    public static JSONArray getAllowedAuthMethods() {
        return new JSONArray(allowedAuthMethods);
    }

    public static JSONArray getAllowedCardNetworks() {
        return new JSONArray(allowedCardNetworks);
    }

    public static JSONObject createBaseRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("apiVersion", 2);
        jsonObject.put("apiVersionMinor", 0);
        return jsonObject;
    }

    public static JSONObject createCardPaymentMethod() throws JSONException {
        JSONObject cardPaymentMethod = new JSONObject();
        cardPaymentMethod.put("type", "CARD");
        JSONObject parameters = new JSONObject();
        parameters.put("allowedAuthMethods", getAllowedAuthMethods());
        parameters.put("allowedCardNetworks", getAllowedCardNetworks());
        cardPaymentMethod.put("parameters", parameters);
        return cardPaymentMethod;
    }

    public static JSONObject createTokenizedCardMethod(String payGate) throws JSONException {
        JSONObject jsonObject = createCardPaymentMethod();
        jsonObject.put("tokenizationSpecification", createGatewaySpecification(payGate));
        return jsonObject;
    }

    /**
     * An empty gate defaults to "Adyen". "Razer" is matched ignoring case, and any other name,
     * such as "Stripe", gets the "adyen" gateway. A JSONException from the puts inside the
     * anonymous initializers propagates to the caller.
     */
    public static JSONObject createGatewaySpecification(final String gate) throws JSONException {
        String gateWay;
        String payGate = gate;
        if(TextUtils.isEmpty(payGate)){
            payGate = "Adyen";
        }
        if(!TextUtils.isEmpty(payGate) && payGate.equalsIgnoreCase("Razer")){
            gateWay  = "molpay";
        }else{
            gateWay  = "adyen";
        }
        // payGate is reassigned above, so it cannot be captured by the anonymous classes; this
        // final copy can.
        final String selectedGate = payGate;
        return new JSONObject() {{
            put("type", "PAYMENT_GATEWAY");
            put("parameters", new JSONObject() {{
                put("gateway", gateWay);
                // A Razer gate gets merchant id "molpay" in both modes. Other gates pick the live
                // or test id by production mode.
                if(selectedGate.equalsIgnoreCase("Razer")){
                    put("gatewayMerchantId", "molpay");
                }else{
                    if(EntryApiConfig.getInstance().isProductionMode()){
                        put("gatewayMerchantId", GooglePayUtils.alipayMerchantId);
                    }else{
                        put("gatewayMerchantId", GooglePayUtils.testMerchantId);
                    }
                }
            }});
        }};
    }

    /**
     * Chooses the same id as the gatewayMerchantId in createGatewaySpecification. For example, an
     * empty gate in production becomes "Adyen" and gets alipayMerchantId.
     */
    public static JSONObject createMerchantInfo(String gateway) throws JSONException {
        String gate = gateway;
        if(TextUtils.isEmpty(gate)){
            gate = "Adyen";
        }
        String merchantId;
        if(gate.equalsIgnoreCase("Razer")){
            merchantId = "molpay";
        }else{
          merchantId = testMerchantId;
        }
        if(EntryApiConfig.getInstance().isProductionMode()){
            if(!gate.equalsIgnoreCase("Razer")){
                merchantId = alipayMerchantId;
            }
        }
        return new JSONObject().put("merchantName", merchantId);
    }

    /**
     * Returns null when any put fails, so callers must check for null. The price string is sent as
     * given, marked FINAL, with immediate-purchase checkout.
     */
    public static JSONObject createPaymentDataRequest(final String price, final String countryCode, final String currencyCode,String payGate) {
        try {
            JSONObject paymentDataRequest = createBaseRequest();
            JSONArray paymentMethods = new JSONArray().put(createTokenizedCardMethod(payGate));
            paymentDataRequest.put("allowedPaymentMethods", paymentMethods);
            //设置价格
            JSONObject transactionInfo = new JSONObject();
            transactionInfo.put("totalPrice", price);
            transactionInfo.put("totalPriceStatus", "FINAL");

            transactionInfo.put("countryCode", countryCode);
            transactionInfo.put("currencyCode", currencyCode);
            transactionInfo.put("checkoutOption", "COMPLETE_IMMEDIATE_PURCHASE");
            paymentDataRequest.put("transactionInfo", transactionInfo);
            paymentDataRequest.put("merchantInfo", createMerchantInfo(payGate));
            return paymentDataRequest;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static PaymentsClient createPaymentsClient(Activity activity) {
        // The TEST environment is the default and is replaced only when production mode is on.
        Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_TEST).build();
        if (EntryApiConfig.getInstance().isProductionMode()) {
            walletOptions = new Wallet.WalletOptions.Builder().setEnvironment( WalletConstants.ENVIRONMENT_PRODUCTION).build();
        }
        return Wallet.getPaymentsClient(activity, walletOptions);
    }

    /**
     * Returns true only for SUCCESS. For a user-resolvable error, the dialog (request code 2404)
     * is shown only when isMerchant is false, and the result is false either way.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity, boolean isMerchant) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int googlePlayServicesAvailable = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (googlePlayServicesAvailable == ConnectionResult.SUCCESS) {
            return true;
        } else {
            //是否是一个用户可修复的问题
            if (googleApiAvailability.isUserResolvableError(googlePlayServicesAvailable)) {
                final Dialog errorDialog = googleApiAvailability.getErrorDialog(activity, googlePlayServicesAvailable, 2404);
                if (!isMerchant && errorDialog != null) {
                    errorDialog.show();
                }
            }
            return false;
        }
    }


}
