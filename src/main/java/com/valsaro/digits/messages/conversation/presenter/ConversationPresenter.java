/*
 * Declares what a conversation screen asks of its presenter. This covers attaching and releasing a
 * ConversationView, resolving thread ids, sending text, suggestion, location and file content,
 * reading stored messages and drafts, and managing a group chat's subject, icon and members. The
 * view comes in through bind and is released through unbind. The three message-sending methods
 * return nothing and take a ConversationView.HandleMsgCallback instead.
 */
package com.valsaro.digits.messages.conversation.presenter;

import android.net.Uri;

import com.valsaro.digits.capability.model.CapabilityModel;
import com.valsaro.digits.messages.conversation.models.ContactsModel;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.conversation.ui.activities.ConversationView;
import com.valsaro.digits.messages.data.source.FileType;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.im.ChatSession;
import com.valsaro.digits.ui.customviews.Model.MediaFileData;
import com.valsaro.digits.ui.models.PreviewFileData;

import java.util.ArrayList;
import java.util.List;

public interface ConversationPresenter {
  /**
   * Thread id arrives as a String here but is returned as a long.
   */
  long getThreadIdForConversation(String remoteUri, String paf, String threadId);
  void bind(ConversationView view);
  void unbind();
  void fetchCapability();
  boolean needCapability();

  void handleCapabilityDataLoaded(CapabilityModel capability);
  void handleMultipleContacts(Uri uri);
  void handleAddParticipantsToChat(String groupSubject, String participants, String lineId);
  /**
   * Overloaded: this form takes one content Uri, while the handleMediaAttached declared below
   * takes a list of MediaFileData.
   */
  void handleMediaAttached(Uri uri);
  void msgSetSessionInfo(String remoteUri, String sessionId, String lineinfo, String uid, boolean blnSetAutoClose, int threadType, long threadId, String threadInfo);
  void setCurrentChatSession(ChatSession chatSession);
  void msgSendChatReadStatus(long threadId, String strMessageId);
  void msgIsComposing(String strRemoteUri, String remoteUri, boolean isActive);
  boolean isCurrentSession(String sessionId);
  void updateSubject(String subject, String sessionId);
  void updateIcon(String filePath, String sessionId);
  void makeAdmin(ContactsModel contactsModel);
  void removeAttendee(ContactsModel contactsModel,String sessionId);
  void handleMediaAttached(ArrayList<MediaFileData> fileList);

  String ftDownloadFileFromMStore(String clintmessageid, String downloadedFilePath, String wtalkUri, String ftHttpUrl, String fileName, int messageExpiry);
  void handleLeaveFromChatSession();

  List<ConversationModel> imGetMessagesInThread(long threadId, long limit, String uid);
  MessagesData getMessageData(String lastUrl, String lastMessageId, String uid);
  /**
   * No value is returned, so any outcome has to reach the caller through CallBack.
   * HandleMsgCallback has one method for each send kind: message, suggestion and location.
   */
  void msgHandleIMSendSession(String clientMessageId, String msgContent, boolean forMigration, boolean isBurnAfterRead, ConversationView.HandleMsgCallback CallBack);
  void sendSuggestionData(String clientMessageId, String suggestionData, boolean forMigration, boolean isBurnAfterRead, ConversationView.HandleMsgCallback CallBack);
  void sendLocationData(String clientMessageId, String locationData, boolean forMigration, boolean isBurnAfterRead, ConversationView.HandleMsgCallback CallBack);

  /**
   * Unlike the callback-based sends above, this file send hands back a String directly.
   */
  String ftSendContentSession(String sessionId, String strRemoteUri, String messageId, String fileName, long fileSize, String thumbNail, String fileLocation, FileType fileType, String atUri, int threadType, boolean isBurnAfterRead, boolean forMigration);


  /**
   * The thread id is a String here, while deleteDraftMessage takes it as a long together with a
   * second String.
   */
  void saveDraftMessage(String threadId, String textMessage, List<PreviewFileData> files);
  void deleteDraftMessage(long threadId, String threadId2);
  String sendVideo(String fileLocation);
  String sendFile(String fileLocation);

  /**
   * Returns a list for a message id; imGetMessagesDataByMessageId below takes the same arguments
   * but returns a single MessagesData.
   */
  List<MessagesData> imGetMessagesDataListByMessageId(String messageId, int messageListType, String uid);
  MessagesData imGetMessagesDataByMessageId(String messageId, int messageListType, String uid);


  /**
   * Keyed by a long thread id plus a public identity URL, unlike saveDraftMessage, which takes the
   * id as a String.
   */
  ArrayList<MessagesData> getLastConversationDraft(long threadId, String publicIdentityUrl);
  void cancelUpload(String filePath);

  void onCallClicked(String query);
  void onVideoCallClicked(String query);
  void onMessageClicked(String query);

  void getHTMLLinkPreview(long threadId, String message);

  void removeIcon();
  /**
   * Resolves a thread id from a store message id, a call id and an int direction flag.
   */
  long getThreadIdByStoreMessageId(String messageId, String callId, int direct);
  void forwardMessage(String message);
  void removeMessage(int id, String storeUrl, String lineId, String fileUrl, long createTime);
  void deleteFile(String filePath);
  void downloadImage(String sourceFile, String newFilePath);
  void markErrMsgsAsSeen(long threadId);
}
