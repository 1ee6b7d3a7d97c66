package com.norlerel.sdk.api.interfaces;

import com.norlerel.sdk.account.Account;

import java.util.ArrayList;

/**
 * Messaging and group chat operations. Most take recipients as a list of strings plus a
 * clientCorrelator or call ids.
 */
public interface IMessage
{
    /**
     * final on these parameters does not carry over to implementations, so it sets no rule for
     * them.
     */
    void sendMessage(final Account account, final String clientCorrelator, final String message, final String callId1, final ArrayList<String> participants, final String callId2, boolean isGroupChat);

    void sendLargeModeMessage(final Account account, final String clientCorrelator, final String largeMessage, final String messageText, final ArrayList<String> participants, final String callId);

    void sendPagerModeMessage(final Account account, final String clientCorrelator, String message, final String callId1, final ArrayList<String> participants, final String callId2);

    void setupChatSession(Account account, ArrayList<String> participants, String subject, String callId1, String callId2);

    /**
     * isCallToDestInProgress is a String here and in the other methods that take it, not a
     * boolean.
     */
    void setupGroupChat(Account account, ArrayList<String> participants, String nameSpace, String localIDName, String isCallToDestInProgress);

    void leaveFromChatSession(Account account, final String callId, String destinationURI);

    void deleteChat(Account account, final String clientCorrelator, String txnId);

    void addParticipantsToChat(Account account, final ArrayList<String> participants, final String callId1, final String callId2);

    void removeParticipantsFromChat(Account account, final String callId, final String callId2, String participants);

    void rejoinGroupChat(Account account, final ArrayList<String> participants, final String session, final String requirementSpecID, final String isCallToDestInProgess);

    void deleteMessageForEveryone(final Account account, final String messageIds, final String callId1, final ArrayList<String> participants, final String callId2, final boolean isGroupChat);

    void sendAdhocMessage(final Account account, final String clientCorrelator, final String message, final String callId, final ArrayList<String> participants, String callId1);

    void sendIsComposing(Account account, String clientCorrelator, ArrayList<String> acceptContactArrayList, String isComposing, String contentType, boolean isAdhoc);

    /**
     * This method and sendMessageReadStatus take the same kinds of ids in different positions. All
     * are Strings, so a swapped argument still compiles.
     */
    void sendMessageDeliveredStatus(final Account account, final String sipMessageId1, final String xsipMessageId1, final ArrayList<String> participants, final String cpimMessageId, final boolean isAdhoc, final String cpimMessageId1);

    void sendMessageReadStatus(final Account account, final String sipMessageId1, final String cpimMessageId, final ArrayList<String> participants, final String sipMessageId2, final boolean isAdhoc, final String xsipMessageId1);

    void getCapabilities(Account account, String msisdn, ArrayList<String> isFeatureTag_all, String isStrictFeatureTagMatch);

    void getCapability(Account account, String mfrName, String modelName, String version);

    void updateGroupName(Account account, final String grId, String grName, String nondeclList, String requirementSpecID);

    void updateGroupIcon(Account account, final String groupIcon, String txnId, String fileSize, String mimeType);

    void deleteGroupIcon(Account account, String xccTid, String iFcDelReq, String cpimMessageId);

    void makeAdmin(Account account, final String makeAdminList, String nondeclList, String requirementSpecID);

    void removeAdmin(Account account, final String removeAdminList, String nondeclList, String requirementSpecID);

    void sendSLMLocation(Account account, String message, String callId, ArrayList<String> acceptContactArrayList, String locationType, String locationSrc, String locationFormat, String locationRequestId);

    void sendLocation(Account account, String mimeType, String oid, String fileName, String fileSize, String clientCorrelator, ArrayList<String> acceptContactArrayList, String callId1, boolean isGroupChat, String callId2);

    void rejoinOpenGroupChat(Account account, ArrayList<String> acceptContactArrayList, String session, String groupID, String requirementSpecID);

    void setupOpenGroupChat(Account account, ArrayList<String> acceptContactArrayList, String mrid, String chatSubject, String callId);

    void rejoinEmergencyChatSession(Account account, ArrayList<String> acceptContactArrayList, String subject, String isCallToDestInProgress, String cpimNamespace);

    void editMessage(Account account, String sipMessageId, String cpimMessageId, String message, ArrayList<String> acceptContactArrayList, String xsipMessageId, boolean isAdhoc);

    void getChatSessionInfo(Account account, String contentType, String replacesSessionId);

    void sendMessageInReplyTo(final Account account, final String clientCorrelator, final String subject, final String largeMessage, final ArrayList<String> acceptContactArrayList, final String xSipMessageId, final boolean isAdhoc, final String abortOnDelivery);

    /**
     * Overloaded. The longer form adds isEmergency and groupId, both Strings.
     */
    void setupEmergencyChatSession(Account account, String clientCorrelator, String namespace, String isCallToDestInProgress);

    void setupEmergencyChatSession(Account account, String clientCorrelator, String namespace, String isCallToDestInProgress, String isEmergency, String groupId);

    void sendMessageToEmail(Account account, String from, ArrayList<String> acceptContactArrayList, String mimeType, String location, String fileName);


    /**
     * No method of this interface takes a MessageMode. Each send method names its mode instead, as
     * sendPagerModeMessage, sendLargeModeMessage and sendAdhocMessage do.
     */
    enum MessageMode
    {
        IMAdhocMode,
        IMPagerMode,
        IMLargeMode,
        IMSessionMode
    }
}
