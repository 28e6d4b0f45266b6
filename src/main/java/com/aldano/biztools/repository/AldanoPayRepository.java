/*
 * Reactive contract for payment calls. It covers fetching payment methods, posting a payment and
 * posting payment details, and each call emits the response as a raw string.
 */
package com.aldano.biztools.repository;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

public interface AldanoPayRepository {
    Observable<String> getPaymentMethods(Map<String, Object> data);

    Observable<String> postPayment(Map<String, Object> data);

    Observable<String> postPaymentDetails(Map<String, Object> data);

    Observable<String> returnGenericCallBackResponse(ContextWrapper contextWrapper, String endPoint, Map<String, Object> data, String callBackClass);
}
