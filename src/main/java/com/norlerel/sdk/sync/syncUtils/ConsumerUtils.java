package com.norlerel.sdk.sync.syncUtils;

import android.util.Pair;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.sync.SyncChain;
import com.norlerel.sdk.sync.SyncUtils;
import com.norlerel.sdk.sync.listener.HttpConnListener;
import com.norlerel.sdk.sync.req.HttpJsonObjectRequest;
import com.norlerel.sdk.sync.req.HttpJsonObjectRequest.Request;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consumer implementation of {@link SyncUtils}: builds the NMS request URLs
 * and bodies, sends the sync requests and parses their responses.
 */
public class ConsumerUtils extends SyncUtils {
	
	private static final String TAG = ConsumerUtils.class.getSimpleName();

	/**
	 * Builds upload greeting body for post request.
	 *
	 * @param dateTime
	 *            DateTime of upload
	 * @param type
	 *            Greeting type
	 * @param duration
	 *            Duration of greeting in seconds
	 * @param sessionId
	 *            SessionId
	 * @param fileName
	 *            Filename of greeting
	 * @param activate
	 *            true or false
	 * @return String Upload greeting body.
	 */
	@Override
	public String buildUploadGreeting(String dateTime, String type, int duration, String sessionId, String fileName,
			boolean activate) {

		JSONObject httpBody = new JSONObject();
		try {
			@SuppressWarnings("rawtypes")
			List<Pair> header = new ArrayList<Pair>();
			
			header.add(new Pair("Date", dateTime));
			header.add(new Pair("X-CNS-Greeting-Type", type));
			// The Message-Id is the session id followed by a fixed domain suffix.
			header.add(new Pair("Message-Id", sessionId + "@msg.pc.example"));
			header.add(new Pair("MIME-Version", "1.0"));
			// The duration is given in seconds and sent in milliseconds, e.g. 30 becomes "30000".
			header.add(new Pair("Content-Duration", "" + duration * 1000));

			JSONArray headerList = new JSONArray();
			// Each pair becomes one entry whose value is a one-element array, e.g.
			// {"name":"MIME-Version","value":["1.0"]}.
			for (Object pair : header) {
				JSONObject head = new JSONObject();
				@SuppressWarnings("unchecked")
				Pair<String, String> typecastObj = (Pair<String, String>) pair;
				JSONArray attr1 = new JSONArray();
				head.put("name", typecastObj.first);
				attr1.put(typecastObj.second);
				head.put("value", attr1);

				headerList.put(head);
			}

			JSONObject tempAttribute = new JSONObject();
			tempAttribute.put("attribute", headerList);

			JSONObject tempFlag = new JSONObject();
			JSONArray flagList = new JSONArray();

			// The Java literal "\\Seen" is a backslash followed by Seen.
			flagList.put("\\Seen");
			tempFlag.put("flag", flagList);

			JSONObject object = new JSONObject();
			object.put("parentFolderPath", "VV-Mail/Greetings");
			object.put("attributes", tempAttribute);
			object.put("flags", tempFlag);

			httpBody.put("object", object);

			// org.json writes "/" as "\/" in toString, so before this call the folder path reads
			// "VV-Mail\/Greetings". The replacement runs on the serialized text, just before it is
			// returned.
			return SdkUtils.replaceBSFSWithFS(httpBody.toString());

		} catch (JSONException e) {
			Log.v(TAG, "e.printStackTrace(): "+e.toString());
		}
		// On JSONException the result is an empty string, not null. sendDepositLog still frames
		// and sends an empty greeting.
		return "";
	}

	/**
	 * Forms URL to get resource URL
	 * 
	 * @param account
	 *            {@link Account}
	 * @param folderID
	 * @param resourceURL
	 * @return String
	 */
	@Override
	public String formResourceURL(Account account, String folderID, String resourceURL) {

		// Returns a path relative to the gateway, e.g. resourceURL "abc" and folderID "F1" give
		// "/nms/v1/myStore/abc/folders/F1". account is not used.
		StringBuffer stringBuffer = new StringBuffer()
				.append("/nms/v1/myStore" + "/" + resourceURL + "/" + "folders" + "/")
				.append(folderID);
		return stringBuffer.toString();
	}

