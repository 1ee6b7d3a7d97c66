/*
 * Process-wide settings held in mutable public static fields. Any part of the SDK reads and writes
 * them directly, so a change is seen everywhere at once and nothing guards concurrent writes. The
 * values shown are defaults that the SDK can overwrite at run time. The URL templates hold brace
 * placeholders that callers substitute before making a request. The account and the server-derived
 * configuration start as null until something assigns them.
 */
package com.norlerel.sdk.constants;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKPersist;
import com.norlerel.sdk.config.configObjects.LocalDeviceConfiguration;
import com.norlerel.sdk.config.configObjects.SDCConfig;
import com.norlerel.sdk.logger.Log;

/**
 * The SDK's settings and shared state: build flags, feature switches, media tuning, timeouts, the
 * URL templates used in DEBUG builds, and the current account with its persisted server data.
 * The server hosts (WRG_IP, MSTORE_IP, SDC_IP) are empty: the addresses come from the device
 * configuration, never from a host written here.
 */
public class Configuration {

    private static final String TAG = Configuration.class.getSimpleName();

    // Build and logging
    public static boolean DEBUG = false;
    public static boolean DEBUG_BUILD = false;
    public static int VERSION_CODE = 0;
    public static String VERSION_NAME = "";
    public static String LOG_PATH = "";
    public static int LOG_LEVEL = 2;                 // LogManager.LogLevel.DEBUG
    public static int LOG_ANONYMIZATION = 0;         // 0 off, 1 encrypt, 2 redact
    public static int MEDIA_LOG_LEVEL = 2;           // index into org.webrtc Logging.Severity
    public static boolean ENABLE_MEDIA_LOGGING_IN_LOGCAT = false;

    // Servers and connection
    public static boolean HTTPS = true;
    /**
     * These default to empty strings, not null, so reading one before it is set returns "" rather
     * than throwing.
     */
    public static String WRG_IP = "";
    public static String MSTORE_IP = "";
    public static String SDC_IP = "";
    public static String HOSTNAME = "";
    public static String ICMP_PING_HOST = "";
    public static String AUTH_URL_SUFFIX = "";
    public static int SSL_SECURITY_LEVEL = 2;         // PubKeyManager.PIN_AGAINST_LEAF
    public static boolean SSO_LOGIN = false;
    /**
     * 30000 ms, which is 30 s, for each HTTP request.
     */
    public static int HTTP_REQ_TIMEOUT_MS = 30000;
    public static int WEBSOCKET_REQ_TIMEOUT_MS = 10000;
    /**
     * The units differ: the ping interval is in seconds (30 s), while the pong timeout is in
     * milliseconds (10000 ms, which is 10 s).
     */
    public static int WEBSOCKET_PING_TIMER = 30;      // seconds
    public static int WEBSOCKET_PONG_TIMEOUT_MS = 10000;
    /**
     * Given in minutes, so 5 here is 300000 ms for any caller that needs milliseconds.
     */
    public static int BATTERY_OPTIMIZATION = 5;       // minutes
    public static int MAX_QUEUED_EVENTS = 50;
    public static long SDC_CONFIG_EXPIRE = 0;         // seconds; 0 keeps the server's validity
    public static boolean PNS_EXTENDED_CAPABILITY = true;
    public static String NETWORK_PREFIX = "";

    // Features
    public static boolean EARLY_MEDIA = true;
    public static boolean ENHANCED_CONFERENCE = false;
    public static boolean SDP_SERIALIZATION_CAPABILITY = false;
    public static boolean UNIFIED_SDP_SEMANTICS = true;
    public static boolean SDP_SESSION_VERSION_CHECK = false;
    public static boolean ENABLE_PANI_HEADER = false;
    public static boolean ENABLE_CLI_HIDING = false;
    public static boolean IS_MUSIC_ON_HOLD_ENABLED = false;
    public static boolean IS_CHATBOT_ENABLED = false;
    public static boolean UCC_PROFILE_ENABLED = true;
    public static boolean FEEDBACK_ENABLED = false;
    public static boolean NETVELOCITY_ENABLED = false;

