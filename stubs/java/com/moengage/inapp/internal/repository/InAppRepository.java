// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.inapp.internal.repository;

import campaign.Campaign;
import com.moengage.inapp.internal.repository.local.LocalRepositoryImpl;
import remote.RemoteRepositoryImpl;
import sdk.state.SdkInstance;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Campaigns synced from MoEngage; no MoEngage server can be reached, so it holds none until some are added. */
public class InAppRepository {
    private final List<Campaign> generalCampaigns = new ArrayList<>();
    private final List<Campaign> selfHandledCampaign = new ArrayList<>();
    private final List<Campaign> nonIntrusiveNudgeCampaigns = new ArrayList<>();
    private final Set<String> campaignStateIds = new HashSet<>();

    public InAppRepository(LocalRepositoryImpl local, RemoteRepositoryImpl remote, SdkInstance sdkInstance) {
    }

    public List<Campaign> getGeneralCampaigns() {
        return generalCampaigns;
    }

    public List<Campaign> getSelfHandledCampaign() {
        return selfHandledCampaign;
    }

    public List<Campaign> getNonIntrusiveNudgeCampaigns() {
        return nonIntrusiveNudgeCampaigns;
    }

    public Set<String> getCampaignStateIds() {
        return campaignStateIds;
    }
}
