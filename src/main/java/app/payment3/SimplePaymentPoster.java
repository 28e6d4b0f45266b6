/*
 * Passes the caller's map straight to postPayment on a repository created from the ContextWrapper,
 * adding no fields, and returns the resulting Observable.
 */
package app.payment3;

import com.aldano.biztools.repository.AldanoPayRepository;
import com.aldano.biztools.repository.ContextWrapper;

import app.payment2.AldanoPayRepositoryImpl;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

public class SimplePaymentPoster {
    public AldanoPayRepository repository;

    public SimplePaymentPoster(ContextWrapper wrapper) {
        this.repository = new AldanoPayRepositoryImpl(wrapper);
    }

    public Observable<String> postSimplePayment(Map<String, Object> map) {
        return repository.postPayment(map);
    }
}
