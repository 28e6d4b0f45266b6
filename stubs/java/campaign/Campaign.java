// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package campaign;

import com.moengage.inapp.model.enums.InAppPosition;

/** An in-app campaign as the SDK holds it: its id and where a nudge shows. */
public class Campaign {
    private final CampaignMeta campaignMeta;

    public Campaign(CampaignMeta campaignMeta) {
        this.campaignMeta = campaignMeta;
    }

    public CampaignMeta getCampaignMeta() {
        return campaignMeta;
    }

    public static class CampaignMeta {
        private final String campaignId;
        private final InAppPosition position;

        public CampaignMeta(String campaignId, InAppPosition position) {
            this.campaignId = campaignId;
            this.position = position;
        }

        public String getCampaignId() {
            return campaignId;
        }

        public InAppPosition getPosition() {
            return position;
        }
    }
}
