/*
 * Sends Payment_Method_Click_Pay, describing the charge from the non-null biz content bean. It
 * adds the chosen stored method as a display name and the cached user id.
 */
package app.payment.analytics;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldano.biztools.bean.AldanoMiniProgramPaymentBizContentBean;
import com.aldano.biztools.bean.webentity.StoredPaymentMethod;

import java.util.HashMap;
import java.util.Map;

import app.analytics2.AnalyticsTracker;
import app.cache.UserCache;

public class PayClickTracker {
    public void trackPayClick(@NonNull AldanoMiniProgramPaymentBizContentBean aldanoMiniProgramPaymentBizContentBean,
                              @Nullable StoredPaymentMethod storedPaymentMethod) {
        // Currency and amount are copied as the bean's strings without parsing, and each key is
        // skipped when empty.
        Map<String, Object> eventParams = new HashMap<>();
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

        // Selected Payment Method
        if (storedPaymentMethod != null) {
            // getType must be non-null whenever a method is passed, since equalsIgnoreCase is
            // called on it directly.
            String selectedPaymentName = storedPaymentMethod.getType();
            // Matching ignores case, so googlepay and GooglePay both become Google Pay. Every type
            // other than googlepay or paynow, for example card, is reported as Credit Card.
            if (selectedPaymentName.equalsIgnoreCase("googlepay")) {
                selectedPaymentName = "Google Pay";
            } else if (selectedPaymentName.equalsIgnoreCase("paynow")) {
                selectedPaymentName = "PayNow";
            } else {
                selectedPaymentName = "Credit Card";
            }
            // With no stored method, the payment_name key is omitted rather than defaulted.
            eventParams.put(PaymentTrackingKeys.PAYMENT_NAME, selectedPaymentName);
        }

        // User Id
        String userId = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(userId)) {
            eventParams.put(PaymentTrackingKeys.USER_ID, userId);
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

        AnalyticsTracker.trackEvent("Payment_Method_Click_Pay", eventParams);
    }
}
