/*
 * Sends the OTP events payment_otp_open and payment_otp_cancelled with the same card and order
 * details. Each track method creates an empty HashMap and lets addCardParams fill it from the
 * optional biz content bean and stored payment method. It then passes the map to
 * AnalyticsTracker.trackEvent, so the two payloads differ only in event name.
 */
package app.payment.analytics;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.aldano.biztools.bean.AldanoMiniProgramPaymentBizContentBean;
import com.aldano.biztools.bean.webentity.StoredPaymentMethod;

import java.util.HashMap;

import app.analytics2.AnalyticsTracker;
import app.util.LogUtils;

public class OtpTracker {
    /**
     * Mutates the caller's map in place and returns nothing, and any existing entries with the
     * same keys are overwritten. Either source may be null, and each contributes only its
     * non-empty fields. parameters must be non-null whenever a value is put.
     */
    public static void addCardParams(@Nullable AldanoMiniProgramPaymentBizContentBean aldanoMiniProgramPaymentBizContentBean, @Nullable StoredPaymentMethod storedPaymentMethod, boolean saveCard, HashMap<String, Object> parameters) {
        if (aldanoMiniProgramPaymentBizContentBean != null) {
            if (!TextUtils.isEmpty(aldanoMiniProgramPaymentBizContentBean.getOut_order_no())) {
                parameters.put(PaymentTrackingKeys.ORDER_ID, aldanoMiniProgramPaymentBizContentBean.getOut_order_no());
            }
            if (!TextUtils.isEmpty(aldanoMiniProgramPaymentBizContentBean.getPayment_provider())) {
                parameters.put(PaymentTrackingKeys.PAYMENT_PROVIDER, aldanoMiniProgramPaymentBizContentBean.getPayment_provider());
            }

            // The merchant id is only logged, never added to the map. Both log lines run even when
            // the values are null.
            LogUtils.logDebugMessage("TRACKINGEVENT - MerchantId = " + aldanoMiniProgramPaymentBizContentBean.getMerchantID());
            LogUtils.logDebugMessage("TRACKINGEVENT - Shopper Statement = " + aldanoMiniProgramPaymentBizContentBean.getShopper_statement());
            if (!TextUtils.isEmpty(aldanoMiniProgramPaymentBizContentBean.getShopper_statement())) {
                parameters.put(PaymentTrackingKeys.MERCHANT_NAME, aldanoMiniProgramPaymentBizContentBean.getShopper_statement());
            }
        }

        if (storedPaymentMethod != null) {
            if (!TextUtils.isEmpty(storedPaymentMethod.getLastFour())) {
                parameters.put(PaymentTrackingKeys.LAST_FOUR, storedPaymentMethod.getLastFour());
            }
            if (!TextUtils.isEmpty(storedPaymentMethod.getName())) {
                parameters.put(PaymentTrackingKeys.BRAND, storedPaymentMethod.getName());
            }
            // saveCard is recorded only alongside a stored payment method, so with a null method
            // the flag is dropped even when true.
            parameters.put(PaymentTrackingKeys.SAVED_CARD, saveCard);
        }
    }

    public static void trackOtpCancelled(@Nullable AldanoMiniProgramPaymentBizContentBean aldanoMiniProgramPaymentBizContentBean, @Nullable StoredPaymentMethod storedPaymentMethod, boolean saveCard) {
        HashMap<String, Object> parameters = new HashMap<>();
        addCardParams(aldanoMiniProgramPaymentBizContentBean, storedPaymentMethod, saveCard, parameters);

        AnalyticsTracker.trackEvent("payment_otp_cancelled", parameters);
    }

    public static void trackOtpOpen(@Nullable AldanoMiniProgramPaymentBizContentBean aldanoMiniProgramPaymentBizContentBean, @Nullable StoredPaymentMethod storedPaymentMethod, boolean saveCard) {
        HashMap<String, Object> parameters = new HashMap<>();
        addCardParams(aldanoMiniProgramPaymentBizContentBean, storedPaymentMethod, saveCard, parameters);

        AnalyticsTracker.trackEvent("payment_otp_open", parameters);
    }
}
