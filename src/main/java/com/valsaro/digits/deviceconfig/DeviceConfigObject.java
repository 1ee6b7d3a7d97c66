/*
 * Turns a JSON device configuration document into a tree of plain value objects. Each field's Gson
 * @SerializedName gives the exact JSON key it is read from, and its @Expose mark lets a Gson
 * instance fill DeviceConfigObject and its nested inner classes section by section. Callers start
 * at the root getters, which return whole sections, then walk down through each section's getters
 * to the leaf values. Apart from a few getters in MINT and QOE that convert stored strings, every
 * getter returns its stored field as is, with no checks or copies. Most sections have the same
 * shape: scalar settings, optional child sections or lists of id/content items, and a "content"
 * string.
 */
package com.valsaro.digits.deviceconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the tree. A key missing from the JSON leaves an object field null and a primitive field
 * 0 or false, so a caller must null-check a section before walking into it;
 * getCalling().getEmergencyCalling() throws NullPointerException when "Calling" was absent. Every
 * nested type is a non-static inner class, so building one in code needs an enclosing instance, as
 * in outer.new WB().
 */
public class DeviceConfigObject {

    @Expose
    @SerializedName("FMFM")
    private FMFM mFMFMF;
    @Expose
    @SerializedName("Calling")
    private Calling mCalling;
    @Expose
    @SerializedName("WB")
    private WB mWB;
    @Expose
    @SerializedName("LoginLogout")
    private LoginLogout mLoginLogout;
    @Expose
    @SerializedName("SM_Adhoc")
    private SM_Adhoc mSM_Adhoc;
    @Expose
    @SerializedName("MINT")
    private MINT mMint;
    @Expose
    @SerializedName("Contacts")
    private Contacts mContacts;
    @Expose
    @SerializedName("configInfo")
    private ConfigInfo mConfigInfo;
    @Expose
    @SerializedName("Messaging")
    private Messaging mMessaging;
    @Expose
    @SerializedName("Notifications")
    private Notifications mNotifications;
    @Expose
    @SerializedName("QOE")
    private QOE mQOE;
    /**
     * Kept as the raw string from "SS"; nothing in this class parses or checks it.
     */
    @Expose
    @SerializedName("SS")
    private String mSS;
    /**
     * GlobalTimer and GlobalRetry are primitives, so an absent key and an explicit 0 both read
     * back as 0 and cannot be told apart.
     */
    @Expose
    @SerializedName("GlobalTimer")
    private int mGlobalTimer;
    @Expose
    @SerializedName("GlobalRetry")
    private int mGlobalRetry;
    /**
     * Unlike the two int settings above, ConfigRefresh is kept as a String, so any numeric parsing
     * is left to the caller.
     */
    @Expose
    @SerializedName("ConfigRefresh")
    private String mConfigRefresh;
    /**
     * The root has its own "content" key, like every nested section except COS_Premium, and
     * getContent returns it unparsed.
     */
    @Expose
    @SerializedName("content")
    private String mContent;
    @Expose
    @SerializedName("DeviceConfiguration")
    private String mDeviceConfigFolder;

    public String getContent() {
        return mContent;
    }

    public QOE getQOE(){
        return mQOE;
    }
    /**
     * Returns the section object; the boolean getters inside MINT do the string-to-flag
     * conversion, not this accessor.
     */
    public MINT getMINT(){
        return mMint;
    }
    public String getSS(){
        return mSS;
    }
    public int getGlobalTimer(){
        return mGlobalTimer;
    }
    public int getGlobalRetry(){
        return mGlobalRetry;
    }
    public String getConfigRefresh(){
        return mConfigRefresh;
    }
    /**
     * This is the only accessor for the "FMFM" section. Its name follows the field, not the JSON
     * key.
     */
    public FMFM getFMFMF(){
        return mFMFMF;
    }
    public Contacts getContacts(){
        return mContacts;
    }
    public ConfigInfo getConfigInfo(){
        return mConfigInfo;
    }
    public WB  getWB(){
        return mWB;
    }
    public SM_Adhoc getSM_Adhoc(){
        return mSM_Adhoc;
    }
    public Messaging getMessaging(){
        return mMessaging;
    }
    public Notifications getNotifications(){
        return mNotifications;
    }
    public Calling  getCalling(){
        return mCalling;
    }
    public LoginLogout getLoginLogout(){
        return mLoginLogout;
    }



    /**
     * Holds the "content", "LogoutErrorPopUp" and "DataRetentionPopUp" strings of the
     * "LogoutPopUp" object nested under LoginLogout. It is reached through
     * getLoginLogout().getLogoutPopUp().
     */
    public class LogoutPopUp {