	/**
	 * Returns the sync module for the given folder name, or null if unknown.
	 */
	@Override
	public SyncChain getSyncModule(String folder) {
		SyncChain mSyncBase = null;
		Log.i(TAG, "getSyncModule :: folder ==>> " + folder);
        // A null folder throws NullPointerException from the String switch. Any name not listed
        // returns null, so callers must handle a null module.
        switch (folder) {
            case "Messages":
            	mSyncBase = new Messages("fb830d1d-a4a5-4f58-a3ad-740be2fd2fc6");
                break;

            case "CallHistory":
            	mSyncBase = new CallHistory("c65f2cff-67eb-4ca1-a5e0-68f2066b20af");
                break;
            case "VoiceMail":
            	mSyncBase = new VoiceMail("27a29814-dd8f-43ee-b768-19af98bf1d07");
                break;
                
            case "VMGreeting":
            	mSyncBase = new VMGreeting("c1a7c823-fdd1-4857-8d44-b315444d2a83");
                break;
                
            case "MeetingRecording":
            	mSyncBase = new MeetingRecording("9c8cf03a-ba92-404f-b291-b20b1d55704f");
                break;
                
            case "MeetingLogs":
            	mSyncBase = new MeetingLogs("5cd82e99-b2c0-42bb-b0b5-c2eb5a4d7981");
                break;
            case "Fax":
            	mSyncBase = new Fax("338b8af7-cb27-4ca9-aa94-99f480feceda");
                break;
                
            case "Contact":
            	// Contact is the only module built with a null identifier. Every other module gets
            	// its own fixed string.
            	mSyncBase = new Contact(null);
                break;
        }
		
		return mSyncBase;
	}
	

	/**
	 * Build sync url based on impu & storeId for sync
	 * 
	 * @param nmsgatewayUrl
	 * @param storeId
	 * @param line
	 * @return String
	 */
	@Override
	public String buildSyncURL(String nmsgatewayUrl, String storeId, String line) {
		// The storeId slot receives the session id from sendSync. Unlike the bulk URLs, the line
		// is appended to fromIMPU exactly as given, with no "tel:+" prefix.
		return nmsgatewayUrl + "/nms/v1" + "/" + "myStore" + "/" + storeId
				+ "/" + "objects" + "/" + "operations" + "/" + "search" + "?fromIMPU=" + line;
	}

	/**
	 * Build delete log url based on sessionId & logId for delete log request
	 * 
	 * @param gatewayUrl
	 * @param sessionId
	 * @param logId
	 * @param line
	 * @param folderId
	 * @return String
	 */
	@Override
	public String buildDeleteLogURL(String gatewayUrl, String sessionId, String logId, String line, String folderId) {
		// line and folderId do not affect the result. The same per-object URL is reused as the
		// resourceURL in the bulk delete and bulk update bodies and by sendRetrieveLog.
		return gatewayUrl + "/nms/v1" + "/" + "myStore" + "/" + sessionId + "/"
				+ "objects" + "/" + logId;
	}

	/**
	 * Build bulk delete log url based on impu for bulk delete log api
	 * 
	 * @param ngsapiUrl
	 * @param sessionId
	 * @param line
	 * @param folderId
	 * @return String
	 */
	@Override
	public String buildBulkDeleteLogURL(String ngsapiUrl, String sessionId, String line, String folderId) {
		// The line is placed after a literal "tel:+", so it must be given without that prefix.
		// folderId is not part of the URL.
		return ngsapiUrl + "/nms/v1" + "/" + "myStore" + "/" + sessionId + "/"
				+ "objects" + "/" + "operations" + "/" + "bulkdelete" + "?fromIMPU=tel:+" + line;
	}

	/**
	 * Build bulk update flag of log url based on impu for bulk update api
	 * 
	 * @param nmsgatewayUrl
	 * @param sessionId
	 * @param line
	 * @return String
	 */
	@Override
	public String buildBulkUpdateLogURL(String nmsgatewayUrl, String sessionId, String line) {
		return nmsgatewayUrl + "/nms/v1" + "/" + "myStore" + "/" + sessionId
				+ "/" + "objects" + "/" + "operations" + "/" + "bulkupdate" + "?fromIMPU=tel:+" + line;
	}

	/**
	 * Build update log url based on sessionId & logid for update read status
	 * 
	 * @param nmsgatewayUrl
	 * @param sessionId
	 * @param logId
	 * @return String
	 */
	@Override
	public String buildUpdateReadStatusURL(String nmsgatewayUrl, String sessionId, String logId) {
		return nmsgatewayUrl + "/nms/v1" + "/" + "myStore" + "/" + sessionId
				+ "/" + "objects" + "/" + logId + "/" + "flags" + "/" + "%5C" + "Seen";
	}

