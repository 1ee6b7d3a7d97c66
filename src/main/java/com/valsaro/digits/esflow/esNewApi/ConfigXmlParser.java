/*
 * Parses one configuration XML string on a worker thread and spreads its values into the app's
 * configuration stores. run hands the text to parse(String), which first reads a version number
 * through a DOM parse and stops early when that number equals the stored one. Otherwise it streams
 * the whole document with a pull parser: parseTag walks the elements recursively, builds a
 * slash-separated path of ancestor names and calls onElementStart, onElementValue and
 * onElementEnd, each of which branches on that path and the element name. The mode flag chooses
 * between the DeviceConfiguration and LocalDeviceConfiguration roots. Instance fields carry state
 * between callbacks, such as attributes captured at a start tag and used when the text or end tag
 * arrives.
 */
package com.valsaro.digits.esflow.esNewApi;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import androidx.collection.ArraySet;

import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.domain.interactor.dmssdk.impl.DMSSDKInteractorImpl;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Extends Thread so a caller can start it and parse off the calling thread. Each instance is bound
 * to one document and one mode, and its collection and path fields are never reset after a pass,
 * so everything one run collects stays on the instance.
 */
public class ConfigXmlParser extends Thread {
    private static final String TAG = ConfigXmlParser.class.getCanonicalName();

    /**
     * Receives most parsed values and supplies the stored versions that parse(String) compares
     * against to decide whether to skip the document.
     */
    private DeviceConfigData mConfigData;
    private Context mContext;
    /**
     * True selects the LocalDeviceConfiguration root and its error-handling rules; false selects
     * DeviceConfiguration. The flag picks branches in parse(String), onElementStart and
     * onElementValue.
     */
    private boolean mLocalDeviceConfigParsing;

    /**
     * Raw XML text given at construction; run does nothing when it is null or empty.
     */
    private String mConfigXml;
    /**
     * Shared pull parser created by parse(Reader) and advanced by parseTag; the start callback
     * reads attributes of the current START_TAG from it, so those reads are only valid while the
     * parser sits on that tag.
     */
    private XmlPullParser mParser = null;
    /**
     * Type attribute of modify_contact_book, captured when the tag starts and cleared by
     * onElementValue when it reads originating or terminating.
     */
    private String cellular_mode_modify_contact_book = null;
    /**
     * Type and mode attributes of a native_msisdn service element, captured at its start tag and
     * consumed when its text arrives.
     */
    private String serviceType = null;
    private String serviceMode = null;
    /**
     * Id attribute of the code element being read; its text is kept as an emergency number only
     * when this id parses as an int other than -1.
     */
    private String emergencyNumberId = null;
    private String emergencyNumberSessionId = null;
    /**
     * Sets, so a number listed twice is kept once; onElementEnd hands them to PersistenceManager
     * when their containers close.
     */
    private Set<String> emergencyNumbers = new HashSet<String>();
    private Set<String> emergencyNumbersSession = new HashSet<String>();
    /**
     * Error attribute of the current error_condition element, paired with that element's text in
     * onElementValue and then cleared.
     */
    private String errorCode = null;
    /**
     * Country codes upper-cased as they arrive; stored through PersistenceManager when
     * home_country closes.
     */
    private List<String> csHomeCountries = new LinkedList<String>();
    /**
     * Lower bound, upper bound and method text of one os_version_ConnectionMethod version record;
     * onElementEnd evaluates them when the record closes and then resets all three to null.
     */
    private String os_version_ConnectionMethod_lower_bound = null;

    private String os_version_ConnectionMethod_upper_bound = null;
    private String os_version_ConnectionMethod_method = null;
    /**
     * Set when a version record matching the running SDK names IPSec; together with isIpv6 it
     * decides which route elements are collected.
     */
    private boolean isConnectionIpsec = false;
    /**
     * True only after a preferred IP type element reads IPv6 in any case; chooses between the IPv4
     * and IPv6 route paths.
     */
    private boolean isIpv6 = false;
    /**
     * Each of these lists is checked with contains before adding, so repeated entries are stored
     * once.
     */
    private List<String> ipsecRoutes = new LinkedList<String>();
    private List<String> trustedNames = new LinkedList<String>();
    private List<String> trustedRoots = new LinkedList<String>();

    /**
     * Connection-parameter paths start at the SIPoTLS subtree. A matching IPSec version record
     * rewrites all of them in onElementEnd, and because matching uses equals on these fields, only
     * elements that come after that record are compared with the IPSec paths.
     */
    private String connMethodConnection_parameters = "/DeviceConfiguration/ConnectionParameters/SIPoTLS/Connection-parameters";
    private String connMethodSIP_parameters = "/DeviceConfiguration/ConnectionParameters/SIPoTLS/SIP-parameters";
    private String connMethodRTP_parameters = "/DeviceConfiguration/ConnectionParameters/SIPoTLS/RTP-parameters";
    private String connMethodMedia_parameters = "/DeviceConfiguration/ConnectionParameters/SIPoTLS/Media-parameters";
    private String connMethodPreferences = "/DeviceConfiguration/ConnectionParameters/SIPoTLS/Preferences";
    private String connMethodTrustedNames = "/DeviceConfiguration/ConnectionParameters/SIPoTLS/TrustedNames";
    private String connMethodTrustedRoot = "/DeviceConfiguration/ConnectionParameters/SIPoTLS/TrustedRoot";
    private String connMethodParentElement = "/DeviceConfiguration/ConnectionParameters/SIPoTLS";

    /**
     * Maps an ES flow group id to its error values; mESErrorId holds the id of the group element
     * last opened, with 0 meaning no usable id.
     */
    private SparseArray<ArrayList<String>> mESFlowsErrors = new SparseArray<ArrayList<String>>();
    private int mESErrorId = 0;
    /**
     * Modal message being assembled from headertext, bodytext, cleft and cright. onElementValue
     * creates it lazily, and saveModelMessage hands it off and drops it once cright arrives.
     */
    private DeviceConfigMessagesModel deviceConfigMessagesModel = null;

    /**
     * Filled from fileType text under the matching supported_*_file_types element and passed to
     * DeviceConfigData when that element closes, or null when nothing was collected.
     */
    private ArraySet<String> legacyFileTypes = new ArraySet<String>();
    private ArraySet<String> rcsDeltaFileTypes = new ArraySet<String>();
    private ArraySet<String> up1DeltaFileTypes = new ArraySet<String>();

    /**
     * Only stores the inputs; no parsing happens until the thread runs.
     */
    public ConfigXmlParser(Context context, DeviceConfigData data, boolean isLocalDeviceConfigParsing, String document) {
        mConfigData = data;
        mContext = context;
        mLocalDeviceConfigParsing = isLocalDeviceConfigParsing;
        mConfigXml = document;
    }

    /**
     * Returns the parsed int, or the default when parsing throws, including for null or empty
     * input, and logs the failure. For example getInt("12", 3) gives 12 and getInt("abc", 3) gives
     * 3.
     */
    private int getInt(String value, int defaultValue) {
        try {
            defaultValue = Integer.parseInt(value);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getInt()  " + e);
        }
        return defaultValue;
    }

    /**
     * Same rule as getInt for longs; the int default is widened, so getLong("", 0) returns 0L and
     * getLong("7200", 0) returns 7200L.
     */
    private long getLong(String value, int defaultValue) {
        long val = defaultValue;
        try {
            val = Long.parseLong(value);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getLong()  " + e);
        }
        return val;
    }
    /**
     * Collects values from DMSConfig children under their own element names; parse(String)
     * forwards it to the DMS interactor after the pass when it is not empty. A repeated element
     * name overwrites the earlier value.
     */
    public HashMap<String, String> hDMSConfigMap = new HashMap<String, String>();

