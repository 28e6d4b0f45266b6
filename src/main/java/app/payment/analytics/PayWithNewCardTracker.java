/*
 * Sends Payment_Method_Click_Pay_With_New_Card, combining the caller's optional params, the
 * non-null biz content bean and the cached user id.
 */
package app.payment.analytics;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldano.biztools.bean.AldanoMiniProgramPaymentBizContentBean;

import java.util.HashMap;
import java.util.Map;

import app.analytics2.AnalyticsTracker;
import app.cache.UserCache;

public class PayWithNewCardTracker {
    public void trackPayWithNewCard(
            @NonNull AldanoMiniProgramPaymentBizContentBean aldanoMiniProgramPaymentBizContentBean,
            @Nullable Map<String, Object>params
            ) {
        Map<String, Object> eventParams = new HashMap<>();

        // User saved card for later
        if (params != null) {
            // The saveCard value is forwarded as whatever Object the map holds, a Boolean or a
            // String alike, without conversion. A missing entry or a null params map leaves
            // user_saved_card_for_later out.
            Object paramSaveCard = params.get("saveCard");
            if (paramSaveCard != null) {
                eventParams.put(PaymentTrackingKeys.USER_SAVED_CARD_FOR_LATER, paramSaveCard);
            }
        }

        // Payment name
        String paymentName = "Credit Card";
        // The payment name is fixed to Credit Card here, matching the fallback label
        // PayClickTracker uses for types other than googlepay and paynow.
        eventParams.put(PaymentTrackingKeys.PAYMENT_NAME, paymentName);

        // currency
        String currency = aldanoMiniProgramPaymentBizContentBean.getCurrency();
        if (!TextUtils.isEmpty(currency)) {
            eventParams.put(PaymentTrackingKeys.CURRENCY, currency);
        }

        // Amount
        String amount = aldanoMiniProgramPaymentBizContentBean.getAmount();
        // The amount stays the bean's string with no numeric check, so any non-empty text is sent.
        if (!TextUtils.isEmpty(amount)) {
            eventParams.put(PaymentTrackingKeys.AMOUNT, amount);
        }

        // User Id
        String userId = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(userId)) {
            eventParams.put(PaymentTrackingKeys.USER_ID, userId);
        }

        // Order id
        String orderId = aldanoMiniProgramPaymentBizContentBean.getOut_order_no();
        if (!TextUtils.isEmpty(orderId)) {
            eventParams.put(PaymentTrackingKeys.ORDER_ID, orderId);
        }

        // Merchant name
        String merchantName = aldanoMiniProgramPaymentBizContentBean.getShopper_statement();
        if (!TextUtils.isEmpty(merchantName)) {
            eventParams.put(PaymentTrackingKeys.MERCHANT_NAME, merchantName);
        }

        AnalyticsTracker.trackEvent("Payment_Method_Click_Pay_With_New_Card", eventParams);
    }
}
