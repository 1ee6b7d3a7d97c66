/*
 * Bridges the app and the SDK's file-transfer module. Each request method packs its arguments into
 * a Bundle keyed by strings, attaches this manager under "listener", and posts it on the shared
 * SDKHandler queue from the APP module to the FT module, using the method's own name as the event.
 * Results come back through the ManagerListener callbacks, which either re-post HTTP outcomes on
 * the same queue or turn FTObjects into FileObjects and forward them to the single static
 * IFTListener. getInstance or setListener must run first, since they create the singleton,
 * subscribe it to SDKManager and fetch the handler. handleWebSocketEvent refuses to run until a
 * listener is set, and the chatbot methods inherited from BotSdkManager only log here.
 */
package com.norlerel.sdk.api;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler.Module;
import com.norlerel.sdk.api.SDKManager.SDK_State;
import com.norlerel.sdk.api.interfaces.IFile;
import com.norlerel.sdk.api.interfaces.ISDKManager;
import com.norlerel.sdk.api.listener.IFTListener;
import com.norlerel.sdk.chatbot.BotSdkManager;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.ft.FTUtils;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.ftObjects.FileObject;
import com.norlerel.sdk.ft.listener.ManagerListener;
import com.norlerel.sdk.ft.req.VolleyJsonObjectRequest.Request;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.MessageJsonParser;

import java.util.ArrayList;

/**
 * Implements IFile for outgoing requests and ManagerListener for results; the instance itself is
 * placed under the "listener" key of each bundle it queues, so it must also be Parcelable.
 */
public class FTManager extends BotSdkManager implements IFile,ManagerListener,SdkStateChangeObserver {
	
	/**
	 * Queue shared by every call; it stays null until getInstance or setListener obtains it from
	 * SDKManager, and each app request method checks it before posting.
	 */
	private static SDKHandler mHandler;
	
	/**
	 * Lazily created singleton; because the constructor is private, getInstance and setListener
	 * are the only places that create it.
	 */
	private static FTManager mInstance;
	
	/**
	 * Single callback target for every notification method below; each setListener call with a
	 * non-null argument replaces it, and nothing here clears it.
	 */
	private static IFTListener mFTListener;
	private final String TAG = FTManager.class.getSimpleName();

	
	
	
	/**
	 * Subscribes the new instance as an SDK state observer, which is how the update, onLogin and
	 * onLogout methods at the end get called.
	 */
	private FTManager(SDKManager sdkWrapper) {
		super();
		sdkWrapper.subscribe(this);
	}
	
	
	/**
	 * Synchronized on the class together with setListener, so two threads cannot create two
	 * instances. The instance is built once, but the handler is fetched again on each call while
	 * it is still null, so a later call can pick it up.
	 */
	public static synchronized FTManager getInstance() {
		if (null == mInstance) {
			mInstance = new FTManager(SDKManager.getInstance());
		}
		if(mHandler==null){
			mHandler = SDKManager.getInstance().getHandlerThread();
		}
		return mInstance;
	}
	
	
	/**
	 * A null listener is ignored and leaves any earlier listener in place. Like getInstance, this
	 * also creates the singleton and fetches the handler, so it can be called before getInstance.
	 */
	public static synchronized void setListener(IFTListener listener) {
		if (null == mInstance) {
			mInstance = new FTManager(SDKManager.getInstance());
		}
		if(listener != null)
			mFTListener = listener;
		if(mHandler==null){
			mHandler = SDKManager.getInstance().getHandlerThread();
		}
	}

	
	/**
	 * Like the six other bot methods below, this only logs an error line; nothing is queued or
	 * sent, and bot traffic is expected to go through MessagingManager.
	 */
	@Override
	public void setupChatBotSession(Account account,ArrayList<String> participants,String sessionId, String originator, String bubbleLabel){
		Log.i(TAG, "setupChatBotSession() :: error ==>> Need to be called through MessagingManager!");

	}
	
	
	@Override
	public void sendBotMessage(Account account, String originator, String viewtype , String text, ArrayList<String> participants, String sessionId, boolean isGroupChatSession){
		Log.i(TAG, "sendBotMessage() :: error ==>> Need to be called through MessagingManager!");

	}
	