	/**
	 * Not used for consumer accounts; always returns an empty string.
	 * 
	 * @param gatewayURL
	 * @param sessionId
	 * @param line
	 * @param folderId
	 * @param logId
	 * @return String
	 */
	@Override
	public String buildActivateLogURL(String gatewayURL, String sessionId, String line, String folderId, String logId) {
		// Activation has no URL for consumer accounts, matching sendActivateLog, which returns
		// false.
		return "";
	}

	/**
	 * Build deposit url based on impu for deposit api
	 * 
	 * @param gatewayUrl
	 * @param sessionId
	 * @param line
	 * @return String
	 */
	@Override
	public String buildDepositLogURL(String gatewayUrl, String sessionId, String line) {

		// A line without the "tel:" prefix gets a percent-encoded "tel:+" in front, e.g.
		// "15551234567" becomes "tel%3A%2B15551234567". A line that already starts with "tel:" is
		// used verbatim, without encoding.
		if (!line.startsWith("tel:")) {
			line = "tel%3A" + "%2B" + line;
		}
		return gatewayUrl + "/phone20/mStoreRelay/oemclient/nms/v1/ums" + "/" + line + "/"
				+ "objects";
	}

	/**
	 * Build bulk delete conversation body for post request.
	 *
	 * @param account
	 * @param syncObject
	 * @return String bulk delete conversation body.
	 */
	@Override
	public String buildBulkDeleteConversation(Account account, SyncObject syncObject) {

		BulkClearOrDeleteObj bulkDeleteConv = new BulkClearOrDeleteObj();
		BulkClearOrDeleteObj.BulkDelete bulkClear = bulkDeleteConv.new BulkDelete();
		BulkClearOrDeleteObj.BulkDelete.Folders folders = bulkClear.new Folders();
		List<BulkClearOrDeleteObj.BulkDelete.Folders.FolderReference> folderRefList = new ArrayList<>();

		StringBuilder buildResourceUrl;
		// One folder reference is created for each id in logIDList. An empty list produces a body
		// with an empty reference list.
		for (int i = 0; i < syncObject.logIDList.size(); i++) {
			BulkClearOrDeleteObj.BulkDelete.Folders.FolderReference folderReference = folders.new FolderReference();
			buildResourceUrl = new StringBuilder();
			buildResourceUrl.append(account.getGatewayUrl()).append("/oemclient/nms/v1/ums").append("/");
			// "tel%3a%2b" is the lowercase percent-encoding of "tel:+". The number is taken from
			// lineInfo by extractEmailFromUri.
			buildResourceUrl.append("tel%3a%2b").append(SdkUtils.extractEmailFromUri(syncObject.lineInfo)).append("/").append("folders").append("/").append(syncObject.logIDList.get(i));
			
			folderReference.setResourceURL(buildResourceUrl.toString());
			folderRefList.add(folderReference);
		}

		folders.setFolderReference(folderRefList);
		bulkClear.setFolders(folders);
		bulkDeleteConv.setBulkDelete(bulkClear);

		Gson gson = new Gson();
		String stringUtf8 = gson.toJson(bulkDeleteConv, BulkClearOrDeleteObj.class);

		return stringUtf8;

	}

	/**
	 * Build bulk clear chat body for post request.
	 *
	 * @param account
	 * @param syncObject
	 * @return String bulk clear chat body.
	 */
	@Override
	public String buildBulkClearChat(Account account, SyncObject syncObject) {

		BulkClearOrDeleteObj bulkClearChat = new BulkClearOrDeleteObj();
		BulkClearOrDeleteObj.BulkDelete bulkClear = bulkClearChat.new BulkDelete();
		BulkClearOrDeleteObj.BulkDelete.Folders folders = bulkClear.new Folders();
		List<BulkClearOrDeleteObj.BulkDelete.Folders.FolderReference> folderRefList = new ArrayList<>();

		StringBuilder buildResourceUrl;
		// This body has the same shape as buildBulkDeleteConversation's. The clear and
		// delete-conversation requests differ only in the delAction value of the URL.
		for (int i = 0; i < syncObject.logIDList.size(); i++) {
			BulkClearOrDeleteObj.BulkDelete.Folders.FolderReference folderReference = folders.new FolderReference();
			buildResourceUrl = new StringBuilder();
			buildResourceUrl.append(account.getGatewayUrl()).append("/oemclient/nms/v1/ums").append("/");
			buildResourceUrl.append("tel%3a%2b").append(SdkUtils.extractEmailFromUri(syncObject.lineInfo)).append("/")
					.append("folders").append("/").append(syncObject.logIDList.get(i));

			folderReference.setResourceURL(buildResourceUrl.toString());
			folderRefList.add(folderReference);
		}

		folders.setFolderReference(folderRefList);
		bulkClear.setFolders(folders);
		bulkClearChat.setBulkDelete(bulkClear);

		Gson gson = new Gson();
		String stringUtf8 = gson.toJson(bulkClearChat, BulkClearOrDeleteObj.class);

		return stringUtf8;

	}

