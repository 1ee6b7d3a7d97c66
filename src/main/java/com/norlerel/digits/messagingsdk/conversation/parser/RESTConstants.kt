/*
 * Collects the shared fixed values for the message-store REST code: folder names, indices and
 * identifiers, multipart tags, intent keys, numeric codes, limits and switches, plus enums for
 * message flags, message types and HTTP success codes. Most members are const val, so Kotlin
 * copies each value into every place that reads it, and a new value takes effect only in code
 * rebuilt against it. Several integer code sets reuse the same small numbers, so a code has
 * meaning only within the set it came from.
 */
package com.norlerel.digits.messagingsdk.conversation.parser

object RESTConstants {
    /**
     * Host, port and path form one literal. Its path holds the same text as MSTORE_RELAY and
     * STORE_NAME_UMS, but editing those constants leaves this URL unchanged.
     */
    const val BASE_URL = "https://messaging-gateway.example:443/phone20/mStoreRelay/oemclient/nms/v1/ums"
    const val ACCOUNT_TYPE = "com.norlerel.phone20"
    /**
     * The indices run 0 through 4 with no gaps, five in all, the same count as MAX_NO_OF_FOLDER
     * below.
     */
    const val FOLDER_INDEX_RCS_FOLDER = 0
    const val FOLDER_INDEX_VVM = 1
    const val FOLDER_INDEX_VVG = 2
    const val FOLDER_INDEX_CALLHISTORY = 3
    const val FOLDER_INDEX_MEDIA_FAX = 4
    const val CALL_HISTORY_FOLDER = "CallHistory"
    const val GREETING_FOLDER = "VV-Mail/Greetings"
    const val VVM_FOLDER = "VV-Mail/Inbox"
    const val RCS_MESSAGE_FOLDER = "RCSMessageStore"
    const val MEDIA_FAX_FOLDER = "Media/Fax"
    const val MYSTORE = "myStore"
    const val MAX_CHUNK_SIZE = 100
    const val MAX_ENTRIES = 100
    const val MAX_NO_OF_CONTENT_IN_MULTIPART = 100
    const val KEY_NAME = "name"

    const val MSTORE = "mstore"
    const val MSTORE_RELAY = "mStoreRelay"
    const val STORE_NAME_VMS = "vms"
    const val STORE_NAME_UMS = "ums"

    const val X_RCS_LM = "X-RCS-LM"
    const val X_RCS_FT = "X-RCS-FT"

    const val FOLDER_ID_VOICEMAIL_GREETING = "c1a7c823-fdd1-4857-8d44-b315444d2a83"
    const val FOLDER_ID_VOICEMAIL_INBOX = "27a29814-dd8f-43ee-b768-19af98bf1d07"
    const val FOLDER_ID_CALLHISTORY = "c65f2cff-67eb-4ca1-a5e0-68f2066b20af"
    const val FOLDER_ID_RCS_MESSAGE = "fb830d1d-a4a5-4f58-a3ad-740be2fd2fc6"
    const val FOLDER_ID_MEDIA_FAX = "338b8af7-cb27-4ca9-aa94-99f480feceda"

    const val DEFAULT_CHARSET = "us-ascii"
    /**
     * Each tag ending in 1 repeats the tag before it in different letter case, such as
     * Content-type: and Content-Type:, so a case-sensitive search has to try both spellings.
     */
    const val TAG_CONTENT_ID = "Content-ID:"
    const val TAG_CONTENT_TYPE = "Content-type:"
    const val TAG_CONTENT_TYPE1 = "Content-Type:"
    const val TAG_CONTENT_ENCODING = "Content-Transfer-Encoding:"
    const val TAG_CONTENT_TYPE_PREFIX ="Content-"
    const val TAG_BOUNDARY = "boundary="
    const val TAG_CHARSET = "charset="
    const val TAG_CHARSET1 = "Charset="
    const val TAG_FILE_NAME = "filename="
    const val TAG_FILE_NAME1 = "FileName="
    const val TAG_FILE_NAME_IN_CONTENT_LINE = "Name="
    const val TAG_FILE_NAME_IN_CONTENT_LINE1 = "name="
    const val HEADER_CONTENT_ENCODING: String = "content-encoding"
    const val HEADER_CONTENT_TYPE: String = "content-type"
    const val TAG_SUBJECT = "Subject:"
    const val TAG_SUBJECT1 = "subject:"

