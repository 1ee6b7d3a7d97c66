/*
 * Declares chat and messaging operations: sending text in several modes, managing one-to-one,
 * group, open-group and emergency chat sessions, receipts and typing state, capability queries,
 * and group administration. Calls generally pass the Account, a session id, the participant list
 * and the originator, with a flag that tells group from one-to-one where the method needs it.
 */
package com.norlerel.sdk.api.interfaces;

import com.norlerel.sdk.account.Account;

import java.util.ArrayList;

public interface IMessage
{
    /**
     * Unlike the large, pager and adhoc send methods, this one takes an isGroupChat flag.
     */
    void sendMessage(final Account account, final String sessionId, final String message, final String messageContent, final ArrayList<String> participants, final String originator, boolean isGroupChat);

    void sendLargeModeMessage(final Account account, final String sessionId, final String largeMessage, final String messageText, final ArrayList<String> participants, final String originator);

    void sendPagerModeMessage(final Account account, final String sessionId, String message, final String messageContent, final ArrayList<String> participants, final String originator);

    void setupChatSession(Account account, ArrayList<String> participants, String serverUrl, String subject, String contextId);

    void setupGroupChat(Account account, ArrayList<String> uris, String serverURL, String subject, String contextId);

    void leaveFromChatSession(Account account, final String sessionURL, String serverURL);

    void deleteChat(Account account, final String sessionId, String sessionURL);

    /**
     * The parameter types fix the call shape: the list comes first after the account, then two
     * single strings, so callers must match by position and type.
     */
    void addParticipantsToChat(Account account, final ArrayList<String> serverURL, final String participants, final String participant);

    void removeParticipantsFromChat(Account account, final String sessionId, final String participantUri, String originator);

    void rejoinGroupChat(Account account, final ArrayList<String> uris, final String serverURL, final String userMsisdn, final String oldsessionURL);

    void deleteMessageForEveryone(final Account account, final String sessionId, final String messageId, final ArrayList<String> participants, final String originator, final boolean isGroupChat);

    void sendAdhocMessage(final Account account, final String sessionId, final String message, final String messageContent, final ArrayList<String> participants, String originator);

    void sendIsComposing(Account account, String sessionId, ArrayList<String> participants, String originator, String state, boolean isGroup);

    /**
     * Delivered and read receipts share one shape except for the last id, named cpimMessageId1
     * here and xsipMessageId1 in sendMessageReadStatus.
     */
    void sendMessageDeliveredStatus(final Account account, final String sipMessageId1, final String sessionId, final ArrayList<String> participants, final String originator, final boolean isGroup, final String cpimMessageId1);

    void sendMessageReadStatus(final Account account, final String sipMessageId1, final String sessionId, final ArrayList<String> participants, final String originator, final boolean isGroup, final String xsipMessageId1);

    /**
     * Queries a whole list within a session; getCapability below asks about one participant under
     * a transaction id.
     */
    void getCapabilities(Account account, String sessionId, ArrayList<String> participantsList, String originator);

    void getCapability(Account account, String transactionId, String participant, String originator);

    void updateGroupName(Account account, final String tempId, String originator, String sessionId, String subject);

    void updateGroupIcon(Account account, final String tempId, String originator, String sessionId, String iconUrl);

    /**
     * Unlike the update methods above, takes no tempId, originator or session id; the target is
     * given by participants, participantURI and sessionURL.
     */
    void deleteGroupIcon(Account account, String participants, String participantURI, String sessionURL);

    /**
     * makeAdmin and removeAdmin take identical parameters, so the method chosen decides the
     * change.
     */
    void makeAdmin(Account account, final String originator, String sessionId, String participantUri);

    void removeAdmin(Account account, final String originator, String sessionId, String participantUri);

    void sendSLMLocation(Account account, String sessionId, String messageId, ArrayList<String> participants, String originator, String latitude, String longitude, String label);

    void sendLocation(Account account, String absURI, String originator, String msgStatus, String tempID, String sessionId, ArrayList<String> params, String participants, boolean isGroupChat, String type);

    /**
     * Each rejoin method ends with the old session URL, after the server URL and an identifier.
     */
    void rejoinOpenGroupChat(Account account, ArrayList<String> participants, String serverURL, String lineId, String oldsessionURL);

    void setupOpenGroupChat(Account account, ArrayList<String> participants, String serverURL, String chatSubject, String tempId);

    void rejoinEmergencyChatSession(Account account, ArrayList<String> participants, String serverURL, String emergencyChatSessionId, String oldsessionURL);

    void editMessage(Account account, String sessionId, String cpimMessageId, String message, ArrayList<String> participants, String originator, boolean isGroup);

    void getChatSessionInfo(Account account, String sessionId, String resourceUrl);

    void sendMessageInReplyTo(final Account account, final String sessionId, final String messageId, final String largeMessage, final ArrayList<String> participants, final String originator, final boolean isGroup, final String quotedMsgId);

    void setupEmergencyChatSession(Account account, String msgServerURL, String pidfLocation, String contextId);

    /**
     * Overload of the line above that adds a sender id and a line.
     */
    void setupEmergencyChatSession(Account account, String msgServerUrl, String pidfLocation, String contextId, String senderid, String line);

    void sendMessageToEmail(Account account, String sessionId, ArrayList<String> participants, String messageId, String messageContent, String originator);


    /**
     * Four sending modes: adhoc, pager and large share names with send methods above, and session
     * mode has no method of that name.
     */
    enum MessageMode
    {
        IMAdhocMode,
        IMPagerMode,
        IMLargeMode,
        IMSessionMode
    }
}
