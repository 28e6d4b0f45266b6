package com.quamera.nofsdk.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The payment host's (MAP) public key and one HPP public key per card issuer.
 */
public class PublicKeySet {
    private PublicKeyComponent mapPubKey;
    private Map<String, PublicKeyComponent> hppPubKeys = new LinkedHashMap<>();

    public PublicKeySet(PublicKeyComponent mapPubKey) {
        this.mapPubKey = mapPubKey;
    }

    public PublicKeyComponent getMapPubKey() {
        return mapPubKey;
    }

    public void addHppPublicKey(String issuer, PublicKeyComponent key) {
        hppPubKeys.put(issuer, key);
    }

    public PublicKeyComponent getHppPublicKeyForIssuer(String issuer) {
        return hppPubKeys.get(issuer);
    }

    public Set<String> getIssuers() {
        return hppPubKeys.keySet();
    }
}