    // Media
    public static String ANDROID_AUDIO_DEVICE_TYPE = "java";
    public static String PREFERRED_AUDIO_CODEC = "opus";
    public static String PREFERRED_VIDEO_CODEC = "VP8";
    public static String ALLOWED_AUDIO_CODECS = "";
    public static String AMRWB_MODE_SET = "";
    public static int AUDIO_BANDWIDTH_KBPS = 0;
    public static int VIDEO_BANDWIDTH_KBPS = 0;
    public static int AUDIO_CODEC_MAXAVGBITRATE_KBPS = 0;
    public static int AUDIO_CODEC_MAXPLAYBACKRATE_KHZ = 0;
    public static boolean AUDIO_CODEC_CBR_ENABLED = false;
    public static int VIDEO_CODEC_MAXAVGBITRATE_KBPS = 0;
    public static int VIDEO_CODEC_STARTBITRATE_KBPS = 0;
    /**
     * The default capture format is 640 x 480 at 30 frames per second.
     */
    public static int CURRENT_VIDEO_WIDTH = 640;
    public static int CURRENT_VIDEO_HEIGHT = 480;
    public static int CURRENT_VIDEO_FPS = 30;
    public static int AUDIO_JB_MAX_PACKETS = -1;
    public static double RX_AUDIO_GAIN = 1.0;
    public static double TX_AUDIO_GAIN = 1.0;
    public static boolean ENABLE_RFC2833_DTMF = true;
    public static int RFC2833_DTMF_DURATION = 100;    // ms
    public static boolean ENABLE_DTLS_SRTP = true;
    public static boolean ENABLE_SOFT_AEC = false;
    public static boolean ENABLE_AUDIO_AEC_DUMP = false;
    public static boolean DISABLE_RTCP_MUX = false;
    public static boolean REMOVE_SSRC_FROM_SDP = false;
    public static boolean IGNORE_SERVER_BANDWIDTH_PARAM = false;
    public static boolean ALLOW_ICE_CANDIDATES_MODIFICATION = true;
    public static boolean RESTART_AUDIO_ON_ANSWER = false;
    public static int ICE_RENEG_TIME = 10;            // seconds

