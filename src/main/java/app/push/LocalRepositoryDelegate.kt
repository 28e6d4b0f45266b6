/*
 * Implements LocalRepository by passing each call shown straight to a wrapped LocalRepository,
 * adding no logic of its own.
 */
package app.push

import android.os.Bundle
import com.moengage.pushbase.internal.repository.local.LocalRepository
import sdk.state.SdkInstance
import payload.CampaignPayload

/**
 * Results, nulls and exceptions from the wrapped repository reach the caller unchanged because no
 * method here catches, checks or transforms them.
 */
class LocalRepositoryDelegate(private val delegate: LocalRepository,private val sdkInstance: SdkInstance) : LocalRepository {

    override fun clearData() = delegate.clearData()

    override fun doesCampaignExists(campaignId: String): Boolean =
        delegate.doesCampaignExists(campaignId)

    /**
     * Returns null whenever the wrapped repository finds no payload for the id.
     */
    override fun getCampaignPayloadForCampaignId(campaignId: String): Bundle? =
        delegate.getCampaignPayloadForCampaignId(campaignId)

    override fun getCampaignPayloadsForActiveCampaigns(): List<Bundle> =
        delegate.getCampaignPayloadsForActiveCampaigns()

    override fun getLastShownCampaignId(): String? =
        delegate.getLastShownCampaignId()

    override fun getNotificationId(): Int =
        delegate.getNotificationId()

    override fun getPushPermissionRequestCount(): Int =
        delegate.getPushPermissionRequestCount()

    override fun getTemplatePayload(campaignId: String): CampaignPayload? =
        delegate.getTemplatePayload(campaignId)

    override fun isSdkEnabled(): Boolean =
        delegate.isSdkEnabled()

    /**
     * The Long row result comes straight from the wrapped repository and is not inspected here.
     */
    override fun storeCampaign(campaignPayload: CampaignPayload): Long =
        delegate.storeCampaign(campaignPayload)

    override fun storeCampaignId(campaignId: String): Long =
        delegate.storeCampaignId(campaignId)

    /**
     * The expression body takes its return type from the delegate call, so it must match the type
     * the interface declares.
     */
    override fun storeLastShownCampaignId(campaignId: String) =
        delegate.storeLastShownCampaignId(campaignId)

    override fun storeLogStatus(status: Boolean) =
        delegate.storeLogStatus(status)

    override fun storeNotificationId(notificationId: Int) =
        delegate.storeNotificationId(notificationId)

    override fun storeRepostCampaignPayload(notificationPayload: CampaignPayload, expiryTime: Long): Long =
        delegate.storeRepostCampaignPayload(notificationPayload, expiryTime)

    /**
     * The Int count comes from the wrapped repository and is returned unchanged.
     */
    override fun updateNotificationClick(pushPayload: Bundle): Int =
        delegate.updateNotificationClick(pushPayload)

    override fun updatePushPermissionRequestCount(count: Int) =
        delegate.updatePushPermissionRequestCount(count)
}
