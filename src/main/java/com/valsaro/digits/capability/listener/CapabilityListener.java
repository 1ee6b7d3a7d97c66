package com.valsaro.digits.capability.listener;

import com.valsaro.digits.capability.model.CapabilityModel;

import java.util.List;

public interface CapabilityListener {
    /**
     * Called when the capabilities api is in progress
     * @param transactionId
     * @param capability
     */
    void capabilityInProgress(String transactionId, List<CapabilityModel> capabilities);
    /**
     * Called when the capabilities api call is done
     * @param transactionId
     * @param capability
     */
    void onCapabilityDone(String transactionId,  List<CapabilityModel> capabilities);

    /**
     * Called when the capabilities api call is failed.
     * @param transactionId
     * @param capability
     */
    void  onCapabilityFailed(String transactionId,  List<CapabilityModel> capabilities);
}
