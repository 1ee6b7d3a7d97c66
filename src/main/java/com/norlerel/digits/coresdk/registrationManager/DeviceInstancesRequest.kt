/*
 * Models a device-instances request as a CoreRequest that starts in INITIATE state and also holds
 * an msisdn, a last response, a device list and a result callback.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

/**
 * As a data class, equals and copy also cover the result lambda, so two requests with equal fields
 * but separate callback instances compare unequal.
 */
data class DeviceInstancesRequest(
    override var requestId: String,
    override var accessToken: String? = null,
    override var refreshToken: String? = null,
    override var usn: String = "",
    override var nodeFQDN: String = "",
    override var requestType: CoreRequestType,
    override var numOfRepeats: Int,
    override var combinedRequestId: String? = null,
    override var requestState: RequestState = RequestState.INITIATE,
    var msisdn: String,
    var lastResponse: DaasRegistrationBody.DaasDeviceInstancesResult?,
    var registeredDevices: List<RegisteredDevices>?,
    var result: (List<RegisteredDevices>) -> Unit
) : CoreRequest()
