/*
 * Sends a Payment_Method_Bank_Verify analytics event with the verification status, an optional
 * message and the cached user id. When a biz content bean is given, its order number is added as
 * well.
 */
package app.payment.analytics;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldano.biztools.bean.AldanoMiniProgramPaymentBizContentBean;

import java.util.HashMap;

import app.analytics2.AnalyticsTracker;
import app.cache.UserCache;

public class BankVerifyTracker {
    public void trackBankVerify(@Nullable AldanoMiniProgramPaymentBizContentBean aldanoMiniProgramPaymentBizContentBean,
                                @Nullable String message, @NonNull String verifyStatus
                                ) {
        HashMap<String, Object> eventParams = new HashMap<>();
        // verify_status is always present, while verify_message and the other keys appear only
        // when non-empty. These two keys are string literals, not PaymentTrackingKeys constants.
        eventParams.put("verify_status", verifyStatus);
        if (!TextUtils.isEmpty(message)) {
            eventParams.put("verify_message", message);
        }

        String userId = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(userId)) {
            eventParams.put(PaymentTrackingKeys.USER_ID, userId);
        }

        // Starting from an empty string lets a null bean fall through the same emptiness check,
        // which leaves order_id out.
        String orderId = "";
        if (aldanoMiniProgramPaymentBizContentBean != null) {
            orderId = aldanoMiniProgramPaymentBizContentBean.getOut_order_no();
        }
        if (!TextUtils.isEmpty(orderId)) {
            eventParams.put(PaymentTrackingKeys.ORDER_ID, orderId);
        }

        AnalyticsTracker.trackEvent("Payment_Method_Bank_Verify", eventParams);
    }
}
