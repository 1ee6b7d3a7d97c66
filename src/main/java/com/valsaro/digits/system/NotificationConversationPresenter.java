/*
 * Contract for sending a chat message from a notification. A caller sets the session details and
 * message text, and can mark a conversation read. Capability is loaded from the database before
 * sending, and the loaded model, or null, comes back through onCapabilityDataLoadedFromDb.
 */
package com.valsaro.digits.system;

import android.content.Context;

import com.valsaro.digits.capability.model.CapabilityModel;

public interface NotificationConversationPresenter {

    void msgSetSessionInfo(String uri, String chatSessionId, String lineId, String name, boolean bGroup, int stanzaId, long threadId, String blocked);

    void msgHandleIMSendSession(String remoteUri, String text, boolean bSend, boolean isChatGroup);

    void msgSendChatReadStatus(long conversationId, String remoteURL);

    void setMessage(String message);

    void getCapabilityModelFromDb(Context context);

    void onCapabilityDataLoadedFromDb(CapabilityModel capability);

}
