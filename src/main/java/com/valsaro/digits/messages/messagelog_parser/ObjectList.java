/*
 * Gson-mapped model of one stored message object: its path, resource URL, parent folder,
 * name/value attributes, flags, payload URL, payload parts, correlation id and IMDN delivered/read
 * recipient lists. Every mapped field carries @Expose, so a Gson instance that filters on that
 * annotation still fills them, and @SerializedName ties each field to its JSON key. The nested
 * types mirror the JSON nesting and are reached through the outer object's getters, for example
 * getmAttributes() then getValue(name). The string constants are attribute names and service
 * identifiers; TO_ADDR_KEY is the one getValue treats specially.
 */
package com.valsaro.digits.messages.messagelog_parser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ObjectList {
    /**
     * Constants for Messaging
     */
    public static final String MSG_TEXT_CONTENT_KEY = "textcontent";
    public static final String DATE_KEY = "date";
    public static final String FROM_ADDR_KEY = "from";
    public static final String TO_ADDR_KEY = "to";
    public static final String CONTENT_TYPE_KEY = "content-type";
    public static final String MESSAGE_CONTEXT_KEY = "message-context";
    /**
     * Unlike the other service URNs below, this one is percent-encoded: "%3A" stands for ":", so
     * it only equals text that is still URL-encoded.
     */
    public static final String P_ASSERTED_SEVICE_HTTPFT  = "urn%3Aurn-7%3A3gpp-application.ims.iari.rcs.fthttp";

    public static final String P_ASSERTED_PM_GRP = "urn:urn-7:3gpp-service.ims.icsi.oma.cpm.msg.group";
    public static final String P_ASSERTED_SERVICE_GRP = "urn:urn-7:3gpp-service.ims.icsi.oma.cpm.session.group";
    public static final String P_ASSERTED_LARGEMSG_GRP = "urn:urn-7:3gpp-service.ims.icsi.oma.cpm.largemsg.group";
    public static final String P_ASSERTED_SEVICE_SMM = "urn:urn-7:3gpp-service.ims.icsi.oma.cpm.session";

    /**
     * Mixed-case names, compared with equals inside getValue, so a lookup must match the stored
     * case exactly.
     */
    public static final String CONVERSATION_ID_KEY = "Conversation-ID";
    public static final String CONTRIBUTION_ID_KEY = "Contribution-ID";
    public static final String IMDN_MSG_ID_KEY = "IMDN-Message-ID";
    public static final String DIRECTION_KEY = "Direction";
    public static final String X_RCS_CHAT_SESSION = "X-RCS-CHAT-SESSION";
    public static final String X_RCS_FT_GSO = "X-RCS-FT-GSO";
    public static final String X_RCS_CHAT_GSO = "X-RCS-CHAT-GSO";
    public static final String SUBJECT_KEY = "Subject";

    /**
     * JSON "path" of the object, kept as the server sent it.
     */
    @Expose
    @SerializedName("path")
    private String mPath;

    @Expose
    @SerializedName("resourceURL")
    private String mResourceUrl;

    @Expose
    @SerializedName("parentFolder")
    private String parentFolder;

    public String getParentFolder() {
        return parentFolder;
    }

    public void setParentFolder(String parentFolder) {
        this.parentFolder = parentFolder;
    }



    /**
     * Maps JSON of the form "attributes": {"attribute": [{"name": "date", "value": ["..."]}]}; the
     * outer key fills this field and the inner array fills Attributes' list.
     */
    @Expose
    @SerializedName("attributes")

    private Attributes mAttributes;

    public Attributes getmAttributes() {
        return mAttributes;
    }

    public void setmAttributes(Attributes mAttributes) {
        this.mAttributes = mAttributes;
    }

    /**
     * Maps JSON "flags": {"flag": [...], "resourceURL": "..."} into FlagAttr.
     */
    @Expose
    @SerializedName("flags")
    private FlagAttr mFlagAttr;

    public FlagAttr getmFlagAttr() {
        return mFlagAttr;
    }

    public void setmFlagAttr(FlagAttr mFlagAttr) {
        this.mFlagAttr = mFlagAttr;
    }

    public String getmPayloadUrl() {
        return mPayloadUrl;
    }

    public void setmPayloadUrl(String mPayloadUrl) {
        this.mPayloadUrl = mPayloadUrl;
    }

    /**
     * Declared after its accessors; field position has no effect on Gson mapping.
     */
    @Expose
    @SerializedName("payloadURL")
    private String mPayloadUrl;

    /**
     * Flag strings default to an empty list, so getFlag() returns an empty list rather than null
     * when the JSON omits "flag".
     */
    public class FlagAttr{
        @Expose
        @SerializedName("flag")
        private List<String> flag = new ArrayList<String>();

        @Expose
        @SerializedName("resourceURL")
        private String resourceUrl;


        public List<String> getFlag() {
            return flag;
        }

        public void setFlag(List<String> flag) {
            this.flag = flag;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }
    }

    /**
     * Wraps the "attribute" array; the list starts empty so getValue on an object without
     * attributes returns "".
     */
    public class Attributes{
        @Expose
        @SerializedName("attribute")
        private List<AttributeItems> mAttributeItems = new ArrayList<>();

        public List<AttributeItems> getmAttributeItems() {
            return mAttributeItems;
        }

        public void setmAttributeItems(List<AttributeItems> mAttributeItems) {
            this.mAttributeItems = mAttributeItems;
        }

        /**
         * Returns the value of the attribute named attribute, or "" when the list is null or no
         * item matches; each item's name and value list must be non-null or the loop throws
         * NullPointerException.
         */
        public String getValue(String attribute) {
            String attrDate = "";
            List<AttributeItems> mAttributeItems = getmAttributeItems();
            if (mAttributeItems != null) {
                // Scans every item rather than stopping at the first match, so for names other
                // than TO_ADDR_KEY the last matching item with a non-empty value wins.
                for (int count = 0, size = mAttributeItems.size(); count < size; count++) {
                    if (mAttributeItems.get(count).getName().equals(attribute)) {
                        List<String> value = mAttributeItems.get(count).getValue();
                        if (value.size() > 0) {
                            // For "to" all values are joined with commas and no trailing comma:
                            // for ["a","b","c"] valueSize is 2, commas follow indexes 0 and 1,
                            // giving "a,b,c"; a further matching item appends straight onto that
                            // text.
                            if(attribute.equals(TO_ADDR_KEY)){
                                int valueSize = value.size() - 1;
                                int valueCount = 0;
                                Iterator<String> iterator = value.iterator();
                                while (iterator.hasNext()) {
                                    attrDate = attrDate+ iterator.next();
                                    if(valueCount != valueSize){
                                        attrDate = attrDate+",";
                                    }
                                    valueCount++;
                                }
                            }else {
                                // Any other name takes only the first value, so ["x","y"] yields
                                // "x".
                                attrDate = value.get(0);
                            }
                        }
                    }
                }
            }
            return attrDate;
        }

    }


    /**
     * One name with its list of values; value starts as an empty list so a missing "value" key is
     * skipped by the size check in getValue.
     */
    public class AttributeItems{
        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("value")
        private List<String> value = new ArrayList<String>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getValue() {
            return value;
        }

        public void setValue(List<String> value) {
            this.value = value;
        }
    }

    /**
     * Maps the "payloadPart" array; starts empty so callers can iterate it without a null check
     * when the key is absent.
     */
    @Expose
    @SerializedName("payloadPart")
    private List<PayloadParts> payloadPartList = new ArrayList<PayloadParts>();

    public List<PayloadParts> getPayloadPartList() {
        return payloadPartList;
    }

    public void setPayloadPartList(List<PayloadParts> payloadPartList) {
        this.payloadPartList = payloadPartList;
    }

    /**
     * Describes one part of the message payload, where href points at the part's content and size
     * is kept as a string exactly as sent.
     */
    public class PayloadParts{
        @Expose
        @SerializedName("contentType")
        private String mContentType;

        @Expose
        @SerializedName("contentEncoding")
        private String mContentEncoding;

        @Expose
        @SerializedName("href")
        private String mHref;

        @Expose
        @SerializedName("contentId")
        private String mContentId;

        @Expose
        @SerializedName("size")
        private String mContentSize;

        /**
         * The JSON key is "content", but the field is exposed through the thumbnail getters;
         * filename and contentDisposition have getters only.
         */
        @Expose
        @SerializedName("content")
        private String mThumbnailContent;

        @Expose
        @SerializedName("contentDisposition")
        private String mContentDisposition;

        @Expose
        @SerializedName("filename")
        private String mFilename;

        public String getmFilename() {
            return mFilename;
        }

        public String getmContentType() {
            return mContentType;
        }


        public void setmContentType(String mContentType) {
            this.mContentType = mContentType;
        }

        public String getmContentEncoding() {
            return mContentEncoding;
        }

        public void setmContentEncoding(String mContentEncoding) {
            this.mContentEncoding = mContentEncoding;
        }

        public String getmHref() {
            return mHref;
        }

        public void setmHref(String mHref) {
            this.mHref = mHref;
        }

        public String getmContentId() {
            return mContentId;
        }

        public void setmContentId(String mContentId) {
            this.mContentId = mContentId;
        }

        public String getmContentSize() {
            return mContentSize;
        }

        public void setmContentSize(String mContentSize) {
            this.mContentSize = mContentSize;
        }

        public String getmThumbnailContent() {
            return mThumbnailContent;
        }

        public void setmThumbnailContent(String mThumbnailContent) {
            this.mThumbnailContent = mThumbnailContent;
        }

        public String getmContentDisposition() {
            return mContentDisposition;
        }
    }

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public String getmResourceUrl() {
        return mResourceUrl;
    }

    public void setmResourceUrl(String mResourceUrl) {
        this.mResourceUrl = mResourceUrl;
    }


    /**
     * JSON "correlationId" of the message.
     */
    @Expose
    @SerializedName("correlationId")
    private String mCorrelationId;

    public String getmCorrelationId() {
        return mCorrelationId;
    }

    public void setmCorrelationId(String mCorrelationId) {
        this.mCorrelationId = mCorrelationId;
    }

    /**
     * Maps the "imdn" object holding the delivered and read recipient lists.
     */
    @Expose
    @SerializedName("imdn")
    private MessageStatus mImdns;

    public MessageStatus getImdns() {
        return mImdns;
    }

    public void setImdns(MessageStatus mImdns) {
        this.mImdns = mImdns;
    }

    /**
     * Both lists stay null when their JSON key is absent, because neither has a default value.
     */
    public class MessageStatus {

        @Expose
        @SerializedName("delivered")
        private List<String> mDeliveredRecipients;

        /**
         * The JSON key "read" fills the list exposed as displayed recipients.
         */
        @Expose
        @SerializedName("read")
        private List<String> mDisplayedRecipients;

        public List<String> getDeliveredRecipients() {
            return mDeliveredRecipients;
        }

        public void setDeliveredRecipients(List<String> mDeliveredRecipients) {
            this.mDeliveredRecipients = mDeliveredRecipients;
        }

        public List<String> getDisplayedRecipients() {
            return mDisplayedRecipients;
        }

        public void setDisplayedRecipients(List<String> mDisplayedRecipients) {
            this.mDisplayedRecipients = mDisplayedRecipients;
        }
    }

}
