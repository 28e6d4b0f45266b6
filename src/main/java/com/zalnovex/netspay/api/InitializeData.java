/*
 * A serializable holder for the app id, the host URL and a public key set kept as a JSON string.
 * getPublicKeySet parses that JSON with Gson on every call, so each call builds a fresh
 * PublicKeySet, and a later setJsonPublicKeySet is reflected on the next call.
 */
package com.zalnovex.netspay.api;

import com.zalnovex.nets.hcesdk.model.PublicKeySet;
import com.google.gson.Gson;

import java.io.Serializable;

public class InitializeData implements Serializable
{
    private String appId;
    private String hostUrl;
    private String jsonPublicKeySet;

    public PublicKeySet getPublicKeySet()
    {
        Gson gson = new Gson();
        // When no JSON has been set, Gson returns null for the null string.
        return gson.fromJson(jsonPublicKeySet, PublicKeySet.class);
    }

    public String getAppId()
    {
        return appId;
    }

    public String getHostUrl()
    {
        return hostUrl;
    }

    public String getJsonPublicKeySet()
    {
        return jsonPublicKeySet;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public void setHostUrl(String hostUrl)
    {
        this.hostUrl = hostUrl;
    }

    public void setJsonPublicKeySet(String jsonPublicKeySet)
    {
        this.jsonPublicKeySet = jsonPublicKeySet;
    }
}
