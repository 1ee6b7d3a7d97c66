/*
 * Bridges the app's chat layer and the messaging and file-transfer SDK in both directions.
 * Outbound methods turn app arguments (participant strings, line ids, JSON participant lists, file
 * fields) into MessagingManager or FTManager calls, each made with a freshly fetched Account. Many
 * of them then broadcast a confirmation intent at once, before any SDK result exists. The on*
 * callbacks receive SDK results and events, normalize URIs, map status strings and rebroadcast
 * them as intents through one static application context. The constructor must run before any
 * callback can arrive, because it registers the instance as listener on both managers.
 */
package com.valsaro.digits.domain.dataaccess.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.provider.Telephony;
import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.FTManager;
import com.norlerel.sdk.api.MessagingManager;
import com.norlerel.sdk.api.listener.IFTListener;
import com.norlerel.sdk.api.listener.IMessagingListener;
import com.norlerel.sdk.ft.ftObjects.FileObject;
import com.norlerel.sdk.msg.msgObjects.ParticipantObject;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKMessagingInteractorImpl;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.messages.data.source.ConversationsManager;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.messagelog_parser.MessageRealTimeEventHandler;
import com.valsaro.digits.messages.messages.GroupChatParticipant;
import com.valsaro.digits.messages.util.UCCIMServiceIntent;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.StringUtils;
import com.valsaro.digits.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class acts like an interface between MSG SDK APIs and IMChatApp.
 * It has methods define for each MSG SDK API to be used in IMChatApp
 */
public class ChatManager implements IMessagingListener, IFTListener {

    private static final String TAG = ChatManager.class.getSimpleName();
    /**
     * Application context shared by every instance and taken once, when the class loads. All
     * broadcasts and repository lookups below go through it, so the application object must
     * already exist the first time this class is touched.
     */
    private static Context mContext = UCCMainApp.getInstance();

    public ChatManager() {

        FileLogUtils.d(TAG, "ChatManager:: Initialization");
        // Registers this instance with both SDK managers through their static setters. This is how
        // SDK results reach the on* methods below, so none of them fires until this constructor
        // has run.
        MessagingManager.setListener(this);
        FTManager.setListener(this);

    }

    /**
     * Fetched from AuthManager on every request rather than cached, so each SDK call uses whatever
     * account AuthManager returns at that moment. The two null arguments are passed through as
     * they stand, with the shared context as the third.
     */
    protected Account getAccount() {
        return AuthManager.getInstance().getAccount(null,null,mContext);

    }

    /**-------------------------------------------------------------------------------
     * methods corresponding to each API to be called in IM chat app
     -------------------------------------------------------------------------------*/

    /*
    * Setup the Emergency chat Session with remote party
    */
    public void uccSetupEmergencyChat(String sessionId, String pidfLo,String originatorName,String refSessionId,String remoteUri,String lineInfo) {
        FileLogUtils.i(TAG, "uccSetupEmergencyChat => sessionId : "+sessionId+" pidflo : "+pidfLo+" originatorName : "+originatorName+" refSessionID : "+refSessionId);
        // Resolves the line id to its impu through the Lines registry. The SDK call below uses
        // that impu when it is non-empty and falls back to the raw lineInfo when it is empty.
        String lineWithDomain = Lines.getInstance(mContext).getLineByLineId(lineInfo).impu;
        FileLogUtils.i(TAG,"uccSetupEmergencyChat => lineWithDomain : "+lineWithDomain +", lineInfo: "+lineInfo);
        // The SDK gets the account, session id, the location body, the originator name, the
        // resolved line and the remote URI, in that order. Example: when the impu is empty,
        // lineInfo itself is sent as the line.
        MessagingManager.getInstance().setupEmergencyChatSession(getAccount(), sessionId, pidfLo,originatorName,TextUtils.isEmpty(lineWithDomain)?lineInfo:lineWithDomain,remoteUri);
        // Confirmation is broadcast with success true as soon as the request is handed to the SDK,
        // so the UI updates without waiting for any SDK result.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSetupChatCnfIntent(remoteUri,sessionId,true));
    }

    /*
    * Rejoin the Emergency chat session
    */
    public void rejoinEmergencyChatSession(String tempId,String sessionId,String participant,String pidfLoc){
        FileLogUtils.i(TAG, "rejoinEmergencyChatSession => sessionid: "+sessionId+" lineInfo : "+participant+" resourceUrl " + pidfLoc);
        // The participant argument is used as the line here: it is resolved to its impu, and the
        // raw value is sent instead when that impu is empty.
        String lineWithDomain = Lines.getInstance(mContext).getLineByLineId(participant).impu;
        FileLogUtils.i(TAG, "rejoinEmergencyChatSession => lineWithDomain : "+lineWithDomain+", lineInfo: "+participant);
        // The list handed to the SDK holds only tempId, not the participant argument.
        ArrayList<String> participantsList = new ArrayList<>();
        participantsList.add(tempId);
        MessagingManager.getInstance().rejoinEmergencyChatSession(
                getAccount(), participantsList, TextUtils.isEmpty(lineWithDomain)?participant:lineWithDomain, sessionId, pidfLoc);
        // Echoes tempId, sessionId, participant and pidfLoc in an immediate confirmation flagged
        // true; onRejoinEmergencyChatSession later rebroadcasts the SDK's own status with the
        // first participant it reports.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.checkEmergencySessionCnfIntent(tempId,sessionId,participant,pidfLoc,true));
    }

    /**
     * Setting up one-to-one chat
     * @param remoteUri : remote uri to start chat
     * @param tempId :  tempId
     * @param lineInfo : line information from chat required for setting up the chat
     */
    public void uccSetupChat(String remoteUri, String tempId, String lineInfo) {
        FileLogUtils.i(TAG, "uccSetupChat:: uri: " + remoteUri + ", sessionid:" + tempId + ", lineinfo:" + lineInfo);
        // One-to-one setup: the list holds only remoteUri, an empty string fills the SDK's fourth
        // argument and tempId goes last. The eventual result is broadcast by
        // onSetupChatSessionSuccess or onSetupChatSessionFailure.
        ArrayList<String> participantsList = new ArrayList<>();
        participantsList.add(remoteUri);
        MessagingManager.getInstance().setupChatSession(getAccount(), participantsList, lineInfo, "", tempId);
        // The confirmation reports success immediately, independent of whether the SDK setup later
        // succeeds.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSetupChatCnfIntent(remoteUri, tempId, true));
    }

