/*
 * Posts a card payment through the pay repository after marking the request not to save the card
 * and tagging it with the payment method uid.
 */
package app.payment3;

import com.aldano.biztools.repository.AldanoPayRepository;
import com.aldano.biztools.repository.ContextWrapper;

import app.payment2.AldanoPayRepositoryImpl;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

public class CardPaymentPoster {
    public AldanoPayRepository repository;

    public CardPaymentPoster(ContextWrapper wrapper) {
        this.repository = new AldanoPayRepositoryImpl(wrapper);
    }

    /**
     * Writes into the caller's map, so these two keys replace any values already there.
     */
    public Observable<String> postCardPayment(Map<String, Object> map, String paymentMethodsUid) {
        // 0: donot save card 1: save card
        map.put("saveCard", 0);
        map.put("paymentType", paymentMethodsUid);

        return repository.postPayment(map);
    }
}
