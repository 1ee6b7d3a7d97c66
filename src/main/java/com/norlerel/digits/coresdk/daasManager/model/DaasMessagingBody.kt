/*
 * Defines the request and response bodies for the messaging calls as data classes nested in one
 * interface. Most bodies are paired with a class ending in Root that holds the body under a single
 * named property. A body is therefore reached through its Root's one property. Many bodies
 * override the generated toString so that phone numbers go through maskMsisdn, free text through
 * maskText and resource URLs through maskUrl. Nested bodies print through their own toString, so
 * masking in OutboundIMMessage or ParticipantRequestInfo also applies when a parent body is
 * printed.
 */
package com.norlerel.digits.coresdk.daasManager.model

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ServiceCapability
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * The interface has no members of its own and serves only as a namespace. Classes declared inside
 * an interface are nested, not inner, so they are built without any outer instance and are
 * referenced as DaasMessagingBody.Error, DaasMessagingBody.Attachment and so on.
 */
interface DaasMessagingBody {
    data class Error(
        val error_code: String,
        val error_message: String,
        val system_message: String
    )

    data class ErrorList(
        val errors: List<Error>
    )

    /**
     * An error reply is nested twice. root.errors is an ErrorList, and its errors field is the
     * List<Error>. So the first code is read as root.errors.errors.firstOrNull()?.error_code,
     * which gives null when the list is empty.
     */
    data class ErrorResponseRoot(
        val errors: ErrorList
    )

    data class SendLocationRequest(
        val reportRequest: String,
        val text: String,
        val attachment: Attachment,
        val fromIMPU: String,
    ) {
        /**
         * Overriding toString changes only the printed form. The data class still generates
         * equals, hashCode and copy from all four properties. text and fromIMPU are masked, while
         * reportRequest prints as is. attachment prints through Attachment's generated toString,
         * for example Attachment(contentType=...).
         */
        override fun toString(): String {
            return "SendLocationRequest(reportRequest='$reportRequest', " +
                "text='${LoggingMaskUtil.maskText(text)}', " +
                "attachment=$attachment, " +
                "fromIMPU='${LoggingMaskUtil.maskMsisdn(fromIMPU, Logger.isDebugBuild())}')"
        }
    }

    /**
     * Same body and wrapper property name as SendOutgoingMultimediaChatMessageRoot's wrapper, but
     * the body here is the request type.
     */
    data class SendLocationRequestRoot(
        val outgoingMultimediaChatMessage: SendLocationRequest
    )

    data class Attachment(
        val contentType: String,
    )

    /**
     * Holds only the list of object ids. An empty list still builds a valid object, since nothing
     * here checks the size.
     */
    data class SendMessageLogStatusRequestRoot(
        val objectIds: List<String>
    )

    /**
     * status is a free String, with no set of allowed values kept here. senderAddress is the phone
     * number that toString masks.
     */
    data class SendMessageStatusRequest(
        val status: String,
        val senderAddress: String // 'Msisdn'
    ) {
        override fun toString(): String {
            return "SendMessageStatusRequest(status='$status', " +
                    "senderAddress='${LoggingMaskUtil.maskMsisdn(senderAddress, Logger.isDebugBuild())}')"
        }
    }

    data class SendMessageStatusRequestRoot(
        val messageStatusReport: SendMessageStatusRequest
    )

    /**
     * reportRequest is a List here but a single String in the request bodies. The list prints in
     * bracket form, for example [a, b].
     */
    data class SendMessageStatusResponse(
        val reportRequest: List<String>,
        val resourceURL: String, // 'AnyURI'
        val text: String,
    ) {
        /**
         * resourceURL and text are both masked with the build flag passed, and reportRequest
         * prints unmasked.
         */
        override fun toString(): String {
            return "SendMessageStatusResponse(reportRequest=$reportRequest, " +
                    "resourceURL='${LoggingMaskUtil.maskUrl(resourceURL, Logger.isDebugBuild())}', " +
                    "text='${LoggingMaskUtil.maskText(text, Logger.isDebugBuild())}')"
        }
    }

    data class SendMessageStatusResponseRoot(
        val chatMessage: SendMessageStatusResponse
    )