    const val QUOTED_PRINTABLE = "quoted-printable"
    const val CONTENT_TYPE_JSON = "application/json"
    const val INTENT_ACTION_VVM_EMAIL_CHANGE_NOTI = "vvme_noti"
    const val INTENT_EXTRA_UID = "uid"
    const val INTENT_EXTRA_OBJECT_URL = "object_url"
    const val INTENT_EXTRA_RESPONSE_CODE = "response"
    const val MSTORE_X_TIMER = "com.norlerel.android.phone20.login.MSTORE_X_TIMER"
    const val MSTORE_N_TIMER = "com.norlerel.android.phone20.login.MSTORE_N_TIMER"
    const val MSTORE_BASE_TIMER = "com.norlerel.android.phone20.login.MSTORE_BASE_TIMER"

    /**
     * The outer and inner boundaries differ, so a boundary line of the nested part cannot be
     * mistaken for the end of the outer body.
     */
    const val GREETING_UPLOAD_OUTER_BOUNDARY = "====outer123=="
    const val GREETING_UPLOAD_INNER_BOUNDARY = "--=-sep-=--"
    const val INTENT_EXTRA_GREETING_FILE_PATH = "file_path"
    const val INTENT_EXTRA_GREETING_TYPE = "greering_type"
    const val INTENT_EXTRA_GREETING_NAME = "greering_name"

    /**
     * This value is built at compile time from the outer boundary, so editing
     * GREETING_UPLOAD_OUTER_BOUNDARY changes this header too.
     */
    const val CONTENT_TYPE_UPLOAD_GREETING = "multipart/form-data;boundary=\"$GREETING_UPLOAD_OUTER_BOUNDARY\";"

    const val INTENT_EXTRA_IS_ACTIVE_GREETING = "is_active_greeting"

    /**
     * There are two separate numbering sets here. Both MODIFIED_SYNC_REASON_* and SYNC_REASON_*
     * use the value 2 for the foreground case, but 0 means after delta sync in one set and line
     * activated in the other.
     */
    const val MODIFIED_SYNC_REASON_AFTER_DELTA_SYNC = 0
    const val MODIFIED_SYNC_REASON_ON_BULK_DELETE_PNS = 1
    const val MODIFIED_SYNC_REASON_APP_COMES_TO_FOREGROUND = 2
    const val SYNC_REASON_LINE_ACTIVATED = 0
    const val SYNC_REASON_MANUAL_REFRESH = 1
    const val SYNC_REASON_APP_COMES_TO_FOREGROUND = 2
    const val SYNC_REASON_MAY_BE_APP_UPGRADE = 3
    const val SYNC_REASON_BULK_DELETE_PNS = 4

    const val INTENT_EXTRA_LINEID = "line_id"
    const val INTENT_EXTRA_FOLDER_NAME = "folder_name"
    const val INTENT_EXTRA_STATUS_TYPE = "status_type"
    /**
     * The request type codes are all distinct and together cover 0 through 9. UPDATE_VVM_PROFILE
     * takes the 1 that the sequence above skips.
     */
    const val REQUEST_TYPE_SYNC = 0
    const val REQUEST_TYPE_DELETE_MESSAGE = 2
    const val REQUEST_TYPE_UPLOAD_GREETING = 3
    const val REQUEST_TYPE_FT_FETCH = 4
    const val REQUEST_TYPE_FT_PAYLOAD_FETCH = 5
    const val REQUEST_TYPE_UPDATE_MESSAGE_STATUS = 6
    const val REQUEST_TYPE_MODIFIED_OBJECTS_SYNC = 7
    const val REQUEST_TYPE_GET_VVM_PROFILE = 8
    const val REQUEST_TYPE_DELETE_VVM_PROFILE = 9
    const val REQUEST_TYPE_UPDATE_VVM_PROFILE = 1
    const val STATUS_TYPE_MARK_READ = 1
    const val STATUS_TYPE_MARK_GREETING_ACTIVE = 2
    const val STATUS_TYPE_MARK_GREETING_DEACTIVE = 3

    const val VOICEMAIL_TUI_PIN_RESET_MSG = "Your voicemail password has been reset"

    const val INTENT_EXTRA_REQUEST_ID = "request_id"

