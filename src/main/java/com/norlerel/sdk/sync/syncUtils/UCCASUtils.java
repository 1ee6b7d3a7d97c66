/*
 * Implements the SyncUtils contract for one server profile, which reports itself as UCCAS, not
 * consumer and not multi-ID, by turning an Account and a SyncObject into REST calls against a
 * message store. The build*URL methods form endpoints and the build* methods form JSON bodies.
 * Each send* method pairs one URL with one body, wraps them in an HttpJsonObjectRequest tagged
 * with a request type, and enqueues it on the VolleyController queue, so its true result means
 * queued, not answered. The parse* methods copy values from server replies back into the same
 * SyncObject: the cursor and resourceURL written there are what the next sendSync reads. When
 * Configuration.DEBUG is set, several URL builders fill templates from Configuration instead of
 * building the release paths.
 */
package com.norlerel.sdk.sync.syncUtils;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.sync.SyncChain;
import com.norlerel.sdk.sync.SyncUtils;
import com.norlerel.sdk.sync.listener.HttpConnListener;
import com.norlerel.sdk.sync.req.HttpJsonObjectRequest;
import com.norlerel.sdk.sync.syncModules.CallHistory;
import com.norlerel.sdk.sync.syncModules.Contact;
import com.norlerel.sdk.sync.syncModules.Fax;
import com.norlerel.sdk.sync.syncModules.MeetingLogs;
import com.norlerel.sdk.sync.syncModules.MeetingRecording;
import com.norlerel.sdk.sync.syncModules.Messages;
import com.norlerel.sdk.sync.syncModules.VMGreeting;
import com.norlerel.sdk.sync.syncModules.VoiceMail;
import com.norlerel.sdk.sync.syncObject.BulkClearOrDeleteObj;
import com.norlerel.sdk.sync.syncObject.BulkDeleteObj;
import com.norlerel.sdk.sync.syncObject.BulkUpdateObj;
import com.norlerel.sdk.sync.syncObject.SyncObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-account state beyond the TAG constant; every method works only from the Account,
 * SyncObject and strings passed in.
 */
public class UCCASUtils extends SyncUtils {

    private static final String TAG = UCCASUtils.class.getSimpleName();

    /**
     * These three flags are constants that identify this profile to shared sync code: UCCAS true,
     * consumer false, multi-ID false.
     */
    @Override
    public boolean isUccas() {
        return true;
    }

    @Override
    public boolean isConsumer() {
        return false;
    }

    @Override
    public boolean isMultiId() {
        return false;
    }

    /**
     * Builds the folder resource path: with the tenant ID "t1" and folder "f9" the release path is
     * "uccClient/nms/v1/myStore/sip:t1/folders/f9". The datasetID argument does not affect the
     * result.
     */
    @Override
    public String formResourceURL(Account account, String folderID, String datasetID) {
        if (Configuration.DEBUG) {
            return Configuration.SYNC_resourceURL
                    .replace("{sessionID}", account.getProfileInfo().getTenantId())
                    .replace("{folderID}", folderID);
        } else {
            // This path has no gateway host and no leading slash, unlike the other builders, which
            // prefix gatewayURL.
            return "uccClient/nms/v1/myStore/sip:" + account.getProfileInfo().getTenantId() + "/folders/" + folderID;
        }
    }

    /**
     * Maps a dataset name to a new sync module, each built with its own fixed folder identifier.
     * Matching is exact and case-sensitive, and a null name throws NullPointerException, because
     * Java's switch on a String calls hashCode on it.
     */
    @Override
    public SyncChain getSyncModule(String datasetID) {
        Log.i(TAG, "getSyncModule :: folder ==>> " + datasetID);
        switch (datasetID) {
            case "Messages":
                return new Messages("24ea0d08-33a7-11e6-ac61-9e71128cae77");

            case "CallHistory":
                return new CallHistory("c65f2cff-67eb-4ca1-a5e0-68f2066b20af");

            case "VoiceMail":
                return new VoiceMail("27a29814-dd8f-43ee-b768-19af98bf1d07");

            case "VMGreeting":
                return new VMGreeting("c1a7c823-fdd1-4857-8d44-b315444d2a83");

            case "MeetingRecording":
                return new MeetingRecording("9c8cf03a-ba92-404f-b291-b20b1d55704f");

            case "MeetingLogs":
                return new MeetingLogs("5cd82e99-b2c0-42bb-b0b5-c2eb5a4d7981");

            case "Fax":
                return new Fax("338b8af7-cb27-4ca9-aa94-99f480feceda");

            case "Contact":
                // Contact is the only module built without a folder identifier.
                return new Contact(null);

        }
        // Any unrecognised name reaches here, so callers must handle a null module.
        return null;

    }