    // URL templates, used when DEBUG is set; the placeholders are filled by the callers.
    public static String REG_SRV = "{gatewayURL}/reg_srv?code={accessToken}";
    /**
     * Each {name} is a literal token that the caller replaces, so the braces must remain in the
     * string exactly as written.
     */
    public static String SOCKET_INFO = "{gatewayURL}/mavnotifyserver/notificationchannel/v1/{sessionID}/channels?clientId={clientID}";
    public static String IS_NOTIFICATION_CHANNEL_AVAILABLE = "{gatewayURL}/mavnotifyserver/notificationchannel/v1/{sessionID}/channels/{channelID}";
    public static String GET_LINE_INFO = "{gatewayURL}/racm/v1/{sessionID}/lineinfo?clientId={clientID}";
    /**
     * {sessionID} appears twice in this template, so a fill that replaces only the first match
     * would leave a raw placeholder in the path.
     */
    public static String IS_SESSION_AVAILABLE = "{gatewayURL}/racm/v1/{sessionID}/session/{sessionID}";
    public static String REREG_SRV = "{gatewayURL}/racm/v1/{sessionID}/session";
    public static String UPDATE_PUSH_TOKEN = "{gatewayURL}/device/v1/{sessionID}/push?clientId={clientID}";
    public static String REGISTER = "{gatewayURL}/racm/v1/{sessionID}/registration?clientId={clientID}";
    public static String REREGISTER = "{gatewayURL}/racm/v1/{sessionID}/registration";
    public static String NMS_SUBSCRIPTION = "{gatewayURL}/uccClient/nms/v1/subscription/{sessionID}/subscriptions";
    public static String NMS_SUBSCRIPTION_UPDATE = "{gatewayURL}/uccClient/nms/v1/subscription/uid:{sessionID}/subscriptions/sub001";
    public static String SYNC = "{gatewayURL}/uccClient/nms/v1/Sync/{sessionID}/objects/operations/search";
    /**
     * Unlike its siblings, this template has no {gatewayURL} prefix and no leading slash, so it is
     * a relative resource path and not a full URL.
     */
    public static String SYNC_resourceURL = "uccClient/nms/v1/myStore/sip:{sessionID}/folders/{folderID}";
    public static String DELETE_LOG = "{gatewayURL}/uccClient/nms/v1/ums/uid:{sessionID}/objects/{logID}";
    public static String BULK_DELETE_LOG = "{gatewayURL}/uccClient/nms/v1/ums/uid:{sessionID}/objects/operations/bulkDelete";
    /**
     * Here the uid separator is written percent-encoded as %3A, while the neighbouring templates
     * write it as a literal "uid:".
     */
    public static String UPDATE_TUI = "{gatewayURL}/uccClient/vvm/v1/uid%3A{sessionID}/serviceProfile";
    public static String RETRIEVE_ATTRIBUTE = "{gatewayURL}/uccClient/vvm/v1/uid:{sessionID}/serviceProfile?attribute={attribute}";
    public static String CALL_DIRECTOR_URL = "{gatewayURL}/wsg/v1/users/sip:{sessionID}/callDirector";
    /**
     * This template has no placeholder besides {gatewayURL} and ends in "/users/", so callers
     * append the user part themselves.
     */
    public static String SYNC_CONTACT = "{gatewayURL}/org.openmobilealliance.search?target=org.openmobilealliance.s-cab-address-book/users/";
    /**
     * This one starts from {serverFQDN} rather than {gatewayURL}, so it needs a different host
     * value filled in.
     */
    public static String PNB_SERVER = "{serverFQDN}/firstorion/userpreference/1/";

    // Shared state
    public static Account account;
    /**
     * The field has the same name as its type, so inside this class the name SDKPersist in an
     * expression means this static instance, not the class.
     */
    public static SDKPersist SDKPersist = new SDKPersist();
    public static SDCConfig sdcConfig;
    public static LocalDeviceConfiguration localConfig = new LocalDeviceConfiguration();

    /** Gives the account the error-handling table of its type (the built-in one is shared). */
    public static void updateLocalConfigPerAccountType(Account acc) {
        // localConfig is public and not final, so it can be set to null from outside. This check
        // rebuilds it with a new default instance before use.
        if (localConfig == null) {
            localConfig = new LocalDeviceConfiguration();
        }
        // Logs only the simple class name of the account, or null when acc is null. The account's
        // fields are not used here.
        Log.d(TAG, "updateLocalConfigPerAccountType :: " + (acc == null ? null : acc.getClass().getSimpleName()));
    }

    /**
     * Logs only a subset of the flags, at debug level, and leaves the rest out.
     */
    public static void printValues() {
        Log.d(TAG, "DEBUG == " + DEBUG + " :: HTTPS == " + HTTPS + " :: SSO_LOGIN == " + SSO_LOGIN
                + " :: SSL_SECURITY_LEVEL == " + SSL_SECURITY_LEVEL + " :: EARLY_MEDIA == " + EARLY_MEDIA
                + " :: UNIFIED_SDP_SEMANTICS == " + UNIFIED_SDP_SEMANTICS
                + " :: SDP_SERIALIZATION_CAPABILITY == " + SDP_SERIALIZATION_CAPABILITY
                + " :: ENHANCED_CONFERENCE == " + ENHANCED_CONFERENCE + " :: LOG_LEVEL == " + LOG_LEVEL);
    }
}
