/*
 * Exposes message-log sync operations to the application and relays their results through one
 * shared instance. Each request packs its arguments and this object, under "listener", into a
 * Bundle and posts it by method name to the SDK handler queue, with APP as the first module and
 * SYNC as the second. HTTP callbacks and websocket events are posted the same way with SYNC or
 * WEBSOCKET first. Response callbacks from the sync layer are forwarded one-to-one to the
 * application's ISyncListener. The instance, listener and handler are static; getInstance throws
 * until a listener is set, and each post is skipped without error when the account or handler is
 * null.
 */
package com.norlerel.sdk.api;

import android.os.Bundle;
import android.os.Parcel;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ISDKManager;
import com.norlerel.sdk.api.interfaces.ISync;
import com.norlerel.sdk.api.listener.ISyncListener;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.sync.SyncChain;
import com.norlerel.sdk.sync.listener.ManagerListener;
import com.norlerel.sdk.sync.req.HttpJsonObjectRequest;

import java.util.ArrayList;

public class SyncManager implements ISync, ManagerListener, SdkStateChangeObserver
{
	private static final String TAG = SyncManager.class.getSimpleName();

	/**
	 * Created lazily and shared; both creating methods are synchronized, so only one instance
	 * registers with the SDK manager.
	 */
	private static SyncManager mInstance = null;

	/**
	 * Read once at class load and may be null then; setListener fetches it again when it is still
	 * null.
	 */
	private static SDKHandler mHandler = SDKManager.getInstance().getHandlerThread();

	/**
	 * Set only through setListener with a non-null value, so once set it cannot be cleared back to
	 * null.
	 */
	private static ISyncListener mSyncListener = null;

	private SyncManager(SDKManager sdkManager)
	{
		// Registers this instance with the SDK manager as a state-change observer.
		sdkManager.subscribe(this);
	}

	public static synchronized SyncManager getInstance()
	{
		// Checked before creation, so an application must call setListener with a non-null
		// listener before it can obtain the manager here.
		if (mSyncListener == null)
		{
			throw new SDKException("ISync Listener can't be null");
		}

		if (mInstance == null)
		{
			mInstance = new SyncManager(SDKManager.getInstance());
		}
		return mInstance;
	}

	/**
	 * The parameter shadows the static field, hence the class-qualified assignment; a null
	 * argument leaves any earlier listener in place but still creates the instance and refreshes a
	 * null handler.
	 */
	public static synchronized void setListener(ISyncListener mSyncListener)
	{
		if(mInstance == null){
			mInstance = new SyncManager(SDKManager.getInstance());
		}
		if (mSyncListener != null)
		{
			SyncManager.mSyncListener = mSyncListener;
		}

		if(mHandler == null)
			mHandler = SDKManager.getInstance().getHandlerThread();
	}

