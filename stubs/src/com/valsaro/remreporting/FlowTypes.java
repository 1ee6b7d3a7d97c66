/*
 * Stand-in for the maker's REM reporting SDK (com.valsaro.remreporting, no file in the tree): the flows
 * a report can belong to. See RemTask.kt.
 */
package com.valsaro.remreporting;

import com.valsaro.commonssdk.sessionaction.REMConstants;

public enum FlowTypes {
    NETWORK_AUTH_FLOW(REMConstants.NETWORK_AUTH_FLOW),
    UPDATE_PUSH_DB_FLOW(REMConstants.PUSH_UPDATE);

    private final String flowType;

    FlowTypes(String flowType) {
        this.flowType = flowType;
    }

    public String getFlowType() {
        return flowType;
    }
}
