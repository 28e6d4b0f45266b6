/*
 * Ties one SDK instance's meta and configs to a logger tagged with its instance id and using the
 * init config's log settings, plus a TaskHandler that shares that logger.
 */
package sdk.state

import com.moengage.core.internal.executor.TaskHandler
import app.logging.ConfigLogAdapter
import app.logging.Logger
import config.SdkConfig
import initialization.InitConfig

class SdkInstance(
    val instanceMeta: InstanceMeta,
    val initConfig: InitConfig,
    var config: SdkConfig
) {
    @JvmField
    val logger = Logger.createLoggerWithAdapters(
        "MoEngage", instanceMeta.instanceId, setOf(ConfigLogAdapter(initConfig.logConfig))
    )

    val taskHandler = TaskHandler(logger)
}