	@Override
	public void sendBotLocation(Account account, String originator, String latitude , String longitude, String label, String viewType, ArrayList<String> participants, String sessionId, boolean isGroupChatSession){
		Log.i(TAG, "sendBotLocation() :: error ==>> Need to be called through MessagingManager!");

	}
	
	@Override
	public void sendBotSuggestionResponse(Account account, String originator, String botsuggestion , String viewType, ArrayList<String> participants, String sessionId, boolean isGroupChatSession){
		Log.i(TAG, "sendBotSuggestionResponse() :: error ==>> Need to be called through MessagingManager!");

	}
	
	@Override
	public void sendBotSharedClientData(Account account, String originator, String clientData , String viewType, ArrayList<String> participants, String sessionId, boolean isGroupChatSession){
		Log.i(TAG, "sendBotSharedClientData() :: error ==>> Need to be called through MessagingManager!");

	}
	
	@Override
	public void sendBotMessageReadStatus(Account account, String originator, String timestamp, ArrayList<String> participants, String sessionId, boolean isGroupChatSession, String messageId){
		Log.i(TAG, "sendBotMessageReadStatus() :: error ==>> Need to be called through MessagingManager!");

	}
	
	@Override
	public void sendBotMessageDeliveredStatus(Account account, String originator, String timestamp, ArrayList<String> participants, String sessionId, boolean isGroupChatSession, String messageId){
		Log.i(TAG, "sendBotMessageDeliveredStatus() :: error ==>> Need to be called through MessagingManager!");

	}
	
	/**
	 * Logs only; the composing state and session arguments are not forwarded anywhere.
	 */
	@Override
	public void sendIsComposingToBot(Account account, String originator, ArrayList<String> participants, String sessionId, String state, boolean isGroupChatSession){
		Log.i(TAG, "sendIsComposingToBot() :: error ==>> Need to be called through MessagingManager!");

	}
	/**
	 * Queues a request to send the file URL to the recipients.
	 * 
	 * @param account account
	 * @param sessionId id
	 * @param participants participants
	 * @param fileObj file object
	 * @param thumbObj thumbnail object
	 * @param originator originator
	 * @param requestId requestId
	 * @param messageId resource url
	 * @param isUpdateNSUrl flag passed on as isGroup
	 */
	@Override
	public void sendFileUrl(Account account, String sessionId, ArrayList<String> participants, FileObject fileObj, FileObject thumbObj,
			String originator, String requestId, String messageId, boolean isUpdateNSUrl) {
		// The tempId printed here matches the tempId that the send callbacks log from the
		// FTObject, which lets a request's start be paired with its result in the log.
		Log.i(TAG, "SendFileUrl ==>> START tempId "+requestId);
		// The key strings are the contract with whatever handles the "sendFileUrl" event; a
		// renamed key on either side loses that value.
		Bundle bundle = new Bundle();
		bundle.putString("sessionId", sessionId);
		bundle.putStringArrayList("participants", participants);
		bundle.putString("originator", originator);
		bundle.putParcelable("fileobj", fileObj);
		bundle.putParcelable("thumbobj", thumbObj);
		bundle.putString("tempId", requestId);
		bundle.putString("resourceUrl", messageId);
		bundle.putBoolean("isGroup", isUpdateNSUrl);	
		bundle.putParcelable("listener", FTManager.this);
		// Without a handler or an account the request is dropped with no error log and no
		// callback, so the caller is never notified.
		if (mHandler!=null && account!=null) {
		mHandler.postToQueue(Module.APP,Module.FT, "sendFileUrl", bundle,account);}
	}
	/**
	 * Queues a request to send the file.
	 * 
	 * @param account account
	 * @param sessionId id
	 * @param participants participants
	 * @param fileObj file object
	 * @param thumbObj thumbnail object
	 * @param originator originator
	 * @param requestId requestId
	 * @param messageId resource url
	 */
	@Override
	public void sendFile(Account account, String sessionId, ArrayList<String> participants, FileObject fileObj, FileObject thumbObj,
			String originator, String requestId, String messageId) {
		Log.i(TAG, "SendFile ==>> START");
		// Same keys as sendFileUrl except the isGroup flag, posted under the "sendFile" event.
		Bundle bundle = new Bundle();
		bundle.putString("sessionId", sessionId);
		bundle.putStringArrayList("participants", participants);
		bundle.putString("originator", originator);
		bundle.putParcelable("fileobj", fileObj);
		bundle.putParcelable("thumbobj", thumbObj);
		bundle.putString("tempId", requestId);
		bundle.putString("resourceUrl", messageId);
		bundle.putParcelable("listener", FTManager.this);
		if (mHandler!=null && account!=null) {
		mHandler.postToQueue(Module.APP,Module.FT, "sendFile", bundle,account);}
	}
	