    /**
     * Builds the JSON body for the clear-chat call: one FolderReference per entry of
     * syncObj.logIDList, in list order. For example, ids ["a","b"] give two references ending
     * ".../tel%3a%2b<user>/folders/a" and ".../folders/b", where tel%3a%2b is percent-encoded
     * "tel:+". An empty list yields an empty folder array.
     */
    @Override
    public String buildBulkClearChat(Account account, SyncObject syncObj) {
        BulkClearOrDeleteObj bulkClearRequest = new BulkClearOrDeleteObj();
        // The nested types are inner classes, so each one must be created through its enclosing
        // instance, as the chain here does.
        BulkClearOrDeleteObj.BulkDelete bulkDelete = bulkClearRequest.new BulkDelete();
        BulkClearOrDeleteObj.BulkDelete.Folders folders = bulkDelete.new Folders();

        List<BulkClearOrDeleteObj.BulkDelete.Folders.FolderReference> l_folderRef = new ArrayList<BulkClearOrDeleteObj.BulkDelete.Folders.FolderReference>();
        BulkClearOrDeleteObj.BulkDelete.Folders.FolderReference folderRef;
        for (int i = 0; i < syncObj.logIDList.size(); i++) {
            folderRef = folders.new FolderReference();
            folderRef.setResourceURL(account.getGatewayUrl()
                    + "/oemclient/nms/v1/ums/tel%3a%2b" + SdkUtils.extractEmailFromUri(syncObj.lineInfo) + "/folders/"
                    + syncObj.logIDList.get(i));
            l_folderRef.add(folderRef);
        }
        folders.setFolderReference(l_folderRef);
        bulkDelete.setFolders(folders);
        bulkClearRequest.setBulkDelete(bulkDelete);
        return new Gson().toJson(bulkClearRequest, BulkClearOrDeleteObj.class);
    }

    /**
     * Produces the same body as buildBulkClearChat. Clearing a chat and deleting a conversation
     * differ only in the delAction query value that the send methods put on the URL.
     */
    @Override
    public String buildBulkDeleteConversation(Account account, SyncObject syncObj) {
        BulkClearOrDeleteObj bulkDeleteChatRequest = new BulkClearOrDeleteObj();
        BulkClearOrDeleteObj.BulkDelete bulkDelete = bulkDeleteChatRequest.new BulkDelete();
        BulkClearOrDeleteObj.BulkDelete.Folders folders = bulkDelete.new Folders();

        List<BulkClearOrDeleteObj.BulkDelete.Folders.FolderReference> l_folderRef = new ArrayList<BulkClearOrDeleteObj.BulkDelete.Folders.FolderReference>();
        BulkClearOrDeleteObj.BulkDelete.Folders.FolderReference folderRef;
        for (int i = 0; i < syncObj.logIDList.size(); i++) {
            folderRef = folders.new FolderReference();
            folderRef.setResourceURL(account.getGatewayUrl()
                    + "/oemclient/nms/v1/ums/tel%3a%2b" + SdkUtils.extractEmailFromUri(syncObj.lineInfo) + "/folders/"
                    + syncObj.logIDList.get(i));
            l_folderRef.add(folderRef);
        }
        folders.setFolderReference(l_folderRef);
        bulkDelete.setFolders(folders);
        bulkDeleteChatRequest.setBulkDelete(bulkDelete);
        return new Gson().toJson(bulkDeleteChatRequest, BulkClearOrDeleteObj.class);
    }

    /**
     * Appends "?delAction=" plus the value given. sendBulkClearChat passes "clearChat" and
     * sendBulkDeleteConversation passes "delConv", so one endpoint serves both operations.
     */
    @Override
    public String buildBulkClearOrDeleteChatURL(String gatewayURL, String sessionID, String lineInfo, String delAction) {
        return gatewayURL
                + "/oemclient/nms/v1/ums/tel%3a%2b" + SdkUtils.extractEmailFromUri(lineInfo) + "/folders/operations/bulkdelete"
                + "?" + "delAction" + "=" + delAction;
    }

