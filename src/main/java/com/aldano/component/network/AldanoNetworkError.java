/*
 * Exception for a failed network request whose message is a multi-line report of the request and,
 * when available, the HTTP response. Both constructors hand their arguments to buildErrorMessage,
 * which stores the report in msg for getMessage. responseData holds either a fixed error JSON or
 * the server's error body for getResponseData.
 */
package com.aldano.component.network;

import android.util.StringBuilderPrinter;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Response;

import app.util.AppUtils;
import app.util.DateUtils;
import app.util.LogUtils;

import app.analytics2.AnalyticsTracker;

public class AldanoNetworkError extends Exception {

    public static final String URL_EMPTY_ERROR_JSON = "{\"CODE\":\"A111\",\"DATA\":{\"status\":\"NO\",\"info\":\"Error. The request URLName is empty.\"}}";
    public static final String PARAM_EMPTY_ERROR_JSON = "{\"CODE\":\"A111\",\"DATA\":{\"status\":\"NO\",\"info\":\"Request fail. There is an empty parameter in the request.\"}}";

    private String msg;
    private String responseData = null;

    /**
     * Without a cause no response is found, so responseData stays the URL_EMPTY_ERROR_JSON text
     * and the report has no StatusCode, ResponseMsg or ResponseHeaders lines.
     */
    public AldanoNetworkError(String ApiName,String apiUrl, Map<String, ?> requestParams) {
        super(new String(AldanoNetworkError.URL_EMPTY_ERROR_JSON.getBytes()));
        responseData = new String(AldanoNetworkError.URL_EMPTY_ERROR_JSON.getBytes());
        buildErrorMessage(ApiName,apiUrl, requestParams);
    }

    /**
     * responseData stays null unless the cause is an HttpException with a readable error body.
     */
    public AldanoNetworkError(String ApiName, String apiUrl, Map<String, ?> requestParams, Throwable cause) {
        super(cause);
        buildErrorMessage(ApiName, apiUrl, requestParams);
    }

    public final void buildErrorMessage(String ApiName, String apiUrl, Map<String, ?> requestParams) {
        StringBuilder builder = new StringBuilder();
        StringBuilderPrinter printer = new StringBuilderPrinter(builder);
        // ApiName and apiUrl are each passed to AppUtils.orDefault together with one of the JSON
        // constants.
        printer.println("ApiName:" + AppUtils.orDefault(ApiName, AldanoNetworkError.URL_EMPTY_ERROR_JSON));
        printer.println("ApiUrl:" + AppUtils.orDefault(apiUrl, AldanoNetworkError.PARAM_EMPTY_ERROR_JSON));
        printer.println("RequestParameter:" + (requestParams == null ? "" : requestParams.toString()));
        // Uses English am/pm text whatever the device locale is.
        printer.println("RequestTime:" + DateUtils.formatTime(System.currentTimeMillis(), "yyyy/MM/dd hh:mm a", Locale.ENGLISH, null));
        Response response = null;
        if (getCause() instanceof HttpException && ((HttpException) getCause()).response() != null) {
            response = ((HttpException) getCause()).response();
        }
        if (response != null) {
            printer.println("StatusCode:" + response.code());
            if (response.errorBody() != null) {
                try {
                    // Reading the error body consumes it, so responseData keeps the text read
                    // here. On IOException the ResponseMsg line is dropped and responseData keeps
                    // its earlier value.
                    responseData = response.errorBody().string();
                    printer.println("ResponseMsg:" + responseData);
                } catch (IOException e) {
                    LogUtils.logErrorMessage(e);
                }
            }
            printer.println("ResponseHeaders:" + response.headers());
        }
        printer.println("MixPanelProperty:" + AnalyticsTracker.getMixpanelInfo());
        msg = builder.toString();
        this.fillInStackTrace();
    }

    /**
     * Returns the built report, not the text passed to the super constructor.
     */
    @Override
    public String getMessage() {
        return msg;
    }

    public String getResponseData() {
        return responseData;
    }
}