    data class SendChatMessageRequest(
        val reportRequest: String,
        val text: String,
        val fromIMPU: String // 'Msisdn'
    ) {
        /**
         * Prints reportRequest as is and passes text and fromIMPU through the masking helpers.
         */
        override fun toString(): String {
            return "SendChatMessageRequest(reportRequest='$reportRequest', " +
                    "text='${LoggingMaskUtil.maskText(text)}', " +
                    "fromIMPU='${LoggingMaskUtil.maskMsisdn(fromIMPU, Logger.isDebugBuild())}')"
        }
    }

    data class SendChatMessageRequestRoot(
        val chatMessage: SendChatMessageRequest
    )

    data class SendChatMessageResponse(
        val reportRequest: List<String>,
        val text: String,
        val resourceURL: String // 'AnyURI'
    ) {
        /**
         * Order of the printed fields matches the constructor: reportRequest, text, resourceURL.
         */
        override fun toString(): String {
            return "SendChatMessageResponse(reportRequest=$reportRequest, " +
                    "text='${LoggingMaskUtil.maskText(text)}', " +
                    "resourceURL='${LoggingMaskUtil.maskUrl(resourceURL, Logger.isDebugBuild())}')"
        }
    }

    data class SendChatMessageResponseRoot(
        val chatMessage: SendChatMessageResponse
    )

    /**
     * refresh is a String in this request, while the response's refresh is an Int. A caller that
     * echoes a response value back must convert it, for example 60 to "60".
     */
    data class SendIsComposingRequest(
        val contenttype: String,
        val refresh: String,
        val state: String,
    )

    data class SendIsComposingRequestRoot(
        val isComposing: SendIsComposingRequest
    )

    data class SendIsComposingResponse(
        val refresh: Int,
        val state: String,
    )

    data class SendIsComposingResponseRoot(
        val isComposing: SendIsComposingResponse
    )

    /**
     * Reuses SendChatMessageResponse as its body, under the property name
     * outgoingMultimediaChatMessage instead of chatMessage.
     */
    data class SendOutgoingMultimediaChatMessageRoot(
        val outgoingMultimediaChatMessage: SendChatMessageResponse
    )

    data class SendMessageToEmailRequest(
        val address: ArrayList<String>,
        val clientCorrelator: String,
        val receiptRequest: ReceiptRequest,
        val reportRequest: ArrayList<String>,
        val senderAddress: String,
        val senderName: String,
        val outboundMMSMessage: OutboundMMSMessage,
    ) {
        /**
         * address.map builds a new list of masked numbers, which prints in brackets. Two
         * recipients print as [x, y], where each entry is maskMsisdn output, and an empty list
         * prints []. receiptRequest and outboundMMSMessage have no override, so they print every
         * field through the generated toString.
         */
        override fun toString(): String {
            return "SendMessageToEmailRequest(" +
                    "address=${address.map { LoggingMaskUtil.maskMsisdn(it, Logger.isDebugBuild()) }}, " +
                    "clientCorrelator='$clientCorrelator', " +
                    "receiptRequest=$receiptRequest, " +
                    "reportRequest=$reportRequest, " +
                    "senderAddress='${LoggingMaskUtil.maskMsisdn(senderAddress, Logger.isDebugBuild())}', " +
                    "senderName='${LoggingMaskUtil.maskText(senderName, Logger.isDebugBuild())}', " +
                    "outboundMMSMessage=$outboundMMSMessage)"
        }
    }

    data class SendMessageToEmailRequestRoot(
        val outboundMessageRequest: SendMessageToEmailRequest
    )

    /**
     * notificationFormat defaults to null, so it may be left out at construction. This class has
     * no toString override, so every body that embeds it prints callbackData and notifyURL
     * unmasked.
     */
    data class ReceiptRequest(
        val callbackData: String,
        val notifyURL: String, // 'AnyURI'
        val notificationFormat: String? = null,
    )

    data class OutboundMMSMessage(
        val priority: String,
        val subject: String,
    )

    data class SendMessageToEmailResponseRoot(
        val outboundMessageRequest: SendMessageToEmailResponse
    )

