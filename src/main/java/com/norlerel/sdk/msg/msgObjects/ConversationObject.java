package com.norlerel.sdk.msg.msgObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlerel.sdk.msg.convStates.ConvStateContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation object
 * This object is used to carry information regarding a conversation
 * It   consists of all the necessary information required to render the conversation as well as
 * process a conversation
 */
public class ConversationObject implements Parcelable {

    /**
     * Required by the Parcelable contract: the framework looks up this static field by name to
     * rebuild instances from a Parcel.
     */
    public static final Creator<ConversationObject> CREATOR = new Creator<ConversationObject>() {
        @Override
        public ConversationObject createFromParcel(Parcel in) {
            return new ConversationObject(in);
        }

        @Override
        public ConversationObject[] newArray(int size) {
            return new ConversationObject[size];
        }
    };

    private String associatedLineId = null; // line id
    private String tempId = null; /* temporary Id associated to this conversation */
    private String sessionId = null; /* sessionId as returned by the server */
    private String conversationId = null; // conversationId
    private String contributionId = null; // contributionId
    /**
     * Holds plain address strings and is separate from participantObjectList; setting one never
     * updates the other.
     */
    private ArrayList<String> participantList = null;   /* participants in this conversation */
    private ArrayList<ParticipantObject> participantObjectList = null;
    private String iconUrl = null;
    private String subjectUrl = null;
    private String xmlPidflo = null;
    private String originator = null; /* originator of this conversation */
    private String originatorName = null;
    private String subject = null; /* subject of this conversation */
    private boolean isGroup = false; /* states whether the conversation is group chat */
    private boolean isOpen = false; //closed by default
    private boolean isBotConversation = false; //set to true if the conversation is with botbox
    private String resourceURL = null;
    private String participantURL = null;
    private String status = null;
    /**
     * Holds the session state that Idle checks before sending. A send starts only while no session
     * is available and no session setup has started.
     */
    private ConvStateContext context = null; /* context of the conversation  depending on what state*/
    /**
     * Stays null until the first addMessage, so readers must handle null as well as an empty list.
     */
    private List<MsgObject> messageObjectList = null; //list of messages associated with a conversation

    /**
     * Constructor 1
     */
    public ConversationObject(String tempId,
                              ArrayList<String> participantList,
                              String originator,
                              String subject,
                              String lineId) {
        // Every conversation built here starts with its own fresh state context, so state objects
        // are never shared between conversations.
        context = new ConvStateContext();
        this.tempId = tempId;
        // The list is stored by reference, so later changes made by the caller show up here.
        this.participantList = participantList;
        this.originator = originator;
        this.subject = subject;
        this.associatedLineId = lineId;
    }

    /**
     * Constructor 2
     * Used to recreate the conversationObject from the parcel
     *
     * @param in
     */
    protected ConversationObject(Parcel in) {
        // Reads must follow the exact order of writeToParcel: sessionId, conversationId,
        // contributionId, participants, originator, originatorName, subject, status, resourceURL.
        // Fields not in the parcel come back as their declared defaults (null or false). These
        // include tempId, associatedLineId, the flags and the message list.
        sessionId = in.readString();
        conversationId = in.readString();
        contributionId = in.readString();

        participantList = in.createStringArrayList();
        originator = in.readString();
        originatorName = in.readString();
        subject = in.readString();
        status = in.readString();
        resourceURL = in.readString();

        // The state context is not parcelled: the conversation starts with a fresh one.
        context = new ConvStateContext();
    }

    /**
     * Get the conversation context
     *
     * @return
     */
    public ConvStateContext getContext() {
        return context;
    }

    /**
     * Get the temporary Id associated with this conversation
     * which is used to refer to this conversation only
     * from within the client
     *
     * @return
     */
    public String getTempId() {
        return tempId;
    }

    /**
     * Set the temporary Id associated with this conversation
     * which is used to refer to this conversation only
     * from within the client
     *
     * @param tempId
     */
    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    /**
     * Get the subject of this conversation
     *
     * @return
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Set the subject of this conversation
     *
     * @param subject
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Get the sessionId of this conversation
     *
     * @return
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Set the sessionId of this conversation
     *
     * @param sessionId
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getContributionId() {
        return contributionId;
    }

    public void setContributionId(String contributionId) {
        this.contributionId = contributionId;
    }

    /**
     * Get whether this is a group conversation
     *
     * @return
     */
    public boolean isGroup() {
        return isGroup;
    }

