/*
 * Holds one group conversation's state as read from JSON with Gson, where each field's
 * @SerializedName gives the JSON key it is filled from, so a key such as "group-type" or
 * "max-user-count" lands in the matching field. Nested JSON objects map onto the inner classes.
 * The same Participant shape is reused for the member list, for who set the subject or icon, and
 * for who was removed under status. Beyond holding data, the only logic is toString, which walks
 * the whole tree through the getters and the nested toString methods. Fields are plain mutable
 * references with no validation, so a key absent from the JSON leaves its field null, or zero for
 * the int count.
 */
package com.valsaro.digits.messages.messagelog_parser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GSOObjectList {

    /**
     * Identifier strings are kept exactly as received, and nothing here checks their format,
     * emptiness or uniqueness.
     */
    @SerializedName("conversationid")
    @Expose
    private String mConversationId;
    @SerializedName("contributionid")
    @Expose
    private String mContributionId;
    @SerializedName("lastfocussessionid")
    @Expose
    private String mLastFocusSessionId;
    @SerializedName("group-type")
    @Expose
    private String mGroupType;
    /**
     * Kept as the raw string rather than parsed into a time, so any ordering or arithmetic is left
     * to the caller, and comparing two values compares text, not instants.
     */
    @SerializedName("timestamp")
    @Expose
    private String mTimeStamp;
    @SerializedName("iw-number")
    @Expose
    private String mIwNumber;
    /**
     * Filled from the JSON array under "participant". It is null when the key is absent and empty
     * when the array is empty, so callers iterating it need both checks.
     */
    @SerializedName("participant")
    @Expose
    private List<Participant> mParticipants;
    @SerializedName("subject")
    @Expose
    private Subject mSubject;
    @SerializedName("icon")
    @Expose
    private Icon mIcon;
    /**
     * A primitive int, so a missing key yields 0 rather than null, and that 0 cannot be told apart
     * from an explicit zero in the JSON.
     */
    @SerializedName("max-user-count")
    @Expose
    private int mMaxUserCount;
    /**
     * Keeps one Policy per element of the JSON array, in array order; like the other lists it may
     * be null.
     */
    @SerializedName("policy")
    @Expose
    private List<Policy> mPolicies;
    @SerializedName("status")
    @Expose
    private Status mStatus;

    public String getConversationId() {
        return mConversationId;
    }

    public void setConversationId(String aConversationId) {
        mConversationId = aConversationId;
    }

    public String getContributionId() {
        return mContributionId;
    }

    public void setContributionId(String aContributionId) {
        mContributionId = aContributionId;
    }

    public String getLastFocusSessionId() {
        return mLastFocusSessionId;
    }

    public void setLastFocusSessionId(String aLastFocusSessionId) {
        mLastFocusSessionId = aLastFocusSessionId;
    }

    public String getGroupType() {
        return mGroupType;
    }

    public void setGroupType(String aGroupType) {
        mGroupType = aGroupType;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(String aTimeStamp) {
        mTimeStamp = aTimeStamp;
    }

    public String getIwNumber() {
        return mIwNumber;
    }

    public void setIwNumber(String aIwNumber) {
        mIwNumber = aIwNumber;
    }

    public List<Participant> getParticipants() {
        return mParticipants;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up through
     * getParticipants and toString.
     */
    public void setParticipants(List<Participant> aParticipants) {
        mParticipants = aParticipants;
    }

    public Subject getSubject() {
        return mSubject;
    }

    public void setSubject(Subject aSubject) {
        mSubject = aSubject;
    }

    public Icon getIcon() {
        return mIcon;
    }

    public void setIcon(Icon aIcon) {
        mIcon = aIcon;
    }

    public int getMaxUserCount() {
        return mMaxUserCount;
    }

    public void setMaxUserCount(int aMaxUserCount) {
        mMaxUserCount = aMaxUserCount;
    }

    public List<Policy> getPolicies() {
        return mPolicies;
    }

    public void setPolicies(List<Policy> aPolicies) {
        mPolicies = aPolicies;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status aStatus) {
        mStatus = aStatus;
    }

    @Override
    public String toString() {
        // Null fields print as the word null. Lists print through their own toString, which calls
        // each element's toString, so two participants expand into two Participant{...} blocks
        // inside square brackets.
        return "GroupState{" + "mConversationId='" + getConversationId() + '\'' +
                ", mContributionId='" + getContributionId() + '\'' +
                ", mLastFocusSessionId='" + getLastFocusSessionId() + '\'' +
                ", mGroupType='" + getGroupType() + '\'' +
                ", mTimeStamp='" + getTimeStamp() + '\'' +
                ", mIwNumber='" + getIwNumber() + '\'' +
                ", mParticipants=" + getParticipants() +
                ", mSubject=" + getSubject() +
                ", mIcon=" + getIcon() +
                ", mMaxUserCount=" + getMaxUserCount() +
                ", mPolicies=" + getPolicies() +
                ", mStatus=" + getStatus() +
                '}';
    }

    /**
     * One member entry, also reused as the field type in Subject, Icon and Status.Removed, so
     * changing its keys changes all four JSON shapes at once.
     */
    public class Participant {
        @SerializedName("name")
        @Expose
        private String mName;
        @SerializedName("comm-addr")
        @Expose
        private String mCommAddr;
        @SerializedName("role")
        @Expose
        private String mRole;
        /**
         * A boxed Boolean, so an absent key stays null. isYourOwn can therefore return null, and
         * unboxing that result into a boolean throws NullPointerException.
         */
        @SerializedName("yourown")
        @Expose
        private Boolean mYourOwn;

        public String getName() {
            return mName;
        }

        public void setName(String aName) {
            mName = aName;
        }

        public String getCommAddr() {
            return mCommAddr;
        }

        public void setCommAddr(String aCommAddr) {
            mCommAddr = aCommAddr;
        }

        public String getRole() {
            return mRole;
        }

        public void setRole(String aRole) {
            mRole = aRole;
        }

        public Boolean isYourOwn() {
            return mYourOwn;
        }

        public void setYourOwn(Boolean aYourOwn) {
            mYourOwn = aYourOwn;
        }

        @Override
        public String toString() {
            return "Participant{" + "mName='" + getName() + '\'' +
                    ", mCommAddr='" + getCommAddr() + '\'' +
                    ", mRole='" + getRole() + '\'' +
                    ", mYourOwn=" + isYourOwn() +
                    '}';
        }
    }

    /**
     * Groups the subject text with the participant who set it and the time it was set, each taken
     * from its own key inside the "subject" object.
     */
    public class Subject {
        @SerializedName("text")
        @Expose
        private String mText;
        @SerializedName("participant")
        @Expose
        private Participant mParticipant;
        @SerializedName("timestamp")
        @Expose
        private String mTimestamp;

        public String getText() {
            return mText;
        }

        public void setText(String aText) {
            mText = aText;
        }

        public Participant getParticipant() {
            return mParticipant;
        }

        public void setParticipant(Participant aParticipant) {
            mParticipant = aParticipant;
        }

        public String getTimestamp() {
            return mTimestamp;
        }

        public void setTimestamp(String aTimestamp) {
            mTimestamp = aTimestamp;
        }

        @Override
        public String toString() {
            return "Subject{" + "mText='" + getText() + '\'' +
                    ", mParticipant=" + getParticipant() +
                    ", mTimestamp='" + getTimestamp() + '\'' +
                    '}';
        }
    }

    /**
     * Describes the group image through three parts: where the image comes from, which participant
     * set it and when. Each can be null on its own.
     */
    public class Icon {
        @SerializedName("source")
        @Expose
        private Source mSource;
        @SerializedName("participant")
        @Expose
        private Participant mParticipant;
        @SerializedName("timestamp")
        @Expose
        private String mTimestamp;

        public Source getSource() {
            return mSource;
        }

        public void setSource(Source aSource) {
            mSource = aSource;
        }

        public Participant getParticipant() {
            return mParticipant;
        }

        public void setParticipant(Participant aParticipant) {
            mParticipant = aParticipant;
        }

        public String getTimestamp() {
            return mTimestamp;
        }

        public void setTimestamp(String aTimestamp) {
            mTimestamp = aTimestamp;
        }

        @Override
        public String toString() {
            return "Icon{" + "mSource=" + getSource() +
                    ", mParticipant=" + getParticipant() +
                    ", mTimestamp='" + getTimestamp() + '\'' +
                    '}';
        }

        /**
         * Both values stay plain strings; nothing here parses the file info or checks or fetches
         * the URI.
         */
        public class Source {
            @SerializedName("file-info")
            @Expose
            private String mFileInfo;
            @SerializedName("icon-uri")
            @Expose
            private String mIconUri;

            public String getFileInfo() {
                return mFileInfo;
            }

            public void setFileInfo(String aFileInfo) {
                mFileInfo = aFileInfo;
            }

            public String getIconUri() {
                return mIconUri;
            }

            public void setIconUri(String aIconUri) {
                mIconUri = aIconUri;
            }

            @Override
            public String toString() {
                return "Source{" + "mFileInfo='" + getFileInfo() + '\'' +
                        ", mIconUri='" + getIconUri() + '\'' +
                        '}';
            }
        }
    }

    /**
     * Each policy carries a single content string, and its meaning is not interpreted anywhere in
     * this class.
     */
    public class Policy {
        @SerializedName("content")
        @Expose
        private String mContent;

        public String getContent() {
            return mContent;
        }

        public void setContent(String aContent) {
            mContent = aContent;
        }

        @Override
        public String toString() {
            return "Policy{" + "mContent='" + getContent() + '\'' +
                    '}';
        }
    }

    /**
     * Holds only removal information, so the field is null whenever the JSON "status" object has
     * no "removed" key.
     */
    public class Status {
        @SerializedName("removed")
        @Expose
        private Removed mRemoved;

        public Removed getRemoved() {
            return mRemoved;
        }

        public void setRemoved(Removed aRemoved) {
            mRemoved = aRemoved;
        }

        @Override
        public String toString() {
            return "Status{" + "mRemoved=" + getRemoved() +
                    '}';
        }

        /**
         * Holds a single participant rather than a list, so one Removed object describes exactly
         * one removed member.
         */
        public class Removed {
            @SerializedName("participant")
            @Expose
            private Participant mParticipant;

            public Participant getParticipant() {
                return mParticipant;
            }

            public void setParticipant(Participant aParticipant) {
                mParticipant = aParticipant;
            }

            @Override
            public String toString() {
                return "Removed{" + "mParticipant=" + getParticipant() +
                        '}';
            }
        }
    }
}
