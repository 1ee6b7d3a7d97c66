/*
 * Receives file-transfer commands and HTTP results as Bundles, builds FTObject records from them,
 * and passes them to an FTFSM state machine that is created with this handler so it can call back.
 * Results come back through the HandlerListener and HttpConnListener methods at the end and are
 * forwarded to the ManagerListener taken from FTManager. Outgoing transfers are stored through
 * FTUtils under a temporary id or message id before the FSM is called. After a send response is
 * parsed, the entry is moved to the IMDN id or file session id, which the later event and
 * acceptance notifications look up. Most inbound notifications skip the FSM and go straight to the
 * listener. One instance is created on first use by getInstance.
 */
package com.norlerel.sdk.ft;

import android.os.Bundle;
import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.FTManager;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKHandler.Module;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.call.callObject.RequestError;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.ftObjects.FileObject;
import com.norlerel.sdk.ft.ftUtils.ConsumerUtils;
import com.norlerel.sdk.ft.listener.HandlerListener;
import com.norlerel.sdk.ft.listener.HttpConnListener;
import com.norlerel.sdk.ft.listener.ManagerListener;
import com.norlerel.sdk.ft.req.VolleyJsonObjectRequest.Request;
import com.norlerel.sdk.ft.req.MultipartFTRequest;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.MessageJsonParser;
import com.norlerel.sdk.msg.MsgUtils;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * FTHandler class is used for controlling all file transfer operations.
 *
 */

public class FTHandler implements HandlerListener,HttpConnListener{

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static FTHandler mInstance = null;
	private final String TAG = FTHandler.class.getSimpleName();
	/**
	 * Static map of FTObjects keyed by id, exposed through getFTObjectHash; being static, it is
	 * shared by every caller regardless of instance.
	 */
	public static final HashMap<String,FTObject> ftObjectHash = new HashMap<String,FTObject>();
	/**
	 * The state machine that issues the requests. It is built with this handler as its callback,
	 * and each entry point below re-creates it if it is null.
	 */
	private FTFSM mFTFsm = new FTFSM(this);
	/**
	 * Upward listener fixed at construction. Results and inbound notifications from this class end
	 * up in one of its callbacks.
	 */
	private ManagerListener mFTListener =FTManager.getInstance();
	/**
	 * In the shown code it is used only to post a reconfigure request to the CONFIGURE module
	 * after a 403 error.
	 */
	private SDKHandler mHandler = SDKManager.getInstance().getHandlerThread();

	public static HashMap<String,FTObject> getFTObjectHash(){
		return ftObjectHash;
	}

	/**
	 * Lazily builds the instance. Callers share it, and with it the FSM and listener fields.
	 */
	public static FTHandler getInstance(){
		if(mInstance == null){
			mInstance = new FTHandler();
		}
		return mInstance;
	}

	/**
	 * Builds an FTObject for the temporary id from the bundle's file object, plus a separate
	 * thumbnail FTObject, stores the main object under tempId and hands both to the FSM. The
	 * bundle must carry participants, fileobj and thumbobj, because each is dereferenced directly.
	 * The resource URL is set only when more than one participant is listed: a list of three sets
	 * it, a list of one leaves it unset.
	 */
	public void sendFile(Account account,Module src,Module dest, Bundle extras) { 
		Log.i(TAG,"sendFile :: src ==>> "+src.toString());

		ArrayList<String> pList = extras.getStringArrayList("participants");
		String originator = extras.getString("originator");
		String sessionId = extras.getString("sessionId");
		FileObject fileObject = extras.getParcelable("fileobj");
		FileObject thumbObject = extras.getParcelable("thumbobj");
		String tempId = extras.getString("tempId");

		FTObject ftObject = new FTObject(tempId, originator, pList);
		ftObject.setName(fileObject.name);
		ftObject.setSize(fileObject.size);
		ftObject.setUrl(fileObject.url);
		ftObject.setType(fileObject.type);
		ftObject.setChatSessionId(sessionId);

		FTObject thumbNailObj = new FTObject(thumbObject.url, thumbObject.name, thumbObject.type, thumbObject.size);
		// Stored before the FSM call, so that onFTHttpQuerySuccess can find the entry by tempId
		// and re-key it once the server replies.
		FTUtils.putFTObjIntoHash(ftObject,tempId);

		if(pList.size() > 1)
		{
			Log.d(TAG, "==>> participant size is greater than 1");
			ftObject.setResourceUrl(extras.getString("resourceUrl"));
		}				

		if(mFTFsm == null) {
			mFTFsm = new FTFSM(this);
		}
		mFTFsm.sendFile(account,this, ftObject,thumbNailObj);
	}

