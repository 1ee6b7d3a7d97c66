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

/**
 * Conversation screen logic. bind takes the ConversationView that receives the results.
 */
public interface ConversationPresenter {
  /**
   * Resolves a long thread id from a phone number, key name and remote URI together.
   */
  long getThreadIdForConversation(String phoneNumber, String keyName, String remoteUri);
  void bind(ConversationView view);
  void unbind();
  void fetchCapability();
  boolean needCapability();

  void handleCapabilityDataLoaded(CapabilityModel capablity);
  void handleMultipleContacts(Uri uri);
  void handleAddParticipantsToChat(String sessionId, String remoteUri, String contactsName);
  void handleMediaAttached(Uri uri);
  void msgSetSessionInfo(String sessionId, String remoteUri, String remoteUri1, String subject, boolean isGroup, int Ieight, long threadId, String message);
  void setCurrentChatSession(ChatSession chatSession);
  void msgSendChatReadStatus(long threadId, String sessionId);
  void msgIsComposing(String sessionId, String remoteUri, boolean isComposing);
  boolean isCurrentSession(String sessionId);
  void updateSubject(String subject, String sessionId);
  void updateIcon(String uri, String sessionId);
  void makeAdmin(ContactsModel contactsModel);
  void removeAttendee(ContactsModel participant,String sessionId);
  /**
   * Overload of handleMediaAttached(Uri) that takes a list of several media files.
   */
  void handleMediaAttached(ArrayList<MediaFileData> mediaFiles);

  String ftDownloadFileFromMStore(String sessionId, String remoteAddress, String fileName, String fileSize, String contentUrl, int chatId);
  void handleLeaveFromChatSession();

  List<ConversationModel> imGetMessagesInThread(long threadId, long offset, String baseMsgId);
  MessagesData getMessageData(String messageId, String threadKey, String msgListType);
  /**
   * These three sends each take a HandleMsgCallback. That interface has one result method for each
   * of them.
   */
  void msgHandleIMSendSession(String remoteUri, String text, boolean isGroupChat, boolean isSilent, ConversationView.HandleMsgCallback CallBack);
  void sendSuggestionData(String suggestionData, String Msg, boolean isGroupChat, boolean isSilent, ConversationView.HandleMsgCallback CallBack);
  void sendLocationData(String locationJsonData, String defaultMsg, boolean isGroupChat, boolean isSilent, ConversationView.HandleMsgCallback CallBack);

  /**
   * isFtHttp is a String, not a boolean, and the file kind comes as a FileType.
   */
  String ftSendContentSession(String remoteUri, String imagePath, String thumbnailPath, String subjet, long blobId, String inResponseId, String isFtHttp, FileType fileType, String material, int taskId, boolean createSession, boolean isUpdate);


  /**
   * Unlike deleteDraftMessage, this takes no thread id, only the message, remote address and
   * previews.
   */
  void saveDraftMessage(String message, String remoteAddress, List<PreviewFileData> previewFileDataList);
  void deleteDraftMessage(long threadId, String remoteAddress);
  String sendVideo(String dataFrom);
  String sendFile(String dataFrom);

  List<MessagesData> imGetMessagesDataListByMessageId(String messageId, int messageListType, String pafUri);
  MessagesData imGetMessagesDataByMessageId(String messageId, int messageListType, String pafUri);


  /**
   * Returns a mutable ArrayList of drafts for the thread and session key.
   */
  ArrayList<MessagesData> getLastConversationDraft(long threadId, String sessionKey);
  void cancelUpload(String messageKeyId);

  void onCallClicked(String remoteAddress);
  void onVideoCallClicked(String remoteAddress);
  void onMessageClicked(String remoteAddress);

  void getHTMLLinkPreview(long threadId, String message);

  void removeIcon();
  long getThreadIdByStoreMessageId(String messageId, String callId, int direct);
  void forwardMessage(String forwardId);
  void removeMessage(int id, String storeUrl, String lineId, String fileUrl, long createTime);
  void deleteFile(String filePath);
  void downloadImage(String messageId, String callId);
  /**
   * The session id is a long here, while the other methods pass session ids as String.
   */
  void markErrMsgsAsSeen(long sessionId);
}