    /**
     * Always returns an empty URL in this profile; sendActivateLog and sendDeactivateLog likewise
     * return false without queuing anything.
     */
    @Override
    public String buildActivateLogURL(String gatewayURL, String sessionID, String logType, String logID, String lineInfo) {
        return "";
    }

    /**
     * Builds the greeting-deposit JSON: an "object" holding parentFolderPath "/VV-Mail/Greetings",
     * a list of header attributes and a flag list. The sessionID and lineInfo arguments are not
     * read.
     */
    @Override
    public String buildUploadGreeting(String date, String greetingType, int duration, String sessionID, String lineInfo, boolean activate) {
        JSONObject request = new JSONObject();
        try {
            // create header list
            List<Pair<String, String>> l_headerList = new ArrayList<Pair<String, String>>();
            l_headerList.add(new Pair<String, String>("Date", date));
            l_headerList.add(new Pair<String, String>("X-CNS-Greeting-Type", greetingType));
            l_headerList.add(new Pair<String, String>("Message-Id",
                    "uid:" + UUID.randomUUID().toString()));
            l_headerList.add(new Pair<String, String>("MIME-Version", "1.0"));
            // The int is turned into text by concatenation, so a duration of 12 is sent as "12".
            l_headerList.add(new Pair<String, String>("Content-Duration", "" + duration));

            // create json object for header list
            JSONArray arrayAttribute = new JSONArray();
            Iterator<Pair<String, String>> itr = l_headerList.iterator();
            // Each header becomes {"name": key, "value": [val]}; the value is always a one-element
            // array. For example, the MIME header yields {"name":"MIME-Version","value":["1.0"]}.
            // The iterator keeps the insertion order above.
            while (itr.hasNext()) {
                // create a json object for header pair
                JSONObject attributeObj = new JSONObject();
                // create header pair value as json array
                JSONArray arrayAttributeVal = new JSONArray();
                Pair<String, String> pair = itr.next();
                attributeObj.put("name", pair.first);
                arrayAttributeVal.put(pair.second);
                attributeObj.put("value", arrayAttributeVal);
                // add attributeobj to attributes
                arrayAttribute.put(attributeObj);
            }

            JSONObject attributes = new JSONObject();
            attributes.put("attribute", arrayAttribute);

            // create flag object
            JSONObject flagsObj = new JSONObject();
            JSONArray flagArray = new JSONArray();
            // The Java literal "\\Seen" is the five-character string \Seen, and the JSON text
            // shows it as "\\Seen".
            flagArray.put("\\Seen");
            // Without activate, the flag list holds only \Seen.
            if (activate) {
                flagArray.put("$CNS-Greeting-On");
            }
            flagsObj.put("flag", flagArray);

            // add attributes and flag object to object
            JSONObject objectVal = new JSONObject();
            objectVal.put("parentFolderPath", "/VV-Mail/Greetings");
            objectVal.put("attributes", attributes);
            objectVal.put("flags", flagsObj);

            // add object value to object key
            request.put("object", objectVal);
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            // On a JSONException the caller gets an empty string rather than an exception.
            return "";
        }

        // Android's org.json writes '/' as '\/' in toString, for example inside the folder path.
        // The text is handed to SdkUtils.replaceBSFSWithFS before it is returned.
        return SdkUtils.replaceBSFSWithFS(request.toString());
    }

    /**
     * lineInfo is inserted into the path as given. The query value %22ActiveDirectory%22 is the
     * percent-encoded quoted word "ActiveDirectory".
     */
    @Override
    public String buildContactSyncURL(String gatewayURL, String sessionID, String lineInfo) {
        return gatewayURL
                + "/addressbook/v1/" + lineInfo + "/contacts?directoryType=%22ActiveDirectory%22";
    }

    @Override
    public String buildSyncURL(String gatewayURL, String sessionID, String lineInfo) {
        if (Configuration.DEBUG) {
            return Configuration.SYNC.replace("{gatewayURL}", gatewayURL).replace("{sessionID}", sessionID).replace("{lineInfo}",lineInfo);
        }
        return gatewayURL + "/uccClient/nms/v1/Sync/" + sessionID + "/objects/operations/search";
    }