	/**
	 * Queues a full sync of one folder; cursor, sortOrder and entries are passed through
	 * unchecked, with no defaults for null strings or zero entries.
	 */
	@Override
	public void fullSync(Account account, String folder, String lineInfo, String cursor, String sortOrder, int entries)
	{
		Log.i(TAG, "fullSync ==>> START");

		Bundle bundle = new Bundle();
		bundle.putString("folder", folder);
		bundle.putString("lineInfo", lineInfo);
		bundle.putString("cursor", cursor);
		bundle.putString("sortOrder", sortOrder);
		bundle.putInt("entries", entries);
		// This manager goes into every request bundle under "listener"; describeContents and
		// writeToParcel write no fields of its own.
		bundle.putParcelable("listener", this);

		// A null account or missing handler drops the request: no exception and no listener
		// callback follow.
		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.SYNC, "fullSync", bundle, account);
	}

	/**
	 * Same bundle as fullSync plus "date"; the queued method name "deltaSync" is what tells the
	 * two apart.
	 */
	@Override
	public void deltaSync(Account account, String folder, String date, String lineInfo, String cursor, String sortOrder, int entries)
	{
		Log.i(TAG, "deltaSync ==>> START");

		Bundle bundle = new Bundle();
		bundle.putString("folder", folder);
		bundle.putString("date", date);
		bundle.putString("lineInfo", lineInfo);
		bundle.putString("cursor", cursor);
		bundle.putString("sortOrder", sortOrder);
		bundle.putInt("entries", entries);
		bundle.putParcelable("listener", this);

		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.SYNC, "deltaSync", bundle, account);
	}

	/**
	 * Single-log form; the bulk variants below carry a list under "logIDs" instead of a "logID"
	 * string.
	 */
	@Override
	public void deleteSyncLog(Account account, String folder, String lineInfo, String logID, String reqRespKeyMatch)
	{
		Log.i(TAG, "deleteSyncLog ==>> START");

		Bundle bundle = new Bundle();
		bundle.putString("folder", folder);
		bundle.putString("lineInfo", lineInfo);
		bundle.putString("logID", logID);
		bundle.putString("reqRespKeyMatch", reqRespKeyMatch);
		bundle.putParcelable("listener", this);

		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.SYNC, "deleteSyncLog", bundle, account);
	}

	@Override
	public void bulkDeleteLogs(Account account, String folder, String lineInfo, ArrayList<String> logIDList,String reqRespKeyMatch)
	{
		Log.i(TAG, "bulkDeleteLogs ==>> START");

		Bundle bundle = new Bundle();
		bundle.putString("folder", folder);
		bundle.putString("lineInfo", lineInfo);
		// The ArrayList is stored as a Serializable under "logIDs"; the same key is used by the
		// clear-chat, delete-conversation and bulk-update requests.
		bundle.putSerializable("logIDs", logIDList);
		bundle.putString("reqRespKeyMatch", reqRespKeyMatch);
		bundle.putParcelable("listener", this);

		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.SYNC, "bulkDeleteLogs", bundle, account);
	}

	/**
	 * Unlike bulkDeleteLogs, no reqRespKeyMatch is sent; isClearChat travels as a boolean.
	 */
	@Override
	public void bulkClearChat(Account account, String folder, String lineInfo, ArrayList<String> logIDList, boolean isClearChat)
	{
		Log.i(TAG, "bulkClearChat ==>> START");

		Bundle bundle = new Bundle();
		bundle.putString("folder", folder);
		bundle.putString("lineInfo", lineInfo);
		bundle.putBoolean("isClearChat", isClearChat);
		bundle.putSerializable("logIDs", logIDList);
		bundle.putParcelable("listener", this);

		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.SYNC, "bulkClearChat", bundle, account);
	}

	/**
	 * Carries only folder, line and the id list, with no match key or flag.
	 */
	@Override
	public void bulkDeleteConversation(Account account, String folder, String lineInfo, ArrayList<String> logIDList)
	{
		Log.i(TAG, "bulkDeleteConversation ==>> START");

		Bundle bundle = new Bundle();
		bundle.putString("folder", folder);
		bundle.putString("lineInfo", lineInfo);
		bundle.putSerializable("logIDs", logIDList);
		bundle.putParcelable("listener", this);

		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.SYNC, "bulkDeleteConversation", bundle, account);
	}

	/**
	 * Unlike bulkUpdateLogs, this sends no lineInfo; the Status value travels as a Serializable
	 * under "status".
	 */
	@Override
	public void updateLogStatus(Account account, String folder, String logID, ISync.Status status, String reqRespKeyMatch)
	{
		Log.i(TAG, "updateLogStatus ==>> START");

		Bundle bundle = new Bundle();
		bundle.putString("folder", folder);
		bundle.putString("logID", logID);
		bundle.putSerializable("status", status);
		bundle.putString("reqRespKeyMatch", reqRespKeyMatch);
		bundle.putParcelable("listener", this);

		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.SYNC, "updateLogStatus", bundle, account);
	}

	@Override
	public void bulkUpdateLogs(Account account, String folder, String lineInfo, ArrayList<String> logIDList, ISync.Status status, String reqRespKeyMatch)
	{
		Log.i(TAG, "bulkUpdateLogs ==>> START");

		Bundle bundle = new Bundle();
		bundle.putString("folder", folder);
		bundle.putString("lineInfo", lineInfo);
		bundle.putSerializable("logIDs", logIDList);
		bundle.putSerializable("status", status);
		bundle.putString("reqRespKeyMatch", reqRespKeyMatch);
		bundle.putParcelable("listener", this);

		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.SYNC, "bulkUpdateLogs", bundle, account);
	}

	@Override
	public void depositLog(Account account, String folder, String filePath, String lineInfo, String logType, int duration, String fileName, boolean
			activate)
	{
		Log.i(TAG, "depositLog ==>> START");

		Bundle bundle = new Bundle();
		bundle.putString("folder", folder);
		bundle.putString("filePath", filePath);
		bundle.putString("lineInfo", lineInfo);
		bundle.putString("logType", logType);
		// Duration is sent as an int exactly as given, with no unit conversion here.
		bundle.putInt("duration", duration);
		bundle.putString("fileName", fileName);
		bundle.putBoolean("activate", activate);
		bundle.putParcelable("listener", this);

		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.SYNC, "depositLog", bundle, account);
	}

	@Override
	public void retrieveLog(Account account, String folder, String logID)
	{
		Log.i(TAG, "retrieveLog ==>> START");

		Bundle bundle = new Bundle();
		bundle.putString("folder", folder);
		bundle.putString("logID", logID);
		bundle.putParcelable("listener", this);

		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.SYNC, "retrieveLog", bundle, account);
	}

	/**
	 * Activate and deactivate send identical bundles; only the queued method name differs.
	 */
	@Override
	public void activateCustomGreeting(Account account, String folder, String lineInfo, String logID)
	{
		Log.i(TAG, "activateCustomGreeting ==>> START");

		Bundle bundle = new Bundle();
		bundle.putString("folder", folder);
		bundle.putString("lineInfo", lineInfo);
		bundle.putString("logID", logID);
		bundle.putParcelable("listener", this);

		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.SYNC, "activateCustomGreeting", bundle, account);
	}

	@Override
	public void deactivateCustomGreeting(Account account, String folder, String lineInfo, String logID)
	{
		Log.i(TAG, "deactivateCustomGreeting ==>> START");

		Bundle bundle = new Bundle();
		bundle.putString("folder", folder);
		bundle.putString("lineInfo", lineInfo);
		bundle.putString("logID", logID);
		bundle.putParcelable("listener", this);

		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.SYNC, "deactivateCustomGreeting", bundle, account);
	}

	/**
	 * Posts the HTTP result back onto the queue with SYNC as both module arguments, adding
	 * "syncID" to the response code, body, request type and chain.
	 */
	@Override
	public void onHttpQuerySuccess(HttpJsonObjectRequest.Request requestType, String responseData, int responseCode, SyncChain module, Account account, String syncID)
	{
		Log.v(TAG,"onHttpQuerySuccess");
		Bundle bundle = new Bundle();
		bundle.putParcelable("listener", this);
		bundle.putString("responseMessage", responseData);
		bundle.putSerializable("requestCategory", requestType);
		bundle.putInt("responseCode", responseCode);
		bundle.putParcelable("module", module);
		bundle.putString("syncID", syncID);

		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.SYNC, SDKHandler.Module.SYNC, "onHttpQuerySuccess", bundle, account);
	}

	/**
	 * Uses exactly the same keys as the success path; only the method name "onHttpQueryError"
	 * marks a failure.
	 */
	@Override
	public void onHttpQueryError(HttpJsonObjectRequest.Request requestType, String responseData, int responseCode, SyncChain module, Account account, String syncID)
	{
		Log.v(TAG,"onHttpQueryError");
		Bundle bundle = new Bundle();
		bundle.putParcelable("listener", this);
		bundle.putString("responseMessage", responseData);
		bundle.putSerializable("requestCategory", requestType);
		bundle.putInt("responseCode", responseCode);
		bundle.putParcelable("module", module);
		bundle.putString("syncID", syncID);

		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.SYNC, SDKHandler.Module.SYNC, "onHttpQueryError", bundle, account);
	}

	/**
	 * Response callbacks from here down forward straight to the application listener on the
	 * calling thread, so they rely on setListener having stored a listener.
	 */
	@Override
	public void onSyncResponse(Account account, String accountName, String accountNumber, String logID, String viewKey, String response, boolean isSuccess)
	{
		Log.i(TAG, "Telling UI ==>> onSyncResponse");
		mSyncListener.onSyncResponse(account, accountName, accountNumber, logID, viewKey, response, isSuccess);
	}

	/**
	 * Among these callbacks, only the delete result also carries lineInfo and the HTTP statusCode.
	 */
	@Override
	public void onDeleteResponse(Account account, String accountName, String accountNumber, String logID, String viewKey, String response, boolean isSuccess, String
			lineInfo, int statusCode)
	{
		Log.i(TAG, "Telling UI ==>> onDeleteResponse");
		mSyncListener.onDeleteResponse(account, accountName, accountNumber, logID, viewKey, response, isSuccess, lineInfo, statusCode);
	}

	@Override
	public void onClearChatResponse(Account account, String accountName, String accountNumber, String logID, String viewKey, String response, boolean isSuccess)
	{
		Log.i(TAG, "Telling UI ==>> onClearChatResponse");
		mSyncListener.onClearChatResponse(account, accountName, accountNumber, logID, viewKey, response, isSuccess);
	}

	@Override
	public void onDeleteConversationResponse(Account account, String accountName, String accountNumber, String logID, String viewKey, String response, boolean isSuccess)
	{
		Log.i(TAG, "Telling UI ==>> onDeleteConversationResponse");
		mSyncListener.onDeleteConversationResponse(account, accountName, accountNumber, logID, viewKey, response, isSuccess);
	}

	@Override
	public void onUpdateResponse(Account account, String accountName, String accountNumber, String logID, ISync.Status status, boolean isSuccess, String response)
	{
		Log.i(TAG, "Telling UI ==>> onUpdateResponse");
		mSyncListener.onUpdateResponse(account, accountName, accountNumber, logID, status, isSuccess, response);
	}

	/**
	 * Deposit is the only result here that returns a sessionID alongside the log id.
	 */
	@Override
	public void onDepositResponse(Account account, String accountName, String accountNumber, String filePath, String logID, String sessionID, boolean
			isSuccess)
	{
		Log.i(TAG, "Telling UI ==>> onDepositResponse");
		mSyncListener.onDepositResponse(account, accountName, accountNumber, filePath, logID, sessionID, isSuccess);
	}

	@Override
	public void onRetrieveResponse(Account account, String accountName, String accountNumber, String filePath, boolean isSuccess)
	{
		Log.i(TAG, "Telling UI ==>> onRetrieveResponse");
		mSyncListener.onRetrieveResponse(account, accountName, accountNumber, filePath, isSuccess);
	}

	/**
	 * The sync layer's activate and deactivate results are renamed here to the listener's
	 * custom-greeting callbacks.
	 */
	@Override
	public void onActivateResponse(Account account, String accountName, String accountNumber, boolean isSuccess)
	{
		Log.i(TAG, "Telling UI ==>> onActivateCustomGreetingResponse");
		mSyncListener.onActivateCustomGreetingResponse(account, accountName, accountNumber, isSuccess);
	}

	@Override
	public void onDeactivateResponse(Account account, String accountName, String accountNumber, boolean isSuccess)
	{
		Log.i(TAG, "Telling UI ==>> onDeactivateCustomGreetingResponse");
		mSyncListener.onDeactivateCustomGreetingResponse(account, accountName, accountNumber, isSuccess);
	}

	/**
	 * The push payload arrives as a raw response string and is passed on unparsed.
	 */
	@Override
	public void onPushNotification(Account account, String response)
	{
		Log.i(TAG, "Telling UI ==>> onPushNotification");
		mSyncListener.onPushNotification(account, response);
	}

	/**
	 * Websocket events arrive with a bundle already built by the caller; this method adds itself
	 * under "listener" to that same bundle, so the caller's object is changed.
	 */
	public void handleWebSocketEvent(Account account, String webSocketMethod, Bundle bundle)
	{
		Log.i(TAG, webSocketMethod + " ==>> START");

		// Rejects the event with SDKException before anything is queued if no application listener
		// exists.
		if(mSyncListener == null){
			throw new SDKException("Application should register its listener with SyncManager first");
		}

		bundle.putParcelable("listener", this);

		// The caller's webSocketMethod becomes the queued method name, and WEBSOCKET rather than
		// APP is the first module.
		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.WEBSOCKET, SDKHandler.Module.SYNC, webSocketMethod, bundle, account);
	}

	/**
	 * The first module is the caller's previousState, and releaseResources travels as
	 * "isReleaseResources", matching SubscriptionManager.
	 */
	@Override
	public void onLogout(SDKHandler.Module previousState, Account account, boolean releaseResources)
	{
		Log.i(TAG, "onLogout");
		Bundle bundle = new Bundle();
		bundle.putParcelable("listener", this);
		bundle.putBoolean("isReleaseResources", releaseResources);

		if(mHandler != null && account != null)
			mHandler.postToQueue(previousState, SDKHandler.Module.SYNC, "onLogout", bundle, account);
	}

	@Override
	public int describeContents()
	{
		// Returns 0 because no file descriptors are written, per the Parcelable contract.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}

	@Override
	public void onLogin(SDKHandler.Module previousState, Account account)
	{
	}

	@Override
	public void update(SDKManager.SDK_State state, Account account)
	{
	}

	@Override
	public void setSDKStateChangeListener(ISDKManager SDKManagerObject)
	{
	}
}
