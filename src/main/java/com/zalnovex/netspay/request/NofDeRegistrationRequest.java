/*
 * Holds the merchant info, NOF card id and device info in final fields and forwards them to
 * TaskManager for de-registration, with the caller's callback. Nothing is validated here, and the
 * argument order changes between the constructor and the TaskManager call.
 */
package com.zalnovex.netspay.request;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.exception.ForceUpdateException;
import com.zalnovex.netspay.model.MerchantInfo;
import com.zalnovex.netspay.task.TaskManager;

public class NofDeRegistrationRequest implements RequestInterface<String>{

    private final MerchantInfo merchantInfo;
    private final String deviceInfo;
    private final String nofCardID;

    public NofDeRegistrationRequest(MerchantInfo merchantInfo, String nofCardID, String deviceInfo) {
        this.merchantInfo = merchantInfo;
        this.nofCardID = nofCardID;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void invoke(StatusCallback<String, String> callback) throws ServiceNotInitializedException, ForceUpdateException {
        TaskManager.getInstance().nofDeRegistration(merchantInfo,nofCardID,deviceInfo,callback);
    }
}
