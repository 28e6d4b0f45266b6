/*
 * Builds named Task objects that each wrap one in-app action for an SdkInstance. Three of the
 * kinds can also be queued straight onto that instance's task handler. A create method only
 * captures its arguments in a lambda, and nothing runs until the handler executes the task. At
 * that point a private run helper makes a fresh ViewBuilder, ShowTestInApp, UpdateCampaignState or
 * AppOpenHandler, calls through ConfigurationChangeHandler.a(), or fetches the cached
 * DeliveryLogger. The create methods without a matching queue method return the Task without
 * queueing it. Each task carries one of the string constants below as its name and a background
 * flag set per kind.
 */
package inapp

import android.app.Activity
import android.content.Context
import com.moengage.inapp.internal.ConfigurationChangeHandler
import com.moengage.inapp.internal.ViewBuilder
import com.moengage.inapp.internal.model.enums.StateUpdateType
import com.moengage.inapp.internal.tasks.AppOpenHandler
import com.moengage.inapp.internal.tasks.ShowTestInApp
import com.moengage.inapp.internal.tasks.UpdateCampaignState
import com.moengage.inapp.listeners.SelfHandledAvailableListener
import com.moengage.inapp.model.enums.InAppPosition
import model.Payload
import tasks.Task
import campaigns.Campaign
import sdk.state.CampaignObserver
import sdk.state.SdkInstance

object InAppTaskFactory {

    /**
     * Each constant is the name given to one kind of Task. Both campaign-state tasks share
     * UPDATE_CAMPAIGN_STATE_TASK, so the name alone does not tell a forced update from a normal
     * one.
     */
    const val PREVIEW_TASK = "INAPP_PREVIEW_TASK"
    const val SHOW_TASK = "INAPP_SHOW_TASK"
    const val SHOW_SELF_HANDLED_TASK = "INAPP_SHOW_SELF_HANDLED_TASk"
    const val CHECK_AND_SHOW_TRIGGER_BASED_TASK = "INAPP_CHECK_AND_SHOW_TRIGGER_BASED_TASK"
    const val SHOW_TEST_INAPP_TASK = "INAPP_SHOW_TEST_INAPP_TASK"
    const val UPDATE_CAMPAIGN_STATE_TASK = "INAPP_UPDATE_CAMPAIGN_STATE_TASK"
    const val UPLOAD_STATS_TASK = "INAPP_UPLOAD_STATS_TASK"

    /**
     * Unlike the names above, these values do not all begin with INAPP_. A prefix check on INAPP_
     * would miss the first three and match only SHOW_NUDGE_TASK.
     */
    const val FETCH_IN_APP_META_TASK = "FETCH_IN_APP_META_TASK"
    const val RE_RENDER_ON_ORIENTATION_CHANGE_TASK = "RE_RENDER_INAPP_ON_ORIENTATION_CHANGE"
    const val SHOW_DELAYED_IN_APP_TASK = "SHOW_DELAYED_IN_APP_TASK"
    const val SHOW_NUDGE_TASK = "INAPP_SHOW_NUDGE_TASK"

    /**
     * A background task whose action builds a ViewBuilder at run time and passes it the campaign.
     * The lambda holds the context and campaign until then.
     */
    @JvmStatic
    fun createPreviewTask(
        context: Context,
        sdkInstance: SdkInstance,
        campaign: Campaign
    ): Task = Task(PREVIEW_TASK, isBackGroundTask = true, taskAction = {
        runPreview(context, sdkInstance, campaign)
    })

    private fun runPreview(context: Context, sdkInstance: SdkInstance, campaign: Campaign) {
        ViewBuilder(context, sdkInstance).i(campaign)
    }

