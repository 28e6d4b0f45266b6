package com.moengage.geofence.internal.repository.remote

import geofence.FetchGeofenceRequest
import geofence.GeofenceHitRequest
import com.moengage.core.internal.model.NetworkResult

/**
 * Lists all the contracts between the Remote Repository Implementation and
 * the core functions that need to fetch data from the server.
 */
internal interface RemoteRepository {

    /**
     * API request to fetch geofences.
     * @param request [FetchGeofenceRequest] instance.
     *
     * @return Instance of [NetworkResult].
     */
    fun fetchGeofence(request: FetchGeofenceRequest): NetworkResult

    /**
     * API request to post geofence hit.
     * @param request [GeofenceHitRequest] instance.
     *
     * @return Instance of [NetworkResult].
     */
    fun geofenceHit(request: GeofenceHitRequest): NetworkResult
}