	/**
	 * This method builds the file and thumbnail objects from the extras and sends the file URL through the FSM.
	 * The resource URL is set for consumer accounts and for group chats.
	 *
	 * @param source
	 * @param destination
	 * @param extras   contain bundle of file object, thumbnail object, SessionId, tempId, participants and group flag
	 */

	public void sendFileUrl(Account account, Module source, Module destination, Bundle extras){
		Log.i(TAG,"sendFileUrl :: src ==>> "+source.toString());

		// The whole body is wrapped, so any failure, such as a missing participants list or file
		// object, is logged and the send is dropped instead of the exception reaching the caller.
		try
		{
			ArrayList<String> pList = extras.getStringArrayList("participants");
			String originator = extras.getString("originator");
			String sessionId = extras.getString("sessionId");
			FileObject fileObject = extras.getParcelable("fileobj");
			FileObject thumbObject = extras.getParcelable("thumbobj");
			String tempId = extras.getString("tempId");
			boolean isGroup = extras.getBoolean("isGroup");

			FTObject ftObject = new FTObject(tempId, originator, pList);
			ftObject.setName(fileObject.name);
			ftObject.setSize(fileObject.size);
			ftObject.setUrl(fileObject.url);
			ftObject.setType(fileObject.type);
            // Validity is copied only on this path; the other send methods leave it unset.
            ftObject.setValidity(fileObject.validity);
			ftObject.setChatSessionId(sessionId);
			ftObject.setIsGroup(isGroup);

			Log.d(TAG, "==>> filename "+fileObject.name+" tempId "+tempId);

			// The thumbnail is optional here. Without thumbobj, the FSM receives null for it.
			FTObject thumbNailObj = null;
			if(thumbObject != null)
			{
				thumbNailObj = new FTObject(thumbObject.url, thumbObject.name, thumbObject.type, thumbObject.size);
                thumbNailObj.setValidity(thumbObject.validity);
			}
			
			// The key defaults to false when absent, so the bot flag is set only when the caller
			// asks for it explicitly.
			boolean isBotMessage = extras.getBoolean("isChatbot", false);
			if(isBotMessage)
				ftObject.setIsBotMessage(true);
			
			FTUtils.putFTObjIntoHash(ftObject, tempId);

			// The resource URL is copied when the account's FTUtils is a ConsumerUtils or the chat
			// is a group. For example, a one-to-one chat on a non-consumer account leaves it
			// unset.
			if((account.getFTUtils() instanceof  ConsumerUtils) || isGroup) {

				if(isGroup)
				{
					Log.d(TAG, "==>> participant size is greater than 1");
				}
				ftObject.setResourceUrl(extras.getString("resourceUrl"));
			}

			if(mFTFsm == null) {
				mFTFsm = new FTFSM(this);
			}
			mFTFsm.sendFileUrl(account,this, ftObject,thumbNailObj);
		}
		catch(Exception e)
		{
			Log.e(TAG, "Something went wrong in sendFileUrl ==>> ",e);
		}
	}

	/**
	 * This method is used to download file from http request.
	 * It will call the downloadFile method of the FSM.
	 *
	 * @param extras bundle of File URL, Content Type, etc
	 */ 	

	public void downloadFile(Account account, Module source, Module destination, Bundle extras){
		Log.i(TAG,"downloadFile :: src ==>> "+source.toString());
		
		// The sit token is not stored on the object; it travels to the FSM as a separate argument.
		String fileUrl = extras.getString("fileUrl");
		String contentType = extras.getString("contentType");
		String encoding = extras.getString("encoding");
		String imdnId = extras.getString("imdnId");
		String sit = extras.getString("sit");
		String originator = extras.getString("originator");
		ArrayList<String> pList = extras.getStringArrayList("participants");		

		Log.d(TAG,"downloadFile ==>> START FileUrl-->"+fileUrl+"--ContentType-->"+contentType+"--Encoding-->"+encoding+"--Originator -->"+originator);

		// Uses the same four-argument form as the thumbnail objects (url, name, type, size). Name
		// and size are empty strings because nothing about the file is known before it is fetched.
		FTObject ftObject = new FTObject(fileUrl, "", contentType, "");
		ftObject.setUrl(fileUrl);
		ftObject.setType(contentType);
		ftObject.setEncoding(encoding);
		// IMDN id, originator and participants are carried along so the download result can be
		// tied back to the original message.
		ftObject.setImdnId(imdnId);
		ftObject.setOriginator(originator);
		ftObject.setParticipantList(pList);

		if(mFTFsm == null) {
			mFTFsm = new FTFSM(this);
		}
		mFTFsm.downloadFile(account, this, ftObject,sit);
	}

