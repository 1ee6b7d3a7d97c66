/*
 * Runs sync, delete and status-update requests for one meeting-logs folder and relays each server
 * reply to a ManagerListener. The constructor registers the instance with SyncHandler. Each
 * request method copies its arguments into inherited SyncObject fields and stores a non-null
 * listener, then passes this object to the account's sync utilities as both request and callback.
 * The response callbacks build their listener reports from those same fields, so starting a new
 * request before the previous reply arrives changes what that reply reports. Retrieve, deposit,
 * activate and deactivate, with their callbacks and parcel writing, do nothing here.
 */
package com.norlerel.sdk.sync.syncModules;

import android.os.Parcel;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ISync;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.sync.SyncChain;
import com.norlerel.sdk.sync.SyncHandler;
import com.norlerel.sdk.sync.listener.HttpConnListener;
import com.norlerel.sdk.sync.listener.ManagerListener;
import com.norlerel.sdk.sync.req.HttpJsonObjectRequest.Request;
import com.norlerel.sdk.sync.syncObject.SyncObject;

import java.util.ArrayList;

import org.json.JSONException;

public class MeetingLogs extends SyncObject implements SyncChain, HttpConnListener{
	
	/**
	 * The class's simple name serves as the log tag and also as the module name passed to delete
	 * and update reports.
	 */
	private static final String TAG = MeetingLogs.class.getSimpleName();
	/**
	 * Holds the listener from the most recent call that supplied a non-null one; a call with a
	 * null listener keeps the earlier listener for its replies.
	 */
	private ManagerListener mSyncListener = null;
	
	/**
	 * Registering in the constructor adds each new instance as a sync module as soon as it is
	 * built.
	 */
	public MeetingLogs(String folderID) {
		this.folderID = folderID;
		SyncHandler.addSyncModule(this);
	}
	
	/**
	 * Sets paging fields, builds the resource URL from folderID and lineInfo, then sends. For
	 * example, with cursor null and order null the request goes out with fromCursor "" and
	 * sortOrder "Ascending". A false return from sendSync only skips the debug log.
	 */
	public void sync(Account account, ManagerListener syncListener, String minDate, String lineInfo, String cursor, String order, int max) {
		if(syncListener != null){
			Log.i(TAG, " ==>> sync :: date == " + minDate + " :: lineInfo ==>> " + lineInfo + " :: cursor == " + cursor + " :: sortOrder == " + order + " :: entries == " + max);
			mSyncListener = syncListener;
		}		
		this.minDate = minDate;
		this.lineInfo = lineInfo;
		this.fromCursor = cursor;
		this.sortOrder = order;
		this.maxEntries = max;		
		resourceURL = account.getSyncUtils().formResourceURL(account, folderID, lineInfo);
		// The defaults must be set before sendSync so the request is built with non-null cursor
		// and order.
		if(fromCursor == null){ fromCursor = ""; }
		if(sortOrder == null){ sortOrder = "Ascending"; }
		if(account.getSyncUtils().sendSync(account, this, this)){
			Log.d(TAG, "MeetingLogs Sync : SENT");
		}	
	}
	
	
	/**
	 * Chooses the bulk or single delete request; reqRespKeyMatch is stored so replies can be
	 * paired with this request.
	 */
	public void delete(Account account, ManagerListener syncListener, String lineInfo, ArrayList<String> logIDList, boolean isBulkDelete, String reqRespKeyMatch){		
		if(syncListener != null){
			Log.i(TAG, " ==>> delete :: logIDs ==>> " + logIDList.toString() + " :: lineInfo == " + lineInfo + " :: isBulk == " + isBulkDelete );
			mSyncListener = syncListener;
		}	
		this.lineInfo = lineInfo;
		this.reqRespKeyMatch = reqRespKeyMatch;
		// A bulk delete keeps the whole list and clears logID, since no single ID applies.
		if(isBulkDelete){
			this.logIDList = logIDList;
			this.logID = null;
			if(account.getSyncUtils().sendBulkDeleteLogs(account, this, this)){
				Log.d(TAG, "BulkDelete : SENT");
			}			
		}
		else { 
			// Only the first ID is used; an empty list throws IndexOutOfBoundsException here, and
			// the logIDList field keeps whatever an earlier call stored.
			this.logID = logIDList.get(0);
			if(account.getSyncUtils().sendDeleteLog(account, this, this)){
				Log.d(TAG, "Delete Log : SENT");
			}
			
		}
	}
	