        @Expose
        @SerializedName("content")
        private String mContent;
        @Expose
        @SerializedName("LogoutErrorPopUp")
        private String mLogoutErrorPopUp;
        @Expose
        @SerializedName("DataRetentionPopUp")
        private String mDataRetentionPopUp;

        public String getContent(){
            return mContent;
        }
        public String getLogoutErrorPopUp(){
            return mLogoutErrorPopUp;
        }
        public String getDataRetentionPopUp(){
            return mDataRetentionPopUp;
        }
    }

    /**
     * One element of the "code" array under ErrorHandling's Retry object: an int id and a content
     * string. LogoutCodeItems, EMCallingCodeItems, EMMessagingCodeItems and COSItems have the same
     * id/content shape. They are still distinct types, so a list of one cannot be passed where a
     * list of another is expected.
     */
    public class RetryCodeItems {

        @Expose
        @SerializedName("id")
        private int mid;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public int getid() {
            return mid;
        }
    }
    public class Retry {

        /**
         * Starts as an empty ArrayList when the object is built through its constructor, and a
         * "code" array in the JSON replaces it. The getter returns this same list, not a copy, so
         * an element a caller adds or removes shows up in every later read.
         */
        @Expose
        @SerializedName("code")
        private List<RetryCodeItems> mRetryCodeItems = new ArrayList<>();
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public List<RetryCodeItems> getRetryCodeItems() {
            return mRetryCodeItems;
        }
    }
    /**
     * Same id/content pair as RetryCodeItems, but it fills the "code" array of the Logout object
     * rather than Retry.
     */
    public class LogoutCodeItems {

        @Expose
        @SerializedName("id")
        private int mid;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public int getid() {
            return mid;
        }
    }
    /**
     * Mirrors Retry: a "code" list of LogoutCodeItems plus a content string. The same shared-list
     * rule applies to getLogoutCodeItems.
     */
    public class Logout {

        @Expose
        @SerializedName("code")
        private List<LogoutCodeItems> mLogoutCodeItems = new ArrayList<>();
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public List<LogoutCodeItems> getLogoutCodeItems() {
            return mLogoutCodeItems;
        }
    }
    /**
     * Groups two parallel id lists, Retry and Logout, each read from its own "code" array. From
     * the root the path is getLoginLogout().getErrorHandling().getRetry().getRetryCodeItems(), and
     * any link in that chain is null when its key is absent.
     */
    public class ErrorHandling {

        @Expose
        @SerializedName("Retry")
        private Retry mRetry;
        @Expose
        @SerializedName("Logout")
        private Logout mLogout;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public Logout getLogout(){
            return mLogout;
        }

        public Retry getRetry(){
            return mRetry;
        }
    }
    /**
     * Mostly address and endpoint strings, plus the nested ErrorHandling and LogoutPopUp sections.
     * STUNPort is its only numeric field.
     */
    public class LoginLogout {

        @Expose
        @SerializedName("UnlinkingIDURL")
        private String mUnlinkingIDURL;
        /**
         * The JSON key itself is "getMSISDNURL", including the get prefix, and the Java getter has
         * the same name.
         */
        @Expose
        @SerializedName("getMSISDNURL")
        private String mgetMSISDNURL;
        @Expose
        @SerializedName("Wakeup")
        private String mWakeup;
        /**
         * MailCount, Wakeup and UserPreferenceRefresh are stored as strings even where the key
         * suggests a number, so no conversion happens here.
         */
        @Expose
        @SerializedName("MailCount")
        private String mMailCount;
        @Expose
        @SerializedName("UserPreferenceRefresh")
        private String mUserPreferenceRefresh;
        @Expose
        @SerializedName("LogoutURL")
        private String mLogoutURL;
        @Expose
        @SerializedName("WRGURL")
        private String mWRGURL;
        @Expose
        @SerializedName("ErrorHandling")
        private ErrorHandling mErrorHandling;
        @Expose
        @SerializedName("LinkingIDURL")
        private String mLinkingIDURL;
        @Expose
        @SerializedName("UserPrefURL")
        private String mUserPrefURL;
        /**
         * The serialized key is spelled "LinkingUnlinkingEndppoint", and the JSON has to use
         * exactly that spelling for this field to be filled. The getter keeps the same spelling.
         */
        @Expose
        @SerializedName("LinkingUnlinkingEndppoint")
        private String mLinkingUnlinkingEndppoint;
        @Expose
        @SerializedName("STUN")
        private String mSTUN;
        @Expose
        @SerializedName("LogoutPopUp")
        private LogoutPopUp mLogoutPopUp;
        /**
         * Unlike the STUN string, the port is a primitive int, so a missing "STUNPort" key reads
         * back as port 0.
         */
        @Expose
        @SerializedName("STUNPort")
        private int mSTUNPort;
        @Expose
        @SerializedName("UserPrefEndpoint")
        private String mUserPrefEndpoint;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public String getUnlinkingIDURL(){
            return mUnlinkingIDURL;
        }
        public String getMSISDNURL(){
            return mgetMSISDNURL;
        }
        public String getWakeup(){
            return mWakeup;
        }
        public String getUserPreferenceRefresh(){
            return mUserPreferenceRefresh;
        }
        public String getLogoutURL(){
            return mLogoutURL;
        }
        public String getMailCount(){
            return mMailCount;
        }
        public String getWRGURL(){
            return mWRGURL;
        }
        public ErrorHandling getErrorHandling(){
            return mErrorHandling;
        }
        public String getLinkingIDURL(){
            return mLinkingIDURL;
        }
        public String getUserPrefURL(){
            return mUserPrefURL;
        }
        public String getLinkingUnlinkingEndppoint(){
            return mLinkingUnlinkingEndppoint;
        }
        public String getSTUN(){
            return mSTUN;
        }
        public LogoutPopUp getLogoutPopUp(){
            return mLogoutPopUp;
        }
        public int getSTUNPort(){
            return mSTUNPort;
        }
        public String getUserPrefEndpoint(){
            return mUserPrefEndpoint;
        }
    }

