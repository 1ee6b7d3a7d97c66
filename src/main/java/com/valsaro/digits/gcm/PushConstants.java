/*
 * Holds the string keys, values, header-style prefixes and folder paths shared by the
 * push-handling classes in this package, plus one mutable static map. Most entries are lowercase
 * hyphenated keys, but some use camelCase, header capitalization or a trailing colon and space, so
 * each must be used exactly as written. Several pairs look alike yet differ, and two names share
 * one value.
 */
package com.valsaro.digits.gcm;

import java.util.HashMap;

public class PushConstants {
    public static final String ALERT = "alert";
    public static final String TIME = "action-time";
    public static final String MESSAGE_TIME = "message-time";
    /**
     * MESSAGE_ID is the short key "id", while MESSAGES_ID further down is "message-id"; the names
     * differ by one letter but the keys do not match.
     */
    public static final String MESSAGE_ID = "id";
    /**
     * FROM, TO and DATE_TIME end in a colon and a space, so they are header-style line prefixes
     * rather than bare keys; IMDN_MESSAGE_ID below follows the same pattern.
     */
    public static final String FROM = "From: ";
    public static final String TO = "To: ";
    public static final String DATE_TIME = "DateTime: ";
    public static final String CONTENT_ID = "content-id";
    public static final String CONTENT_SIZE = "content-size";
    public static final String CONTENT_TYPE = "content-type";
    public static final String CONTENT_DURATION = "content-duration";
    /**
     * This value is lowercase "re-register", while ACTION_LW_RE_REGISTER is "Re-Register"; a
     * case-sensitive comparison treats them as different values.
     */
    public static final String ACTION_RE_REGISTER = "re-register";
    public static final String REMOVE_SERVICE = "remove-service";
    public static final String CONTRIBUTION_ID = "contribution-id";
    public static final String CONVERSATION_ID = "conversation-id";
    public static final String SUBJECT = "subject";
    public static final String CALL_HISTORY_FOLDER = "CallHistory";
    public static final String CALL_TIMESTAMP = "call-timestamp";
    public static final String CALL_STATUS = "call-status";
    public static final String CALL_TYPE = "call-type";
    /**
     * DIRECTION and MESSAGE_DIRECTION hold the same string "direction", so either name matches the
     * same key.
     */
    public static final String DIRECTION = "direction";
    public static final String CALL_DURATION = "call-duration";
    public static final String STORE = "store";
    public static final String IMDN = "imdn";
    /**
     * IMDN_MESSAGE_ID_MAIN_TAG is a plain hyphenated key, while IMDN_MESSAGE_ID on the next line
     * is a dotted header prefix that ends in a colon and a space.
     */
    public static final String IMDN_MESSAGE_ID_MAIN_TAG = "imdn-message-id";
    public static final String IMDN_MESSAGE_ID = "imdn.Message-ID: ";
    public static final String DELIVERED = "delivered";
    public static final String DEVICE_ID = "device-id";
    public static final String NOTIFICATION_REFERENCE = "notification-reference";
    public static final String GRANT_STATUS = "grant-status";
    public static final String FRIENDLY_NAME = "friendly-name";
    public static final String CHANNEL = "channel";
    public static final String INSTANCE = "instance";
    public static final String SENDER = "sender";
    public static final String RECIPIENTS = "recipients";
    /**
     * These two are MIME content-type values to compare against, not keys to look up.
     */
    public static final String MULTIPART_RELATED = "multipart/related";
    public static final String MULTIPART_MIXED = "multipart/mixed";
    /**
     * PushUtil looks up this key in the top-level payload JSON and replaces its object with the
     * decompressed content.
     */
    public static final String MESSAGE = "message";
    public static final String MESSAGES_ID = "message-id";
    public static final String EVENT_BODY = "event-body";
    public static final String MESSAGE_CONTEXT = "message-context";
    public static final String NMSEVENT = "nmsEvent";
    public static final String STATUS = "status";
    public static final String RESOURCE_URL = "resourceURL";
    /**
     * FLAGS and FLAG are separate plural and singular keys, not aliases.
     */
    public static final String FLAGS = "flags";
    public static final String FLAG = "flag";
    public static final String OBJECT_URL = "objectURL";
    public static final String OBJECT_ICON_URL = "objectIconUrl";
    public static final String FOLDER_SYNC_PATH = "folderSyncPath";

