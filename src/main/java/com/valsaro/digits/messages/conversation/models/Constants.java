package com.valsaro.digits.messages.conversation.models;

public class Constants {
    public static final int PERMISSIONS_REQUEST_LOCATION = 9999;
    public static final String MAAP_BUILD_FLAVOR = "MAAP";
    public static final String SELECTED_LINEID = "selectedlineid";

    /**
     * The fallback code is the primary code plus one, so each phone-state request can be told
     * apart in the result.
     */
    public static final int REQUEST_PHONE_STATE = 30240;
    public static final int REQUEST_PHONE_STATE_CM_FALLBACK = 30241;

    /**
     * The query text is appended directly after "q=", so it has to be URL-encoded by the caller.
     */
    public static final String GOOGLE_MAP = "http://maps.google.com/maps?f=q&q=";
    public static final String PRIVATE_NO = "Private";
    public static final String ENABLE_GPS_PERMISSION = "locationservice.enable.gps";
    /**
     * Draft state is kept as the strings "1" and "0", so it must be compared with equals, not as
     * an int.
     */
    public static final String SAVE_DRAFT = "1";
    public static final String DELETE_DRAFT = "0";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String MAX_PARTICIPANTS = "max_participants";
    /**
     * When this separator is given to String.split, it must be quoted with Pattern.quote, because
     * as a regex "||||" matches the empty string and splits between every character.
     */
    public static final String LOCATION_STRING_SEPARATOR = "||||";
    /**
     * This is only a fragment, with a leading "@" and a trailing ".", not a full URI, so it can
     * only be matched as a substring of an address.
     */
    public static final String CHATBOT_CONTACT_URI = "@botplatform.";
    /**
     * Format with two arguments, latitude then longitude, e.g.
     * String.format(GOOGLE_MAP_URL_LATLONG, 47.6, -122.3) ends in "query=47.6,-122.3".
     * String.format does not URL-encode the arguments.
     */
    public static final String GOOGLE_MAP_URL_LATLONG = "https://www.google.com/maps/search/?api=1&query=%s,%s";
    /**
     * The single argument is inserted as is, so a place name with spaces or "&" must be
     * URL-encoded before formatting.
     */
    public static final String GOOGLE_MAP_URL_PLACE = "https://www.google.com/maps/search/?api=1&query=%s";
    public static final int MAX_MESSAGE_CHAR_LEN = 65535;
    public static final int MAX_MESSAGE_EMERGENCY_LEN = 2000;
    public static final int CONTACT_PERMISSION_COUNT = 2;