    /**
     * Same fields as the request except resourceURL is added, outboundMMSMessage is absent, and
     * the sender fields are nullable.
     */
    data class SendMessageToEmailResponse(
        val address: ArrayList<String>,
        val clientCorrelator: String,
        val receiptRequest: ReceiptRequest,
        val reportRequest: ArrayList<String>,
        val resourceURL: String, // 'AnyURI'
        val senderAddress: String?, // 'Msisdn'
        val senderName: String?
    ) {
        /**
         * A null senderAddress or senderName is replaced with an empty string before masking, so
         * the mask helpers always receive a non-null String. Unlike the request's toString, these
         * two values are printed without quotes.
         */
        override fun toString(): String {
            return "SendMessageToEmailResponse(" +
                    "address=${address.map { LoggingMaskUtil.maskMsisdn(it, Logger.isDebugBuild()) }}, " +
                    "clientCorrelator='$clientCorrelator', " +
                    "receiptRequest=$receiptRequest, " +
                    "reportRequest=$reportRequest, " +
                    "resourceURL='${LoggingMaskUtil.maskUrl(resourceURL, Logger.isDebugBuild())}', " +
                    "senderAddress=${LoggingMaskUtil.maskMsisdn(senderAddress ?: "", Logger.isDebugBuild())}, " +
                    "senderName=${LoggingMaskUtil.maskText(senderName ?: "", Logger.isDebugBuild())}" +
                    ")"
        }
    }

    data class SendPagerOrLargeModeMessageRequestRoot(
        val outboundMessageRequest: SendPagerOrLargeModeMessageRequest
    )

    /**
     * Same shape as SendMessageToEmailRequest except the payload is an OutboundIMMessage instead
     * of an OutboundMMSMessage.
     */
    data class SendPagerOrLargeModeMessageRequest(
        val address: ArrayList<String>,
        val clientCorrelator: String,
        val receiptRequest: ReceiptRequest,
        val reportRequest: ArrayList<String>,
        val senderAddress: String,
        val senderName: String,
        val outboundIMMessage: OutboundIMMessage,
    ) {
        /**
         * outboundIMMessage prints through OutboundIMMessage's own toString, so its subject and
         * bodyText are masked here too.
         */
        override fun toString(): String {
            return "SendPagerOrLargeModeMessageRequest(address=${address.map { LoggingMaskUtil.maskMsisdn(it, Logger.isDebugBuild()) }}, " +
                    "clientCorrelator='$clientCorrelator', " +
                    "receiptRequest=$receiptRequest, " +
                    "reportRequest=$reportRequest, " +
                    "senderAddress='${LoggingMaskUtil.maskMsisdn(senderAddress, Logger.isDebugBuild())}', " +
                    "senderName='${LoggingMaskUtil.maskText(senderName, Logger.isDebugBuild())}', " +
                    "outboundIMMessage=$outboundIMMessage)"
        }
    }

    data class SendPagerOrLargeModeMessageResponseRoot(
        val outboundMessageRequest: SendPagerOrLargeModeMessageResponse
    )

    data class SendPagerOrLargeModeMessageResponse(
        val address: ArrayList<String>,
        val clientCorrelator: String,
        val receiptRequest: ReceiptRequest,
        val reportRequest: ArrayList<String>,
        val resourceURL: String, // 'AnyURI'
        val senderAddress: String?, // 'Msisdn'
        val senderName: String?,
        val outboundIMMessage: OutboundIMMessage
    ) {
        /**
         * A null sender is replaced with an empty string before masking, as in
         * SendMessageToEmailResponse. The nested outboundIMMessage is masked by its own toString.
         */
        override fun toString(): String {
            return "SendPagerOrLargeModeMessageResponse(address=${address.map { LoggingMaskUtil.maskMsisdn(it, Logger.isDebugBuild()) }}, " +
                    "clientCorrelator='$clientCorrelator', " +
                    "receiptRequest=$receiptRequest, " +
                    "reportRequest=$reportRequest, " +
                    "resourceURL='${LoggingMaskUtil.maskUrl(resourceURL, Logger.isDebugBuild())}', " +
                    "senderAddress=${LoggingMaskUtil.maskMsisdn(senderAddress ?: "", Logger.isDebugBuild())}, " +
                    "senderName=${LoggingMaskUtil.maskText(senderName ?: "", Logger.isDebugBuild())}, " +
                    "outboundIMMessage=$outboundIMMessage)"
        }
    }