    /**
     * InAppCampaignFacade.previewCampaign calls this once it has found an SdkInstance. It builds
     * the preview task and hands it straight to that instance's task handler.
     */
    @JvmStatic
    fun queuePreviewTask(
        context: Context,
        sdkInstance: SdkInstance,
        campaign: Campaign
    ) {
        val task = createPreviewTask(context, sdkInstance, campaign)
        sdkInstance.taskHandler.execute(task)
    }

    /**
     * Built with the background flag off, unlike the preview task. The lambda keeps the activity
     * until the handler runs it.
     */
    @JvmStatic
    fun createRerenderTask(activity: Activity, sdkInstance: SdkInstance): Task =
        Task(
            RE_RENDER_ON_ORIENTATION_CHANGE_TASK,
            isBackGroundTask = false,
            taskAction = { rerenderOnConfigChange(activity, sdkInstance) }
        )

    @JvmStatic
    fun queueRerenderTask(activity: Activity, sdkInstance: SdkInstance) {
        sdkInstance.taskHandler.execute(createRerenderTask(activity, sdkInstance))
    }

    /**
     * Fetches the handler through a() when the task runs, not when the task is created.
     */
    private fun rerenderOnConfigChange(activity: Activity, sdkInstance: SdkInstance) =
        ConfigurationChangeHandler.a().p(activity, sdkInstance)

    /**
     * A background task. The listener is passed unchanged to the ViewBuilder when the task runs,
     * and this factory never queues the task itself.
     */
    @JvmStatic
    fun createSelfHandledTask(
        context: Context,
        sdkInstance: SdkInstance,
        listener: SelfHandledAvailableListener
    ): Task = Task(SHOW_SELF_HANDLED_TASK, isBackGroundTask = true, taskAction = {
        ViewBuilder(context, sdkInstance).d(listener)
    })

    /**
     * Each run constructs a new ViewBuilder, so no builder instance is reused between show tasks.
     */
    @JvmStatic
    fun createShowTask(context: Context, sdkInstance: SdkInstance): Task {
        return Task(SHOW_TASK, isBackGroundTask = true, taskAction = { runShow(context, sdkInstance) })
    }

    private fun runShow(context: Context, sdkInstance: SdkInstance) {
        ViewBuilder(context, sdkInstance).h()
    }

    /**
     * Nudge tasks are flagged non-background, while the plain show task above is background. The
     * position is fixed when the task is built.
     */
    @JvmStatic
    fun createNudgeTask(
        context: Context,
        sdkInstance: SdkInstance,
        inAppPosition: InAppPosition,
    ) = Task(SHOW_NUDGE_TASK, isBackGroundTask = false, taskAction = {
        runNudge(context, sdkInstance, inAppPosition)
    })

    private fun runNudge(context: Context, sdkInstance: SdkInstance, inAppPosition: InAppPosition) {
        ViewBuilder(context, sdkInstance).j(inAppPosition)
    }

    @JvmStatic
    fun createShowTestInAppTask(
        context: Context,
        sdkInstance: SdkInstance,
        campaignId: String
    ): Task = Task(SHOW_TEST_INAPP_TASK, isBackGroundTask = true, taskAction = {
        runShowTestInApp(context, sdkInstance, campaignId)
    })

    private fun runShowTestInApp(context: Context, sdkInstance: SdkInstance, campaignId: String) {
        ShowTestInApp(context, sdkInstance, campaignId).g()
    }

    /**
     * Queues at once. The campaignId is read only when ShowTestInApp is created inside the task.
     */
    @JvmStatic
    fun queueShowTestInAppTask(context: Context, sdkInstance: SdkInstance, campaignId: String) {
        val task = createShowTestInAppTask(context, sdkInstance, campaignId)
        sdkInstance.taskHandler.execute(task)
    }

    /**
     * Non-background. The listener may be null and is forwarded as it is, together with the
     * observer.
     */
    @JvmStatic
    fun createTriggerBasedTask(
        context: Context,
        sdkInstance: SdkInstance,
        event: CampaignObserver,
        listener: SelfHandledAvailableListener?
    ): Task = Task(CHECK_AND_SHOW_TRIGGER_BASED_TASK, isBackGroundTask = false, taskAction = {
        runTriggerBasedTask(context, sdkInstance, event, listener)
    })