    /**
     * The id/content item used inside Calling's EmergencyCalling "code" array.
     */
    public class EMCallingCodeItems {

        @Expose
        @SerializedName("id")
        private int mid;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public int getid() {
            return mid;
        }
    }
    /**
     * Holds the "code" list of EMCallingCodeItems and is reached through
     * getCalling().getEmergencyCalling(). The getter returns the live list.
     */
    public class EmergencyCalling {

        @Expose
        @SerializedName("code")
        private List<EMCallingCodeItems> mEMCallingCodeItems = new ArrayList<>();
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public List<EMCallingCodeItems> getEMCallingCodeItems() {
            return mEMCallingCodeItems;
        }
    }
    /**
     * Calling settings: two int counts, several strings, one boolean and the nested
     * EmergencyCalling list.
     */
    public class Calling {

        /**
         * MaxPerAdHoc and fsrvccreattempts are primitive ints, so an absent key gives 0, not null.
         */
        @Expose
        @SerializedName("MaxPerAdHoc")
        private int mMaxPerAdHoc;
        @Expose
        @SerializedName("fsrvccreattempts")
        private int mfsrvccreattempts;
        @Expose
        @SerializedName("EmergencyBounceBack")
        private String mEmergencyBounceBack;
        @Expose
        @SerializedName("SIMIdentityEndPoint")
        private String mSIMIdentityEndPoint;
        /**
         * The MO and MT strings are kept side by side. Their getters keep the lower-case prefix of
         * the field name, gettemporary_contact_name_MO and gettemporary_contact_name_MT.
         */
        @Expose
        @SerializedName("temporary_contact_name_MO")
        private String mtemporary_contact_name_MO;
        @Expose
        @SerializedName("temporary_contact_name_MT")
        private String mtemporary_contact_name_MT;
        @Expose
        @SerializedName("EmergencyErrorText")
        private String mEmergencyErrorText;
        /**
         * A primitive boolean, so a missing "AllowEmailCalling" key reads back as false, the same
         * as an explicit false.
         */
        @Expose
        @SerializedName("AllowEmailCalling")
        private boolean mAllowEmailCalling;
        @Expose
        @SerializedName("EmergencyCalling")
        private EmergencyCalling mEmergencyCalling;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public EmergencyCalling getEmergencyCalling(){
            return mEmergencyCalling;
        }
        public int getMaxPerAdHoc(){
            return mMaxPerAdHoc;
        }
        public String gettemporary_contact_name_MO(){
            return mtemporary_contact_name_MO;
        }
        public int getfsrvccreattempts(){
            return mfsrvccreattempts;
        }
        public String getEmergencyBounceBack(){
            return mEmergencyBounceBack;
        }
        public String getSIMIdentityEndPoint(){
            return mSIMIdentityEndPoint;
        }
        public String gettemporary_contact_name_MT(){
            return mtemporary_contact_name_MT;
        }
        public String getEmergencyErrorText(){
            return mEmergencyErrorText;
        }
        public boolean getAllowEmailCalling(){
            return mAllowEmailCalling;
        }
    }

    /**
     * Adds a "type" string to the id/content pair. TemplateItems and KeywordsItems use the same
     * three keys, and gettype keeps the lower-case name.
     */
    public class RegistrationEventItems {

        @Expose
        @SerializedName("id")
        private int mid;
        @Expose
        @SerializedName("type")
        private String mtype;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }
        public String gettype(){
            return mtype;
        }

