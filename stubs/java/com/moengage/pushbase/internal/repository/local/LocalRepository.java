// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.pushbase.internal.repository.local;

import android.os.Bundle;
import java.util.List;
import payload.CampaignPayload;

public interface LocalRepository {
    void clearData();

    boolean doesCampaignExists(String campaignId);

    Bundle getCampaignPayloadForCampaignId(String campaignId);

    List<Bundle> getCampaignPayloadsForActiveCampaigns();

    String getLastShownCampaignId();

    int getNotificationId();

    int getPushPermissionRequestCount();

    CampaignPayload getTemplatePayload(String campaignId);

    boolean isSdkEnabled();

    long storeCampaign(CampaignPayload campaignPayload);

    long storeCampaignId(String campaignId);

    void storeLastShownCampaignId(String campaignId);

    void storeLogStatus(boolean status);

    void storeNotificationId(int notificationId);

    long storeRepostCampaignPayload(CampaignPayload notificationPayload, long expiryTime);

    int updateNotificationClick(Bundle pushPayload);

    void updatePushPermissionRequestCount(int count);
}