    /**
     * This is the XML/HTML entity for the apostrophe, paired with APOSTROPHE_SYMBOL for converting
     * in either direction.
     */
    public static final String APOSTROPHE_WORD = "&apos;";
    public static final String APOSTROPHE_SYMBOL = "'";
    /**
     * Results are routed by requestCode value, so codes handled by the same activity or fragment
     * must differ. They also have to fit in 16 bits if they are passed through a fragment.
     */
    public static final int REQUEST_FILE = 3001;
    public static final int REQUEST_IMAGE_FROM_GALLERY = 3002;
    public static final int REQUEST_TAKE_PICTURE = 3003;
    public static final int REQUEST_VIDEO_FROM_GALLERY = 3004;
    public static final int REQUEST_MISC_FILE = 3005;
    public static final int REQUEST_CODE_PICK_CONTACTS = 3006;
    public static final int REQUEST_VIDEO_CAPTURE = 3007;
    public static final int ADD_TO_CONTACTS = 3008;
    public static final int CREATE_CONTACT = 3009;
    public static final int REQUEST_FORWARD_MESSAGE = 3010;
    public static final int ADD_ATTENDEES = 3011;
    public static final int REQUEST_RECORD_AUDIO = 3012;
    public static final int REQUEST_IMAGE_PICKER = 3013;
    public static final int REQUEST_AUDIO_FILE = 3014;
    public static final int REQUEST_PLAY_FILE = 3015;
    public static final int REQUEST_READ_CONTACT = 3017;
    public static final int REQUEST_CALL_PHONE = 3018;
    public static final int REQUEST_WRITE_CONTACT = 3019;
    public static final int REQUEST_WRITE_STORAGE = 3020;
    public static final int REQUEST_AUDIO_CALL = 3021;
    public static final int REQUEST_VIDEO_CALL = 3022;
    public static final int REQUEST_SHARE_LOCATION = 3023;
    public static final int REQUEST_E911_CALL = 3025;
    public static final int REQUEST_UPGRADE_VIDEO_CALL = 3026;
    public static final int REQUEST_ACCEPT_UPGRADE_VIDEO_CALL = 3027;
    public static final int REQUEST_SHARE_FILE = 3029;
    public static final int REQUEST_E911_MESSAGE = 3029;
    public static final int REQUEST_BG_RESTRICTION = 3030;
    public static final int REQUEST_NOTIFICATION_RESTRICTION = 3031;
    public static final int REQUEST_SHARE_MULTIPLE_FILES = 3028;
    public static final int REQUEST_WRITE_STORAGE_VOICEMAIL = 3028;
    public static final long MAX_STORAGE_WARNING_SIZE = 100;
    public static final String PERMISSION_BG_RESTRICTION = "BG_RESTRICTION";
    public static final String PERMISSION_NOTIFICATION_RESTRICTION = "NOTIFICATION_RESTRICTION";
    public static final String NEVER_SHOW_PERMISSION_BG_RESTRICTION = "NEVER_SHOW_BG_RESTRICTION";

    /**
     * Stickers are square at 500 by 500; change both values together to keep that aspect ratio.
     */
    public static final int STICKER_WIDTH = 500;
    public static final int STICKER_HEIGHT = 500;
    public static final int MAX_MEDIA_ATTACHMENT = 10;

    // threshold for detecting scroll event
    public static final int VISIBLE_THRESHOLD = 30;
    /**
     * Flings use a larger threshold than VISIBLE_THRESHOLD, 40 against 30.
     */
    public static final int VISIBLE_THRESHOLD_FLING = 40;

    //Location share Services
    public static final int PLACE_PICKER_REQUEST = 4001;

    /**
     * Like GOOGLE_MAP, this is a prefix and the query is appended directly after "query=".
     */
    public static final String GOOGLE_MAP_URL = "https://www.google.com/maps/search/?api=1&query=";
    public static final String ANONYMOUS = "anonymous";