    /**
     * Set whether this is a group conversation
     *
     * @param group
     */
    public void setIsGroup(boolean group) {
        isGroup = group;
    }

    /**
     * Get whether this conversation is open/closed
     *
     * @return
     */
    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Set whether this conversation is open/closed
     *
     * @param open
     */
    public void setIsOpen(boolean open) {
        isOpen = open;
    }

    /**
     * Get whether this conversation is created with botbox
     *
     * @return
     */
    public boolean isBotConversation() {
        return isBotConversation;
    }

    /**
     * Set whether this conversation is created with botbox
     *
     * @param botConversation
     */
    public void setIsBotConversation(boolean botConversation) {
        isBotConversation = botConversation;
    }


    /**
     * Get the participant list of this conversation
     *
     * @return
     */
    public ArrayList<String> getParticipantList() {
        // Returns the live list, not a copy.
        return participantList;
    }

    /**
     * Set the participant list of this conversation
     *
     * @param participantList
     */
    public void setParticipantList(ArrayList<String> participantList) {
        this.participantList = participantList;
    }

    public ArrayList<ParticipantObject> getParticipantObjectList() {
        return participantObjectList;
    }

    public void setParticipantObjectList(ArrayList<ParticipantObject> participantObjectList) {
        this.participantObjectList = participantObjectList;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSubjectUrl() {
        return subjectUrl;
    }

    public void setSubjectUrl(String subjectUrl) {
        this.subjectUrl = subjectUrl;
    }

    public String getXmlPidflo() {
        return xmlPidflo;
    }

    public void setXmlPidflo(String xmlPidflo) {
        this.xmlPidflo = xmlPidflo;
    }

    /**
     * Get the originator of this conversation
     *
     * @return
     */
    public String getOriginator() {
        return originator;
    }

    /**
     * Set the originator of this conversation
     *
     * @param originator
     */
    public void setOriginator(String originator) {
        this.originator = originator;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }

    public String getParticipantURL() {
        return participantURL;
    }

    public void setParticipantURL(String participantURL) {
        this.participantURL = participantURL;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Add a message to this conversation
     *
     * @param msgObject
     */
    public void addMessage(MsgObject msgObject) {

        //create the list if not created before
        if (null == messageObjectList) {
            // Created lazily, so a conversation with no messages keeps a null list.
            messageObjectList = new ArrayList<MsgObject>();
        }

        //add this messageObject to the list
        messageObjectList.add(msgObject);
    }

    /**
     * Delete a message from this conversation
     *
     * @param msgObject
     * @return
     */
    public boolean removeMessage(MsgObject msgObject) {
        // Returns false only when there is no list or it is empty. Otherwise it returns true
        // whether or not the message was in the list. Removal uses equals, which MsgObject does
        // not override, so only the same instance is removed.
        if ((null == messageObjectList) || (messageObjectList.isEmpty())) {
            return false;
        }

        messageObjectList.remove(msgObject);
        return true;
    }

    /**
     * Get the respective messageObject belonging to a message id
     *
     * @param messageId message id of the message
     * @return MsgObject
     */
    public MsgObject getMessage(String messageId) {

        // Linear scan that returns the first message whose id equals messageId. Returns null when
        // nothing matches or no list exists.
        if (null == messageObjectList) {
            return null;
        }

        for (MsgObject object : messageObjectList) {
            if (object.getMessageId().equals(messageId)) {
                return object;
            }
        }

        return null;
    }

    public String getAssociatedLineId() {
        return associatedLineId;
    }

    public void setAssociatedLineId(String associatedLineId) {
        this.associatedLineId = associatedLineId;
    }

    public String getOriginatorName() {
        return originatorName;
    }

    public void setOriginatorName(String originatorName) {
        this.originatorName = originatorName;
    }

    /**
     * May return null. The returned list is the internal one, so changes made through it affect
     * this conversation.
     */
    public List<MsgObject> getMessageObjectList() {
        return messageObjectList;
    }

    public void clearMessageObjectList() {
        // Clearing before nulling also empties the list for any caller still holding it from
        // getMessageObjectList. The next addMessage then starts a new list.
        if (null != messageObjectList) {
            messageObjectList.clear();
        }
        messageObjectList = null;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the read order in the Parcel constructor. Add or reorder fields
        // in both places together.
        dest.writeString(sessionId);
        dest.writeString(conversationId);
        dest.writeString(contributionId);
        dest.writeStringList(participantList);
        dest.writeString(originator);
        dest.writeString(originatorName);
        dest.writeString(subject);
        dest.writeString(status);
        dest.writeString(resourceURL);
    }
}
