/*
 * Asks the pay repository for the available payment methods, passing along the biz content's
 * required methods when there are any.
 */
package app.payment3;

import android.text.TextUtils;

import com.aldano.biztools.bean.AldanoMiniProgramPaymentBizContentBean;
import com.aldano.biztools.repository.AldanoPayRepository;
import com.aldano.biztools.repository.ContextWrapper;

import app.payment2.AldanoPayRepositoryImpl;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

public class PaymentMethodsRequest {
    public AldanoPayRepository repository;

    public PaymentMethodsRequest(ContextWrapper wrapper) {
        repository = new AldanoPayRepositoryImpl(wrapper);
    }

    /**
     * A null bean and an empty required_payment_methods value both leave requiredPaymentMethods
     * out, so the caller's map is sent as given.
     */
    public Observable<String> requestPaymentMethods(Map<String, Object> map, AldanoMiniProgramPaymentBizContentBean bizContentBean) {
        if (bizContentBean != null) {
            String required_payment_methods = bizContentBean.getRequired_payment_methods();
            if (!TextUtils.isEmpty(required_payment_methods)) {
                map.put("requiredPaymentMethods", required_payment_methods);
            }
        }

        return repository.getPaymentMethods(map);
    }
}