	/**
	 * Build userInfoURL
	 * 
	 * @param gatewayUrl
	 * @param sessionId
	 * @param line
	 * @return null
	 */
	@Override
	public String buildContactSyncURL(String gatewayUrl, String sessionId, String line) {
		// Contact sync is not supported here, so callers get null rather than a URL.
		return null;
	}

	/**
	 * Build bulk delete body for post request.
	 *
	 * @param account
	 * @param syncObject
	 * @param folderId
	 * @return String body.
	 */
	@Override
	public String buildBulkDelete(Account account, SyncObject syncObject, String folderId) {
		String bulkDelete = null;
		Gson gson = new Gson();
		BulkDeleteObj bulkDeleteObj = new BulkDeleteObj();
		BulkDeleteObj.BulkDelete bulkDeleteDelete = bulkDeleteObj.new BulkDelete();
		BulkDeleteObj.BulkDelete.Objects objects = bulkDeleteDelete.new Objects();

		// The array is sized to logIDList, so every slot is filled by the loop below.
		BulkDeleteObj.BulkDelete.Objects.ObjectReference[] objectRef = new BulkDeleteObj.BulkDelete.Objects.ObjectReference[syncObject.logIDList.size()];
		BulkDeleteObj.BulkDelete.Objects.ObjectReference objRef;
		for (int i = 0; i < syncObject.logIDList.size(); i++) {
			objRef = objects.new ObjectReference();
			objRef.setResourceURL(buildDeleteLogURL(account.getGatewayUrl(), account.getSessionId(), syncObject.logIDList.get(i),
					null, syncObject.folderID));
			objectRef[i] = objRef;
		}

		objects.setObjectReference(objectRef);
		bulkDeleteDelete.setObjects(objects);
		bulkDeleteObj.setBulkDelete(bulkDeleteDelete);
		bulkDelete = gson.toJson(bulkDeleteObj, BulkDeleteObj.class);
		
		return bulkDelete;
	}

	/**
	 * Build bulk update body that applies the \Seen flag operation.
	 *
	 * @param account
	 * @param syncObject
	 * @return String body.
	 */
	@Override
	public String buildBulkUpdate(Account account, SyncObject syncObject) {
		String bulkUpdate = null;

		Gson gson = new Gson();
		BulkUpdateObj bulkUpdateobj = new BulkUpdateObj();
		BulkUpdateObj.BulkUpdate bulkUpdateUpdate = bulkUpdateobj.new BulkUpdate();
		BulkUpdateObj.BulkUpdate.Objects objects = bulkUpdateUpdate.new Objects();

		BulkUpdateObj.BulkUpdate.Flags flags = bulkUpdateUpdate.new Flags();

		String[] flag = { "\\Seen" };
		flags.setFlag(flag);

		BulkUpdateObj.BulkUpdate.Objects.ObjectReference[] objectRef = new BulkUpdateObj.BulkUpdate.Objects.ObjectReference[syncObject.logIDList.size()];
		BulkUpdateObj.BulkUpdate.Objects.ObjectReference objRef;
		for (int i = 0; i < syncObject.logIDList.size(); i++) {
			objRef = objects.new ObjectReference();
			objRef.setResourceURL(buildDeleteLogURL(account.getGatewayUrl(), account.getSessionId(), syncObject.logIDList.get(i),
					null, syncObject.folderID));
			objectRef[i] = objRef;
		}
		objects.setObjectReference(objectRef);
		bulkUpdateUpdate.setObjects(objects);
		bulkUpdateUpdate.setFlags(flags);
		// The operation comes from updateStatus, and the flag list is always ["\\Seen"], so the
		// operation decides what happens to \Seen on every listed object. A null updateStatus
		// throws NullPointerException.
		bulkUpdateUpdate.setOperation(syncObject.updateStatus.toString());
		bulkUpdateobj.setBulkUpdate(bulkUpdateUpdate);

		bulkUpdate = gson.toJson(bulkUpdateobj, BulkUpdateObj.class);
		return bulkUpdate;

	}

