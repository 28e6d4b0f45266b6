/*
 * Keeps one InAppDataStore, InAppController, DeliveryLogger and InAppRepository per app ID. Each
 * is built on the first request and returned from its map on every later call. Every getter first
 * reads its map without locking. On a miss it locks the shared class monitor, reads the map again
 * and creates the component only if it is still absent, so concurrent first calls for one app ID
 * end with a single stored instance. Entries are keyed only by appId, so a later SdkInstance with
 * the same appId gets the component built from the earlier one.
 */
package inapp

import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.inapp.internal.DeliveryLogger
import com.moengage.inapp.internal.InAppController
import com.moengage.inapp.internal.repository.InAppRepository
import com.moengage.inapp.internal.repository.local.LocalRepositoryImpl
import com.moengage.inapp.internal.repository.remote.ApiManager
import inapp.store.InAppDataStore
import sdk.state.SdkInstance
import remote.RemoteRepositoryImpl

internal object InAppComponents {
    val handlers: MutableMap<String, InAppDataStore> = mutableMapOf()
    val controllers: MutableMap<String, InAppController> = mutableMapOf()
    private var deliveryLoggers: MutableMap<String, DeliveryLogger> = mutableMapOf()
    private val repositories: MutableMap<String, InAppRepository> = mutableMapOf()

    fun getInstanceHandler(sdkInstance: SdkInstance): InAppDataStore {
        val appId = sdkInstance.instanceMeta.appId
        var instance = handlers[appId]
        if (instance == null) {
            // All four getters lock this same monitor, so building a component for one app ID
            // waits behind building any other.
            synchronized(InAppComponents::class.java) {
                instance = handlers[appId] ?: InAppDataStore()
                handlers[appId] = instance!!
            }
        }
        return instance!!
    }

    fun getController(sdkInstance: SdkInstance): InAppController {
        val appId = sdkInstance.instanceMeta.appId
        var instance = controllers[appId]
        if (instance == null) {
            synchronized(InAppComponents::class.java) {
                instance = controllers[appId] ?: InAppController(sdkInstance)
                controllers[appId] = instance!!
            }
        }
        return instance!!
    }

    fun getDeliveryLogger(sdkInstance: SdkInstance): DeliveryLogger {
        val appId = sdkInstance.instanceMeta.appId
        var instance = deliveryLoggers[appId]
        if (instance == null) {
            synchronized(InAppComponents::class.java) {
                instance = deliveryLoggers[appId] ?: DeliveryLogger(sdkInstance)
                deliveryLoggers[appId] = instance!!
            }
        }
        return instance!!
    }

    fun getRepository(context: Context, sdkInstance: SdkInstance): InAppRepository {
        // The application context is preferred, so the cached repository holds it rather than the
        // caller's context. Only the first caller's context is used for a given app ID; later
        // calls get the cached repository whatever context they pass.
        val appContext = context.applicationContext ?: context
        val appId = sdkInstance.instanceMeta.appId
        var instance = repositories[appId]
        if (instance == null) {
            synchronized(InAppComponents::class.java) {
                instance = repositories[appId] ?: InAppRepository(
                    LocalRepositoryImpl(
                        appContext, CoreInternalHelper.getStorageComponents(appContext, sdkInstance), sdkInstance
                    ),
                    RemoteRepositoryImpl(
                        sdkInstance, ApiManager(
                            sdkInstance, CoreInternalHelper.getAuthorizationHandler(appContext, sdkInstance)
                        )
                    ),
                    sdkInstance
                )
                repositories[appId] = instance!!
            }
        }
        return instance!!
    }
}
