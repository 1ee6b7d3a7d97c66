package com.norlerel.sdk.chatbot;

import com.norlerel.sdk.ft.ftObjects.FileObject;

/**
 * This interface is used to retrieve the callback from chatbot.
 */

public interface IBotListener {
    /**
     * Callback function will be triggered when a bot chat invitation is received for an existing chat session.
     *
     * @param subject       Subject of the Chat session.
     * @param from          Sender of the Chat Invitation.
     * @param chatSessionId Chat session Id of the session sent by the sender.
     * @param conversationId Id of the conversation in which invitation is received.
     */
    void onChatBotInvitationReceived(String subject, String from, String chatSessionId, String conversationId);

    /**
     * This method notifies application about the rich card with chip list as an attachment
     *
     * @param subject        Subject of the chat session
     * @param from           Sender of the message
     * @param messageId      Server Generated Id of the message
     * @param chatSessionId  Chat session Id of the chat session in which message is received
     * @param conversationId Id of the conversation in which message is received
     * @param richCard       Rich card message
     * @param suggestedChips List of suggestionChips
     */

    void onBotSuggestedChipListAndRichCardReceived(String subject, String from, String messageId, String chatSessionId,
                                                   String conversationId, String richCard, String suggestedChips);
    /**
     * This method notifies application about the file with chip list as an attachment
     *
     * @param subject        Subject of the chat session
     * @param from           Sender of the message
     * @param messageId      Server Generated Id of the message
     * @param chatSessionId  Chat session Id of the chat session in which message is received
     * @param conversationId Id of the conversation in which message is received
     * @param fileObject     File content
     * @param suggestedChips List of suggestionChips
     */
    void onBotSuggestedChipListAndFileReceived(String subject, String from, String messageId, String chatSessionId,
                                               String conversationId, FileObject fileObject, String suggestedChips,String ais);

    /**
     * This method notifies application about the plain text message with chip list as suggestion.
     *
     * @param subject        Subject of the chat session
     * @param from           Sender of the message
     * @param messageId      Server Generated Id of the message
     * @param text           Text message
     * @param chatSessionId  Chat session Id of the chat session in which message is received
     * @param conversationId Id of the conversation in which message is received
     * @param suggestedChips List of suggestionChips
     */
    void onBotSuggestedChipListAndTextReceived(String subject, String from, String messageId, String text, String chatSessionId,
                                               String conversationId, String suggestedChips);
    /**
     * This method notifies application about the location message with chip list as suggestion.
     *
     * @param subject        Subject of the chat session
     * @param from           Sender of the message
     * @param messageId      Server Generated Id of the message
     * @param chatSessionId  Chat session Id of the chat session in which message is received
     * @param conversationId Id of the conversation in which message is received
     * @param geolocation    location message
     * @param suggestedChips List of suggestionChips
     */
    void onBotSuggestedChipListAndGeolocationReceived(String subject, String from, String messageId, String chatSessionId,
                                                      String conversationId, String geolocation, String suggestedChips);

    /**
     * Callback function will be triggered when a message with advertisement data type is received in a
     * new chat session.
     *
     * @param subject        Subject of the Chat session.
     * @param from           Sender of the Chat Invitation.
     * @param chatSessionId  Chat session Id of the session sent by the sender.
     * @param conversationId Id of the conversation in which invitation is received.
     * @param advertisement  Advertisement chip list content.
     */
    void onBotAqutoAdvertisementChipListReceived(String subject, String from, String chatSessionId, String conversationId,
                                                 String advertisement, String ais);

    /**
     * Callback function will be triggered when a suggested chip list is received.
     *
     * @param subject        Subject of the Chat session.
     * @param from           Sender of the Chat Invitation.
     * @param chatSessionId  Chat session Id of the session sent by the sender.
     * @param conversationId Id of the conversation in which invitation is received.
     * @param suggestedChips List of suggestionChips
     */
    void onBotSuggestedChipListReceived(String subject, String from, String chatSessionId,
                                        String conversationId, String suggestedChips, String ais);

    /***
     *
     * @param subject        Subject of the Chat session.
     * @param from           Sender of the Chat Invitation.
     * @param chatSessionId  Chat session Id of the session sent by the sender.
     * @param conversationId Id of the conversation in which invitation is received.
     * @param cardContents Single or multiple rich card messages
     */
    void onBotRichCardReceived(String subject, String from, String chatSessionId, String conversationId, String cardContents, String ais);
}