    const val MESSAGE_ID_CHAT = 0
    const val MESSAGE_ID_FT = 1
    const val MESSAGE_ID_VVG = 2
    const val MESSAGE_ID_VVM = 3
    const val MESSAGE_ID_CALLHISTORY = 4
    const val MESSAGE_ID_FAX = 5

    const val MAX_NO_OF_FOLDER = 5
    const val MAX_NO_OF_CUSTOM_GREETING = 6
    const val MULTIPLE_CUSTOM_GREETING_SUPPORT = true

    const val RESP_SUCCESS = 0
    const val RESP_FAIL = 1

    const val INTENT_EXTRA_EMAIL = "email"
    const val VVM_COS_VALUE_NOT_FETCHED = -1

    //voicemail profile type
    var VVM_PROFILE_TYPE_TUI: Int = 0
    /**
     * Like the TUI value above, this and the next are var rather than const. They are shared
     * mutable state on the singleton, so any code can reassign them and later reads see the
     * change.
     */
    var VVM_PROFILE_TYPE_EMAIL: Int = 1
    var VVM_PROFILE_ACTIVATE_VVM_ON_FLAG: Int = 2

    const val INTERNAL_ERROR = 0

    const val MAX_REQUEST_TIMEOUT = 10000
    const val MAX_REQUEST_RETRY_COUNT = 3

    /**
     * Of these six switches, only ENABLE_REST_MODIFIED_SYNC is off.
     */
    const val ENABLE_REST_SYNC = true
    const val ENABLE_REST_FETCH = true
    const val ENABLE_REST_GREETING_UPLOAD = true
    const val ENABLE_REST_DELETE = true
    const val ENABLE_REST_MODIFIED_SYNC = false
    const val ENABLE_REST_SYNC_ON_FOREGROUND = true

    const val ENABLE_REST_DEBUGGING = true

    const val MAX_ENTRIES_FOR_MODIFIED_OBJECT_SYNC = 10

    const val UID_FETCH_FAIL_INITIAL_TIMER = 5
    const val MAX_UID_FETCH_FAIL = 3
    const val UID_FETCH_FAIL_TIMER_EXPONENT = 2

    const val MAX_SYNC_RETRY_COUNT = 5

    const val TEST_ENVIRONMENT_BGL = false

    const val MAX_FILE_WITH_SAME_NAME = 10


    /**
     * FLAG_UNREAD is 0 and every other flag is a distinct power of two, so flags combine with
     * bitwise OR: FLAG_SEEN with FLAG_INCOMING gives 1 | 512 = 513. Unread has no bit of its own,
     * so a bitwise AND cannot detect it.
     */
    enum class MsgFlags (private val msgFlags: Int) {
        FLAG_UNREAD (0),
        FLAG_SEEN (1),
        FLAG_RECENT (2),
        FLAG_DELETED (4),
        FLAG_REPLIED (8),
        FLAG_MARKED (16),
        FLAG_PASSED (32),
        FLAG_DRAFT (64),
        FLAG_MISSED (128),
        FLAG_ANSWERED (256),
        FLAG_INCOMING (512),
        FLAG_OUTGOING (1024),
        FLAG_CNS_GREETING_ON (2048),
        FLAG_DELIVERED (4096);

        fun GetMsgFlags () = msgFlags
    }

    /**
     * The codes fall into bands 0–3, 100–106 and 200–203, plus 999 for INVALID. A code is not its
     * ordinal: RCS_PAGER has ordinal 4 but code 100, so conversions go through getMsgType().
     */
    enum class MsgType (private val msgType: Int) {
        VVM_INBOX_MSGS (0),
        VVM_GREETINGS (1),
        MEDIA_IVR (2),
        MEDIA_FAX (3),
        RCS_PAGER (100),
        RCS_LMM (101),
        RCS_CHAT (102),
        RCS_CHAT_SESS (103),
        RCS_FT (104),
        RCS_FT_SESS (105),
        RCS_LM_SESS (106),
        SMS (200),
        MMS (201),
        CALLHISTORY (202),
        DELETED (203),
        INVALID (999);

        fun getMsgType() = msgType
    }

    enum class ResponseCode(private val code: Int) {
        SUCCESS_200(200),
        SUCCESS_201(201),
        NO_CONTENT(204);

        fun getCode() = code
    }


}
