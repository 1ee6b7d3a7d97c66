package com.norlerel.sdk.chatbot;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.ft.ftObjects.FileObject;

import java.util.ArrayList;

/**
 * This interface provides options to perform chat between user and the chatbot.
 */

public interface IBotMessage {

    /**
     * Sets up chatbot session with the bot.
     *
     * @param acct          The account with which the session should be established.
     * @param imsi          IMSI for the current user.
     * @param clientId      Client ID for the current user.
     */
    void setupChatBotSession(Account acct, ArrayList<String> participantList, String imsi, String
            clientId, String correlatorId);

    /**
     * This method is used for sending one message to a participant or a conference.
     *
     * @param account           Requester Account
     * @param conversationId    Id to identify the chat session related a conversation
     * @param messageId         Id to identify message exchanged between two end points
     * @param messageContent    Content of the text message to be sent
     * @param from              Sender of the message
     * @param isGroup           boolean to set message as group message
     */
    void sendBotMessage(Account account, String conversationId, String messageId, String
            messageContent, ArrayList<String> participantList, String from, boolean isGroup);

    /**
     * Takes the same arguments as sendBotMessage, with suggestionResponse carrying the content in
     * place of messageContent.
     */
    void sendBotSuggestionResponse(Account account, String conversationId, String messageId,
                                   String suggestionResponse, ArrayList<String> participantList, String from,
                                   boolean isGroup);

    /**
     * Takes the same arguments as sendBotMessage, with sharedClientData carrying the content in
     * place of messageContent.
     */
    void sendBotSharedClientData(Account account, String conversationId, String messageId,
                                 String sharedClientData, ArrayList<String> participantList, String from,
                                 boolean isGroup);


    /**
     * This method is used to inform that user is composing/typing a message
     *
     * @param account         Requester Account
     * @param conversationID  Id to identify the chat session related a conversation
     * @param participantList Participant for conversation
     * @param composingStatus Typing status
     * @param contentType     RCS content type
     * @param isGroup         boolean to set message as group message
     */
    void sendIsComposingToBot(Account account, String conversationID, ArrayList<String> participantList, String composingStatus, String contentType, boolean isGroup);

    /**
     * This method is used to send the location message to one to one chat.
     *
     * @param account           Account object of this user.
     * @param chatSessionId     Chat session id for participated session sent by the user.
     * @param latitude          Current latitude of user's location.
     * @param longitude         Current longitude of user's location.
     * @param location          Formatted address of user's location in string.
     * @param messageId         Generated message id related to this session.
     * @param participantList   Participant for conversation
     * @param from              Sender of the message
     * @param isGroup           boolean to set message as group message
     */
    void sendBotLocation(Account account, String chatSessionId, String latitude, String longitude,
                         String location, String messageId,
                         ArrayList<String> participantList, String from, boolean isGroup);

    /**
     * Reports that the message identified by messageId was delivered in the given chat session.
     * messageContent, participantList and from are passed along with the status, as in the other
     * send methods.
     */
    void sendBotMessageDeliveredStatus(Account account, String chatSessionId, String messageId,
                                       ArrayList<String> participantList, String from, boolean isGroup, String messageContent);

    /**
     * Reports that the message identified by messageId was read in the given chat session. It
     * takes the same arguments as sendBotMessageDeliveredStatus.
     */
    void sendBotMessageReadStatus(Account account, String chatSessionId, String messageId,
                                  ArrayList<String> participantList, String from, boolean isGroup, String messageContent);

    /**
     * Sends fileObject, with thumbnailObj as its preview, in the given chat session. Both
     * chatSessionId and conversationId are passed, together with messageId and the participant
     * list.
     */
    void sendBotFileUrl(Account account,  String chatSessionId,
                        ArrayList<String> participantList, FileObject fileObject,
                        FileObject thumbnailObj, String from, String
                                conversationId,
                        String messageId, boolean isGroup);
}
