/*
 * Turns each outgoing chatbot request into a Bundle of fixed string keys, sets "isChatbot" to
 * true, adds this manager under "listener", and posts it with an action name to one shared
 * SDKHandler. The handler and the listener are static, so every instance shares them. The handler
 * is taken from SDKManager by whichever of setBotListener or getSDKHandler runs first. Every
 * sender but sendBotFileUrl posts from MESSAGE to MESSAGE. The incoming callbacks log, then pass
 * their arguments unchanged to the registered IBotListener, or only log when none is set.
 */
package com.norlerel.sdk.chatbot;

import android.os.Bundle;
import android.os.Parcelable;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.ft.ftObjects.FileObject;
import com.norlerel.sdk.logger.Log;

import java.util.ArrayList;

/**
 * Chatbot messaging entry point.
 * <p>
 * Outgoing chatbot requests (session setup, messages, locations, suggestion responses,
 * shared client data, read/delivered status, is-composing and file URLs) are packed into a
 * {@link Bundle} and posted to the SDK handler queue. Incoming chatbot events are forwarded
 * to the {@link IBotListener} registered through {@link #setBotListener(IBotListener)}.
 * </p>
 */
public class BotSdkManager implements IBotMessage {

    /**
     * This is an instance field built from BotSdkManager.class rather than getClass(), so even a
     * subclass instance logs under the tag "[MaaP] BotSdkManager".
     */
    private final String TAG = "[MaaP] " + BotSdkManager.class.getSimpleName();
    /**
     * This static field is shared by all instances and replaced by each setBotListener call. While
     * it is null, every callback below still logs but the event goes no further.
     */
    protected static IBotListener mBotListener;
    /**
     * This static cache is filled lazily. If SDKManager returns null, it stays null and the next
     * access asks again, so a handler that appears later is still picked up.
     */
    private static SDKHandler mHandler;

    /**
     * Constructor for BotSdkManager.
     */
    protected BotSdkManager() {
    }

    /**
     * Setter method for BotListener
     *
     * @param botListener Implementation for {@link IBotListener}
     */
    public static void setBotListener(IBotListener botListener) {
        // This overwrites any earlier listener without notice. Passing null turns off forwarding
        // for all callbacks.
        mBotListener = botListener;
        // This warms the handler cache at registration time. The null check means a second
        // registration keeps the first handler instead of fetching a new one.
        if (mHandler == null) {
            mHandler = SDKManager.getInstance().getHandlerThread();
        }
    }

    /**
     * Gets the SDK handler, fetching it lazily if not yet set.
     *
     * @return the SDK handler thread
     */
    private static SDKHandler getSDKHandler() {
        // This fetches only while the cache is empty. Every sender except sendBotFileUrl calls
        // postToQueue directly on the result, so those senders need SDKManager to have returned a
        // non-null handler.
        if (mHandler == null) {
            mHandler = SDKManager.getInstance().getHandlerThread();
        }
        return mHandler;
    }

    /**
     * This packs participants, originator, subject and tempId under action "setupChatSession".
     * Unlike the other senders it puts no "sessionId" key, so the request carries only the
     * caller's tempId.
     */
    @Override
    public void setupChatBotSession(Account account,
                                    ArrayList<String> participants,
                                    String originator,
                                    String subject,
                                    String tempId) {
        Log.i(TAG, "setupChatBotSession ==>> START");
        Bundle resource = new Bundle();
        resource.putStringArrayList("participants", participants);
        resource.putString("originator", originator);
        resource.putString("subject", subject);
        resource.putString("tempId", tempId);
        // The cast is checked at run time. Every sender here makes it, and each one throws
        // ClassCastException unless the runtime object also implements Parcelable, which
        // BotSdkManager itself does not declare.
        resource.putParcelable("listener", (Parcelable) this);
        // All the senders set this same flag, so requests from this class carry it even when they
        // share an action name such as "sendMessage" with other senders in the SDK.
        resource.putBoolean("isChatbot", true);

        // The two Module arguments and the action string together pick the receiver in the handler
        // queue. The Account goes alongside the Bundle rather than inside it.
        getSDKHandler().postToQueue(SDKHandler.Module.MESSAGE, SDKHandler.Module.MESSAGE, "setupChatSession", resource, account);
    }

