/*
 * Keeps the in-memory in-app state. updateFromRepository maps the repository's general,
 * self-handled and nudge campaigns into Campaign lists, groups the nudges by position and copies
 * the campaign state ids. addCampaignId and removeCampaignId track shown campaign ids in two
 * places: per current module name in campaignsByModule, and globally in inAppIds. containsInAppId
 * reads only the global set. Other fields hold listeners, screen data, queued nudge positions and
 * flags that other code reads and sets.
 */
package inapp.store

import campaign.Campaign
import com.moengage.inapp.internal.InAppModuleManager
import com.moengage.inapp.internal.repository.InAppRepository
import com.moengage.inapp.listeners.InAppLifeCycleListener
import com.moengage.inapp.listeners.OnClickActionListener
import com.moengage.inapp.listeners.SelfHandledAvailableListener
import com.moengage.inapp.model.enums.InAppPosition
import inapp.CampaignState
import inapp.ScreenData
import java.lang.ref.WeakReference
import java.util.Collections
import org.json.JSONException
import sdk.state.CampaignObserver

/**
 * Stores the data about the in-apps.
 */
class InAppDataStore {
    var campaigns: List<Campaign> = listOf()
    var selfHandledCampaigns: List<Campaign> = listOf()
    var stateIds = setOf<String>()
    var activeIds = setOf<String>()
    var screenData: ScreenData? = null
        private set
    var isShowing = false
    val listeners: MutableSet<CampaignObserver> = mutableSetOf()
    val lifecycleListeners: MutableList<InAppLifeCycleListener> = mutableListOf()
    var selfHandledListenerRef = WeakReference<SelfHandledAvailableListener>(null)
    var selfHandledListener: SelfHandledAvailableListener? = null
    var campaignStates: MutableMap<String, CampaignState> = Collections.synchronizedMap(mutableMapOf())
    var nonIntrusiveNudgeCampaigns: Map<InAppPosition, List<Campaign>> =
        Collections.synchronizedMap(mapOf<InAppPosition, List<Campaign>>())
        private set
    val campaignsByModule = Collections.synchronizedMap(
        mutableMapOf<String, MutableSet<String>>()
    )
    val inAppIds: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    /**
     * Kept as a list, so the same position queued twice appears twice until it is cleared.
     */
    val pendingNudgeCalls: MutableList<InAppPosition> = Collections.synchronizedList(mutableListOf())

    /**
     * Fields are assigned one after another, so if a later mapping throws, the fields already set
     * keep their new values.
     */
    @Throws(JSONException::class)
    fun updateFromRepository(repository: InAppRepository) {
        repository.apply {
            val mapper = CampaignMapper()
            campaigns = mapper.mapCampaigns(generalCampaigns)
            stateIds = campaignStateIds
            selfHandledCampaigns = mapper.mapCampaigns(selfHandledCampaign)
            // The label is needed because inside apply the bare name resolves to the repository's
            // property. The right side therefore reads from the repository, and the left side
            // writes to this store.
            this@InAppDataStore.nonIntrusiveNudgeCampaigns =
                groupNudgesByPosition(mapper.mapCampaigns(nonIntrusiveNudgeCampaigns))
        }
    }

    /**
     * Keeps input order within each position and keys in first-seen order. For example, nudges at
     * TOP, BOTTOM, TOP give {TOP=[1st, 3rd], BOTTOM=[2nd]}.
     */
    private fun groupNudgesByPosition(nudgeCampaigns: List<Campaign>): Map<InAppPosition, List<Campaign>> {
        val groupedNudgeCampaigns = emptyMap<InAppPosition, MutableList<Campaign>>().toMutableMap()
        nudgeCampaigns.forEach {
            if (groupedNudgeCampaigns.containsKey(it.campaignMeta.position)) {
                groupedNudgeCampaigns[it.campaignMeta.position]?.add(it)
            } else {
                groupedNudgeCampaigns[it.campaignMeta.position] = mutableListOf(it)
            }
        }
        return groupedNudgeCampaigns
    }

    /**
     * The first id for a module creates that module's set. Adding an id that is already present
     * changes neither set.
     */
    fun addCampaignId(campaignId: String) {
        val moduleName = InAppModuleManager.getCurrentModuleName()
        if (campaignsByModule.containsKey(moduleName)) {
            campaignsByModule[moduleName]?.add(campaignId)
        } else {
            campaignsByModule[moduleName] = mutableSetOf(campaignId)
        }
        inAppIds.add(campaignId)
    }

    /**
     * Only the current module's set is touched, and a module without an entry is skipped. An
     * emptied set stays in the map, while the id is still removed from inAppIds.
     */
    fun removeCampaignId(campaignId: String) {
        val moduleName = InAppModuleManager.getCurrentModuleName()
        val ids = campaignsByModule[moduleName]
        ids?.remove(campaignId)
        inAppIds.remove(campaignId)
    }

    fun updateScreenData(screenData: ScreenData) {
        this.screenData = screenData
    }

    fun addPendingNudgeCall(position: InAppPosition) {
        pendingNudgeCalls.add(position)
    }

    fun clearPendingNudgeCalls() {
        pendingNudgeCalls.clear()
    }

    fun containsInAppId(campaignId: String): Boolean {
        return inAppIds.contains(campaignId)
    }

    var onClickListener: OnClickActionListener? = null
}