	/**
	 * This method is used to upload the large File to MStore.
	 * It will call the uploadFileToMStore method of the FSM.
	 *
	 * @param extras bundle of MStore URL, TempId, FileUrl, thumbnailUrl
	 */
	public void uploadFileToMStore(Account account, Module source, Module destination, Bundle extras){
		Log.i(TAG,"uploadFileToMStore :: src ==>> "+source.toString());
		
		String tempId = extras.getString("tempId");
		String mStoreURL = extras.getString("mStoreURL");
		String fileUrl = extras.getString("fileUrl");
		String thumbnailURL = extras.getString("thumbnailURL");
		String contentType = extras.getString("contentType");
		String originator = extras.getString("originator");
		ArrayList<String> pList = extras.getStringArrayList("participants");
		String sit = extras.getString("sit");

		// Same four-argument form as in downloadFile: the file URL and content type are known,
		// name and size are left empty.
		FTObject ftObject = new FTObject(fileUrl, "", contentType, "");		
		ftObject.setType(contentType);
		ftObject.setOriginator(originator);
		ftObject.setParticipantList(pList);
		ftObject.setTempId(tempId);
		// The sit token, MStore URL and thumbnail URL are stored on the object and also passed to
		// the FSM directly, so both routes carry the same values.
		ftObject.setSitToken(sit);
		ftObject.setThumbnailURL(thumbnailURL);
		ftObject.setmStoreURL(mStoreURL);

		if(mFTFsm == null) {
			mFTFsm = new FTFSM(this);
		}
		mFTFsm.uploadFileToMStore(account, this, ftObject,sit,mStoreURL,thumbnailURL);
	}

	/**
	 * This method is used to upload the log api.
	 * It will call the uploadLogAPI method of FTUtils.
	 *
	 * @param extras bundle of xapikey, Feedback, username, file JSON, file path
	 */

	public void uploadLogAPI(Account account, Module source, Module destination, Bundle extras){
		// Skips the FSM and the id store entirely. The values go straight to FTUtils with this
		// handler as the listener; the bundle key read here is "xapiKey".
		Log.i(TAG,"uploadLogAPI :: src ==>> "+source.toString());
		
		String xApiKey = extras.getString("xapiKey");
		String feedBack = extras.getString("feedbackId");
		String fileJson = extras.getString("fileJSON");
		String filePath = extras.getString("filepath");	
		String userName = extras.getString("username");
		FTUtils.uploadLogAPI(feedBack, account, this, xApiKey, userName, fileJson, filePath);
	}

	/**
	 * Mirrors sendFileUrl, but also records the quoted message id and calls the FSM's in-reply-to
	 * path. It sets no resource URL or validity and has no exception guard, so a missing fileobj
	 * or participants list throws. The thumbnail stays optional.
	 */
	public void sendFTInReplyTo(Account account, Module src,Module dest, Bundle extras) {
		Log.i(TAG,"sendFTInReplyTo :: src ==>> "+src.toString());

		ArrayList<String> pList = extras.getStringArrayList("participants");
		String originator = extras.getString("originator");
		String sessionId = extras.getString("sessionId");
		FileObject fileObject = extras.getParcelable("fileobj");
		FileObject thumbObject = extras.getParcelable("thumbobj");
		String tempId = extras.getString("tempId");
		boolean isGroup = extras.getBoolean("isGroup");
		String quotedMsgId = extras.getString("quotedMsgId");

		FTObject ftObject = new FTObject(tempId, originator, pList);
		ftObject.setName(fileObject.name);
		ftObject.setSize(fileObject.size);
		ftObject.setUrl(fileObject.url);
		ftObject.setType(fileObject.type);
		ftObject.setChatSessionId(sessionId);
		ftObject.setIsGroup(isGroup);
		ftObject.setQuotedMsgId(quotedMsgId);

		Log.d(TAG, "==>> filename "+fileObject.name+" tempId "+tempId);

		FTObject thumbNailObj = null;
		if(thumbObject != null)
		{
			thumbNailObj = new FTObject(thumbObject.url, thumbObject.name, thumbObject.type, thumbObject.size);
		}
		FTUtils.putFTObjIntoHash(ftObject,tempId);

		if(mFTFsm == null) {
			mFTFsm = new FTFSM(this);
		}
		mFTFsm.sendFTInReplyTo(account, this, ftObject, thumbNailObj);
	}

	/**
	 * This method is used to send file to email
	 *
	 * @param extras	bundle of participants, originator, session id, file URL, file name and message id
	 */ 

