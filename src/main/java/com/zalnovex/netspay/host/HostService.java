package com.zalnovex.netspay.host;

import com.zalnovex.netspay.host.message.DHRequest;
import com.zalnovex.netspay.host.message.DHResponse;
import com.zalnovex.netspay.host.message.MAPApplicationLoginRequest;
import com.zalnovex.netspay.host.message.MAPApplicationLoginResponse;
import com.zalnovex.netspay.host.message.MAPSecureRequest;
import com.zalnovex.netspay.host.message.MAPSecureResponse;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * The payment host's transaction endpoint (the host URL given at init, ending in /mapserver/txn).
 * Every message is a JSON body posted there; its messageType tells the host what it is.
 */
public interface HostService {

    @POST("/")
    DHResponse requestDH(@Body DHRequest request);

    @POST("/")
    MAPApplicationLoginResponse requestApplicationLogin(@Body MAPApplicationLoginRequest request);

    @POST("/")
    MAPSecureResponse requestSecureMessage(@Body MAPSecureRequest request);
}
