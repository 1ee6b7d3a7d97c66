/*
 * Handles instant-message operations for a line. Draft and message lookups each build a new
 * ConversationsManager and delegate to it. removeMessage removes the message locally and deletes
 * its attached file when the file sits in the app's media folders. Then, if the message is younger
 * than the configured purge time, it asks the server to delete it, either by a direct HTTP request
 * or by a broadcast intent.
 */
package com.valsaro.digits.domain.interactor.uccsdk.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valsaro.digits.domain.dataaccess.httpvvmtranscript.HTTPVMTranscriptRequest;
import com.valsaro.digits.domain.executor.Executor;
import com.valsaro.digits.domain.executor.MainThread;
import com.valsaro.digits.domain.interactor.base.AbstractInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKIMInteractor;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.messages.conversation.models.ConversationModel;
import com.valsaro.digits.messages.data.source.ConversationsManager;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.UCCServiceIntent;

import java.util.ArrayList;
import java.util.List;

public class UCCSDKIMInteractorImpl extends AbstractInteractor implements UCCSDKIMInteractor {
	private static final String TAG = "UCCSDKIMInteractorImpl";
	private Context mContext;

	String mLineInfo = null;

	public UCCSDKIMInteractorImpl(Executor aExecutor, MainThread mainThread, Context aContext) {
		super(aExecutor, mainThread);
		mContext = aContext;
	}

	@Override
	public void deleteDraftMessage(Long id, String lineId) {
		// A new manager bound to the given line is built per call; nothing is cached between
		// calls.
		ConversationsManager aConversationManager = new ConversationsManager(mContext, lineId);
		aConversationManager.deleteDraft(id);
	}

	@Override
	public ArrayList<MessagesData> getLastConversationDraft(Long conversationId, String lineInfo) {
		ConversationsManager aConversationManager = new ConversationsManager(mContext, lineInfo);
		return aConversationManager.getLastConversationDraft(conversationId);
	}

	@Override
	public MessagesData getMessagesDataByMessageId(String messageId, int smsType, String lineInfo) {
		ConversationsManager aConversationManager = new ConversationsManager(mContext, mLineInfo);
		return aConversationManager.getMessagesDataByMessageId(messageId, smsType, lineInfo);
	}

	@Override
	public List<MessagesData> getMessagesDataListByMessageId(String messageId, int smsType, String lineInfo) {
		ConversationsManager aConversationsManager = new ConversationsManager(mContext, mLineInfo);
		return aConversationsManager.imGetMultiPartMessagesDataByMessageId(messageId, smsType, lineInfo);
	}

	@Override
	public List<ConversationModel> getMessagesInThread(long conversationId, long after, String lineInfo) {
		ConversationsManager aConversationManager = new ConversationsManager(mContext, mLineInfo);
		return aConversationManager.getMessagesInThread(conversationId, after, lineInfo);
	}

	@Override
	public void removeMessage(int id, String mStoreObject, String lineId, String fileUrl, long createTime) {

		FileLogUtils.d(TAG, "removeMessage() id=" + id + ", mStoreObject=" + mStoreObject
				+ ", lineId=" + lineId + ", fileUrl=" + fileUrl + ", timeStamp=" + createTime);

		ConversationsManager aConversationsManager = new ConversationsManager(mContext, lineId);
		// The local row is removed first, so it is gone even when the server step below is
		// skipped.
		aConversationsManager.removeMessage(id);

		// A non-empty fileUrl marks a file-transfer message, judged against the FT purge time;
		// otherwise the chat purge time applies.
		if (!TextUtils.isEmpty(fileUrl)) {
			// Only paths containing one of these media folder fragments are deleted; other files
			// are left on disk.
			if (fileUrl.contains("DIGITS/.Media") || fileUrl.contains("DIGITS/Media")) {
				FileUtils.deleteFile(fileUrl);
			} else {
				FileLogUtils.d(TAG, "removeMessage() file not in app directory. Not deleting file: " + fileUrl);
			}

			// Age in milliseconds since createTime. Example: created 8,000 ms ago with a purge
			// time of 3,000 gives 8,000 > 3,000, so the server request is skipped.
			long oldMessageAge = System.currentTimeMillis() - createTime;
			long minAge = DeviceConfigData.getInstance().getmStorePurgeTimeforFtMessage();

			if (oldMessageAge > minAge) {
				FileLogUtils.d(TAG, " Old FT message, do not send delete request to server");
				return;
			}
		} else {
			long oldMessageAge = System.currentTimeMillis() - createTime;
			long minAge = DeviceConfigData.getInstance().getmStorePurgeTimeforChatMessage();

			if (oldMessageAge > minAge) {
				FileLogUtils.d(TAG, " Old chat message, do not send delete request to server");
				return;
			}
		}

		// An empty store object means the message exists only locally, so nothing is sent.
		if (!TextUtils.isEmpty(mStoreObject)) {
			boolean isWSG = mStoreObject.contains("wsg");
			if (TextUtils.isEmpty(mStoreObject)) {
				return;
			}
			// The resource id is the last path segment: ".../Messages/xyz" gives "xyz".
			String resUUID = mStoreObject.split("/")[mStoreObject.split("/").length - 1];

			// Store objects containing "wsg" are deleted directly over HTTP. Others go to the
			// service by broadcast, but only with a non-empty id.
			if (isWSG) {
				HTTPVMTranscriptRequest httpVMRequest = new HTTPVMTranscriptRequest(mContext);
				httpVMRequest.deleteFromWSG(lineId, "Messages", resUUID);
			} else if (!TextUtils.isEmpty(resUUID)) {
				Intent aI = UCCServiceIntent.Logs.getLogsDeleteLogReqIntent("Messages",
						null, resUUID, lineId);
				mContext.sendBroadcast(aI);
			}
		} else {
			FileLogUtils.d(TAG, "Delete locally. ObjectUrl is empty");
		}
	}

	/**
	 * Does nothing; every operation here runs synchronously in the calling method.
	 */
	@Override
	public void run() {

	}
}