    /**
     * Short event codes for log and analytics events. Every value in this group is distinct, so
     * each code maps back to exactly one constant.
     */
    public static final String KEY_CDC01 = "CDC01"; //Correct Format sent to TDM Handler
    public static final String KEY_CDC02 = "CDC02"; //Escape %
    public static final String KEY_CDC03 = "CDC03"; //Image upload failed
    public static final String KEY_CDC04 = "CDC04"; //get correct acct related number failed
    public static final String KEY_CDC05 = "CDC05"; //API exception
    public static final String KEY_CDC06 = "CDC06"; //Display Contact picker
    public static final String KEY_CDC07 = "CDC07"; //Failed to update group chat
    public static final String KEY_CDC11 = "CDC11"; //SMS Content exceeded the maximum length
    public static final String KEY_CDC12 = "CDC12"; //Network Connection is not available, CDC12.
    public static final String KEY_CDCT01 = "CDCT01";
    public static final String KEY_CD01 = "CD01";//Failed to update message on server or local
    public static final String KEY_CD02 = "CD02";//Message sent failed either due to wrong number or tmdm handler error or service error
    public static final String KEY_CD04 = "CD04";//Destination Number is not valid(SMS)
    public static final String KEY_CD06 = "CD06";//SMS API cannot be enabled on this device or Fail to verify device
    public static final String KEY_CD07 = "CD07";//Parse error should be replaced with free text in CD07
    public static final String KEY_CD08 = "CD08";//unable to create message rocket
    public static final String KEY_CD09 = "CD09";//Not able to fetch the file image or attachment from the server
    public static final String KEY_CD10 = "CD10";//Unable to play the video
    public static final String KEY_CD11 = "CD11";//Failed to cropped image
    public static final String KEY_CD12 = "CD12";//Exception while ending rendering
    public static final String KEY_CD13 = "CD13";//Could not upload File
    public static final String KEY_CD15 = "CD15";//Upload failed and Deleting the file in local
    public static final String KEY_CD17 = "CD17";//Download failed and Deleting the file in local
    public static final String KEY_CDACT01 = "CDACT01";//User denied camera permission
    public static final String KEY_CDACT02 = "CDACT02";//User denied contact permission
    public static final String KEY_CDACT03 = "CDACT03";//Display gallery
    public static final String KEY_CDACT04 = "CDACT04";//Failed to Display gallery
    public static final String KEY_CDACT05 = "CDACT05";//Video recording started
    public static final String KEY_CDACT06 = "CDACT06";//User denied video recording
    public static final String KEY_CDACT07 = "CDACT07";//Video recording ended
    public static final String KEY_CDACT08 = "CDACT08";//Display sticker view
    public static final String KEY_CDACT09 = "CDACT09";//call permission denied
    public static final String KEY_CDACT10 = "KEY_CDACT10";//[Analytics] Conversation Blocked Events
    public static final String KEY_CDACT11 = "CDACT11";//code to handle to denied permission
    public static final String KEY_CDACT12 = "CDACT12";//code to handle to denied permission
    public static final String KEY_CDACT13 = "CDACT13";//code to handle to denied permission
    public static final String KEY_CDACT14 = "CDACT14";//Never ask again for Contact permission selected
    public static final String KEY_CDM01 = "CDM01";//UX update on adding participants in message
    public static final String KEY_CDM02 = "CDM02";//received message without any data
    public static final String KEY_CDM03 = "CDM03";//failed to delete message rocket
    public static final String KEY_CDM04 = "CDM04";//error sending message
    public static final String KEY_CDM05 = "CDM05";//server failed to send message
    public static final String KEY_CDM06 = "CDM06";//User Search from Local Contact
    public static final String KEY_CDM07 = "CDM07";//Message Forward Event with selected contacts
    public static final String KEY_CDM08 = "CDM08";//Add Contact in new contact from Local Contact
    public static final String KEY_CDM09 = "CDM09";//update to delete all messages
    public static final String KEY_CDM10 = "CDM10";//delete a single message
    public static final String KEY_CDM11 = "CDM11";//Requesting New contact
    public static final String KEY_CDM12 = "CDM12";//successfully created a conference with users specified
    public static final String KEY_CDM13 = "CDM13";//handles response for creating a conference with users
    public static final String KEY_CDM14 = "CDM14";//update to copy a message to clipboard
    public static final String KEY_CDVM01 = "CDVM01";  //Status check local ,depending on this question gets refreshed
    public static final String KEY_CDVM02 = "CDVM02";  // Delete successfull message
    public static final String KEY_CDVM03 = "CDVM03"; //Failed to delete message
    public static final String KEY_CDVM04 = "CDVM04";//Failed to sync with server
    public static final String KEY_CDVM05 = "CDVM05";//failed to download voicemail
    public static final String KEY_CDVM06 = "CDVM06";
    public static final String KEY_CDVM07 = "CDVM07";
    public static final String KEY_CDVM08 = "CDVM08";
    public static final String KEY_CDMUP01 = "CDMUP01";//update to send sms api call to tdm
    public static final String KEY_CDMUP05 = "CDMUP05";//update to send sms api call received
    public static final String KEY_CDMUP07 = "CDMUP07";//sending message to users before forwarding the message
    public static final String KEY_ERST01 = "ERST01"; //Experiment Reset


}
