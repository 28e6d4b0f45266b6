/*
 * Builds and sends the two geofence POST calls: one asks the server for the fence list, the other
 * reports a fence hit. Each call appends a fixed relative path to the instance's base URI. It then
 * builds the request with the authorization handler and the request's own network encryption key,
 * attaches the body from RequestPayloadBuilder, and runs it through a new RestClient. Any
 * throwable along the way is logged, and the call returns an ErrorResponse instead, so callers get
 * a NetworkResponse rather than an exception. ResponseParser takes these responses.
 */
package com.moengage.geofence.internal.repository.remote

import geofence.FetchGeofenceRequest
import geofence.GeofenceHitRequest
import com.moengage.core.internal.authorization.AuthorizationHandler
import com.moengage.core.internal.rest.NetworkResponse
import com.moengage.core.internal.rest.RequestType
import com.moengage.core.internal.rest.RestClient
import payload.RequestPayloadBuilder
import com.moengage.core.internal.rest.ErrorResponse
import rest.RestRequest
import utils.RequestHelper
import sdk.state.SdkInstance

/**
 * Makes the Geofence API calls using the
 * [RestClient]. [ApiManager.fetchGeofence] is dedicated for getting
 * the geofences from the server. [ApiManager.geofenceHit]  is
 * dedicated for posting the geofence follow ups to the server.
 */
internal class ApiManager(
    val sdkInstance: SdkInstance,
    val authorizationHandler: AuthorizationHandler,
) {
    private val tag = "Geofence_3.4.0_ApiManager"

    fun fetchGeofence(request: FetchGeofenceRequest): NetworkResponse {
        try {
            val baseUri = RequestHelper.baseUriBuilder(sdkInstance)
                .appendEncodedPath(REPLACABLE_PATH_END_POINT).build()
            val restRequest: RestRequest =
                RequestHelper.buildRestRequest(
                    baseUri,
                    RequestType.POST,
                    sdkInstance,
                    authorizationHandler,
                    request.networkDataEncryptionKey
                )
                    .addBody(RequestPayloadBuilder().fetchGeofencePayload(request))
            val restClient = RestClient(restRequest.build(), sdkInstance)
            return restClient.executeRequest()
        } catch (t: Throwable) {
            sdkInstance.logger.log(
                1, t
            ) {
                "$tag fetchGeofence() : "
            }
        }
        // Reached only when a step above threw. It returns code -100 with an empty body, and
        // ResponseParser turns any ErrorResponse into an empty DataResult.
        return ErrorResponse(-100, "")
    }

    fun geofenceHit(request: GeofenceHitRequest): NetworkResponse {
        try {
            val baseUri = RequestHelper.baseUriBuilder(sdkInstance)
                .appendEncodedPath(REPLACABLE_PATH_GEOFENCE_HIT).build()
            // Unlike fetchGeofence, this request also passes on the caller's flag for closing the
            // connection after the request.
            val restRequest: RestRequest =
                RequestHelper.buildRestRequest(
                    baseUri,
                    RequestType.POST,
                    sdkInstance,
                    authorizationHandler,
                    request.networkDataEncryptionKey
                )
                    .addBody(RequestPayloadBuilder().geofenceHitPayload(request))
                    .shouldCloseConnectionAfterRequest(request.shouldCloseConnectionAfterRequest)
            val restClient = RestClient(restRequest.build(), sdkInstance)
            return restClient.executeRequest()
        } catch (t: Throwable) {
            sdkInstance.logger.log(
                1, t
            ) {
                "$tag geofenceHit() : "
            }
        }
        return ErrorResponse(-100, "")
    }

    companion object {
        /**
         * The path is appended with appendEncodedPath, so it is added as is, without further
         * encoding.
         */
        private const val REPLACABLE_PATH_END_POINT = "v1/geoFences"
        private const val REPLACABLE_PATH_GEOFENCE_HIT = "v1/geoFenceHit"
    }
}