	@Override
	public void downloadFile(Account account, String contentType, String fileSize, String originator, String fileUrl, String receivedMessageId, String messageId, ArrayList<String> participants) {
		Log.i(TAG, "downloadFile ==>> START  FileUrl->"+fileSize+"  Originator-->"+originator);
		Bundle bundle = new Bundle();
		bundle.putString("fileUrl", fileSize);
		bundle.putString("contentType", contentType);
		bundle.putString("encoding", fileUrl);
		bundle.putString("imdnId", receivedMessageId);
		bundle.putString("sit", messageId);
		bundle.putString("originator", originator);
		bundle.putStringArrayList("participants", participants);
		bundle.putParcelable("listener", FTManager.this);
		// Posted under "downloadFile"; as with the other app requests, it is dropped silently if
		// the handler or account is null.
		if (mHandler!=null && account!=null) {
		mHandler.postToQueue(Module.APP,Module.FT,"downloadFile",bundle,account);}

	}
	

	
	@Override
	public void uploadFileToMStore(Account account,
			String mStoreUrl,
			String tempId,
			String fileUrl,
			String thumbnailUrl,
			String originator,
			ArrayList<String> participants, String sit, String contentType) {

		Log.i(TAG, "uploadFileToMStore ==>> START tempId "+tempId);

		// The account is not put in the bundle; as in every request method here, it travels as the
		// last postToQueue argument.
		Bundle bundle = new Bundle();
		bundle.putString("tempId", tempId);
		bundle.putString("mStoreURL", mStoreUrl);
		bundle.putString("fileUrl", fileUrl);
		bundle.putString("thumbnailURL", thumbnailUrl);
		bundle.putString("contentType", contentType);
		bundle.putString("originator", originator);
		bundle.putStringArrayList("participants", participants);
		bundle.putString("sit", sit);
		bundle.putParcelable("listener", FTManager.this);
		if (mHandler!=null && account!=null) {
		mHandler.postToQueue(Module.APP,Module.FT,"uploadFileToMStore",bundle,account);}

	}

	@Override
	public void getObjectURLResponse(Account account,String messageId, ArrayList<String> participants, String originator, String resourceUrl, String objectUrl){
		Log.i(TAG, "getObjectURLResponse Originator-->"+originator);
		Bundle bundle = new Bundle();
		bundle.putString("imdnId", messageId);/*messageId - mImdnId */
		bundle.putString("originator", originator);/*originator - originator*/
		bundle.putString("authentication", objectUrl);/*authentication - authentication key*/
		bundle.putParcelable("listener", FTManager.this);
		bundle.putString("objectUrl", resourceUrl);/*fileObjectUrl - the url to fetch the Object*/
		bundle.putStringArrayList("participants", participants);/*participants - list of participants */
		// Posted under "getObjectURLResponse"; the reply arrives later through
		// onGetObjectURLResponse.
		if (mHandler!=null && account!=null) {
		mHandler.postToQueue(Module.APP, Module.FT, "getObjectURLResponse", bundle,account);}

	}
	
	@Override
	public void sendFTInReplyTo(
			Account account,
			String sessionId,
			ArrayList<String> participants,
			FileObject fileObj,
			FileObject thumbObj,
			String originator,
			String requestId,
			boolean isUpdateNSUrl,
			String inReplyToMessageId) {
		Log.i(TAG, "sendFTInReplyTo ==>> START tempId "+requestId);
		Bundle bundle = new Bundle();
		bundle.putString("sessionId", sessionId); /*sessionId - session id*/
		bundle.putStringArrayList("participants", participants);/*participants - array of participants to send request to. (could be just the one) */
		bundle.putString("originator", originator);/*originator - the originator of the request*/
		bundle.putParcelable("fileobj", fileObj);/*File object of the file being sent*/
		bundle.putParcelable("thumbobj", thumbObj);/*File object of the associated thumbnail */
		bundle.putString("tempId", requestId);/*requestId - the id of the request*/
		bundle.putBoolean("isGroup", isUpdateNSUrl);/*group session flag*/
		// quotedMsgId carries the id of the message being replied to; otherwise the bundle matches
		// sendFileUrl without resourceUrl.
		bundle.putString("quotedMsgId", inReplyToMessageId);/*String -messageId related to any File transfer or content which was received */
		bundle.putParcelable("listener", FTManager.this);
		if (mHandler!=null && account!=null) {
		mHandler.postToQueue(Module.APP,Module.FT, "sendFTInReplyTo", bundle,account);}
	
		
	}
	