    /**
     * This posts plain message text under action "sendMessage". The suggestion-response and
     * shared-client-data senders reuse the same action and keys, adding only a "content-type"
     * entry.
     */
    @Override
    public void sendBotMessage(Account account,
                               String sessionId,
                               String messageId,
                               String messageContent,
                               ArrayList<String> participants,
                               String originator,
                               boolean isGroupMsg) {
        Log.i(TAG, "sendBotMessage ==>> START");
        Bundle resource = new Bundle();
        resource.putString("sessionId", sessionId);
        resource.putString("messageId", messageId);
        resource.putString("messageContent", messageContent);
        resource.putStringArrayList("participants", participants);
        resource.putString("originator", originator);
        // The parameter isGroupMsg is stored under the shorter key "isGroup". Every sender in this
        // class uses that key, so the receiver must read "isGroup".
        resource.putBoolean("isGroup", isGroupMsg);
        resource.putParcelable("listener", (Parcelable) this);
        resource.putBoolean("isChatbot", true);
        getSDKHandler().postToQueue(SDKHandler.Module.MESSAGE, SDKHandler.Module.MESSAGE, "sendMessage", resource, account);
    }

    /**
     * Latitude, longitude and address are passed through as the caller's strings, with no parsing
     * or range check. The action is "sendLocation".
     */
    @Override
    public void sendBotLocation(Account account,
                                String sessionId,
                                String messageId,
                                String latitude,
                                String longitude,
                                String address,
                                ArrayList<String> participants,
                                String originator,
                                boolean isGroupMsg) {
        Log.i(TAG, "sendBotLocation ==>> START");
        Bundle resource = new Bundle();
        resource.putString("sessionId", sessionId);
        resource.putString("messageId", messageId);
        resource.putString("latitude", latitude);
        resource.putString("longitude", longitude);
        resource.putString("address", address);
        resource.putStringArrayList("participants", participants);
        resource.putString("originator", originator);
        resource.putBoolean("isGroup", isGroupMsg);
        resource.putParcelable("listener", (Parcelable) this);
        resource.putBoolean("isChatbot", true);
        getSDKHandler().postToQueue(SDKHandler.Module.MESSAGE, SDKHandler.Module.MESSAGE, "sendLocation", resource, account);
    }

    /**
     * The bundle matches sendBotMessage key for key and also posts "sendMessage". The only
     * difference is the "content-type" value from BotUtils, which marks the payload as a
     * suggestion response.
     */
    @Override
    public void sendBotSuggestionResponse(Account account, String sessionId, String messageId,
                                          String messageContent, ArrayList<String> participants, String originator, boolean isGroupMsg) {
        Log.i(TAG, "sendBotSuggestionResponse ==>> START");
        Bundle resource = new Bundle();
        resource.putString("sessionId", sessionId);
        resource.putString("messageId", messageId);
        resource.putString("messageContent", messageContent);
        resource.putStringArrayList("participants", participants);
        resource.putString("originator", originator);
        resource.putBoolean("isGroup", isGroupMsg);
        resource.putParcelable("listener", (Parcelable) this);
        resource.putBoolean("isChatbot", true);
        resource.putString("content-type", BotUtils.CONTENT_TYPE_P2A_BOT_SUGGESTION_RESPONSE);
        getSDKHandler().postToQueue(SDKHandler.Module.MESSAGE, SDKHandler.Module.MESSAGE, "sendMessage", resource, account);
    }
    
    /**
     * This is the same "sendMessage" bundle as sendBotSuggestionResponse. Only the "content-type"
     * constant differs, here the shared-client-data type, so that key alone tells the two apart
     * downstream.
     */
    @Override
    public void sendBotSharedClientData(Account account, String sessionId, String messageId,
                                          String messageContent, ArrayList<String> participants, String originator, boolean isGroupMsg) {
        Log.i(TAG, "sendBotSharedClientData ==>> START");
        Bundle resource = new Bundle();
        resource.putString("sessionId", sessionId);
        resource.putString("messageId", messageId);
        resource.putString("messageContent", messageContent);
        resource.putStringArrayList("participants", participants);
        resource.putString("originator", originator);
        resource.putBoolean("isGroup", isGroupMsg);
        resource.putParcelable("listener", (Parcelable) this);
        resource.putBoolean("isChatbot", true);
        resource.putString("content-type", BotUtils.CONTENT_TYPE_P2A_BOT_SHARED_CLIENT_DATA);
        getSDKHandler().postToQueue(SDKHandler.Module.MESSAGE, SDKHandler.Module.MESSAGE, "sendMessage", resource, account);
    }

