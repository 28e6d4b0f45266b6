/*
 * Records a tap on the new-payment-method option as Payment_Method_Click_New_Payment_Method. It
 * combines the caller's card list JSON, the saved method count, the cached user id, and the bean's
 * order number and shopper statement into one map.
 */
package app.payment.analytics;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldano.biztools.bean.AldanoMiniProgramPaymentBizContentBean;
import com.aldano.biztools.bean.webentity.StoredPaymentMethod;

import java.util.HashMap;
import java.util.List;

import app.analytics2.AnalyticsTracker;
import app.cache.UserCache;

public class NewPaymentMethodClickTracker {
    public void trackNewPaymentMethodClick(@Nullable AldanoMiniProgramPaymentBizContentBean aldanoMiniProgramPaymentBizContentBean,
                                           @Nullable List<StoredPaymentMethod> storedPaymentMethodList, @NonNull String cardListJson
                                           ) {
        // The card list is written before any check, so an empty cardListJson string is still sent
        // as card_list.
        HashMap<String, Object> eventMap = new HashMap<>();

        // Card list json
        eventMap.put(PaymentTrackingKeys.CARD_LIST, cardListJson);

        // Saved Card Number
        if (storedPaymentMethodList != null) {
            // Stored as the list size, an Integer. An empty list gives 0, while a null list leaves
            // the key out entirely, so 0 and absent mean different things.
            eventMap.put(PaymentTrackingKeys.SAVED_CARD_NUMBER, storedPaymentMethodList.size());
        }

        // User Id
        String userId = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(userId)) {
            eventMap.put(PaymentTrackingKeys.USER_ID, userId);
        }

        // Order Id
        String orderId = "";
        // A null bean keeps orderId and merchantName at empty strings, so both keys are skipped
        // rather than the call failing.
        if (aldanoMiniProgramPaymentBizContentBean != null) {
            orderId = aldanoMiniProgramPaymentBizContentBean.getOut_order_no();
        }
        if (!TextUtils.isEmpty(orderId)) {
            eventMap.put(PaymentTrackingKeys.ORDER_ID, orderId);
        }

        // Merchant Name
        String merchantName = "";
        if (aldanoMiniProgramPaymentBizContentBean != null) {
            merchantName = aldanoMiniProgramPaymentBizContentBean.getShopper_statement();
        }
        if (!TextUtils.isEmpty(merchantName)) {
            eventMap.put(PaymentTrackingKeys.MERCHANT_NAME, merchantName);
        }

        AnalyticsTracker.trackEvent("Payment_Method_Click_New_Payment_Method", eventMap);
    }
}