	/**
	 * This method is used to send the sync (search) request
	 * 
	 * @param account
	 * @param syncParam
	 * @param sendSyncLog
	 * @return boolean
	 */
	@Override
	public boolean sendSync(Account account, SyncObject syncParam, HttpConnListener sendSyncLog) {
		Log.i(TAG, "sendSync : START");
		String deleteSyncUrl = buildSyncURL(account.getGatewayUrl(), account.getSessionId(), syncParam.lineInfo);

		try {

			JSONObject bodyObj = new JSONObject();
			
			JSONObject selectionCriteria = new JSONObject();
			JSONObject searchScope = new JSONObject();
			searchScope.put("resourceURL", syncParam.resourceURL);
			
			// maxEntries is sent as a JSON string, not a number.
			selectionCriteria.put("maxEntries", Integer.toString(syncParam.maxEntries));
			selectionCriteria.put("searchScope", searchScope);
			// Android's org.json removes the key when the value is null, so a first sync with no
			// cursor sends no fromCursor field at all.
			selectionCriteria.put("fromCursor", syncParam.fromCursor);
			
			// The date filter is added only when minDate is set; otherwise the search covers the
			// whole scope.
			if(syncParam.minDate != null) {
			
				JSONObject searchCriteria = new JSONObject();
				
				
				JSONArray arrCriterion = new JSONArray();
				JSONObject criterion = new JSONObject();
				StringBuffer sbCriteria = new StringBuffer()
						.append("minDate=").append(syncParam.minDate);
				// The StringBuffer is written into the JSON as its text, e.g. "minDate=" followed
				// by the value.
				criterion.put("value", sbCriteria);
				criterion.put("type", "Date");
				
				arrCriterion.put(criterion);
				searchCriteria.put("criterion", arrCriterion);
				
				selectionCriteria.put("searchCriteria", searchCriteria);
				
			}
			
			JSONObject sortCriteria = new JSONObject();
			JSONArray arrCriterion = new JSONArray();
			JSONObject criterion = new JSONObject();
			criterion.put("order", syncParam.sortOrder);
			criterion.put("type", "Date");
			
			arrCriterion.put(criterion);
			sortCriteria.put("criterion", arrCriterion);

			selectionCriteria.put("sortCriteria", sortCriteria);

			bodyObj.put("selectionCriteria", selectionCriteria);

			// The body is passed to getSyncRequest below, not to the constructor. Returning true
			// only means the request was queued; the result arrives through sendSyncLog.
			HttpJsonObjectRequest httpJsonObjectrequest = new HttpJsonObjectRequest(Method.POST, deleteSyncUrl, null,
					Request.SYNC, sendSyncLog, account, syncParam.reqRespKeyMatch);

			// The serialized body goes through replaceBSFSWithFS first, so slashes in resourceURL
			// are not left in org.json's "\/" form.
			VolleyController.getInstance().addToRequestQueue(httpJsonObjectrequest.getSyncRequest(
					SdkUtils.replaceBSFSWithFS(bodyObj.toString()), account.getSessionId(), account.getClientId(),
					account.getUserAgent()), SDKManager.getAppContext());
		} catch (JSONException e) {
			Log.v(TAG, "e.printStackTrace(): "+e.toString());
			return false;
		}
		return true;
	}

	/**
	 * This method is used to request for SendDeleteLog
	 * 
	 * @param account
	 * @param syncParam
	 * @param sendDeleteLog
	 * @return boolean
	 */
	@Override
	public boolean sendDeleteLog(Account account, SyncObject syncParam, HttpConnListener sendDeleteLog) {
		Log.i(TAG, "sendDeleteLog : START");
		String deleteSyncUrl = buildDeleteLogURL(account.getGatewayUrl(), account.getSessionId(), syncParam.logID, null,
				syncParam.folderID);

		try {
			// A DELETE on the single-object URL with no body. False is returned only when an
			// SDKException is raised while building or queuing the request.
			HttpJsonObjectRequest httpJsonObjectrequest = new HttpJsonObjectRequest(Method.DELETE, deleteSyncUrl,
					null, Request.DELETE_LOG, sendDeleteLog, account, syncParam.reqRespKeyMatch);

			VolleyController.getInstance().addToRequestQueue(
					httpJsonObjectrequest.getDeleteLogRequest(account.getSessionId(), account.getClientId(), account.getUserAgent()),
					SDKManager.getAppContext());
		} catch (SDKException e) {
			Log.v(TAG, "e.printStackTrace(): "+e.toString());
			return false;
		}
		return true;
	}