    /**
     * The IMDN id is stored under "messageId", not under its own key, so the receiver reads it as
     * the message id. This sender also adds "senderAddress", which the message senders do not
     * include.
     */
    @Override
    public void sendBotMessageReadStatus(Account account,
                                         String sessionId,
                                         String imdnId,
                                         ArrayList<String> participants,
                                         String originator,
                                         boolean isGroupMsg,
                                         String senderAddress) {
        Log.i(TAG, "sendBotMessageReadStatus ==>> START imdnId " + imdnId);
        Bundle resource = new Bundle();
        resource.putString("sessionId", sessionId);
        resource.putString("messageId", imdnId);
        resource.putStringArrayList("participants", participants);
        resource.putString("originator", originator);
        resource.putString("senderAddress", senderAddress);
        resource.putBoolean("isGroup", isGroupMsg);
        resource.putParcelable("listener", (Parcelable) this);
        resource.putBoolean("isChatbot", true);
        getSDKHandler().postToQueue(SDKHandler.Module.MESSAGE, SDKHandler.Module.MESSAGE, "sendMessageReadStatus", resource, account);
    }

    /**
     * This mirrors sendBotMessageReadStatus key for key. Only the action changes, to
     * "sendMessageDeliveredStatus", so a change to one bundle usually belongs in the other too.
     */
    @Override
    public void sendBotMessageDeliveredStatus(Account account,
                                              String sessionId,
                                              String imdnId,
                                              ArrayList<String> participants,
                                              String originator,
                                              boolean isGroupMsg,
                                              String senderAddress) {
        Log.i(TAG, "sendBotMessageDeliveredStatus ==>> START imdnId " + imdnId);
        Bundle resource = new Bundle();
        resource.putString("sessionId", sessionId);
        resource.putString("messageId", imdnId);
        resource.putStringArrayList("participants", participants);
        resource.putString("originator", originator);
        resource.putString("senderAddress", senderAddress);
        resource.putBoolean("isGroup", isGroupMsg);
        resource.putParcelable("listener", (Parcelable) this);
        resource.putBoolean("isChatbot", true);
        getSDKHandler().postToQueue(SDKHandler.Module.MESSAGE, SDKHandler.Module.MESSAGE, "sendMessageDeliveredStatus", resource, account);

    }

    /**
     * This bundle has no message id. The state string is forwarded unchanged under "state" with no
     * check on its value, and the action is "sendIsComposing".
     */
    @Override
    public void sendIsComposingToBot(Account account, String sessionId, ArrayList<String> participants, String originator, String state, boolean isGroupMsg) {
        Log.i(TAG, "sendIsComposingToBot ==>> START");
        Bundle resource = new Bundle();
        resource.putString("sessionId", sessionId);
        resource.putStringArrayList("participants", participants);
        resource.putString("originator", originator);
        resource.putBoolean("isGroup", isGroupMsg);
        resource.putString("state", state);
        resource.putParcelable("listener", (Parcelable) this);
        resource.putBoolean("isChatbot", true);
        getSDKHandler().postToQueue(SDKHandler.Module.MESSAGE, SDKHandler.Module.MESSAGE, "sendIsComposing", resource, account);
    }