	public void sendFileToEmail(Account account, Module source,Module destination, Bundle extras) {
		Log.i(TAG,"sendFileToEmail :: src ==>> "+source.toString());

		ArrayList<String> pList = extras.getStringArrayList("participants");
		String originator = extras.getString("originator");
		String sessionId = extras.getString("sessionId");
		String fileUrl = extras.getString("fileUrl");		
		String fileName = extras.getString("fileName");		
		String messageId = extras.getString("messageId");		

		FTObject ftObject = new FTObject(messageId, originator, pList);		
		ftObject.setUrl(fileUrl);
		ftObject.setName(fileName);
		ftObject.setChatSessionId(sessionId);
		ftObject.setIsGroup(false);

		Log.d(TAG, "==>> filename "+fileUrl+" messageId "+messageId);

		FTUtils.putFTObjIntoHash(ftObject,messageId);

		if(mFTFsm == null) {
			mFTFsm = new FTFSM(this);
		}
		mFTFsm.sendFileToEmail(account, this, ftObject);
	}

	/**
	 * Builds the same fields as sendFileToEmail and likewise keys the object by messageId. The
	 * only difference is the FSM method it calls.
	 */
	public void sendLargeModeFile(Account account, Module source,Module destination, Bundle extras) {
		Log.i(TAG,"sendLargeModeFile :: src ==>> "+source.toString());

		ArrayList<String> pList = extras.getStringArrayList("participants");
		String originator = extras.getString("originator");
		String sessionId = extras.getString("sessionId");
		String fileUrl = extras.getString("fileUrl");
		String fileName = extras.getString("fileName");
		String messageId = extras.getString("messageId");

		FTObject ftObject = new FTObject(messageId, originator, pList);
		ftObject.setUrl(fileUrl);
		ftObject.setName(fileName);
		ftObject.setChatSessionId(sessionId);
		ftObject.setIsGroup(false);

		Log.d(TAG, "==>> filename "+fileUrl+" messageId "+messageId);

		FTUtils.putFTObjIntoHash(ftObject,messageId);

		if(mFTFsm == null) {
			mFTFsm = new FTFSM(this);
		}
		mFTFsm.sendLargeModeFile(account, this, ftObject);
	}

