/*
 * Records whether an API request can be served and, if it can, whether it runs remotely. The
 * constructor is private, so instances come only from the two factories, and an unavailable
 * request is always non-remote.
 */
package com.alibaba.ariver.ariverexthub.api.model;

public class RVEApiRequestMetaData {

    /**
     * 当前请求是否有效
     */
    public boolean isAvailable;

    public boolean isRemote;

    /**
     * Availability is always true here, and isRemoteApi is copied into isRemote.
     */
    public static RVEApiRequestMetaData avaliableRequest(boolean isRemoteApi){
        RVEApiRequestMetaData data = new RVEApiRequestMetaData();
        data.setAvailable(true);
        data.setRemote(isRemoteApi);
        return data;
    }

    public static RVEApiRequestMetaData unAvaliableRequest(){
        RVEApiRequestMetaData data = new RVEApiRequestMetaData();
        data.setAvailable(false);
        data.setRemote(false);
        return data;
    }

    private RVEApiRequestMetaData(){

    }


    public boolean isAvailable() {
        return isAvailable;
    }

    public boolean isRemote() {
        return isRemote;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public void setRemote(boolean remote) {
        isRemote = remote;
    }
}
