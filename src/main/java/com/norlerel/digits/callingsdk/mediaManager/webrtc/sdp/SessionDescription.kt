/*
 * Holds the parts of one session description as mutable fields with no logic. Single-valued parts
 * are nullable strings left null until set, and repeatable parts are lists that start empty.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc.sdp

class SessionDescription {
    var protocolVersion: String? = null
    var originatorInfo: String? = null
    var sessionName: String? = null
    var sessionInformation: String? = null
    var mainConnectionInformation: String? = null
    var mainBandwidthInformation: MutableList<String> = mutableListOf()
    var timeDescription: String? = null
    var groupBundleAttribute: String? = null
    var msidSemanticAttribute: String? = null
    var commonMediaDirectionAttribute: String? = null
    var unsortedItems: MutableList<String> = mutableListOf()
}