    /**
     * Serves as the general object-URL builder: single delete, bulk delete, bulk update and
     * retrieve all use it. The DEBUG check runs first, so in debug mode even a full-URL logID is
     * replaced by the template.
     */
    @Override
    public String buildDeleteLogURL(String gatewayURL, String sessionID, String logID, String lineInfo, String folderID) {
        if (Configuration.DEBUG) {
            return Configuration.DELETE_LOG.replace("{gatewayURL}", gatewayURL).replace("{sessionID}", sessionID).replace("{logID}",logID).replace("{lineInfo}",lineInfo);
        }
        // If the server already gave the object a full URL and it is stored as logID, that URL is
        // used unchanged. Otherwise the URL is built under "uid:" plus sessionID.
        if (URLUtil.isValidUrl(logID)) {
            return logID;
        } else {
            return gatewayURL + "/uccClient/nms/v1/ums/uid:" + sessionID
                + "/objects/" + logID;
        }
    }

    @Override
    public String buildBulkDeleteLogURL(String gatewayURL, String sessionID, String lineInfo, String folderID) {
        // TextUtils.isEmpty is true for both null and "", so either gives "uid:<session>". Session
        // "t1" with empty lineInfo yields ".../ums/uid:t1/objects/operations/bulkDelete", while
        // lineInfo "5551" yields ".../ums/tel:5551/...".
        String user = TextUtils.isEmpty(lineInfo) ? "uid:" + sessionID
                : "tel:" + lineInfo;
        if (Configuration.DEBUG) {
            // The debug template fills only the gateway and session placeholders.
            return Configuration.BULK_DELETE_LOG.replace("{gatewayURL}", gatewayURL).replace("{sessionID}", sessionID);
        }
        return gatewayURL + "/uccClient/nms/v1/ums/" +
                user + "/objects/operations/bulkDelete";
    }

    @Override
    public String buildBulkUpdateLogURL(String gatewayURL, String sessionID, String lineInfo) {
        // Uses the same user choice as buildBulkDeleteLogURL: "uid:" plus session when lineInfo is
        // empty, otherwise "tel:" plus lineInfo.
        String user = TextUtils.isEmpty(lineInfo) ? "uid:" + sessionID
                : "tel:" + lineInfo;
        return gatewayURL + "/uccClient/nms/v1/ums/" + user + "/objects/operations/bulkUpdate";
    }

    @Override
    public String buildUpdateReadStatusURL(String gatewayURL, String sessionID, String logID) {
        // %5CSeen is the percent-encoded form of \Seen, the same flag the bulk-update and greeting
        // bodies carry.
        return gatewayURL + "/uccClient/nms/v1/ums/uid:" + sessionID
                + "/objects/" + logID + "/flags/%5CSeen";
    }

    @Override
    public String buildDepositLogURL(String gatewayURL, String sessionID, String lineInfo) {
        // The deposit goes under the GRTNG path, with the same "uid:" or "tel:" user rule.
        String user = TextUtils.isEmpty(lineInfo) ? "uid:" + sessionID
                : "tel:" + lineInfo;
        return gatewayURL + "/uccClient/nms/v1/GRTNG/" + user + "/objects";
    }

    /**
     * The array is sized to syncObj.logIDList, with one ObjectReference per id in order. Each URL
     * comes from buildDeleteLogURL with the tenant ID as session, so ids that are already URLs
     * pass through unchanged. The object references are built from syncObj.folderID.
     */
    @Override
    public String buildBulkDelete(Account account, SyncObject syncObj, String folderID) {
        Gson gson = new Gson();
        BulkDeleteObj bulkDeleteRequest = new BulkDeleteObj();
        BulkDeleteObj.BulkDelete bulkDelete = bulkDeleteRequest.new BulkDelete();
        BulkDeleteObj.BulkDelete.Objects objects = bulkDelete.new Objects();

        BulkDeleteObj.BulkDelete.Objects.ObjectReference[] objectRefArray = new BulkDeleteObj.BulkDelete.Objects.ObjectReference[syncObj.logIDList.size()];
        BulkDeleteObj.BulkDelete.Objects.ObjectReference objectRef;
        for (int i = 0; i < syncObj.logIDList.size(); i++) {
            objectRef = objects.new ObjectReference();
            objectRef.setResourceURL(buildDeleteLogURL(account.getGatewayUrl(), account.getProfileInfo().getTenantId(), syncObj.logIDList.get(i),syncObj.lineInfo,syncObj.folderID));
            objectRefArray[i] = objectRef;
        }
        objects.setObjectReference(objectRefArray);
        bulkDelete.setObjects(objects);
        bulkDeleteRequest.setBulkDelete(bulkDelete);
        return gson.toJson(bulkDeleteRequest, BulkDeleteObj.class);
    }

