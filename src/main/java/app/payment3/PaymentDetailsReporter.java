/*
 * Reports payment details through the repository's postPaymentDetails call. It copies the order id
 * and source from the biz content, plus the provider, payment data and details object, into the
 * caller's map, and adds each only when it has a value.
 */
package app.payment3;

import android.text.TextUtils;

import com.aldano.biztools.bean.AldanoMiniProgramPaymentBizContentBean;
import com.aldano.biztools.repository.AldanoPayRepository;
import com.aldano.biztools.repository.ContextWrapper;

import app.payment2.AldanoPayRepositoryImpl;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import org.json.JSONObject;

public class PaymentDetailsReporter {
    public AldanoPayRepository repository;

    public PaymentDetailsReporter(ContextWrapper wrapper) {
        repository = new AldanoPayRepositoryImpl(wrapper);
    }

    public Observable<String> postPaymentDetails(Map<String, Object> map, String paymentData, JSONObject details, AldanoMiniProgramPaymentBizContentBean bizContentBean, String paymentProvider) {
        // A null bean yields "", which the emptiness check skips, so the orderId key is left out
        // rather than sent empty; source follows the same rule.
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

        if (!TextUtils.isEmpty(paymentData)) {
            map.put("paymentData", paymentData);
        }

        // Stored as the JSONObject itself, not as a string.
        if (details != null) {
            map.put("details", details);
        }

        return repository.postPaymentDetails(map);
    }
}
