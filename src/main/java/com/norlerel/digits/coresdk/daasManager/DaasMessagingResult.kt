package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import okhttp3.Headers
import okhttp3.ResponseBody

/**
 * Results of asynchronous messaging requests, delivered one method per operation. Each callback
 * carries matchingRequestId so a listener can pair the result with the request that caused it.
 * Most callbacks also carry associatedFromLine so that results for other lines can be filtered
 * out. isSuccessful and responseCode are separate parameters, and most body parameters are
 * nullable. A handler should therefore check isSuccessful and the code first, and must cope with a
 * null body whatever the outcome. The upload callbacks have no line parameter, so they can only be
 * matched through matchingRequestId. The message-log callback instead carries lineId and
 * retryCount.
 */
interface DaasMessagingResult {

    /**
     * This API allows you to check any existing Chat Session.
     *
     * This operation does not distinguish between the 1-1 and group chat session, it checks for an existing chat session and returns details.
     *
     * Response Parameters: Application includes a JSON object
     */
    fun onIsGroupChatSessionAvailableResult(
        conversationSessionId: String,
        associatedFromLine: String, //for association filtering
        isSuccessful : Boolean,
        responseCode : Int,
        responseBody : DaasMessagingBody.GroupChatSessionInformationResponseRoot?,
        matchingRequestId : String
    )

    /**
     * This has the same shape as the group variant, except that the body type is the one-to-one
     * session information. conversationSessionId is a non-null String while responseBody is
     * nullable, so the queried session id is always available to the listener, even when no body
     * is delivered.
     */
    fun onIsOneToOneChatSessionAvailableResult(
        conversationSessionId: String,
        associatedFromLine: String, //for association filtering
        isSuccessful : Boolean,
        responseCode : Int,
        responseBody : DaasMessagingBody.OneToOneChatSessionInformationResponseRoot?,
        matchingRequestId : String
    )

    /**
     * This operation starts a new 1-1 Chat Session to a target destination and provide the basic information about the chat session.
     *
     * The array of selAttributes specifies the mandatory IMS Global Chat capabilities required for a chat session.
     *
     * The chatType shall be set to "1-1".
     *
     * Response Parameters: Returns 200 OK result with confirmation in JSON format.
     *
     * 1-1 Chat session states shall be notified asynchronously to the application through callbacks.
     */
    fun onStartOneToOneChatSessionResult(
        associatedFromLine: String, //for association filtering
        isSuccessful : Boolean,
        responseCode : Int,
        responseBody : DaasMessagingBody.OneToOneChatSessionInformationResponseRoot?,
        matchingRequestId : String
    )

    /**
     * This API is used to accept a 1-1 chat session by the called party.
     *
     * participantUrl is usually set to the chat service (ADS) URL.
     *
     * In case of Audio or Video-call, participantUrl shall be set to “”
     *
     * Response message to a to a PUT request contains result in the form of HTTP status code.
     */
    fun onOneToOneChatSessionAcceptedResult(
        associatedFromLine: String, //for association filtering
        isSuccessful : Boolean,
        responseCode : Int,
        originator: String,
        participantUrl : String,
        matchingRequestId: String
    )

    /**
     * This operation is used to send an IM message in 1-1 chat.
     *
     * The message blob is provided using the message parameter.
     * In case of revoked message, the isRevoked flag shall be set to true.
     *
     * Response Parameters: Returns 200 if the request is accepted.
     */
    fun onOneToOneSendMessageResult(
        associatedFromLine: String, //for association filtering
        isSuccessful : Boolean,
        responseCode : Int,
        conversationSessionId : String,
        resourceURL : String?,
        matchingRequestId: String
    )

    /**
     * This API is used to send 'Delivered' or 'Displayed' disposition notifications to the sender when a message is received or read by the user.
     *
     * The msgInfo identifies the message for which the disposition notification is required.
     *
     * Response Parameters: Returns 200 or 202 if the request is accepted.
     */
    fun onSendMessageStatusResult(
        associatedFromLine: String, //for association filtering
        isSuccessful : Boolean,
        responseCode : Int,
        conversationSessionId : String,
        responseBody : DaasMessagingBody.SendMessageStatusResponseRoot?,
        matchingRequestId: String
    )