	/**
	 * Unpacks a finished HTTP result and updates the object according to its request category. It
	 * then passes the object, the raw response and any parsed list to the FSM. Log uploads are the
	 * exception: they return early and never reach the FSM.
	 */
	public void onFTHttpQuerySuccess(Account account, Module src, Module dest, Bundle extras) {
		Log.i(TAG,"onFTHttpQuerySuccess :: src ==>> "+src.toString());

		FTObject fileObject = extras.getParcelable("fileObject");
		String response = extras.getString("response");
		int responseCode = extras.getInt("statusCode");
		// The switch below dereferences this enum, so a bundle without requestCategory throws
		// NullPointerException there.
		Request reqCategory = (Request)extras.getSerializable("requestCategory");

		// Stays null unless the category is a file download or upload; in those cases the list
		// built by the parser is handed to the FSM.
		ArrayList<FTObject> ftObjectsList = null;

		String message = response;
		Log.v(TAG,"onFTHttpQuerySuccess response-->"+response);

		if(mFTFsm == null) {
			mFTFsm = new FTFSM(this);
		}
		switch(reqCategory)
		{
		case HTTP_SEND_FILE_TO_EMAIL:
			try {
				account.getFTUtils().parseSendFileToEmailContent(message, fileObject);
				Log.d(TAG, "onFTHttpQuerySuccess ==>> Request Type: "+reqCategory+", TempId: "+fileObject.getTempId()+", ImdnId: "+fileObject.getImdnId());
				// If the object is still stored under its temporary id, that entry is removed and
				// the object is stored again under the IMDN id read after parsing. Later delivery
				// events, which look up by IMDN id first, can then find it.
				if(FTUtils.getFTObjFromHash(fileObject.getTempId()) != null) {
					FTUtils.removeFTObjFromHash(fileObject.getTempId());
					FTUtils.putFTObjIntoHash(fileObject,fileObject.getImdnId());
				}
			} catch (JSONException e) {

				// A JSON failure is only logged. Control still falls through to the FSM call below
				// with the object as it stood.
				Log.v(TAG,"e.printStackTrace(): "+e.toString());
			}
			break;
		case HTTP_SEND_LARGE_MODE_FILE:
			try {
				account.getFTUtils().parseSendLargeModeFileContent(message, fileObject);
				Log.d(TAG, "onFTHttpQuerySuccess ==>> Request Type: "+reqCategory+", TempId: "+fileObject.getTempId()+", ImdnId: "+fileObject.getImdnId());
				if(FTUtils.getFTObjFromHash(fileObject.getTempId()) != null) {
					FTUtils.removeFTObjFromHash(fileObject.getTempId());
					FTUtils.putFTObjIntoHash(fileObject,fileObject.getImdnId());
				}
			} catch (JSONException e) {

				Log.v(TAG,"e.printStackTrace(): "+e.toString());
			}
			break;
		case HTTP_FILE_DOWNLOAD:
			// The response body is written out through FTUtils, and the returned list becomes the
			// FSM's list argument.
			ftObjectsList = FTUtils.saveToFile(message, fileObject);
			break;
		case HTTP_FILE_UPLOAD:
			// The upload response is parsed as XML into the list passed on to the FSM.
			ftObjectsList = FTXmlParser.parseUploadedFileContent(fileObject, message);
			break;
		// Plain URL sends and in-reply-to URL sends share the same parsing and re-keying.
		case HTTP_SEND_FILE_URL:
		case HTTP_SEND_FILE_URL_IN_REPLY_TO:			

			try {
				account.getFTUtils().parseSendFileRequestContent(message, fileObject);
				Log.d(TAG, "onFTHttpQuerySuccess ==>> Request Type: "+reqCategory+", TempId: "+fileObject.getTempId()+", ImdnId: "+fileObject.getImdnId());
				if(FTUtils.getFTObjFromHash(fileObject.getTempId()) != null)
				{
					FTUtils.removeFTObjFromHash(fileObject.getTempId());
					FTUtils.putFTObjIntoHash(fileObject,fileObject.getImdnId());
				}
			} catch (JSONException e) {

				Log.v(TAG,"e.printStackTrace(): "+e.toString());
			}

			break;

		case HTTP_SEND_FILE:
			try {
				account.getFTUtils().parseSendFileRequestContent(message, fileObject);
				Log.d(TAG, "onFTHttpQuerySuccess ==>> Request Type: "+reqCategory+", TempId: "+fileObject.getTempId()+", ImdnId: "+fileObject.getImdnId());
				if(FTUtils.getFTObjFromHash(fileObject.getTempId()) != null)
				{
					FTUtils.removeFTObjFromHash(fileObject.getTempId());
					// Unlike URL sends, these entries are re-keyed by file session id. That is the
					// id fileTransferAcceptanceNotification looks up, and the fallback key of
					// fileTransferEventNotification.
					FTUtils.putFTObjIntoHash(fileObject,fileObject.getFileSessionId());
				}
			} catch (JSONException e) {

				Log.v(TAG,"e.printStackTrace(): "+e.toString());
			}

			break;
		case HTTP_EMPTY_FILE_UPLOAD:
			account.getFTUtils().isMultiId();
			break;
		case HTTP_LOG_UPLOAD:
			// The log upload result goes straight to the manager, and the return skips the FSM
			// step below.
			mFTListener.onUploadLogAPIResponse(message, responseCode);
			return;
		default:
			break;
		}

		if(mFTFsm != null) {

			// The FSM is notified only when the bundle carried a fileObject.
			if(fileObject != null)
				mFTFsm.onHttpQuerySuccess(account,reqCategory,this,fileObject,message,responseCode,ftObjectsList);
		}
	}

	public void onFTHttpQueryError(Account account,Module src,Module dest,Bundle extras) {

		Log.i(TAG,"onFTHttpQueryError :: src ==>> "+src.toString());
		FTObject fileObject = extras.getParcelable("fileObject");
		String response = extras.getString("response");
		int responseCode = extras.getInt("statusCode");
		String requestResponseAlert = extras.getString("requestResponseData");
		Request reqCategory = (Request)extras.getSerializable("requestCategory");

		String message = response;

		// A 403 whose body mentions requestError is parsed as a request error. If its service
		// exception id is SVC3000, the same extras are posted from the FT module to CONFIGURE as
		// configureForSSFailure. Any exception while parsing, including a null service exception
		// or id, is caught and logged, and normal error handling below continues.
		if(responseCode == 403 && !TextUtils.isEmpty(response) && response.contains("requestError")){
			try {
				RequestError requestError = account.getMsgUtils().parseRequestError(message, account);

				if(requestError!=null){
					if(requestError.getServiceException().getMessageId().equalsIgnoreCase("SVC3000"))
						mHandler.postToQueue(Module.FT, Module.CONFIGURE, "configureForSSFailure", extras,account);
				}
			} catch (Exception e) {
				Log.e(TAG,"parseRequestError FAILED !!! ",e);
			}
		}

		if(mFTFsm == null) {
			mFTFsm = new FTFSM(this);
		}
		switch(reqCategory)
		{
		// Log upload errors go straight to the manager. Every other category goes to the FSM with
		// the status code and the requestResponseData string, provided the bundle held a
		// fileObject.
		case HTTP_LOG_UPLOAD:
			mFTListener.onUploadLogAPIResponse(message, responseCode);
			break;
		default:
			if(mFTFsm != null) {

				if(fileObject != null)
					mFTFsm.onHttpQueryError(account,reqCategory,this,fileObject,responseCode,requestResponseAlert);
			}
			break;
		}
	}