	/**
	 * This method is used to send the file on Email instead of sending it on MStore.
	 * @param account
	 * @param sessionId
	 * @param participants
	 * @param messageId
	 * @param fileUrl
	 * @param fileName
	 * @param originator
	 */
	
	@Override
	public void sendFileToEmail(Account account, String sessionId, ArrayList<String> participants, String messageId, String fileUrl, String fileName, String originator){
		Log.i(TAG, "sendFileToEmail ==>> START");
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("participants", participants);
		bundle.putString("sessionId", sessionId);
		bundle.putString("messageId", messageId);
		bundle.putString("fileUrl", fileUrl);
		bundle.putString("fileName", fileName);
		bundle.putString("originator", originator);
		bundle.putParcelable("listener", FTManager.this);
		// Unlike the earlier request methods, this one and sendLargeModeFile log an error when the
		// request is dropped.
		if (mHandler!=null && account!=null){
			mHandler.postToQueue(Module.APP,Module.FT, "sendFileToEmail", bundle,account);
		} else {
			Log.e(TAG, "==>> handler or account object is null");
		}
	}
	@Override
	public void sendLargeModeFile(Account account, String sessionId, ArrayList<String> participants, String messageId, String fileUrl, String fileName, String originator){
		Log.i(TAG, "sendLargeModeFile ==>> START");
		// Builds exactly the same bundle as sendFileToEmail; only the event name
		// "sendLargeModeFile" differs.
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("participants", participants);
		bundle.putString("sessionId", sessionId);
		bundle.putString("messageId", messageId);
		bundle.putString("fileUrl", fileUrl);
		bundle.putString("fileName", fileName);
		bundle.putString("originator", originator);
		bundle.putParcelable("listener", FTManager.this);
		if (mHandler!=null && account!=null){
			mHandler.postToQueue(Module.APP,Module.FT, "sendLargeModeFile", bundle,account);
		} else {
			Log.e(TAG, "==>> handler or account object is null");
		}
	}
	@Override
	public void uploadLogAPI(String feedbackId, Account account, String xapiKey, String fileJson,
			String filepath, String username) {
		Log.i(TAG, "uploadLogAPI ==>> START");
		Bundle bundle = new Bundle();
		bundle.putString("xapiKey", xapiKey);
		bundle.putString("feedbackId", feedbackId);
		bundle.putString("fileJSON", fileJson);
		bundle.putString("filepath", filepath);
		bundle.putString("username", username);
		bundle.putParcelable("listener", FTManager.this);
		// Queued only when Configuration.FEEDBACK_ENABLED is true as well; otherwise the request
		// is dropped after only the START log, and this class does not call onUploadLogAPIResponse
		// for it.
		if (mHandler!=null && account!=null && Configuration.FEEDBACK_ENABLED) {
		mHandler.postToQueue(Module.APP,Module.FT, "uploadLogAPI", bundle,account);}

		
	}
	
	

	
	/**
	 * Feeds a websocket event into the FT module under the given event name, with WEBSOCKET as the
	 * source module. It adds the listener entry to the caller's own data bundle, so data must be
	 * non-null and is modified in place.
	 */
	public void handleWebSocketEvent(Account account, String event, Bundle data)
	{
		Log.i(TAG, event+" ==>> START");
		// Throws SDKException rather than queueing when no listener is set, because the
		// notification methods below call mFTListener directly.
		if(mFTListener ==null) {
			throw new SDKException("Application should register its listener with FTManager first");
		}
		data.putParcelable("listener", FTManager.this);
		

		// Unlike the app requests, the account is not checked here; only the handler must be
		// non-null.
		if (mHandler!=null) {
			mHandler.postToQueue(Module.WEBSOCKET, Module.FT, event, data ,account);
		}

	}
	
	
	/**
	 * Re-posts the HTTP failure onto the queue with FT as both source and target, under the
	 * "onFTHttpQueryError" event, so it is handled through the same queue as the requests.
	 */
	@Override
	public void onFTHttpQueryError(Request requestCategory,
			String transId,
			int transactionCounter,
			Account account, FTObject fileObject, String requestResponseData) {

		Log.v(TAG, "onFTHttpQueryError :: requestCategory ==>> " +requestCategory.toString() );
		Bundle bundle = new Bundle();
		bundle.putParcelable("fileObject", fileObject);
		bundle.putSerializable("requestCategory", requestCategory);
		bundle.putInt("statusCode", transactionCounter);	
		// A null or empty response body is left out, so the "requestResponseData" key is absent
		// rather than empty.
		if(!TextUtils.isEmpty(requestResponseData))
			bundle.putString("requestResponseData", requestResponseData);
		bundle.putString("response", transId);	
		bundle.putParcelable("listener", FTManager.this);
		mHandler.postToQueue(Module.FT,Module.FT, "onFTHttpQueryError", bundle,account);
	}