    /**
     * Every referenced object gets the single flag \Seen. The operation string comes from
     * syncObj.updateStatus.toString(), so updateStatus must be non-null or this throws
     * NullPointerException.
     */
    @Override
    public String buildBulkUpdate(Account account, SyncObject syncObj) {
        Gson gson = new Gson();
        BulkUpdateObj bulkUpdateObj = new BulkUpdateObj();
        BulkUpdateObj.BulkUpdate bulkUpdate = bulkUpdateObj.new BulkUpdate();
        BulkUpdateObj.BulkUpdate.Objects objects = bulkUpdate.new Objects();
        BulkUpdateObj.BulkUpdate.Flags flags = bulkUpdate.new Flags();
        String flag[] = new String[1];
        flag[0] = "\\Seen";
        flags.setFlag(flag);
        // Uses the same id-to-URL mapping as buildBulkDelete; an empty logIDList serialises an
        // empty reference array.
        BulkUpdateObj.BulkUpdate.Objects.ObjectReference[] objectRefArray = new BulkUpdateObj.BulkUpdate.Objects.ObjectReference[syncObj.logIDList.size()];
        BulkUpdateObj.BulkUpdate.Objects.ObjectReference objectRef;

        for (int i = 0; i < syncObj.logIDList.size(); i++) {
            objectRef = objects.new ObjectReference();
            objectRef.setResourceURL(buildDeleteLogURL(account.getGatewayUrl(), account.getProfileInfo().getTenantId(), syncObj.logIDList.get(i),syncObj.lineInfo,syncObj.folderID));
            objectRefArray[i] = objectRef;
        }

        objects.setObjectReference(objectRefArray);
        bulkUpdate.setObjects(objects);
        bulkUpdate.setFlags(flags);
        bulkUpdate.setOperation(syncObj.updateStatus.toString());
        bulkUpdateObj.setBulkUpdate(bulkUpdate);
        return gson.toJson(bulkUpdateObj, BulkUpdateObj.class);

    }

    /**
     * Does nothing for this profile; the modules are created on demand by getSyncModule instead.
     */
    @Override
    public void initialiseSyncModules(String gatewayURL, String lineInfo, String sessionID, int maxNoItems) {
    }

    /**
     * The reply must contain a top-level "objectList" object, or the JSONException propagates to
     * the caller.
     */
    @Override
    public void parseSyncResponse(String responseJson, Account account, SyncObject syncObj) throws JSONException {
        Log.i(TAG, "parseSyncResponse : START");
        new ArrayList<>();
        JSONObject objectList = new JSONObject(responseJson).getJSONObject("objectList");
        // The cursor is updated only when present, so a reply without one leaves the previous
        // fromCursor in place. sendSync sends this value back as fromCursor to fetch the next
        // page.
        if (objectList.has("cursor")) {
            syncObj.fromCursor = objectList.getString("cursor");
        }
    }

    /**
     * The reply must contain a "reference" object, or a JSONException propagates. A resourceURL
     * found inside it replaces syncObj.resourceURL.
     */
    @Override
    public void parseDepositResponse(String responseJson, Account account, SyncObject syncObj) throws JSONException {
        Log.i(TAG, "parseDepositResponse : START");
        JSONObject reference = new JSONObject(responseJson).getJSONObject("reference");
        if (reference.has("resourceURL")) {
            syncObj.resourceURL = reference.getString("resourceURL");
        }
    }

    @Override
    public boolean sendActivateLog(Account account, SyncObject syncObj, HttpConnListener listener) {
        return false;
    }

    @Override
    public boolean sendDeactivateLog(Account account, SyncObject syncObj, HttpConnListener listener) {
        return false;
    }

