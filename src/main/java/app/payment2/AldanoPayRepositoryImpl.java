/*
 * Exposes payment API calls as RxJava Observables of response strings. Each public call goes
 * through returnGenericCallBackResponse, which defers requestApi until subscription; requestApi
 * posts JSON through ApiRequestHelper and relays the listener's result to the emitter.
 */
package app.payment2;

import com.aldano.biztools.repository.AldanoPayRepository;
import com.aldano.biztools.repository.ContextWrapper;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.Map;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;

public class AldanoPayRepositoryImpl implements AldanoPayRepository {

    public ContextWrapper contextWrapper;

    public AldanoPayRepositoryImpl(ContextWrapper contextWrapper) {
        this.contextWrapper = contextWrapper;
    }

    /**
     * Success and failure both emit through onNext: failure sends the server's response body when
     * present, else the fixed failMsg, so subscribers get a string either way and must tell error
     * text from data by its content. A cancel is only reported to ErrorNotifier and emits nothing.
     */
    private void requestApi(String apiUrlKey, Map<String, Object> params, String failMsg, ObservableEmitter<String> emitter) throws Throwable {
        ApiRequestHelper.getInstance().postJson(null, apiUrlKey, params, new AldanoHTTPRequestListener() {
            @Override
            public void onCancel(String apiName, AldanoNetworkError error) {
                ErrorNotifier.notifyError(this, apiName, error);
            }

            @Override
            public void onSuccess(String apiName, String resultData) {
                emitter.onNext(resultData);
            }

            @Override
            public void onFailure(String apiName, AldanoNetworkError error) {
                String content = failMsg;
                if (error != null && error.getResponseData() != null) {
                    content = error.getResponseData();
                }
                emitter.onNext(content);
            }
        });
    }

    @Override
    public Observable<String> getPaymentMethods(Map<String, Object> params) {
        return returnGenericCallBackResponse(contextWrapper, "api_Pay_Payment_Methods", params, "request Payment_Method API failed");
    }

    @Override
    public Observable<String> postPayment(Map<String, Object> params) {
        return returnGenericCallBackResponse(contextWrapper, "api_Pay_Payment", params, "request Pay_Payment API failed");
    }

    @Override
    public Observable<String> postPaymentDetails(Map<String, Object> data) {
        return returnGenericCallBackResponse(contextWrapper, "api_Pay_Payment_Details", data, "request api_Pay_Payment_Details API failed");
    }

    @Override
    public Observable<String> returnGenericCallBackResponse(ContextWrapper contextWrapper, String api_name, Map<String, Object> data, String errorMsgSafetyInfoFailed) {
        // Observable.create runs the lambda on each subscription, so every subscriber triggers its
        // own POST; a Throwable thrown by requestApi reaches the subscriber's error path.
        return Observable.create(emitter -> requestApi(api_name, data, errorMsgSafetyInfoFailed, emitter));
    }
}