	/**
	 * Re-posts the result the same way as onFTHttpQueryError: transId goes under "response" and
	 * the code under "statusCode", and no response body is added.
	 */
	@Override
	public void onFTHttpQuerySuccess(Request requestCategory,
			String transId, int tenaCode, Account account, FTObject fileObject) {
		Log.v(TAG, "onFTHttpQuerySuccess :: requestCategory ==>> "+requestCategory.toString());
		Bundle bundle = new Bundle();
		bundle.putParcelable("fileObject", fileObject);
		bundle.putString("response", transId);	
		bundle.putInt("statusCode", tenaCode);
		bundle.putSerializable("requestCategory", requestCategory);
		bundle.putParcelable("listener", FTManager.this);
		mHandler.postToQueue(Module.FT,Module.FT,"onFTHttpQuerySuccess", bundle,account);
	}

	
	/**
	 * Forwards the send result to the app listener. For an HTTP error status it then also reports
	 * a JSON error built by MsgUtils under the API name "sendFile".
	 */
	@Override
	public void onSendFileNotification(FTObject fileobj,
			String tenaResponse, Account account, int status) {

		Log.i(TAG, "Telling UI ==>> onSendFileNotification tempId "+fileobj.getTempId());
		mFTListener.onSendFileNotification(fileobj.getChatSessionId(), tenaResponse, fileobj.getOriginator(), fileobj.getParticipantList(), fileobj.getImdnId(), fileobj.getFileSessionId(), fileobj.getTempId(),status);
		// The range is 400 to 599 inclusive: status 404 or 503 fires both callbacks, while 200,
		// 399 or 600 fires only the first.
		if (status >= 400 && status < 600)
		{		
			String errorJson = com.norlerel.sdk.msg.MsgUtils.generateAPIErrorJson("sendFile" ,account, status, tenaResponse);
			mFTListener.onReportFTAPIErrorDetails(errorJson);
			
		}
	}

	/**
	 * Mirrors onSendFileNotification for MSRP sends, including the 400 to 599 check; the error
	 * JSON is still labelled "sendFile".
	 */
	@Override
	public void onSendMSRPFileNotification(FTObject fileobj,
			String tenaResponse, Account account, int status)
	{

		Log.i(TAG, "Telling UI ==>> onSendMSRPFileNotification tempId "+fileobj.getTempId());
		mFTListener.onSendMSRPFileNotification(fileobj.getChatSessionId(), tenaResponse, fileobj.getOriginator(), fileobj.getParticipantList(), fileobj.getImdnId(), fileobj.getFileSessionId(), fileobj.getTempId(),status);
		if (status >= 400 && status < 600)
		{		
			String errorJson = com.norlerel.sdk.msg.MsgUtils.generateAPIErrorJson("sendFile" ,account, status, tenaResponse);
			mFTListener.onReportFTAPIErrorDetails(errorJson);
			
		}
	}

