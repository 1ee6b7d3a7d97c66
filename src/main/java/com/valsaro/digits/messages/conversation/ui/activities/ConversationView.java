package com.valsaro.digits.messages.conversation.ui.activities;

import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.util.urlpreview.HtmlContent;
import com.valsaro.digits.ui.models.PreviewFileData;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives conversation results and notifications. Message status and group flags arrive as
 * strings in several of these methods.
 */
public interface ConversationView {

  void setMessages(List<ConversationModel> messages);

  void HandleSendChatNotification(String messageType, String session, String group, String displayNumber);
  void HandleSendChatStatusCnf(String number, boolean isGroupChat);
  void HandleRealtimeNotification(String number, String displayNumber, String message, String time, boolean isGroupChat);
  void HandleIsComposing(String number, String message, String timeString, boolean cause);
  void HandleRecvEmergencyNotification(String messageId, String remoteUri, String iReason, String defaultMsg, boolean isGroupChat);
  /**
   * Status is passed as a String, while ConversationStatus keys its states by int.
   */
  void handleOnMessageStatusUpdated(String id, String status);
  void refreshMessageList();
  void onParticipantsUpdated(String number);

  void launchMessageConversation(String contactName, String phoneNumber, long threadId, String subject);
  void onFileUploadComplete(String filePath);

  /**
   * The notification kind comes as an int messageType, and the group flag as a boolean.
   */
  void onOGCNotification(int messageType, String keyName, String plusCMB, boolean isGroupChat);
  void onleaveChat();
  void onThreadIdUpdated(long threadId);
  void showChooseLineDialog(String message1, String message2);
  void showMediaPreview(ArrayList<PreviewFileData> previewFileDataList);
  void onHTMLContentRetrieved(int status, HtmlContent htmlContent);
  void HandleFTRecvDataNotification(String messageId, String displayNumber, String message, String time, String gmtOffset, String keyName, int percent);
  void HandleRecvChatDataNotification(String  messageType, String session, String group, String displayNumber, String plusCMB, boolean isGroupChat, String messageKeyId);
  /**
   * isGroupChat is a String here, though the other notification methods take a boolean.
   */
  void HandleFTMstoreDownloadResponse(String messageId, String displayNumber, String message, String time, String gmtOffset, String keyName, String isGroupChat);
  void HandleFTSendNotification(String messageType, String session, String group, String displayNumber);
  void HandleStartOpenGroupChatStatus(String messageType, String session, String group);
  void fileTransferInProgress(String displayNumber, String message, int percent, String keyName, String number);
  void setToolbarTitle(String title);
  void handleServiceDestroyed();

  /**
   * Each callback reports a success flag plus an error code string.
   */
  interface HandleMsgCallback {
    void onHandleSendMessage(boolean result, String errorCode);
    void onHandleSendSuggestion(boolean result, String errorCode);
    void onHandleSendLocation(boolean result, String errorCode);
  }
}
