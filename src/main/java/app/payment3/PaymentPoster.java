/*
 * Forwards the caller's map unchanged to postPayment on a repository built from the given
 * ContextWrapper, and returns its Observable.
 */
package app.payment3;

import com.aldano.biztools.repository.AldanoPayRepository;
import com.aldano.biztools.repository.ContextWrapper;

import app.payment2.AldanoPayRepositoryImpl;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

public class PaymentPoster {
    public AldanoPayRepository repository;

    public PaymentPoster(ContextWrapper wrapper) {
        this.repository = new AldanoPayRepositoryImpl(wrapper);
    }

    public Observable<String> postPayment(Map<String, Object> map) {
        return repository.postPayment(map);
    }
}
