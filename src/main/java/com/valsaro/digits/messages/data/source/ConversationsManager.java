/*
 * Wraps MessagesRepositoryInterface for conversation messages; most methods forward to it and add
 * logging. The save methods build MessagesData rows for instant messages, file transfers and
 * drafts, and derive a conversation ID when none is given. They insert only when getDBMessageId
 * reports -1 for the message ID, direction value and reference. The user ID given at construction
 * goes into every row built here. One thread-wide status update runs off the calling thread
 * through RxJava.
 */
package com.valsaro.digits.messages.data.source;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.util.ConversationMsgStatus;
import com.valsaro.digits.util.FileLogUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ConversationsManager {
    private static final String TAG = "ConversationManager";

    /**
     * Created once in the constructor and used by every method.
     */
    MessagesRepositoryInterface mRepositoryInterface = null;
    /**
     * Written into the same constructor slot of each MessagesData this class builds.
     */
    private String mUid = null;

    public ConversationsManager(Context context, String my_uid) {
        mUid = my_uid;
        mRepositoryInterface = new MessagesRepositoryInterface(context);
    }

    public MessagesData getMessagesDataByMessageId(String messageId, int messageCategory, String _lineId) {
        return mRepositoryInterface.getDBMessage(messageId, messageCategory, _lineId);
    }

    public List<MessagesData> imGetMultiPartMessagesDataByMessageId(String messageId, int messageCategory, String _lineId) {
        return mRepositoryInterface.imGetMultiPartMessagesDataByMessageId(messageId, messageCategory, _lineId);
    }

    public MessagesData getMessagesDataById(int rowId) {
        return mRepositoryInterface.getDBMessage(rowId);
    }

    /**
     * The thread's messages go through markMessagesAsReadForConversation before the query, so any
     * change it makes is visible in the returned list.
     */
    public List<ConversationModel> getMessagesInThread(long threadId, long maxAndroidConversationId, String lineId) {
        mRepositoryInterface.markMessagesAsReadForConversation(threadId);
        return mRepositoryInterface.getMessagesInThread(threadId, maxAndroidConversationId, lineId);
    }

    /**
     * Stamps the message with the current wall-clock time and delegates to the timed overload.
     */
    public Uri saveIMMessageData(String conversationId, String lineId, String subject, String msgRefId, String
            msgId, String body, boolean outgoingMessage) {
        return saveIMMessageData(conversationId, lineId, subject, msgRefId, msgId, body, outgoingMessage,
                System.currentTimeMillis());
    }

    public Uri saveIMMessageData(String conversationId, String lineId, String subject, String msgRefId, String
            msgId, String body, boolean outgoingMessage, long messageTime) {
        // A missing conversation ID is derived from the line and reference. Line "L1" with no
        // reference gives "L1"; with reference "R7" it gives "L1$R7".
        if (conversationId == null) {
            if (msgRefId == null)
                conversationId = lineId;
            else
                conversationId = lineId + "$" + msgRefId;
        }
        // msgId fills both ID slots. Outgoing messages get direction 1, state 19 and flag 0;
        // incoming ones get 2, 5 and 1. The same direction value is used in the duplicate check
        // below.
        MessagesData messagesData = new MessagesData(msgId, conversationId, msgRefId, msgId,
                outgoingMessage ? 1 : 2, (outgoingMessage ? 19 : 5), 0, body, messageTime, "",
                subject, "", "", "", 0, 0, "", "", 0, mUid, lineId,
                outgoingMessage ? 0 : 1, 0, "", "", "",
                "", "", "", -1);
        FileLogUtils.d(TAG, " saveMessagedata : " + body);
        Uri uri = null;
        // Inserts only when no row matches msgId, direction and msgRefId. When a row already
        // exists, null is returned.
        if (mRepositoryInterface.getDBMessageId(msgId,
                outgoingMessage ? 1 : 2,
                msgRefId) == -1)
            uri = mRepositoryInterface.saveMessageData(messagesData);

        return uri;
    }

    /**
     * Same derivation and duplicate check as the overload above, but a non-empty suggestion list
     * is also stored.
     */
    public Uri saveIMMessageData(String conversationId, String lineId, String subject, String msgRefId, String
                                 msgId, String body, boolean outgoingMessage, String suggestionList, long messageTime) {
        if (conversationId == null) {
            if (msgRefId == null)
                conversationId = lineId;
            else
                conversationId = lineId + "$" + msgRefId;
        }

        // The suggestion list wins when it is present. This value is only used for the first row
        // when body is empty.
        String bodyToSave = !TextUtils.isEmpty(suggestionList) ? suggestionList : body;

        MessagesData messagesData = new MessagesData(msgId, conversationId, msgRefId, msgId,
                outgoingMessage ? 1 : 2, (outgoingMessage ? 19 : 5), 0, bodyToSave, messageTime, "",
                subject, "", "", "", 0, 0, "", "", 0, mUid, lineId,
                outgoingMessage ? 0 : 1, 0, "", "", "",
                "", "", "", -1);
        FileLogUtils.d(TAG, " saveMessagedata : " + body + " suggestionList " + suggestionList);
        Uri uri = null;
        // Traces: body "Hi" with list "S" writes "Hi", then a forced second row "S", and returns
        // the second row's URI. body "" with list "S" writes one row "S". body "Hi" with no list
        // writes one row "Hi".
        if (mRepositoryInterface.getDBMessageId(msgId,
                outgoingMessage ? 1 : 2,
                msgRefId) == -1) {

            // The first row is written with the plain body, or with bodyToSave when the plain body is empty.
            messagesData.mMessageBody = TextUtils.isEmpty(body) ? bodyToSave : body;
            uri = mRepositoryInterface.saveMessageData(messagesData);

            // The suggestion list is stored as a second row next to the plain message body
            if (uri != null && !TextUtils.isEmpty(suggestionList) && !TextUtils.isEmpty(body)) {
                messagesData.mMessageBody = suggestionList;

                // The second row reuses the same object and msgId. It goes through
                // forceSaveMessageData with INSERT_PARAMETER_FORCE_DUPLICATE appended to
                // CONTENT_URI.
                Uri updateUri = MessagesRepository.MessagesCommon.CONTENT_URI.buildUpon().
                        appendQueryParameter("INSERT_PARAMETER_FORCE_DUPLICATE", "true").build();
                uri = mRepositoryInterface.forceSaveMessageData(messagesData, updateUri);
            }
        }
        return uri;
    }

    /**
     * Note the parameter order: msgId comes before msgRefId here, the reverse of the IM saves. The
     * conversation ID is always lineId + "$" + msgRefId; there is no branch for a null reference.
     */
    public Uri saveFTMessageData(String conversationId, String lineId, String subject, String msgId, String
            msgRefId, String fileName, long _fileSize, String thumbnailFile, String _fileUri,
                                 boolean outgoingMessage) {
        Uri uri;
        long messageTime = System.currentTimeMillis();
        if (conversationId == null) {
            conversationId = lineId + "$" + msgRefId;
        }

        int outgoingMessageState = outgoingMessage ? 19 : 5;
        // The flag is 1 for incoming and 0 for outgoing, matching the IM saves.
        int incomingMesageStatus = !outgoingMessage ? 1 : 0;

        // The body is empty. The file name, size, thumbnail path and file URI fill the file slots.
        MessagesData messagesData = new MessagesData(msgId, conversationId, msgRefId, msgId,
                outgoingMessage ? 1 : 2, outgoingMessageState, 0, "", messageTime, "",
                subject, "", "", fileName, _fileSize, 0, thumbnailFile, _fileUri, 0,
                mUid, lineId, incomingMesageStatus, 0, "", "", "", "", "", "", -1);
        FileLogUtils.d(TAG, "SaveFTMessageData => " + messagesData);

        // Same duplicate rule as the IM saves: an existing row for msgId, direction and reference
        // yields null.
        if (mRepositoryInterface.getDBMessageId(msgId,
                outgoingMessage ? 1 : 2,
                msgRefId) == -1) {
            uri = mRepositoryInterface.saveMessageData(messagesData);
        } else {
            uri = null;
        }
        return uri;
    }

    /**
     * Drafts are built with direction 1 and state 7, and msgRefId is passed in the subject slot.
     */
    public Uri saveDraftFTMessageData(String conversationId, String lineId, String msgRefId, String msgId, String fileName,
                                      String _fileUri, int fileSize) {
        long messageTime = System.currentTimeMillis();
        if (conversationId == null) {
            conversationId = lineId + "$" + msgRefId;
        }
        MessagesData messagesData = new MessagesData(msgId, conversationId, msgRefId, msgId,
                1, 7, 0, "", messageTime, "",
                msgRefId, "", "", fileName, 0, fileSize, "", _fileUri, 0, mUid, lineId,
                0, 0, "", "", "", "", "", "",
                -1);
        Uri uri = null;
        // The duplicate check is fixed to direction 1, the same value the draft row is stored
        // with.
        if (mRepositoryInterface.getDBMessageId(msgId, 1, msgRefId) == -1)
            uri = mRepositoryInterface.saveMessageData(messagesData);

        return uri;
    }

    /**
     * Text draft with the same fixed direction, state and subject slot as the file draft above.
     */
    public Uri saveDraftIMMessageData(String conversationId, String lineId,
                                      String msgRefId, String msgId, String body) {
        long messageTime = System.currentTimeMillis();
        if (conversationId == null) {
            conversationId = lineId + "$" + msgRefId;
        }
        MessagesData messagesData = new MessagesData(msgId, conversationId, msgRefId, msgId,
                1, 7, 0, body, messageTime, "",
                msgRefId, "", "", "", 0, 0, "", "", 0, mUid, lineId,
                0, 0, "", "", "", "", "", "",
                -1);
        Uri uri = null;
        if (mRepositoryInterface.getDBMessageId(msgId, 1, msgRefId) == -1)
            uri = mRepositoryInterface.saveMessageData(messagesData);

        return uri;
    }


    public void deleteDraft(long threadId) {
        FileLogUtils.i(TAG, "deleteDraft threadId:" + threadId);
        mRepositoryInterface.deleteDrafts(threadId);
    }

    public ArrayList<MessagesData> getLastConversationDraft(Long threadId) {
        FileLogUtils.d(TAG, "getLastConversationDraft threadId:" + threadId);
        return mRepositoryInterface.getLastConversationDraft(threadId);
    }

    /**
     * Looks the thread up by store message ID, scoped by category and line.
     */
    public long getThreadIdByStoreMessageId(String messageId, int messageCategory, String _lineId) {
        long threadId = mRepositoryInterface.getThreadIdForStoreMessageId(messageId, messageCategory, _lineId);
        return threadId;
    }

    /**
     * Same lookup without a message category.
     */
    public long getThreadIdByStoreMessageId(String messageId, String lineId) {
        return mRepositoryInterface.getThreadIdForStoreMessageId(messageId, lineId);
    }

    public void updateMessageSendingStatusByThreadId(long threadId, int fromSendingStatus, int toSendingStatus) {
        FileLogUtils.d(TAG, " Update Message Status by threadId: " + threadId + " StatusFrom: " + fromSendingStatus
                + " statusTo: " + toSendingStatus);
        mRepositoryInterface.updateMessageSendingStatusByThreadId(threadId, fromSendingStatus, toSendingStatus);
    }

    /**
     * First resolves the database row ID from messageId with the single-argument getDBMessageId,
     * then stores imdnId on that row.
     */
    public void updateMessageIdWithImdnId(String messageId, String imdnId) {
        FileLogUtils.d(TAG, "updateMessageIdWithImdnId : messageId : " + messageId + " imdnId : " + imdnId);
        mRepositoryInterface.updateMessageIdWithImdnId(mRepositoryInterface.getDBMessageId(messageId), imdnId);
    }

    /**
     * The status text is converted through ConversationMsgStatus.get and then toInteger.
     */
    public void updateMessageStatus(String messageId, String status, String imdnMessageId, int messageCategory, String _lineId) {
        FileLogUtils.d(TAG, "UpdateMessageStatus MessageId: " + messageId + " Status: " + status + " imdnMessageId : "
                + imdnMessageId);
        // When an IMDN ID is present, updateMessageIdWithImdnId runs first. The status update that
        // follows is keyed by imdnMessageId rather than messageId.
        if (!TextUtils.isEmpty(imdnMessageId)) {
            updateMessageIdWithImdnId(messageId, imdnMessageId);
            messageId = imdnMessageId;
        }
        updateMessageStatus(messageId, ConversationMsgStatus.toInteger(ConversationMsgStatus.get(status)),
                messageCategory, _lineId);
    }

    /**
     * Returns the repository result unchanged; the log reports it as the updated row count.
     */
    public int updateMessageStatus(String uid, int status, int messageCategory, String _lineId) {
        int rowId = mRepositoryInterface.updateNewMessageStatus(uid, messageCategory, _lineId, status);
        FileLogUtils.d(TAG, " Update Message Status id: " + uid + " status: " + status + " msgType:" + messageCategory +
                " updated rows:" + rowId + " lineId:" + _lineId);
        return rowId;
    }

    /**
     * Resolves the row ID by uid, category and line first, then updates that row's read status.
     */
    public void updateReadStatus(String uid, int status, int messageCategory, String _lineId) {
        FileLogUtils.d(TAG, " updateReadStatus id: " + uid + " status: " + status + " lineId:" + _lineId);
        mRepositoryInterface.updateReadStatus(mRepositoryInterface.getDBMessageId(uid, messageCategory, _lineId), status, _lineId);
    }

    /**
     * Returns at once. The update runs later on the IO scheduler, the Callable's 0 is discarded,
     * and the caller gets no signal when it finishes.
     */
    public void updateMessageStatus(final long threadId, final int status) {
        Completable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                FileLogUtils.d(TAG, " Update Message Status threadId: " + threadId + " status: " + status);
                mRepositoryInterface.updateMessageStatusByThreadId(threadId, status);
                return 0;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public void updateMessageText(String messageId, String text) {
        FileLogUtils.d(TAG, "UpdateFieldVaule => id: " + messageId + " Text: " + text);
        mRepositoryInterface.updateMessageBodyByMessageId(messageId, text);
    }

    public void updateMessageSubject(String messageId, String subject) {
        FileLogUtils.d(TAG, "UpdateFieldVaule => id: " + messageId + " Text: " + subject);
        mRepositoryInterface.updateMessageSubjectByMessageId(messageId, subject);
    }

    public long getThreadIdForParticipants(String address, String _lineId) {
        long id = mRepositoryInterface.getThreadIdForParticipants(address, _lineId);
        FileLogUtils.i(TAG, "getThreadIdForParticipants => participants: " + address + " lineId: " + _lineId
                + " threadID : " + id);
        return id;
    }

    public void updateDownloadedFileInfo(String uid, int messageCategory, String fileName, String fileUri, String
            thumbnailUri) {
        // The size is taken from the local path. A null path gives 0, and java.io.File.length also
        // returns 0 for a path that does not exist.
        long fileSize = (fileUri != null) ? new File(fileUri).length() : 0;
        mRepositoryInterface.updateDownloadedFileInfo(uid, messageCategory, "file_name", fileName, "file_uri", fileUri,
                "file_thumb_uri", thumbnailUri,
                "file_size", fileSize);
    }

    /**
     * Same as updateDownloadedFileInfo, except that fileUri is written to the message_body column
     * instead of file_uri.
     */
    public void updateDownloadedIconInfo(String uid, int messageCategory, String fileName, String fileUri, String
            thumbnailUri) {
        long fileSize = (fileUri != null) ? new File(fileUri).length() : 0;
        mRepositoryInterface.updateDownloadedFileInfo(uid, messageCategory, "file_name", fileName, "message_body", fileUri,
                "file_thumb_uri", thumbnailUri,
                "file_size", fileSize);
    }

    /**
     * The thumbnail column and value are passed as null, so only the name, URI and size are given.
     */
    public void setCPIMMediaDownloadInfo(String uid, int messageCategory, String fileName, String fileUri) {
        long fileSize = (fileUri != null) ? new File(fileUri).length() : 0;
        mRepositoryInterface.updateDownloadedFileInfo(uid, messageCategory, "file_name", fileName, "file_uri", fileUri,
                null, null, "file_size", fileSize);
    }

    /**
     * Passes category -1, a null file name and size 0; only the URI carries data.
     */
    public void setOGCIconFileInfo(String uid, String fileUri) {
        mRepositoryInterface.updateDownloadedFileInfo(uid, -1, "file_name", null, "file_uri", fileUri,
                null, null, "file_size", 0L);
    }

    /**
     * Removes a single row by database row ID; the second argument is always false here.
     */
    public void removeMessage(int rowId) {
        mRepositoryInterface.removeMessagesData(rowId, false);
    }

    /**
     * The repository takes the thread ID as a string.
     */
    public void deleteConversation(long threadId) {
        mRepositoryInterface.deleteConversation(Long.toString(threadId));
    }

    public void deleteAllConversations() {
        mRepositoryInterface.deleteAllConversations();
    }

    public void deleteDbContents() {
        mRepositoryInterface.deleteDbContents();
    }

    /**
     * Makes the same repository call as the three-argument getThreadIdByStoreMessageId.
     */
    public long getThreadIdForStoreMessageId(String messageId, int messageCategory, String _lineId) {
        return mRepositoryInterface.getThreadIdForStoreMessageId(messageId, messageCategory, _lineId);
    }

    public void updateResourceUrl(String address, String url, int type) {
        mRepositoryInterface.updateResourceUrl(address, url, type);
    }

    /**
     * The long row ID is cast to int because the repository lookup takes an int.
     */
    public long getThreadIdForDbMsgId(long dbMessageId) {
        return mRepositoryInterface.getThreadIdForMessageId((int) dbMessageId);
    }

    /**
     * Passes the thread and error timestamp through and returns the repository's int result
     * unchanged.
     */
    public int updateErrMsgsUnread(long threadId, long errorTimestamp) {
        return mRepositoryInterface.updateErrMsgsUnread(threadId, errorTimestamp);
    }

    public int updateErrMsgsRead(long threadId) {
        return mRepositoryInterface.updateErrMsgsRead(threadId);
    }
}
