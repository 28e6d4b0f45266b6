/*
 * Sends Payment_Method_Select_Card with the cached user id, the bean's order number and shopper
 * statement, and the card's last four digits and name.
 */
package app.payment.analytics;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.aldano.biztools.bean.AldanoMiniProgramPaymentBizContentBean;
import com.aldano.biztools.bean.webentity.StoredPaymentMethod;

import java.util.HashMap;

import app.analytics2.AnalyticsTracker;
import app.cache.UserCache;

public class SelectCardTracker {
    public void trackSelectCard(@Nullable AldanoMiniProgramPaymentBizContentBean aldanoMiniProgramPaymentBizContentBean,
                                @Nullable StoredPaymentMethod storedPaymentMethod) {
        // A fresh map is built on each call, and nothing is kept between calls.
        HashMap<String, Object> eventMap = new HashMap<>();
        String userId = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(userId)) {
            eventMap.put(PaymentTrackingKeys.USER_ID, userId);
        }

        // Both bean fields start as empty strings, so a null bean drops order_id and merchant_name
        // through the same emptiness checks.
        String orderId = "";
        if (aldanoMiniProgramPaymentBizContentBean != null) {
            orderId = aldanoMiniProgramPaymentBizContentBean.getOut_order_no();
        }
        if (!TextUtils.isEmpty(orderId)) {
            eventMap.put(PaymentTrackingKeys.ORDER_ID, orderId);
        }

        String merchantName = "";
        if (aldanoMiniProgramPaymentBizContentBean != null) {
            merchantName = aldanoMiniProgramPaymentBizContentBean.getShopper_statement();
        }
        if (!TextUtils.isEmpty(merchantName)) {
            eventMap.put(PaymentTrackingKeys.MERCHANT_NAME, merchantName);
        }

        // The card's name goes under brand. A null method or empty fields leave those keys out,
        // and unlike OtpTracker no saved-card flag is added.
        if (storedPaymentMethod != null) {
            if (!TextUtils.isEmpty(storedPaymentMethod.getLastFour())) {
                eventMap.put(PaymentTrackingKeys.LAST_FOUR, storedPaymentMethod.getLastFour());
            }
            if (!TextUtils.isEmpty(storedPaymentMethod.getName())) {
                eventMap.put(PaymentTrackingKeys.BRAND, storedPaymentMethod.getName());
            }
        }

        AnalyticsTracker.trackEvent("Payment_Method_Select_Card", eventMap);
    }
}
