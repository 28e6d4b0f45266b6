/*
 * Turns the NetworkResponse of each geofence call into a NetworkResult. For a fetch, the success
 * body must carry result "OK". Each entry of "fencesInfo" then goes through campaignFromJson, and
 * entries that fail to parse, or dwell fences without a loitering delay, are dropped without
 * failing the whole list. A hit response becomes a ResultWrapper holding whether the body said
 * "OK". Error responses and any exception give an empty DataResult, so callers tell outcomes apart
 * by the result type.
 */
package com.moengage.geofence.internal.repository.remote

import androidx.annotation.VisibleForTesting
import com.google.android.gms.location.Geofence as GmsGeofence
import geofence.Geofence
import geofence.GeofenceList
import com.moengage.core.internal.model.NetworkResult
import com.moengage.core.internal.rest.NetworkResponse
import com.moengage.core.internal.rest.ErrorResponse
import com.moengage.core.internal.rest.SuccessResponse
import org.json.JSONException
import org.json.JSONObject
import location.LatLng
import sdk.state.DataResult
import sdk.state.ResultWrapper
import sdk.state.SdkInstance

internal class ResponseParser(val sdkInstance: SdkInstance) {
    private val tag = "Geofence_3.4.0_ResponseParser"

    fun parseFetchResponse(response: NetworkResponse): NetworkResult {
        try {
            if (response is SuccessResponse) {
                // A success status whose body is blank or lacks result "OK" is treated like an
                // error and gives an empty DataResult.
                if (!isSuccessResponse(response.data)) return DataResult()

                val result = JSONObject(response.data)
                // getJSONArray throws if "fencesInfo" is missing; the catch below then yields a
                // DataResult. A bad single entry only drops that entry.
                val fencesArray = result.getJSONArray("fencesInfo")
                val validGeofenceList = mutableListOf<Geofence>()
                for (index in 0 until fencesArray.length()) {
                    val geofenceJson = fencesArray.getJSONObject(index)
                    campaignFromJson(geofenceJson)?.let {
                        validGeofenceList.add(it)
                    }
                }
                // This is still a ResultWrapper even when every entry was dropped and the list is
                // empty.
                return ResultWrapper(GeofenceList(validGeofenceList))
            } else if (response is ErrorResponse) {
                return DataResult()
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(
                1,
                t
            ) { "$tag parseFetchResponse() : " }
        }
        return DataResult()
    }

    fun parseHitResponse(response: NetworkResponse): NetworkResult {
        try {
            return when (response) {
                is SuccessResponse -> {
                    val isSuccess = isSuccessResponse(response.data)
                    // Unlike the fetch path, a success status with a non-"OK" body gives
                    // ResultWrapper(false), not DataResult. If the body is not JSON or lacks
                    // "result", the catch yields DataResult.
                    ResultWrapper(isSuccess)
                }
                is ErrorResponse -> DataResult()
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(
                1,
                t
            ) { "$tag parseHitResponse() : " }
        }
        return DataResult()
    }

    @VisibleForTesting()
    internal fun campaignFromJson(campaignJson: JSONObject): Geofence? {
        try {
            val transition = campaignJson.getString("transitionType")
            // An unknown transition string throws here, and campaignFromJson returns null, so that
            // fence is skipped.
            val transitionType: Int = parseTransitionType(transition)
            val location =
                LatLng(campaignJson.getDouble("lat"), campaignJson.getDouble("lng"))
            val radius = campaignJson.getDouble("distance").toFloat()
            // Absent optional keys fall back to defaults: expiry and ldelay to -1,
            // responsiveness_time to 0. The -1 loitering delay decides the dwell discard below.
            val expiry = campaignJson.optInt("expiry", -1).toLong()
            val loiteringDelay = campaignJson.optInt("ldelay", -1)
            val responsiveness = campaignJson.optInt("responsiveness_time")
            val geoId: String = campaignJson.getString("geoId")
            val campaignId: String = campaignJson.optString("cid")
            // The geoId is prefixed with the instance id, for example "abc" and "g1" give
            // "abc_g1", so the same geoId yields distinct ids per SDK instance.
            val requestId: String =
                sdkInstance.instanceMeta.instanceId + "_" + campaignJson.getString("geoId")
            val geofence = Geofence(
                transitionType,
                location,
                radius,
                expiry,
                loiteringDelay,
                responsiveness,
                geoId,
                campaignId,
                requestId
            )
            // A dwell geofence without a loitering delay is discarded.
            return if (geofence.transitionType == GmsGeofence.GEOFENCE_TRANSITION_DWELL && geofence.loiteringDelay == -1) null else geofence
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) {
                "$tag campaignFromJson() : "
            }
        }
        return null
    }

    @Throws(IllegalArgumentException::class)
    @VisibleForTesting()
    internal fun parseTransitionType(transitionString: String): Int {
        return when (transitionString) {
            "exit" -> GmsGeofence.GEOFENCE_TRANSITION_EXIT
            "dwell" -> GmsGeofence.GEOFENCE_TRANSITION_DWELL
            "enter" -> GmsGeofence.GEOFENCE_TRANSITION_ENTER
            else -> throw IllegalArgumentException("Not a valid transition type")
        }
    }

    @Throws(JSONException::class)
    @VisibleForTesting()
    internal fun isSuccessResponse(response: String?): Boolean {
        // A null or blank body returns false without parsing.
        if (response.isNullOrBlank()) return false
        // The match is case-sensitive, so "ok" gives false. A body that is not a JSON object, or
        // has no "result" key, throws JSONException.
        return "OK" == JSONObject(response).getString("result")
    }
}
