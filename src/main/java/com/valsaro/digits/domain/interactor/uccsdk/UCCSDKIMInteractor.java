package com.valsaro.digits.domain.interactor.uccsdk;

import com.valsaro.digits.domain.interactor.base.Interactor;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.data.source.MessagesData;

import java.util.ArrayList;
import java.util.List;

public interface UCCSDKIMInteractor extends Interactor {

    /**
     * The first argument is an int message type and the last a long. The three between are
     * strings, so keep the order exact.
     */
    void removeMessage(int id,String storeUrl, String lineId, String fileUrl, long createTime);

    List<ConversationModel> getMessagesInThread(long threadId, long startId, String regex);

    MessagesData getMessagesDataByMessageId(String remoteUri, int msgType, String localUri);

    List<MessagesData> getMessagesDataListByMessageId(String remoteUri, int msgType, String localUri);

    /**
     * Returns an ArrayList, where the two lookups above return a List.
     */
    ArrayList<MessagesData> getLastConversationDraft(final Long threadId, String ucc_droid_device_id);

    void deleteDraftMessage(Long threadId, String messageText);
}
