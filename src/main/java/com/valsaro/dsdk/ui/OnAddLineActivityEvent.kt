/*
 * Lists the callbacks for the add-line flow, from choosing a line through verification to
 * finishing the purchase.
 */
package com.valsaro.dsdk.ui

import com.valsaro.dsdk.sdk.model.response.RatePlanResponse

interface OnAddLineActivityEvent {
    fun onChooseLine2Verify()
    fun onPickAreaCode(ratePlan: RatePlanResponse)
    fun onStartServiceAgreement(ratePlan: RatePlanResponse)
    fun onVerificationTheCode(selectedMsisdn: String)
    fun onFinishPurchase(msisdn: String)
}
