package inapp

import android.content.Context
import com.moengage.core.internal.SdkInstanceManager
import model.GlobalState
import campaigns.Campaign
import inapp.store.CampaignMapper

/**
 * Facade for accessing InApp campaign data.
 *
 * This class provides methods to:
 * - Retrieve campaigns and their details
 * - Check active campaign IDs
 * - Get global state information
 * - Handle campaign previews
 *
 * All methods look up the SDK instance for the app ID before fetching campaign data
 * or queueing a preview.
 */
class InAppCampaignFacade {

    /**
     * Returns all active campaigns for a given app ID.
     *
     * @param context Android context
     * @param appId Unique app ID
     * @return List of active campaigns or empty list if SDK not initialized
     */
    fun getAllCampaigns(context: Context, appId: String): List<Campaign> {
        // Returns an empty list, not an error, when no SDK instance is registered for appId.
        val sdk = SdkInstanceManager.getInstance(appId) ?: return emptyList()

        val repo = InAppComponents.getRepository(context, sdk)
        val dtoList = repo.getAllActiveCampaigns()

        return CampaignMapper().toCampaigns(dtoList)
    }

    /**
     * Returns a specific campaign by ID.
     *
     * @param context Android context
     * @param campaignId Campaign ID to fetch
     * @param appId App ID
     * @return Campaign object or null if not found
     */
    fun getCampaign(context: Context, campaignId: String, appId: String): Campaign? {
        val sdk = SdkInstanceManager.getInstance(appId) ?: return null
        val repo = InAppComponents.getRepository(context, sdk)
        // Null when no campaign matches campaignId, or when the SDK instance is missing.
        return repo.getCampaignById(campaignId)?.let { CampaignMapper().toCampaign(it) }
    }

    /**
     * Returns active campaign IDs for the given app.
     *
     * @param appId App ID
     * @return Set of active campaign IDs or empty set if SDK not initialized
     */
    fun getActiveCampaignIds(appId: String): Set<String> {
        val sdk = SdkInstanceManager.getInstance(appId) ?: return emptySet()
        return InAppComponents.getInstanceHandler(sdk).activeIds
    }

    /**
     * Returns the global InApp state.
     *
     * @param context Android context
     * @param appId App ID
     * @return Global state or zeros if SDK not initialized
     */
    fun getGlobalState(context: Context, appId: String): GlobalState {
        // With no instance, all three values of GlobalState are zero.
        val sdk = SdkInstanceManager.getInstance(appId)
            ?: return GlobalState(0L, 0L, 0L)
        val repo = InAppComponents.getRepository(context, sdk)
        return repo.getGlobalState()
    }

    /**
     * Previews a campaign.
     *
     * @param context Android context
     * @param campaign Campaign to preview
     * @param appId App ID
     */
    fun previewCampaign(context: Context, campaign: Campaign, appId: String) {
        // Does nothing if appId has no SDK instance. The preview runs later as a background task.
        val sdk = SdkInstanceManager.getInstance(appId) ?: return
        InAppTaskFactory.queuePreviewTask(context, sdk, campaign)
    }
}