        public int getid() {
            return mid;
        }
    }
    public class RegistrationEvents {

        /**
         * The JSON key is "event", in the singular, though it holds an array. The list follows the
         * same shared-reference rule as the other "code" lists.
         */
        @Expose
        @SerializedName("event")
        private List<RegistrationEventItems> mRegistrationEventItems = new ArrayList<>();
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public List<RegistrationEventItems> getRegistrationEventItems() {
            return mRegistrationEventItems;
        }
    }
    /**
     * Holds only the RegistrationEvents wrapper and its own content, reached through
     * getNotifications().getRegistrationEvents().
     */
    public class Notifications {

        @Expose
        @SerializedName("RegistrationEvents")
        private RegistrationEvents mRegistrationEvents;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public RegistrationEvents getRegistrationEvents(){
            return mRegistrationEvents;
        }
    }

    /**
     * The id/content item used inside Messaging's EmergencyMessaging "code" array.
     */
    public class EMMessagingCodeItems {

        @Expose
        @SerializedName("id")
        private int mid;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public int getid() {
            return mid;
        }
    }
    /**
     * Wraps the "code" list of EMMessagingCodeItems, reached through
     * getMessaging().getEmergencyMessaging().
     */
    public class EmergencyMessaging {

        @Expose
        @SerializedName("code")
        private List<EMMessagingCodeItems> mEMMessagingCodeItems = new ArrayList<>();
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public List<EMMessagingCodeItems> getEMMessagingCodeItems() {
            return mEMMessagingCodeItems;
        }
    }
    /**
     * Same id/type/content shape as RegistrationEventItems, filled from the single "template"
     * object inside TemplateID.
     */
    public class TemplateItems {

        @Expose
        @SerializedName("id")
        private int mid;
        @Expose
        @SerializedName("type")
        private String mtype;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }
        public String gettype(){
            return mtype;
        }

        public int getid() {
            return mid;
        }
    }
    /**
     * Unlike the other wrappers, "template" maps to one TemplateItems object, not a list. A JSON
     * array under that key makes Gson throw instead of filling this field. The getter is named
     * gettemplateItems.
     */
    public class TemplateID {

        @Expose
        @SerializedName("template")
        private TemplateItems mTemplateItems;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public TemplateItems gettemplateItems(){
            return mTemplateItems;
        }
    }


    /**
     * One element of the "COS" array under VVM's COS_Premium object.
     */
    public class COSItems {

        @Expose
        @SerializedName("id")
        private int mid;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public int getid() {
            return mid;
        }
    }
    /**
     * The only wrapper with no content field; it holds just the "COS" array. The getter returns
     * that list itself.
     */
    public class COS_Premium {

        @Expose
        @SerializedName("COS")
        private List<COSItems> mCOSItems = new ArrayList<>();

        public List<COSItems> getCOSItems() {
            return mCOSItems;
        }
    }
    /**
     * Holds three int sizes and limits, one string and the COS_Premium list. Each int is 0 when
     * its key is missing.
     */
    public class VVM {

        @Expose
        @SerializedName("GreetingLengthExceed")
        private String mGreetingLengthExceed;
        @Expose
        @SerializedName("CustomSize")
        private int mCustomSize;
        @Expose
        @SerializedName("MaxCustom")
        private int mMaxCustom;
        @Expose
        @SerializedName("RecordedSize")
        private int mRecordedSize;
        @Expose
        @SerializedName("COS_Premium")
        private COS_Premium mCOS_Premium;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public COS_Premium getCOS_Premium(){
            return mCOS_Premium;
        }
        public int getRecordedSize(){
            return mRecordedSize;
        }
        public int getMaxCustom(){
            return mMaxCustom;
        }
        public int getCustomSize(){
            return mCustomSize;
        }
        public String getGreetingLengthExceed(){
            return mGreetingLengthExceed;
        }
    }

    /**
     * The largest section. It holds int limits for file sizes, participants, subjects and bulk
     * folder and file operations, plus store and location address strings and three nested
     * sections: VVM, EmergencyMessaging and TemplateID. Every limit is a primitive int, so a
     * missing key gives 0, and a caller treating 0 as a real limit would block all use.
     */
    public class Messaging {

        @Expose
        @SerializedName("maxFileSizeforMessages")
        private int mmaxFileSizeforMessages;
        @Expose
        @SerializedName("MaxParticipantsforMessages")
        private int mMaxParticipantsforMessages;
        @Expose
        @SerializedName("maxBulkDeleteFolder")
        private int mmaxBulkDeleteFolder;
        @Expose
        @SerializedName("capabilityStorage")
        private String mcapabilityStorage;
        /**
         * A primitive boolean; it is false when "AllowEmailMessaging" is absent.
         */
        @Expose
        @SerializedName("AllowEmailMessaging")
        private boolean mAllowEmailMessaging;
        @Expose
        @SerializedName("VVM")
        private VVM mVVM;
        @Expose
        @SerializedName("MaxParticipantsforNumberChannels")
        private int mMaxParticipantsforNumberChannels;
        @Expose
        @SerializedName("geoLocationURL")
        private String mgeoLocationURL;
        /**
         * The JSON key itself begins with a lower-case m ("mStoreFetchEntries"), so the field has
         * a doubled m and the getter is getmStoreFetchEntries. The store address keys below follow
         * the same pattern.
         */
        @Expose
        @SerializedName("mStoreFetchEntries")
        private int mmStoreFetchEntries;
        @Expose
        @SerializedName("maxNumberChannelSubject")
        private int mmaxNumberChannelSubject;
        @Expose
        @SerializedName("EmergencyMessaging")
        private EmergencyMessaging mEmergencyMessaging;
        @Expose
        @SerializedName("mStoreEndPoint")
        private String mmStoreEndPoint;
        @Expose
        @SerializedName("maxFileSizeforNumberChannel")
        private int mmaxFileSizeforNumberChannel;
        @Expose
        @SerializedName("maxEmailChannelSubject")
        private int mmaxEmailChannelSubject;
        @Expose
        @SerializedName("mStoreURL")
        private String mmStoreURL;
        @Expose
        @SerializedName("maxBulkFolderCopy")
        private int mmaxBulkFolderCopy;
        @Expose
        @SerializedName("maxBulkFolderMove")
        private int mmaxBulkFolderMove;
        @Expose
        @SerializedName("maxBulkFileMove")
        private int mmaxBulkFileMove;
        @Expose
        @SerializedName("maxBulkFileCopy")
        private int mmaxBulkFileCopy;
        @Expose
        @SerializedName("MaxParticipantsforEmailChannels")
        private int mMaxParticipantsforEmailChannels;
        /**
         * Read from the lower-case key "templateID"; its getter is getTemplateID.
         */
        @Expose
        @SerializedName("templateID")
        private TemplateID mtemplateID;
        @Expose
        @SerializedName("maxBulkDeleteFile")
        private int mmaxBulkDeleteFile;
        @Expose
        @SerializedName("maxFileSizeforEmailChannel")
        private int mmaxFileSizeforEmailChannel;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public int getmaxFileSizeforMessages(){
            return mmaxFileSizeforMessages;
        }
        public int getMaxParticipantsforMessages(){
            return mMaxParticipantsforMessages;
        }
        public int getmaxBulkDeleteFolder(){
            return mmaxBulkDeleteFolder;
        }
        public boolean getAllowEmailMessaging(){
            return mAllowEmailMessaging;
        }
        public VVM getVVM(){
            return mVVM;
        }
        public int getMaxParticipantsforNumberChannels(){
            return mMaxParticipantsforNumberChannels;
        }
        public String getgeoLocationURL(){
            return mgeoLocationURL;
        }
        public int getmStoreFetchEntries(){
            return mmStoreFetchEntries;
        }
        public String getmStoreURL(){
            return mmStoreURL;
        }
        public String getmStoreEndPoint(){
            return mmStoreEndPoint;
        }
        public int getmaxFileSizeforNumberChannel(){
            return mmaxFileSizeforNumberChannel;
        }
        public int getmaxEmailChannelSubject(){
            return mmaxEmailChannelSubject;
        }
        public int getmaxNumberChannelSubject(){
            return mmaxNumberChannelSubject;
        }
        public int getmaxBulkFileCopy(){
            return mmaxBulkFileCopy;
        }
        public int getmaxBulkFileMove(){
            return mmaxBulkFileMove;
        }
        public int getmaxBulkFolderMove(){
            return mmaxBulkFolderMove;
        }
        public int getmaxBulkFolderCopy(){
            return mmaxBulkFolderCopy;
        }
        public TemplateID getTemplateID(){
            return mtemplateID;
        }
        public int getmaxFileSizeforEmailChannel(){
            return mmaxFileSizeforEmailChannel;
        }
        public String getcapabilityStorage(){
            return mcapabilityStorage;
        }
        public EmergencyMessaging getEmergencyMessaging(){
            return mEmergencyMessaging;
        }
        public int getMaxParticipantsforEmailChannels(){
            return mMaxParticipantsforEmailChannels;
        }
        public int getmaxBulkDeleteFile(){
            return mmaxBulkDeleteFile;
        }
    }
    /**
     * A keyword entry of the "keywords" array under Suggestions, with the same id/type/content
     * shape as the other typed items.
     */
    public class KeywordsItems {

        @Expose
        @SerializedName("id")
        private int mid;
        @Expose
        @SerializedName("type")
        private String mtype;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }
        public String gettype(){
            return mtype;
        }

        public int getid() {
            return mid;
        }
    }
    /**
     * Wraps the "keywords" list and is reached through getSM_Adhoc().getSuggestions(). The getter
     * returns that list itself.
     */
    public class Suggestions {

        @Expose
        @SerializedName("keywords")
        private List<KeywordsItems> mKeywordsItems = new ArrayList<>();
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public List<KeywordsItems> getKeywordsItems() {
            return mKeywordsItems;
        }
    }
    /**
     * Holds update, setup and calendar-search address strings, int defaults for meeting duration,
     * calendar page size and calendar start, an int HostPassword and the nested Suggestions list.
     */
    public class SM_Adhoc {

        @Expose
        @SerializedName("SMUpdateEndpoint")
        private String mSMUpdateEndpoint;
        @Expose
        @SerializedName("DefaultMeetingDuration")
        private int mDefaultMeetingDuration;
        @Expose
        @SerializedName("CalendarPageSize")
        private int mCalendarPageSize;
        /**
         * Stored as an int, not a string, so a missing key reads back as 0.
         */
        @Expose
        @SerializedName("HostPassword")
        private int mHostPassword;
        @Expose
        @SerializedName("SMSetupEndPoint")
        private String mSMSetupEndPoint;
        @Expose
        @SerializedName("Suggestions")
        private Suggestions mSuggestions;
        @Expose
        @SerializedName("SMUpdateURL")
        private String mSMUpdateURL;
        /**
         * DefaultView is the only plain text setting in this section and is returned unparsed.
         */
        @Expose
        @SerializedName("DefaultView")
        private String mDefaultView;
        @Expose
        @SerializedName("CalendarDurationStart")
        private int mCalendarDurationStart;
        @Expose
        @SerializedName("SMSetupURL")
        private String mSMSetupURL;
        @Expose
        @SerializedName("CalendarSearchEndPoint")
        private String mCalendarSearchEndPoint;
        @Expose
        @SerializedName("CalendarSearchURL")
        private String mCalendarSearchURL;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public String getSMUpdateEndpoint(){
            return mSMUpdateEndpoint;
        }
        public int getDefaultMeetingDuration(){
            return mDefaultMeetingDuration;
        }
        public int getCalendarPageSize(){
            return mCalendarPageSize;
        }
        public int getHostPassword(){
            return mHostPassword;
        }
        public String getSMSetupEndPoint(){
            return mSMSetupEndPoint;
        }
        public Suggestions getSuggestions(){
            return mSuggestions;
        }
        public String getSMUpdateURL(){
            return mSMUpdateURL;
        }
        public String getDefaultView(){
            return mDefaultView;
        }
        public int getCalendarDurationStart(){
            return mCalendarDurationStart;
        }
        public String getSMSetupURL(){
            return mSMSetupURL;
        }
        public String getCalendarSearchEndPoint(){
            return mCalendarSearchEndPoint;
        }
        public String getCalendarSearchURL(){
            return mCalendarSearchURL;
        }
    }

    /**
     * Holds a single int limit, UndoLimit, plus content. A missing "UndoLimit" reads as 0.
     */
    public class WB {

        @Expose
        @SerializedName("UndoLimit")
        private int mUndoLimit;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public int getUndoLimit(){
            return mUndoLimit;
        }
    }

    /**
     * The version is a double, so a JSON value such as 1.10 reads back as 1.1; trailing zeros are
     * not kept, and two versions that differ only in those zeros compare equal.
     */
    public class ConfigInfo {

        @Expose
        @SerializedName("version")
        private double mversion;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public double getversion(){
            return mversion;
        }
    }
    /**
     * Contacts mixes types. ContactSyncLimit is a String while FullSynclimit is an int, and the
     * two PersonalContactsSyncURL keys differ only by their _PCC and _AB suffixes.
     */
    public class Contacts {

        /**
         * Kept as text, so a caller comparing it with the int page sizes below has to parse it
         * first.
         */
        @Expose
        @SerializedName("ContactSyncLimit")
        private String mContactSyncLimit;
        @Expose
        @SerializedName("maxNumberChannelGroup")
        private int mmaxNumberChannelGroup;
        @Expose
        @SerializedName("SearchContactsPageSize")
        private int mSearchContactsPageSize;
        @Expose
        @SerializedName("ABTextT1")
        private String mABTextT1;
        @Expose
        @SerializedName("PersonalContactsSyncURL_PCC")
        private String mPersonalContactsSyncURL_PCC;
        @Expose
        @SerializedName("ABTextT2")
        private String mABTextT2;
        @Expose
        @SerializedName("DownloadAllContactsPageSize")
        private int mDownloadAllContactsPageSize;
        @Expose
        @SerializedName("ProfileRefresh")
        private String mProfileRefresh;
        @Expose
        @SerializedName("ContactsURL")
        private String mContactsURL;
        @Expose
        @SerializedName("maxMessagesGroup")
        private int mmaxMessagesGroup;
        @Expose
        @SerializedName("PersonalContactsSyncURL_AB")
        private String mPersonalContactsSyncURL_AB;
        @Expose
        @SerializedName("maxEmailChannelGroup")
        private int mmaxEmailChannelGroup;
        @Expose
        @SerializedName("ContactsEndPoint")
        private String mContactsEndPoint;
        @Expose
        @SerializedName("FullSynclimit")
        private int mFullSynclimit;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public String getContactsEndPoint(){
            return mContactsEndPoint;
        }
        public String getContactSyncLimit(){
            return mContactSyncLimit;
        }
        public int getmaxNumberChannelGroup(){
            return mmaxNumberChannelGroup;
        }
        public int getSearchContactsPageSize(){
            return mSearchContactsPageSize;
        }
        public String getABTextT1(){
            return mABTextT1;
        }
        public String getPersonalContactsSyncURL_PCC(){
            return mPersonalContactsSyncURL_PCC;
        }
        public String getABTextT2(){
            return mABTextT2;
        }
        public int getDownloadAllContactsPageSize(){
            return mDownloadAllContactsPageSize;
        }
        public String getProfileRefresh(){
            return mProfileRefresh;
        }
        public int getmaxMessagesGroup(){
            return mmaxMessagesGroup;
        }
        public String getContactsURL(){
            return mContactsURL;
        }
        public String getPersonalContactsSyncURL_AB(){
            return mPersonalContactsSyncURL_AB;
        }
        public int getmaxEmailChannelGroup(){
            return mmaxEmailChannelGroup;
        }
        public int getFullSynclimit(){
            return mFullSynclimit;
        }
    }
    /**
     * Holds URL and endpoint string pairs for the FMFM, CWL and OOO settings, plus int limits for
     * forwarding, forking and OOO character count.
     */
    public class FMFM {

        @Expose
        @SerializedName("FMFMURL")
        private String mFMFMURL;
        @Expose
        @SerializedName("FMFMEndPoint")
        private String mFMFMEndPoint;
        @Expose
        @SerializedName("MaxForwarding")
        private int mMaxForwarding;
        @Expose
        @SerializedName("MaxForking")
        private int mMaxForking;
        @Expose
        @SerializedName("OOOEndPoint")
        private String mOOOEndPoint;
        @Expose
        @SerializedName("CWLURL")
        private String mCWLURL;
        @Expose
        @SerializedName("CWLEndPoint")
        private String mCWLEndPoint;
        /**
         * The JSON key starts lower case ("maxOOOChar"), while the field and getter use
         * MaxOOOChar.
         */
        @Expose
        @SerializedName("maxOOOChar")
        private int mMaxOOOChar;
        @Expose
        @SerializedName("OOOURL")
        private String mOOOURL;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public String getCWLURL(){
            return mCWLURL;
        }
        public String getFMFMURL(){
            return mFMFMURL;
        }
        public int getMaxForwarding(){
            return mMaxForwarding;
        }
        public String getOOOURL(){
            return mOOOURL;
        }
        public int getMaxOOOChar(){
            return mMaxOOOChar;
        }
        public int getMaxForking(){
            return mMaxForking;
        }
        public String getFMFMEndPoint(){
            return mFMFMEndPoint;
        }
        public String getOOOEndPoint(){
            return mOOOEndPoint;
        }
        public String getCWLEndPoint(){
            return mCWLEndPoint;
        }
    }

    /**
     * Every MINT value is stored as a String. Each flag getter turns its string into a boolean by
     * testing for the exact text "1", while the token, key, URL, endpoint and port getters return
     * the raw string.
     */
    public class MINT {

        @Expose
        @SerializedName("MINTDatCollectorToken")
        private String mMINTDatCollectorToken;
        @Expose
        @SerializedName("MINTUploadFailed")
        private String mMINTUploadFailed;
        @Expose
        @SerializedName("MINTHECPort")
        private String mMINTHECPort;
        @Expose
        @SerializedName("MINTUploadFrequency")
        private String mMINTUploadFrequency;
        @Expose
        @SerializedName("MINTEnabled")
        private String mMINTEnabled;
        @Expose
        @SerializedName("MINTAPIToken")
        private String mMINTAPIToken;
        @Expose
        @SerializedName("MINTUploadSuccess")
        private String mMINTUploadSuccess;
        @Expose
        @SerializedName("MINTHECEndPoint")
        private String mMINTHECEndPoint;
        @Expose
        @SerializedName("PNSMessage")
        private String mPNSMessage;
        @Expose
        @SerializedName("MINTHECToken")
        private String mMINTHECToken;
        @Expose
        @SerializedName("MINTAPIKey")
        private String mMINTAPIKey;
        @Expose
        @SerializedName("HTTPPayloadResponse")
        private String mHTTPPayloadResponse;
        @Expose
        @SerializedName("MINTLocation")
        private String mMINTLocation;
        @Expose
        @SerializedName("HTTPPayloadRequest")
        private String mHTTPPayloadRequest;
        @Expose
        @SerializedName("MINTHECURL")
        private String mMINTHECURL;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        /**
         * True only for the exact string "1". So "1" gives true, while "true", "01", " 1" and null
         * give false. Calling equals on the literal keeps a missing key from throwing.
         */
        public boolean getMINTEnabled() {
            return  "1".equals( mMINTEnabled);
        }

        public String getMINTHECEndPoint() {
            return mMINTHECEndPoint;
        }

        public String getMINTDatCollectorToken() {
            return mMINTDatCollectorToken;
        }

        public String getMINTHECToken() {
            return mMINTHECToken;
        }

        public String getMINTHECURL() {
            return mMINTHECURL;
        }

        public String getMINTAPIKey() {
            return mMINTAPIKey;
        }

        /**
         * Uses the same exact-"1" test as getMINTEnabled, so the stored string is reported as a
         * flag, not a count.
         */
        public boolean getMINTUploadFailed() {
            return "1".equals(mMINTUploadFailed);
        }

        public boolean getMINTLocation() {
            return "1".equals(mMINTLocation);
        }

        /**
         * The port stays a String, so callers must parse it themselves before using it as a
         * number.
         */
        public String getMINTHECPort() {
            return mMINTHECPort;
        }

        /**
         * Although the key names a frequency, this getter reports only whether the stored text is
         * exactly "1"; a value such as "30" gives false.
         */
        public boolean getMINTUploadFrequency() {
            return "1".equals(mMINTUploadFrequency);
        }

        public String getMINTAPIToken() {
            return mMINTAPIToken;
        }

        public boolean getMINTUploadSuccess() {
            return "1".equals(mMINTUploadSuccess);
        }

        /**
         * Reads the "PNSMessage" key, although the getter is spelled getPnsMessage. It uses the
         * same exact-"1" rule.
         */
        public boolean getPnsMessage() {
            return "1".equals(mPNSMessage);
        }

        public boolean getHTTPPayloadRequest() {
            return "1".equals(mHTTPPayloadRequest);
        }

        public boolean getHTTPPayloadResponse() {
            return "1".equals(mHTTPPayloadResponse);
        }
    }

    /**
     * Uses three conversion rules: QOEPort, QOEEndPoint and QOEURL come back as raw strings, the
     * frequency is parsed as an int, and the two flags go through Boolean.valueOf.
     */
    public class QOE {

        @Expose
        @SerializedName("QOEEndPoint")
        private String mQOEEndPoint;
        @Expose
        @SerializedName("QOEUploadFrequency")
        private String mQOEUploadFrequency;
        @Expose
        @SerializedName("QOEPort")
        private String mQOEPort;
        @Expose
        @SerializedName("QOELocation")
        private String mQOELocation;
        @Expose
        @SerializedName("QOEEnabled")
        private String mQOEEnabled;
        @Expose
        @SerializedName("QOEURL")
        private String mQOEURL;
        @Expose
        @SerializedName("content")
        private String mContent;

        public String getContent(){
            return mContent;
        }

        public String getQOEPort(){
            return mQOEPort;
        }
        /**
         * Integer.valueOf parses the text and the result is unboxed to int. For example "30" gives
         * 30, but null, "" or "30s" throw NumberFormatException, so a missing or non-numeric
         * "QOEUploadFrequency" makes this call throw instead of returning 0.
         */
        public int getQOEUploadFrequency(){
            return Integer.valueOf(mQOEUploadFrequency);
        }
        public String getQOEEndPoint(){
            return mQOEEndPoint;
        }
        public String getQOEURL(){
            return mQOEURL;
        }
        /**
         * Boolean.valueOf is true only for "true" in any letter case. So "TRUE" gives true, while
         * "1" and null give false, which is the opposite of MINT, where "1" is the only true
         * value.
         */
        public boolean getQOEEnabled(){
            return Boolean.valueOf(mQOEEnabled);
        }
        /**
         * Uses the same Boolean.valueOf rule as getQOEEnabled, so a missing "QOELocation" key
         * reads back as false.
         */
        public boolean getQOELocation(){
            return Boolean.valueOf(mQOELocation);
        }
    }
}