    /**
     * Send Message
     * @param participantId : participant Id
     * @param sessionId : tempId value of the chat
     * @param messageId : message id
     * @param message : message content
     * @param lineInfo : line information from chat required for send message
     * @param refSessionId : refSessionId
     */
    public void uccSendChat(String participantId, String sessionId, String messageId, String message, String lineInfo, String refSessionId) {
        FileLogUtils.i(TAG, "uccSendChat:: sessionid: " + sessionId + ", messageid: " + messageId + ", message: "
                + message + ", lineInfo : "+lineInfo+", resourceUrl "+refSessionId);
        /**
         * Convert the participants to Array list
         */
        ArrayList<String> participantsList = Utils.getParticipantList(participantId, lineInfo);
        // Group mode is chosen only when the built list exists and has more than one entry: a list
        // of three gives true, while a list of one or a null list gives false.
        boolean isGroupChat = !(participantsList != null && participantsList.size() > 1) ? false : true;
        Account account = getAccount();
        // The same lineInfo used to build the list is passed again, together with the group flag.
        // The SDK's send result comes back through onMessageSend, which rebroadcasts it with a
        // mapped status.
        MessagingManager.getInstance().sendMessage(account, sessionId, messageId, message, participantsList, lineInfo,isGroupChat);
        // After this log a confirmation is broadcast with success true, so the UI shows the
        // message as sent before the SDK has answered.
        FileLogUtils.d(TAG, "uccSendChat:: participant ==>> participantsList " + participantsList);
        /**
         * Sending broadcast to update UI with send success immediately
         */
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSendChatCnfIntent(participantId, sessionId, messageId, true));
    }

    /**
     * Send Location
     *
     * @param participantId :  participant id
     * @param sessionId     : tempId value of the chat
     * @param messageId     : message id
     * @param location :  location details
     * @param lineInfo      : line information from chat required for send message
     * @param refSessionId  : refSessionId
     */
    public void uccSendLocation(String participantId, String sessionId, String messageId, String location[], String lineInfo, String refSessionId) {
        FileLogUtils.i(TAG, "uccSendLocation:: sessionid: " + sessionId + ", messageid: " + messageId + ", location: "
                + Arrays.toString(location) + ", lineInfo : "+lineInfo+", resourceUrl "+refSessionId);
        /**
         * Convert the participants to Array list
         */
        ArrayList<String> participantsList = Utils.getParticipantList(participantId, lineInfo);
        // Same group rule as uccSendChat: true only for a non-null list with more than one entry.
        boolean isGroupChat = !(participantsList != null && participantsList.size() > 1) ? false : true;
        Account account = getAccount();
        // location must hold at least three entries; indexes 0, 1 and 2 go to the SDK in that
        // order, and a shorter array throws ArrayIndexOutOfBoundsException before the SDK is
        // called. The trailing SDK argument is always an empty string.
        MessagingManager.getInstance().sendLocation(account, sessionId, messageId, location[0], location[1],location[2], participantsList, lineInfo,isGroupChat,"");
        // As in uccSendChat, the broadcast that follows uses the chat send confirmation builder
        // with success true.
        FileLogUtils.d(TAG, "uccSendLocation:: participant ==>> participantsList " + participantsList);
        /**
         * Sending broadcast to update UI with send success immediately
         */
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSendChatCnfIntent(participantId, sessionId, messageId, true));
    }

    /**
     * Send Http File Transfer Intent
     * @param sessionId : session Id
     * @param participantId : participant Id
     * @param fileId : file Id
     * @param fileName : file Name
     * @param fileURL : file url
     * @param fileSize : file size
     * @param fileType : file type
     * @param fileValidity : file validity
     * @param thFileName : thumnail File Name
     * @param thFileURL : thumnail file url
     * @param thFileSize : thumnail file size
     * @param thFileType : thumnail file type
     * @param thFileValidity : thumnail file validity
     * @param intiator : initiator
     * @param resourceUrl : resource Url
     * @param isgroupChat : is groupChat or 1-to-1
     */
    public void uccSendFile(String sessionId, String participantId, String fileId, String fileName, String fileURL, String fileSize, String fileType, String fileValidity,
                            String thFileName, String thFileURL, String thFileSize, String thFileType, String thFileValidity, String intiator, String resourceUrl, boolean isgroupChat) {
        FileLogUtils.i(TAG, "uccSendFile:: sessionId: " + sessionId + ", remoteURI:" + participantId + ", ftId: " + fileId +
                ", filename: " + fileName + ", fileUrl: " + fileURL + ", fileSize: " + fileSize + ", fileType:" + fileType + ", fileValidity:" + fileValidity +
                ", thumbFileName: " + thFileName + ", thumbFileUrl: " + thFileURL + ", thumbFileSize: " + thFileSize + ", thumbFileType:" + thFileType +
                ", thumbValidity:" + thFileValidity + ", originator: " + intiator + ", resourceURL: " + resourceUrl + ", isGroup: " + isgroupChat);

        // The main file and its thumbnail are each wrapped as a FileObject built from url, name,
        // type and size in that order, with validity set as a separate field after construction.
        FileObject fileObject = new FileObject(fileURL, fileName, fileType, fileSize);
        fileObject.validity = fileValidity;
        FileObject thFileObj = new FileObject(thFileURL, thFileName, thFileType, thFileSize);
        thFileObj.validity = thFileValidity;
        // The list is built with the initiator as the second argument, where the chat send paths
        // pass lineInfo.
        ArrayList<String> participantsList = Utils.getParticipantList(participantId,intiator);
        // For one-to-one transfers the caller's resourceUrl is replaced by one built from 0,
        // sessionId and the initiator; group transfers keep the value passed in.
        if (!isgroupChat) {
            resourceUrl = Utils.createResourceUrl(0,sessionId,intiator);
        }
        FileLogUtils.d(TAG, "ResourceUrl : " + resourceUrl);
        // No confirmation is broadcast here, so the app learns the outcome only through the FT
        // callbacks.
        FTManager.getInstance().sendFileUrl(getAccount(), sessionId, participantsList, fileObject, thFileObj, intiator, fileId, resourceUrl,isgroupChat);
    }

    /**
     * Send File Transfer Intent
     * @param sessionId : session Id
     * @param participantId : participant Id
     * @param fileId : file Id
     * @param fileName : file Name
     * @param fileURL : file url
     * @param fileSize : file size
     * @param fileType : file type
     * @param thFileName : thumnail File Name
     * @param thFileURL : thumnail file url
     * @param thFileSize : thumnail file size
     * @param thFileType : thumnail file type
     * @param intiator : initiator
     * @param isgroupChat : is groupChat or 1-to-1
     * @param threadId : thread Id
     */
    public void uccSendSessionFT(String sessionId, String participantId, String fileId, String fileName, String fileURL,
                                 String fileSize, String fileType, String thFileName, String thFileURL, String thFileSize, String thFileType, String intiator, String isgroupChat,String threadId) {
        FileLogUtils.d(TAG, "uccSendSessionFT:: sessionId: " + sessionId + ", uri: " + participantId + ", ftid: " + fileId + ", fileName: " + fileName +
                ", fileUrl: " + fileURL + ", fileSize: " + fileSize + ", fileType: " + fileType + ", thumbnailFileName: " + thFileName + ", thumbFileUrl: " + thFileURL + ", thumbFileSize: " +
                thFileSize + ", thumbFileType: " + thFileType + ", originator: " + intiator + ", isGroupChat: " + isgroupChat+", threadId: "+threadId);
        // Built the same way as in uccSendFile, from participantId with the initiator.
        ArrayList<String> participantsList = Utils.getParticipantList(participantId,intiator);
        FileObject fileObject = new FileObject(fileURL, fileName, fileType, fileSize);
        FileObject thFileObj = new FileObject(thFileURL, thFileName, thFileType, thFileSize);
        // Unlike uccSendFile, the FileObjects get no validity, sendFile is used instead of
        // sendFileUrl, and the SDK's last argument is an empty string; no confirmation is
        // broadcast.
        FTManager.getInstance().sendFile(getAccount(), sessionId, participantsList, fileObject, thFileObj, intiator, fileId, "");
    }

    /**
     * Start Group Chat
     * @param tempId : temp Id
     * @param toList : participants to whom chat has to start
     * @param lineInfo : line information from group chat required for setting up the group chat
     * @param refSessionId : refSessionId
     */
    public void uccStartGroupChat(StringBuffer tempId, List<String> toList, String lineInfo, String refSessionId) {
        // toList must be non-null, since its size is read for this log before anything else.
        FileLogUtils.i(TAG, "uccStartGroupChat:: sessionId: " + tempId + ", lineInfo: " + lineInfo +
                ", participantsList size: " + toList.size() + ", refSessionId: " + refSessionId);
        // Works on a copy, so whatever excludeFromList does to its argument never reaches the
        // caller's toList.
        ArrayList<String> participants = new ArrayList<String>(toList);
        // The SDK gets the filtered list, lineInfo, an empty string and refSessionId; tempId
        // itself is not sent and only appears in the confirmation.
        MessagingManager.getInstance().setupGroupChat(getAccount(), Utils.excludeFromList(participants,lineInfo), lineInfo,"",refSessionId);
        // tempId is a StringBuffer, so its text at this moment is what the confirmation carries.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgStartGroupChatCnfIntent(tempId.toString(), true));
    }

    /**
     * Start Open Group Chat
     * @param tempId : temp Id
     * @param participantList : participant List in Json format (contains list of participants)
     * @param subject : subject of Open Group Chat
     * @param lineInfo : line information from group chat required for setting up the group chat
     */
    public void uccStartOpenGroupChat(String tempId, String participantList, String subject, String lineInfo) {
        FileLogUtils.i(TAG, "uccStartOpenGroupChat:: sessionId: " + tempId + ", participants: " + participantList + ", subject: " + subject + ", lineInfo : "+lineInfo);
        // Participants come from JSON through getParticipantsList; malformed JSON yields an empty
        // list rather than an exception.
        ArrayList<String> participants = getParticipantsList(participantList);
        // An empty list returns before any SDK call or broadcast, so the caller gets no
        // confirmation in that case.
        if (participants == null || participants.size() == 0) {
            FileLogUtils.i(TAG, "uccStartOpenGroupChat:: Empty Participant List");
            return;
        }
        // The filtered list, lineInfo and subject are passed, with tempId last as the transaction
        // id.
        MessagingManager.getInstance().setupOpenGroupChat(getAccount(), Utils.excludeFromList(participants,lineInfo), lineInfo, subject, tempId);
        // The confirmation carries false, unlike the true passed by the one-to-one setup
        // confirmation.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgStartOpenGroupChatCnfIntent(tempId, false));
    }

    /**
     * Update Group name
     * @param tempId : temp Id
     * @param sessionId : Session Id
     * @param subject : Subject of the Group
     * @param lineInfo : line information from group chat required for to update subject
     */
    public void uccUpdateGroupName(String tempId, String sessionId, String subject, String lineInfo) {
        FileLogUtils.i(TAG, "uccUpdateGroupName:: transId: " + tempId + ", sessionId: " + sessionId + ", subject: " + subject);
        // SDK argument order differs from this method's signature: tempId comes before lineInfo,
        // then sessionId and subject.
        MessagingManager.getInstance().updateGroupName(getAccount(), tempId, lineInfo, sessionId, subject);
        // Immediate confirmation with flag false; the SDK's answer is rebroadcast later by
        // onUpdateGroupName.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgUpdateOpenGroupSubjectCnfIntent(sessionId, tempId, lineInfo, false));
    }

    /*
    * update group icon
    * @param tempId : tempId value of the chat
    * @param sessionId : sessionId value of the chat
    * @param filepath : filepath
    * @param lineInfo : line information from group chat required for update icon
    */
    public void uccUpdateGroupIcon(String tempId, String sessionId, String filepath, String lineInfo) {
        FileLogUtils.i(TAG, "uccUpdateGroupIcon:: transId: " + tempId + ", sessionId: " + sessionId +
                ", icon: " + filepath + ", lineinfo: " + lineInfo);
        // filepath is handed on as given, in the same argument order as the group-name update;
        // onUpdateGroupIcon reports the SDK's answer.
        MessagingManager.getInstance().updateGroupIcon(getAccount(), tempId, lineInfo, sessionId, filepath);
        // Same immediate confirmation pattern as the name update, flagged false.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgUpdateOpenGroupIconCnfIntent(sessionId, tempId, lineInfo, false));

    }


    /**
     * Send message status(Read status)
     *
     * @param sessionId    : session id
     * @param lineInfo     : line information
     * @param messageId    : message id
     * @param isOldMessage : whether its an old message
     * @param participants : participants to send
     */
    public void uccSendChatReadStatus(String sessionId, String lineInfo, String messageId, boolean isOldMessage, String participants) {
        FileLogUtils.i(TAG, "uccSendChatReadStatus: -> sessionid: " + sessionId + " messageid: " + messageId + " lineId " +lineInfo);
        // The list comes from getParticipantListWithOutOriginator with lineInfo as the originator;
        // group mode is then inferred from this list having more than one entry.
        ArrayList participantsList = Utils.getParticipantListWithOutOriginator(participants, lineInfo);
        // The raw participants string is passed as well as the derived list, so the SDK receives
        // both forms.
        MessagingManager.getInstance().sendMessageReadStatus(getAccount(), sessionId, messageId, participantsList, lineInfo, participantsList.size() > 1, participants);
    }


    /**
     * Send Read status for every unread message of a thread
     *
     * @param sessionId    : session id
     * @param lineInfo     : line information
     * @param threadId     : thread id
     * @param isOldMessage : is Its an old message
     * @param participants : participants to send
     */
    public void uccSendChatReadStatus(String sessionId, String lineInfo, long threadId, boolean isOldMessage, String participants) {
        // Records ids already sent, so each distinct id produces at most one read-status request.
        ArrayList<String> unRead_MessageIds = new ArrayList<String>();
        FileLogUtils.i(TAG, "uccSendChatReadStatus:: threadId: " + threadId);
        // Unread ids are read from the repository for this thread; empty and repeated ids are
        // skipped below.
        ArrayList<String> unReadMessages = new MessagesRepositoryInterface(mContext).getUnreadObjectMessageIds(threadId);
        Iterator unReadItr = unReadMessages.iterator();
        while (unReadItr.hasNext()) {
            String objMessageId = (String) unReadItr.next();
            FileLogUtils.i(TAG, "uccSendChatReadStatus:: obj: " + objMessageId);
            // Example: ids a, empty, a, b send read status for a and then b, two requests in all,
            // each through the single-message overload with the same session, line and
            // participants.
            if (!TextUtils.isEmpty(objMessageId) && !unRead_MessageIds.contains(objMessageId)) {
                unRead_MessageIds.add(objMessageId);
                uccSendChatReadStatus(sessionId, lineInfo, objMessageId, isOldMessage, participants);
            }
        }
    }

    /**
     * send information of user is composing message or not
     *
     * @param sessionId    : session id
     * @param participants : participants to send
     * @param originator   : originator
     * @param state        : composing state
     */
    public void uccSendIsComposing(String sessionId, String participants, String originator, boolean state) {
        FileLogUtils.d(TAG, "uccSendIsComposing:: sessionId: " + sessionId + ", participantList: " + participants + ", originator: " + originator + ", state: " + state);
        // The originator is excluded by the helper, and group mode follows from more than one
        // remaining entry.
        ArrayList<String> participantList = Utils.getParticipantListWithOutOriginator(participants, originator);
        // true sends "active" and false sends "idle"; no other state value is possible here.
        String composeState = state ? "active" : "idle";
        MessagingManager.getInstance().sendIsComposing(getAccount(), sessionId, participantList, originator, composeState, participantList.size() > 1);
    }

    /**
     * Rejoin Open Group Chat
     *
     * @param sessionId    : session id
     * @param resourceUrl  : resource url of the open group chat
     * @param originator   : originator
     * @param participants : participants
     */
    public void uccRejoinOGC(String sessionId, String resourceUrl, String originator, String participants) {
        FileLogUtils.d(TAG,
                "uccRejoinOpenGroupChat::  sessionId: " + sessionId + " resourceUrl: " + resourceUrl + " originator: " + originator + " participant: " + participants);
        // Participants are derived with the originator passed to the exclusion helper, as in the
        // other rejoin and composing paths.
        ArrayList<String> participantList = Utils.getParticipantListWithOutOriginator(participants, originator);
        MessagingManager.getInstance().rejoinOpenGroupChat(getAccount(), participantList, originator, sessionId, resourceUrl);
        // Confirms success at once; onRejoinOpenGroupChatStatus later rebroadcasts the SDK's own
        // outcome.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgRejoinOGCCnfIntent(sessionId, true));
    }

    /**
     * Rejoin Close Group Chat
     *
     * @param sessionId    : session id
     * @param resourceUrl  : resource url of the close group chat
     * @param originator   : originator
     * @param participants : participants
     */
    public void uccRejoinCGC(String sessionId, String resourceUrl, String originator, String participants) {
        FileLogUtils.d(TAG,
                "uccRejoinCloseGroupChat::  sessionId: " + sessionId + " resourceUrl: " + resourceUrl + " originator: " + originator + " participant: " + participants);
        ArrayList<String> participantList = Utils.getParticipantListWithOutOriginator(participants, originator);
        // Same flow as uccRejoinOGC but through rejoinGroupChat.
        MessagingManager.getInstance().rejoinGroupChat(getAccount(), participantList, originator, sessionId, resourceUrl);
        // Uses the same open-group rejoin confirmation builder as uccRejoinOGC, flagged true.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgRejoinOGCCnfIntent(sessionId, true));
    }

    /**
     * Making a participant in Open Group Chat to admin
     *
     * @param tempId         : temp Id
     * @param lineInfo     : line information
     * @param participantUri : participant uri
     */
    public void uccSetChatAdmin(String tempId, String lineInfo, String participantUri) {
        FileLogUtils.d(TAG, "uccSetChatAdmin:: sessionId: " + tempId + ", resourceUrl: originator: " + lineInfo + ", participantUri: " + participantUri);
        // SDK argument order is account, lineInfo, tempId, participantUri; no confirmation is
        // broadcast from here.
        MessagingManager.getInstance().makeAdmin(getAccount(), lineInfo, tempId, participantUri);
    }

    /**
     * Get MSG SDK 4g capabilities of the participants
     *
     * @param transId      : transId
     * @param participants : participants
     * @param lineInfo     : line information
     */
    public void uccGetCapabilities(String transId, ArrayList<String> participants, String lineInfo) {
        FileLogUtils.d(TAG, "getCapabilities:: sessionId: " + transId + ", participants: " + participants + ", originator: " + lineInfo);
        // Takes a list of participants, while getCapability takes a single string; both SDK
        // answers are rebroadcast through the same capabilities intent builder.
        MessagingManager.getInstance().getCapabilities(getAccount(), transId, participants, lineInfo);
    }

    /**
     * Get MSG SDK 4g capabilities of the participants
     *
     * @param transId      : transId
     * @param participants : participants
     * @param lineInfo     : line information
     */
    public void getCapability(String transId, String participants, String lineInfo) {
        FileLogUtils.d(TAG, "getCapabilities:: sessionId: " + transId + ", participants: " + participants + ", lineId: " + lineInfo);
        // Single-string variant of the capability request; its answer arrives in onGetCapability.
        MessagingManager.getInstance().getCapability(getAccount(), transId, participants, lineInfo);
    }

    /**
     * Extracts participant addresses from JSON shaped as participantList.participant[], each entry
     * holding address and name, and keeps them in input order.
     */
    private ArrayList<String> getParticipantsList(String participantList) {
        ArrayList<String> participants = new ArrayList<>();
        // Any JSONException stops parsing, and the addresses collected up to that point are
        // returned.
        try {
            JSONObject rootObj = new JSONObject(participantList);
            // A missing participantList or participant key yields an empty list without an error.
            if (rootObj.has("participantList")) {
                JSONObject listContainer = rootObj.getJSONObject("participantList");
                if (listContainer.has("participant")) {
                    JSONArray participantsJSon = listContainer.getJSONArray("participant");
                    for (int pos = 0; pos < participantsJSon.length(); pos++) {
                        JSONObject participant = participantsJSon.getJSONObject(pos);
                        String tempUri = participant.getString("address");
                        // getString throws when name is absent, so such an entry ends the loop:
                        // given two entries where the second lacks name, only the first address is
                        // returned.
                        String displayName = participant.getString("name");
                        participants.add(tempUri);
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Never returns null; callers see an empty list for malformed or empty input.
        return participants;
    }

    /**
     * Add Participant to Group Chat id
     *
     * @param tempId       : temp Id
     * @param participants : participants
     * @param lineInfo     : line information
     */
    public void uccAddParticipantsToChat(String tempId, String participants, String lineInfo) {
        FileLogUtils.d(TAG, "uccAddParticipantsToChat:: sessionId: " + tempId + ", participants: " + participants + ", originator: " + lineInfo);
        // Same JSON format as uccStartOpenGroupChat; an empty result returns before any SDK call.
        ArrayList<String> participantsList = getParticipantsList(participants);
        if (participantsList == null || participantsList.size() == 0) {
            FileLogUtils.i(TAG, "uccAddParticipantsToChat:: Empty Participant List");
            return;
        }
        // No confirmation is broadcast for additions; the whole parsed list is sent with lineInfo
        // and tempId.
        MessagingManager.getInstance().addParticipantsToChat(getAccount(), participantsList, lineInfo, tempId);
    }

    /**
     * Remove Participant from the Group Chat
     *
     * @param tempId       : temp Id
     * @param participants : participants List
     * @param lineInfo     : line information
     */
    public void uccRemoveParticipantsFromChat(String tempId, String participants, String lineInfo) {
        FileLogUtils.d(TAG, "uccRemoveParticipantsFromChat::  sessionId: " + tempId + ", participantUri: " + participants + ", originator: " + lineInfo);
        // Unlike the add path, participants is passed as the raw string, not parsed from JSON, and
        // tempId comes before it.
        MessagingManager.getInstance().removeParticipantsFromChat(getAccount(), tempId, participants, lineInfo);
    }

    /**
     * Leaving from the Group Chat session
     *
     * @param sessionId   : session id
     * @param resourceUrl : resource url of the group conversation
     * @param origonator  : origonator
     * @param threadId    : thread id
     */
    public void uccLeaveFromChatSession(String sessionId, String resourceUrl, String origonator, long threadId) {
        FileLogUtils.d(TAG, "uccLeaveFromChatSession:: sessionId: " + sessionId + ", resUrl: " + resourceUrl + ", originator: " + origonator + ", threadId: " + threadId);
        // The SDK receives only the session id and the originator; onLeaveChatSession later
        // broadcasts the leave result.
        MessagingManager.getInstance().leaveFromChatSession(getAccount(), sessionId, origonator);
    }

    /**
     * Get chat session information
     *
     * @param account    : account
     * @param lineInfo   : line information for session
     * @param sessionId  : session id
     */
    public void getChatSessionInfo(Account account, String lineInfo, String sessionId) {
        // Uses the account passed by the caller instead of getAccount; the SDK's answer reaches
        // onGetChatSessionInfo.
        MessagingManager.getInstance().getChatSessionInfo(account, lineInfo, sessionId);
    }

    /**
     * Send Email and File to email
     *
     * @param participantId         : participant id of email
     * @param tempId               : temp Id
     * @param message              : message content
     * @param filePath             : file path
     * @param lineInfo             : line information
     */
    public void uccSendEmail(String participantId, String tempId, String message, String filePath, String lineInfo) {
        FileLogUtils.i(TAG, "uccSendEmail => remoteUri: "+participantId+" messageid: " + tempId
                + " message: " + message + " lineId : " + lineInfo + " fileUrl : " + filePath);
        // Single-recipient list, used by both branches below.
        ArrayList<String> uriList = new ArrayList<String>();
        uriList.add(participantId);
        // TextUtils.isEmpty covers null and empty, so either sends text; any other path is sent as
        // a file whose name is its last segment, e.g. /data/files/report.pdf gives report.pdf.
        if (TextUtils.isEmpty(filePath)) {
            // tempId fills both the session and the message id slots of the SDK call.
            MessagingManager.getInstance().sendMessageToEmail(getAccount(), tempId, uriList, tempId, message, lineInfo);
        } else {
            File file = new File(filePath);
            String fileName = file.getName();
            // The file branch goes through FTManager rather than MessagingManager, with tempId
            // again in two slots.
            FTManager.getInstance().sendFileToEmail(getAccount(), tempId, uriList, tempId, filePath, fileName, lineInfo);
        }
        // The same confirmation, flagged false, is broadcast after either branch.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSendEmailCnfIntent(participantId, tempId, false));
    }


    /*
     * Sending Adhoc Message
     * @param transId : Transaction ID
     * @param msgId : Message ID
     * @param content : Message Content
     * @param toUri : recipient URI
     * @param originator : originator URI
     */
    public void sendAdhocMessage(String transId, String msgId, String content, String toUri, String originator) {
        FileLogUtils.d(TAG, " sendAdhocMessage sessionId: " + transId + " messageId: " + msgId + " messageContent: " + content + " remoteUri: " + toUri + " associatedLine: " + originator);
        // Participant list built with the originator as second argument, matching the chat send
        // paths.
        ArrayList<String> participantsList = Utils.getParticipantList(toUri, originator);
        MessagingManager.getInstance().sendAdhocMessage(getAccount(), transId, msgId, content, participantsList, originator);
    }

    /*
     * Sending Pager Mode Message
     * @param transId : Transaction ID
     * @param msgId : Message ID
     * @param content : Message Content
     * @param toUri : recipient URI
     * @param originator : originator URI
     */
    public void sendPagerModeMessage(String transId, String msgId, String content, String toUri, String originator) {
        FileLogUtils.d(TAG, " sendPagerModeMessage sessionId: " + transId + " messageId: " + msgId + " messageContent: " + content + " remoteUri: " + toUri + " associatedLine: " + originator);
        ArrayList<String> participantsList = Utils.getParticipantList(toUri, originator);
        // Content containing four pipe characters is treated as a location and split by
        // StringUtils.getLocationDetails; null or any other content goes out as pager-mode text.
        if (content != null && content.contains("||||")) {
            String[] locationDetails = StringUtils.getLocationDetails(content);
            // getLocationDetails must return at least three entries, since indexes 0, 1 and 2 are
            // read.
            MessagingManager.getInstance().sendSLMLocation(getAccount(), transId, msgId, participantsList, originator, locationDetails[0], locationDetails[1], locationDetails[2]);
        } else {
            MessagingManager.getInstance().sendPagerModeMessage(getAccount(), transId, msgId, content, participantsList, originator);
        }
    }

    /*
     * Sending Large Mode Message
     * @param transId : Transaction ID
     * @param msgId : Message ID
     * @param content : Message Content
     * @param toUri : recipient URI
     * @param originator : originator URI
     */
    public void sendLargeModeMessage(String transId, String msgId, String content, String toUri, String originator) {
        FileLogUtils.d(TAG, " sendLargeModeMessage sessionId: " + transId + " messageId: " + msgId + " messageContent: " + content + " remoteUri: " + toUri + " associatedLine: " + originator);
        ArrayList<String> participantsList = Utils.getParticipantList(toUri, originator);
        // Large-mode text uses the same participant list construction as the adhoc and pager
        // paths.
        MessagingManager.getInstance().sendLargeModeMessage(getAccount(), transId, msgId, content, participantsList, originator);
    }

    /**
     * Send file as large mode message
     *
     * @param participantId : participant Id
     * @param tempId        : temp Id
     * @param filePath      : file path
     * @param lineInfo      : line information
     */
    public void sendLargeModeFile(String participantId, String tempId, String filePath, String lineInfo) {
        FileLogUtils.i(TAG, "sendLargeModeFile => remoteUri: "+participantId+" messageid: " + tempId
                + " lineId : " + lineInfo + " fileUrl : " + filePath);
        ArrayList<String> uriList = new ArrayList<String>();
        uriList.add(participantId);
        // filePath must be non-null, since new File(null) throws NullPointerException; only its
        // final path segment is sent as the file name, with tempId in two slots.
        File file = new File(filePath);
        String fileName = file.getName();
        FTManager.getInstance().sendLargeModeFile(getAccount(), tempId, uriList, tempId, filePath, fileName, lineInfo);
    }

    /**-------------------------------------------------------------------------------
     * Corresponding implementations to callback listener methods
     -------------------------------------------------------------------------------*/

    @Override
    public void onSetupChatSessionSuccess(String transId, String sessionId, String remoteUri, String capResourceUrl) {
        FileLogUtils.d(TAG, "onSetupChatSessionSuccess:: tempId: " + transId + ", sessionId: " + sessionId + ", status: " + remoteUri + ", resourceURL: " + capResourceUrl);
        // Forwards session, remote URI, transaction id and resource URL unchanged.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSetupChatIndIntent(sessionId, remoteUri, transId, capResourceUrl));
    }

    @Override
    public void onSetupChatSessionFailure(String transId, String errorResponse) {
        FileLogUtils.d(TAG, "onSetupChatSessionFailure:: tempId: " + transId + ", responseCode: " + errorResponse);
        // Failure reuses the success builder: empty session id, errorResponse in the slot where
        // success puts the remote URI, and an empty resource URL.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSetupChatIndIntent("", errorResponse, transId, ""));
    }

    /**
     * Incoming chat notification come to this method
     *
     * @param sessionId       : session id
     * @param originator      : originator
     * @param participants    : participants
     * @param resourceUrl     : resource url of the chat
     * @param sessionSubject : session subject
     */
    @Override
    public void onChatInvitationReceived(String sessionId, String originator, String participants, String resourceUrl, String sessionSubject) {
        FileLogUtils.d(TAG, "onChatInvitationReceived:: sessionId: " + sessionId + ", originator: " + originator + ", participant: " +
                participants + ", resourceURL: " + resourceUrl);
        // originator becomes the remote party and participants the local line id, each normalized
        // by getRemoteUriReplaced.
        String remoteUri = Utils.getRemoteUriReplaced(originator);
        String lineId = Utils.getRemoteUriReplaced(participants);
        FileLogUtils.d(TAG, "onChatInvitationReceived:: sessionId: " + sessionId + ", lineId: " + lineId + ", remoteUri: " + remoteUri);
        // Only session, remote party and line reach the incoming-chat intent.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getIncomingAppIMNotificationIndIntent(sessionId, remoteUri, lineId));
    }

    @Override
    public void onChatAcceptNotification(String sessionId, String participant) {
        FileLogUtils.d(TAG, "onChatAcceptNotification:: sessionId: " + sessionId + ", lineId: " + participant);
        // The participant is normalized and forwarded as the line id.
        String lineId = Utils.getRemoteUriReplaced(participant);
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgAcceptChatNotIndIntent(sessionId, lineId));
    }

    @Override
    public void onChatEndNotification(String sessionId) {
        FileLogUtils.d(TAG, "onChatEndNotification:: sessionId: " + sessionId);
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgEndChatNotIndIntent(sessionId));
    }

    /**
     * Incoming Message indicate to this method
     *
     * @param sessionId         : session id
     * @param remoteUri         : remote uri
     * @param lineInfo          : line information
     * @param messageId         : message id
     * @param content           : content
     * @param dateTime          : date time
     * @param contentType       : content type
     * @param isGroup           : group chat
     * @param senderName        : senderName
     * @param resourceUrl       : resource url
     */
    @Override
    public void onChatMessageReceived(String sessionId, String remoteUri, String lineInfo, String messageId, String content,
                                      String dateTime, String contentType, boolean isGroup, String senderName, String resourceUrl) {
        FileLogUtils.d(TAG, "onChatMessageReceived:: sessionId: " + sessionId + ", remoteUri: " + remoteUri + ", lineId: " + lineInfo + ", messageId: "
                + messageId + ", messageContent: " + content + ", dateTime: " + dateTime + ", resourceUrl: " + resourceUrl);
        // Both ends are normalized before the emergency and duplicate checks, so those compare
        // normalized values.
        String lineId = Utils.getRemoteUriReplaced(lineInfo);
        String toAddress = Utils.getRemoteUriReplaced(remoteUri);
        // Messages from the emergency messaging service address are filed under 911 instead of the
        // service URI.
        if(!TextUtils.isEmpty(toAddress) && toAddress.equals("service:sos.messaging")){
            toAddress="911";
        }
        FileLogUtils.i(TAG, "remoteUri : " + toAddress);
        // A non-empty messageId marks a real message; an empty one is handled at the end as an
        // is-composing signal.
        if (!TextUtils.isEmpty(messageId)) {

            // mIncomingImdnsStatus is a static map keyed by message id and shared with
            // MessageRealTimeEventHandler; an entry here means this id has been seen already.
            MessageRealTimeEventHandler.ImdnData imdnData = MessageRealTimeEventHandler.mIncomingImdnsStatus.get(messageId);

            // Treated as a duplicate only if the stored entry is for the same line; an entry for
            // another line falls through to the normal paths.
            if(imdnData != null && imdnData.getLineInfo().equals(lineId)) {
                FileLogUtils.e(TAG, "onChatMessageReceived => PNS received for same message." +
                        "Ignore this one to avoid duplicate." + messageId + " " + content);

                // Duplicate message: set the session id of its thread if it is still missing
                long threadId = new ConversationsManager(mContext, lineId).getThreadIdByStoreMessageId(messageId, Telephony.Sms.MESSAGE_TYPE_SENT, lineId);

                // The stored message is looked up by id, restricted to the sent type on this line;
                // a result of -1 means no stored thread was found.
                FileLogUtils.d(TAG, " Check if sessionId needs to be updated. threadId : " + threadId);

                // With no thread found nothing is updated and no broadcast is sent for the
                // duplicate.
                if (threadId != -1) {
                    MessagesRepositoryInterface dba = new MessagesRepositoryInterface(mContext);
                    String dbSessionId = dba.getSessionIdForThread(threadId);

                    FileLogUtils.d(TAG, " Check if sessionId needs to be updated. dbSessionId : " + dbSessionId);

                    // The update is sent only when the stored thread has no session id yet and
                    // this event carries one; a thread that already has a session id keeps it.
                    if (TextUtils.isEmpty(dbSessionId) && !TextUtils.isEmpty(sessionId))
                        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getUpdateSessionIdIndIntent(sessionId, threadId, null));
                }
            }
            else if (TextUtils.isEmpty(toAddress)) {
                // A message with no usable remote address is dropped without any broadcast.
                FileLogUtils.d(TAG, " RemoteUri is empty. DO not add to db");
                return;
            }
            else {
                // sessionId fills two slots of the incoming-text intent, together with the
                // normalized remote, message, content, line and time.
                Intent intent = UCCIMServiceIntent.IMIntent.getIncomingIMTxtIndIntent(toAddress,sessionId, messageId, content, lineId, sessionId, dateTime);
                mContext.sendBroadcast(intent);
            }
        } else {
            FileLogUtils.i(TAG, "onChatMessageReceived => sessionid: " + sessionId + " lineId:  " + lineId + ", remoteUri: " + toAddress + " isComposing status");
            // Composing indication with an empty expiry and state active, keyed by the normalized
            // remote.
            mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getIncomingAppIMTxtCmposingIndIntent(toAddress, sessionId, "", "active"));
        }
    }

    @Override
    public void onComposingEventReceived(String sessionId, String originator, String cmpsStatus) {
        FileLogUtils.d(TAG, "onComposingEventReceived:: sessionId: " + sessionId + ", originator: " + originator + ", state: " + cmpsStatus);
        // Normalized before forwarding, like the other incoming originators.
        originator = Utils.getRemoteUriReplaced(originator);
        // "active" in any case gives expiry "60"; any other status, including null, gives "0"; the
        // raw status is still forwarded.
        String compsgExpiry = (cmpsStatus != null && cmpsStatus.equalsIgnoreCase("active")) ? "60" : "0";
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getIncomingAppIMTxtCmposingIndIntent(originator, sessionId, compsgExpiry, cmpsStatus));
    }

    /**
     * Notification of Message send success or failure
     *
     * @param transId       : session id
     * @param respParticipants         : participants
     * @param sessionId     : message id
     * @param msgId       : imdn message id
     * @param transStatus         : status
     * @param lineInfo           : line information
     * @param refSessionId    : resource url
     * @param fallback      : error code
     */
    @Override
    public void onMessageSend(String transId, ArrayList<String> respParticipants, String sessionId, String msgId, String transStatus,
                              String lineInfo, String refSessionId, int fallback) {
        FileLogUtils.d(TAG, "onMessageSend:: sessionId: " + transId + ", participantList: " + respParticipants + ", messageId: " + sessionId +
                ", imdnMessageId: " + msgId + ", status: " + transStatus + ", associatedLine: " + lineInfo + ", resourceUrl: " + refSessionId + ", errorCode: " + fallback);

        // The remote party is derived from the response participants and the local line.
        String remoteUri = Utils.getRemoteUri(respParticipants, lineInfo);
        /**
         *  Map the OK status to 201
         */
        String respStatus = transStatus.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK) ?
                UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_201 : transStatus;

        // Make status as fail if msgId is empty
        respStatus = TextUtils.isEmpty(msgId) ? UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_FAIL : respStatus;

        FileLogUtils.d(TAG, "onMessageSend:: remoteUri: " + remoteUri);
        // Broadcast order is transId, lineInfo, remoteUri, status, msgId, fallback, sessionId.
        // Example: status OK with msgId m1 broadcasts the 201 constant; OK with an empty msgId
        // broadcasts FAIL; other statuses pass unchanged; transStatus must be non-null.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getInAppMsgSendChatNotificationIndIntent(transId, lineInfo, remoteUri,
                respStatus, msgId, fallback, sessionId));
    }

    @Override
    public void onAdhocMessageSend(String transId, ArrayList<String> respParticipants, String sessionId, String msgId, String transStatus,
                                   String lineInfo, String userAgents, int fallback) {
        FileLogUtils.d(TAG, "onAdhocMessageSend sessionId " + transId + " messageId: " + sessionId + " imdnId: " + msgId + " status: " + transStatus + " associatedLine: " + lineInfo + " errorCode: " + fallback);

        // Same mapping as onMessageSend but without the empty-msgId override, so OK with an empty
        // msgId is still reported as the 201 constant.
        String remoteUri = Utils.getRemoteUri(respParticipants, lineInfo);
        /**
         * Reference comments in onMessageSend
         */
        String respStatus = transStatus.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK) ?
                UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_201 : transStatus;

        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getInAppMsgSendChatNotificationIndIntent(transId, lineInfo, remoteUri,
                respStatus, msgId, fallback, sessionId));
    }


    @Override
    public void onPagerModeMessageSend(String transId, ArrayList<String> respParticipants, String sessionId, String msgId, String status,
                                       String lineInfo, String userAgents, int fallback) {
        FileLogUtils.d(TAG, "onPagerModeMessageSend:: sessionId: " + transId + ", participantList: " + respParticipants + ", messageId: " + sessionId +
                ", imdnMessageId: " + msgId + ", status: " + status + ", associatedLine: " + lineInfo + ", resourceUrl: " + userAgents + ", errorCode: " + fallback);

        // status must be non-null, since equalsIgnoreCase is called on it; OK maps to the 201
        // constant, anything else passes through.
        String remoteUri = Utils.getRemoteUri(respParticipants, lineInfo);
        /**
         * Reference comments in onMessageSend
         */
        String respStatus = status.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK) ?
                UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_201 : status;

        FileLogUtils.d(TAG, "onPagerModeMessageSend:: remoteUri: " + remoteUri);
        // Same argument order as onMessageSend, so pager results reach receivers in the same shape
        // as chat results.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getInAppMsgSendChatNotificationIndIntent(transId, lineInfo, remoteUri, respStatus, msgId, fallback, sessionId));
    }

    @Override
    public void onLargeModeMessageSend(String transId, ArrayList<String> respParticipants, String sessionId, String msgId, String status,
                                       String lineInfo, String userAgents, int fallback) {
        FileLogUtils.d(TAG, "onLargeModeMessageSend:: sessionId: " + transId + ", participantList: " + respParticipants + ", messageId: " + sessionId +
                ", imdnMessageId: " + msgId + ", status: " + status + ", associatedLine: " + lineInfo + ", resourceUrl: " + userAgents + ", errorCode: " + fallback);

        // Same OK-to-201 mapping as the other send callbacks, with no empty-msgId override.
        String remoteUri = Utils.getRemoteUri(respParticipants, lineInfo);
        /**
         * Reference comments in onMessageSend
         */
        String respStatus = status.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK) ?
                UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_201 : status;
        FileLogUtils.d(TAG, "onLargeModeMessageSend:: remoteUri: " + remoteUri);
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getInAppMsgSendChatNotificationIndIntent(transId, lineInfo, remoteUri, respStatus, msgId, fallback, sessionId));
    }

    @Override
    public void onSendSLMLocation(String transId, ArrayList<String> respParticipants, String sessionId, String msgId, String status,
                                  String lineInfo, String userAgents, int fallback) {
        FileLogUtils.d(TAG, "onSendSLMLocation:: sessionId: " + transId + ", participantList: " + respParticipants + ", messageId: " + sessionId +
                ", imdnMessageId: " + msgId + ", status: " + status + ", associatedLine: " + lineInfo + ", resourceUrl: " + userAgents + ", errorCode: " + fallback);
        // Location results use the same mapping and broadcast shape as pager-mode results.
        String remoteUri = Utils.getRemoteUri(respParticipants, lineInfo);
        /**
         * Reference comments in onMessageSend
         */
        String respStatus = status.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK) ?
                UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_201 : status;

        FileLogUtils.d(TAG, "onSendSLMLocation:: remoteUri: " + remoteUri);
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getInAppMsgSendChatNotificationIndIntent(transId, lineInfo, remoteUri, respStatus, msgId, fallback, sessionId));
    }

    @Override
    public void onSendMessageReadStatus(String sessionId, String msgId, String status) {
        // Read-status results are only logged; nothing is broadcast.
        FileLogUtils.d(TAG, "onSendMessageReadStatus:: sessionId: " + sessionId + ", msgId: " + msgId + ", status: " + status);
    }

    @Override
    public void onSendIsComposingStatus(String sessionId, String status, int responseCode) {
        // Composing send results are only logged.
        FileLogUtils.d(TAG, "onSendIsComposingStatus:: sessionId: " + sessionId + " response: "
                + status + " responseCode: " + responseCode);
    }

    @Override
    public void onDeleteChatStatus(String sessionId, String status) {
        FileLogUtils.d(TAG, "onDeleteChatStatus:: sessionId: " + sessionId + ", status: " + status);
    }

    @Override
    public void onMessageStatusNotification(String sessionId, String imdnMessageId, String status, String participant, String messageId, String originator) {
        FileLogUtils.d(TAG, "onMessageStatusNotification:: sessionId: " + sessionId + ", imdnId: " + imdnMessageId + ", status: "
                + status + ", participant: " + participant + ", messageId: " + messageId + ", originator: " + originator);
        // Only "Failed", in any case, maps to the FAIL constant; the result is lowercased, so e.g.
        // Delivered goes out as delivered. status must be non-null.
        String respStatus = status.equalsIgnoreCase("Failed") ? UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_FAIL : status;
        String remoteUri = Utils.getRemoteUriReplaced(originator);
        // The session id takes the first slot and the normalized originator the second, with an
        // empty third slot and a fixed code 201; a null or empty messageId becomes an empty
        // string.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getInAppMsgSendChatNotificationIndIntent(sessionId, remoteUri, "", respStatus.toLowerCase(), imdnMessageId, 201, TextUtils.isEmpty(messageId) ? "" : messageId));
    }


    @Override
    public void onAdhocMessageStatusNotification(String sessionId, String imdnMessageId, String status, String participant, String messageId, String originator) {
        FileLogUtils.d(TAG, "onAdhocMessageStatusNotification:: sessionId: " + sessionId + ", imdnId: " + imdnMessageId + ", status: "
                + status + ", participant: " + participant + ", messageId: " + messageId + ", originator: " + originator);
        // Same mapping as onMessageStatusNotification, lowercased the same way.
        String respStatus = status.equalsIgnoreCase("Failed") ? UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_FAIL : status;
        String remoteUri = Utils.getRemoteUriReplaced(originator);
        // Broadcast through the adhoc builder with the same slot layout and fixed 201 code.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getAdhocMsgSendChatNotificationIndIntent(sessionId, remoteUri, "", respStatus.toLowerCase(), imdnMessageId, 201, TextUtils.isEmpty(messageId) ? "" : messageId));
    }


    @Override
    public void onMessageDeletionNotification(String transId, String msgId) {
        FileLogUtils.d(TAG, "onMessageDeletionNotification:: sessionId: " + transId + ", imdnId: " + msgId);
    }

    @Override
    public void onSendMessageDeliveredStatus(String sessionId, String respId, String status) {
        FileLogUtils.d(TAG, "onSendMessageDeliveredStatus:: sessionid: " + sessionId + ", messageId: " + respId + ", response: " + status);
    }

    /**
     * Group chat setup status will be notified in this method
     *
     * @param tempId          : temp id
     * @param sessionId       : session id
     * @param status          : status
     * @param resourceUrl     : resource url
     */
    @Override
    public void onGroupChatSessionSetupStatus(String tempId, String sessionId, String status, String resourceUrl) {
        FileLogUtils.d(TAG, "onGroupChatSessionSetupStatus::, tempId : " + tempId + ", sessionId: " + sessionId + ", status: "
                + status + ", resourceURL: " + resourceUrl);
        // Reuses the one-to-one setup indication builder, with status in the slot where a
        // successful setup puts the remote URI.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgSetupChatIndIntent(sessionId, status, tempId, resourceUrl));
    }


    @Override
    public void onGroupChatInvitationReceived(String sessionId, String refSessionId, ArrayList<String> senderInfo, String display_name, String remoteUri, String statusCode) {
        FileLogUtils.i(TAG, "onGroupChatInvitationReceived:: sessionId: " + sessionId +
                " originator: " + refSessionId + " participantSize: " + senderInfo.size() + " participantList: " + senderInfo.toString() +
                " resourceURL: " + display_name + " associatedLine: " + remoteUri);
        // The sender list is flattened by getRemoteUriFromList and rebuilt by the single-argument
        // getParticipantList; senderInfo must be non-null, since its size is logged first.
        ArrayList<String> participants = Utils.getParticipantList(Utils.getRemoteUriFromList(senderInfo));
        // remoteUri is treated as the local line and normalized.
        String lineId = Utils.getRemoteUriReplaced(remoteUri);
        // display_name is forwarded along with the rebuilt participants and the line id.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getGroupChatReceivedIndIntent(sessionId, participants, lineId, display_name));
    }

    @Override
    public void onRejoinGroupChatStatus(String sessionId, String refSessionId, String transId, String respStatus, String status_code, ArrayList<ParticipantObject> participantObjects) {
        // Only logged; participantObjects must be non-null because the log calls toString on it.
        FileLogUtils.i(TAG, "onRejoinGroupChatStatus:: sessionId: " + sessionId +
                ", newSessionId: " + refSessionId + ", status: " + transId + ", originator: " + respStatus + ", resourceUrl: " + status_code +
                ", participantList: " + participantObjects.toString());
    }

    /**
     * Open Group Chat notification will be come here
     *
     * @param sessionId          : session id
     * @param participantObjects : participant objects
     * @param resourceURL        : resource url
     * @param lineInfo           : line information
     * @param originator         : originator
     * @param subject            : subject of the open group chat
     */
    @Override
    public void onOpenGroupChatInvitationReceived(String sessionId, ArrayList<ParticipantObject> participantObjects, String resourceURL, String lineInfo, String originator, String subject) {
        FileLogUtils.d(TAG, "onOpenGroupChatInvitationReceived::  sessionId: " + sessionId + " originator: " + originator + " participantList: " + participantObjects.toString() +
                " resourceURL: " + resourceURL + ", associatedLine: " + lineInfo);
        ArrayList<GroupChatParticipant> participants = new ArrayList<>();
        // originator is reduced to its number only when non-empty; an empty or null originator is
        // forwarded as it came.
        if (!TextUtils.isEmpty(originator))
            originator = Utils.Number.extractOnlyNumberFromUri(originator);
        Iterator<ParticipantObject> participantObjectIterator = participantObjects.iterator();
        while (participantObjectIterator.hasNext()) {
            ParticipantObject participantObject = participantObjectIterator.next();
            FileLogUtils.d(TAG, " Participant " + participantObject);
            // Each address is reduced to its number, and status and participant URL are copied
            // into a GroupChatParticipant in SDK order; participantObjects must be non-null.
            String lineId = Utils.Number.extractOnlyNumberFromUri(participantObject.address);
            participants.add(new GroupChatParticipant(lineId, participantObject.status, participantObject.participantURL));

        }
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getOpenGroupChatReceivedIndIntent(sessionId, participants, resourceURL, lineInfo, originator));
    }

    /*
     * Open group chat setup status
     * @param tempId : temp ID
     * @param sessionId : Session ID
     * @param status : status
     * @param resourceURL : resource URL
     * @param participantObjectsList : Participant ObjectList
     * @param originator : originator
     */
    @Override
    public void onOpenGroupChatSessionSetupStatus(String tempId, String sessionId, String status, String resourceURL, ArrayList<ParticipantObject> participantObjectsList, String originator) {
        FileLogUtils.d(TAG, "onOpenGroupChatSessionSetupStatus::  tempId: " + tempId + " sessionId: " + sessionId + " status: " + status +
                " resourceURL: " + resourceURL + "originator: " + originator + " participantList: " + participantObjectsList);
        ArrayList<GroupChatParticipant> participants = new ArrayList<>();
        // A null list is accepted and broadcast as an empty participant list.
        if (participantObjectsList != null) {
            Iterator<ParticipantObject> participantObjectIterator = participantObjectsList.iterator();
            while (participantObjectIterator.hasNext()) {
                ParticipantObject participantObject = participantObjectIterator.next();
                // Addresses are reduced to numbers the same way as in the invitation path.
                String lineId = Utils.Number.extractOnlyNumberFromUri(participantObject.address);
                participants.add(new GroupChatParticipant(lineId, participantObject.status, participantObject.participantURL));
            }
        }
        // originator is forwarded without normalization here.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgStartOpenGroupChatIndIntent(tempId, sessionId, status, participants, resourceURL, originator));
    }

    @Override
    public void onRejoinOpenGroupChatStatus(String participantsJson, String transId, String status, String subject, String resourceUrl, ArrayList<ParticipantObject> participantObjectsList, int errorcode) {
        FileLogUtils.d(TAG, "onRejoinOpenGroupChatStatus::  sessionId: " + participantsJson + " newSessionId: " + transId + " status: " + status +
                " associatedLine: " + subject + " resourceURL: " + resourceUrl + " participantList: " + participantObjectsList + " statusCode: " + errorcode);
        // Forwards participantsJson, transId, resourceUrl, status and subject in that order; the
        // participant objects and error code are only logged.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgRejoinOGCIndIntent(participantsJson, transId, resourceUrl, status, subject));
    }

    /**
     * Adding participant notification update to this method
     *
     * @param sessionId           : session id
     * @param xml                 : xml framed response
     * @param status              : status
     */
    @Override
    public void onAddParticipant(String sessionId, String xml, String status) {
        FileLogUtils.d(TAG, "onAddParticipant:: sessionId: " + sessionId + ", originator: " + xml + ", status: " + status);
        // Success is true only for a non-null status equal, ignoring case, to the OK constant; the
        // xml body is forwarded untouched.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgAddParticipantIndIntent(sessionId, xml, status != null && status.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK)));
    }

    /**
     * Participant information update arrives here fom MSG SDK
     *
     * @param sessionId          : session id
     * @param participantObjects : participant objects
     * @param lineInfo           : line information
     * @param refSessionId       : reference session
     */

    @Override
    public void onParticipantInformationNotification(String sessionId, ArrayList<ParticipantObject> participantObjects, String lineInfo, String refSessionId) {
        FileLogUtils.d(TAG, "onParticipantInformationNotification:: sessionId: " + sessionId + " , participantObjects: " + participantObjects.toString() + ", associatedLine: " +
                lineInfo + ", resourceUrl: " + refSessionId);
        // associatedLine is normalized the same way as each participant address below, with
        // getRemoteUriReplaced rather than number extraction.
        String associatedLine = Utils.getRemoteUriReplaced(lineInfo);

        ArrayList<GroupChatParticipant> participants = new ArrayList<>();

        Iterator<ParticipantObject> participantObjectIterator = participantObjects.iterator();

        while (participantObjectIterator.hasNext()) {
            ParticipantObject participantObject = participantObjectIterator.next();
            FileLogUtils.d(TAG, " Participant " + participantObject);
            String lineId = Utils.getRemoteUriReplaced(participantObject.address);
            GroupChatParticipant groupChatParticipant = new GroupChatParticipant(lineId, participantObject.status, participantObject.participantURL);
            // Unlike the open-group paths, the participant's role is copied as well.
            groupChatParticipant.setRole(participantObject.role);
            participants.add(groupChatParticipant);

        }
        FileLogUtils.i(TAG, "onParticipantInformationNotification:: sessionId: " + sessionId + " participantList: " + participants + " associatedLine " + associatedLine);
        // refSessionId is forwarded alongside the participants and the normalized line.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getGroupChatNotificationIndIntent(sessionId, participants, refSessionId, associatedLine));
    }

    /**
     * Update Group name response will be informed here
     *
     * @param tempId              : temp id
     * @param status              : status
     * @param sessionId           : session id
     * @param originator          : originator
     * @param subjectUrl          : subject url
     * @param responseCode        : response code
     */
    @Override
    public void onUpdateGroupName(String tempId, String status, String sessionId, String originator, String subjectUrl, int responseCode) {
        FileLogUtils.d(TAG, "onUpdateGroupName:: tempId: " + tempId + ", status: " + status + ", sessionId: " + sessionId +
                ", originator: " + originator + ", subjectUrl: " + subjectUrl + ", responseCode: " + responseCode);
        // Same success rule as onAddParticipant; originator and subjectUrl pass through, and
        // responseCode is only logged.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgUpdateOpenGroupSubjectIndIntent(sessionId, tempId, originator, status != null && status.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK), subjectUrl));
    }

    /**
     * Update Group Icon response will be informed here
     *
     * @param tempId              : temp id
     * @param status              : status
     * @param sessionId           : session id
     * @param originator          : originator
     * @param iconUrl             : icon url
     * @param responseCode        : response code
     */
    @Override
    public void onUpdateGroupIcon(String tempId, String status, String sessionId, String originator, String iconUrl, int responseCode) {
        FileLogUtils.d(TAG, "onUpdateGroupIcon:: tempId: " + tempId + ", status: " + status + ", sessionId: " + sessionId
                + ", originator: " + originator + ", iconUrl: " + iconUrl + ", responseCode: " + responseCode);
        // Same success rule and pass-through as onUpdateGroupName, with iconUrl in place of the
        // subject URL.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgUpdateOpenGroupIconIndIntent(sessionId, tempId, originator, status != null && status.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK), iconUrl));
    }

    /**
     * Group name change notification will be informed here
     *
     * @param sessionId     : session id
     * @param subject       : new subject
     * @param action        : action
     * @param sender        : sender information
     * @param resourceUrl   : resource url
     * @param dateTime      : date of Notification
     * @param lineInfo      : line information
     */
    @Override
    public void onChangeGroupNameInd(String sessionId, String subject, String action, String sender, String resourceUrl, String dateTime, String lineInfo) {
        FileLogUtils.d(TAG, "onChangeGroupNameInd:: sessionId: " + sessionId + ", subject: " + subject + ", action: " + action +
                ", sender: " + sender + ", resUrl: " + resourceUrl + ", dateTime: " + dateTime + ", lineInfo: " + lineInfo);
        // The sender is reduced to its number through MingleUtils rather than Utils.
        String from = MingleUtils.Number.extractOnlyNumberFromUri(sender);
        // A leading plus is removed, e.g. +123 becomes 123; replace drops every plus, but runs
        // only when the first character is one. A null number passes through.
        from = from != null && from.startsWith("+") ? from.replace("+", "") : from;
        // Only the action set broadcasts; any other action, or null, is ignored.
        if (action != null && action.equalsIgnoreCase("set")) {
            mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgGroupSubjectUpdatedIndIntent(sessionId, from, subject, resourceUrl, lineInfo, dateTime));
        }
    }

    /**
     * Group Icon change notification will be informed via this method
     *
     * @param sessionId     : session id
     * @param iconUrl       : icon url
     * @param action        : action
     * @param originator    : sender information
     * @param resourceUrl   : resource url
     * @param dateTime      : date of notification
     * @param lineInfo      : line information
     */
    @Override
    public void onChangeGroupIconInd(String sessionId, String iconUrl, String action, String originator, String resourceUrl, String dateTime, String lineInfo) {
        FileLogUtils.d(TAG, "onChangeGroupIconInd:: sessionId: " + sessionId + ", iconUrl: " + iconUrl +
                ", action: " + action + ", originator: " + originator + ", resUrl: " + resourceUrl + ", dateTime: " + dateTime + ", associatedLine: " + lineInfo);
        // The originator is reduced and stripped of plus signs exactly as in onChangeGroupNameInd.
        String from = MingleUtils.Number.extractOnlyNumberFromUri(originator);
        from = from != null && from.startsWith("+") ? from.replace("+", "") : from;
        // set also needs a non-null icon URL before an update is broadcast.
        if (action != null && action.equalsIgnoreCase("set") && iconUrl != null) {
            mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgGroupIconUpdatedIndIntent(sessionId, from, iconUrl, resourceUrl, lineInfo, dateTime));
        }
        // delete broadcasts removal even when iconUrl is null; any other action does nothing.
        if (action != null && action.equalsIgnoreCase("delete")) {
            mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgGroupIconRemovedIndIntent(sessionId, from, iconUrl, resourceUrl, lineInfo));
        }
    }

    /**
     * Leave group chat session will be informed via this method
     *
     * @param sessionId     : session id
     * @param status        : status
     * @param lineInfo      : line information
     * @param errorCode     : error code
     */

    @Override
    public void onLeaveChatSession(String sessionId, String status, String lineInfo, int errorCode) {
        FileLogUtils.i(TAG,"onLeaveChatSession => sessionId : "+sessionId+" status : "+status+" lineId : "+lineInfo+" errorCode: "+errorCode);
        MessagesRepositoryInterface dba = new MessagesRepositoryInterface(mContext);
        // Thread data for the session is looked up and logged; the broadcast below carries only
        // the session id and success flag.
        MessagesRepositoryInterface.ThreadData threadData = dba.getThreadDataForSessionId(sessionId);
        FileLogUtils.i(TAG,"onLeaveChatSession => threadData : "+threadData);

        // Success follows the same non-null, case-insensitive OK rule as the group update
        // callbacks.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgLeaveFromChatSessionIndIntent(sessionId, status != null && status.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK)));
    }

    /**
     * Get capabilities(4g capabilities of the participants) will be informed here
     *
     * @param tempId          : temp id
     * @param capabilities    : capabilities information
     * @param capResourceUrl  : resource url
     */
    @Override
    public void onGetCapabilities(String tempId, String capabilities, String capResourceUrl) {
        FileLogUtils.d(TAG, "onGetCapabilities:: sessionId: " + tempId + ", status: " + capabilities + ", capabilities: " + capResourceUrl);
        // Forwarded unchanged through the capabilities intent builder.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgGetCapabilitiesIndIntent(tempId, capabilities, capResourceUrl));
    }

    @Override
    public void onGetCapability(String tempId, String capabilities, String capResourceUrl) {
        FileLogUtils.d(TAG, "onGetCapability:: sessionId: " + tempId + ", status: " + capabilities + ", capabilities: " + capResourceUrl);
        // Shares the builder with onGetCapabilities, so both request variants produce the same
        // intent shape.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgGetCapabilitiesIndIntent(tempId, capabilities, capResourceUrl));
    }

    /**
     * Get Chat session information at any point of time we can get this information from MSG SDK
     *
     * @param sessionId : session id
     * @param errorResponse       : status
     * @param errorCode     : content
     */
    @Override
    public void onGetChatSessionInfo(String sessionId, String errorResponse, String errorCode) {
        // Only logged; nothing is broadcast for session info.
        FileLogUtils.d(TAG, "onGetChatSessionInfo:: sessionId: " + sessionId + ", status: " + errorResponse + ", content: " + errorCode);

    }

    @Override
    public void onDeleteMessageForEveryoneStatus(String sessionId, ArrayList<String> participants, String messageId, String status, String originator, String resourceUrl, int errorCode) {
        FileLogUtils.d(TAG, "onDeleteMessageForEveryoneStatus:: sessionId: " + sessionId + ", participants: " + participants.toString() +
                ", messageId: " + messageId + ", status: " + status + ", originator: " + originator + ", resourceURL: " + resourceUrl + ", errorCode: " + errorCode);
    }

    @Override
    public void onReportMessagingAPIErrorDetails(String errorDetailsJson) {
        FileLogUtils.i(TAG, "Callback received onReportMessagingAPIErrorDetails(): errorDetailsJson: " + errorDetailsJson);
    }

    @Override
    public void onMessagingRequestFailedHttpEventDetails(String httpEventJson) {
        FileLogUtils.i(TAG, "Callback received onMessagingRequestFailedHttpEventDetails(): httpEventJson: " + httpEventJson);
    }

    @Override
    public void onUploadFileNotification(String sessionId, String status, String transactionId, FileObject fileObject, FileObject thumbFileObject, String originator) {

    }

    @Override
    public void onSendFileNotification(String sessionId, String status, String originator, ArrayList<String> participants, String imdnId, String fileSessionId, String tempId, int responseCode) {
        FileLogUtils.d(TAG, "onSendFileNotification:: sessionId: " + sessionId + ", status: " + status +
                ", originator: " + originator + ", participants: " + participants.toString() + ", imdnId: " + imdnId + ", fileSessionId: " + fileSessionId + ", tempId: " + tempId + ", responseCode: " + responseCode);

        // The originator is reduced to its number before any other check.
        originator = Utils.Number.extractOnlyNumberFromUri(originator);
        // Without an IMDN id the send counts as failed, unless tempId is also empty, in which case
        // there is nothing to match and the event is dropped.
        if (TextUtils.isEmpty(imdnId)) {
            FileLogUtils.i(TAG, "onSendFileNotification:: imdnmessageId is null");
            if (TextUtils.isEmpty(tempId)) {
                FileLogUtils.i(TAG, "uccOnSendFTNotification ftid is also null return");
                return;
            }
            status = UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_FAIL;
        }

        // Mapping runs after the override, so an empty imdnId with tempId t1 and status OK
        // broadcasts FAIL, while an imdnId with OK broadcasts the 201 constant; status must be
        // non-null.
        String responseStatus = status.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK) ? UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_201 : status;

        FileLogUtils.i(TAG, "onSendFileNotification:: Current threadId : " + MessageRealTimeEventHandler.getCurrentShowingThreadId());

        // sessionId fills both session slots of the FT send intent, with tempId as the transfer id
        // and imdnId as the message id.
        mContext.sendBroadcast(UCCIMServiceIntent.FTIntent.getFTSendNotIndIntent(sessionId, tempId, responseStatus, originator, imdnId, sessionId, responseCode));
    }


    @Override
    public void onSendMSRPFileNotification(String sessionId, String status, String originator, ArrayList<String> participants, String imdnId, String fileSessionId, String tempId, int responseCode) {
        String messageId = tempId;
        FileLogUtils.d(TAG, "onSendMSRPFileNotification:: sessionId: " + sessionId + ", status: " + status +
                ", originator: " + originator + ", participants: " + participants.toString() + ", imdnId: " + imdnId + ", fileSessionId: " + fileSessionId + ", tempId: " + tempId + ", responseCode: " + responseCode);

        originator = Utils.Number.extractOnlyNumberFromUri(originator);
        // Same empty-IMDN rule as onSendFileNotification: drop when tempId is also empty,
        // otherwise force FAIL.
        if (TextUtils.isEmpty(imdnId)) {
            FileLogUtils.i(TAG, "onSendMSRPFileNotification:: imdnmessageId is null");
            if (TextUtils.isEmpty(tempId)) {
                FileLogUtils.i(TAG, "uccOnSendMSRPFTNotification ftid is also null return");
                return;
            }
            status = UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_FAIL;
        } else {
            // The IMDN id is reported as message id when present
            messageId = imdnId;
        }

        // Unlike onSendFileNotification, OK is not mapped to the 201 constant: imdnId i1 with OK
        // broadcasts OK and message id i1, while an empty imdnId with tempId t1 broadcasts FAIL
        // and t1.
        mContext.sendBroadcast(UCCIMServiceIntent.FTIntent.getMSRPFTSendNotIndIntent(sessionId, tempId, status, originator, messageId, sessionId, responseCode));
    }

    @Override
    public void onReceiveFileNotification(ArrayList<FileObject> fileObject, String fileSessionId, String imdnId, ArrayList<String> participantList, String originator, String associatedSessionId) {

        FileLogUtils.d(TAG, "onReceiveFileNotification:: fileObject: " + fileObject.toString() + ", fileSessionId: " + fileSessionId +
                ", imdnId: " + imdnId + ", participantList: " + participantList + ", originator: " + originator + ", associatedSessionId: " + associatedSessionId);

        // A null originator drops the event before any lookup.
        if (originator == null) {
            FileLogUtils.d(TAG, "onReceiveFileNotification() ==>> Ignore as originator is Null!");
            return;
        }

        String lineId = "";
        // The local line id is derived from the participants; a null or empty list leaves it
        // empty.
        if(participantList != null && participantList.size() > 0) {
            ArrayList<String> participants = Utils.getParticipantList(Utils.getRemoteUriFromList(participantList));
            lineId = Utils.getLineIdFromParticipants(mContext, participants);
        }
        FileLogUtils.d(TAG, " lineID : " + lineId);

        // Every plus sign is removed, and the originator is reduced to its number again at
        // broadcast time.
        originator = originator.replaceAll("\\+", "");

        // Ignore this when already exist in the db.
        MessagesRepositoryInterface messagesRepositoryInterface = new MessagesRepositoryInterface(mContext);
        // A stored sent message with this IMDN id on this line means the file is already recorded,
        // so the event is dropped.
        if (messagesRepositoryInterface.getDBMessage(imdnId, Telephony.Sms.MESSAGE_TYPE_SENT, lineId) != null) {
            FileLogUtils.i(TAG, "uccOnRecvFTNotification IMDN Id already exist in DB. Return from here to avoid duplicate");
            return;
        }

        // Only the first file object is broadcast; fileSessionId fills two slots and the thumbnail
        // slot is null.
        if (fileObject != null && fileObject.size() > 0) {
            mContext.sendBroadcast(UCCIMServiceIntent.FTIntent.getFTRecvDataNotIndIntent(MingleUtils.Number.extractOnlyNumberFromUri(originator), fileSessionId, fileSessionId, fileObject.get(0).name, null, fileObject.get(0).url, imdnId, associatedSessionId, lineId));
        }
    }

    @Override
    public void onReceiveLMMMessageNotification(String sessionId, ArrayList<String> participants, String messageId, String originator, String content) {
        FileLogUtils.d(TAG, "onReceiveLMMMessageNotification:: s: " + sessionId + ", arrayList: " + participants.toString() + ", s1: " + messageId + ", s2: " + originator + ", s3: " + content);
    }

    @Override
    public void onDownloadFileNotification(ArrayList<FileObject> fileObject, String fileSessionId, String imdnId, String originator) {
        FileLogUtils.d(TAG, "onDownloadFileNotification:: fileObjects: " + fileObject.toString() + ", s: " + fileSessionId + ", s1: " + imdnId + ", s2: " + originator);
    }

    @Override
    public void onReceiveFileUrlNotification(String fileSessionId, String originator, ArrayList<String> participantList, FileObject fileInfo, String thumbUrl, String imdnId, String associatedSessionId, String msisdn, String lineInfo) {

        FileLogUtils.d(TAG, "onReceiveFileUrlNotification:: fileSessionId: " + fileSessionId + ", originator: " + originator + ", participantList: " +
                participantList.toString() + ", fileInfo: " + fileInfo + ", imdnId: " + imdnId + ", thumbUrl: " + thumbUrl + ", associatedSessionId: " + associatedSessionId + ", lineInfo: " + lineInfo);

        // Events without a line are dropped before anything is broadcast.
        if(TextUtils.isEmpty(lineInfo)) {
            FileLogUtils.e(TAG, "onReceiveFileUrlNotification:: lineInfo is Empty. ignoring the event");
            return;
        }

        // participantList must be non-null, as it is logged; an empty list drops the event. More
        // than one participant sets group mode, imdnId fills two slots, and originator and line
        // are normalized.
        if (participantList.size() > 0) {
            mContext.sendBroadcast(UCCIMServiceIntent.FTIntent.getHTTPFTRecvDataNotIndIntent(Utils.getRemoteUriReplaced(originator), fileSessionId, imdnId, fileInfo.name, thumbUrl, fileInfo.url, imdnId, associatedSessionId, Utils.getRemoteUriReplaced(lineInfo),participantList.size()>1));
        } else {
            FileLogUtils.e(TAG, "onReceiveFileUrlNotification:: participant list is Empty. ignoring the event");
        }
    }

    @Override
    public void onReceiveFileTransferEventNotification(String sessionId, String transactionId, String errorResponse, String status) {
        FileLogUtils.i(TAG, "onReceiveFileTransferEventNotification sessionId:" + sessionId + " imdnId:" + transactionId + " status:" + errorResponse + " lineInfo:" + status);
        // status is treated as a URI here: normalized and placed in the address slot, while
        // errorResponse carries the event kind.
        status = Utils.getRemoteUriReplaced(status);
        // An empty errorResponse broadcasts nothing.
        if (!TextUtils.isEmpty(errorResponse)) {
            // Delivered or read, in any case, go out as a chat status, lowercased, with code 201.
            if (errorResponse.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_DELIVERED) || errorResponse.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_READ)) {
                mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getInAppMsgSendChatNotificationIndIntent(sessionId, status, "", errorResponse.toLowerCase(),
                        transactionId, 201, TextUtils.isEmpty(transactionId) ? "" : transactionId));
            } else if (errorResponse.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SESSION_EVENT_SESSION_ENDED) || errorResponse.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SESSION_EVENT_SUCCESSFUL)) {
                // Session ended or successful reports the transfer as SENT; an empty transaction
                // id becomes an empty string in both id slots.
                mContext.sendBroadcast(UCCIMServiceIntent.FTIntent.getFTSendNotIndIntent(sessionId, TextUtils.isEmpty(transactionId) ? "" : transactionId, UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_SENT, status, TextUtils.isEmpty(transactionId) ? "" : transactionId, sessionId, 201));
            } else if (errorResponse.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SESSION_EVENT_SESSION_FAILED)) {
                // Session failed reports FAIL; any other event kind broadcasts nothing.
                mContext.sendBroadcast(UCCIMServiceIntent.FTIntent.getFTSendNotIndIntent(sessionId, TextUtils.isEmpty(transactionId) ?
                        "" : transactionId, UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_FAIL, status, TextUtils.isEmpty(transactionId) ? "" : transactionId, sessionId, 201));
            }
        }
    }

    @Override
    public void onReportFTAPIErrorDetails(String errorDetailsJson) {
        FileLogUtils.i(TAG, "Callback received onReportFTAPIErrorDetails(): errorDetailsJson: " + errorDetailsJson);
    }

    @Override
    public void onFTRequestFailedHttpEventDetails(String httpEventJson) {
        FileLogUtils.i(TAG, "Callback received onFTRequestFailedHttpEventDetails(): httpEventJson: " + httpEventJson);
    }

    @Override
    public void onSendMessageToEmailStatus(String sessionId, ArrayList<String> recipients, String messageId, String imdnMessageId, String status, String originator, String lineInfo, int errorCode) {
        FileLogUtils.i(TAG, "Callback received onSendMessageToEmailStatus(): sessionId: " + sessionId + " messageId:" + messageId + " imdnMessageId:" + imdnMessageId + " status:" + status + " originator:" + originator + " errorCode:" + errorCode +" participant:" + recipients.toString());
        // The originator is normalized before it fills the second slot of the chat notification
        // intent.
        originator = Utils.getRemoteUriReplaced(originator);
        // recipients must be non-empty, since the first one fills the third slot; OK maps to the
        // SENT constant and anything else to the literal fail.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getInAppMsgSendChatNotificationIndIntent(sessionId, originator, recipients.get(0), status.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK) ? UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_SENT:"fail", imdnMessageId, errorCode, messageId));
    }

    @Override
    public void onSendFileToEmailStatus(String sessionId, ArrayList<String> recipients, String messageId, String imdnMessageId, String status, String originator, String lineInfo, int errorCode) {
        FileLogUtils.i(TAG, "Callback received onSendFileToEmailStatus(): sessionId: " + sessionId + " messageId:" + messageId + " imdnMessageId:" + imdnMessageId + " status:" + status + " originator:" + originator + " errorCode:" + errorCode +" participant:" + recipients.toString());
        originator = Utils.getRemoteUriReplaced(originator);
        // Same shape and status rule as the email message status.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getInAppMsgSendChatNotificationIndIntent(sessionId, originator, recipients.get(0), status.equalsIgnoreCase(UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_OK) ? UCCSDKMessagingInteractorImpl.UCC_SENDNOT_IND_SENT:"fail", imdnMessageId, errorCode, messageId));
    }

    @Override
    public void onSendLargeModeFile(String sessionId, ArrayList<String> recipients, String ftId, String imdnMessageId, String status, String originator, String lineInfo, int errorCode) {
        FileLogUtils.i(TAG, "Callback received onSendLargeModeFile(): sessionId: " + sessionId + " ftId:" + ftId + " imdnMessageId:" + imdnMessageId + " status:" + status + " originator:" + originator + " errorCode:" + errorCode +" participant:" + recipients.toString());
        originator = Utils.getRemoteUriReplaced(originator);
        // status is passed unmapped, ftId takes the transfer id slot and errorCode is used as the
        // response code.
        mContext.sendBroadcast(UCCIMServiceIntent.FTIntent.getFTSendNotIndIntent(sessionId, ftId,status,originator,imdnMessageId,sessionId,errorCode));
    }

    @Override
    public void onChangeAdminStatusInd(String sessionId, String participant, String role, String action, String originator, String resourceUrl, String dateTime, String lineInfo) {

    }

    @Override
    public void onDeleteGroupIcon(String tempId, String status, String sessionId, String originator) {

    }

    @Override
    public void onEditMessage(String sessionId, ArrayList<String> participants, String messageId, String status, String originator, String resourceUrl, int errorCode) {

    }

    @Override
    public void onGetObjectURLResponse(String transId, ArrayList<String> objectUrls, String status, String lineInfo) {

    }

    @Override
    public void onMakeAdmin(String transId, String errorResponse, String statusCode, String resourceURL) {

    }

    @Override
    public void onReceiveLMMFileNotification(String sessionId, ArrayList<String> participants, String imdnId, String originator) {

    }

    @Override
    public void onRemoveAdmin(String transId, String status, String sessionId, String participant) {

    }

    @Override
    public void onRemoveParticipant(String sessionId, String participant, String status) {

    }

    @Override
    public void onUploadLogAPIResponse(String response, int responseCode) {

    }

    @Override
    public void onRejoinEmergencyChatStatus(String sessionId, String status, String originator, String resourceUrl, ArrayList<String> participants, int statusCode) {
        FileLogUtils.i(TAG, "Callback received onRejoinEmergencyChatStatus(): sessionId: " + sessionId + " resourceURL:" + resourceUrl + " status:" + status + " originator:" + originator + " statusCode:" + statusCode +" participantObjects:" + participants.toString());
        // participants must be non-empty, since only the first is forwarded, together with status
        // and statusCode.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.checkEmergencySessionIndIntent(participants.get(0),sessionId,originator,resourceUrl,status,statusCode));
    }

    public void destroy() {
        // Only logs.
        FileLogUtils.d(TAG, "destroy");
    }

    @Override
    public int describeContents() {
        // Reports no special parcel contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
