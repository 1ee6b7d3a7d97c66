/*
 * Declares Retrofit calls for chat sessions, messages, typing and delivery status, capabilities
 * and message-store updates, all under the relative path digitsOrchestratorService/daas. Each call
 * takes a header map for shared headers plus its own named headers, and most post an XML
 * RequestBody built by the caller. Every method returns an unexecuted Call<ResponseBody>, so the
 * caller must execute or enqueue it and parse the raw response itself.
 */
package com.norlerel.digits.coresdk.daasManager.model

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface MessagingRequests {

    /**
     * Same path and header set as startGroupChatSession, so the two build the same request shape;
     * only the values the caller passes tell them apart.
     */
    @POST("digitsOrchestratorService/daas/chat/sessions")
    fun startOneToOneChatSession( @HeaderMap headerMap: Map<String, String>,
                          @Header("group") isGroupString: String,
                          @Header("X-P-Associated-From") sessionHostPort: String,
                          @Header("to") chatRecipients: String,
                          @Body strXMLRequest: RequestBody): Call<ResponseBody>

    @POST("digitsOrchestratorService/daas/chat/sessions")
    fun startGroupChatSession( @HeaderMap headerMap: Map<String, String>,
                           @Header("group") isGroupString: String,
                           @Header("X-P-Associated-From") sessionHostPort: String,
                           @Header("to") chatRecipients: String,
                           @Body strXMLRequest: RequestBody): Call<ResponseBody>

    /**
     * The Boolean is-ft header is sent as its string form, "true" or "false".
     */
    @POST("digitsOrchestratorService/daas/chat/sessions/accept")
    fun acceptChatSessionInvitation(@HeaderMap headerMap: Map<String, String>,
                                    @Header("group") isGroupString: String,
                                    @Header("X-P-Associated-From") sessionHostPort: String,
                                    @Header("conv-session-id") sessionId: String,
                                    @Header("participant-url") participantUrl: String,
                                    @Header("originator") originator: String,
                                    @Header("is-ft") isFTSessionAccept: Boolean,
                                    @Body strXMLRequest: RequestBody): Call<ResponseBody>

    /**
     * Targets an existing session through conv-session-id, which the session-start calls do not
     * carry.
     */
    @POST("digitsOrchestratorService/daas/chat/messages")
    fun sendMessage(@HeaderMap headerMap: Map<String, String>,
                    @Header("conv-session-id") sessionId: String,
                    @Header("group") isGroupString: String,
                    @Header("X-P-Associated-From") sessionHostPort: String,
                    @Header("to") chatRecipients: String,
                    @Body strXMLRequest: RequestBody): Call<ResponseBody>

    /**
     * Takes no "to" header; the target comes from conv-session-id.
     */
    @POST("digitsOrchestratorService/daas/chat/isComposing")
    fun sendIsComposing(@HeaderMap headerMap: Map<String, String>,
                        @Header("conv-session-id") sessionId: String,
                        @Header("X-P-Associated-From") sessionHostPort: String,
                        @Header("group") isGroupString: String,
                        @Body strXMLRequest: RequestBody): Call<ResponseBody>

    /**
     * A GET with no body; the session is identified by conv-session-id together with the group and
     * to headers.
     */
    @GET("digitsOrchestratorService/daas/chat/sessions")
    fun isSessionAvailable(@HeaderMap headerMap: Map<String, String>,
                           @Header("conv-session-id") sessionId: String,
                           @Header("group") isGroupString: String,
                           @Header("X-P-Associated-From") sessionHostPort: String,
                           @Header("to") recipient: String): Call<ResponseBody>

    /**
     * Here the group flag goes under the "isList" header rather than "group".
     */
    @GET("digitsOrchestratorService/daas/chat/contactCapabilities")
    fun getCapabilities(@HeaderMap headerMap: Map<String, String>,
                        @Header("X-P-Associated-From") sessionHostPort: String,
                        @Header("isList") isGroup: String,
                        @Header("to") recipient: String): Call<ResponseBody>

    /**
     * Carries no group or to header, only the session id and the host/port.
     */
    @POST("digitsOrchestratorService/daas/chat/groupchat/rejoin")
    fun rejoinGroupChat( @HeaderMap headerMap: Map<String, String>,
                         @Header("conv-session-id") sessionId: String,
                         @Header("X-P-Associated-From") sessionHostPort: String,
                         @Body strXMLRequest: RequestBody): Call<ResponseBody>

    /**
     * Adds an imdn-msg-id header to the per-session headers that sendMessage uses.
     */
    @POST("digitsOrchestratorService/daas/chat/messages/status")
    fun sendMessageStatus(@HeaderMap headerMap: Map<String, String>,
                          @Header("conv-session-id") sessionId: String,
                          @Header("X-P-Associated-From") sessionHostPort: String,
                          @Header("group") isGroup: String,
                          @Header("to") recipients: String,
                          @Header("imdn-msg-id") imdnMessageId: String,
                          @Body strXMLRequest: RequestBody): Call<ResponseBody>

    /**
     * Uses a mode header and an explicit from header instead of a session id.
     */
    @POST("digitsOrchestratorService/daas/chat/pager_large_message_mode")
    fun sendPagerOrLargeModeMessage( @HeaderMap headerMap: Map<String, String>,
                                     @Header("mode") mode: String,
                                     @Header("X-P-Associated-From") sessionHostPort: String,
                                     @Header("from") from: String,
                                     @Header("to") chatRecipients: String,
                                     @Body strXMLRequest: RequestBody): Call<ResponseBody>

    /**
     * Posts only the header map and body to the message-store bulk update path.
     */
    @POST("digitsOrchestratorService/daas/mstore_objects/bulkUpdate")
    fun readMessageLogsLogs( @HeaderMap headerMap: Map<String, String>,
                         @Body strXMLRequest: RequestBody): Call<ResponseBody>

    /**
     * Same path and headers as sendPagerOrLargeModeMessage; the requests differ only in the mode
     * and other values the caller supplies.
     */
    @POST("digitsOrchestratorService/daas/chat/pager_large_message_mode")
    fun sendMessageToEmail( @HeaderMap headerMap: Map<String, String>,
                                     @Header("mode") mode: String,
                                     @Header("X-P-Associated-From") sessionHostPort: String,
                                     @Header("from") from: String,
                                     @Header("to") chatRecipients: String,
                                     @Body strXMLRequest: RequestBody): Call<ResponseBody>

    /**
     * Retrofit takes a Content-Type header argument as the body's media type, overriding the type
     * set on the RequestBody.
     */
    @POST("digitsOrchestratorService/daas/chat/emergency/sessions")
    fun startEmergencyChatSession(@HeaderMap headerMap: Map<String, String>,
                                  @Header("Content-Type") contentType: String,
                                  @Header("X-P-Associated-From") sessionHostPort: String,
                                  @Header("from") from: String,
                                  @Header("to") chatRecipients: String,
                                  @Body strXMLRequest: RequestBody): Call<ResponseBody>
}
