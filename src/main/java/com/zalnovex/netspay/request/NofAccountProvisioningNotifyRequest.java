/*
 * Carries a NofCard, a numeric provisioning type and a device-info string, and forwards them
 * unchanged to the TaskManager singleton. The constructor does no validation, and the TaskManager
 * receives the callback directly, so its result or failure is reported there.
 */
package com.zalnovex.netspay.request;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.NofCard;
import com.zalnovex.netspay.exception.ForceUpdateException;
import com.zalnovex.netspay.model.NofProvisioningNotifyResponse;
import com.zalnovex.netspay.task.TaskManager;

public class NofAccountProvisioningNotifyRequest implements RequestInterface<NofProvisioningNotifyResponse> {

    private NofCard nofCard;
    private int provisionType;
    private String deviceInfo;

    public NofAccountProvisioningNotifyRequest(NofCard nofCard, int provisionType, String deviceInfo) {
        this.nofCard = nofCard;
        this.provisionType = provisionType;
        this.deviceInfo = deviceInfo;
    }


    /**
     * A thin delegate: the exceptions it declares can only come from the TaskManager call, and the
     * provisionType value is passed through without any range check.
     */
    @Override
    public void invoke(StatusCallback<NofProvisioningNotifyResponse, String> callback) throws ServiceNotInitializedException, ForceUpdateException {
        TaskManager.getInstance().nofAccountProvisioningNotify(nofCard,provisionType,deviceInfo, callback);
    }
}
