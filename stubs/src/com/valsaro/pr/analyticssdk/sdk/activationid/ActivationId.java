/*
 * Stand-in for the maker's analytics SDK (com.valsaro.pr.analyticssdk, not in the tree; analytics is
 * an outside service): the id of the app's current activation, which its events carry.
 */
package com.valsaro.pr.analyticssdk.sdk.activationid;

import java.util.UUID;

public final class ActivationId {
    private static final ActivationId INSTANCE = new ActivationId();

    private UUID activationUuid;

    private ActivationId() {
    }

    public static ActivationId getInstance() {
        return INSTANCE;
    }

    public void setActivationUuid(UUID activationUuid) {
        this.activationUuid = activationUuid;
    }
}
