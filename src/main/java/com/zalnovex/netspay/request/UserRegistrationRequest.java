/*
 * Holds a mobile number and an email and starts registration through TaskManager, but only when
 * the service does not report that an update is needed.
 */
package com.zalnovex.netspay.request;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.exception.ForceUpdateException;
import com.zalnovex.netspay.task.TaskManager;

public class UserRegistrationRequest implements RequestInterface<String> {

    private String email;
    private String mobileNumber;

    public UserRegistrationRequest(String mobileNumber, String email) {
        this.mobileNumber = mobileNumber;
        this.email = email;
    }

    @Override
    public void invoke(StatusCallback<String, String> callback) throws ServiceNotInitializedException, ForceUpdateException {
        NetspayService service = NetspayService.getInstance();
        // The update check runs before any registration task starts. When an update is needed, the
        // method throws ForceUpdateException instead of calling the callback, so the caller must
        // catch it and the callback never fires.
        boolean updateRequired = service.isNeedUpdate();
        if (updateRequired) {
            throw new ForceUpdateException();
        } else {
            TaskManager.getInstance().register(mobileNumber, email, callback);
        }
    }
}
