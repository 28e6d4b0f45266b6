/*
 * Posts a Google Pay payment through the pay repository, adding the token and, for one provider, a
 * return url.
 */
package app.payment3;

import android.text.TextUtils;

import com.aldano.biztools.repository.AldanoPayRepository;
import com.aldano.biztools.repository.ContextWrapper;

import app.payment2.AldanoPayRepositoryImpl;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

/**
 * post googlepay信息 以及调用接口支付
 */
public class GooglePayPoster {
    public AldanoPayRepository repository;

    public GooglePayPoster(ContextWrapper wrapper) {
        this.repository = new AldanoPayRepositoryImpl(wrapper);
    }

    /**
     * The provider check is an exact, case-sensitive match on "Adyen"; any other provider, or an
     * empty one, gets no ReturnUrl. The token is put into the map even when it is null.
     */
    public Observable<String> postGooglePayPayment(Map<String, Object> map, String paymentProvider, String token) {
        // Adyen ReturnUrl
        if (!TextUtils.isEmpty(paymentProvider)) {
            if (paymentProvider.equals("Adyen")) {
                map.put("ReturnUrl", "adyencheckout://app.shop.example");
            }
        }
        map.put("googlePayToken", token);

        return repository.postPayment(map);
    }
}
