/*
 * Builds the parameter map for a payment request from a mini-program payment bean, the payment
 * type, the app version and the cached user id, and estimates a card's transaction variant.
 * buildPaymentParams fills the fixed fields first, then, when a bean is given, calls
 * addRazerFields and putIfNotEmpty to add optional bean values. The nested amount map goes into
 * the result before it is filled, so later puts into it still show up in the returned map.
 * getCardTxVariant stands alone and only reads SUPPORTED_CARD_TYPES.
 */
package app.payment;

import android.text.TextUtils;

import com.adyen.checkout.card.data.CardType;
import com.aldano.biztools.bean.AldanoMiniProgramPaymentBizContentBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cache.UserCache;

import app.util.NumberUtils;
import app.util.LogUtils;

public class PaymentHelper {

    /**
     * Compared with CardType.name() in getCardTxVariant, so entries must match the enum constant
     * names exactly.
     */
    public static final List<String> SUPPORTED_CARD_TYPES = Arrays.asList(new String[]{
            "VISA",
            "MASTERCARD"
    });

    /**
     * Adds both fields only when the provider is exactly "Razer" (case-sensitive) and both bean
     * values are non-empty; if either is missing, neither is added.
     */
    public static void addRazerFields(Map<String, Object> paymentParams, AldanoMiniProgramPaymentBizContentBean
            paymentBizContentBean, String paymentProvider) {
        if (!TextUtils.isEmpty(paymentProvider) && paymentProvider.equals("Razer")) {
            if (!TextUtils.isEmpty(paymentBizContentBean.getMerchantID())
                    && !TextUtils.isEmpty(paymentBizContentBean.getPremise())) {
                String merchantId = paymentBizContentBean.getMerchantID();
                String premise = paymentBizContentBean.getPremise();

                paymentParams.put(PaymentKeys.MERCHANT_ID_KEY, merchantId);
                paymentParams.put(PaymentKeys.PREMISE_KEY, premise);
            }
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so such values leave the key absent instead of
     * mapping it to an empty string.
     */
    public static void putIfNotEmpty(Map<String, Object> paymentParams, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            paymentParams.put(key, value);
        }
    }

    /**
     * paymentType must be non-null because it is upper-cased, e.g. "paynow" is stored as "PAYNOW".
     * With a null bean, only the fixed fields, browser info, version and user id are set.
     */
    public static Map<String, Object> buildPaymentParams(AldanoMiniProgramPaymentBizContentBean paymentBizContentBean, String paymentType, String versionName) {
        Map<String, Object> paymentParams = new HashMap<>();
        Map<String, Object> amount = new HashMap<>();
        paymentParams.put(PaymentKeys.PAYMENT_TYPE_KEY, paymentType.toUpperCase());
        paymentParams.put(PaymentKeys.SAVE_CARD_KEY, 0);
        paymentParams.put(PaymentKeys.CHANNEL_KEY, "Android");
        // Stays an empty map if the bean is null or has neither currency nor a parseable amount.
        paymentParams.put(PaymentKeys.AMOUNT_KEY, amount);

        // System.getProperty returns null when the property is unset, so userAgent may be stored
        // as null.
        String userAgent = System.getProperty("http.agent");
        Map<String, Object> browserInfo = new HashMap<>();
        browserInfo.put(PaymentKeys.USER_AGENT_KEY, userAgent);
        paymentParams.put(PaymentKeys.BROWSER_INFO_KEY, browserInfo);
        paymentParams.put(PaymentKeys.APP_VERSION_INFO_KEY, versionName);

        // Get user id from cache and set it to paymentParams
        String uid = UserCache.getInstance().getUid();
        if(!TextUtils.isEmpty(uid)){
            // Left at 0 when parsing fails, so a non-numeric uid still produces a userId of 0
            // after logging.
            int userIdInt = 0;
            try{
                userIdInt = NumberUtils.parseInt(uid);
            }catch (NumberFormatException e){
                LogUtils.logThrowable(e);
            }

            paymentParams.put(PaymentKeys.USER_ID_KEY, userIdInt);
        }

        if (paymentBizContentBean != null) {
            String paymentProvider;
            // if the payment_provider is empty then we should set "Razer" as the provider.
            if(!TextUtils.isEmpty(paymentBizContentBean.getPayment_provider())){
                paymentProvider = paymentBizContentBean.getPayment_provider();
            } else {
                paymentProvider = "Razer";
            }

            paymentParams.put(PaymentKeys.PAYMENT_PROVIDER_KEY, paymentProvider);
            addRazerFields(paymentParams, paymentBizContentBean, paymentProvider);
            putIfNotEmpty(paymentParams, PaymentKeys.ORDER_ID_KEY, paymentBizContentBean.getOut_order_no());
            putIfNotEmpty(paymentParams, PaymentKeys.PAYMENT_REQUEST_ID_KEY, paymentBizContentBean.getOut_request_no());
            putIfNotEmpty(paymentParams, PaymentKeys.SOURCE_KEY, paymentBizContentBean.getSource());
            putIfNotEmpty(paymentParams, PaymentKeys.SHOPPER_STATEMENT_KEY, paymentBizContentBean.getShopper_statement());

            String orderAmount = paymentBizContentBean.getAmount();
            String currency = paymentBizContentBean.getCurrency();
            if(!TextUtils.isEmpty(currency)){
                amount.put(PaymentKeys.CURRENCY_KEY, currency);
            }
            if(!TextUtils.isEmpty(orderAmount)){
                try{
                    // On a parse failure only the value is dropped; a currency already put stays,
                    // giving an amount map with currency but no value.
                    int orderAmountInt = NumberUtils.parseInt(orderAmount);
                    amount.put(PaymentKeys.VALUE_KEY, orderAmountInt);
                }catch (NumberFormatException e){
                    LogUtils.logThrowable(e);
                }
            }
            putIfNotEmpty(paymentParams, PaymentKeys.ORDER_DETAIL_URL_KEY, paymentBizContentBean.getOrderDetailUrl());
            putIfNotEmpty(paymentParams, PaymentKeys.OUTLET_NAME_KEY, paymentBizContentBean.getOutletName());
        }
        return paymentParams;
    }

    // Returns the tx variant of the first estimated card type that is supported, else "UNKNOWN"
    public static String getCardTxVariant(String potentialCardType){
        // Returned when no estimated type is in SUPPORTED_CARD_TYPES, including when the estimate
        // list is empty.
        String txVariant = "UNKNOWN";
        // Estimates are checked in the order returned, so the first supported match wins even if a
        // later one also matches.
        for(CardType cT : CardType.estimate(potentialCardType)) {
            if(SUPPORTED_CARD_TYPES.contains(cT.name())){
                txVariant = cT.getTxVariant();
                break;
            }
        }

        return txVariant;
    }
}