    /**
     * subject comes first and has a default, so leaving it out needs named arguments, as in
     * OutboundIMMessage(bodyText = b, imFormat = f). A positional call must pass subject first.
     */
    data class OutboundIMMessage(
        val subject: String? = null,
        val bodyText: String,
        val imFormat: String
    ) {
        /**
         * A null subject is turned into an empty string before masking. imFormat prints unmasked.
         */
        override fun toString(): String {
            return "OutboundIMMessage(subject=${LoggingMaskUtil.maskText(subject ?: "", Logger.isDebugBuild())}, " +
                    "bodyText='${LoggingMaskUtil.maskText(bodyText, Logger.isDebugBuild())}', " +
                    "imFormat='$imFormat')"
        }
    }

    /**
     * chatSessionInformation is a var, so the wrapped body can be swapped after the root is built.
     * Most other roots use val.
     */
    data class OneToOneChatSessionInformationRequestRoot(
        var chatSessionInformation: OneToOneChatSessionInformationRequest
    )

    data class OneToOneChatSessionInformationRequest(
        val originatorAddress: String, // 'Msisdn'
        val originatorName: String,
        val subject: String,
        val tParticipantAddress: String, // 'Msisdn'
        val tParticipantName: String,
        val clientCorrelator: String,
    ) {
        /**
         * The two addresses are masked as phone numbers and tParticipantName as text.
         * originatorName, subject and clientCorrelator print as they are.
         */
        override fun toString(): String {
            return "OneToOneChatSessionInformationRequest(" +
                    "originatorAddress='${LoggingMaskUtil.maskMsisdn(originatorAddress, Logger.isDebugBuild())}', " +
                    "originatorName='${originatorName}', " +
                    "subject='${subject}', " +
                    "tParticipantAddress='${LoggingMaskUtil.maskMsisdn(tParticipantAddress, Logger.isDebugBuild())}', " +
                    "tParticipantName='${LoggingMaskUtil.maskText(tParticipantName, Logger.isDebugBuild())}', " +
                    "clientCorrelator='${clientCorrelator}')"
        }
    }

    data class OneToOneChatSessionInformationResponseRoot(
        var chatSessionInformation: OneToOneChatSessionInformationResponse
    )

    /**
     * The names are nullable in the response though they are required in the request.
     */
    data class OneToOneChatSessionInformationResponse(
        val originatorAddress: String, // 'Msisdn'
        val originatorName: String?,
        val resourceURL: String, // 'AnyURI'
        val status: String,
        val tParticipantAddress: String, // 'Msisdn'
        val tParticipantName: String?
    ) {
        /**
         * Null names are replaced with an empty string before masking.
         */
        override fun toString(): String {
            return "OneToOneChatSessionInformationResponse(" +
                    "originatorAddress='${LoggingMaskUtil.maskMsisdn(originatorAddress, Logger.isDebugBuild())}', " +
                    "originatorName='${LoggingMaskUtil.maskText(originatorName ?: "", Logger.isDebugBuild())}', " +
                    "resourceURL='${LoggingMaskUtil.maskUrl(resourceURL, Logger.isDebugBuild())}', " +
                    "status='$status', " +
                    "tParticipantAddress='${LoggingMaskUtil.maskMsisdn(tParticipantAddress, Logger.isDebugBuild())}', " +
                    "tParticipantName='${LoggingMaskUtil.maskText(tParticipantName ?: "", Logger.isDebugBuild())}')"
        }
    }

    /**
     * Rejoining and creating a group chat both send ParticipantRequestInfo entries, so a change to
     * that class affects both requests.
     */
    data class RejoinGroupChatSessionRequestRoot(
        val participantList: RejoinGroupChatSessionRequest
    )