    public static final String CONTENT = "content";
    public static final String TTL = "TTL";
    public static final String ACTION = "action";
    /**
     * The ACTION_ values use mixed conventions, such as lowercase "timer" next to capitalized
     * hyphenated phrases, so each must be matched exactly as spelled.
     */
    public static final String ACTION_TIMER = "timer";
    public static final String ACTION_DISASTER_RECOVERY = "SessionRecovery-on-SSFailure";
    public static final String ACTION_WRG_MAINTENANCE_RECOVERY = "Re-Register-On-NodeUnderMaintenance";
    public static final String ACTION_LW_RE_REGISTER = "Re-Register";
    public static final String ACTION_RE_REGISTER_FOR_MT_REQUEST = "Re-Register-for-MT-Request";
    public static final String BOUNDARY = "boundary";
    public static final String ORIGINAL_TO = "original-to";
    public static final String MESSAGE_DIRECTION = "direction";
    /**
     * The chat, pager, file-transfer and multimedia folders below are subpaths of this folder,
     * joined with "/". Voicemail and greetings sit under "VV-Mail", and IVR and fax sit under
     * "Media".
     */
    public static final String RCS_MESSAGE_FOLDER = "RCSMessageStore";
    public static final String RCS_CHAT_MESSAGE_FOLDER = "RCSMessageStore/Chat";
    public static final String RCS_PAGER_MESSAGE_FOLDER = "RCSMessageStore/SMS";
    public static final String RCS_FILE_TRANSFER_MESSAGE_FOLDER = "RCSMessageStore/FT";
    public static final String RCS_MULTIMEDIA_MESSAGE_FOLDER = "RCSMessageStore/MMS";
    public static final String VOICEMAIL_FOLDER = "VV-Mail/Inbox";
    public static final String VVM_EMAIL = "emailAddress";
    public static final String GREETINGS_FOLDER = "VV-Mail/Greetings";
    public static final String IVR_GREETINGS_FOLDER = "Media/IVR";
    public static final String FAX_MESSAGES_FOLDER = "Media/Fax";
    public static final String READ = "read";
    public static final String RCS_DATA = "rcs-data";
    public static final String PNS_TYPE = "pns-type";
    public static final String PNS_SUB_TYPE = "pns-subtype";
    public static final String PNS_TIME = "pns-time";
    public static final String LINE_VALUE = "msisdn";
    public static final String TOKEN = "token";
    public static final String PUSH_MESSAGE = "push-message";
    public static final String CORRELATION_ID = "correlationId";
    public static final String P_ASSERTED_IDENTITY = "p-asserted-identity";
    /**
     * P_ASSERTED_SERVICE and P_ASSERTED_SERVICE_PNS differ only in letter case, so case-sensitive
     * lookups treat them as two different keys.
     */
    public static final String P_ASSERTED_SERVICE = "P-Asserted-Service";
    public static final String P_ASSERTED_SERVICE_PNS = "p-asserted-service";
    public static final String DELETED_FOLDER = "Deleted";
    public static final String EVENT_TYPE = "event-type";
    public static final String NMS_EVENT_LIST = "nmsEventList";
    public static final String SERVICE_NAME = "serviceName";
    public static final String SERVICE_ACTIVATED = "service-activated";
    public static final String SUBSYSTEM_CONTEXT = "subsystem-ctx";
    public static final String DOC_RESOURCE_URL = "docResourceURL";
    public static final String DEVICE_NAME = "device-name";
    public static final String ADDITIONAL_INFO = "additional-info";
    public static final String MESSAGE_REG_INFO_NOTI = "registrationInformationNotification";//The registration event when a user's registration state changes
    public static final String CONDITION_TYPE = "condition-type";
    /**
     * This key uses header capitalization, unlike most of the hyphenated lowercase keys in this
     * class.
     */
    public static final String CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";
    public static final String CHANGED_OBJECT = "changedObject";
    public static final String THREAD_ID = "thread-id";
    public static final String SIP_CALL_ID = "sip-call-id";
    public static final String CC = "cc";
    public static final String USER_EMAIL = "user-email";
    public static final String USER_ID = "user-id";
    public static final String NAME = "name";
    public static final String FEATURE_TAG = "feature-tag";
    public static final String REALM = "realm";
    public static final String SERVER = "server";
    public static final String IMPI = "impi";
    public static final String NONCE = "nonce";
    public static final String URI = "uri";
    public static final String DELETE_DEVICE = "delete-device";

    /**
     * GRANT, REVOKE, ENABLE and UPDATE are uppercase values, while IAM_PASSWORDCHANGE is lowercase
     * and hyphenated; an equals comparison needs these exact forms.
     */
    public static final String IAM_GRANT = "GRANT";
    public static final String IAM_REVOKE = "REVOKE";
    public static final String IAM_PASSWORDCHANGE = "password-change";

    public static final String IAM_ENABLE = "ENABLE";
    public static final String IAM_UPDATE = "UPDATE";
    /**
     * IAM_CHANGE_TYPE is a key name, whereas the IAM_GRANT through IAM_UPDATE entries above are
     * values.
     */
    public static final String IAM_CHANGE_TYPE= "change-type";
    public static final String IAM_GRANTOR_MSISDN = "grantor-msisdn";
    public static final String IAM_GRANTOR = "grantor";
    public static final String IAM_GRANTEE_MSISDN = "grantee-msisdn";
    public static final String IAM_GRANTEE= "grantee";
    public static final String IAM_ACCOUNT= "account";
    public static final String IAM_PERMISSION= "permission";
    public static final String IAM_GRANTEE_UID= "grantee-uid";
    public static final String IAM_LINKMSISDN= "link-msisdn";
    public static final String IAM_UNLINKMSISDN= "unlink-msisdn";

    public static final String PIN="pin";
    /**
     * This is the only member that is neither final nor constant: one process-wide map from String
     * keys to Long values, shared by every user of the class. Nothing in this class reads or
     * writes it.
     */
    public static HashMap<String, Long> downloadingMessages = new HashMap<String, Long>();
    public static final String VALIDITY = "validity";
}
