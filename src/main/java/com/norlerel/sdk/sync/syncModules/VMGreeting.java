/*
 * Sends voicemail-greeting requests for one folder and routes their HTTP outcomes back to a
 * listener. Each request method (sync, delete, deposit, retrieve, activate, deactivate, update)
 * fills a SyncObject, stores it in SyncUtils' shared hash under a reqRespKeyMatch key, and hands
 * it to the account's SyncUtils to send with this object as the callback. Each on*Success/on*Error
 * callback takes the stored SyncObject back out by the same key and uses its fields to report the
 * result to mSyncListener. The onHttpQuery* pair forwards raw query results by status code, and
 * the shared mSyncListener is the last non-null listener given to any request method.
 */
package com.norlerel.sdk.sync.syncModules;

import android.os.Parcel;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ISync;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.sync.SyncChain;
import com.norlerel.sdk.sync.SyncHandler;
import com.norlerel.sdk.sync.SyncUtils;
import com.norlerel.sdk.sync.listener.HttpConnListener;
import com.norlerel.sdk.sync.listener.ManagerListener;
import com.norlerel.sdk.sync.req.HttpJsonObjectRequest;
import com.norlerel.sdk.sync.syncObject.SyncObject;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;

public class VMGreeting implements SyncChain, HttpConnListener {
	private static final String TAG = VMGreeting.class.getSimpleName();
	/**
	 * Shared by every request and callback and replaced only when a request method gets a non-null
	 * listener. The on*Success/on*Error callbacks call it without a null check, so an earlier
	 * request must have supplied one.
	 */
	private ManagerListener mSyncListener = null;
	
	/**
	 * Used only by sync, together with lineInfo, to build the resource URL. The other requests do
	 * not read it.
	 */
	public String folderID = null;
	

	/**
	 * Registering with SyncHandler makes the module known as soon as it is built, so each instance
	 * is registered once per construction.
	 */
	public VMGreeting(String folderID) {
		this.folderID = folderID;
		SyncHandler.addSyncModule(this);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {

	}

	/**
	 * Builds a SyncObject from the paging arguments and sends it. A null listener keeps the
	 * earlier mSyncListener, and results arrive later through onSyncSuccess or onSyncError.
	 */
	@Override
	public void sync(Account acc, ManagerListener syncListener, String date,
			String lineInfo, String cursor, String sortOrder, int entries) {
		if (syncListener != null) {
			Log.i(TAG, " ==>> sync :: date == " + date + " :: lineInfo ==>> "
					+ lineInfo + " :: cursor == " + cursor + " :: sortOrder == "
					+ sortOrder + " :: entries == " + entries);
			mSyncListener = syncListener;
		}

		SyncObject syncObj;
		// A fresh random UUID per call keeps concurrent syncs from sharing a hash entry. The
		// callback gets this key back and uses it to find the stored SyncObject again.
		String reqRespKeyMatch = UUID.randomUUID().toString();
		syncObj = new SyncObject();
		syncObj.reqRespKeyMatch = reqRespKeyMatch;
		syncObj.minDate = date;
		syncObj.lineInfo = lineInfo;
		syncObj.fromCursor = cursor;
		syncObj.sortOrder = sortOrder;
		syncObj.maxEntries = entries;
		syncObj.resourceURL = acc.getSyncUtils().formResourceURL(acc, folderID,
				lineInfo);

		// Null cursor and sort order are set to defaults before the object is stored, so the
		// callbacks and sendSync see "" and "Ascending", not null. For example, sync(acc, l, d,
		// line, null, null, 50) stores fromCursor "" and sortOrder "Ascending".
		if (syncObj.fromCursor == null)
			syncObj.fromCursor = "";

		if (syncObj.sortOrder == null)
			syncObj.sortOrder = "Ascending";

		// If the object cannot be stored under its key, the method returns before sending. A
		// response could not be matched to it anyway.
		if (!SyncUtils.putSyncObjIntoHash(syncObj, syncObj.reqRespKeyMatch))
			return;

		if (acc.getSyncUtils().sendSync(acc, syncObj, this))
			Log.d(TAG, "VMGreeting Sync : SENT");
	}

	/**
	 * Unlike sync, the caller supplies reqRespKeyMatch. The same key comes back in
	 * onDeleteResponse, so the caller can match the result to its request.
	 */
	@Override
	public void delete(Account acc, ManagerListener syncListener, String lineInfo,
			ArrayList<String> logIDs, boolean isBulk, String reqRespKeyMatch) {
		if (syncListener != null) {
			Log.i(TAG, " ==>> delete :: logIDs ==>> " + logIDs.toString()
					+ " :: lineInfo == " + lineInfo + " :: isBulk == " + isBulk);
			mSyncListener = syncListener;
		}

		SyncObject syncObj = new SyncObject();
		syncObj.lineInfo = lineInfo;

		syncObj.reqRespKeyMatch = reqRespKeyMatch;

		// In bulk mode the whole list goes into logIDList and is sent in one request. Otherwise
		// only the first ID is used, so logIDs must be non-empty: an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		if (isBulk) {
			syncObj.logIDList = logIDs;

			if (!SyncUtils.putSyncObjIntoHash(syncObj, syncObj.reqRespKeyMatch))
				return;

			if (acc.getSyncUtils().sendBulkDeleteLogs(acc, syncObj, this))
				Log.d(TAG, "BulkDelete : SENT");
		}

		else {
			syncObj.logID = logIDs.get(0);

			if (!SyncUtils.putSyncObjIntoHash(syncObj, syncObj.reqRespKeyMatch) )
					return;
			
			if (acc.getSyncUtils().sendDeleteLog(acc, syncObj, this))
				Log.d(TAG, "Delete Log : SENT");
		}

	}