    data class RejoinGroupChatSessionRequest(
        val participant: List<ParticipantRequestInfo>
    )

    data class GroupChatSessionInformationRequestRoot(
        var groupChatSessionInformation: GroupChatSessionInformationRequest
    )

    /**
     * isClosed is a String, not a Boolean, and no format for it is checked here.
     */
    data class GroupChatSessionInformationRequest(
        val participant: List<ParticipantRequestInfo>,
        val isClosed: String,
        val subject: String,
        val clientCorrelator: String,
    )

    data class GroupChatSessionInformationResponseRoot(
        var groupChatSessionInformation: GroupChatSessionInformationResponse
    )

    data class GroupChatSessionInformationResponse(
        val participant: List<ParticipantResponseInfo>,
        val resourceURL: String, // 'AnyURI'
        val clientCorrelator: String
    )

    /**
     * isOriginator is typed String even though it is marked as holding a Boolean value. It prints
     * unmasked along with clientCorrelator.
     */
    data class ParticipantRequestInfo(
        val address: String,
        val isOriginator: String, // 'Boolean'
        val name: String,
        val clientCorrelator: String
    ) {
        override fun toString(): String {
            return "ParticipantRequestInfo(" +
                    "address='${LoggingMaskUtil.maskMsisdn(address, Logger.isDebugBuild())}', " +
                    "isOriginator='${isOriginator}', " +
                    "name='${LoggingMaskUtil.maskText(name, Logger.isDebugBuild())}', " +
                    "clientCorrelator='${clientCorrelator}')"
        }
    }

    /**
     * isOriginator is a var that defaults to "false" when left out. Because it is the second
     * parameter, leaving it out means the later arguments must be named.
     */
    data class ParticipantResponseInfo(
        val address: String,
        var isOriginator: String = "false", // 'Boolean'
        val name: String,
        val resourceURL: String, // 'AnyURI'
        val status: String
    ) {
        /**
         * name is a non-null String, so the elvis fallback before masking never takes effect.
         */
        override fun toString(): String {
            return "ParticipantResponseInfo(" +
                    "address='${LoggingMaskUtil.maskMsisdn(address, Logger.isDebugBuild())}', " +
                    "isOriginator='${isOriginator}', " +
                    "name='${LoggingMaskUtil.maskText(name ?: "", Logger.isDebugBuild())}', " +
                    "resourceURL='${LoggingMaskUtil.maskUrl(resourceURL, Logger.isDebugBuild())}', " +
                    "status='$status')"
        }
    }

    /**
     * Chat setup and file-transfer setup both send AcceptChatSetupRequest. They differ only in the
     * wrapper property name, participantSessionStatus here and receiverSessionStatus in
     * AcceptFTSetupRequestRoot.
     */
    data class AcceptChatSetupRequestRoot(
        val participantSessionStatus: AcceptChatSetupRequest
    )

    data class AcceptFTSetupRequestRoot(
        val receiverSessionStatus: AcceptChatSetupRequest
    )

    data class AcceptChatSetupRequest(
        val status: String
    )

    data class GetCapabilitiesRequestRoot(
        val adhocContactList: GetCapabilitiesRequest
    )

    /**
     * One request can ask about several contacts at once, while the response body holds a single
     * contactId.
     */
    data class GetCapabilitiesRequest(
        val contactId: List<String>
    )

    data class GetCapabilitiesResponseRoot(
        val contactServiceCapabilities: GetCapabilitiesResponse
    )

    /**
     * serviceCapability is nullable. When it is null, toString prints null. Otherwise the list
     * prints each ServiceCapability through that class's own toString.
     */
    data class GetCapabilitiesResponse(
        val resourceURL: String, // 'AnyURI'
        val contactId: String,
        val serviceCapability: List<ServiceCapability>?
    ) {
        override fun toString(): String {
            return "GetCapabilitiesResponse(resourceURL='${LoggingMaskUtil.maskUrl(resourceURL, Logger.isDebugBuild())}', " +
                    "contactId='${LoggingMaskUtil.maskText(contactId, Logger.isDebugBuild())}', " +
                    "serviceCapability=$serviceCapability)"
        }
    }
}
