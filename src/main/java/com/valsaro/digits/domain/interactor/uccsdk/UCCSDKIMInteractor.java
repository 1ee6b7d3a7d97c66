/*
 * Declares message-store reads and deletions keyed by conversation or thread id, or by message id
 * with type, and always scoped to a line.
 */
package com.valsaro.digits.domain.interactor.uccsdk;

import com.valsaro.digits.domain.interactor.base.Interactor;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.data.source.MessagesData;

import java.util.ArrayList;
import java.util.List;

public interface UCCSDKIMInteractor extends Interactor {

    /**
     * Identifies the message by numeric id, store URL, line, file URL and creation time together.
     */
    void removeMessage(int id,String storeUrl, String lineId, String fileUrl, long createTime);

    List<ConversationModel> getMessagesInThread(long conversationId, long after, String lineInfo);

    MessagesData getMessagesDataByMessageId(String messageId, int msgType, String lineInfo);

    List<MessagesData> getMessagesDataListByMessageId(String messageId, int msgType, String lineInfo);

    /**
     * Takes a boxed Long conversation id and returns a concrete ArrayList.
     */
    ArrayList<MessagesData> getLastConversationDraft(final Long conversationId, String lineInfo);

    void deleteDraftMessage(Long threadId, String lineId);
}