    /**
     * Builds a search request for one page of objects and queues it. The user is "sip:" plus the
     * tenant ID when lineInfo looks like an email address, and "tel:" plus lineInfo otherwise.
     */
    @Override
    public boolean sendSync(Account account, SyncObject syncObj, HttpConnListener listener) {
        Log.i(TAG, "sendSync : START");
        String syncUrl = null;
        String user = "";

        if (SdkUtils.isEmailAddress(syncObj.lineInfo)) {
            user = "sip:" + account.getProfileInfo().getTenantId();
        } else {
            user = "tel:" + syncObj.lineInfo;
        }
        // The user string is passed in the sessionID slot of buildSyncURL, which puts it into the
        // path.
        syncUrl = buildSyncURL(account.getGatewayUrl(), user, syncObj.lineInfo);
        HttpJsonObjectRequest httpReq;
        try {
            JSONObject req = new JSONObject();
            JSONObject searchCriteria = new JSONObject();
            JSONObject searchScope = new JSONObject();
            // org.json's put with a null value removes the key, so a null resourceURL or a null
            // fromCursor (the first page) is simply omitted from the body.
            searchScope.put("resourceURL", syncObj.resourceURL);

            // maxEntries is sent as a string, so 50 becomes "50".
            searchCriteria.put("maxEntries", Integer.toString(syncObj.maxEntries));
            searchCriteria.put("searchScope", searchScope);
            searchCriteria.put("fromCursor", syncObj.fromCursor);
            /*
             Search criteria: Not (Date minDate, PurgedObject)
             */
            if (syncObj.minDate != null) {
                JSONObject searchByJson = new JSONObject();
                JSONArray criterionJsonArray = new JSONArray();

                // create the criterionJsonObject
                JSONObject criterionJson = new JSONObject();
                // The StringBuffer is serialised as its text, so a minDate of X gives the value
                // "minDate=X". The PurgedObject criterion below has an empty value.
                criterionJson.put("value", new StringBuffer().append("minDate=").append(syncObj.minDate));
                criterionJson.put("type", "Date");

                // add the json criterionJsonObject to the criterion json array
                criterionJsonArray.put(criterionJson);
                // create new object to add to the criterionJsonArray
                criterionJson = new JSONObject();
                criterionJson.put("value", "");
                criterionJson.put("type", "PurgedObject");

                //add the json criterionJsonObject to the criterion json array
                criterionJsonArray.put(criterionJson);

                //add the criterion array to the searchBy json
                searchByJson.put("criterion", criterionJsonArray);
                searchByJson.put("operator", "Not");
                //add the searchByJson to the searchCriteria json request
                searchCriteria.put("searchCriteria", searchByJson);
            }
            JSONObject sortCriteria = new JSONObject();
            JSONArray sortCriterion = new JSONArray();
            JSONObject criterion = new JSONObject();
            // Results are sorted by Date, in the direction held by syncObj.sortOrder.
            criterion.put("order", syncObj.sortOrder);
            criterion.put("type", "Date");
            sortCriterion.put(criterion);
            sortCriteria.put("criterion", sortCriterion);

            searchCriteria.put("sortCriteria", sortCriteria);
            req.put("selectionCriteria", searchCriteria);

            // The SYNC request type and syncObj.reqRespKeyMatch are what let the listener pair the
            // reply with this request.
            httpReq = new HttpJsonObjectRequest(Request.Method.POST, syncUrl, null,
                    HttpJsonObjectRequest.Request.SYNC, listener, account, syncObj.reqRespKeyMatch);
            VolleyController.getInstance().addToRequestQueue(httpReq.getSyncRequest(SdkUtils.replaceBSFSWithFS(req.toString()),
                    account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
            // True only means the request was queued. The JSON body, the session ID, the client ID
            // and the user agent go into the Volley request built by getSyncRequest.
            return true;
        } catch (JSONException e) {
            // On a JSONException nothing is queued and the method returns false.
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }

        return false;
    }

    /**
     * Sends a GET with no body to the address-book URL, reusing the SYNC request type. It returns
     * true on every call, because nothing in the method can fail before the request is queued.
     */
    @Override
    public boolean sendContactSync(Account account, SyncObject syncObj, HttpConnListener listener) {
        Log.i(TAG, "sendContactSync : START");
        String syncUrl = null;

        syncUrl = buildContactSyncURL(account.getGatewayUrl(), account.getProfileInfo().getTenantId(), syncObj.lineInfo);

        HttpJsonObjectRequest httpReq = new HttpJsonObjectRequest(Request.Method.GET, syncUrl, null,
                HttpJsonObjectRequest.Request.SYNC, listener, account, syncObj.reqRespKeyMatch);
        VolleyController.getInstance().addToRequestQueue(httpReq.getContactSyncRequest(account.getSessionId(),
                account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
        return true;
    }

    @Override
    public boolean sendBulkClearChat(Account account, SyncObject syncObj, HttpConnListener listener, boolean p2p) {
        Log.i(TAG, "sendBulkClearChat : START");
        // The URL uses delAction=clearChat. The body is the folder list from buildBulkClearChat,
        // sent with DELETE.
        String url = buildBulkClearOrDeleteChatURL(account.getGatewayUrl(), account.getSessionId(),
                SdkUtils.extractEmailFromUri(syncObj.lineInfo), "clearChat");
        HttpJsonObjectRequest httpRequest;
        try {
            String clearChatRequest = buildBulkClearChat(account, syncObj);
            httpRequest = new HttpJsonObjectRequest(Request.Method.DELETE, url, null, HttpJsonObjectRequest.Request.BULK_CLEAR_CHAT,
                    listener, account, syncObj.reqRespKeyMatch);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getBulkDeleteLogRequest(SdkUtils.replaceBSFSWithFS(clearChatRequest),
                    account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
            return true;
        } catch (SDKException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }

        return false;
    }

    @Override
    public boolean sendBulkDeleteConversation(Account account, SyncObject syncObj, HttpConnListener listener) {
        Log.i(TAG, "sendBulkDeleteConversation : START");
        // The same endpoint as clear chat, but with delAction=delConv and the
        // BULK_DELETE_CONVERSATION type, so the listener can tell the two replies apart.
        String url = buildBulkClearOrDeleteChatURL(account.getGatewayUrl(), account.getSessionId(),
                SdkUtils.extractEmailFromUri(syncObj.lineInfo), "delConv");
        HttpJsonObjectRequest httpRequest;
        try {
            String deleteChatRequest = buildBulkDeleteConversation(account, syncObj);
            httpRequest = new HttpJsonObjectRequest(Request.Method.DELETE, url, null,
                    HttpJsonObjectRequest.Request.BULK_DELETE_CONVERSATION, listener, account, syncObj.reqRespKeyMatch);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getBulkDeleteLogRequest(SdkUtils.replaceBSFSWithFS(deleteChatRequest),
                    account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
            return true;
        } catch (SDKException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }

        return false;
    }

    @Override
    public boolean sendDeleteLog(Account account, SyncObject syncObj, HttpConnListener listener) {
        Log.i(TAG, "sendDeleteLog : START");
        // logID may already be a full URL, which buildDeleteLogURL returns unchanged.
        String strUrl = buildDeleteLogURL(account.getGatewayUrl(), account.getProfileInfo().getTenantId(),
                syncObj.logID, syncObj.lineInfo,syncObj.folderID);
        try {
            // A single-object DELETE has no body, so getDeleteLogRequest is given only the header
            // values.
            HttpJsonObjectRequest httpReq = new HttpJsonObjectRequest(Request.Method.DELETE, strUrl, null,
                    HttpJsonObjectRequest.Request.DELETE_LOG, listener, account, syncObj.reqRespKeyMatch);
            VolleyController.getInstance().addToRequestQueue(httpReq.getDeleteLogRequest(account.getSessionId(),
                    account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
            return true;
        } catch (SDKException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }

        return false;
    }

    @Override
    public boolean sendBulkDeleteLogs(Account account, SyncObject syncObj, HttpConnListener listener) {
        Log.i(TAG, "sendBulkDeleteLogs : START");
        // The URL and the body are built separately: the URL from the "uid:" or "tel:" user, and
        // the body listing each object URL from logIDList.
        String url = buildBulkDeleteLogURL(account.getGatewayUrl(), account.getProfileInfo().getTenantId(), syncObj.lineInfo,syncObj.folderID);
        try {
            String bulkDeleteListRequest = buildBulkDelete(account, syncObj, syncObj.folderID);

            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.DELETE, url, null,
                    HttpJsonObjectRequest.Request.BULK_DELETE_LOG, listener, account, syncObj.reqRespKeyMatch);
            VolleyController.getInstance().addToRequestQueue(httpRequest.getBulkDeleteLogRequest(SdkUtils.replaceBSFSWithFS(bulkDeleteListRequest),
                    account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
            return true;
        } catch (SDKException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
        return false;
    }

    @Override
    public boolean sendBulkUpdateLogs(Account account, SyncObject syncObj, HttpConnListener listener) {
        Log.i(TAG, "sendBulkUpdateLogs : START");
        // Uses the same user rule as the bulk delete, but with POST to operations/bulkUpdate.
        String url = buildBulkUpdateLogURL(account.getGatewayUrl(), account.getProfileInfo().getTenantId(), syncObj.lineInfo);
        HttpJsonObjectRequest httpRequest;
        try {
            String bulkUpdateListRequest = buildBulkUpdate(account, syncObj);
            httpRequest = new HttpJsonObjectRequest(Request.Method.POST, url, null,
                    HttpJsonObjectRequest.Request.BULK_UPDATE_LOG, listener, account, syncObj.reqRespKeyMatch);
            // The bulk-delete request builder is reused to carry this JSON body; the
            // BULK_UPDATE_LOG type still marks the reply as an update.
            VolleyController.getInstance().addToRequestQueue(httpRequest.getBulkDeleteLogRequest(SdkUtils.replaceBSFSWithFS(bulkUpdateListRequest),
                    account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
            return true;
        } catch (SDKException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }

        return false;
    }

    @Override
    public boolean sendUpdateReadStatus(Account account, SyncObject syncObj, HttpConnListener listener) {
        Log.i(TAG, "sendUpdateReadStatus : START");
        // Marks one object as seen with a PUT to its \Seen flag URL. No body is sent, so the
        // body-less contact-sync builder is reused.
        String url = buildUpdateReadStatusURL(account.getGatewayUrl(), account.getProfileInfo().getTenantId(), syncObj.logID);

        HttpJsonObjectRequest httpReq = new HttpJsonObjectRequest(Request.Method.PUT, url, null,
                HttpJsonObjectRequest.Request.UPDATE_READ_STATUS, listener, account, syncObj.reqRespKeyMatch);
        VolleyController.getInstance().addToRequestQueue(httpReq.getContactSyncRequest(account.getSessionId(),
                account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
        // Returns true on every call, because the request is built and queued with no failure
        // branch.
        return true;
    }

    @Override
    public boolean sendDepositLog(Account account, SyncObject syncObj, HttpConnListener listener) {
        Log.i(TAG, "sendDepositLog : START");
        String url = buildDepositLogURL(account.getGatewayUrl(), account.getProfileInfo().getTenantId(), syncObj.lineInfo);
        try {
            // The Date header comes from SdkUtils.getGMT(), and the greeting type, duration and
            // activate flag come from syncObj.
            String json = buildUploadGreeting(SdkUtils.getGMT(), syncObj.logType, syncObj.duration, account.getProfileInfo().getTenantId(), syncObj.fileName, syncObj.activate);
            // multipart boundary from the file path hash and a random number
            String boundary = ("" + syncObj.filePath.hashCode() + Math.random()).substring(2);
            // The file at syncObj.filePath is base64-encoded by SdkUtils.base64Image and framed as
            // the second part of the multipart body.
            String base64Image = SdkUtils.base64Image(syncObj.filePath);
            // The boundary text is the digits of the path hash joined with a random fraction,
            // minus the first two characters. For example, hash 12345 and random 0.25 give
            // "123450.25", which becomes "3450.25".
            String message = frameMultipart(json, getFileName(syncObj.filePath), boundary, base64Image);
            HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.POST, url, null,
                    HttpJsonObjectRequest.Request.DEPOSIT_LOG, listener, account, syncObj.reqRespKeyMatch);
            // The same boundary is handed to the request builder, so the header that announces the
            // boundary matches the one used in the framed body.
            VolleyController.getInstance().addToRequestQueue(httpRequest.getDepositLogRequest(SdkUtils.replaceBSFSWithFS(message),
                    account.getSessionId(), account.getClientId(), account.getUserAgent(), boundary), SDKManager.getAppContext());
            return true;
        } catch (SDKException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
        return false;
    }

    /**
     * Overwrites syncObj.resourceURL with the object's URL before sending a GET. sendSync also
     * reads that field as its search scope, so calling this method changes the scope of later
     * syncs on the same SyncObject.
     */
    @Override
    public boolean sendRetrieveLog(Account account, SyncObject syncObj, HttpConnListener listener) {
        Log.i(TAG, "sendRetrieveLog : START");
        syncObj.resourceURL = buildDeleteLogURL(account.getGatewayUrl(), account.getProfileInfo().getTenantId(),
                syncObj.logID, syncObj.lineInfo, syncObj.folderID);
        // The URL is passed through SdkUtils.replaceBSFSWithFS before it is used, and the GET
        // carries no body.
        String url = SdkUtils.replaceBSFSWithFS(syncObj.resourceURL);
        HttpJsonObjectRequest httpRequest = new HttpJsonObjectRequest(Request.Method.GET, url, null,
                HttpJsonObjectRequest.Request.RETRIEVE_LOG, listener, account, syncObj.reqRespKeyMatch);
        VolleyController.getInstance().addToRequestQueue(httpRequest.getContactSyncRequest(account.getSessionId(),
                account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
        // Returns true on every call, once the request is queued.
        return true;
    }
}
