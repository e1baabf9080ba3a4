/*
 * Looks up the requester registered for a scene in a map copied at construction, so later changes
 * to the caller's map are not seen here.
 */
package com.mobile.auth.gatewayauth.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 按场景（运营商）取对应的 Requester
 */
public class RequesterManager {
    private final Map<String, Requester> requesters;

    public RequesterManager(Map<String, Requester> requesters) {
        this.requesters = new HashMap<>(requesters);
    }

    public Requester getRequester(String scene) {
        // Returns null for a scene that was never registered.
        return requesters.get(scene);
    }
}
