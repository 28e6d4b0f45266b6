/*
 * A VolleyError type whose message bundles a request name, an analytics event, the request
 * parameters and analytics tracker info. The two constructors without a cause attach a canned JSON
 * body with CODE A111 as the network response, which AldanoResponseBiz.handleRequestFailure parses
 * like a server reply. The constructor with a cause leaves the response unset.
 */
package com.aldano.gui.network;

import android.util.StringBuilderPrinter;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import app.analytics2.AnalyticsTracker;
import com.aldano.gui.utils.AldanoUtils;

import java.util.Map;

public class AldanoNetworkError extends VolleyError {
    private String msg;
    private static final String apiMsg = "{\"CODE\":\"A111\",\"DATA\":{\"status\":\"NO\",\"info\":\"Error. The request URLName is empty.\"}}";
    private static final String paramMsg = "{\"CODE\":\"A111\",\"DATA\":{\"status\":\"NO\",\"info\":\"Request fail. There is an empty parameter in the request.\"}}";
    public AldanoNetworkError(String URLName,Map<String,String> httpParams){
        // Carries the paramMsg JSON as the response body, so a handler reading networkResponse
        // finds CODE A111 and status NO.
        super(new NetworkResponse(paramMsg.getBytes()));
        init(URLName,null,httpParams);
    }

    public AldanoNetworkError(String URLName,String analyticsEvent,Map<String,String> httpParams){
        super(new NetworkResponse(apiMsg.getBytes()));
        init(URLName,analyticsEvent,httpParams);
    }

    public AldanoNetworkError(String URLName,String analyticsEvent,Map<String,String> httpParams,Throwable cause){
        // No response body here; handleRequestFailure reads the cause's networkResponse instead
        // when the cause is a VolleyError.
        super(cause);
        init(URLName,analyticsEvent,httpParams);
    }
    private void init(String URLName,String analyticsEvent,Map<String,String> httpParams){
        StringBuilder msgMap = new StringBuilder();
        StringBuilderPrinter printer = new StringBuilderPrinter(msgMap);
        // The message has four lines: AldanoUtils.getString applied to the URL name, then the same
        // for the analytics event, then the parameter map's toString or "null Http Parameter",
        // then the tracker info.
        printer.println(AldanoUtils.getString(URLName,apiMsg));
        printer.println(AldanoUtils.getString(analyticsEvent,paramMsg));
        printer.println(httpParams == null ? "null Http Parameter" :httpParams.toString());
        printer.println(AnalyticsTracker.getMixpanelInfo().toString());
        msg = msgMap.toString();
        fillInStackTrace();
    }

    /**
     * Replaces Volley's message with the text assembled by init, so logging the error shows the
     * request context.
     */
    @Override
    public String getMessage() {
        return msg;
    }
}