    private fun runTriggerBasedTask(
        context: Context,
        sdkInstance: SdkInstance,
        event: CampaignObserver,
        listener: SelfHandledAvailableListener?
    ) {
        ViewBuilder(context, sdkInstance).k(event, listener)
    }

    /**
     * Passes false as UpdateCampaignState's last argument. The forced variant below differs only
     * in passing true.
     */
    @JvmStatic
    fun createUpdateCampaignStateTask(
        context: Context,
        sdkInstance: SdkInstance,
        updateType: StateUpdateType,
        campaignId: String
    ): Task = Task(UPDATE_CAMPAIGN_STATE_TASK, isBackGroundTask = false, taskAction = {
        runUpdateCampaignState(context, sdkInstance, updateType, campaignId)
    })

    @JvmStatic
    fun createForcedUpdateCampaignStateTask(
        context: Context,
        sdkInstance: SdkInstance,
        updateType: StateUpdateType,
        campaignId: String
    ): Task = Task(UPDATE_CAMPAIGN_STATE_TASK, isBackGroundTask = false, taskAction = {
        runForcedUpdateCampaignState(context, sdkInstance, updateType, campaignId)
    })

    private fun runUpdateCampaignState(
        context: Context,
        sdkInstance: SdkInstance,
        updateType: StateUpdateType,
        campaignId: String
    ) {
        UpdateCampaignState(context, sdkInstance, updateType, campaignId, false).d()
    }

    private fun runForcedUpdateCampaignState(
        context: Context,
        sdkInstance: SdkInstance,
        updateType: StateUpdateType,
        campaignId: String
    ) {
        UpdateCampaignState(context, sdkInstance, updateType, campaignId, true).d()
    }

    /**
     * A background task. At run time it takes the shared per-app DeliveryLogger from
     * InAppComponents, creating it on first use, instead of building a new one.
     */
    @JvmStatic
    fun createUploadStatsTask(
        context: Context,
        sdkInstance: SdkInstance
    ) = Task(UPLOAD_STATS_TASK, isBackGroundTask = true, taskAction = {
        runUploadStats(sdkInstance, context)
    })

    private fun runUploadStats(sdkInstance: SdkInstance, context: Context) {
        InAppComponents.getDeliveryLogger(sdkInstance)
            .l(context)
    }

    /**
     * A background task that builds a new AppOpenHandler for each run.
     */
    @JvmStatic
    fun createFetchInAppMetaTask(context: Context, sdkInstance: SdkInstance): Task {
        return Task(FETCH_IN_APP_META_TASK, isBackGroundTask = true, taskAction = {
            runFetchInAppMeta(context, sdkInstance)
        })
    }

    private fun runFetchInAppMeta(context: Context, sdkInstance: SdkInstance) =
        AppOpenHandler(context, sdkInstance).c()

    /**
     * Non-background. The campaign, payload and listener are captured now and handed to
     * ViewBuilder only when the handler executes the task.
     */
    @JvmStatic
    fun createDelayedShowTask(
        context: Context,
        sdkInstance: SdkInstance,
        campaign: Campaign,
        payload: Payload,
        listener: SelfHandledAvailableListener?
    ): Task = Task(SHOW_DELAYED_IN_APP_TASK, isBackGroundTask = false, taskAction = {
        runDelayedShow(context, sdkInstance, campaign, payload, listener)
    })

    private fun runDelayedShow(
        context: Context,
        sdkInstance: SdkInstance,
        campaign: Campaign,
        payload: Payload,
        listener: SelfHandledAvailableListener?
    ) {
        ViewBuilder(context, sdkInstance).g(campaign, payload, listener)
    }
}