	/**
	 * Stores the invited transfer under its file session id before notifying the FSM, so a later
	 * acceptance notification carrying that session id finds it.
	 */
	public void fileTransferSessionInvitationNotification(Account account, Module src,Module dest, Bundle extras) {
		Log.i(TAG,"fileTransferSessionInvitationNotification :: src ==>> "+src.toString());
		FTObject fileObject = extras.getParcelable("fileObject");
		FTUtils.putFTObjIntoHash(fileObject,fileObject.getFileSessionId());

		if(mFTFsm == null) {
			mFTFsm = new FTFSM(this);
		}
		if(mFTFsm != null) {

			if(fileObject != null)
				mFTFsm.fileTransferSessionInvitationNotification(account,this,fileObject);
		}
	}

	/**
	 * Forwards the bundle's parts list and file object straight to the manager, with no FSM step
	 * and no store update.
	 */
	public void fileNotification(Account account, Module src,Module dest, Bundle extras) {
		Log.i(TAG,"fileNotification :: src ==>> "+src.toString());
		ArrayList<FTObject> participant = (ArrayList<FTObject>) extras.getSerializable("parts");
		FTObject fileObject = extras.getParcelable("fileObject");
		mFTListener.onReceiveFileNotification(participant,fileObject, account);
	}

	/**
	 * The presence of content decides the path. Without content, the file notification is raised
	 * with the objectURL extra; with content, the message notification is raised with the content
	 * and its contentType.
	 */
	public void LMMNotification(Account account, Module src,Module dest, Bundle extras) {   
		Log.i(TAG,"LMMNotification :: src ==>> "+src.toString());
		FTObject fileObject = extras.getParcelable("fileObject");
		String content = extras.getString("content");
		if(content==null){
			String objectURL = extras.getString("objectURL");
			mFTListener.onReceiveLMMFileNotification(fileObject,objectURL);
		}else{
			String contentType = extras.getString("contentType");
			mFTListener.onReceiveLMMMessageNotification(fileObject,content,contentType);
		}



	}

	/**
	 * Builds an FTObject with no id, carrying only originator, participants and IMDN id. It passes
	 * that object, the object URL and the authentication value to the FSM's LMMNotification path.
	 */
	public void getObjectURLResponse(Account account, Module src,Module dest, Bundle extras) {
		Log.v(TAG,"getObjectURLResponse :: src ==>> "+src.toString());

		String imdnId = extras.getString("imdnId");
		String originator = extras.getString("originator");
		String objectUrl = extras.getString("objectUrl");	
		String auth = extras.getString("authentication");
		ArrayList<String> pList = extras.getStringArrayList("participants");

		FTObject ftObject = new FTObject(null, originator, pList);
		ftObject.setImdnId(imdnId);

		if(mFTFsm == null) {
			mFTFsm = new FTFSM(this);
		}
		mFTFsm.LMMNotification(account, this, ftObject, objectUrl, auth);
	}

