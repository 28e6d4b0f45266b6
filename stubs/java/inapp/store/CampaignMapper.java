// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package inapp.store;

import campaign.Campaign;
import java.util.ArrayList;
import java.util.List;

public class CampaignMapper {
    public List<Campaign> mapCampaigns(List<Campaign> campaigns) {
        return new ArrayList<>(campaigns);
    }
}