    /**
     * Builds a full DOM tree from the string. Configuration, parse and IO failures are logged and
     * yield null, so the caller must check the result before using it.
     */
    private Document getDomElement(String xml) {

        //A Document is a collection of Nodes.
        Document doc = null;

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        try {
            db = dbf.newDocumentBuilder();

            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);
        } catch (ParserConfigurationException e) {
            Log.e("Error: ", e.getMessage());
            return null;
        } catch (SAXException e) {
            Log.e("Error: ", e.getMessage());
            return null;
        } catch (IOException e) {
            Log.e("Error: ", e.getMessage());
            return null;
        }
        return doc;
    }

    /**
     * Text of the first descendant with the given tag name. When none exists, item(0) is null and
     * getElementValue turns that into an empty string.
     */
    private String getValue(Element item, String str) {
        NodeList n = item.getElementsByTagName(str);
        return this.getElementValue(n.item(0));
    }

    /**
     * Thread entry point; an empty document causes no parsing and no broadcast.
     */
    public void run() {
        if (!TextUtils.isEmpty(mConfigXml)) {
            parse(mConfigXml);
        }
    }

    /**
     * Returns the value of the first direct child that is a text node, skipping other child types.
     * A null element, one without children, or one with no text child yields an empty string.
     */
    private final String getElementValue(Node elem) {
        Node child;
        if (elem != null) {
            if (elem.hasChildNodes()) {
                for (child = elem.getFirstChild(); child != null; child = child
                        .getNextSibling()) {
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return child.getNodeValue();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Gate followed by the real parse. The DOM pass reads only the version: doc_version as an int
     * in local mode, version as a float otherwise. When it equals the stored value the method
     * returns before any stores are touched and without broadcasting. For example, a stored device
     * version of 2.0 and a document version of "2.0" return at once.
     */
    private void parse(String document) throws RuntimeException {
        FileLogUtils.d(TAG, "Local config data length : " + document.length());
        // Both start at -1; if reading the version throws, the error is logged and the sentinel is
        // compared, so parsing continues unless the stored version is also -1.
        int docVersion = -1;
        float version = -1;
        try {
            Document doc = getDomElement(document);

            if (doc != null) {
                NodeList nl = null;
                Element e = null;
                // If the root element is missing, e is null and getValue throws; an empty value
                // makes valueOf throw. The catch below absorbs both cases.
                if (mLocalDeviceConfigParsing) {
                    nl = doc.getElementsByTagName("LocalDeviceConfiguration");
                    e = (Element) nl.item(0);
                    String valueFromElement = getValue(e, "doc_version");
                    docVersion = Integer.valueOf(valueFromElement);
                    FileLogUtils.d(TAG, "handleLocalDeviceConfig value docVersion" + docVersion);
                } else {
                    nl = doc.getElementsByTagName("DeviceConfiguration");
                    e = (Element) nl.item(0);
                    String valueFromElement = getValue(e, "version");
                    version = Float.valueOf(valueFromElement);
                    FileLogUtils.d(TAG, "handleDeviceConfig value Version" + version);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "handleLocalDeviceConfig value " + e.getMessage());
        }


        if (mLocalDeviceConfigParsing) {
            // The int docVersion is widened to float for the comparison, so a stored 3.0 matches a
            // document doc_version of 3.
            float prevVersion = mConfigData.getLocalConfigVersion();
            if (prevVersion == docVersion) {
                FileLogUtils.i(TAG, "handleLocalDeviceConfig. Local config document already parsed. Return from here.");
                return;
            }
        } else {
            float prevVersion = mConfigData.getDeviceConfigVersion();
            if (prevVersion == version) {
                FileLogUtils.i(TAG, "handleDeviceConfig. Device config document already parsed. Return from here.");
                return;
            }
        }

        // Second, complete pass over the same text with a new reader; every store update comes
        // from this pass.
        parse(new StringReader(document));

        // Forwarded only when the DMSConfig section supplied at least one value.
        if (!hDMSConfigMap.isEmpty()) {
            DMSSDKInteractorImpl.getInstance().updateDMSDeviceConfig(hDMSConfigMap);
        }

        // Sent after every full parse in either mode, but not when the version gate returned
        // early.
        mContext.sendBroadcast(UCCServiceIntent.Contact.getUpdateBotContactTabIntent());
    }

    /**
     * Drives the pull parser over the whole input. Namespace processing is off, so element names
     * arrive exactly as written, prefix included, and attributes are looked up with a null
     * namespace. A malformed document is logged and parsing stops there, keeping whatever was
     * already applied. An IOException is wrapped in a RuntimeException and leaves the method.
     */
    private void parse(Reader reader) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            mParser = factory.newPullParser();
            mParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            mParser.setInput(reader);

            // Each START_TAG seen at this level is a root element, because parseTag consumes
            // everything up to its matching END_TAG; that is why the parent path passed here is
            // empty.
            for (int event = mParser.next(); event != XmlPullParser.END_DOCUMENT; event = mParser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    parseTag("");
                }
            }
        } catch (XmlPullParserException e) {
            FileLogUtils.e(TAG, "parse()", e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Recursive walk of one element. Callbacks receive the path of the parent, not of the element
     * itself. For example, for <DeviceConfiguration><phone2><WSG_URI>x</WSG_URI>, the WSG_URI
     * callbacks get path "/DeviceConfiguration/phone2" and name "WSG_URI", and the
     * DeviceConfiguration element itself gets path "".
     */
    private void parseTag(String parentPath) throws XmlPullParserException, IOException {
        String name = mParser.getName();

        onElementStart(parentPath, name, mParser);

        // The loop stops at this element's own END_TAG because nested START_TAGs are consumed by
        // the recursive call. Text between child tags, including indentation whitespace, also
        // arrives as TEXT and reaches onElementValue under this element's name.
        for (int event = mParser.next(); event != XmlPullParser.END_TAG; event = mParser.next()) {
            // A document that ends inside an element still fires the end callback for it before
            // returning.
            if (event == XmlPullParser.END_DOCUMENT) {
                onElementEnd(parentPath, name);
                return;
            }

            // Text split by child elements produces several TEXT events for one element, so
            // onElementValue can be called more than once for the same name.
            if (event == XmlPullParser.TEXT) {
                onElementValue(parentPath, name, mParser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                parseTag(parentPath + "/" + name);
            }
        }
        onElementEnd(parentPath, name);
    }

    /**
     * Start-tag handler that reads attributes. In device mode it stores attributes in fields that
     * later callbacks use, or applies RCS parm values at once. In local mode it maps
     * error-handling paths to a preference key prefix and turns error attributes into stored
     * preference strings.
     */
    private void onElementStart(String path, String name, XmlPullParser parser) {
        if (!mLocalDeviceConfigParsing) {
            if ("/DeviceConfiguration/phone2/device_behavior/cellular_mode".equals(path)) {
                if ("modify_contact_book".equals(name)) {
                    // getAttributeValue returns null when the attribute is absent, which leaves
                    // the field null and makes the later text handler skip it.
                    cellular_mode_modify_contact_book = parser.getAttributeValue(null, "type");
                }
            } else if ("/DeviceConfiguration/phone2/device_behavior/native_msisdn".equals(path)) {
                if ("service".equals(name)) {
                    serviceType = parser.getAttributeValue(null, "type");
                    serviceMode = parser.getAttributeValue(null, "mode");
                }
            } else if (connMethodTrustedNames.equals(path)) {

                // The path compared here may have switched to the IPSec subtree if a matching
                // version record was read earlier in the document.
                if ("url".equals(name)) {

                    String trustedName = parser.getAttributeValue(null, "name");
                    if (trustedName != null && !TextUtils.isEmpty(trustedName)
                            && !trustedNames.contains(trustedName))
                        trustedNames.add(parser.getAttributeValue(null, "name"));
                }

            } else if ("/DeviceConfiguration/phone2/emergency_behavior".equals(path)) {
                if ("error_condition".equals(name)) {
                    errorCode = parser.getAttributeValue(null, "error");
                }
            } else if ("/DeviceConfiguration/phone2/emergency_calls".equals(path)) {
                if ("code".equals(name)) {
                    emergencyNumberId = parser.getAttributeValue(null, "id");
                }
            } else if ("/DeviceConfiguration/phone2/emergency_behavior/session_mode".equals(path)) {
                if ("code".equals(name)) {
                    emergencyNumberSessionId = parser.getAttributeValue(null, "id");
                }
            } else if ("/DeviceConfiguration/ConnectionParameters/ESFlows/SITRenewal".equals(path) ||
                    "/DeviceConfiguration/ConnectionParameters/ESFlows/UPProvision".equals(path) ||
                    "/DeviceConfiguration/ConnectionParameters/ESFlows/UPRenew".equals(path)) {
                if ("group".equals(name)) {

                    // A missing or non-numeric id gives 0, which onElementValue treats as no
                    // group, so that group's text is not stored.
                    mESErrorId = getInt(parser.getAttributeValue(null, "id"), 0);
                }
            } else if ("/DeviceConfiguration/RCSConfig/wap-provisioningdoc/characteristic".equals(path)) {
                // RCS parm values are read from attributes, not text. The parseInt calls throw on
                // a non-numeric value, and that exception is not caught in this class on this
                // path.
                if ("parm".equals(name)) {
                    String attrValue = parser.getAttributeValue(null, "name");

                    if (attrValue.equals("max_adhoc_group_size")) {
                        Integer.parseInt(parser.getAttributeValue(null, "value"));
                    } else if (attrValue.equals("max_file_size")) {

                        int fileSize = Integer.parseInt(parser.getAttributeValue(null, "value"));
                        DeviceConfigData.getInstance().setFileSizeLimit(fileSize);
                    } else if (attrValue.equals("UP_max_file_size")) {
                        int upFileSize = Integer.parseInt(parser.getAttributeValue(null, "value"));

                        DeviceConfigData.getInstance().setMaxUPFileSize(upFileSize);
                    }
                }
            }
        } else {
            // Local mode. errorKey is chosen by a case-insensitive match on the full parent path
            // and becomes the prefix of the stored preference key; for example
            // "/LocalDeviceConfiguration/error_handling_behavior/SES/deviceOnboarding" gives
            // "device_onboarding".
            String errorKey = "";
            String key = "";
            String val = "";

            if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/wrg/reg_srv/operation_get")) {
                errorKey = "reg_srv_GET";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/wrg/notification/operation_post")) {
                errorKey = "notification_POST";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/wrg/notification/operation_get")) {
                errorKey = "notification_GET";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/SES/deviceOnboarding")) {
                errorKey = "device_onboarding";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/SES/serviceActivation")) {
                errorKey = "service_activation";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/SES/serviceDeactivation")) {
                errorKey = "service_deactivation";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/SES/deviceLogout")) {
                errorKey = "device_logout";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/SES/manageConnectivity")) {
                errorKey = "refresh_device_config";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/SES/manageLocationAndTC")) {
                errorKey = "es_location_status";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/SES/manageService")) {
                errorKey = "renew_sit";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/SES/registeredMSISDN")) {
                errorKey = "get_lines";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/SES/registeredDevices")) {
                errorKey = "registered_devices";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/SES/managePushToken")) {
                errorKey = "update_push_token";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/SES/profileQuery")) {
                errorKey = "iam_profile_query";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/SES/serviceUpdate")) {
                errorKey = "service_update";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/MSTORE_WSG")) {
                errorKey = "mstore_wsg";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/wrg/RACM/RACM_SESSION/operation_post")) {
                errorKey = "racm_session_POST";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/wrg/RACM/RACM_SESSIONID/operation_get")) {
                errorKey = "racm_sessionid_GET";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/wrg/RACM/RACM_SESSIONID/operation_delete")) {
                errorKey = "racm_sessionid_DELETE";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/wrg/RACM/RACM_REGISTRATION/operation_get")) {
                errorKey = "racm_registration_GET";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/wrg/RACM/RACM_REGISTRATION/operation_post")) {
                errorKey = "racm_registration_POST";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/wrg/RACM/RACM_REGISTRATIONID/operation_get")) {
                errorKey = "racm_registrationid_GET";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/wrg/RACM/RACM_REGISTRATIONID/operation_post")) {
                errorKey = "racm_registrationid_POST";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/wrg/RACM/RACM_REGISTRATIONID/operation_delete")) {
                errorKey = "racm_registrationid_DELETE";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/wrg/notification_channel/channel/operation_post")) {
                errorKey = "notification_channel_POST";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/wrg/notification_channel/channelId/operation_get")) {
                errorKey = "notification_channelid_GET";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/wrg/notification_channel/channelId/operation_delete")) {
                errorKey = "notification_channelid_DELETE";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/wrg/capability_source/operation_post")) {
                errorKey = "capability_source_POST";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/PAB_MANAGEMENT/PCC/operation_get")) {
                errorKey = "pab_pcc_GET";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/PAB_MANAGEMENT/PCC/operation_put")) {
                errorKey = "pab_pcc_PUT";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/PAB_MANAGEMENT/PCC/operation_delete")) {
                errorKey = "pab_pcc_DELETE";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/PAB_MANAGEMENT/AB/operation_get")) {
                errorKey = "pab_ab_GET";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/PAB_MANAGEMENT/AB/operation_put")) {
                errorKey = "pab_ab_PUT";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/PAB_MANAGEMENT/AB/operation_delete")) {
                errorKey = "pab_ab_DELETE";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/PAB_MANAGEMENT/SINGLE_AB/operation_put")) {
                errorKey = "pab_single_ab_PUT";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/PAB_MANAGEMENT/SINGLE_AB/operation_delete")) {
                errorKey = "pab_single_ab_DELETE";
            } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/call_end_reason_code")) {
                errorKey = "call_end_reason_code";
            }

            // Only error elements directly under one of the mapped paths produce a preference; any
            // other element there is ignored.
            if (!TextUtils.isEmpty(errorKey)) {
                if (name.equalsIgnoreCase("error")) {
                    String code = null, service_exception = null, action = null, attempt = null, delay_between_each_retry = null, final_action = null;
                    String cause = null, text = null;
                    try {
                        code = parser.getAttributeValue(null, "code");
                        service_exception = parser.getAttributeValue(null, "service_exception");
                        action = parser.getAttributeValue(null, "action");
                        attempt = parser.getAttributeValue(null, "attempt");
                        delay_between_each_retry = parser.getAttributeValue(null, "delay_between_each_retry");
                        final_action = parser.getAttributeValue(null, "final_action");
                        cause = parser.getAttributeValue(null, "cause");
                        text = parser.getAttributeValue(null, "text");
                        // Two layouts, depending on cause. Without a cause, for <error code="500"
                        // action="retry" attempt="3" delay_between_each_retry="10"
                        // final_action="stop"/> under deviceOnboarding, the key is
                        // "device_onboarding:500" and the value is "retry:3:10:stop". Adding
                        // service_exception="X" makes the key "device_onboarding:500:X". An absent
                        // field keeps its colon, so no action gives ":3:10:stop".
                        if (!TextUtils.isEmpty(code)) {
                            if (TextUtils.isEmpty(cause)) {
                                key = errorKey + ":" + code;

                                if (!TextUtils.isEmpty(service_exception)) {
                                    key += ":" + service_exception;
                                }
                                if (!TextUtils.isEmpty(action)) {
                                    val += action + ":";
                                } else {
                                    val += ":";
                                }
                                if (!TextUtils.isEmpty(attempt)) {
                                    val += attempt + ":";
                                } else {
                                    val += ":";
                                }
                                if (!TextUtils.isEmpty(delay_between_each_retry)) {
                                    val += delay_between_each_retry + ":";
                                } else {
                                    val += ":";
                                }
                                if (!TextUtils.isEmpty(final_action)) {
                                    val += final_action;
                                }
                            } else {
                                // Cause layout: for cause="busy" code="17" text="Line busy" under
                                // call_end_reason_code, the key is "call_end_reason_code:busy" and
                                // the value is "17:Line busy:", with a trailing colon.
                                key = errorKey + ":" + cause;

                                if (!TextUtils.isEmpty(code)) {
                                    val += code + ":";
                                } else {
                                    val += ":";
                                }
                                if (!TextUtils.isEmpty(text)) {
                                    val += text + ":";
                                } else {
                                    val += ":";
                                }

                            }
                            if (!TextUtils.isEmpty(val)) {
                                FileLogUtils.d(TAG, "handleLocalDeviceConfig key " + key + "  value " + val);
                                mConfigData.setPreferenceValue(key, val);
                            }
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                        FileLogUtils.e(TAG, "  " + e.getMessage());
                    }
                }
            }
            // Chat retry rule, stored under a fixed key. It requires both action and attempt. For
            // example action="retry" attempt="2" max_time_retry_since_msg_initiated="60" with no
            // delay gives "retry:2::60".
            if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/wrg/chat/network_failed_msg")) {
                if (name.equalsIgnoreCase("error")) {
                    String action = null, attempt = null, delay_between_each_retry = null, max_time_retry_since_msg_initiated = null;
                    // Reset so this value is built from empty.
                    val = "";
                    action = parser.getAttributeValue(null, "action");
                    attempt = parser.getAttributeValue(null, "attempt");
                    delay_between_each_retry = parser.getAttributeValue(null, "delay_between_each_retry");
                    max_time_retry_since_msg_initiated = parser.getAttributeValue(null, "max_time_retry_since_msg_initiated");

                    if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(attempt)) {


                        if (!TextUtils.isEmpty(action)) {
                            val += action + ":";
                        } else {
                            val += ":";
                        }
                        if (!TextUtils.isEmpty(attempt)) {
                            val += attempt + ":";
                        } else {
                            val += ":";
                        }
                        if (!TextUtils.isEmpty(delay_between_each_retry)) {
                            val += delay_between_each_retry + ":";
                        } else {
                            val += ":";
                        }
                        if (!TextUtils.isEmpty(max_time_retry_since_msg_initiated)) {
                            val += max_time_retry_since_msg_initiated;
                        }
                        if (!TextUtils.isEmpty(val)) {
                            key = "chat:network_failed_msg";
                            FileLogUtils.d(TAG, "handleLocalDeviceConfig key " + key + "  value " + val);
                            mConfigData.setPreferenceValue(key, val);
                        }
                    }
                }
            }
        }
    }

    /**
     * End-tag handler that hands collected values to the stores once their container closes. As in
     * the other callbacks, path is the parent of the closing element, so </home_country> arrives
     * as path ".../device_behavior" and name "home_country".
     */
    private void onElementEnd(String path, String name) {
        if ("/DeviceConfiguration/phone2/device_behavior".equals(path)) {
            if ("home_country".equals(name)) {
                PersistenceManager.getInstance().setCsHomeCountries(csHomeCountries);
            }
        } else if ("/DeviceConfiguration/phone2/emergency_behavior".equals(path)) {
            // Emergency numbers are stored both when emergency_calls closes and after each code
            // element inside emergency_calls, each time with the set as it stands, so the stored
            // set grows as codes are read.
            if ("emergency_calls".equals(name)) {
                PersistenceManager.getInstance().storeUccEmergencyCallingNumbers(emergencyNumbers);
            } else if ("session_mode".equals(name)) {
                PersistenceManager.getInstance().storeUccEmergencyMessagingNumbers(emergencyNumbersSession);
            }
        } else if ("/DeviceConfiguration/phone2/emergency_calls".equals(path)) {
            if ("code".equals(name)) {
                PersistenceManager.getInstance().storeUccEmergencyCallingNumbers(emergencyNumbers);
            }
        } else if ("/DeviceConfiguration/ConnectionParameters/os_version_ConnectionMethod".equals(path)) {

            // Evaluates one version record. For example, with SDK_INT 30, bounds 26 and 33 and
            // method IPSec, every connection path switches to the IPSec subtree. With another
            // method only isConnectionIpsec is cleared, and an SDK outside the bounds changes
            // nothing.
            if ("version".equals(name)) {

                // Version records with "unknown" bounds are skipped; the bounds are reset in every case.
                try {
                    if ("unknown".equals(os_version_ConnectionMethod_lower_bound) || "unknown".equals(os_version_ConnectionMethod_upper_bound)) {
                        FileLogUtils.d(TAG, "handleDeviceConfigXml: skipping \"unknown\" version record");
                        // The return still runs the finally block below, so the bounds are cleared
                        // for the next record.
                        return;
                    }

                    // A missing bound is null and parseInt throws, which the catch below logs, so
                    // that record has no effect.
                    int lowerBound = Integer.parseInt(os_version_ConnectionMethod_lower_bound);
                    int upperBound = Integer.parseInt(os_version_ConnectionMethod_upper_bound);

                    if (Build.VERSION.SDK_INT >= lowerBound && Build.VERSION.SDK_INT <= upperBound) {
                        if ("IPSec".equalsIgnoreCase(os_version_ConnectionMethod_method)) {
                            isConnectionIpsec = true;
                            connMethodConnection_parameters = "/DeviceConfiguration/ConnectionParameters/IPSec/Connection-parameters";
                            connMethodSIP_parameters = "/DeviceConfiguration/ConnectionParameters/IPSec/SIP-parameters";
                            connMethodRTP_parameters = "/DeviceConfiguration/ConnectionParameters/IPSec/RTP-parameters";
                            connMethodMedia_parameters = "/DeviceConfiguration/ConnectionParameters/IPSec/Media-parameters";
                            connMethodPreferences = "/DeviceConfiguration/ConnectionParameters/IPSec/Preferences";
                            connMethodTrustedNames = "/DeviceConfiguration/ConnectionParameters/IPSec/TrustedNames";
                            connMethodTrustedRoot = "/DeviceConfiguration/ConnectionParameters/IPSec/TrustedRoot";
                            connMethodParentElement = "/DeviceConfiguration/ConnectionParameters/IPSec";
                        } else {
                            isConnectionIpsec = false;
                        }
                    }
                } catch (Exception exception) {
                    FileLogUtils.e(TAG, "handleDeviceConfigXml", exception);
                } finally {
                    os_version_ConnectionMethod_lower_bound = null;
                    os_version_ConnectionMethod_upper_bound = null;
                    os_version_ConnectionMethod_method = null;
                }
            }

        } else if ("/DeviceConfiguration/ConnectionParameters".equals(path)) {
            if ("ESFlows".equals(name)) {

                if (mESFlowsErrors != null && mESFlowsErrors.size() > 0) {
                    for (int i = 0; i < mESFlowsErrors.size(); i++) {
                        ArrayList<String> errors = mESFlowsErrors.valueAt(i);
                        if (errors != null) {
                            for (int j = 0; j < errors.size(); j++) {
                            }
                        }
                    }

                    mESFlowsErrors = null;
                }
            }
        } else if ("/DeviceConfiguration/RCSConfig/wap-provisioningdoc/characteristic".equals(path)) {
            // An empty set is passed as null rather than as an empty collection.
            if ("supported_legacy_file_types".equals(name)) {
                DeviceConfigData.getInstance().setSupportedLegacyFileTypes(legacyFileTypes.size() == 0 ? null : legacyFileTypes);
            } else if ("supported_RCS_DELTA_file_types".equals(name)) {
                DeviceConfigData.getInstance().setSupportedRCSDeltaFileTypes(rcsDeltaFileTypes.size() == 0 ? null : rcsDeltaFileTypes);
            } else if ("supported_UP1_DELTA_file_types".equals(name)) {
                DeviceConfigData.getInstance().setSupportedUP1DeltaFileTypes(up1DeltaFileTypes.size() == 0 ? null : up1DeltaFileTypes);
            }
        }
    }

    /**
     * Text handler that does most of the storing. In device mode the message model is created
     * first whenever it is null, so saveModelMessage always has one to fill. Branches match on the
     * exact parent path and then the element name, and several independent if chains run one after
     * another. In local mode only the version and the two request timeouts are read.
     */
    private void onElementValue(String path, String name, String value) {
        if (!mLocalDeviceConfigParsing) {
            if (deviceConfigMessagesModel == null)
                deviceConfigMessagesModel = new DeviceConfigMessagesModel();

            if ("/DeviceConfiguration/configInfo".equals(path)) {

                if ("version".equals(name)) {
                    if (!TextUtils.isEmpty(value)) {

                        // Float.valueOf throws on non-numeric text; empty text is skipped.
                        DeviceConfigData.getInstance().setDeviceConfigVersion(Float.valueOf(value));
                    }
                }
                if ("configRefreshTime".equals(name)) {
                    if (!TextUtils.isEmpty(value)) {
                        // The value is multiplied by 1000 and added to the current time in
                        // milliseconds. For example "3600" stores a refresh time 3,600,000 ms from
                        // now and a retry time of 3,600,000.
                        long configRefresh = (Long.parseLong(value)) * 1000;
                        DeviceConfigData.getInstance().setDeviceConfigRefreshTime(System.currentTimeMillis() + configRefresh);
                        DeviceConfigData.getInstance().setDeviceConfigRetryTime(configRefresh);
                    }
                }
            }
            if ("/DeviceConfiguration/phone2".equals(path)) {
                if ("mStore_FQDN".equals(name)) {
                    if (!TextUtils.isEmpty(value)) {

                        DeviceConfigData.getInstance().setMStoreFQDN(value);
                    }
                }

                // Separate from the mStore_FQDN check above, so both names are tested for every
                // phone2 child.
                if ("IAMConsumerProfileURI".equals(name)) {
                    if (!TextUtils.isEmpty(value)) {

                        mConfigData.setIAMProfileRequestUrl(value);

                    }
                } else if ("minimum_version".equals(name)) {
                    // Stored in serialized form so it can be compared as an int, as recVersion is
                    // below.
                    MingleUtils.setPreferenceInt(mContext, "minVersion", MingleUtils.serializeVersion(value));
                } else if ("minVersionText".equals(name)) {
                    MingleUtils.setPreferenceString(mContext, "minVersionMsg", value);
                } else if ("logout".equals(name)) {
                    MingleUtils.setPreferenceBoolean(mContext, "logout", Boolean.parseBoolean(value));
                } else if ("recommended_application_version".equals(name)) {
                    int recVersion = MingleUtils.getPreferenceInt(mContext, "recVersion");
                    int serializedRecVersion = MingleUtils.serializeVersion(value);
                    // Recommended version has changed. Reset time preference to show dialog again
                    if (recVersion != serializedRecVersion) {
                        MingleUtils.deletePreference(mContext, "dialogShownTimeStamp");
                        MingleUtils.setPreferenceInt(mContext, "recVersion", serializedRecVersion);
                    }
                } else if ("recVersionText".equals(name)) {
                    MingleUtils.setPreferenceString(mContext, "recVersionMsg", value);
                } else if ("getMSISDNTimer".equals(name)) {
                    // Defaults to 24*3600 when the text does not parse as a number.
                    mConfigData.setMSISDNTimer(getLong(value, 24 * 3600));
                } else if ("WSG_URI".equals(name)) {
                    mConfigData.setWsgFQDN(value);
                } else if ("SESRetryAttempts".equals(name)) {
                    // Unparseable retry settings fall back to 3 attempts and an interval of 10.
                    mConfigData.setsESRetryAttempts(getInt(value, 3));
                } else if ("SESRetryInterval".equals(name)) {
                    mConfigData.setsESRetryTimer(getInt(value, 10));
                } else if ("PeriodicDeltaSyncTimerValue".equalsIgnoreCase(name)) {
                    mConfigData.setPeriodSyncTimer(getLong(value, 0));
                }


            } else if ("/DeviceConfiguration/phone2/ErrorHandling".equals(path)) {
                if ("CustomerCarePhoneNumber".equals(name)) {
                    if (!TextUtils.isEmpty(value)) {

                        mConfigData.setCustomerCarePhoneNumber(value);
                    }
                }
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/InlineErrors/CDM02".equals(path)) {
                // Inline error texts are stored with the same setter as toast texts, keyed by the
                // error code; only a non-empty bodytext child is used.
                saveInlineErrorText("CDM02", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/InlineErrors/CDM03".equals(path)) {
                saveInlineErrorText("CDM03", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/InlineErrors/CDM04".equals(path)) {
                saveInlineErrorText("CDM04", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDM01".equals(path)) {
                saveToastMessageText("CDM01", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDMUP01".equals(path)) {
                saveToastMessageText("CDMUP01", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/ERST01".equals(path)) {
                saveToastMessageText("ERST01", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDC01".equals(path)) {
                saveToastMessageText("CDC01", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/InlineErrors/CDC02".equals(path)) {
                saveToastMessageText("CDC02", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDC03".equals(path)) {
                saveToastMessageText("CDC03", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDC04".equals(path)) {
                saveToastMessageText("CDC04", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDVM01".equals(path)) {
                saveToastMessageText("CDVM01", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDVM02".equals(path)) {
                saveToastMessageText("CDVM02", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDVM03".equals(path)) {
                saveToastMessageText("CDVM03", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDVM04".equals(path)) {
                saveToastMessageText("CDVM04", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDVM05".equals(path)) {
                saveToastMessageText("CDVM05", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDVM06".equals(path)) {
                saveToastMessageText("CDVM06", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDVM08".equals(path)) {
                saveToastMessageText("CDVM08", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDCT01".equals(path)) {
                saveToastMessageText("CDCT01", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDACT04".equals(path)) {
                saveToastMessageText("CDACT04", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDM09".equals(path)) {
                saveToastMessageText("CDM09", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDM10".equals(path)) {
                saveToastMessageText("CDM10", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDC06".equals(path)) {
                saveToastMessageText("CDC06", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDC07".equals(path)) {
                saveToastMessageText("CDC07", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDC11".equals(path)) {
                saveToastMessageText("CDC11", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDC12".equals(path)) {
                // Modal messages are built from headertext, bodytext, cleft and cright children
                // into one shared model. Only cright commits it under the key, so cright must come
                // last; any field read after it goes into a new model for the next key.
                saveModelMessage("CDC12", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDACT08".equals(path)) {
                saveToastMessageText("CDACT08", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ToastMessages/CDM14".equals(path)) {
                saveToastMessageText("CDM14", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CD01".equals(path)) {
                saveModelMessage("CD01", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CD02".equals(path)) {
                saveModelMessage("CD02", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CD04".equals(path)) {
                saveModelMessage("CD04", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CD06".equals(path)) {
                saveModelMessage("CD06", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CD07".equals(path)) {
                saveModelMessage("CD07", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CD08".equals(path)) {
                saveModelMessage("CD08", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CD09".equals(path)) {
                saveModelMessage("CD09", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CD10".equals(path)) {
                saveModelMessage("CD10", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CD11".equals(path)) {
                saveModelMessage("CD11", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CD12".equals(path)) {
                saveModelMessage("CD12", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CD13".equals(path)) {
                saveModelMessage("CD13", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDVM07".equals(path)) {
                saveModelMessage("CDVM07", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDM05".equals(path)) {
                saveModelMessage("CDM05", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDMUP05".equals(path)) {
                saveModelMessage("CDMUP05", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDM06".equals(path)) {
                saveModelMessage("CDM06", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDC05".equals(path)) {
                saveModelMessage("CDC05", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDACT01".equals(path)) {
                saveModelMessage("CDACT01", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDACT02".equals(path)) {
                saveModelMessage("CDACT02", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDACT03".equals(path)) {
                saveModelMessage("CDACT03", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDACT05".equals(path)) {
                saveModelMessage("CDACT05", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDM07".equals(path)) {
                saveModelMessage("CDM07", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDMUP07".equals(path)) {
                saveModelMessage("CDMUP07", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDM08".equals(path)) {
                saveModelMessage("CDM08", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDM11".equals(path)) {
                saveModelMessage("CDM11", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDM12".equals(path)) {
                saveModelMessage("CDM12", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDM13".equals(path)) {
                saveModelMessage("CDM13", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDACT06".equals(path)) {
                saveModelMessage("CDACT06", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDACT07".equals(path)) {
                saveModelMessage("CDACT07", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDACT09".equals(path)) {
                saveModelMessage("CDACT09", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDACT10".equals(path)) {
                saveModelMessage("KEY_CDACT10", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CD15".equals(path)) {
                saveModelMessage("CD15", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CD17".equals(path)) {
                saveModelMessage("CD17", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDACT12".equals(path)) {
                saveModelMessage("CDACT12", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDACT13".equals(path)) {
                saveModelMessage("CDACT13", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDACT11".equals(path)) {
                saveModelMessage("CDACT11", name, value);
            } else if ("/DeviceConfiguration/phone2/ErrorHandling/ModalMessages/CDACT14".equals(path)) {
                saveModelMessage("CDACT14", name, value);
            } else if ("/DeviceConfiguration/phone2/CNSMW".equals(path)) {
                if ("bfEncText".equals(name)) {
                    // The text of bfEncText is only logged, not stored.
                    FileLogUtils.d(TAG, "Encryption const received");
                } else if (name.equals("showIntro")) {
                    FileLogUtils.d(TAG, "showIntro:" + value);
                    // parseBoolean yields true only for "true" in any case; any other text gives
                    // false.
                    DeviceConfigData.getInstance().setShowLoginIntro(Boolean.parseBoolean(value));
                }
                if ("POSTRetryCounter".equals(name)) {
                    mConfigData.setCnsMWPostRetryCount(getInt(value, 3));
                }

                if ("wakeup".equals(name)) {
                    FileLogUtils.d(TAG, " wakeUpURL: " + value);
                    mConfigData.setCnsMWWakeupUrl(value);
                }
            } else if ("/DeviceConfiguration/phone2/WSG_Errors".equals(path)) {
                if ("SOCManagement".equals(name)) {
                    mConfigData.setErrorString("error_611", value);
                }
            } else if ("/DeviceConfiguration/phone2/WSG_Errors/HG".equals(path)) {
                if ("SwitchtoDM".equals(name)) {
                    mConfigData.setSwitchToDM(Boolean.parseBoolean(value));
                } else if ("RetryHG".equals(name)) {
                    // parseInt throws on non-numeric text here, unlike the getInt calls elsewhere.
                    mConfigData.setRetryHG(Integer.parseInt(value));
                } else if ("HG_Fail_Message".equals(name)) {
                    mConfigData.setErrorString("error_422", value);
                } else if ("HGFailedText".equals(name)) {
                    mConfigData.setErrorString("error_411", value);
                }
            } else if ("/DeviceConfiguration/phone2/WSG_Errors/IMRN".equals(path)) {
                if ("CallonDM".equals(name)) {
                    mConfigData.setIMRNErrorCallOnDM(Boolean.parseBoolean(value));
                } else if ("RetryCM".equals(name)) {
                    mConfigData.setIMRNRetryCount(Integer.parseInt(value));
                } else if ("IMRN_Fail_Message".equals(name)) {
                    mConfigData.setErrorString("error_711", value);
                }
            } else if ("/DeviceConfiguration/phone2/WSG_Errors/AB".equals(path)) {
                if ("AB_Fail_Message".equals(name)) {
                    mConfigData.setErrorString("error_811", value);
                }
            } else if ("/DeviceConfiguration/phone2/WSG_Errors/Fax".equals(path)) {
                if ("Fax_Fail_Message".equals(name)) {
                    mConfigData.setErrorString("error_911", value);
                }
            }

            if ("/DeviceConfiguration/phone2/app_store_links".equals(path)) {
                if ("Android".equals(name)) {
                    MingleUtils.setPreferenceString(mContext, "appLink", value);
                }
            } else if ("/DeviceConfiguration/Send_Logs".equals(path)) {
                if ("Enable".equals(name)) {
                    int shareLogsFlag = getInt(value, 1);
                    // "1" enables log sharing and any other number disables it. Text that does not
                    // parse falls back to 1, so "yes" enables it.
                    mConfigData.setShareLogsEnabled(shareLogsFlag == 1 ? true
                            : false);
                } else if ("Encrypt_Key".equals(name)) {
                    mConfigData.setLogEncryptionKey(value);
                }
            } else if ("/DeviceConfiguration/phone2/feedback".equals(path)) {
                if ("FAQURL".equals(name)) {
                    mConfigData.setFeedbackFAQLink(value);
                } else if ("SupportURL".equals(name)) {
                    mConfigData.setFeedbackSupportLink(value);
                } else if ("PrivacyURL".equals(name)) {
                    mConfigData.setFeedbackPrivacyUrl(value);
                } else if ("PrivacyCenterURL".equals(name)) {
                    mConfigData.setFeedbackPrivacyCenterUrl(value);
                } else if ("DNSURL".equals(name)) {
                    mConfigData.setFeedbackDoNotSellPersonalInformationUrl(value);
                } else if ("TandCURL".equals(name)) {
                    mConfigData.setFeedbackTermsAndConditionsUrl(value);
                }
            } else if ("/DeviceConfiguration/phone2/bulk_delete_limit".equals(path)) {
                // The path names bulk_delete_limit itself, so the text of any child element of it
                // sets the limit whatever that child's name; non-numeric text throws.
                mConfigData.setBulkDeleteLimit(Integer.parseInt(value));
            } else if ("/DeviceConfiguration/phone2/emergency_behavior".equals(path)) {
                if ("error_condition".equals(name)) {
                    // Stores the text under the error code captured at the start tag, then clears
                    // the code so following text without a fresh attribute is not stored under it.
                    if (errorCode != null) {
                        PersistenceManager.getInstance().storeEmergencyErrorCodeText(errorCode, value);
                        errorCode = null;
                    }
                }
            } else if ("/DeviceConfiguration/phone2/device_behavior".equals(path)) {
                if ("SDP_Unified_Plan".equals(name)) {
                    mConfigData.setSDP_UnifiedPlan(Boolean.parseBoolean(value));
                }
                if ("MAAP_chatbots".equals(name)) {
                    mConfigData.setIsMaapChatbotEnabled(Boolean.parseBoolean(value));
                }
            } else if ("/DeviceConfiguration/phone2/device_behavior/Email_to_text".equals(path)) {
                if ("AllowReplyToEmail".equals(name)) {
                } else if ("error_message".equals(name)) {
                }
            } else if ("/DeviceConfiguration/ConnectionParameters/RegistrationBehaviors/PushBased".equals(path)) {
                if ("VoIPPush".equals(name)) {
                    mConfigData.setVoipPush(Boolean.valueOf(value));
                }
                if ("VoIP".equals(name)) {
                    mConfigData.setVoipServiceName(value);
                }
                if ("voip_timer".equals(name)) {
                    mConfigData.setVoipTimer(getInt(value, 0));
                }
                if ("connectivityManager_MC".equals(name)) {
                    mConfigData.setConnectivityManagerMCServiceName(value);
                }
                if ("connectivityManager_MPT".equals(name)) {
                    mConfigData.setConnectivityManagerMPTServiceName(value);
                }
                if ("connectivityManager_MPT_timer".equals(name)) {
                    mConfigData.setConnectivityManagerMPTTimer(getInt(value, 0));
                }
                if ("vowifi_MS".equals(name)) {
                    mConfigData.setVoWIFIMSServiceName(value);
                }
                if ("vowifi_MPT".equals(name)) {
                    mConfigData.setVoWIFIMPTServiceName(value);
                }
                if ("vowifi_MPT_timer".equals(name)) {
                    mConfigData.setVoWIFIMPTTimer(getInt(value, 0));
                }
                if ("connectivityManager_MPT_clientid".equals(name)) {
                    mConfigData.setConnectivityManagerMPTClientId(value);
                }
                if ("vowifi_MPT_clientid".equals(name)) {
                    mConfigData.setVoWIFIMPTclientID(value);
                }
            } else if ("/DeviceConfiguration/phone2/device_behavior/cellular_mode".equals(path)) {
                // Clears the captured type once the element's text is read; other type values stay
                // until the next start tag overwrites them.
                if ("modify_contact_book".equals(name)) {
                    if ("originating".equals(cellular_mode_modify_contact_book)) {
                        cellular_mode_modify_contact_book = null;
                    } else if ("terminating".equals(cellular_mode_modify_contact_book)) {
                        cellular_mode_modify_contact_book = null;
                    }
                } else if ("auto_switch_non_hPLMN".equals(name)) {
                    // Any text other than "true" in any case stores false.
                    PersistenceManager.getInstance().setCsAutoswitchNonHome(Boolean.parseBoolean(value));
                } else if ("temporary_contact_name".equals(name)) {
                }
            } else if ("/DeviceConfiguration/phone2/device_behavior/native_msisdn".equals(path)) {
                if ("service".equals(name)) {
                    // Only a messaging service in cellular mode stores its text. The other listed
                    // pairs just clear the captured attributes, and an unlisted pair keeps them
                    // until the next service start tag overwrites them.
                    if (serviceMode != null && serviceType != null) {
                        if ("voice".equals(serviceType) && "cellular".equals(serviceMode)) {
                            serviceMode = null;
                            serviceType = null;
                        } else if ("messaging".equals(serviceType) && "cellular".equals(serviceMode)) {
                            mConfigData.setCsModeMessagingService(value);
                            serviceMode = null;
                            serviceType = null;
                        } else if ("voice".equals(serviceType) && "data".equals(serviceMode)) {
                            serviceMode = null;
                            serviceType = null;
                        } else if ("messaging".equals(serviceType) && "data".equals(serviceMode)) {
                            serviceMode = null;
                            serviceType = null;
                        }
                    }
                }
            } else if ("/DeviceConfiguration/phone2/emergency_calls".equals(path)) {
                if ("code".equals(name)) {
                    // Clearing the id after the first text means a second text event for the same
                    // code element is not added.
                    if (emergencyNumberId != null && getInt(emergencyNumberId, -1) != -1) {
                        emergencyNumbers.add(value);
                        emergencyNumberId = null;
                    }
                }
            } else if ("/DeviceConfiguration/phone2/emergency_behavior/session_mode".equals(path)) {
                if ("code".equals(name)) {
                    if (emergencyNumberSessionId != null && getInt(emergencyNumberSessionId, -1) != -1) {
                        emergencyNumbersSession.add(value);
                        emergencyNumberSessionId = null;
                    }
                }
            } else if ("/DeviceConfiguration/phone2/device_behavior/home_country".equals(path)) {
                if ("country".equals(name)) {
                    if (!TextUtils.isEmpty(value)) {
                        // Upper-cased with Locale.ROOT so the result does not depend on the device
                        // language; "us" becomes "US".
                        csHomeCountries.add(value.toUpperCase(Locale.ROOT));
                    }
                }
            } else if ("DirectRegistration".equals(name)) {
                // DirectRegistration values are not stored
            } else if ("/DeviceConfiguration/ConnectionParameters/os_version_ConnectionMethod/version".equals(path)) {

                // Captured as text here and evaluated together when the version record closes.
                if ("lower_bound".equals(name)) {
                    os_version_ConnectionMethod_lower_bound = value;
                } else if ("upper_bound".equals(name)) {
                    os_version_ConnectionMethod_upper_bound = value;
                } else if ("method".equals(name)) {

                    os_version_ConnectionMethod_method = value;

                }

            } else if ("/DeviceConfiguration/phone2/mStoreRetryTimers".equals(path)) {
                // Each TTL is parsed as a long; non-numeric text throws.
                if ("mStore_CHAT_TTL".equals(name)) {
                    Long time = Long.parseLong(value);
                    DeviceConfigData.getInstance().setmStorePurgeTimeforChatMessage(time);
                } else if ("mStore_FT_TTL".equals(name)) {
                    Long time = Long.parseLong(value);
                    DeviceConfigData.getInstance().setmStorePurgeTimeforFtMessage(time);
                } else if ("mStore_VM_TTL".equals(name)) {
                    Long time = Long.parseLong(value);
                    DeviceConfigData.getInstance().setmStorePurgeTimeforVM(time);
                } else if ("mStore_CALLLOG_TTL".equals(name)) {
                    Long time = Long.parseLong(value);
                    DeviceConfigData.getInstance().setmStorePurgeTimeforCallLog(time);
                }
            } else if ("/DeviceConfiguration/phone2/WRGConfig".equals(path)) {
                if ("WRG_GenericFQDN_Retry_Delay".equals(name)) {
                    // Unparseable text falls back to a delay of 3.
                    mConfigData.setWRGGenericFqdnRetryDelay(getInt(value, 3));
                }
            } else if ("/DeviceConfiguration/phone2/refreshTimer".equals(path)) {
                if ("push_token_ttl".equals(name)) {
                    Long time = Long.parseLong(value);
                    DeviceConfigData.getInstance().setPushTokenTTL(time);
                }else if("CD_REFRESH_HRS".equals(name)){
                    Long time = Long.parseLong(value);
                    DeviceConfigData.getInstance().setCapabilityRefreshTime(time);
                }
            } else if ("/DeviceConfiguration/phone2/API_Timeouts".equals(path)) {
                if("CD_RESPONSE_WAIT".equals(name)){
                    Long time =  Long.parseLong(value);
                    DeviceConfigData.getInstance().setCapabilityResponseTimeout(time);
                }
            } else if ("/DeviceConfiguration/phone2/DataRetentionandStorage".equals(path)) {
                if ("DataRetention_bootup".equals(name)) {
                    // The pattern removes complete element pairs together with their contents,
                    // including CDATA-wrapped contents, then trims. For example "keep <x>drop</x>"
                    // becomes "keep". The result is only logged.
                    String bootupVal = value.replaceAll("(?s)<(\\w+)(?: [^>]*)?>(\\s*<!\\[CDATA\\[.*?\\]\\]>\\s*|.*?)</\\1>", "").trim();
                    FileLogUtils.d(TAG, " Data Retention config. DataRetention_bootup = " + bootupVal);
                } else if ("DataRetention_manual".equals(name)) {
                    String manualVal = value.replaceAll("(?s)<(\\w+)(?: [^>]*)?>(\\s*<!\\[CDATA\\[.*?\\]\\]>\\s*|.*?)</\\1>", "").trim();
                    FileLogUtils.d(TAG, " Data Retention config. DataRetention_manual = " + manualVal);
                } else if ("DataRetention_signout".equals(name)) {
                    String signoutVal = value.replaceAll("(?s)<(\\w+)(?: [^>]*)?>(\\s*<!\\[CDATA\\[.*?\\]\\]>\\s*|.*?)</\\1>", "").trim();
                    FileLogUtils.d(TAG, " Data Retention config. DataRetention_signout = " + signoutVal);
                }
            } else if (connMethodConnection_parameters.equals(path)) {
                if (isConnectionIpsec) {
                    if ("epdg-address-IPv4".equals(name)) {
                    } else if ("preferred_ip_type_in_tunnel".equals(name)) {
                        isIpv6 = "IPv6".equalsIgnoreCase(value);
                    } else if (!isIpv6 && "pcscf_address_ipv4".equals(name)) {
                    } else if (isIpv6 && "pcscf_address_ipv6".equals(name)) {
                    } else if ("pcscf_port".equals(name)) {
                    }
                } else {
                    if ("preferred_ip_type".equals(name)) {
                        isIpv6 = "IPv6".equalsIgnoreCase(value);
                    } else if (!isIpv6 && ("pcscf_address_ipv4".equals(name) || "epdg-address-IPv4".equals(name))) {
                    } else if (isIpv6 && ("pcscf_address_ipv6".equals(name) || "epdg-address-IPv6".equals(name))) {
                    } else if ("pcscf_port".equals(name)) {
                    } else if ("epdg-port".equals(name)) {
                    }
                }
            } else if ("/DeviceConfiguration/ConnectionParameters/IPSec/Connection-parameters".equals(path)) {
                if ("pcscf_address_ipv4".equals(name)) {
                } else if ("pcscf_address_ipv6".equals(name)) {
                } else if ("pcscf_port".equals(name)) {
                }
            } else if (connMethodSIP_parameters.equals(path)) {
                if ("tcp-keep-alive".equals(name)) {
                } else if ("idle-time".equals(name)) {
                } else if ("probe-time".equals(name)) {
                } else if ("probe-count".equals(name)) {
                } else if ("sip-route".equals(name)) {
                } else if ("traversal-mode".equals(name)) {
                }
            } else if (connMethodRTP_parameters.equals(path)) {
                if ("local-port".equals(name)) {
                } else if ("decoder-timeout".equals(name)) {
                } else if ("use-rtcp".equals(name)) {
                } else if ("use-srtp".equals(name)) {
                } else if ("auth-type".equals(name)) {
                    if (!TextUtils.isEmpty(value)) {
                        if (value.contains("80-bit")) {
                        } else if (value.contains("32-bit")) {
                        }
                    }
                }
            } else if (connMethodMedia_parameters.equals(path)) {
                if ("default-codec".equals(name)) {
                    if (!TextUtils.isEmpty(value)) {
                        String msg_value = null;
                        // The WB-AMR spelling is mapped to AMR-WB in any case; the result is only
                        // logged.
                        if (value.equalsIgnoreCase("WB-AMR")) {
                            msg_value = "AMR-WB";
                        } else {
                            msg_value = value;
                        }
                        FileLogUtils.i(TAG, "new value:" + msg_value);
                    }
                } else if ("overflowMark".equals(name) || "highWaterMark".equals(name) || "lowWaterMark".equals(name)) {

                }
            } else if (!connMethodPreferences.equals(path)) {
                if (connMethodTrustedRoot.equals(path)) {
                    if ("root".equals(name)) {
                        if (value != null && !TextUtils.isEmpty(value)) {
                            // Flag 0 is Base64.DEFAULT. Input that is not valid Base64 throws
                            // IllegalArgumentException, and the bytes become a string in the
                            // platform default charset before the duplicate check.
                            byte b[] = Base64.decode(value, 0);
                            String decodeValue = new String(b);

                            if (!trustedRoots.contains(decodeValue)) {
                                trustedRoots.add(decodeValue);
                            }
                        }
                    }

                } else if (isConnectionIpsec && !isIpv6
                        && "/DeviceConfiguration/ConnectionParameters/IPSec/IPv4_routes".equals(path)) {
                    // The IPv4 and IPv6 route branches fill the same list, chosen by
                    // isConnectionIpsec and isIpv6 as they stand when the routes are read.
                    if ("route".equals(name)) {
                        if (value != null && !TextUtils.isEmpty(value) && !ipsecRoutes.contains(value)) {
                            ipsecRoutes.add(value);
                        }
                    }
                } else if (isConnectionIpsec && isIpv6
                        && "/DeviceConfiguration/ConnectionParameters/IPSec/IPv6_routes".equals(path)) {
                    if ("route".equals(name)) {
                        if (value != null && !TextUtils.isEmpty(value) && !ipsecRoutes.contains(value)) {
                            ipsecRoutes.add(value);
                        }
                    }
                } else if ("/DeviceConfiguration/ConnectionParameters/ESFlows/SITRenewal".equals(path) ||
                        "/DeviceConfiguration/ConnectionParameters/ESFlows/UPProvision".equals(path) ||
                        "/DeviceConfiguration/ConnectionParameters/ESFlows/UPRenew".equals(path)) {
                    // Appends the text under the group id captured at its start tag. For example,
                    // group id 5 with texts "E1" and then "E2" gives 5 mapped to [E1, E2]. A
                    // missing or empty list is replaced by a new one before adding.
                    if ("group".equals(name)) {
                        if (mESErrorId != 0) {
                            ArrayList<String> list = mESFlowsErrors.get(mESErrorId);
                            if (list == null || list.isEmpty()) {
                                list = new ArrayList<String>();
                            }
                            if (!list.contains(value)) {//Verify if the error is already loaded in the list
                                list.add(value);
                                mESFlowsErrors.put(mESErrorId, list);
                            }
                            return;
                        }
                    }
                } else if ("/DeviceConfiguration/SplunkConfig".equals(path)) {
                    if ("mint_hec_url_prod".equals(name)) {

                        DeviceConfigData.getInstance().setMintHECUrlProd(value);
                    } else if ("mint_hec_token_prod".equals(name)) {

                        DeviceConfigData.getInstance().setMintHECTokenProd(value);
                    }
                } else if ("/DeviceConfiguration/RCSConfig/wap-provisioningdoc/characteristic/supported_legacy_file_types".equals(path)) {
                    if ("fileType".equals(name)) {

                        // ArraySet drops duplicates, so a file type listed twice appears once.
                        legacyFileTypes.add(value);

                    }
                } else if ("/DeviceConfiguration/RCSConfig/wap-provisioningdoc/characteristic/supported_RCS_DELTA_file_types".equals(path)) {
                    if ("fileType".equals(name)) {

                        rcsDeltaFileTypes.add(value);

                    }
                } else if ("/DeviceConfiguration/RCSConfig/wap-provisioningdoc/characteristic/supported_UP1_DELTA_file_types".equals(path)) {
                    if ("fileType".equals(name)) {

                        up1DeltaFileTypes.add(value);

                    }
                } else if ("/DeviceConfiguration/DMSConfig".equals(path)) {
                    // Each recognised child is copied under its own name; names not listed here
                    // are ignored.
                    if ("DMS_API_ACMS_TIMEOUT".equals(name)) {

                        hDMSConfigMap.put("DMS_API_ACMS_TIMEOUT", value);
                    }

                    if ("DMS_API_WSG".equals(name)) {
                        hDMSConfigMap.put("DMS_API_WSG", value);
                    }

                    if ("DMS_API_IAM".equals(name)) {
                        hDMSConfigMap.put("DMS_API_IAM", value);
                    }

                    if ("DMS_API_DEFAULT_TIMEOUT".equals(name)) {
                        hDMSConfigMap.put("DMS_API_DEFAULT_TIMEOUT", value);
                    }

                    if ("DMS_NOTIFICATION_GET_STATUS_TIMEOUT".equals(name)) {
                        hDMSConfigMap.put("DMS_NOTIFICATION_GET_STATUS_TIMEOUT", value);
                    }

                    if ("DMS_NOTIFICATION_UPDATE_STATUS_TIMEOUT".equals(name)) {
                        hDMSConfigMap.put("DMS_NOTIFICATION_UPDATE_STATUS_TIMEOUT", value);
                    }

                    if ("DMS_NOTIFICATION_DEFAULT_TIMEOUT".equals(name)) {
                        hDMSConfigMap.put("DMS_NOTIFICATION_DEFAULT_TIMEOUT", value);
                    }

                    if ("DMS_GET_STATUS_REFRESH_INTERVAL".equals(name)) {
                        hDMSConfigMap.put("DMS_GET_STATUS_REFRESH_INTERVAL", value);
                    }

                    if ("AAL01_Header".equals(name)) {
                        hDMSConfigMap.put("AAL01_Header", value);
                    }

                    if ("AAL01_Body".equals(name)) {
                        hDMSConfigMap.put("AAL01_Body", value);
                    }

                    if ("AAL02_Header".equals(name)) {
                        hDMSConfigMap.put("AAL02_Header", value);
                    }

                    if ("AAL02_Body".equals(name)) {
                        hDMSConfigMap.put("AAL02_Body", value);
                    }

                    if ("AAL03_Header".equals(name)) {
                        hDMSConfigMap.put("AAL03_Header", value);
                    }

                    if ("AAL03_Body".equals(name)) {
                        hDMSConfigMap.put("AAL03_Body", value);
                    }

                    if ("AAL04_Header".equals(name)) {
                        hDMSConfigMap.put("AAL04_Header", value);
                    }

                    if ("AAL04_Body".equals(name)) {
                        hDMSConfigMap.put("AAL04_Body", value);
                    }

                    if ("LM01_Header".equals(name)) {
                        hDMSConfigMap.put("LM01_Header", value);
                    }
                }
            }

        }
        else if (path.contains("LocalDeviceConfiguration") && (name.equalsIgnoreCase("doc_version"))) {
            mConfigData.setLocalConfigVersion(getInt(value, 1));
        } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/wrg") && (name.equalsIgnoreCase("request_timeout"))) {
            mConfigData.setWRGRequestTimeout(getInt(value, 1));
        } else if (path.equalsIgnoreCase("/LocalDeviceConfiguration/error_handling_behavior/SES") && (name.equalsIgnoreCase("request_timeout"))) {
            mConfigData.setSESRequestTimeout(getInt(value, 1));

        }
    }

    /**
     * The second argument carries the element name; only non-empty bodytext text is stored.
     */
    private void saveInlineErrorText(String key, String path, String value) {
        if ("bodytext".equals(path)) {
            if (!TextUtils.isEmpty(value)) {
                mConfigData.setToastMessageBodyText(key, value);
            }
        }
    }

    /**
     * Same rule as saveInlineErrorText: only non-empty bodytext is stored, under the given key.
     */
    private void saveToastMessageText(String key, String path, String value) {
        if ("bodytext".equals(path)) {
            if (!TextUtils.isEmpty(value)) {
                mConfigData.setToastMessageBodyText(key, value);
            }
        }
    }

    /**
     * Fills the shared model by element name and commits it on cright, then drops it so
     * onElementValue creates a new one for the next message. Names other than the four listed are
     * ignored.
     */
    private void saveModelMessage(String key, String path, String value) {
        switch (path) {
            case "headertext":
                deviceConfigMessagesModel.setHeadertext(setModalMessageValues(value));
                break;
            case "bodytext":
                deviceConfigMessagesModel.setBodytext(setModalMessageValues(value));
                break;
            case "cleft":
                deviceConfigMessagesModel.setCleft(setModalMessageValues(value));
                break;
            case "cright":
                deviceConfigMessagesModel.setCright(setModalMessageValues(value));
                mConfigData.setModalMessages(key, deviceConfigMessagesModel);
                deviceConfigMessagesModel = null;
                break;
            default:
                break;
        }
    }

    /**
     * Maps "n/a" in any case to an empty string, so "N/A" becomes "" and other text passes through
     * unchanged.
     */
    private String setModalMessageValues(String value) {
        return value.equalsIgnoreCase("n/a") ? "" : value;
    }
}
