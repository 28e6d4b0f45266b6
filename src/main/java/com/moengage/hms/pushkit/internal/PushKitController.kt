/*
 * Stores a Huawei push token and tells the core module when it changes. The work runs as a task on
 * the instance's task handler. It stops early if the SDK is disabled, token registration is
 * disabled in config, storage and API calls are disabled, the token is blank, or the device
 * manufacturer is not "HUAWEI". The read, compare and store steps run under one lock, so
 * concurrent calls on the same controller cannot interleave between reading the saved token and
 * storing a new one.
 */
package com.moengage.hms.pushkit.internal

import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.PushTokenType
import pushkit.PushKitRepositoryProvider
import utils.DeviceInfo
import sdk.state.SdkInstance

internal class PushKitController(private val sdkInstance: SdkInstance) {
    private val tag = "PushKit_4.7.0_PushKitController"

    private val lock = Any()

    fun processPushToken(context: Context, token: String) {
        sdkInstance.taskHandler.execute {
            try {
                val repository = PushKitRepositoryProvider.getRepository(context, sdkInstance)
                if (!repository.isSdkEnabled() ||
                    sdkInstance.initConfig.pushKit.isTokenRegistrationDisabled ||
                    !repository.isStorageAndAPICallEnabled() ||
                    token.isBlank()
                ) {
                    return@execute
                }

                // This is an exact, case-sensitive match with the manufacturer string.
                if ("HUAWEI" != DeviceInfo.deviceManufacturer()) {
                    sdkInstance.logger.log(2) {
                        "$tag processPushToken() : Not a Huawei device, rejecting."
                    }
                    return@execute
                }

                synchronized(lock) {
                    if (token.isBlank()) {
                        return@execute
                    }
                    sdkInstance.logger.log {
                        "$tag processPushToken() : Token: $token"
                    }
                    val previousToken = repository.getPushToken()
                    // A token equal to the saved one stores nothing and sends no change
                    // notification.
                    val isNewToken = token != previousToken
                    sdkInstance.logger.log {
                        "$tag processPushToken() : Token Update Required: $isNewToken \n" +
                            " Current Token: $token \n Saved Token: $previousToken"
                    }

                    if (isNewToken) {
                        // The token is stored before the push service and before the notification.
                        // The notification reports the OEM_TOKEN type.
                        repository.storePushToken(token)
                        repository.storePushService("HMS_PUSH")
                        CoreInternalHelper.notifyPushTokenChange(context, sdkInstance, PushTokenType.OEM_TOKEN)
                    }
                }
            } catch (e: Throwable) {
                // Any failure, including one from the repository, is logged and ends the task with
                // no retry.
                sdkInstance.logger.log(1, e) {
                    "$tag processPushToken() :"
                }
            }
        }
    }
}