    /**
     * This operation is used to signal the composing status of a user to the other party.
     *
     * Response Parameters: Returns 200 OK result with confirmation in JSON format.
     */
    fun onSendIsComposingResult(
        associatedFromLine: String, //for association filtering
        isSuccessful : Boolean,
        responseCode : Int,
        conversationSessionId : String,
        responseBody : DaasMessagingBody.SendIsComposingResponseRoot?,
        matchingRequestId: String
    )

    /**
     * This operation is used to send a page mode message in 1-1 chat. The message blob is provided using the message parameter.
     *
     * Response Parameters: Returns 200 if the request is accepted.
     */
    fun onSendPagerOrLargeModeMessageResult(
        associatedFromLine: String, //for association filtering
        mode : String, //only pager or large at this point
        isSuccessful : Boolean,
        responseCode : Int,
        conversationSessionId : String,
        responseBody : DaasMessagingBody.SendPagerOrLargeModeMessageResponseRoot?,
        matchingRequestId: String
    )

    /**
     * This operation is used by a user to send a plain text message to any email address.
     *
     * Response Parameters: Returns 200 if the request is accepted.
     */
    fun onSendTextMessageToEmailResult(
        associatedFromLine: String, //for association filtering
        mode : String, //only pager or large at this point
        isSuccessful : Boolean,
        responseCode : Int,
        conversationSessionId : String,
        responseBody : DaasMessagingBody.SendMessageToEmailResponseRoot?,
        matchingRequestId: String
    )

    /**
     * This operation is used by a user to send a file to any email address.
     *
     * Response Parameters: Returns 200 if the request is accepted.
     */
    fun onSendFileToEmailResult(
        associatedFromLine: String, //for association filtering
        mode : String, //only pager or large at this point
        isSuccessful : Boolean,
        responseCode : Int,
        conversationSessionId : String,
        responseBody : DaasMessagingBody.SendMessageToEmailResponseRoot?,
        matchingRequestId: String
    )

    /**
     * This operation starts a new file transfer chat session to a target destination and provide the basic information about the chat session.
     *
     * Response Parameters: Application includes a JSON object or an XML object with the response from the request.
     *
     * File transfer channel setup occurs after chat invite and acceptance.
     */
    fun onSendFileResult(
        associatedFromLine: String, //for association filtering
        isSuccessful : Boolean,
        responseCode : Int,
        conversationSessionId : String,
        responseBody : Any?,
        matchingRequestId: String,
        isMSRPFT : Boolean

    )

    /**
     * This operation starts a new group chat session to a target destination and provide the basic information about the chat session.
     *
     * Response Parameters: Application includes a JSON object for 201 OK result with confirmation or an XML object for an existing session with the associated conversationSessionId and address in to the response from the request.
     */
    fun onStartGroupChatSessionResult(
        associatedFromLine: String, //for association filtering
        isSuccessful : Boolean,
        responseCode : Int,
        responseBody : DaasMessagingBody.GroupChatSessionInformationResponseRoot?,
        matchingRequestId: String
    )

    /**
     * This API is used to accept a group chat session by the called party.
     *
     * participantUrl is usually set to the chat service (ADS) URL. In case of Audio or Video-call, participantUrl shall be set to “”
     *
     * Response message to a PUT request contains result in the form of HTTP status code. 401 Unauthorized if the session is terminated.
     *
     * 200 OK if the request is accepted.
     */
    fun onGroupChatSessionAcceptedResult(
        associatedFromLine: String, //for association filtering
        isSuccessful : Boolean,
        responseCode : Int,
        originator: String,
        participantUrl : String,
        matchingRequestId: String
    )