	/**
	 * This method is used to request for send clear chat
	 * 
	 * @param account
	 * @param syncParam
	 * @param sendClrChatCallback
	 * @param isChatClear
	 * @return boolean
	 */
	@Override
	public boolean sendBulkClearChat(Account account, SyncObject syncParam, HttpConnListener sendClrChatCallback,
			boolean isChatClear) {
		Log.i(TAG, "sendBulkClearChat : START");
 		String bulkClearChat = null;
		// The line is passed to the URL builder after extractEmailFromUri, and the builder applies
		// extractEmailFromUri to it again.
		String deleteSyncUrl = buildBulkClearOrDeleteChatURL(account.getGatewayUrl(), account.getSessionId(),
				SdkUtils.extractEmailFromUri(syncParam.lineInfo),"clearChat");

		try {

			bulkClearChat = buildBulkClearChat(account, syncParam);
			Request request = Request.BULK_CLEAR_CHAT;

			// The body travels with a DELETE request through getBulkDeleteLogRequest.
			HttpJsonObjectRequest httpJsonObjectrequest = new HttpJsonObjectRequest(Method.DELETE, deleteSyncUrl,
					null, request, sendClrChatCallback, account, syncParam.reqRespKeyMatch);

			VolleyController.getInstance().addToRequestQueue(httpJsonObjectrequest.getBulkDeleteLogRequest(
					SdkUtils.replaceBSFSWithFS(bulkClearChat), account.getSessionId(), account.getClientId(), account.getUserAgent()),
					SDKManager.getAppContext());
		} catch (SDKException e) {
			Log.v(TAG, "e.printStackTrace(): "+e.toString());
			return false;
		}
		return true;

	}

	/**
	 * This method is used to delete the messages in a given conversation
	 * 
	 * @param account
	 * @param syncParam
	 * @param sendBulkDeleteCallBack
	 * @return boolean
	 */
	@Override
	public boolean sendBulkDeleteConversation(Account account, SyncObject syncParam, HttpConnListener sendBulkDeleteCallBack) {
		Log.i(TAG, "sendBulkDeleteConversation : START");
		String bulkDeleteConversation = null;
		String deleteSyncUrl = buildBulkClearOrDeleteChatURL(account.getGatewayUrl(), account.getSessionId(),
				SdkUtils.extractEmailFromUri(syncParam.lineInfo),"delConv");

		try {

			bulkDeleteConversation = buildBulkDeleteConversation(account, syncParam);
			Request request = Request.BULK_DELETE_CONVERSATION;
			HttpJsonObjectRequest httpJsonObjectrequest = new HttpJsonObjectRequest(Method.DELETE, deleteSyncUrl,
					null, request, sendBulkDeleteCallBack, account, syncParam.reqRespKeyMatch);

			VolleyController.getInstance().addToRequestQueue(httpJsonObjectrequest.getBulkDeleteLogRequest(
					SdkUtils.replaceBSFSWithFS(bulkDeleteConversation), account.getSessionId(), account.getClientId(), account.getUserAgent()),
					SDKManager.getAppContext());
		} catch (SDKException e) {
			Log.v(TAG, "e.printStackTrace(): "+e.toString());
			return false;
		}
		return true;

	}

	/**
	 * Build bulk clear or delete chat url for message sync module
	 * 
	 * @param gatewayUrl
	 * @param sessionId
	 * @param line
	 * @param action
	 * @return String
	 */
	@Override
	public String buildBulkClearOrDeleteChatURL(String gatewayUrl, String sessionId, String line, String action) {
		// action is sent as delAction. The callers pass "clearChat" or "delConv".
		return gatewayUrl + "/oemclient/nms/v1/ums"
				+ "/" + "tel%3a%2b" + SdkUtils.extractEmailFromUri(line) + "/" + "folders" + "/" + "operations"
				+ "/" + "bulkdelete"+ "?delAction=" + action;
	}

	/**
	 * This method is used to request for send deleteLogs in bulk for all the
	 * sync modules
	 * 
	 * @param account
	 * @param syncParam
	 * @param sendBulkDeleteCallBack
	 * @return boolean
	 */
	@Override
	public boolean sendBulkDeleteLogs(Account account, SyncObject syncParam, HttpConnListener sendBulkDeleteCallBack) {
		Log.i(TAG, "sendBulkDeleteLogs : START");
		String bulkDelete = null;
		String deleteSyncUrl = buildBulkDeleteLogURL(account.getGatewayUrl(), account.getSessionId(), syncParam.lineInfo,
				syncParam.folderID);

		try {

			bulkDelete = buildBulkDelete(account, syncParam, syncParam.folderID);
			Request request = Request.BULK_DELETE_LOG;
			HttpJsonObjectRequest httpJsonObjectrequest = new HttpJsonObjectRequest(Method.DELETE, deleteSyncUrl,
					null, request, sendBulkDeleteCallBack, account, syncParam.reqRespKeyMatch);

			VolleyController.getInstance().addToRequestQueue(httpJsonObjectrequest.getBulkDeleteLogRequest(
					SdkUtils.replaceBSFSWithFS(bulkDelete), account.getSessionId(), account.getClientId(), account.getUserAgent()),
					SDKManager.getAppContext());
		} catch (SDKException e) {
			Log.v(TAG, "e.printStackTrace(): "+e.toString());
			return false;
		}
		return true;
	}