	/**
	 * Stores the file path, type, duration, name and activate flag under a new UUID key.
	 * onDepositSuccess or onDepositError later reads filePath, logType and resourceURL back from
	 * that object.
	 */
	@Override
	public void deposit(Account acc, ManagerListener syncListener, String lineInfo,
			String filePath, String logType, int duration, String fileName,
			boolean activate) {
		if (syncListener != null) {
			Log.i(TAG, " ==>> deposit :: filePath ==>> " + filePath
					+ " :: lineInfo == " + lineInfo + " :: logType == "
					+ logType + " :: duration == " + duration + " :: fileName == " + fileName + " :: activate == " + activate);
			mSyncListener = syncListener;
		}
		SyncObject syncObj;
		String reqRespKeyMatch = UUID.randomUUID().toString();
		syncObj = new SyncObject();
		syncObj.reqRespKeyMatch = reqRespKeyMatch;
		syncObj.logType = logType;
		syncObj.filePath = filePath;
		syncObj.duration = duration;
		syncObj.lineInfo = lineInfo;
		syncObj.fileName = fileName;
		syncObj.activate = activate;

		if (!SyncUtils.putSyncObjIntoHash(syncObj, syncObj.reqRespKeyMatch) )
				return;
		
		if (acc.getSyncUtils().sendDepositLog(acc, syncObj, this)) {
			Log.d(TAG, "VMGreeting Deposit : SENT");
		}

	}

