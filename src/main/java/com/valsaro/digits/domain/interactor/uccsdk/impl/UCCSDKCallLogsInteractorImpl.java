/*
 * Keeps local call-log and voicemail deletions in step with the server. It is a singleton:
 * getInstance builds one instance, whose constructor registers a non-exported broadcast receiver
 * and data observers on both repositories. destroy undoes those registrations and clears the
 * singleton. When lines register, handleRegisterSuccess pushes locally deleted entries to the
 * server and purges old local ones. The receiver takes bulk-delete results and removes the
 * confirmed entries from local storage. Both paths run their work on the RxJava io scheduler.
 */
package com.valsaro.digits.domain.interactor.uccsdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import androidx.core.content.ContextCompat;

import com.valsaro.digits.calllog.data.source.CallLogDataSource;
import com.valsaro.digits.calllog.data.source.CallLogRepository;
import com.valsaro.digits.calllog.data.source.local.CallLogLocalDataSource;
import com.valsaro.digits.domain.executor.Executor;
import com.valsaro.digits.domain.executor.MainThread;
import com.valsaro.digits.domain.executor.impl.ThreadExecutor;
import com.valsaro.digits.domain.interactor.base.AbstractInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKCallLogsInteractor;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.threading.MainThreadImpl;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.voicemail.data.source.VoicemailDataSource;
import com.valsaro.digits.voicemail.data.source.VoicemailRepository;
import com.valsaro.digits.voicemail.data.source.local.VoicemailLocalDataSource;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UCCSDKCallLogsInteractorImpl extends AbstractInteractor implements UCCSDKCallLogsInteractor {

	/**
	 * Shared instance, created by getInstance and reset to null by destroy.
	 */
	static UCCSDKCallLogsInteractorImpl sInstance = null;
	static final String TAG = "UCCSDKCallLogsInteractorImpl";

	private CalllogReceiver mIntentsReceiver;
	private CallLogRepository mCallLogRepository;
	private VoicemailRepository mVMRepository;

	Context mContext;
	CallLogLocalDataSource mCallLogLocalDataSource;
	VoicemailLocalDataSource mVMLocalDataSource;

	private UCCSDKCallLogsInteractorImpl(Executor aExecutor, MainThread mainThread,
										 Context aContext) {
		super(aExecutor, mainThread);
		mContext = aContext;
		// The receiver is registered before the repositories are fetched; destroy unregisters it
		// together with the two observers registered below.
		registerBroadcastReceiver();
		mCallLogRepository = CallLogRepository.getInstance();
		// The null second argument matches the unregisterDataObserver call in destroy.
		mCallLogRepository.registerDataObserver(mContext, null);
		mCallLogLocalDataSource = CallLogLocalDataSource.getInstance();
		mVMRepository = VoicemailRepository.getInstance();
		mVMRepository.registerDataObserver(mContext, null);
		mVMLocalDataSource = VoicemailLocalDataSource.getInstance();
	}

	/**
	 * SDK specific Interactor Singleton Instance
	 */
	public static UCCSDKCallLogsInteractorImpl getInstance(Context context) {
		// Only the context from the call that creates the instance is kept; later calls get the
		// same instance whatever context they pass.
		if (sInstance == null) {
			FileLogUtils.d("UCCSDKCallLogsInteractorImpl", " sInstance is null. Create new instance of UCCSDKCallLogsInteractorImpl");
			sInstance = new UCCSDKCallLogsInteractorImpl(ThreadExecutor.getInstance(),
					MainThreadImpl.getInstance(), context);
		}
		return sInstance;
	}

	private void registerBroadcastReceiver() {
		FileLogUtils.d(TAG, " registerBroadcastReceiver ");
		mIntentsReceiver = new UCCSDKCallLogsInteractorImpl.CalllogReceiver();
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valsaro.digits.android.ActionCallHistoryBulkDeleteInd");
		intentFilter.addAction("com.valsaro.digits.android.ActionVMBulkDeleteInd");
		// From API 33 the platform overload takes the not-exported flag directly; older versions
		// go through ContextCompat. Either way, other apps cannot deliver these two actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mIntentsReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ContextCompat.registerReceiver(mContext, mIntentsReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		}
	}

	@Override
	public void destroy() {
		if (mIntentsReceiver != null) {
			// unregisterReceiver throws if the receiver is no longer registered, so the error is
			// only logged. The field is still nulled, so a second destroy skips this step.
			try {
				mContext.unregisterReceiver(mIntentsReceiver);
			} catch (Exception e) {
				FileLogUtils.e(TAG, "destroy(): " + e);
			}
			mIntentsReceiver = null;
		}
		if (mCallLogRepository != null) {
			mCallLogRepository.unregisterDataObserver(mContext, null);
		}
		if (mVMRepository != null) {
			mVMRepository.unregisterDataObserver(mContext);
		}
		// Clearing the singleton makes the next getInstance build a fresh instance, which
		// registers the receiver and observers again.
		sInstance = null;
	}

	@Override
	public void handleRegisterSuccess(List<String> lineIds) {
		FileLogUtils.d(TAG, " handleRegisterSuccess " + lineIds);
		// The lambda runs on the io scheduler, and the caller returns at once; subscribe has no
		// callbacks, so no result is reported back.
		Completable.fromCallable(() -> {
			FileLogUtils.d(TAG, "Execute handleRegisterSuccess " + lineIds);

			// A null or empty list does nothing. Otherwise pending call-log deletions go first,
			// then pending voicemail deletions, then the local purge of old entries.
			if (lineIds != null && lineIds.size() > 0) {
				deletePendingCallLogs(lineIds);
				deletePendingVMs(lineIds);
				deleteOldCallLogsAndVM();
			}
			return null;
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe();
	}

	/**
	 * Purges old entries through the local data sources only; no server request is made here.
	 */
	private void deleteOldCallLogsAndVM() {
		mCallLogLocalDataSource.deleteOldCallLogs(mContext);
		mVMLocalDataSource.deleteOldVMs(mContext);
	}

	private void deletePendingCallLogs(List<String> lineIds) {
		List<CallLogDataSource.DeleteObjectData> aDeleteData = mCallLogLocalDataSource.getLocallyDeletedCallLogs(mContext, lineIds);

		// With two or more entries, one repository bulk call handles them all. Exactly one entry
		// goes through the age check and a single delete. Zero entries or null does nothing.
		if (aDeleteData != null && aDeleteData.size() > 1) {
			mCallLogRepository.deleteCallLogs(mContext, aDeleteData, null);
		} else if (aDeleteData != null && aDeleteData.size() == 1) {
			String resourceUrl = aDeleteData.get(0).resourceUrl;
			String lineId = aDeleteData.get(0).lineId;
			long timeStamp = aDeleteData.get(0).timestamp;

			FileLogUtils.d(TAG, "resourceUrl : " + resourceUrl + " lineId " + lineId);
			// isWSG is true only when a non-empty resourceUrl contains "wsg"; it is passed to
			// deleteCallLog to pick the server path.
			boolean isWSG = false;
			if (!TextUtils.isEmpty(resourceUrl) && resourceUrl.contains("wsg")) {
				isWSG = true;
			}

			// The age is the milliseconds since the entry's timestamp, compared directly with the
			// configured purge time. Example: an entry stamped 10,000 ms ago against a purge time
			// of 5,000 gives 10,000 > 5,000, so it is removed locally with no server request.
			long oldMessageAge = System.currentTimeMillis() - timeStamp;
			long minAge = DeviceConfigData.getInstance().getmStorePurgeTimeforVM();

			// The comparison is strict, so an age exactly equal to the purge time still goes to
			// the server.
			if (oldMessageAge > minAge) {
				FileLogUtils.d(TAG, " Old Calll log, do not send delete request to server");
				mCallLogLocalDataSource.deleteLocally(mContext, aDeleteData.get(0).id);
				return;
			}
			mCallLogRepository.deleteCallLog(mContext, aDeleteData.get(0).id, CallLogDataSource.DataType.CALL_LOG, isWSG, lineId, null);
		}
	}

	private void deletePendingVMs(List<String> lineIds) {
		// Same shape as the call-log path, except that here the age check runs before resourceUrl
		// is inspected.
		List<VoicemailDataSource.DeleteObjectData> aDeleteData = mVMLocalDataSource.getLocallyDeletedVMs(mContext, lineIds);
		if (aDeleteData != null && aDeleteData.size() > 1) {
			mVMRepository.bulkDeleteVMs(mContext, aDeleteData);
		} else if (aDeleteData != null && aDeleteData.size() == 1) {
			String resourceUrl = aDeleteData.get(0).resourceUrl;
			String lineId = aDeleteData.get(0).lineId;
			long timeStamp = aDeleteData.get(0).timestamp;

			long oldMessageAge = System.currentTimeMillis() - timeStamp;
			long minAge = DeviceConfigData.getInstance().getmStorePurgeTimeforVM();

			if (oldMessageAge > minAge) {
				FileLogUtils.d(TAG, " Old VM, do not send delete request to server");
				mVMLocalDataSource.deleteLocally(mContext, aDeleteData.get(0).id);
				return;
			}

			FileLogUtils.d(TAG, "resourceUrl : " + resourceUrl + " lineId " + lineId);
			boolean isWSG = false;
			if (!TextUtils.isEmpty(resourceUrl) && resourceUrl.contains("wsg")) {
				isWSG = true;
			}
			// Unlike the call-log delete, the voicemail delete also receives the resource URL
			// itself.
			mVMRepository.deleteVoicemail(mContext, aDeleteData.get(0).id, aDeleteData.get(0).resourceUrl, VoicemailDataSource.DataType.VOICE_MAIL_LIST,
					isWSG, lineId, null);
		}
	}

	private void handleBulkDeleteCallLogResponse(Intent i) {
		Completable.fromCallable(() -> {
			// The extra maps each resource URL to its server status code as a string. The map is
			// read on the io thread, not in onReceive.
			HashMap<String, String> aLogsMap = (HashMap<String, String>) i.getSerializableExtra("extra_logs_response_map");
			FileLogUtils.d(TAG, "Execute UCC_BULK_DELETE_CALL_HISTORY_IND " + aLogsMap);

			if (aLogsMap != null && !aLogsMap.isEmpty()) {
				Set<String> keys = aLogsMap.keySet();
				Iterator<String> it = keys.iterator();
				ArrayList<String> successCallLogs = new ArrayList<>();
				while (it.hasNext()) {
					String resUrl = it.next();
					String resCode = aLogsMap.get(resUrl);
					// The id is the last "/"-separated segment: "x/CallHistory/abc" gives "abc". A
					// URL with no "/" yields the whole string, and trailing empty segments are
					// dropped by split.
					String uuid = resUrl.split("/")[resUrl.split("/").length - 1];
					FileLogUtils.d(TAG, " resUrl " + resUrl + " code " + resCode);
					// 200 and 204 mean the server deleted the item; 404 and 410 mean it is already
					// gone. All four are treated as done, and any other code leaves the local
					// entry in place.
					switch (resCode) {
						case "200":
						case "204":
						case "404":
						case "410":
							successCallLogs.add(uuid);
							break;
						default:
							break;
					}
				}
				// The local bulk delete runs only when at least one id was confirmed.
				if (successCallLogs.size() > 0) {
					mCallLogLocalDataSource.bulkDeleteCallLogs(mContext, null, successCallLogs);
				}
			}
			return null;
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe();
	}

	private void handleBulkDeleteVMResponse(Intent i) {
		Completable.fromCallable(() -> {
			// Same parsing as the call-log response; confirmed ids go to the voicemail local data
			// source instead.
			HashMap<String, String> aLogsMap = (HashMap<String, String>) i.getSerializableExtra("extra_logs_response_map");
			FileLogUtils.d(TAG, "Execute UCC_BULK_DELETE_VM_IND " + aLogsMap);

			if (aLogsMap != null && !aLogsMap.isEmpty()) {
				Set<String> keys = aLogsMap.keySet();
				Iterator<String> it = keys.iterator();
				ArrayList<String> successVM = new ArrayList<>();
				while (it.hasNext()) {
					String resUrl = it.next();
					String resCode = aLogsMap.get(resUrl);
					String uuid = resUrl.split("/")[resUrl.split("/").length - 1];
					FileLogUtils.d(TAG, " resUrl " + resUrl + " code " + resCode);
					switch (resCode) {
						case "200":
						case "204":
						case "404":
						case "410":
							successVM.add(uuid);
							break;
						default:
							break;
					}
				}
				if (successVM.size() > 0) {
					mVMLocalDataSource.bulkDeleteVoicemails(mContext, successVM);
				}
			}
			return null;
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe();
	}

	/**
	 * Does nothing; the work here starts from handleRegisterSuccess and the receiver, not through
	 * run.
	 */
	@Override
	public void run() {

	}

	/**
	 * Registered in registerBroadcastReceiver for the two bulk-delete actions. A null intent, null
	 * action or other action is ignored. onReceive only dispatches, and each handler moves its
	 * parsing off the main thread.
	 */
	private class CalllogReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent i) {
			FileLogUtils.d(TAG, "OnReceive " + i);
			if (i != null && i.getAction() != null) {
				if (i.getAction().equals("com.valsaro.digits.android.ActionCallHistoryBulkDeleteInd")) {
					handleBulkDeleteCallLogResponse(i);
				} else if (i.getAction().equals("com.valsaro.digits.android.ActionVMBulkDeleteInd")) {
					handleBulkDeleteVMResponse(i);
				}

			}
		}
	}
}
