/*
 * Builds a capabilities request from tel URIs of the contact numbers, serializes it with gson and
 * sends it for the line, with MessageManager observing the result matched by thread id.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody

/**
 * Query the user capabilities for the participant contact numbers
 *
 * @param lineId
 * @param contactNumbers
 * @param threadId
 */
internal fun requestCapabilities(lineId: String?, contactNumbers: List<String>, threadId: Int) {
    // A null lineId sends nothing.
    lineId?.let {
        val contacts: MutableList<String> = arrayListOf()
        contactNumbers.forEach {
            // For example, 15551234 becomes tel:+15551234.
            contacts.add("tel:+$it")
        }

        val getCapabilitiesRequest = DaasMessagingBody.GetCapabilitiesRequest(contacts)
        val body = DaasMessagingBody.GetCapabilitiesRequestRoot(getCapabilitiesRequest)
        val json = MessageApiRepo.gson.toJson(body).toString()
        // isList is true only for two or more numbers, and an empty list makes first() throw.
        DaasManager.messagingAPI.getCapabilities(
            associatedFromLine = lineId,
            isList = contactNumbers.size > 1,
            recipient = contactNumbers.first(),
            getCapabilitiesRequestBodyJsonString = json,
            daasResultObserver = MessageManager,
            matchingRequestId = threadId.toString()
        )
    }
}
