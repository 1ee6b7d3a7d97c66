/*
 * Builds gateway and message-store URLs and JSON bodies for address book, contact, capability
 * discovery, presence, profile-picture and presence-rule operations. It queues each request on
 * VolleyController with the application context, and it parses response strings back into a
 * PRXObj. Most request methods follow one path: build a URL from the account's gateway URL (or the
 * PRXObj's message-store URL) and the value SdkUtils.extractEmailFromUri takes from a line or
 * contact URI, wrap it in an HttpJsonObjectRequest tagged with a Request type, the listener, the
 * account and the PRXObj, then queue the request. The PRXObj is both input and output: request
 * methods read the contact, ID lists and file URLs from it, and the parse methods write etags,
 * contacts, presence data and IDs back into it. Parse methods ignore a null response and catch and
 * log JSONException instead of throwing it.
 */
package com.norlerel.sdk.prx;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.ft.FTUtils;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.prx.listener.HttpConnListener;
import com.norlerel.sdk.prx.prxObjects.Contact;
import com.norlerel.sdk.prx.prxObjects.ContactCollectionObj;
import com.norlerel.sdk.prx.prxObjects.PRXObj;
import com.norlerel.sdk.prx.prxObjects.Presence;
import com.norlerel.sdk.prx.req.HttpJsonObjectRequest;
import com.norlerel.sdk.prx.req.HttpJsonObjectRequest.Request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers, and none of them keep state between calls. Results of queued requests
 * reach the caller only through the HttpConnListener, so each request method returns before the
 * network call completes.
 */
public class PRXUtils {
    private static final String TAG = PRXUtils.class.getSimpleName();

    private static final String prxIpAddress = "http://[fcff:3:10:155::55]:81";
    private static final String prxSimulatorIp = "http://sim-host.example:3100";
    private static final String tempIp = "http://10.10.44.133:3100";
    private static final String kibaAddress = "http://203.0.113.20:3100";
    private static final String bglAddress = "http://sim-host.example:3100";
    private static final String ipAddress = "http://203.0.113.10:3100";


    /**
     * Sends a PUT to the address book collection URL with the whole ContactCollectionObj
     * serialized by Gson as the body. The true return only means the request was queued, not that
     * the upload succeeded.
     */
    public static boolean uploadAddressBook(Account account, PRXObj prxObj, String lineId, HttpConnListener listener) {
        Log.i(TAG, "uploadAddressBook : START");
        String url = buildAddressBookUrl(account, lineId);
        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.PUT,
                url, null, Request.UPLOAD_ADDRESSBOOK, listener, account, prxObj);

        // Gson's default settings leave out null fields, so any contact attribute that is not set
        // is absent from the uploaded JSON.
        String dataJson = new Gson().toJson(prxObj.getContactCollectionObj());