	public void multimediaChatMessageNotification(Account account, Module source, Module destination, Bundle extras){
		Log.i(TAG,"multimediaChatMessageNotification :: src ==>> "+source.toString());

		ArrayList<String> mParticipantList = new ArrayList<String>();

		String associatedSessionId = extras.getString("associated_sessionId");
		// The sessionId extra ends up as the first argument of onReceiveFileUrlNotification.
		// fileTransferFileNotification fills that same position with the file session id.
		String message = extras.getString("sessionId");
		String originator = extras.getString("senderAddress");
		String fileName = extras.getString("fileName");
		String fileType = extras.getString("fileType");
		String fileURL = extras.getString("fileURL");
		String tURL = extras.getString("fileIcon");
		String imdnId = extras.getString("imdnId");
		String fileSize = extras.getString("fileSize");
		String inReplyToMsgId = extras.getString("inReplyTo");

		String quotedMsgId = null;

		// A non-empty in-reply-to value is reduced to a session id by MessageJsonParser; an empty
		// or absent one leaves the quoted id null.
		if(!TextUtils.isEmpty(inReplyToMsgId)) {
			quotedMsgId = MessageJsonParser.getSessionId(inReplyToMsgId);
		}

		String linInfo="";
		// Participants and line info come from the conversation stored under the associated
		// session id. Consumer accounts get the conversation's full participant list; other
		// accounts get only its line id. With no conversation, the list stays empty and linInfo
		// stays "".
		ConversationObject convObj = MsgUtils.getConvObjFromHash(associatedSessionId);

		if(convObj != null)
		{
			linInfo = convObj.getAssociatedLineId();

			if(account.getFTUtils() instanceof ConsumerUtils) {
				mParticipantList.addAll(convObj.getParticipantList());
			}
			else {
				mParticipantList.add(convObj.getAssociatedLineId());
			}
		}

		
		Log.i(TAG,"multimediaChatMessageNotification :: participantList ==>> "+mParticipantList.toString()+", linInfo: "+linInfo);

		mFTListener.onReceiveFileUrlNotification(message, originator, mParticipantList, 
				fileName, fileType, tURL, fileURL, imdnId,
				associatedSessionId, fileSize,quotedMsgId, linInfo);
	}

	/**
	 * Looks up the stored transfer by IMDN id first, then by session id, and drops the event with
	 * a log line if both miss. The IMDN id and originator reported come from the stored object,
	 * not the bundle.
	 */
	public void fileTransferEventNotification(Account account, Module source,Module destination, Bundle extras) {
		Log.i(TAG,"fileTransferEventNotification :: src ==>> "+source.toString());
		String sessionId = extras.getString("sessionId");
		String imdnId = extras.getString("imdnId");
		String status = extras.getString("eventType");

		FTObject ftObject = FTUtils.getFTObjFromHash(imdnId);

		if(ftObject == null) {
			ftObject = FTUtils.getFTObjFromHash(sessionId);
			if(ftObject == null) {
				Log.i(TAG,"fileTransferEventNotification ftObject is null");
				return;
			}
		}

		// Matched case-insensitively, so "Displayed" is reported as "read". Any other status,
		// including null, is passed on unchanged.
		if(!TextUtils.isEmpty(status) && status.equalsIgnoreCase("displayed")) {
			status = "read";
		}
		mFTListener.onReceiveFileTransferEventNotification(sessionId, ftObject.getImdnId(), status, ftObject.getOriginator());
	}

	/**
	 * Looks up by session id only, which matches the file-session-id keys set by the
	 * HTTP_SEND_FILE re-keying and by the invitation handler.
	 */
	public void fileTransferAcceptanceNotification(Account account, Module source,Module destination, Bundle extras) {
		Log.i(TAG,"fileTransferAcceptanceNotification :: src ==>> "+source.toString());
		String sessionId = extras.getString("sessionId");
		String status = extras.getString("status");

		FTObject ftObject = FTUtils.getFTObjFromHash(sessionId);

		if(ftObject == null) {
			Log.i(TAG,"fileTransferEventNotification ftObject is null");
			return;
		}

		// Only a "connected" status, ignoring case, is reported, and it goes through the same
		// event callback as delivery events. Any other status is ignored.
		if(!TextUtils.isEmpty(status) && status.equalsIgnoreCase("connected")) {
			mFTListener.onReceiveFileTransferEventNotification(sessionId, ftObject.getImdnId(), status, ftObject.getOriginator());
		}
	}

	/**
	 * Forwards a received file from the bundle's FTObject with no quoted message id. Line info
	 * comes from the conversation stored under the object's chat session id, or "" if there is
	 * none.
	 */
	public void fileTransferFileNotification(Account account, Module source,Module destination, Bundle extras) {
		Log.i(TAG,"fileTransferFileNotification :: src ==>> "+source.toString());
		String linInfo="";
		FTObject ftObject = extras.getParcelable("fileObject");
		ConversationObject convObj = MsgUtils.getConvObjFromHash(ftObject.getChatSessionId());
		if(convObj != null) {
			linInfo = convObj.getAssociatedLineId();
		}
		Log.i(TAG,"fileTransferFileNotification ::  linInfo: "+linInfo);
		mFTListener.onReceiveFileUrlNotification(ftObject.getFileSessionId(), ftObject.getOriginator(), 
				ftObject.getParticipantList(),ftObject.getName(), ftObject.getType(), ftObject.getThumbnailURL(), 
				ftObject.getUrl(), ftObject.getImdnId(),ftObject.getChatSessionId(),ftObject.getSize(),null, linInfo);
	}