	/**
	 * Flattens each received FTObject to a FileObject of url, name, type and size, in list order.
	 * All other arguments come from lastPayload, and MessageJsonParser parses its resource URL to
	 * get the session id.
	 */
	@Override
	public void onReceiveFileNotification(ArrayList<FTObject> ftlist, FTObject lastPayload, Account account) {
		Log.i(TAG, "Telling UI ==>> onReceiveFileNotification");
		ArrayList<FileObject> filelist = new ArrayList<>();
		for(FTObject obj:ftlist){
			filelist.add(new FileObject(obj.getUrl(),obj.getName(), obj.getType(), obj.getSize()));
		}
		mFTListener.onReceiveFileNotification(filelist, lastPayload.getFileSessionId(), lastPayload.getImdnId(), lastPayload.getParticipantList(), lastPayload.getOriginator(), MessageJsonParser.getSessionId(lastPayload.getResourceUrl()));

	}

	@Override
	public void onReceiveLMMFileNotification(FTObject payLoad, String status) {


			Log.i(TAG, "Telling UI ==>> onReceiveLMMFileNotification");
			// Passes the payload's message id, participants and originator, with the status string
			// unchanged.
			mFTListener.onReceiveLMMFileNotification(payLoad.getImdnId(), payLoad.getParticipantList(), payLoad.getOriginator(), status);


	}
	
	@Override
	public void onReceiveLMMMessageNotification(FTObject payLoad, String status, String fileUrlResponse) {

			Log.i(TAG, "Telling UI ==>> onReceiveLMMMessageNotification");
			// Same fields as onReceiveLMMFileNotification, plus the file URL response string as
			// given.
			mFTListener.onReceiveLMMMessageNotification(payLoad.getImdnId(), payLoad.getParticipantList(), payLoad.getOriginator(), status, fileUrlResponse);

	}

	
	@Override
	public void onDownloadFileNotification(FTObject payLoad,String url, ArrayList<FTObject> ftlist) {
			Log.i(TAG, "Telling UI ==>> onDownloadFileNotification");

		ArrayList<FileObject> filelist = new ArrayList<>();
		// A null ftlist is accepted and yields an empty list, so the listener gets a non-null list
		// in that case too.
		if(ftlist != null) {
			for(FTObject obj:ftlist){
				filelist.add(new FileObject(obj.getUrl(),obj.getName(), obj.getType(), obj.getSize()));
			}
		}
		mFTListener.onDownloadFileNotification(filelist, payLoad.getImdnId(), url, payLoad.getOriginator());
	}
	
	@Override
	public void onReceiveFileUrlNotification(
			String sessionId,
			String requestId,
			ArrayList<String> participants,/*participants - the participant to be notified of the File Url */
			String fileName,/*fileName - name of the file*/
			String contentType,/*contentType - file type (ex. image/jpeg)*/
			String messageId,/*messageId - messageId */
			String fileUrl,/*fileUrl - the url of the File */
			String resourceUrl,/*resourceUrl - resourceURL*/
			String originator,/*originator - the originatorURI */
			String fileSize,/*fileSize - fileSize*/
			String thumbUrl,
			String participantURI){
		Log.i(TAG, "Telling UI ==>> onReceiveFileUrlNotification");
		mFTListener.onReceiveFileUrlNotification(sessionId, requestId, participants, new FileObject(fileUrl, fileName, contentType, fileSize), messageId, resourceUrl, originator,thumbUrl, participantURI );

	}
	
	@Override
	public void onUploadFileNotification(FTObject payLoad, String status, ArrayList<FTObject> ftlist) {

		Log.i(TAG, "Telling UI ==>> onUploadFileNotification tempId"+payLoad.getTempId());
		FileObject thumbnail = null;
		FileObject received = null;
		// Picks the files by list size. With two entries the first is the thumbnail and the second
		// the uploaded file; with one entry that entry is the file and the thumbnail stays null;
		// any other size, including zero, passes both as null.
		if(ftlist != null) {
			if(ftlist.size() == 2){
				thumbnail = new FileObject(ftlist.get(0).getUrl(),ftlist.get(0).getName(), ftlist.get(0).getType(), ftlist.get(0).getSize());
				received = new FileObject(ftlist.get(1).getUrl(),ftlist.get(1).getName(), ftlist.get(1).getType(), ftlist.get(1).getSize());

			} else if(ftlist.size() == 1) {
				received = new FileObject(ftlist.get(0).getUrl(),ftlist.get(0).getName(), ftlist.get(0).getType(), ftlist.get(0).getSize());
			}
		} else {
			thumbnail = null;
			received = null;
		}
		// Only the first participant is passed on, so the payload's participant list must hold at
		// least one entry.
		mFTListener.onUploadFileNotification(payLoad.getOriginator(), payLoad.getParticipantList().get(0),payLoad.getTempId(), thumbnail, received, status);

	}
	@Override
	public void onGetObjectURLResponse(FTObject payLoad, String fileObjectUrl) {
			Log.i(TAG, "Telling UI ==>> onGetObjectURLResponse");
			// Forwards the object URL with the payload's message id, participants and originator.
			mFTListener.onGetObjectURLResponse(payLoad.getImdnId(), payLoad.getParticipantList(), payLoad.getOriginator(), fileObjectUrl);

	}