	/**
	 * This method is used to request for send updateLogs in bulk for all the
	 * sync modules
	 * 
	 * @param account
	 * @param syncParam
	 * @param sendBulkUpdateCallBack
	 * @return boolean
	 */
	@Override
	public boolean sendBulkUpdateLogs(Account account, SyncObject syncParam, HttpConnListener sendBulkUpdateCallBack) {
		Log.i(TAG, "sendBulkUpdateLogs : START");
		String bulkUpdateLog = null;
		String deleteSyncUrl = buildBulkUpdateLogURL(account.getGatewayUrl(), account.getSessionId(), syncParam.lineInfo);

		try {

			bulkUpdateLog = buildBulkUpdate(account, syncParam);
			Request request = Request.BULK_UPDATE_LOG;
			// This is a POST, but the body is attached through getBulkDeleteLogRequest, the same
			// builder used by the bulk deletes.
			HttpJsonObjectRequest httpJsonObjectrequest = new HttpJsonObjectRequest(Method.POST, deleteSyncUrl,
					null, request, sendBulkUpdateCallBack, account, syncParam.reqRespKeyMatch);

			VolleyController.getInstance().addToRequestQueue(httpJsonObjectrequest.getBulkDeleteLogRequest(
					SdkUtils.replaceBSFSWithFS(bulkUpdateLog), account.getSessionId(), account.getClientId(), account.getUserAgent()),
					SDKManager.getAppContext());
		} catch (SDKException e) {
			Log.v(TAG, "e.printStackTrace(): "+e.toString());
			return false;
		}
		return true;
	}

