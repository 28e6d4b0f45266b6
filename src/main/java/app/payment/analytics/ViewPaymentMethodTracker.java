/*
 * Sends a View_Payment_Method event pairing the caller's card list JSON, the saved method count
 * and the available methods JSON with the bean's provider, order number and shopper statement,
 * plus the cached user id.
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

public class ViewPaymentMethodTracker {
    public void trackViewPaymentMethods(@NonNull AldanoMiniProgramPaymentBizContentBean aldanoMiniProgramPaymentBizContentBean,
                                        @Nullable List<StoredPaymentMethod> storedPaymentMethodList,
                                        @NonNull String cardListJson, @Nullable String availablePaymentMethodsJson
                                       ) {
        // card_list is written unconditionally, so an empty cardListJson is still sent. Every
        // other key is added only when its value is non-empty or non-null.
        HashMap<String, Object> eventParams = new HashMap<>();

        // Card list json
        eventParams.put(PaymentTrackingKeys.CARD_LIST, cardListJson);

        // Saved Card Number
        if (storedPaymentMethodList != null) {
            // An empty list records 0 as an Integer, and a null list omits the key.
            eventParams.put(PaymentTrackingKeys.SAVED_CARD_NUMBER, storedPaymentMethodList.size());
        }

        if (!TextUtils.isEmpty(aldanoMiniProgramPaymentBizContentBean.getPayment_provider())) {
            eventParams.put(PaymentTrackingKeys.PAYMENT_PROVIDER, aldanoMiniProgramPaymentBizContentBean.getPayment_provider());
        }

        // Available payment methods
        if (!TextUtils.isEmpty(availablePaymentMethodsJson)) {
            // Unlike cardListJson, this JSON may be null, and it is sent under
            // key_available_payment_methods only when non-empty.
            eventParams.put(PaymentTrackingKeys.KEY_AVAILABLE_PAYMENT_METHODS, availablePaymentMethodsJson);
        }

        // User Id
        String userId = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(userId)) {
            eventParams.put(PaymentTrackingKeys.USER_ID, userId);
        }

        // Order Id
        String orderId = aldanoMiniProgramPaymentBizContentBean.getOut_order_no();
        // The bean is @NonNull here, so its getters are called without a null check, unlike in
        // SelectCardTracker.
        if (!TextUtils.isEmpty(orderId)) {
            eventParams.put(PaymentTrackingKeys.ORDER_ID, orderId);
        }

        // Merchant Name
        String merchantName = aldanoMiniProgramPaymentBizContentBean.getShopper_statement();
        if (!TextUtils.isEmpty(merchantName)) {
            eventParams.put(PaymentTrackingKeys.MERCHANT_NAME, merchantName);
        }

        AnalyticsTracker.trackEvent("View_Payment_Method", eventParams);
    }
}
