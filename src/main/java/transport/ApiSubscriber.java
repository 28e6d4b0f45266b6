package transport;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one request made through ApiManager: onNext gets the response body, onError a
 * failed call. A call cancelled by tag or disposed with its lifecycle ends without either.
 */
public abstract class ApiSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    public void onCancel(Throwable t) {
    }
}