	/**
	 * Reuses the listener's onSendFileNotification, so the app gets the same callback as for a
	 * plain send; unlike onSendFileNotification, no error details are reported for statuses 400 to
	 * 599.
	 */
	@Override
	public void onSendFileInReplyTo(FTObject fileobj,
			String tenaResponse, int status) {
		Log.i(TAG, "Telling UI ==>> onSendFileInReplyTo tempId "+fileobj.getTempId());
		mFTListener.onSendFileNotification(fileobj.getChatSessionId(), tenaResponse, fileobj.getOriginator(), fileobj.getParticipantList(), fileobj.getImdnId(), fileobj.getFileSessionId(), fileobj.getTempId(),status);
	}

	@Override
	public void onUploadLogAPIResponse(String status, int code) {
		Log.i(TAG, "Telling UI ==>> onUploadLogAPIResponse");
		// Passes the status text and code through unchanged.
		mFTListener.onUploadLogAPIResponse(status,code);
	}

	@Override
	public void onFTRequestFailedHttpEventDetails(String status) {

			Log.i(TAG, "Telling UI ==>> onFTRequestFailedHttpEventDetails");
			// Passes the status string through unchanged.
			mFTListener.onFTRequestFailedHttpEventDetails(status);

	}

	
	/**
	 * Unpacks the payload into the listener's arguments; the account parameter is not used.
	 */
	@Override
	public void onSendFileToEmailStatus(FTObject payload,int statusCode, String message,Account account)
	{
		Log.i(TAG, "Telling UI ==>> onSendFileToEmailStatus");
		mFTListener.onSendFileToEmailStatus(payload.getChatSessionId(), payload.getParticipantList(), payload.getTempId(), payload.getImdnId(), message, payload.getOriginator(), payload.getResourceUrl(), statusCode);
		
	}
	
	/**
	 * Same unpacking as onSendFileToEmailStatus, for the large-mode send result.
	 */
	@Override
	public void onSendLargeModeFile(FTObject payload,int statusCode, String message,Account account)
	{
		Log.i(TAG, "Telling UI ==>> onSendLargeModeFile");
		mFTListener.onSendLargeModeFile(payload.getChatSessionId(), payload.getParticipantList(), payload.getTempId(), payload.getImdnId(), message, payload.getOriginator(), payload.getResourceUrl(), statusCode);
		
	}
	
/**
 * Passes all four strings to the listener unchanged; participants arrives here as a single string,
 * not a list.
 */
@Override
public void onReceiveFileTransferEventNotification(String requestId, String participants, String contentType, String fileUrl) {
			Log.i(TAG, "Telling UI ==>> onReceiveFileTransferEventNotification");
			mFTListener.onReceiveFileTransferEventNotification(requestId, participants, contentType,fileUrl);
	}

	/**
	 * Zero, meaning the parcelled contents include no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes nothing, so a parcelled copy of this manager carries no state; the static handler,
	 * instance and listener fields are not part of it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}


	/**
	 * SDK state changes delivered through the subscription made in the constructor are ignored.
	 */
	@Override
	public void update(SDK_State state, Account myAccount) {
		
	}


	/**
	 * The listener passed in is not stored.
	 */
	@Override
	public void setSDKStateChangeListener(ISDKManager listener) {
		
	}


	/**
	 * Login events are ignored; no per-account state is kept here.
	 */
	@Override
	public void onLogin(Module requestId, Account account) {
		
	}


	/**
	 * Logout events are ignored, whether implicit or not; the handler and listener stay set.
	 */
	@Override
	public void onLogout(Module requestId, Account account, boolean isImplicit) {
		
	}
}