	/**
	 * Removes the pending SyncObject first, so the key is used up even when parsing fails. The
	 * listener gets "ok"/true or "Not ok"/false, with the request's lineInfo and fromCursor.
	 */
	@Override
	public void onSyncSuccess(Account acc, HttpJsonObjectRequest.Request reqType,
			String syncRsp, int statusCode, String reqRespKeyMatch) {
		Log.i(TAG, "onSyncSuccess ==>> " + reqType.toString()
				+ " :: responseCode == " + statusCode);
		// Declared outside the try so the catch block can still read lineInfo and fromCursor from
		// the object removed before the parse failed.
		SyncObject syncObj = null;

		try {
			syncObj = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);

			// An empty or null body skips parsing and is still reported as a successful sync.
			if (syncRsp != null && !syncRsp.equals(""))
				acc.getSyncUtils().parseSyncResponse(syncRsp, acc, syncObj);
			
			mSyncListener
					.onSyncResponse(acc, syncRsp, VMGreeting.class.getSimpleName(), syncObj.lineInfo, 
							"ok", syncObj.fromCursor, true);
		} catch (JSONException e) {
			Log.e(TAG, "parseSyncResponse FAILED !!! ", e);
			mSyncListener.onSyncResponse(acc, syncRsp, VMGreeting.class.getSimpleName(),
					syncObj.lineInfo, "Not ok", syncObj.fromCursor, false);
		}
	}

	/**
	 * No parsing here. The stored object is removed and the failure is reported with the lineInfo
	 * and cursor of the original request.
	 */
	@Override
	public void onSyncError(Account acc, HttpJsonObjectRequest.Request reqType,
			String syncRsp, int statusCode, String reqRespKeyMatch) {
		Log.i(TAG, "onSyncError ==>> " + reqType.toString()
				+ " :: responseCode == " + statusCode
				+ " :: responseMessage ==" + syncRsp);
		SyncObject syncObj;

		syncObj = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);

		mSyncListener.onSyncResponse(acc, syncRsp, VMGreeting.class.getSimpleName(),
				syncObj.lineInfo, "Not ok",
				syncObj.fromCursor, false);

	}

	/**
	 * TAG holds the same simple class name that other callbacks pass explicitly, so the listener
	 * sees one module name across all responses.
	 */
	@Override
	public void onDeleteSuccess(Account acc, HttpJsonObjectRequest.Request reqType,
			String syncRsp, int statusCode, String reqRespKeyMatch) {
		Log.i(TAG, "onDeleteSuccess ==>> " + reqType.toString()
				+ " :: responseCode == " + statusCode);

		SyncObject syncObj;

		syncObj = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);
		// Returns the stored logID, lineInfo, resourceURL and key, plus the HTTP status, so the
		// listener can tell which delete finished and how.
		mSyncListener.onDeleteResponse(acc, syncRsp, TAG,

				syncObj.logID, syncObj.lineInfo, syncObj.resourceURL,
				true, syncObj.reqRespKeyMatch, statusCode);

	}

	@Override
	public void onDeleteError(Account acc, HttpJsonObjectRequest.Request reqType,
			String syncRsp, int statusCode, String reqRespKeyMatch) {

		Log.i(TAG, "onDeleteError ==>> " + reqType.toString()
				+ " :: responseCode == " + statusCode
				+ " :: responseMessage ==" + syncRsp);
		SyncObject syncObj;
		syncObj = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);

		mSyncListener.onDeleteResponse(acc, syncRsp, TAG,

				syncObj.logID, syncObj.lineInfo, syncObj.resourceURL,
				false, syncObj.reqRespKeyMatch, statusCode);

	}

	/**
	 * Update callbacks pass through the status given by the transport, not the one stored in the
	 * SyncObject.
	 */
	@Override
	public void onUpdateSuccess(Account acc, HttpJsonObjectRequest.Request reqType,
			String syncRsp, ISync.Status status, int statusCode,
			String reqRespKeyMatch) {
		Log.i(TAG, "onUpdateSuccess ==>> " + reqType.toString()
				+ " :: responseCode == " + statusCode + " :: status == "
				+ status);
		SyncObject syncObj;
		syncObj = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);

		mSyncListener.onUpdateResponse(acc, syncRsp, TAG, syncObj.logID, 
				status, true, syncObj.reqRespKeyMatch);

	}

	@Override
	public void onUpdateError(Account acc, HttpJsonObjectRequest.Request reqType,
			String syncRsp, ISync.Status status, int statusCode,
			String reqRespKeyMatch) {
		Log.i(TAG, "onUpdateError ==>> " + reqType.toString()
				+ " :: responseCode == " + statusCode + " :: status == "
				+ status);
		SyncObject syncObj;

		syncObj = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);

		mSyncListener.onUpdateResponse(acc, syncRsp, TAG, syncObj.logID,
				status, false, syncObj.reqRespKeyMatch);

	}

	@Override
	public void onDepositSuccess(Account acc, HttpJsonObjectRequest.Request reqType,
			String syncRsp, int statusCode, String reqRespKeyMatch) {
		Log.i(TAG, "onDepositSuccess ==>> " + reqType.toString()
				+ " :: responseCode == " + statusCode + " :: syncID == "
				+ reqRespKeyMatch);
		SyncObject syncObj = null;
		try {
			syncObj = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);

			// Parsing follows the same rule as onSyncSuccess: only a non-empty body is parsed, and
			// a JSONException is reported to the listener as a failure.
			if (syncRsp != null && !syncRsp.equals(""))
				acc.getSyncUtils().parseDepositResponse(syncRsp, acc, syncObj);

			mSyncListener.onDepositResponse(acc, syncRsp,
					VMGreeting.class.getSimpleName(), syncObj.filePath, syncObj.logType,
					syncObj.resourceURL, true);
		} catch (JSONException e) {
			Log.e(TAG, "parseDepositResponse FAILED !!! ", e);
			mSyncListener.onDepositResponse(acc, syncRsp,
					VMGreeting.class.getSimpleName(), syncObj.filePath, syncObj.logType,
					syncObj.resourceURL, false);
		}
	}

	@Override
	public void onDepositError(Account acc, HttpJsonObjectRequest.Request reqType,
			String syncRsp, int statusCode, String reqRespKeyMatch) {
		Log.i(TAG, "onDepositError ==>> " + reqType.toString()
				+ " :: responseCode == " + statusCode
				+ " :: responseMessage ==" + syncRsp + " :: syncID == "
				+ reqRespKeyMatch);
		SyncObject syncObj;

		syncObj = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);

		mSyncListener.onDepositResponse(acc, syncRsp,
				VMGreeting.class.getSimpleName(), syncObj.filePath, syncObj.logType,
				syncObj.resourceURL, false);

	}

	/**
	 * The body is forwarded without parsing. The listener gets only the resourceURL from the
	 * stored object.
	 */
	@Override
	public void onRetrieveSuccess(Account acc, HttpJsonObjectRequest.Request reqType,
			String syncRsp, int statusCode, String reqRespKeyMatch) {

		Log.i(TAG, "onRetrieveSuccess ==>> " + reqType.toString()
				+ " :: responseCode == " + statusCode + " :: syncID == "
				+ reqRespKeyMatch);
		SyncObject syncObj;
		syncObj = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);

		mSyncListener
				.onRetrieveResponse(acc, syncRsp, VMGreeting.class.getSimpleName(),
						syncObj.resourceURL, true);

	}

	@Override
	public void onRetrieveError(Account acc, HttpJsonObjectRequest.Request reqType,
			String syncRsp, int statusCode, String reqRespKeyMatch) {

		Log.i(TAG, "onRetrieveError ==>> " + reqType.toString()
				+ " :: responseCode == " + statusCode
				+ " :: responseMessage ==" + syncRsp + " :: syncID == "
				+ reqRespKeyMatch);
		SyncObject syncObj;
		syncObj = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);

		mSyncListener
				.onRetrieveResponse(acc, syncRsp, VMGreeting.class.getSimpleName(),
						syncObj.resourceURL, false);

	}

	/**
	 * Stores only the logID under a new UUID key. The matching callbacks report the stored
	 * resourceURL, which this method does not set.
	 */
	@Override
	public void retrieve(Account acc, ManagerListener syncListener, String logID) {
		if (syncListener != null) {
			Log.i(TAG, " ==>> retrieve :: logID ==>> " + logID);
			mSyncListener = syncListener;
		}
		SyncObject syncObj;
		String reqRespKeyMatch = UUID.randomUUID().toString();
		syncObj = new SyncObject();
		syncObj.reqRespKeyMatch = reqRespKeyMatch;
		syncObj.logID = logID;

		if (!SyncUtils.putSyncObjIntoHash(syncObj, syncObj.reqRespKeyMatch) )
				return;
		

		if (acc.getSyncUtils().sendRetrieveLog(acc, syncObj, this)) {
			Log.d(TAG, "VMGreeting Retrieve : SENT");
		}
	}

	/**
	 * Activation results carry no response body to the listener, only the logID of the greeting
	 * that was activated.
	 */
	@Override
	public void onActivateSuccess(Account acc, HttpJsonObjectRequest.Request reqType,
			String syncRsp, int statusCode, String reqRespKeyMatch) {
		Log.i(TAG, "onActivateSuccess ==>> " + reqType.toString()
				+ " :: responseCode == " + statusCode + " :: syncID == "
				+ reqRespKeyMatch);
		SyncObject syncObj;

		syncObj = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);


		mSyncListener.onActivateResponse(acc,

				VMGreeting.class.getSimpleName(), syncObj.logID, true);
	}

	@Override
	public void onActivateError(Account acc, HttpJsonObjectRequest.Request reqType,
			String syncRsp, int statusCode, String reqRespKeyMatch) {
		Log.i(TAG, "onActivateError ==>> " + reqType.toString()
				+ " :: responseCode == " + statusCode + " :: syncID == "
				+ reqRespKeyMatch);
		SyncObject syncObj;
		syncObj = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);
		mSyncListener.onActivateResponse(acc, VMGreeting.class.getSimpleName(),
				syncObj.logID, false);
	}

	@Override
	public void onDeactivateSuccess(Account acc,
			HttpJsonObjectRequest.Request reqType, String syncRsp,
			int statusCode, String reqRespKeyMatch) {
		Log.i(TAG, "onDeactivateSuccess ==>> " + reqType.toString()
				+ " :: responseCode == " + statusCode + " :: syncID == "
				+ reqRespKeyMatch);
		SyncObject syncObj;

		syncObj = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);
		mSyncListener.onDeactivateResponse(acc, VMGreeting.class.getSimpleName(), syncObj.logID, true);
	}

	@Override
	public void onDeactivateError(Account acc,
			HttpJsonObjectRequest.Request reqType, String syncRsp,
			int statusCode, String reqRespKeyMatch) {
		Log.i(TAG, "onDeactivateError ==>> " + reqType.toString()
				+ " :: responseCode == " + statusCode + " :: syncID == "
				+ reqRespKeyMatch);
		SyncObject syncObj;

		syncObj = SyncUtils.removeSyncObjFromHash(reqRespKeyMatch);
		mSyncListener
				.onDeactivateResponse(acc, VMGreeting.class.getSimpleName(), syncObj.logID, false);
	}

	/**
	 * activate and deactivate build identical SyncObjects (new key, lineInfo, logID) and differ
	 * only in which SyncUtils send method they call.
	 */
	@Override
	public void activate(Account acc, ManagerListener syncListener, String lineInfo,
			String logID) {
		if (syncListener != null) {
			Log.i(TAG,
					" ==>> activate greeting :: logID ==>> " + logID
							+ " :: lineInfo == " + lineInfo);
			mSyncListener = syncListener;
		}

		SyncObject syncObj;
		String reqRespKeyMatch = UUID.randomUUID().toString();
		syncObj = new SyncObject();
		syncObj.reqRespKeyMatch = reqRespKeyMatch;
		syncObj.lineInfo = lineInfo;
		syncObj.logID = logID;

		if (!SyncUtils.putSyncObjIntoHash(syncObj, syncObj.reqRespKeyMatch))
			return;

		if (acc.getSyncUtils().sendActivateLog(acc, syncObj, this))
			Log.d(TAG, "activate Log : SENT");
	}

	@Override
	public void deactivate(Account acc, ManagerListener syncListener, String lineInfo,
			String logID) {
		if (syncListener != null) {
			Log.i(TAG,
					" ==>> deactivate greeting :: logID ==>> " + logID
							+ " :: lineInfo == " + lineInfo);
			mSyncListener = syncListener;
		}

		SyncObject syncObj;
		String reqRespKeyMatch = UUID.randomUUID().toString();
		syncObj = new SyncObject();
		syncObj.reqRespKeyMatch = reqRespKeyMatch;
		syncObj.lineInfo = lineInfo;
		syncObj.logID = logID;

		if (!SyncUtils.putSyncObjIntoHash(syncObj, syncObj.reqRespKeyMatch))
			return;

		if (acc.getSyncUtils().sendDeactivateLog(acc, syncObj, this))
			Log.d(TAG, "activate Log : SENT");
	}

	/**
	 * Always sends through sendBulkUpdateLogs with the whole list, whatever isBulk says; isBulk is
	 * only logged. The key is caller-supplied, as in delete.
	 */
	@Override
	public void update(Account acc, ManagerListener syncListener, String lineInfo,
			ArrayList<String> logIDs, ISync.Status updateStatus, boolean isBulk,
			String reqRespKeyMatch) {
		if (syncListener != null) {
			Log.i(TAG, " ==>> bulkMarkSeen :: logIDs ==>> " + logIDs.toString()
					+ " :: lineInfo == " + lineInfo + " :: isBulk == " + isBulk);
			mSyncListener = syncListener;
		}

		SyncObject syncObj = new SyncObject();
		syncObj.lineInfo = lineInfo;
		syncObj.reqRespKeyMatch = reqRespKeyMatch;
		syncObj.logIDList = logIDs;
		syncObj.updateStatus = updateStatus;

		if (!SyncUtils.putSyncObjIntoHash(syncObj, syncObj.reqRespKeyMatch))
			return;

		// Unlike the other request methods, this also logs when the send reports false.
		if (acc.getSyncUtils().sendBulkUpdateLogs(acc, syncObj, this))
			Log.d(TAG, "BulkUpdate : SENT");
		else
			Log.d(TAG, "BulkUpdate : failed");
	}

	/**
	 * Runs on a raw query result. The status code, not the transport's choice of callback, decides
	 * which listener method is called.
	 */
	@Override
	public void onHttpQuerySuccess(HttpJsonObjectRequest.Request reqType, int statusCode,
			String syncRsp, Account acc, String reqRespKeyMatch) {
		Log.v(TAG, "onHttpQuerySuccess ==>> " + reqType.toString()
				+ " :: responseCode == " + statusCode
				+ " :: message ==" + syncRsp);
		if (mSyncListener != null)
		{
			// Only 200–299 count as success. For example, 204 goes to onHttpQuerySuccess, while
			// 304 or 404 goes to onHttpQueryError. With no listener set, the result is only
			// logged.
			if(statusCode >=200 && statusCode < 300)
				mSyncListener.onHttpQuerySuccess(reqType, syncRsp, statusCode, this, acc, reqRespKeyMatch);
			else
				mSyncListener.onHttpQueryError(reqType, syncRsp, statusCode, this, acc, reqRespKeyMatch);
		}
	}

	/**
	 * Error results from the transport are reported as errors unless the special 2xx parse case
	 * below applies.
	 */
	@Override
	public void onHttpQueryError(HttpJsonObjectRequest.Request reqType, int statusCode,
			String syncRsp, Account acc, String reqRespKeyMatch) {
		// The contains check runs only for 2xx codes because of short-circuit evaluation. A 200
		// whose body mentions "ParseError" means the server accepted the request but the body
		// could not be read as the expected JSON.
		if(statusCode >=200 && statusCode < 300 && syncRsp.contains("ParseError"))
		{
			//status code 2xx and parser error, so convert this to success.
			if (mSyncListener != null)
			{
				Log.v(TAG, "onHttpQuerySuccess ==>> " + reqType.toString()
						+ " :: responseCode == " + statusCode
						+ " :: message ==" + syncRsp);
				// The body is replaced with "", so the listener gets a success without the text
				// that failed to parse. For example, 200 with "ParseError: ..." arrives as
				// onHttpQuerySuccess(reqType, "", 200, ...).
				mSyncListener.onHttpQuerySuccess(reqType, "", statusCode, this, acc, reqRespKeyMatch);
			}
		}
		else if (mSyncListener != null)
		{
			// Covers every non-2xx code and any 2xx error whose body does not mention
			// "ParseError". These are forwarded with the original body.
			Log.v(TAG, "onHttpQueryError ==>> " + reqType.toString()
					+ " :: responseCode == " + statusCode
					+ " :: message ==" + syncRsp);
			mSyncListener.onHttpQueryError(reqType, syncRsp, statusCode, this, acc, reqRespKeyMatch);
		}
	}

}