        VolleyController
                .getInstance()
                .addToRequestQueuePRX(obj.uploadRequest(dataJson),
                        SDKManager.getAppContext());
        return true;
    }

    private static String buildAddressBookUrl(Account account, String lineId) {
        String email = SdkUtils.extractEmailFromUri(lineId);
        StringBuffer sb = new StringBuffer();
        sb.append(account.getGatewayUrl());
        sb.append("/addressbook/v1/tel:+");
        sb.append(email);
        sb.append("/contacts");

        return sb.toString();
    }

    /**
     * Gzips the bytes of str, encoded with the platform default charset, and returns the
     * compressed bytes, or null if an IOException occurs.
     */
    public static byte[] getUploadAddressBookBody(String str) {

        try {
            // The string length is only an initial capacity hint; the stream grows as the
            // compressed data is written.
            ByteArrayOutputStream obj = new ByteArrayOutputStream(str.length());
            GZIPOutputStream gzip = new GZIPOutputStream(obj);
            gzip.write(str.getBytes());
            // Closing the gzip stream flushes the remaining deflate data and writes the gzip
            // trailer; reading the buffer before this would give a truncated stream that unzip
            // cannot read.
            gzip.close();
            byte[] output = obj.toByteArray();
            obj.close();
            String outStr = new String(output, "UTF-8");
            return output;
        } catch (IOException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return null;
        }
    }

    /**
     * Reverses getUploadAddressBookBody by inflating gzip bytes and decoding them as UTF-8. Input
     * that is not gzip data throws from the GZIPInputStream constructor, before the read loop
     * starts.
     */
    public static String unzip(byte[] bytes) throws Exception {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
        InputStreamReader reader = new InputStreamReader(new GZIPInputStream(byteStream), StandardCharsets.UTF_8);
        int i = 0;
        char[] buffer = new char[1024];

        StringWriter writer = new StringWriter ();

        try {
            // read on a non-empty buffer returns at least one char or -1 at end of stream, so ">
            // 0" ends the loop only at the end of the data.
            while ((i = reader.read(buffer)) > 0) {
                writer.write (buffer, 0, i);
            }
        } finally {
            // Closing the reader also closes the wrapped GZIPInputStream and byte stream, and it
            // runs even if a read throws.
            reader.close();
        }

        return writer.toString();
    }

    /**
     * Sends a GET with no body to the same collection URL that uploadAddressBook writes to.
     */
    public static boolean downloadAddressBook(Account account, PRXObj prxObj, String lineId, HttpConnListener listener) {
        Log.i(TAG, "downloadAddressBook : START");
        String url = buildAddressBookUrl(account, lineId);
        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.GET,
                url, null, Request.DOWNLOAD_ADDRESSBOOK, listener, account, prxObj);
        VolleyController
                .getInstance()
                .addToRequestQueuePRX(obj.downloadRequest(),
                        SDKManager.getAppContext());
        return true;
    }

    /**
     * Sends a DELETE to the address book collection URL, the same URL used for upload and
     * download.
     */
    public static boolean deleteAddressBook(Account account, PRXObj prxObj, String lineId, HttpConnListener listener) {
        Log.i(TAG, "deleteAddressBook : START");
        String url = buildAddressBookUrl(account, lineId);
        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.DELETE,
                url, null, Request.DELETE_ADDRESSBOOK, listener, account, prxObj);
        VolleyController
                .getInstance()
                .addToRequestQueuePRX(obj.deleteRequest(),
                        SDKManager.getAppContext());
        return true;
    }

    /**
     * Sends a GET to the capability discovery contact list, filtered by the userTypeFilter=RCS
     * query parameter. parseGetRCSContactsResponse reads the contactListServiceCapabilities shape
     * that this endpoint's response is expected to have.
     */
    public static boolean getRCSContacts(Account account, PRXObj prxObj, String lineId, HttpConnListener listener) {
        Log.i(TAG, "getRCSContacts : START");

        String url = buildGetRCSContactsUrl(account, lineId);
        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.GET,
                url, null, Request.GET_RCS_CONTACTS, listener, account, prxObj);
        VolleyController.getInstance().addToRequestQueuePRX(obj.getRCSContactReq(),
                        SDKManager.getAppContext());
        return true;
    }

    private static String buildGetRCSContactsUrl(Account account, String lineId) {
        String email = SdkUtils.extractEmailFromUri(lineId);
        StringBuffer sb = new StringBuffer();
        sb.append(account.getGatewayUrl());
        sb.append("/capabilitydiscovery/v1/tel:+");
        sb.append(email);
        sb.append("/contactListCapabilities/contacts");
        sb.append("?userTypeFilter=RCS");

        return sb.toString();
    }

    /**
     * Sends a PUT of a single contact to its own URL. prxObj.getContact() must be non-null,
     * because its contact ID goes into the URL and the whole object goes into the body.
     */
    public static boolean addOrUpdateContact(Account account, PRXObj prxObj, String lineId, HttpConnListener listener) {
        Log.i(TAG, "addOrUpdateContact : START");
        String url = buildContactUrl(account, lineId, prxObj);
        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.PUT,
                url, null, Request.ADD_UPDATE_CONTACT, listener, account, prxObj);
        VolleyController
                .getInstance()
                .addToRequestQueuePRX(obj.updateContactReq(getAddOrUpdateContactBody(prxObj.getContact())),
                        SDKManager.getAppContext());

        return true;
    }

    /**
     * Example: value "111" and contact ID "c42" give ".../addressbook/v1/tel:+111/contacts/c42". A
     * null contact ID is appended by StringBuffer as the text "null".
     */
    private static String buildContactUrl(Account account, String lineId, PRXObj prxObj) {
        String email = SdkUtils.extractEmailFromUri(lineId);
        StringBuffer sb = new StringBuffer();
        sb.append(account.getGatewayUrl());
        sb.append("/addressbook/v1/tel:+");
        sb.append(email);
        sb.append("/contacts/");
        sb.append(prxObj.getContact().getContactId());

        return sb.toString();
    }

    /**
     * Wraps the Gson tree of the contact under one "contact" key, for example
     * {"contact":{"contactId":"c42",...}}. The contact is not sent as the top-level object.
     */
    private static String getAddOrUpdateContactBody(Contact contact) {
        Gson gson = new Gson();
        JsonObject mainObject = new JsonObject();

        mainObject.add("contact", new Gson().toJsonTree(contact));

        String jsonBody = gson.toJson(mainObject);
        return jsonBody;
    }

    /**
     * Sends a DELETE to the per-contact URL built from prxObj.getContact().getContactId().
     */
    public static boolean deleteContact(Account account, PRXObj prxObj, String lineId, HttpConnListener listener) {
        Log.i(TAG, "deleteContact : START");
        String url = buildContactUrl(account, lineId, prxObj);
        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.DELETE,
                url, null, Request.DELETE_CONTACT, listener, account, prxObj);
        VolleyController
                .getInstance()
                .addToRequestQueuePRX(obj.deleteRequest(),
                        SDKManager.getAppContext());
        return true;
    }

    /**
     * Sends a GET to the per-contact URL. The queued request comes from obj.deleteRequest(), as in
     * deleteContact, fetchProfile and fetchPresence; the GET method and DOWNLOAD_CONTACT type come
     * only from the constructor.
     */
    public static boolean downloadContact(Account account, PRXObj prxObj, String lineId, HttpConnListener listener) {
        Log.i(TAG, "downloadContact : START");
        String url = buildContactUrl(account, lineId, prxObj);
        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.GET,
                url, null, Request.DOWNLOAD_CONTACT, listener, account, prxObj);
        VolleyController
                .getInstance()
                .addToRequestQueuePRX(obj.deleteRequest(),
                        SDKManager.getAppContext());
        return true;
    }

    /**
     * Sends a PUT to a new message-store URL through profilePicRequest(), with no file data
     * attached. Unlike uploadProfilePicture, it does not store the generated URL in prxObj, so the
     * caller cannot learn the UUID from the PRXObj.
     */
    public static boolean uploadEmptyProfilePicture(Account account, PRXObj prxObj, String lineId, HttpConnListener listener) {
        Log.i(TAG, "uploadProfilePicture : START");
        // The number in this URL comes from prxObj.getLineInfo() and the host from
        // prxObj.getmStoreUrl(), not from lineId or the account gateway.
        String url = buildUploadProfilePictureUrl(prxObj);
        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.PUT,
                url, null, Request.UPLOAD_EMPTY_FILE, listener, account, prxObj);

        VolleyController
                .getInstance()
                .addToRequestQueuePRX(obj.profilePicRequest(),
                        SDKManager.getAppContext());

        return true;
    }

    /**
     * Uploads the file found at the local path held in prxObj.getFileUrl() with a PUT to a freshly
     * generated message-store URL.
     */
    public static boolean uploadProfilePicture(Account account, PRXObj prxObj, String lineId, HttpConnListener listener) {
        Log.i(TAG, "uploadProfilePicture : START");
        String url = buildUploadProfilePictureUrl(prxObj);
        // The generated URL is recorded with setFileName before the request is queued. Because
        // each call produces a new UUID, this is the only place the final location of this upload
        // is kept.
        prxObj.setFileName(url);
        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.PUT,
                url, null, Request.UPLOAD_PROFILE_PICTURE, listener, account, prxObj);

        VolleyController
                .getInstance()
                .addToRequestQueuePRX(obj.profilePicUploadRequest(FTUtils.readFileFromPath(prxObj.getFileUrl())),
                        SDKManager.getAppContext());
        return true;
    }

    private static String buildUploadProfilePictureUrl(PRXObj prxObj) {
        String email = SdkUtils.extractEmailFromUri(prxObj.getLineInfo());
        StringBuffer sb = new StringBuffer();
        sb.append(prxObj.getmStoreUrl());
        sb.append("/mStoreRoot/fms/v1/user/tel:+");
        sb.append(email);
        sb.append("/ProfilePhoto/files/ProfilePicture/");
        sb.append(UUID.randomUUID().toString());

        return sb.toString();
    }

    /**
     * Sends a DELETE for one stored profile picture, through the same profilePicRequest() builder
     * used for the empty upload and the icon download.
     */
    public static boolean deleteProfilePicture(Account account, PRXObj prxObj, String lineId, HttpConnListener listener) {
        Log.i(TAG, "deleteProfilePicture : START");
        String url = buildDeleteProfilePictureUrl(prxObj);
        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.DELETE,
                url, null, Request.DELETE_PROFILE_PICTURE, listener, account, prxObj);
        VolleyController
                .getInstance()
                .addToRequestQueuePRX(obj.profilePicRequest(),
                        SDKManager.getAppContext());
        return true;
    }

    /**
     * Appends getFileUrl() after "ProfilePicture/", so for this call the field must hold only the
     * trailing file identifier. A full URL would be appended whole. The same field is a local path
     * in uploadProfilePicture and a complete URL in downloadIconFromMstore.
     */
    private static String buildDeleteProfilePictureUrl(PRXObj prxObj) {
        String email = SdkUtils.extractEmailFromUri(prxObj.getLineInfo());
        StringBuffer sb = new StringBuffer();
        sb.append(prxObj.getmStoreUrl());
        sb.append("/mStoreRoot/fms/v1/user/tel:+");
        sb.append(email);
        sb.append("/ProfilePhoto/files/ProfilePicture/");
        sb.append(prxObj.getFileUrl());

        return sb.toString();
    }

    /**
     * Requests the message-store file URL that the caller hands in, held as getFileUrl().
     */
    public static boolean downloadIconFromMstore(Account account, PRXObj prxObj, String lineId, HttpConnListener listener) {
        Log.i(TAG, "downloadIconFromMstore : START");
        // The account's gateway URL plays no part here; the request goes wherever the PRXObj's
        // file URL points.
        String url = prxObj.getFileUrl();
        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.GET,
                url, null, Request.DOWNLOAD_ICON, listener, account, prxObj);
        VolleyController
                .getInstance()
                .addToRequestQueuePRX(obj.profilePicRequest(),
                        SDKManager.getAppContext());
        return true;
    }

    /**
     * Sends a GET for the profile of the one contact named by prxObj.getPresentityUserId().
     * parseFetchProfileResponse reads the presenceContact.presence.person shape.
     */
    public static boolean fetchProfile(Account account, PRXObj prxObj, String lineId, HttpConnListener listener) {
        Log.i(TAG, "fetchProfile : START");
        String url = buildFetchProfileUrl(account, lineId, prxObj.getPresentityUserId());
        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.GET,
                url, null, Request.FETCH_PROFILE, listener, account, prxObj);
        VolleyController
                .getInstance()
                .addToRequestQueuePRX(obj.deleteRequest(),
                        SDKManager.getAppContext());
        return true;
    }

    /**
     * Both the own line and the contact URI go through extractEmailFromUri. Example: "111" and
     * "222" give ".../presence/v1/tel:+111/presenceContacts/tel:+222" with a literal "tel:+".
     */
    private static String buildFetchProfileUrl(Account account, String lineId, String contactUri) {
        String myEmail = SdkUtils.extractEmailFromUri(lineId);
        String contactEmail = SdkUtils.extractEmailFromUri(contactUri);

        StringBuffer sb = new StringBuffer();
        sb.append(account.getGatewayUrl());
        sb.append("/presence/v1/tel:+");
        sb.append(myEmail);
        sb.append("/presenceContacts/tel:+");
        sb.append(contactEmail);

        return sb.toString();
    }

    /**
     * Sends a GET for a contact's presence activity. The request is built the same way as in
     * fetchProfile, but with a different URL and Request type.
     */
    public static boolean fetchPresence(Account account, PRXObj prxObj, String lineId, HttpConnListener listener) {
        Log.i(TAG, "fetchPresence : START");
        String url = buildFetchPresenceUrl(account, lineId, prxObj.getPresentityUserId());
        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.GET,
                url, null, Request.FETCH_PRESENCE, listener, account, prxObj);
        VolleyController
                .getInstance()
                .addToRequestQueuePRX(obj.deleteRequest(),
                        SDKManager.getAppContext());
        return true;
    }

    /**
     * Uses "tel%3A%2B", the percent-encoded form of "tel:+", where buildFetchProfileUrl writes it
     * literally. Example: "111" and "222" give
     * ".../presence/v1/tel%3A%2B111/presenceContacts/tel%3A%2B222/presenceFilter=person/activites",
     * with the suffix appended as a path exactly as spelled.
     */
    private static String buildFetchPresenceUrl(Account account, String lineId, String contact) {
        String myEmail = SdkUtils.extractEmailFromUri(lineId);
        String contactEmail = SdkUtils.extractEmailFromUri(contact);

        StringBuffer sb = new StringBuffer();
        sb.append(account.getGatewayUrl()); sb.append("/presence/v1/"); sb.append("tel%3A%2B");
        sb.append(myEmail);
        sb.append("/presenceContacts/");
        sb.append("tel%3A%2B");
        sb.append(contactEmail);
        sb.append("/presenceFilter=person/activites");

        return sb.toString();
    }

    /**
     * Sends a POST to the line's presenceSources URL. The body carries the given status icon
     * address and device ID, plus the display name currently held in prxObj.
     */
    public static boolean publishPresence(Account account, PRXObj prxObj, String lineId, String statusIcon, String deviceId, HttpConnListener listener) {
        Log.i(TAG, "publishPresence : START");
        String url = buildPublishPresenceUrl(account, lineId);
        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.POST,
                url, null, Request.PUBLISH_PRESENCE, listener, account, prxObj);

        VolleyController
                .getInstance()
                .addToRequestQueuePRX(obj.presenceRequest(getPublishPresenceBody(lineId, statusIcon, deviceId, prxObj.getDisplayName())),
                        SDKManager.getAppContext());
        return true;
    }

    /**
     * Example: icon "u", device "d1" and name "Ann" give
     * {"presenceSource":{"presence":{"device":{"deviceId":"d1"},"person":{"statusIcon":{"statusIconAddress":"u"},"displayName":"Ann"}}}}.
     * With org.json, putting a null value removes the key, so a null icon leaves an empty
     * statusIcon object and a null name leaves no displayName. The method returns null if any put
     * throws.
     */
    private static String getPublishPresenceBody(String lineId, String statusIcon, String deviceId, String dispName) {
        JSONObject mainObject = new JSONObject();
        try {
            JSONObject presenceSource = new JSONObject();
            JSONObject presence = new JSONObject();
            JSONObject person = new JSONObject();
            JSONObject statusIcn = new JSONObject();
            JSONObject device = new JSONObject();

            statusIcn.put("statusIconAddress", statusIcon);
            person.put("statusIcon", statusIcn);
            person.put("displayName", dispName);
            device.put("deviceId", deviceId);

            presence.put("device", device);
            presence.put("person", person);

            presenceSource.put("presence", presence);
            mainObject.put("presenceSource", presenceSource);

        } catch (JSONException e) {
            return null;
        }
        return mainObject.toString();
    }

    /**
     * Example: value "111" gives ".../presence/v1/tel:+111/presenceSources".
     */
    private static String buildPublishPresenceUrl(Account account, String lineId) {
        String email = SdkUtils.extractEmailFromUri(lineId);

        StringBuffer sb = new StringBuffer();
        sb.append(account.getGatewayUrl());
        sb.append("/presence/v1/tel:+");
        sb.append(email);
        sb.append("/presenceSources");

        return sb.toString();
    }

    /**
     * Uses the same collection URL and the same Gson-serialized ContactCollectionObj body as
     * uploadAddressBook, but sends POST instead of PUT and returns nothing.
     */
    public static void addOrUpdateBulkContacts(Account account, PRXObj prxObj, String lineId, HttpConnListener listener) {
        Log.i(TAG, "addOrUpdateBulkContacts : START");
        String url = buildAddressBookUrl(account, lineId);
        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.POST,
                url, null, Request.ADD_UPDATE_BULK_CONTACTS, listener, account, prxObj);

        String dataJson = new Gson().toJson(prxObj.getContactCollectionObj());

        VolleyController.getInstance().addToRequestQueuePRX(obj.addUpdateBulkContactsReq(dataJson),
                        SDKManager.getAppContext());
    }

    /**
     * Also sends a POST to the collection URL. Only the Request type and the ID-list body built
     * below set it apart from addOrUpdateBulkContacts.
     */
    public static void deleteBulkContacts(Account account, PRXObj prxObj, String lineId, HttpConnListener listener) {
        Log.i(TAG, "deleteBulkContacts : START");
        String url = buildAddressBookUrl(account, lineId);
        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.POST,
                url, null, Request.DELETE_BULK_CONTACTS, listener, account, prxObj);
        VolleyController.getInstance().addToRequestQueuePRX(obj.deleteBulkContactsRequest(getDeleteBulkContactsBody(prxObj)),
                SDKManager.getAppContext());
    }

    /**
     * Example: IDs "a" and "b" give
     * {"contactCollection":{"contact":[{"contactId":"a"},{"contactId":"b"}]}}. An empty list gives
     * "{}". getContactIdList() must not return null, because size() is called on it and only
     * JSONException is caught.
     */
    private static String getDeleteBulkContactsBody(PRXObj prxObj) {
        JSONObject jObj = new JSONObject();
        JSONObject contactCollection = new JSONObject();

        try {
            JSONArray jArr = new JSONArray();

            // The contactCollection wrapper is added only when at least one ID exists, so an empty
            // list sends a bare "{}" rather than an empty contact array.
            if (prxObj.getContactIdList().size() > 0) {

                for(String id : prxObj.getContactIdList()) {
                    JSONObject Jobj1 = new JSONObject();
                    Jobj1.put("contactId", id);
                    jArr.put(Jobj1);
                }

                contactCollection.put("contact", jArr);
                jObj.put("contactCollection", contactCollection);
            }
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
        return jObj.toString();
    }

    /**
     * Sends a POST to the ad hoc presence list URL, asking for the profiles of every ID in
     * prxObj.getContactIdList() in a single request.
     */
    public static void fetchBulkUserProfile(Account account, PRXObj prxObj, String lineId, HttpConnListener listener) {
        Log.i(TAG, "fetchBulkUserProfile : START");
        String url = buildFetchBulkUserProfileUrl(account, lineId);
        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.POST,
                url, null, Request.FETCH_BULK_USER_PROFILE, listener, account, prxObj);
        VolleyController
                .getInstance()
                .addToRequestQueuePRX(obj.bulkUserProfileRequest(getFetchBulkUserProfileJsonBody(prxObj)),
                        SDKManager.getAppContext());
    }

    /**
     * Sends a GET for the presence-rule document at the URL from buildPrxRuleUrl.
     */
    public static void getUserPrxRules(Account account, PRXObj prxObj, String lineId, HttpConnListener listener) {
        Log.i(TAG, "getUserPrxRules : START");
        String url = buildPrxRuleUrl(account, lineId);

        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.GET,
                url, null, Request.GET_PRX_RULES, listener, account, prxObj);

        VolleyController.getInstance().addToRequestQueuePRX(obj.prxRulesRequest(),
                        SDKManager.getAppContext());
    }

    /**
     * Sends a PUT to the same rule URL. prxStatus picks the body: true sends a rule conditioned on
     * an external list, and false sends a rule conditioned on any identity.
     */
    public static void setUserPrxRules(Account account, PRXObj prxObj, String lineId, HttpConnListener listener, boolean prxStatus) {
        Log.i(TAG, "setUserPrxRules : START");
        String url = buildPrxRuleUrl(account, lineId);

        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.PUT,
                url, null, Request.SET_PRX_RULES, listener, account, prxObj);
        // Both bodies use the rule id "prx_allow_all" and the same actions and transformations;
        // only the conditions block differs between them.
        if (prxStatus) {
            VolleyController.getInstance().addToRequestQueuePRX(obj.setPrxRulesRequest(getSetPrxRuleBody(lineId)),
                    SDKManager.getAppContext());
        } else {
            VolleyController.getInstance().addToRequestQueuePRX(obj.setPrxRulesRequest(getDisablePrxRuleBody()),
                    SDKManager.getAppContext());
        }
    }

    /**
     * Sends a DELETE to the same rule URL used by getUserPrxRules and setUserPrxRules.
     */
    public static void deletePrxRules(Account account, PRXObj prxObj, String lineId, HttpConnListener listener) {
        Log.i(TAG, "deletePrxRules : START");
        String url = buildPrxRuleUrl(account, lineId);

        HttpJsonObjectRequest obj = new HttpJsonObjectRequest(Method.DELETE,
                url, null, Request.DELETE_PRX_RULES, listener, account, prxObj);

        VolleyController.getInstance().addToRequestQueuePRX(obj.deletePrxRules(),
                       SDKManager.getAppContext());
    }

    /**
     * Each ID is passed through extractEmailFromUri and prefixed with "tel:+". For example, IDs
     * that extract to "111" and "222" give
     * {"adhocPresenceList":{"presentityUserId":["tel:+111","tel:+222"]}}. Duplicates are kept, and
     * an empty list still sends an empty array, unlike getDeleteBulkContactsBody.
     */
    private static String getFetchBulkUserProfileJsonBody(PRXObj prxObj) {
        JSONObject jobj = new JSONObject();
        JSONObject jobj_list = new JSONObject();
        ArrayList<String> arrayList = new ArrayList<>();

        try {
            for (String id : prxObj.getContactIdList()) {
                String contactEmail = SdkUtils.extractEmailFromUri(id);
                arrayList.add("tel:+" + contactEmail);
            }

            jobj_list.put("presentityUserId", new JSONArray(arrayList));
            jobj.put("adhocPresenceList", jobj_list);

        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }

        return jobj.toString();
    }

    /**
     * Example: value "111" gives ".../presence/v1/tel%3A%2B111/adhocPresenceList", with "tel:+"
     * percent-encoded in the path.
     */
    private static String buildFetchBulkUserProfileUrl(Account account, String lineId) {
        String email = SdkUtils.extractEmailFromUri(lineId);
        StringBuffer sb = new StringBuffer();
        sb.append(account.getGatewayUrl());
        sb.append("/presence/v1/tel%3A%2B");
        sb.append(email);
        sb.append("/adhocPresenceList");

        return sb.toString();
    }

    /**
     * Stores the top-level "etag" of the response. If that key is missing, the JSONException is
     * logged and the previous etag stays in prxObj.
     */
    public static void parseUploadAddressBookResponse(PRXObj prxObj, String responseStr) {
        if (responseStr != null) {
            try {
                JSONObject respObj = new JSONObject(responseStr);
                prxObj.setEtag(respObj.getString("etag"));
            } catch (JSONException e) {
                Log.v(TAG, "e.printStackTrace(): " + e.toString());
            }
        }
    }

    /**
     * Accepts two response shapes. When contactListServiceCapabilities is present, each contactId
     * is passed to addContactIdToList in array order and the etag is read from "headers";
     * otherwise a top-level "etag" is expected.
     */
    public static void parseAddContactResponse(PRXObj prxObj, String responseStr) {
        if (responseStr != null) {
            try {
                JSONObject respObj = new JSONObject(responseStr);

                if (respObj.has("contactListServiceCapabilities")) {
                    JSONObject childObj = respObj.getJSONObject("contactListServiceCapabilities");
                    JSONArray childArray = childObj.getJSONArray("contactServiceCapabilities");
                    for (int i = 0; i < childArray.length(); i++) {
                        JSONObject jsonObject = childArray.getJSONObject(i);
                        prxObj.addContactIdToList(jsonObject.getString("contactId"));
                    }
                    // The etag is read after the ID loop, so if "headers" is missing the IDs
                    // already added remain in prxObj while the etag is not updated.
                    JSONObject headObj = respObj.getJSONObject("headers");
                    prxObj.setEtag(headObj.getString("etag"));
                } else {
                    prxObj.setEtag(respObj.getString("etag"));
                }


            } catch (JSONException e) {
                Log.v(TAG, "e.printStackTrace(): " + e.toString());
            }
        }
    }

    /**
     * The path presenceContact.presence.person.statusIcon and the person's timestamp are required.
     * statusIconAddress and displayName default to null, and status, read from presenceContact,
     * defaults to "". Example: a person with only a timestamp "t" and an empty statusIcon sets
     * icon null, name null, status "" and timestamp "t".
     */
    public static void parseFetchProfileResponse(PRXObj prxObj, String responseStr) {
        if (responseStr != null) {
            try {
                JSONObject respObj = new JSONObject(responseStr);
                JSONObject presenceObj = respObj.getJSONObject("presenceContact");
                JSONObject personObj = presenceObj.getJSONObject("presence").getJSONObject("person");

                JSONObject iconObj = personObj.getJSONObject("statusIcon");

                String statusIconAddress = null;
                if (iconObj.has("statusIconAddress"))
                    statusIconAddress = iconObj.getString("statusIconAddress");

                String statusStr = "";
                if (presenceObj.has("status"))
                    statusStr = presenceObj.getString("status");

                String dispName = null;

                if (personObj.has("displayName"))
                    dispName = personObj.getString("displayName");

                String timestamp = personObj.getString("timestamp");

                // The setters run only after every read has succeeded, so a missing required key
                // leaves all four fields of prxObj unchanged.
                prxObj.setStatusIconAddress(statusIconAddress);
                prxObj.setTimestamp(timestamp);
                prxObj.setDisplayName(dispName);
                prxObj.setStatus(statusStr);

            } catch (JSONException e) {
                Log.v(TAG, "e.printStackTrace(): " + e.toString());
            }
        }
    }

    /**
     * Parses the same text twice: Gson maps the whole response onto ContactCollectionObj, and
     * org.json reads the etag from "headers".
     */
    public static void parseDownloadAddressBookResponse(PRXObj prxObj, String responseStr) {

        Log.i(TAG, "==>> parseDownloadAddressBookResponse");
        ContactCollectionObj contactCollectionObj;
        if (responseStr != null) {
            try {
                JSONObject respObj = new JSONObject(responseStr);
                // A Gson parse error throws JsonSyntaxException, which is not a JSONException, so
                // it propagates to the caller instead of being logged here.
                contactCollectionObj = new Gson().fromJson(responseStr, ContactCollectionObj.class);
                Log.v(TAG, "==>> parseDownloadAddressBookResponse contactCollection " + contactCollectionObj);

                // The collection is stored before the etag is read, so a response without
                // "headers" leaves the new contacts paired with the old etag.
                prxObj.setContactCollectionObj(contactCollectionObj);
                JSONObject headObj = respObj.getJSONObject("headers");
                prxObj.setEtag(headObj.getString("etag"));
            } catch (JSONException e) {
                Log.v(TAG, "Something went wrong in parseDownloadAddressBookResponse ==>> " + e);
            }
        }
    }

    /**
     * Gson maps the top level of the response onto Contact, so the contact fields must sit at the
     * root, not under the "contact" wrapper used for upload bodies. The JSONObject built first has
     * no use beyond making malformed text throw a JSONException, which is then logged.
     */
    public static void parseDownloadContactResponse(PRXObj prxObj, String responseStr) {
        if (responseStr != null) {
            try {
                JSONObject respObj = new JSONObject(responseStr);

                Contact contact = new Gson().fromJson(responseStr, Contact.class);
                prxObj.setContact(contact);
            } catch (JSONException e) {
                Log.v(TAG, "e.printStackTrace(): " + e.toString());
            }
        }
    }

    /**
     * Passes each contactId under contactListServiceCapabilities.contactServiceCapabilities to
     * addContactIdToList. A malformed entry stops the loop, and IDs added before it stay added.
     */
    public static void parseGetRCSContactsResponse(PRXObj prxObj, String responseStr) {
        if (responseStr != null) {
            try {
                JSONObject respObj = new JSONObject(responseStr);
                JSONObject childObj = respObj.getJSONObject("contactListServiceCapabilities");
                JSONArray childArray = childObj.getJSONArray("contactServiceCapabilities");
                for (int i = 0; i < childArray.length(); i++) {
                    JSONObject jsonObject = childArray.getJSONObject(i);
                    prxObj.addContactIdToList(jsonObject.getString("contactId"));
                }
            } catch (JSONException e) {
                Log.v(TAG, "e.printStackTrace(): " + e.toString());
            }
        }
    }

    /**
     * Reads presenceContact.presence.person.activity.activityValue and
     * presenceContact.device.deviceId, all of them required. Here the device sits beside presence,
     * whereas getPublishPresenceBody nests it inside presence.
     */
    public static void parseFetchPresenceResponse(PRXObj prxObj, String responseStr) {
        if (responseStr != null) {
            try {
                JSONObject respObj = new JSONObject(responseStr);
                JSONObject presenceObj = respObj.getJSONObject("presenceContact");
                JSONObject personObj = presenceObj.getJSONObject("presence").getJSONObject("person");
                String activity = personObj.getJSONObject("activity").getString("activityValue");

                JSONObject devObj = presenceObj.getJSONObject("device");
                String deviceId = devObj.getString("deviceId");

                // Both values are set only after both reads succeed, so a partial response changes
                // neither field.
                prxObj.setActivityValue(activity);
                prxObj.setDeviceId(deviceId);

            } catch (JSONException e) {
                Log.v(TAG, "e.printStackTrace(): " + e.toString());
            }
        }
    }

    /**
     * Builds a fresh Presence for each presenceContact entry. presentityUserId and resourceStatus
     * are required for every entry; the person details are read only for entries whose status
     * matches "Active", ignoring case.
     */
    public static void parseFetchBulkUserProfileResponse(PRXObj prxObj, String responseStr) {
        if (responseStr != null) {
            try {
                ArrayList<Presence> arrayList = new ArrayList<Presence>();
                JSONObject respObj = new JSONObject(responseStr);
                JSONObject presenceListObj = respObj.getJSONObject("presenceList");
                JSONArray presenceContactArray = presenceListObj.getJSONArray("presenceContact");
                for (int i = 0; i < presenceContactArray.length(); i++) {
                    JSONObject presenceContact = presenceContactArray.getJSONObject(i);
                    String presentityUserId = "";
                    String resourceStatus = "";
                    String statusIconAddress = null;
                    String displayName = null;
                    String timestamp = "";

                    Presence presence = new Presence();

                    presentityUserId = presenceContact.getString("presentityUserId");
                    resourceStatus = presenceContact.getString("resourceStatus");

                    // Entries that are not active get only their user ID and status. Example:
                    // {"presentityUserId":"tel:+111","resourceStatus":"Terminated"} yields a
                    // Presence with those two fields, and its icon, name and timestamp are never
                    // set.
                    if (resourceStatus.equalsIgnoreCase("Active")) {

                        JSONObject presenceObj = presenceContact.getJSONObject("presence");
                        JSONObject personObj = presenceObj.getJSONObject("person");

                        // For an active entry, statusIcon and timestamp must exist; a missing one
                        // throws and aborts the whole list, not just this entry.
                        JSONObject iconObj = personObj.getJSONObject("statusIcon");

                        if (iconObj.has("statusIconAddress"))
                            statusIconAddress = iconObj.getString("statusIconAddress");

                        if (personObj.has("displayName"))
                            displayName = personObj.getString("displayName");

                        timestamp = personObj.getString("timestamp");
                        presence.setStatusIconAddress(statusIconAddress);
                        presence.setDisplayName(displayName);
                        presence.setTimestamp(timestamp);
                    }

                    presence.setPresentityUserId(presentityUserId);
                    presence.setResourceStatus(resourceStatus);
                    arrayList.add(presence);
                }
                // The list replaces prxObj's presence list only after every entry has parsed, so
                // any JSONException leaves the previous list in place.
                prxObj.setPresenceList(arrayList);
            } catch (JSONException e) {
                Log.v(TAG, "e.printStackTrace(): " + e.toString());
            }
        }
    }

    /**
     * Example: value "111" gives
     * ".../org.openmobilealliance.pres-rules/users/tel%3A%2B111/pres-rules". It logs the URL at
     * info level on every call from the get, set and delete rule methods.
     */
    private static String buildPrxRuleUrl(Account account, String lineId) {
        StringBuffer sb = new StringBuffer();

        sb.append(account.getGatewayUrl());
        sb.append("/org.openmobilealliance.pres-rules/users/");
        sb.append("tel%3A%2B");
        sb.append(SdkUtils.extractEmailFromUri(lineId));

        sb.append("/pres-rules");

        Log.i(TAG, "getrule url: " + sb.toString());
        return sb.toString();
    }

    /**
     * Example for value "111":
     * {"ruleset":{"rule":[{"id":"prx_allow_all","conditions":{"external-list":{"entry":{"anc":"/prx/capabilitydiscovery/v1/tel%3A%2B111/contactListCapabilities/contacts?userTypeFilter=RCS"}}},"actions":{"sub-handling":"allow"},"transformations":{"provide-all-attributes":"true"}}]}}.
     */
    private static String getSetPrxRuleBody(String lineId) {
        JSONObject mainObject = new JSONObject();
        String anc;

        try {

            // anc is a path beginning "/prx/" without the gateway URL, and it percent-encodes
            // "tel:+", unlike the full URL that buildGetRCSContactsUrl builds for the same list.
            anc = "/prx/capabilitydiscovery/v1/tel%3A%2B" + SdkUtils.extractEmailFromUri(lineId) + "/contactListCapabilities/contacts?userTypeFilter=RCS";

            JSONObject ruleset = new JSONObject();
            JSONArray array = new JSONArray();

            JSONObject rules = new JSONObject();
            JSONObject conditions = new JSONObject();
            JSONObject external_list = new JSONObject();
            JSONObject entry = new JSONObject();
            JSONObject actions = new JSONObject();
            JSONObject transformations = new JSONObject();

            entry.put("anc", anc);
            external_list.put("entry", entry);
            conditions.put("external-list", external_list);

            actions.put("sub-handling", "allow");
            // "true" is put as a string, not a JSON boolean, so it serializes in quotes; the same
            // holds for "many" in getDisablePrxRuleBody.
            transformations.put("provide-all-attributes", "true");

            rules.put("id", "prx_allow_all");
            rules.put("conditions", conditions);
            rules.put("actions", actions);
            rules.put("transformations", transformations);

            array.put(rules);


            ruleset.put("rule", array);
            // The ruleset is attached last, so if an earlier put throws, the method returns "{}"
            // rather than a partly built rule.
            mainObject.put("ruleset", ruleset);

        } catch (JSONException e) {
            Log.v(TAG, "exception: " + e.getMessage());
        }

        return mainObject.toString();
    }

    /**
     * Builds the same single rule as getSetPrxRuleBody but replaces the external-list condition
     * with {"identity":{"many":"true"}}. For example, the conditions block becomes
     * {"identity":{"many":"true"}}, and the id, actions and transformations are unchanged.
     */
    private static String getDisablePrxRuleBody() {
        JSONObject mainObject = new JSONObject();

        try {

            JSONObject ruleset = new JSONObject();
            JSONArray array = new JSONArray();

            JSONObject rules = new JSONObject();
            JSONObject conditions = new JSONObject();
            JSONObject identity = new JSONObject();
            JSONObject actions = new JSONObject();
            JSONObject transformations = new JSONObject();

            identity.put("many", "true");
            conditions.put("identity", identity);

            actions.put("sub-handling", "allow");
            transformations.put("provide-all-attributes", "true");

            rules.put("id", "prx_allow_all");
            rules.put("conditions", conditions);
            rules.put("actions", actions);
            rules.put("transformations", transformations);

            array.put(rules);

            ruleset.put("rule", array);
            mainObject.put("ruleset", ruleset);

        } catch (JSONException e) {
            Log.v(TAG, "exception: " + e.getMessage());
        }

        return mainObject.toString();
    }
}
