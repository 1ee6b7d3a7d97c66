/*
 * Holds the head fields of a REM report and writes them to JSON. A Builder collects the values and
 * build() hands them to the private constructor. Afterwards flow, flow component, auth params and
 * transaction id stay fixed, while status, login id, SSO TTL remaining and failure reason can
 * still be changed. toJson() reads the fields when it is called, so setters used after build but
 * before toJson show up in the output.
 */
package com.valsaro.remmodule;

import com.valsaro.commonssdk.sessionaction.REMConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The head of a REM report: the flow it belongs to, who ran it and how it ended.
 */
public class PrimaryAppParams {
    private final String flow;
    private final String flowComponent;
    /**
     * Holds the builder's LinkedHashMap copy, or null when authparams was never called or was
     * given null; when null, AUTH_PARAMS is absent from toJson.
     */
    private final Map<String, String> authParams;
    private final String transId;
    /**
     * These four fields stay mutable after build through the setters below; toJson writes whatever
     * they hold at the time of the call.
     */
    private String status;
    private String loginId;
    private String ssoTtlRemaining;
    /**
     * No Builder method sets this, so it can only be filled after build through setFAILUREREASON.
     */
    private String failureReason;

    private PrimaryAppParams(Builder builder) {
        flow = builder.flow;
        flowComponent = builder.flowComponent;
        // Takes the builder's map without copying again; a later authparams call on the same
        // builder swaps the builder's reference, not this one.
        authParams = builder.authParams;
        transId = builder.transId;
        status = builder.status;
        loginId = builder.loginId;
        ssoTtlRemaining = builder.ssoTtlRemaining;
        failureReason = builder.failureReason;
    }

    public String getFlow() {
        return flow;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLOGINID() {
        return loginId;
    }

    public void setLOGINID(String loginId) {
        this.loginId = loginId;
    }

    public String getSSOTTLREMAINING() {
        return ssoTtlRemaining;
    }

    public void setSSOTTLREMAINING(String ssoTtlRemaining) {
        this.ssoTtlRemaining = ssoTtlRemaining;
    }

    public String getFAILUREREASON() {
        return failureReason;
    }

    public void setFAILUREREASON(String failureReason) {
        this.failureReason = failureReason;
    }

    /** The params as the head of a report; values that are not set are left out. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put removes the name when the value is null, which is how unset fields drop
        // out; flow has a value unless Builder.flow(null) was called, since it starts as
        // MISSING_FLOW.
        json.put(REMConstants.FLOW, flow);
        json.put(REMConstants.FLOW_COMPONENT, flowComponent);
        json.put(REMConstants.TRANSACTION_ID, transId);
        json.put(REMConstants.STATUS, status);
        json.put(REMConstants.LOGIN_ID, loginId);
        json.put(REMConstants.SSO_TTL_REMAINING, ssoTtlRemaining);
        json.put(REMConstants.FAILURE_REASON, failureReason);
        // The map is nested as its own JSON object, e.g. {"a":"1"} under AUTH_PARAMS, and is
        // skipped entirely when no map was given.
        if (authParams != null) {
            json.put(REMConstants.AUTH_PARAMS, new JSONObject(authParams));
        }
        return json;
    }

    public static class Builder {
        /**
         * A report built without calling flow() is tagged MISSING_FLOW instead of having no flow
         * entry.
         */
        private String flow = REMConstants.MISSING_FLOW;
        private String flowComponent;
        private Map<String, String> authParams;
        private String transId;
        private String status;
        private String loginId;
        private String ssoTtlRemaining;
        private String failureReason;

        public Builder flow(String flow) {
            this.flow = flow;
            return this;
        }

        public Builder flowcomponent(String flowComponent) {
            this.flowComponent = flowComponent;
            return this;
        }

        public Builder authparams(Map<String, String> authParams) {
            // The copy keeps later changes to the caller's map out of the report and stores keys
            // in the caller's iteration order; passing null clears any map set earlier.
            this.authParams = authParams == null ? null : new LinkedHashMap<>(authParams);
            return this;
        }

        public Builder transid(String transId) {
            this.transId = transId;
            return this;
        }

        public Builder status(String status) {
            this.status = status;
            return this;
        }

        public Builder loginid(String loginId) {
            this.loginId = loginId;
            return this;
        }

        /**
         * Same effect as loginid but returns void, so it cannot be chained; whichever of the two
         * runs last wins.
         */
        public void setLOGINID(String loginId) {
            this.loginId = loginId;
        }

        public Builder ssottlremaining(String ssoTtlRemaining) {
            this.ssoTtlRemaining = ssoTtlRemaining;
            return this;
        }

        public void setSSOTTLREMAINING(String ssoTtlRemaining) {
            this.ssoTtlRemaining = ssoTtlRemaining;
        }

        /**
         * Each call makes a new instance, and instances built from one builder share its
         * authParams map.
         */
        public PrimaryAppParams build() {
            return new PrimaryAppParams(this);
        }
    }
}
