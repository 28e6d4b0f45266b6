/*
 * Reports a payment error through the same postPaymentDetails call that PaymentDetailsReporter
 * uses, adding order id, source and provider only when each is non-empty.
 */
package app.payment3;

import android.text.TextUtils;

import com.aldano.biztools.bean.AldanoMiniProgramPaymentBizContentBean;
import com.aldano.biztools.repository.AldanoPayRepository;
import com.aldano.biztools.repository.ContextWrapper;

import app.payment2.AldanoPayRepositoryImpl;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

public class PaymentErrorReporter {
    public AldanoPayRepository repository;

    public PaymentErrorReporter(ContextWrapper wrapper) {
        repository = new AldanoPayRepositoryImpl(wrapper);
    }

    public Observable<String> postPaymentError(Map<String, Object> map, String error, AldanoMiniProgramPaymentBizContentBean bizContentBean, String paymentProvider) {
        String orderId = bizContentBean != null ? bizContentBean.getOut_order_no() : "";
        if (!TextUtils.isEmpty(orderId)) {
            map.put("orderId", orderId);
        }

        String source = bizContentBean != null ? bizContentBean.getSource() : "";
        if (!TextUtils.isEmpty(source)) {
            map.put("source", source);
        }

        if (!TextUtils.isEmpty(paymentProvider)) {
            map.put("paymentProvider", paymentProvider);
        }

        // Unlike the fields above, paymentError is always put, even when error is null or empty.
        map.put("paymentError", error);

        return repository.postPaymentDetails(map);
    }
}
