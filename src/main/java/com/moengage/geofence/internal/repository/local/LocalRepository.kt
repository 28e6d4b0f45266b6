package com.moengage.geofence.internal.repository.local

import geofence.FenceIdentifier
import com.moengage.core.exceptions.InvalidEncryptionKeyException
import org.json.JSONException
import request.BaseRequest

/**
 * Lists all the contracts between the Local Repository Implementation and
 * the core functions that need to process data from the local source.
 */
interface LocalRepository {

    /**
     * Parsing stored identifiers can throw JSONException, which reaches the caller uncaught.
     */
    @Throws(JSONException::class)
    fun getFenceIdentifiers(): List<FenceIdentifier>

    @Throws(JSONException::class)
    fun storeFenceIdentifiers(fenceIdentifiers: List<FenceIdentifier>)

    fun isStorageAndAPICallEnabled(): Boolean

    @Throws(JSONException::class)
    fun isSdkEnabled(): Boolean

    fun getLastSyncTime(): Long

    fun storeLastSyncTime(lastSyncTime: Long)

    fun storeIsGeofenceSyncEnabled(isEnabled: Boolean)

    fun isGeofenceSyncEnabled(): Boolean

    fun getPushId(): String

    /**
     * Can fail on an invalid encryption key as well as on malformed JSON.
     */
    @Throws(InvalidEncryptionKeyException::class, JSONException::class)
    fun baseRequest(): BaseRequest
}