	/**
	 * This method is used to request for send updateStatus for all the sync
	 * modules
	 * 
	 * @param account
	 * @param syncParam
	 * @param sendUpdateReadCallBack
	 * @return boolean
	 */
	@Override
	public boolean sendUpdateReadStatus(Account account, SyncObject syncParam, HttpConnListener sendUpdateReadCallBack) {
		Log.i(TAG, "sendUpdateReadStatus : START");

		String updateReadStatusUrl = buildUpdateReadStatusURL(account.getGatewayUrl(), account.getSessionId(), syncParam.logID);
		Request request = Request.UPDATE_READ_STATUS;

		// PUT with no body. getContactSyncRequest only supplies the session, client and user-agent
		// headers. With no try block, this method always returns true.
		HttpJsonObjectRequest httpJsonObjectrequest = new HttpJsonObjectRequest(Method.PUT, updateReadStatusUrl,
				null, request, sendUpdateReadCallBack, account, syncParam.reqRespKeyMatch);

		VolleyController.getInstance().addToRequestQueue(httpJsonObjectrequest.getContactSyncRequest(account.getSessionId(),
				account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
		return true;
	}

	/**
	 * Not supported for consumer accounts; always returns false.
	 * 
	 * @param account
	 * @param syncParam
	 * @param sendActivateCallBack
	 * @return boolean
	 */
	@Override
	public boolean sendActivateLog(Account account, SyncObject syncParam, HttpConnListener sendActivateCallBack) {
		return false;
	}

	/**
	 * Not supported for consumer accounts; always returns false.
	 * 
	 * @param account
	 * @param syncParam
	 * @param contactSyncCallBack
	 * @return boolean
	 */
	@Override
	public boolean sendContactSync(Account account, SyncObject syncParam, HttpConnListener contactSyncCallBack) {
		return false;
	}

	/**
	 * Not supported for consumer accounts; always returns false.
	 * 
	 * @param account
	 * @param syncParam
	 * @param offlineModeCallBack
	 * @return boolean
	 */
	@Override
	public boolean sendDeactivateLog(Account account, SyncObject syncParam, HttpConnListener offlineModeCallBack) {
		return false;
	}

	/**
	 * This method is used to request for depositLogs for all the sync modules
	 * 
	 * @param account
	 * @param syncParam
	 * @param depositCallBack
	 * @return boolean
	 */
	@Override
	public boolean sendDepositLog(Account account, SyncObject syncParam, HttpConnListener depositCallBack) {
		Log.i(TAG, "sendDepositLog : START");
		String depositUrl = buildDepositLogURL(account.getGatewayUrl(), account.getSessionId(), syncParam.lineInfo);
		try {

			String greeting = buildUploadGreeting(SdkUtils.getGMT(), syncParam.logType, syncParam.duration,
					account.getSessionId(), syncParam.fileName, syncParam.activate);
			// The boundary must be identical in the multipart body and in the request header, so
			// the same string goes to frameMultipart and getDepositLogRequest. substring(2) drops
			// the first two characters, e.g. hashCode -12345 and random 0.678 give "-123450.678",
			// then "23450.678".
			String boundaryString = "" + syncParam.filePath.hashCode() + Math.random();
			boundaryString = boundaryString.substring(2);
			String binaryString = SdkUtils.base64Image(syncParam.filePath);

			String callback = frameMultipart(greeting, getFileName(syncParam.filePath), boundaryString, binaryString);

			HttpJsonObjectRequest httpJsonObjectrequest = new HttpJsonObjectRequest(Method.POST, depositUrl, null,
					Request.DEPOSIT_LOG, depositCallBack, account, syncParam.reqRespKeyMatch);

			VolleyController.getInstance().addToRequestQueue(
					httpJsonObjectrequest.getDepositLogRequest(SdkUtils.replaceBSFSWithFS(callback), account.getSessionId(),
							account.getClientId(), account.getUserAgent(), boundaryString),
					SDKManager.getAppContext());

		} catch (SDKException e) {
			Log.v(TAG, "e.printStackTrace(): "+e.toString());
			return false;
		}
		return true;

	}

	/**
	 * This method is used to request for retrieveLogs for all the sync modules.
	 * 
	 * @param account
	 * @param syncParam
	 * @param retrieveCallBack
	 * @return boolean
	 */
	@Override
	public boolean sendRetrieveLog(Account account, SyncObject syncParam, HttpConnListener retrieveCallBack) {
		Log.i(TAG, "sendRetrieveLog : START");

		String deleteSyncUrl = buildDeleteLogURL(account.getGatewayUrl(), account.getSessionId(), syncParam.logID, null,syncParam.folderID);
		// syncParam.resourceURL keeps the URL as built, before the replaceBSFSWithFS call below.
		syncParam.resourceURL = deleteSyncUrl;
		deleteSyncUrl = SdkUtils.replaceBSFSWithFS(deleteSyncUrl);
		Request request = Request.RETRIEVE_LOG;

		// GET on the single-object URL, using the same header-only request builder as
		// sendUpdateReadStatus.
		HttpJsonObjectRequest httpJsonObjectrequest = new HttpJsonObjectRequest(Method.GET, deleteSyncUrl, null,
				request, retrieveCallBack, account, syncParam.reqRespKeyMatch);

		VolleyController.getInstance().addToRequestQueue(httpJsonObjectrequest.getContactSyncRequest(account.getSessionId(),
				account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

		return true;
	}

	@Override
	public boolean isMultiId() {
		return false;
	}

	@Override
	public boolean isUccas() {
		return false;
	}

	@Override
	public boolean isConsumer() {
		return true;
	}

	@Override
	public void initialiseSyncModules(String host, String userId, String accinfo, int module) {
	}

	/**
	 * Parses the response body of the Sync API and stores the next cursor.
	 * 
	 * @param body
	 * @param account
	 * @param syncParam
	 */
	@Override
	public void parseSyncResponse(String body, Account account, SyncObject syncParam) throws JSONException {

		Log.i(TAG, "parseSyncResponse : START");

		JSONObject resObj = new JSONObject(body);
		
		JSONObject objList = resObj.getJSONObject("objectList");
		// getJSONObject throws JSONException instead of returning null, so a response without
		// objectList reaches the caller as that exception. When no cursor is present, fromCursor
		// keeps its previous value.
		if(objList != null && objList.has("cursor")) {
			syncParam.fromCursor = objList.getString("cursor");
		}
	}

	@Override
	public void parseDepositResponse(String response, Account account, SyncObject syncParam) throws JSONException {
		Log.i(TAG, "parseDepositResponse : START");
		
		JSONObject resObj = new JSONObject(response);
		// A response without "reference" throws JSONException to the caller. If resourceURL is
		// absent, syncParam.resourceURL is left unchanged.
		JSONObject objList = resObj.getJSONObject("reference");
		if(objList != null && objList.has("resourceURL")) {
			syncParam.resourceURL = objList.getString("resourceURL");
		}
	}

}
