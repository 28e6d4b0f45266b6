package com.aldano.biztools.repository;

import hk.l;

import java.util.Map;

/**
 * Each call returns an asynchronous result of the raw response body as a string.
 */
public interface AldanoPayRepository {
    l<String> getPaymentMethods(Map<String, Object> data);

    l<String> postPayment(Map<String, Object> data);

    l<String> postPaymentDetails(Map<String, Object> data);

    l<String> returnGenericCallBackResponse(ContextWrapper contextWrapper, String endPoint, Map<String, Object> data, String callBackClass);
}
