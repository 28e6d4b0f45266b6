/*
 * Builds analytics payloads for a payment API call and sends both outcomes under the single event
 * name payment_api_response. Each method fills a fresh HashMap from the biz content bean, and on
 * success also from the pay details bean. A key is added only when its source value is present,
 * and the map is then handed to AnalyticsTracker.trackEvent. The two methods share no state.
 */
package app.payment.analytics;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldano.biztools.bean.AldanoMiniProgramPaymentBizContentBean;
import com.aldano.biztools.bean.AldanoMiniProgramPaymentPayResponseBean;

import java.util.HashMap;

import app.analytics2.AnalyticsTracker;
import app.util.LogUtils;

public class ApiResponseTracker {
    public static void trackApiResponse(@NonNull AldanoMiniProgramPaymentPayResponseBean.PayDetailsBean payDetailsBean, @NonNull AldanoMiniProgramPaymentBizContentBean aldanoMiniProgramPaymentBizContentBean) {
        HashMap<String, Object> eventParams = new HashMap<>();
        if (!TextUtils.isEmpty(aldanoMiniProgramPaymentBizContentBean.getOut_order_no())) {
            eventParams.put(PaymentTrackingKeys.ORDER_ID, aldanoMiniProgramPaymentBizContentBean.getOut_order_no());
        }
        if (!TextUtils.isEmpty(payDetailsBean.getResultCode())) {
            eventParams.put(PaymentTrackingKeys.PAYMENT_STATUS, payDetailsBean.getResultCode());
        }
        if (!TextUtils.isEmpty(aldanoMiniProgramPaymentBizContentBean.getPayment_provider())) {
            eventParams.put(PaymentTrackingKeys.PAYMENT_PROVIDER, aldanoMiniProgramPaymentBizContentBean.getPayment_provider());
        }
        // Unlike the other fields, this one gets a plain null check, so an empty message is still
        // sent under payment_message.
        if (payDetailsBean.getMessage() != null) {
            eventParams.put(PaymentTrackingKeys.PAYMENT_MESSAGE, payDetailsBean.getMessage());
        }
        // The shopper statement is logged before the empty check, so a null value is logged as the
        // text null but is not added to the event.
        LogUtils.logDebugMessage("TRACKINGEVENT - getShopper_statement = " + aldanoMiniProgramPaymentBizContentBean.getShopper_statement());
        if (!TextUtils.isEmpty(aldanoMiniProgramPaymentBizContentBean.getShopper_statement())) {
            eventParams.put(PaymentTrackingKeys.MERCHANT_NAME, aldanoMiniProgramPaymentBizContentBean.getShopper_statement());
        }
        AnalyticsTracker.trackEvent("payment_api_response", eventParams);
    }

    /**
     * Records a failed call with the order id, provider and error text. No payment status or
     * merchant name is set here, so an error payload carries at most three keys.
     */
    public static void trackApiError(@Nullable String errorMesasge, @NonNull AldanoMiniProgramPaymentBizContentBean aldanoMiniProgramPaymentBizContentBean) {
        HashMap<String, Object> eventParams = new HashMap<>();
        if (!TextUtils.isEmpty(aldanoMiniProgramPaymentBizContentBean.getOut_order_no())) {
            eventParams.put(PaymentTrackingKeys.ORDER_ID, aldanoMiniProgramPaymentBizContentBean.getOut_order_no());
        }
        if (!TextUtils.isEmpty(aldanoMiniProgramPaymentBizContentBean.getPayment_provider())) {
            eventParams.put(PaymentTrackingKeys.PAYMENT_PROVIDER, aldanoMiniProgramPaymentBizContentBean.getPayment_provider());
        }
        if (!TextUtils.isEmpty(errorMesasge)) {
            eventParams.put(PaymentTrackingKeys.ERROR, errorMesasge);
        }
        AnalyticsTracker.trackEvent("payment_api_response", eventParams);
    }
}
