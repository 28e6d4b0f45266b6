/*
 * Reports the end of a payment as Payment_Method_User_Did_Payment. It records success as YES or
 * NO, an optional message and the cached user id. When a biz content bean is given, it also adds
 * the bean's currency, amount, order number, shopper statement, promo code and source. The
 * finished map is sent through both AnalyticsTracker.trackEvent and
 * AnalyticsTracker.trackMoEngageEvent under the same name.
 */
package app.payment.analytics;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.aldano.biztools.bean.AldanoMiniProgramPaymentBizContentBean;

import java.util.HashMap;
import java.util.Map;

import app.analytics2.AnalyticsTracker;
import app.cache.UserCache;

public class PaymentDoneTracker {
    public void trackPaymentDone(@Nullable AldanoMiniProgramPaymentBizContentBean aldanoMiniProgramPaymentBizContentBean,
                                 boolean isOK, @Nullable String message) {
        Map<String, Object> eventParams = new HashMap<>();

        // The status is always set, as the strings YES or NO rather than a Boolean, so every event
        // carries payment_status even when nothing else is known.
        if (isOK) {
            eventParams.put(PaymentTrackingKeys.PAYMENT_STATUS, "YES");
        } else {
            eventParams.put(PaymentTrackingKeys.PAYMENT_STATUS, "NO");
        }

        if (!TextUtils.isEmpty(message)) {
            eventParams.put(PaymentTrackingKeys.PAYMENT_MESSAGE, message);
        }

        String userId = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(userId)) {
            eventParams.put(PaymentTrackingKeys.USER_ID, userId);
        }

        // With a null bean, only the status, message and user id are sent. Each bean field is
        // still skipped when empty.
        if (aldanoMiniProgramPaymentBizContentBean != null) {
            // currency
            String currency = aldanoMiniProgramPaymentBizContentBean.getCurrency();
            if (!TextUtils.isEmpty(currency)) {
                eventParams.put(PaymentTrackingKeys.CURRENCY, currency);
            }

            // Amount
            String amount = aldanoMiniProgramPaymentBizContentBean.getAmount();
            if (!TextUtils.isEmpty(amount)) {
                eventParams.put(PaymentTrackingKeys.AMOUNT, amount);
            }

            // Order ID
            String orderId = aldanoMiniProgramPaymentBizContentBean.getOut_order_no();
            if (!TextUtils.isEmpty(orderId)) {
                eventParams.put(PaymentTrackingKeys.ORDER_ID, orderId);
            }

            // Merchant Name
            String merchantName = aldanoMiniProgramPaymentBizContentBean.getShopper_statement();
            if (!TextUtils.isEmpty(merchantName)) {
                eventParams.put(PaymentTrackingKeys.MERCHANT_NAME, merchantName);
            }

            // Promo code
            String promoCode = aldanoMiniProgramPaymentBizContentBean.getPromo_code();
            if (!TextUtils.isEmpty(promoCode)) {
                eventParams.put(PaymentTrackingKeys.PROMO_CODE, promoCode);
            }

            // Source
            String source = aldanoMiniProgramPaymentBizContentBean.getSource();
            if (!TextUtils.isEmpty(source)) {
                eventParams.put(PaymentTrackingKeys.SOURCE, source);
            }
        }

        // Both calls receive the same map instance and event name, and the map is not changed
        // between them.
        AnalyticsTracker.trackEvent("Payment_Method_User_Did_Payment", eventParams);
        AnalyticsTracker.trackMoEngageEvent("Payment_Method_User_Did_Payment", eventParams);

    }
}