	/**
	 * Passes an FSM-reported HTTP success up to the manager, or does nothing if no listener is
	 * set.
	 */
	@Override
	public void onHttpQuerySuccess(Request reqCategory,int responseCode, String message, Account account,FTObject FTObj) {

		Log.v(TAG,"onHttpQuerySuccess ==>> "+reqCategory.toString() + " :: message ==>> " +message);
		if(mFTListener != null) {

			mFTListener.onFTHttpQuerySuccess(reqCategory, message, responseCode, account, FTObj);
		}
	}

	/**
	 * Same as the success path, but the error string is carried through as well.
	 */
	@Override
	public void onHttpQueryError(Request reqCategory,int responseCode, String message, Account account,FTObject FTObj, String error) {

		Log.v(TAG,"onHttpQueryError ==>> "+reqCategory.toString() + " :: message ==>> " +message);
		if(mFTListener != null) {

			mFTListener.onFTHttpQueryError(reqCategory, message, responseCode, account, FTObj, error);
		}

	}

	/**
	 * The multipart category is not forwarded: every multipart success is reported as
	 * HTTP_FILE_UPLOAD.
	 */
	@Override
	public void onHttpFTQuerySuccess(MultipartFTRequest.Request reqCategory,int responseCode, String message, Account account, FTObject FTObj) {
		Log.v(TAG,"onHttpQuerySuccess ==>> "+reqCategory.toString() + " :: message = " +message);
		if(mFTListener != null) {
			mFTListener.onFTHttpQuerySuccess(Request.HTTP_FILE_UPLOAD, message, responseCode, account, FTObj);
		}

	}

	/**
	 * As with multipart success, the result is reported as HTTP_FILE_UPLOAD, with an empty error
	 * string in place of error details.
	 */
	@Override
	public void onHttpFTQueryError(MultipartFTRequest.Request reqCategory,int responseCode, String message, Account account, FTObject FTObj) {
		Log.v(TAG,"onHttpQueryError ==>> "+reqCategory.toString() + " :: message ==>> " +message);
		if(mFTListener != null) {
			mFTListener.onFTHttpQueryError(Request.HTTP_FILE_UPLOAD, message, responseCode, account, FTObj,"");
		}

	}

	/**
	 * Maps the FSM's final state for each request category to one manager callback. Categories
	 * with no case, such as HTTP_LOG_UPLOAD, produce no callback.
	 */
	@Override
	public void onFTStateChanged(FTObject ftObj, Request req, String message, int responseCode, Account account, ArrayList<FTObject> ftObjectsList) {
		Log.i(TAG,"onFTStateChanged :: response ==>> " + message);

		switch(req){

		case HTTP_SEND_FILE:
			// The MSRP send notification gets the fixed string "201" in place of the response
			// message; the real status travels in responseCode.
			mFTListener.onSendMSRPFileNotification(ftObj,"201",account,responseCode);
			break;

		case HTTP_SEND_FILE_URL:
			mFTListener.onSendFileNotification(ftObj,message,account,responseCode);
			break;

		case HTTP_FILE_URL_DOWNLOAD:
			mFTListener.onGetObjectURLResponse(ftObj, message);
			break;

		case HTTP_FILE_DOWNLOAD:
			mFTListener.onDownloadFileNotification(ftObj, message, ftObjectsList);
			break;

		case HTTP_FILE_UPLOAD:
			mFTListener.onUploadFileNotification(ftObj, message, ftObjectsList);
			break;

		case HTTP_EMPTY_FILE_UPLOAD:
			// An empty-file upload is reported only when the message is "fail", ignoring case;
			// other outcomes are not reported here.
			if(message.equalsIgnoreCase("fail"))
				mFTListener.onUploadFileNotification(ftObj, message, ftObjectsList);
			break;

		case HTTP_SEND_FILE_URL_IN_REPLY_TO:
			// A reply send triggers both the reply-specific callback and the general send
			// callback, in that order.
			mFTListener.onSendFileInReplyTo(ftObj, message, responseCode);
			mFTListener.onSendFileNotification(ftObj,message,account,responseCode);
			break;

		case HTTP_SEND_FILE_TO_EMAIL:
			mFTListener.onSendFileToEmailStatus(ftObj, responseCode, message, account);
			break;

		case HTTP_SEND_LARGE_MODE_FILE:
			mFTListener.onSendLargeModeFile(ftObj, responseCode, message, account);
			break;
		}
	}

	@Override
	public void onRequestResponseData(String errorInfo) {
		mFTListener.onFTRequestFailedHttpEventDetails(errorInfo);
	}
}