    /**
     * The file and thumbnail FileObjects go in as Parcelables under "fileobj" and "thumbobj".
     * Neither is null-checked, so a missing thumbnail is stored as a null entry.
     */
    @Override
    public void sendBotFileUrl(Account account,
                               String sessionId,
                               ArrayList<String> participants,
                               FileObject file,
                               FileObject thumb,
                               String originator,
                               String tempId,
                               String resourceUrl,
                               boolean isGroupMsg) {
        Log.i(TAG, "sendBotFileUrl ==>> START tempId " + tempId);
        Bundle resource = new Bundle();
        resource.putString("sessionId", sessionId);
        resource.putStringArrayList("participants", participants);
        resource.putString("originator", originator);
        resource.putParcelable("fileobj", file);
        resource.putParcelable("thumbobj", thumb);
        resource.putString("tempId", tempId);
        resource.putString("resourceUrl", resourceUrl);
        resource.putBoolean("isGroup", isGroupMsg);
        resource.putParcelable("listener", (Parcelable) this);
        resource.putBoolean("isChatbot", true);
        // The handler is fetched lazily through getSDKHandler(). This sender posts only if a
        // handler is available and the account is non-null. Otherwise the request is dropped with no
        // log beyond START. It also goes from the APP module to the FT module, not MESSAGE to
        // MESSAGE.
        if (getSDKHandler() != null && account != null)
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.FT, "sendFileUrl", resource, account);
    }

    // Callbacks forwarded to the application's IBotListener

    /**
     * Callback for bot session invitation.
     */
    public void onChatBotInvitationReceived(String intenttype, String contributionId,
                                            String conversionId, String subject) {
        // This is the pattern for every callback below: log first, then forward the arguments
        // unchanged in the same order. With no listener set, the event is logged and then lost.
        Log.i(TAG, "Telling UI ==>> onChatBotInvitationReceived");
        if (mBotListener != null)
            mBotListener.onChatBotInvitationReceived(intenttype, contributionId, conversionId, subject);
    }

    /**
     * Callback when a rich card is received
     *
     * @param contributionId Unique identifier of the contribution
     * @param msgid          Unique identifier of the message
     * @param originator     Chatbot originator
     * @param c_title        Title of the card
     * @param c_description  Description of the card
     * @param c_media_url    Media url of the card
     */
    public void onBotRichCardReceived(String contributionId, String msgid,
                                      String originator, String c_title,
                                      String c_description, String c_media_url) {
        // The card title, description and media URL reach the listener as given. No empty or null
        // value is filtered here.
        Log.i(TAG, "Telling UI ==>> onBotRichCardReceived");
        if (mBotListener != null)
            mBotListener.onBotRichCardReceived(contributionId, msgid, originator,
                    c_title, c_description, c_media_url);
    }


    /**
     * Callback when a bot suggested chip list is received
     *
     * @param contributionId             Unique identifier of the contribution
     * @param msgid                      Unique identifier of the message
     * @param originator                 Chatbot originator
     * @param suggestionResponseText     Suggestion text
     * @param suggestionResponseDisplay  Text to be displayed
     * @param suggestionResponsePostback Postback response
     */
    public void onBotSuggestedChipListReceived(String contributionId, String msgid, String originator, String suggestionResponseText, String suggestionResponseDisplay, String suggestionResponsePostback) {
        // The suggestion's text, display string and postback are three separate strings. They are
        // passed through in the same order the IBotListener method declares.
        Log.i(TAG, "Telling UI ==>> onBotSuggestedChipListReceived");
        if (mBotListener != null)
            mBotListener.onBotSuggestedChipListReceived(contributionId, msgid, originator, suggestionResponseText, suggestionResponseDisplay, suggestionResponsePostback);
    }

    /**
     * The extra argument is forwarded as the last parameter, exactly as received, with no
     * interpretation here.
     */
    public void onBotSuggestedChipListAndTextReceived(String contributionId, String msgid, String originator, String text, String suggestionResponseDisplay, String suggestionResponsePostback, String extra) {
        Log.i(TAG, "Telling UI ==>> onBotSuggestedChipListAndTextReceived");
        if (mBotListener != null)
            mBotListener.onBotSuggestedChipListAndTextReceived(contributionId, msgid, originator, text, suggestionResponseDisplay, suggestionResponsePostback, extra);
    }

    /**
     * Longitude comes before latitude in this signature and in the forwarded call. Keep both in
     * the same order if either is changed, or the coordinates will be swapped.
     */
    public void onBotSuggestedChipListAndGeolocationReceived(String contributionId, String msgid, String originator, String text, String response, String longitude, String latitude) {
        Log.i(TAG, "Telling UI ==>> onBotSuggestedChipListAndGeolocationReceived");
        if (mBotListener != null)
            mBotListener.onBotSuggestedChipListAndGeolocationReceived(contributionId, msgid, originator, text, response, longitude, latitude);
    }

    /**
     * Text, response, postback and URL travel as four positional strings. Reordering parameters
     * here without changing IBotListener would silently mismatch them.
     */
    public void onBotSuggestedChipListAndRichCardReceived(String contributionId, String msgid, String originator, String text, String response, String postback, String url) {
        Log.i(TAG, "Telling UI ==>> onBotSuggestedChipListAndRichCardReceived");
        if (mBotListener != null)
            mBotListener.onBotSuggestedChipListAndRichCardReceived(contributionId, msgid, originator, text, response, postback, url);
    }

    /**
     * The FileObject sits between the display string and the postback in this parameter list. It
     * is forwarded in that same position together with the file URL.
     */
    public void onBotSuggestedChipListAndFileReceived(String contributionId, String msgid, String originator, String text, String suggestionResponseDisplay, FileObject fileObject, String suggestionResponsePostback, String fileUrl) {
        Log.i(TAG, "Telling UI ==>> onBotSuggestedChipListAndFileReceived");
        if (mBotListener != null)
            mBotListener.onBotSuggestedChipListAndFileReceived(contributionId, msgid, originator, text, suggestionResponseDisplay, fileObject, suggestionResponsePostback, fileUrl);
    }

    /**
     * The method name matches IBotListener as spelled, so renaming it here alone would break the
     * forwarding call. The advertisement list arrives as one string and is passed on unchanged.
     */
    public void onBotAqutoAdvertisementChipListReceived(String contributionId, String msgid, String originator, String text, String suggestionResponsePostback, String advertisementList) {
        Log.i(TAG, "Telling UI ==>> onBotAqutoAdvertisementChipListReceived");
        if (mBotListener != null)
            mBotListener.onBotAqutoAdvertisementChipListReceived(contributionId, msgid, originator, text, suggestionResponsePostback, advertisementList);
    }
}
