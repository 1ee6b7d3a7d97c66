/*
 * Applies downloaded group-state objects from a message store to local group chat threads.
 * downloadLog runs on a background executor. It skips any object whose id is already in the DB,
 * then downloads the object, maps its "object" JSON onto ObjectList and passes it to
 * handleObjectList. handleObjectList reads the object's attributes and decodes the groupstate XML
 * in textcontent into GSOObjectList. It then either creates a thread and GroupChatSession, or
 * updates an existing thread by sending subject, icon, removal, addition and admin changes to the
 * session. Sessions are shared through UCCSDKMessagingInteractorImpl under the key sessionId +
 * "####" + lineId.
 */
package com.valsaro.digits.messages.messagelog_parser;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKMessagingInteractorImpl;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.im.ChatSession;
import com.valsaro.digits.messages.im.GroupChatSession;
import com.valsaro.digits.messages.messages.GroupChatParticipant;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.threading.DefaultExecutorSupplier;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.GsonUtils;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.utils.DownloadTask;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GSOParser {

    /**
     * Log tag shared by the FileLogUtils and Log calls in this class.
     */
    private static String TAG = "GSOParser";

    /**
     * Compared against the P-Asserted-Service attribute; a match makes getConversationType return
     * 2, whether or not the message is multiparty.
     */
    public static String P_ASSERTED_SERVICE_GRP = "urn:urn-7:3gpp-service.ims.icsi.oma.cpm.session.group";

    /**
     * Stateless: the first matching rule wins. A context of X-RCS-CHAT-GSO or the session.group
     * service gives 2. The largemsg.group or msg.group services give 1. The plain session service,
     * or any other or missing service, gives 1 when multiparty and 0 otherwise. Example: service
     * "…cpm.session" with isMultiParty false gives 0; no service with isMultiParty true gives 1.
     */
    public static int getConversationType(boolean isMultiParty, ObjectList.Attributes attributes) {
        int conversationType = 0;
        String messageContext = attributes.getValue("message-context");
        String pAssertedService = attributes.getValue("P-Asserted-Service");
        // Each service flag is null-guarded, so a missing P-Asserted-Service header makes all
        // three flags false.
        boolean isSessionGroup = pAssertedService != null && pAssertedService.equals(P_ASSERTED_SERVICE_GRP);
        boolean isClosedGroup = pAssertedService != null && (pAssertedService.equals("urn:urn-7:3gpp-service.ims.icsi.oma.cpm.largemsg.group") ||
                (pAssertedService.equals("urn:urn-7:3gpp-service.ims.icsi.oma.cpm.msg.group")));
        boolean isSession = pAssertedService != null && (pAssertedService.equals("urn:urn-7:3gpp-service.ims.icsi.oma.cpm.session"));

        // The message-context test comes first, so a GSO context outranks a closed-group service
        // value.
        if ((messageContext != null && messageContext.equals("X-RCS-CHAT-GSO")) || isSessionGroup) {
            conversationType = 2;
        } else if (isClosedGroup) {
            FileLogUtils.d(TAG,"getConversationType: closedgroupchat:"+pAssertedService);
            conversationType = 1;
        } else if (isSession){
            if (isMultiParty) {
                conversationType = 1;
            } else {
                conversationType = 0;
            }
        } else if (isMultiParty) {
            conversationType = 1;
        }
        return conversationType;
    }

    /**
     * Returns at once; the work runs on the background executor. The duplicate check, download and
     * parse all happen only when delete is false.
     */
    public void downloadLog(final String resourceUrl, final boolean delete, final String associatedLineId, final String messageId) {
        FileLogUtils.d(TAG, "downloadLog(): delete: " + delete + ", URL: " + resourceUrl + " message_id:" + messageId);
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                if (!delete) {
                    //Check if the resourceUrl is already parsed.
                    String objectId;
                    // The object id is the text after "/objects/". If "wsg" occurs anywhere in the
                    // URL, the id runs to the end; otherwise it stops before "_webgw_". Example:
                    // ".../objects/ABC_webgw_1" gives begIndex just past the slash and an id of
                    // "ABC".
                    String begKey = "/objects/";
                    String endKey = "_webgw_";
                    int begIndex = resourceUrl.indexOf(begKey) + begKey.length();
                    boolean isEndKeyPresent = resourceUrl.contains("wsg");
                    if (isEndKeyPresent) {
                        objectId = resourceUrl.substring(begIndex);
                        Log.d(TAG, "getDBMessageIdByObjectUri: wsg : begIndex: " + begIndex + " begKey : " + begKey + " objectId : " + objectId);
                    } else {
                        int endIndex = resourceUrl.indexOf(endKey);
                        objectId = resourceUrl.substring(begIndex, endIndex);
                        Log.d(TAG, "getDBMessageIdByObjectUri: wrg : begIndex: " + begIndex + " begKey : " + begKey + "endIndex: " + endIndex + " endKey : " + endKey + " objectId : " + objectId);
                    }
                    MessagesRepositoryInterface messageInterface = new MessagesRepositoryInterface(UCCMainApp.getInstance());
                    // A message already stored for this object id means the object was handled
                    // before. Returning before the download keeps each object from being applied
                    // twice.
                    HashMap<String, Long> messageIDList = messageInterface.getDBMessageIdByObjectId(objectId.trim());
                    if (messageIDList.size() > 0) {
                        FileLogUtils.d(TAG, "GSOObject duplicate resUrl. Ignore " + resourceUrl);
                        return;
                    }

                    // The downloaded body comes back despite the variable name; a null or empty
                    // result skips parsing.
                    String objectUrl = DownloadTask.downloadLog(resourceUrl, associatedLineId);
                    if (!TextUtils.isEmpty(objectUrl)) {
                        parseJson(objectUrl, associatedLineId);
                    }
                }
            }

            // Expects a top-level "object" key and maps its re-serialised JSON onto ObjectList
            // with Gson. Without the key nothing happens, and malformed JSON is printed and
            // dropped. resourceUrl is captured from the enclosing downloadLog call.
            private void parseJson(String data, String associatedLineId) {
                try {
                    JSONObject jObject = new JSONObject(data);
                    if (jObject.has("object")) {
                        JSONObject object = jObject.getJSONObject("object");
                        ObjectList list = GsonUtils.getGsonInstance().fromJson(object.toString(), ObjectList.class);
                        handleObjectList(list, associatedLineId, resourceUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Public, so it can also be called with an ObjectList parsed elsewhere. It gathers the
     * subject, time, sender and participants, then chooses between a create path and an update
     * path. The choice depends on whether a thread already exists for conversationId on this line.
     */
    public void handleObjectList(ObjectList list, String associatedLineId, String resourceUrl) {
        FileLogUtils.d(TAG, " handleObjectList associatedLineId: " + associatedLineId + " objectUrl " + resourceUrl);

        ObjectList.Attributes attributes = list.getmAttributes();
        String messageContext = attributes.getValue("message-context");
        String subject = attributes.getValue("Subject");
        String msg = attributes.getValue("textcontent");
        String time = attributes.getValue("date");
        String scheme = attributes.getValue("from");
        // The normalised sender becomes the default actor reported for subject and icon updates.
        scheme = Utils.getParseRemoteUri(scheme);
        String to = getRecipientsList("to", attributes);

        ArrayList<GroupChatParticipant> conversationParticipant = null;
        String subjectUpdatedBy = null;
        String iconUrl = null;
        String iconUpdatedBy = null;
        String removed = null;
        String currGroupSessionId = null;
        // Placeholder only: it is overwritten by getConversationType and may be overwritten again
        // by the GSO group type.
        int conversationType = 0;

        // Only logs; Chat and FT contexts still go through the full processing below.
        if (messageContext.equalsIgnoreCase("X-RCS-Chat") || messageContext.equalsIgnoreCase("X-RCS-FT")) {
            FileLogUtils.w(TAG, "processMessages(): Chat or FT");
        }

        // A comma in the normalised recipient string is the only multiparty signal passed to
        // getConversationType.
        boolean isMultiParty = to != null && to.contains(",");
        conversationType = getConversationType(isMultiParty, attributes);

        String conversationId = attributes.getValue("Conversation-ID");
        String contributionId = attributes.getValue("Contribution-ID");

        // The list's own resource URL, used only as the resource URL of a session rebuilt for an
        // existing thread.
        String fileInfo = list.getmResourceUrl();

        // textcontent carries the groupstate XML. If it is absent or fails to parse, the
        // attribute-derived type stays, and the participants, icon, session id and removal stay
        // null.
        if (msg != null) {
            GSOObjectList gsoObj = parseGsoFromXml(msg);

            if (gsoObj != null) {
                // The group type in the GSO overrides the attribute-derived type: "open" in any
                // case gives 2, and any other value gives 1.
                if (gsoObj.getGroupType().equalsIgnoreCase("open")) {
                    conversationType = 2;
                } else {
                    conversationType = 1;
                }

                try {
                    // Session id is conversationId:contributionId:encoded focus session id.
                    // Example: "c1", "k2" and "sip:a@b" give "c1:k2:sip%3Aa%40b". If encoding
                    // throws, currGroupSessionId stays null.
                    currGroupSessionId = conversationId + ":" + contributionId + ":" + URLEncoder.encode(gsoObj.getLastFocusSessionId(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    FileLogUtils.e(TAG, "UrlEncoding Issue: " + e.toString());
                }

                // An empty Conversation-ID stops all DB and session work, but this check runs only
                // when a GSO object was parsed.
                if (TextUtils.isEmpty(conversationId)) {
                    FileLogUtils.e(TAG, "Conversation ID not found in GSO object =>");
                    return;
                }

                List<GSOObjectList.Participant> participants = gsoObj.getParticipants();
                conversationParticipant = getConversationParticipantFromGSO(participants);

                // The GSO subject replaces the attribute Subject, and its timestamp replaces the
                // date. The updater's address is normalised the same way as the sender.
                GSOObjectList.Subject subObj = gsoObj.getSubject();
                if (subObj != null) {
                    subject = subObj.getText();
                    time = subObj.getTimestamp();
                    GSOObjectList.Participant participant = subObj.getParticipant();
                    if (participant != null) {
                        subjectUpdatedBy = participant.getCommAddr();
                        if (!TextUtils.isEmpty(subjectUpdatedBy)) {
                            subjectUpdatedBy = Utils.getParseRemoteUri(subjectUpdatedBy);
                        }
                    }
                }

                GSOObjectList.Icon icon = gsoObj.getIcon();
                if (icon != null) {
                    // The icon URI is preferred, with the file info as fallback. The icon
                    // timestamp is applied after the subject's, so it wins when both are present.
                    iconUrl = icon.getSource().getIconUri();
                    if (TextUtils.isEmpty(iconUrl)) {
                        iconUrl = icon.getSource().getFileInfo();
                    }
                    GSOObjectList.Participant participant = icon.getParticipant();
                    if (participant != null) {
                        iconUpdatedBy = participant.getCommAddr();
                        if (!TextUtils.isEmpty(iconUpdatedBy)) {
                            iconUpdatedBy = Utils.getParseRemoteUri(iconUpdatedBy);
                        }
                    }
                    time = icon.getTimestamp();
                }

                // The removed participant's address is kept as given; it is not normalised like
                // the subject and icon updaters.
                GSOObjectList.Status status = gsoObj.getStatus();
                if (status != null) {
                    GSOObjectList.Status.Removed removedObj = status.getRemoved();
                    if (removedObj != null) {
                        GSOObjectList.Participant participant = removedObj.getParticipant();
                        if (participant != null) {
                            removed = participant.getCommAddr();
                        }
                    }
                }
            }
        }

        MessagesRepositoryInterface messagesRepositoryInterface = new MessagesRepositoryInterface(UCCMainApp.getInstance());
        // No thread exists when the lookup returns null or a threadId string of "-1".
        MessagesRepositoryInterface.ThreadData threadData = messagesRepositoryInterface.getThreadDataForConversationId(conversationId, associatedLineId);
        FileLogUtils.d(TAG, " getThreadDataForConversationId " + threadData);
        if (threadData == null || threadData.threadId.equals("-1")) {
            // Create thread
            FileLogUtils.d(TAG, "DB entry not present so adding it conversationType:" + conversationType);
            // Only type 2 creates a thread here; other types with no thread fall through with no
            // DB change.
            if (conversationType == 2) {
                String resLine = Utils.getGroupResourceUrl(currGroupSessionId);
                FileLogUtils.d(TAG, "resUrl :" + resLine);
                UCCSDKMessagingInteractorImpl uccsdkMessagingInteractor = UCCSDKMessagingInteractorImpl.getInstance(UCCMainApp.getInstance());
                if (uccsdkMessagingInteractor != null) {
                    // Uses the same cache key as the update path, so both paths find the same
                    // session.
                    ChatSession chatSession = uccsdkMessagingInteractor.getChatSession(currGroupSessionId + "####" + associatedLineId);
                    boolean isSequenceNumberUpdateRequired = false;
                    if (chatSession == null) {
                        // The thread id is -1 until the thread row is created and its id is looked
                        // up below.
                        chatSession = new GroupChatSession(currGroupSessionId, -1, ChatSession.ChatSessionState.SETUPCHAT_STATE_INITIAL,
                                2, associatedLineId, resLine, conversationParticipant);
                        //Find the originator and update the info in thread
                        String originator = "";
                        // The loop does not break, so the originator is the last participant with
                        // an admin role. Roles built by getConversationParticipantFromGSO are
                        // "admin" or "member".
                        if (conversationParticipant != null) {
                            for (GroupChatParticipant participant : conversationParticipant) {
                                FileLogUtils.d(TAG, " participant : " + participant);
                                if (participant.getRole() != null && (participant.getRole().equalsIgnoreCase("Administrator")
                                        || participant.getRole().equalsIgnoreCase("admin"))) {
                                    originator = participant.getNumber();
                                }
                            }
                        }
                        FileLogUtils.d(TAG, " originator : " + originator + " lineId : " + associatedLineId);

                        String storeMessageId;
                        // An admin whose number differs from the line, by
                        // PhoneNumberUtils.compare, makes this an incoming group chat started by
                        // that admin. With no admin, or with the line itself as admin, the chat is
                        // created as this line's own.
                        if (!TextUtils.isEmpty(originator) && associatedLineId != null && !PhoneNumberUtils.compare(originator, associatedLineId)) {
                            storeMessageId = messagesRepositoryInterface.createIncomingGroupChat(chatSession, originator, conversationId, resourceUrl);
                        } else {
                            storeMessageId = messagesRepositoryInterface.createGroupChat(chatSession, associatedLineId, conversationId, resourceUrl);
                        }
                        //Update ChatSession with thread id
                        long threadId = messagesRepositoryInterface.getThreadIdForStoreMessageId(storeMessageId, associatedLineId);
                        if (threadId != -1) {
                            chatSession.setThreadId(threadId);
                            messagesRepositoryInterface.updateSessionInfoForThread(chatSession.getSessionId(), chatSession.getResourceUrl(), String.valueOf(chatSession.getThreadId()), conversationId, conversationParticipant, false);
                            isSequenceNumberUpdateRequired = true;
                        }

                        // The session is cached even when no thread id was resolved, so later
                        // objects reuse it.
                        uccsdkMessagingInteractor.putChatSession(chatSession);
                    }

                    FileLogUtils.d(TAG, " Check if subject updated required. " + subject + " sessionId " + currGroupSessionId + " time " + time);

                    // On this path the sender, not subjectUpdatedBy, is reported as the updater,
                    // and time is not defaulted, so a missing time skips the update.
                    if (!TextUtils.isEmpty(subject) && !TextUtils.isEmpty(currGroupSessionId) && !TextUtils.isEmpty(time)) {
                        ((GroupChatSession) chatSession).handleGroupChatSubjectUpdated(scheme, chatSession.getLineInfo(), subject, resourceUrl, time);
                        isSequenceNumberUpdateRequired = true;
                    }

                    FileLogUtils.d(TAG, " Check if icon updated required. iconUrl: " + iconUrl + " time: " + time + ".");

                    // Same guards as the subject update; the sender is again reported as the
                    // updater.
                    if (!TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(currGroupSessionId) && !TextUtils.isEmpty(time)) {
                        ((GroupChatSession) chatSession).handleGroupChatIconUpdated(scheme, associatedLineId, iconUrl, resourceUrl);
                        isSequenceNumberUpdateRequired = true;
                    }

                    FileLogUtils.d(TAG, " Check if participant is removed. removed: " + removed + " time: " + time + ".");
                    // The removed address is used as both number and display name of a
                    // single-member list.
                    if (!TextUtils.isEmpty(removed)) {
                        GroupChatParticipant participant = new GroupChatParticipant(removed, removed, null);
                        ArrayList<GroupChatParticipant> members = new ArrayList<>();
                        members.add(participant);
                        ((GroupChatSession) chatSession).handleRemovedParticipants(members, conversationId, resourceUrl);
                        isSequenceNumberUpdateRequired = true;
                    }

                    //Find new admin status
                    if (conversationParticipant != null) {
                        // Every admin in the list is reported, not only the first.
                        for (GroupChatParticipant participant : conversationParticipant) {
                            FileLogUtils.d(TAG, " participant : " + participant);
                            if (participant.getRole() != null && (participant.getRole().equalsIgnoreCase("Administrator")
                                    || participant.getRole().equalsIgnoreCase("admin"))) {
                                String newAdmin = participant.getNumber();
                                FileLogUtils.d(TAG, "Update admin status in db & notify UI");
                                ((GroupChatSession) chatSession).handleAdminStatus(newAdmin, conversationId, resourceUrl);
                            }
                        }
                    }

                    // Only the subject, icon and removal handlers set the flag; admin updates do
                    // not. So an object whose only change is admin status still reaches
                    // createGSOObject.
                    if (!isSequenceNumberUpdateRequired) {
                        //If updated group object does not carry indication for chat name, icon, participant remove, participant add;
                        // Then no need to update sequence number
                        // but need to update the DB for object url
                        messagesRepositoryInterface.createGSOObject(chatSession, associatedLineId, conversationId, resourceUrl);
                    }
                }
            }
        } else {
            // Falls back to the session id stored on the thread when the GSO gave none, for
            // example when textcontent was missing.
            if (TextUtils.isEmpty(currGroupSessionId)) {
                currGroupSessionId = threadData.sessionId;
            }
            // Update thread sequence number and ask group management/UI layer for corrective actions.
            int tt = threadData.threadType;
            // Parses the stored thread id string.
            long threadId = Long.valueOf(threadData.threadId);
            String prevParticipants = threadData.remoteUri;
            ChatSession.ChatSessionState state = ChatSession.ChatSessionState.SETUPCHAT_STATE_INITIAL;
            FileLogUtils.i(TAG, "update thread type from DB :" + tt + " Current GSO threadtype :" + conversationType);
            // The stored type changes only when the new type is 2, so a thread is never moved off
            // type 2 here.
            if (tt != conversationType && conversationType == 2) {
                // Update thread type
                FileLogUtils.d(TAG, "update thread type to conversation type");
                messagesRepositoryInterface.updateThreadType(threadId, 2);
                if (threadId != -1) {
                    messagesRepositoryInterface.updateSessionInfoForThread(currGroupSessionId, Utils.getGroupResourceUrl(currGroupSessionId), String.valueOf(threadId), conversationId, conversationParticipant, false);
                }
            }

            UCCSDKMessagingInteractorImpl uccsdkMessagingInteractor = UCCSDKMessagingInteractorImpl.getInstance(UCCMainApp.getInstance());
            if (uccsdkMessagingInteractor != null) {
                ChatSession chatSession = uccsdkMessagingInteractor.getChatSession(currGroupSessionId + "####" + associatedLineId);
                // Rebuilt from stored data: the thread's own type, participants parsed from its
                // remoteUri, and the list's resource URL.
                if (chatSession == null) {
                    chatSession = new GroupChatSession(currGroupSessionId, threadId, state,
                            tt, associatedLineId, fileInfo, Utils.getGroupParticipants(prevParticipants));
                    uccsdkMessagingInteractor.putChatSession(chatSession);
                }

                boolean isSequenceNumberUpdateRequired = false;

                FileLogUtils.d(TAG, " Check if subject updated required. " + subject + " sessionId " + currGroupSessionId + " time " + time + ". Subject in db : " + threadData.threadSubject + " subjectUpdatedBy:"+subjectUpdatedBy);
                // Defaulting to the current time in milliseconds keeps the subject and icon
                // updates from being skipped for a missing timestamp.
                if (TextUtils.isEmpty(time)) {
                    time = String.valueOf(System.currentTimeMillis());
                }
                // Fires only when the subject differs from the stored one, or nothing is stored.
                // The GSO updater is preferred over the sender.
                if (!TextUtils.isEmpty(subject) && !TextUtils.isEmpty(currGroupSessionId) && !TextUtils.isEmpty(time) && (threadData.threadSubject == null || !threadData.threadSubject.equals(subject))) {
                    if (TextUtils.isEmpty(subjectUpdatedBy)) {
                        subjectUpdatedBy = scheme;
                    }
                    ((GroupChatSession) chatSession).handleGroupChatSubjectUpdated(subjectUpdatedBy, chatSession.getLineInfo(), subject, resourceUrl, time);
                    isSequenceNumberUpdateRequired = true;
                }

                FileLogUtils.d(TAG, " Check if icon updated required. iconUrl: " + iconUrl + " time: " + time + " iconUpdatedBy:"+iconUpdatedBy);

                // No comparison with stored data, so each object carrying an icon triggers an icon
                // update.
                if (!TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(currGroupSessionId) && !TextUtils.isEmpty(time)) {
                    if (TextUtils.isEmpty(iconUpdatedBy)) {
                        iconUpdatedBy = scheme;
                    }
                    ((GroupChatSession) chatSession).handleGroupChatIconUpdated(iconUpdatedBy, associatedLineId, iconUrl, resourceUrl);
                    isSequenceNumberUpdateRequired = true;
                }

                FileLogUtils.d(TAG, " Check if participant is removed. removed: " + removed + " time: " + time + ".");
                if (!TextUtils.isEmpty(removed)) {
                    GroupChatParticipant participant = new GroupChatParticipant(removed, removed, null);
                    ArrayList<GroupChatParticipant> members = new ArrayList<>();
                    members.add(participant);
                    ((GroupChatSession) chatSession).handleRemovedParticipants(members, conversationId, resourceUrl);
                    isSequenceNumberUpdateRequired = true;
                }

                if (conversationParticipant != null) {
                    ArrayList<GroupChatParticipant> ogParticipantList = Utils.getGroupParticipants(prevParticipants);
                    FileLogUtils.d(TAG, " Check if participant is added. original : " + ogParticipantList + " new : " + conversationParticipant);
                    // Additions are looked for only when the counts differ. Example: 3 stored and
                    // 4 new go to getAddedParticipants; equal counts skip it.
                    if (ogParticipantList != null && conversationParticipant != null && (conversationParticipant.size() != ogParticipantList.size())) {
                        //find added
                        ArrayList<GroupChatParticipant> added = Utils.getAddedParticipants(ogParticipantList, conversationParticipant);
                        FileLogUtils.d(TAG, " added: " + added);
                        if (added != null && added.size() > 0) {
                            ((GroupChatSession) chatSession).handleAddedParticipants(added, conversationId, resourceUrl);
                            isSequenceNumberUpdateRequired = true;
                        }
                    }
                }

                //Find new admin status
                if (conversationParticipant != null) {
                    for (GroupChatParticipant participant : conversationParticipant) {
                        FileLogUtils.d(TAG, " participant : " + participant);
                        if (participant.getRole() != null && (participant.getRole().equalsIgnoreCase("Administrator")
                                || participant.getRole().equalsIgnoreCase("admin"))) {
                            String newAdmin = participant.getNumber();
                            FileLogUtils.d(TAG, "Update admin status in db & notify UI");
                            ((GroupChatSession) chatSession).handleAdminStatus(newAdmin, conversationId, resourceUrl);
                        }
                    }
                }

                if (!isSequenceNumberUpdateRequired) {
                    //If updated group object does not carry indication for chat name, icon, participant remove, participant add;
                    // Then no need to update sequence number
                    // but need to update the DB for object url
                    messagesRepositoryInterface.createGSOObject(chatSession, associatedLineId, conversationId, resourceUrl);
                }
            }
        }
    }

    /**
     * A comma means several recipients: they are split and joined back into a remote-URI list by
     * Utils. A single recipient is reduced to its number with every "+" removed.
     */
    private String getRecipientsList(String toLabel, ObjectList.Attributes attributes) {
        String toList = attributes.getValue(toLabel);
        if (toList.contains(",")) {
            ArrayList<String> toParticipants = Utils.getParticipantList(toList);
            return Utils.getRemoteUriFromList(toParticipants);
        } else {
            String toNumber = Utils.Number.extractOnlyNumberFromUri(toList).replace("+", "");
            return toNumber;
        }
    }

    /**
     * Always returns a list, empty for null or empty input. A missing display name falls back to
     * the number, and the role "administrator" in any case maps to "admin", anything else to
     * "member".
     */
    private ArrayList<GroupChatParticipant> getConversationParticipantFromGSO(List<GSOObjectList.Participant> participants) {
        ArrayList<GroupChatParticipant> conversationParticipant = new ArrayList<>();

        if (participants != null && participants.size() > 0) {
            for (GSOObjectList.Participant participant : participants) {
                String number = participant.getCommAddr();
                number = NumberUtils.getNumberOrUri(number, false);
                String displayName = participant.getName();
                if (TextUtils.isEmpty(displayName)) {
                    displayName = number;
                }
                GroupChatParticipant groupChatParticipant = new GroupChatParticipant(number, displayName, "");
                final String role;
                boolean isAdmin = !TextUtils.isEmpty(participant.getRole()) && participant.getRole().equalsIgnoreCase("administrator");
                if (isAdmin) {
                    role = "admin";
                } else {
                    role = "member";
                }
                groupChatParticipant.setRole(role);
                conversationParticipant.add(groupChatParticipant);
            }
        }

        return conversationParticipant;
    }

    /**
     * Converts the XML to JSON with XmlToJson and hands the JSON text to parseGso; a null
     * conversion yields null.
     */
    public GSOObjectList parseGsoFromXml(String xml) {
        XmlToJson xmlToJson = new XmlToJson.Builder(xml).build();
        JSONObject jsonObject = xmlToJson.toJson();
        if (jsonObject != null) {
            return parseGso(jsonObject.toString());
        }
        return null;
    }

    /**
     * Expects a "groupstate" root key mapped by Gson onto GSOObjectList. A missing key or any
     * exception is logged and gives null, which callers treat as "no GSO data".
     */
    public GSOObjectList parseGso(String msg) {
        GSOObjectList obj = null;
        try {
            JSONObject jObject = new JSONObject(msg);
            if (jObject.has("groupstate")) {
                JSONObject object = jObject.getJSONObject("groupstate");
                if (object != null) {
                    obj = GsonUtils.getGsonInstance().fromJson(object.toString(), GSOObjectList.class);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "parseGso(): " + e);
        }

        return obj;
    }
}
