/*
 * Declares the callbacks into the conversation screen. They replace the shown messages, react to
 * chat, file-transfer, typing, emergency and group notifications, report transfer progress and
 * completed uploads, and update the title, thread id and participants. Send outcomes take a
 * different route: the nested HandleMsgCallback returns each one to whoever started the send, as a
 * boolean result plus an error code string.
 */
package com.valsaro.digits.messages.conversation.ui.activities;

import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.util.urlpreview.HtmlContent;
import com.valsaro.digits.ui.models.PreviewFileData;

import java.util.ArrayList;
import java.util.List;

public interface ConversationView {

  void setMessages(List<ConversationModel> newLines);

  void HandleSendChatNotification(String sessionId, String messageId, String msgType, String strToURI);
  void HandleSendChatStatusCnf(String msgId, boolean status);
  void HandleRealtimeNotification(String storeMessageId, String strUri, String strLineInfo, String direction, boolean isResend);
  void HandleIsComposing(String sessionId, String remoteUri, String refresh, boolean active);
  void HandleRecvEmergencyNotification(String messageId, String remoteUri, String iReason, String defaultMsg, boolean isGroupChat);
  void handleOnMessageStatusUpdated(String id, String remoteUri);
  void refreshMessageList();
  void onParticipantsUpdated(String participantsList);

  void launchMessageConversation(String contactName, String participants, long threadId, String pafUri);
  void onFileUploadComplete(String filePath);

  /**
   * messageType is an int, and members carries the affected participants as a single String.
   */
  void onOGCNotification(int messageType, String messageId, String members, boolean result);
  void onleaveChat();
  void onThreadIdUpdated(long threadId);
  void showChooseLineDialog(String participant, String intentAction);
  void showMediaPreview(ArrayList<PreviewFileData> previewFileDataList);
  void onHTMLContentRetrieved(int messageId, HtmlContent htmlContent);
  /**
   * The int msgType here differs from HandleSendChatNotification, which takes the message type as
   * a String.
   */
  void HandleFTRecvDataNotification(String strUri, String strFromUri, String ftid, String fileName, String caption, String strData, int msgType);
  void HandleRecvChatDataNotification(String  strUri, String strFromUri, String sessionid, String strMessageid, String strMessage, boolean isGroupChat, String strLineInfo);
  void HandleFTMstoreDownloadResponse(String session, String store, String msgId, String fileName, String caption, String strData, String status);
  void HandleFTSendNotification(String session, String store, String msgId, String status);
  void HandleStartOpenGroupChatStatus(String strSessionId, String strInviterId, String strStatus);
  /**
   * Progress comes as an int percent for a transfer, identified by session id and transfer id.
   */
  void fileTransferInProgress(String sessionId, String txId, int percent, String remoteUri, String path);
  void setToolbarTitle(String title);
  void handleServiceDestroyed();

  /**
   * Each method takes a success flag and an error code string, one for each send kind in
   * ConversationPresenter: message, suggestion and location.
   */
  interface HandleMsgCallback {
    void onHandleSendMessage(boolean result, String errorCode);
    void onHandleSendSuggestion(boolean result, String errorCode);
    void onHandleSendLocation(boolean result, String errorCode);
  }
}