	/**
	 * Always sends a bulk update of every ID in the list with the given status; isBulkMarkSeen is
	 * used only in the log line.
	 */
	public void update(Account account, ManagerListener syncListener, String lineInfo, ArrayList<String> logIDList, ISync.Status status, boolean isBulkMarkSeen, String reqRespKeyMatch){
		if(syncListener != null){
			Log.i(TAG, " ==>> bulkMarkSeen :: logIDs ==>> " + logIDList.toString() + " :: lineInfo == " + lineInfo + " :: isBulk == " + isBulkMarkSeen);
			mSyncListener = syncListener;
		}
		this.lineInfo = lineInfo;		
		this.reqRespKeyMatch = reqRespKeyMatch;
		this.logIDList = logIDList;
		this.updateStatus = status;
		if(account.getSyncUtils().sendBulkUpdateLogs(account, this, this)){
			Log.d(TAG, "BulkUpdate : SENT");			
		}			
		else
		{
			Log.d(TAG, "BulkUpdate : failed");
		}
	}
	
	@Override
	public void onSyncSuccess(Account account, Request requestCode, String response, int responseCode, String reqRespKeyMatch) {
		Log.i(TAG, "onSyncSuccess ==>> " + requestCode.toString() + " :: responseCode == " + responseCode);
		// A JSONException from parsing is logged and reported to the listener as "Not ok". A null
		// or empty response skips parsing and is still reported as "ok", echoing the cursor that
		// was sent.
		try {
			if (response != null && !response.equals("")){
				account.getSyncUtils().parseSyncResponse(response, account, this);
			}
			// The cursor reported is the one stored by sync, so it is "" when sync was called
			// without a cursor.
			mSyncListener.onSyncResponse(account, response, MeetingLogs.class.getSimpleName(), lineInfo,"ok", fromCursor, true);
		} catch (JSONException e) {
			Log.e(TAG, "parseSyncResponse FAILED !!! ", e);
			mSyncListener.onSyncResponse(account, response, MeetingLogs.class.getSimpleName(), lineInfo, "Not ok", fromCursor, false);
		}
	}


	@Override
	public void onSyncError(Account account, Request requestCode, String response, int responseCode, String reqRespKeyMatch) {
		Log.i(TAG, "onSyncError ==>> " + requestCode.toString() + " :: responseCode == " + responseCode + " :: responseMessage ==" + response);
		mSyncListener.onSyncResponse(account, response, MeetingLogs.class.getSimpleName(), lineInfo, "Not ok", fromCursor, false);
	}

	@Override
	public void onDeleteSuccess(Account account, Request requestCode, String response, int responseCode, String reqRespKeyMatch) {
		Log.i(TAG, "onDeleteSuccess ==>> " + requestCode.toString() + " :: responseCode == " + responseCode);
		mSyncListener.onDeleteResponse(account, response, TAG, logID, lineInfo, resourceURL, true, reqRespKeyMatch, responseCode);
	}

	@Override
	public void onDeleteError(Account account, Request requestCode, String response, int responseCode, String reqRespKeyMatch) {
		Log.i(TAG, "onDeleteError ==>> " + requestCode.toString() + " :: responseCode == " + responseCode + " :: responseMessage ==" + response);
		mSyncListener.onDeleteResponse(account, response, TAG, logID, lineInfo, resourceURL, false, reqRespKeyMatch, responseCode);
	}

	@Override
	public void onUpdateSuccess(Account account, Request requestCode, String response, ISync.Status status, int responseCode, String reqRespKeyMatch) {
		Log.i(TAG, "onUpdateSuccess ==>> respMsg: " + response );
		mSyncListener.onUpdateResponse(account, response, TAG, logID, status, true, reqRespKeyMatch);
	}