    /**
     * This operation starts a new emergency chat session using the configured emergency address.
     *
     * The advertised capabilities specified by the selAttributes signal determine whether an emergency chat session to ADS must be initiated on a group or one-to-one basis.
     *
     * Response Parameters: Returns 200 OK result with confirmation in JSON format.
     *
     * 1-1 Chat session states shall be notified asynchronously to the application through callbacks.
     */
    fun onStartEmergencyChatSessionResult(
        associatedFromLine: String, //for association filtering
        isSuccessful : Boolean,
        responseCode : Int,
        responseBody : DaasMessagingBody.OneToOneChatSessionInformationResponseRoot?,
        matchingRequestId: String
    )

    /**
     * This operation sends three request to ADS to
     * 1- Sent initiate request to obtain the file location
     * 2- Sent actual file to the location provide
     * 3- Read the response confirm and associate a unique ID to allow callback for download if needed
     */
    fun onActualFileUploadResult(
        responseBody: String?,
        responseCode: Int,
        matchingRequestId: String
    )


    /**
     * This operation initiated actual file upload
     */
    fun onInitiateFileUploadResult(
        responseCode: Int,
        matchingRequestId: String
    )

    /**
     * This operation must be used by the middleware to notify Upload progress
     */
    fun onProgressUpdate(matchingRequestId: String, actualSize : Long, uploadedSize: Long)

    /**
     * This operation must be used by the middleware to notify Capabilities response
     */
    fun onGetCapabilitiesResult(associatedFromLine: String, isSuccessful: Boolean, responseCode: Int, responseBody: DaasMessagingBody.GetCapabilitiesResponseRoot?, matchingRequestId: String)

    /**
     * This operation rejoin a chat session a 200 OK will be received if it does not fail
     */
    fun onRejoinGroupChatSessionResult(associatedFromLine: String, isSuccessful: Boolean, responseCode: Int, responseBody: DaasMessagingBody.GroupChatSessionInformationResponseRoot?, matchingRequestId: String)

    /**
     * This operation must be used by the middleware to notify Read message log response
     */
    fun onReadMessageLogsResult(isSuccessful : Boolean, responseCode: Int, errorResponse: DaasMessagingBody.ErrorResponseRoot?, requestBody: String?, matchingRequestId: String, lineId : String, retryCount : Int)

    /**
     * This operation must be used by the middleware to notify group send message response
     */
    fun onGroupSendMessageResult(
        associatedFromLine: String, //for association filtering
        isSuccessful: Boolean,
        responseCode: Int,
        conversationSessionId: String,
        resourceURL: String?,
        matchingRequestId: String
    )

    /**
     * Download callbacks are nested as a separate interface so that a class can receive them
     * without implementing every messaging result above. The two interfaces are independent:
     * implementing DaasMessagingResult gives no DaasFTMessagingResult methods, and the reverse is
     * also true. Because it is nested inside an internal interface, its effective visibility is
     * also limited to this module.
     */
    interface DaasFTMessagingResult {
        // The raw OkHttp ResponseBody, status message and headers are handed over unparsed, so all
        // decoding happens in the implementation. An OkHttp ResponseBody can be read only once and
        // holds a connection resource until it is closed. The implementation should consume it
        // once and close it. Unlike onFileDownloadResult, no content encoding is passed here, so
        // any encoding has to be read from responseHeaders.
        fun onPayloadDownloadResult(
            responseBody: ResponseBody?,
            responseCode: Int, responseMessage: String?,
            responseHeaders: Headers,
            matchingRequestId: String
        )

        // The default for contentEncoding is fixed here, because Kotlin does not let an overriding
        // function declare its own default. Callers that leave it out pass null, so
        // implementations must treat null as "no encoding reported" and must not assume a value is
        // always present. The isPayloadDownload flag has no default and must always be given. It
        // lets a single implementation tell this call apart from onPayloadDownloadResult when both
        // kinds of download end up in the same handling path.
        fun onFileDownloadResult(
            responseBody: ResponseBody?,
            responseCode: Int,
            responseMessage: String?,
            responseHeaders: Headers?,
            matchingRequestId: String,
            contentEncoding: String? = null,
            isPayloadDownload : Boolean
        )
    }
}