	@Override
	public void onUpdateError(Account account, Request requestCode, String response, ISync.Status status, int responseCode, String reqRespKeyMatch) {
		Log.i(TAG, "onUpdateError ==>> " + requestCode.toString() + " :: responseCode == " + responseCode + " :: status == " + status);
		mSyncListener.onUpdateResponse(account, response, TAG, logID, status, false, reqRespKeyMatch);
	}
	
	
	@Override
	public void onHttpQuerySuccess(Request requestCode, int statusCode, String value, Account account, String reqRespKeyMatch) {
		Log.v(TAG,"onHttpQuerySuccess ==>> " + requestCode.toString() + " :: responseCode == " + statusCode +" :: message ==" + value);	
		if (mSyncListener != null){
			((ManagerListener)mSyncListener).onHttpQuerySuccess(requestCode, value, statusCode, this, account, reqRespKeyMatch);
		}
	}
	@Override
	public void onHttpQueryError(Request requestCode, int statusCode, String value, Account account, String reqRespKeyMatch) {
		// A 2xx response whose body could not be parsed is reported as a success with an empty body
		if(statusCode >= 200 && statusCode < 300 && value.contains("ParseError")){
			if (mSyncListener != null){
				Log.v(TAG,"onHttpQuerySuccess ==>> " + requestCode.toString() + " :: responseCode == " + statusCode + " :: message ==" + value);
				((ManagerListener)mSyncListener).onHttpQuerySuccess(requestCode, "", statusCode, this, account, reqRespKeyMatch);
			}
		}else if (mSyncListener != null){
			Log.v(TAG,"onHttpQueryError ==>> " + requestCode.toString() + " :: responseCode == " + statusCode +" :: message ==" + value);		
			((ManagerListener)mSyncListener).onHttpQueryError(requestCode, value, statusCode, this, account, reqRespKeyMatch);
		}
	}


	/**
	 * The retrieve, deposit, activate and deactivate callbacks are empty, so replies of those
	 * kinds produce no listener report.
	 */
	@Override
	public void onRetrieveSuccess(Account account, Request requestCode,	String response, int responseCode, String reqRespKeyMatch) {
	
	}


	@Override
	public void onRetrieveError(Account account, Request requestCode, String response, int responseCode, String reqRespKeyMatch) {
	
	}


	@Override
	public void onDepositSuccess(Account account, Request requestCode,	String response, int responseCode, String reqRespKeyMatch) {
	
	}


	@Override
	public void onDepositError(Account account, Request requestCode,	String response, int responseCode, String reqRespKeyMatch) {
	
	}


	@Override
	public void onActivateSuccess(Account account, Request requestCode, String response, int responseCode, String reqRespKeyMatch) {
	
	}


	@Override
	public void onActivateError(Account account, Request requestCode, String response, int responseCode, String reqRespKeyMatch) {
	
	}


	@Override
	public void onDeactivateSuccess(Account account, Request requestCode, String response, int responseCode, String reqRespKeyMatch) {
	
	}


	@Override
	public void onDeactivateError(Account account, Request requestCode, String response, int responseCode, String reqRespKeyMatch) {
	
	}


	/**
	 * No request is sent and the listener argument is not stored.
	 */
	@Override
	public void retrieve(Account account, ManagerListener syncListener, String singleLogs) {
		
		
	}


	@Override
	public void deposit(Account account, ManagerListener syncListener, String keyValue, String lineInfo, String value, int expiry, String key, boolean valueVisibility) {
		
	}


	@Override
	public void deactivate(Account account, ManagerListener syncListener, String keyValue, String lineInfo) {
		
		
	}


	@Override
	public void activate(Account account, ManagerListener syncListener, String keyValue, String lineInfo) {
		
		
	}


	/**
	 * Nothing is written, so a parceled instance carries none of the folder or request fields.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		
		
	}


	@Override
	public int describeContents() {
		// Zero means the parcel contents include no special objects such as file descriptors.
		return 0;
	}
}
