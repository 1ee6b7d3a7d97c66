/*
 * Sends voicemail greeting uploads, deletes and activation changes out of the app, and reports how
 * each one ends through the caller's callbacks. Uploads and non-B2B deletes go out as broadcasts
 * built by UCCServiceIntent. B2B deletes and all activation changes go through
 * HTTPVMTranscriptRequest. The inner receiver listens for the answers. Each request method stores
 * its callback in a field that the receiver reads later, so only the latest callback of each kind
 * hears a response. registerDataObserver must run first, or no answer is received. Reads, updates
 * and local operations do nothing, or return null or zero.
 */
package com.valsaro.digits.voicemail.data.source.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.valsaro.digits.domain.dataaccess.httpvvmtranscript.HTTPVMTranscriptRequest;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.voicemail.data.source.GreetingsDataSource;
import com.valsaro.digits.voicemail.model.Greeting;

import java.util.List;

public class GreetingsRemoteDataSource implements GreetingsDataSource {

    private static final String TAG = "GreetingsRemoteDataSource";
    /**
     * Created lazily by getInstance, so every caller shares one instance and therefore the same
     * callback fields and receiver.
     */
    private static GreetingsRemoteDataSource INSTANCE = null;
    /**
     * Each of the three callback fields is replaced by every request of its kind and read by
     * UccBroadcastReceiver when a response arrives.
     */
    private InsertCallback mInsertCallback = null;
    private DeleteCallback mDeleteCallback = null;
    private ChangeActiavtionStateCallback mChangeActiavtionStateCallback = null;


    /**
     * Created once with the instance, so registerDataObserver and unregisterDataObserver always
     * act on the same receiver object.
     */
    private UccBroadcastReceiver mReceiver = new UccBroadcastReceiver();

    // Prevent direct instantiation.
    private GreetingsRemoteDataSource() { }

    /**
     * The first call creates the instance and later calls return that same object.
     */
    public static GreetingsRemoteDataSource getInstance() {
        if (GreetingsRemoteDataSource.INSTANCE == null) {
            INSTANCE = new GreetingsRemoteDataSource();
        }
        return INSTANCE;
    }

    @Override
    public void registerDataObserver(Context context, DataObserverCallback callback) {

        // *** To know upload status start listening to below intents ***
        IntentFilter uccServiceFilter = new IntentFilter();
        // Each "Cnf" action only confirms that a request was sent, while the matching "Ind" action
        // carries the server's final result; the last two actions answer activation and
        // deactivation.
        uccServiceFilter.addAction("com.valsaro.digits.android.ActionLogsLogDeleteCnf");
        uccServiceFilter.addAction("com.valsaro.digits.android.ActionGreetingDeletedInd");
        uccServiceFilter.addAction("com.valsaro.digits.android.ActionLogsUploadVMGreetingCnf");
        uccServiceFilter.addAction("com.valsaro.digits.android.ActionVMGreetingUploadedInd");
        uccServiceFilter.addAction("com.valsaro.digits.android.action_vvm_greeting_activate_response");
        uccServiceFilter.addAction("com.valsaro.digits.android.action_vvm_greeting_deactivate_response");

        // From API 33 (TIRAMISU) a receiver registered at runtime must state whether it is
        // exported, and RECEIVER_NOT_EXPORTED blocks broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mReceiver, uccServiceFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33 only senders holding this app-specific permission can reach the
            // receiver, and the null handler runs onReceive on the main thread.
            context.registerReceiver(mReceiver, uccServiceFilter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public void unregisterDataObserver(Context context) {
        // Android throws IllegalArgumentException if mReceiver is not currently registered on this
        // context, so this call must pair with an earlier registerDataObserver.
        context.unregisterReceiver(mReceiver);
    }

    @Override
    public void insertGreeting(Context context,  Greeting greeting,  boolean isRecordedGreeting, InsertCallback callback) {
        // *** UCCService: Listen for upload response from server ***
        mInsertCallback = callback;
        Intent uploadIntent = null;
        if (greeting != null) {

            // *** Upload this file to server ***
            int duration = (int) Math.ceil(greeting.getDuration() / 1000d); // In seconds
            // Milliseconds are rounded up to whole seconds, so a 2500 ms greeting is sent as 3 and
            // a 1000 ms greeting as 1.
            uploadIntent = UCCServiceIntent.Logs.getLogsUploadVMGreetingReqIntent(greeting.getFilePath(), greeting.getType(), duration, greeting.getLineId(), greeting.getTitle());
            FileLogUtils.d(TAG, "insertGreeting(): File " + greeting.getFilePath() + ", line ID: " + greeting.getLineId());
            // The outcome is not known on return; UccBroadcastReceiver later reports it through
            // mInsertCallback.
            context.sendBroadcast(uploadIntent);
        } else {
            if (callback != null) {
                // A null greeting fails at once and passes isRecordedGreeting through, while
                // failures from the receiver always report true.
                callback.onInsertFailed(DataType.GREETING, isRecordedGreeting);
            }
        }
    }

    @Override
    public void deleteAllGreetings(Context context, DeleteCallback callback) {
        // The failure is reported synchronously with GREETING_LIST; no request leaves the app.
        mDeleteCallback = callback;
        // Deleting all greetings from the server is not supported here
        callback.onDeleteFailed(DataType.GREETING_LIST);
    }

    @Override
    public void deleteGreeting(Context context, String greetingResourceURL, boolean isB2BMdn, String strLineId, DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteGreeting(): greeting ID: " + greetingResourceURL + " isDeleteFromWSG:" + isB2BMdn + " strLineId:" + strLineId);

        // *** Delete logs from server: for separate response by UCCService ***
        mDeleteCallback = callback;
        // A null or empty resource URL sends nothing.
        if (!TextUtils.isEmpty(greetingResourceURL)) {
            // B2B lines delete over HTTP, and other lines ask through a broadcast whose answer
            // arrives as ActionLogsLogDeleteCnf and ActionGreetingDeletedInd.
            if (isB2BMdn) {
                HTTPVMTranscriptRequest request = new HTTPVMTranscriptRequest(context);
                request.deleteFromWSG(strLineId, "VMGreeting", greetingResourceURL);
            } else {
                Intent deleteIntent = UCCServiceIntent.Logs.getLogsDeleteLogReqIntent("VMGreeting", null, greetingResourceURL, strLineId);
                context.sendBroadcast(deleteIntent);
            }
        } else {
            FileLogUtils.d(TAG, "deleteGreeting(): Resource URL empty, don't send delete request");
            if (callback != null) {
                // With no URL the delete is reported as success with a count of 0, whereas a
                // confirmed server delete reports 1.
                callback.onDeleteSuccess(DataType.GREETING, 0);
            }
        }
    }

    /**
     * Follows the same steps and callbacks as deleteGreeting and differs only in its log text.
     */
    @Override
    public void deleteGreetingAtServerOnly(Context context, String greetingResourceURL, boolean isB2BMdn, String strLineId, DeleteCallback callback) {
        // *** Delete logs from server: for separate response by UCCService ***
        mDeleteCallback = callback;
        if (!TextUtils.isEmpty(greetingResourceURL)) {
            if (isB2BMdn) {
                HTTPVMTranscriptRequest request = new HTTPVMTranscriptRequest(context);
                request.deleteFromWSG(strLineId, "VMGreeting", greetingResourceURL);
            } else {
                Intent deleteIntent = UCCServiceIntent.Logs.getLogsDeleteLogReqIntent("VMGreeting", null, greetingResourceURL, strLineId);
                context.sendBroadcast(deleteIntent);
            }
        } else {
            FileLogUtils.d(TAG, "deleteGreetingAtServerOnly(): Resource URL empty, don't send delete request");
            if (callback != null) {
                callback.onDeleteSuccess(DataType.GREETING, 0);
            }
        }
    }

    @Override
    public void activateGreeting(Context context, String objectId, boolean isB2B, String mdn, ChangeActiavtionStateCallback callback) {
        mChangeActiavtionStateCallback = callback;
        // Activation always goes through HTTPVMTranscriptRequest with mdn as the line, and its
        // answer comes back as the activate response action.
        if (!TextUtils.isEmpty(objectId)) {
            HTTPVMTranscriptRequest request = new HTTPVMTranscriptRequest(context);
            request.activateVMGreeting(mdn, "VMGreeting", objectId);
        } else {
            FileLogUtils.e(TAG, "activateGreeting(): Resource URL empty, don't send Activate request");
            if (callback != null) {
                // The true argument marks this as an activation failure; the empty objectId itself
                // is passed back.
                mChangeActiavtionStateCallback.onChangeStatusFailed(DataType.GREETING, true, objectId);
            }
        }
    }

    @Override
    public void deActivateGreeting(Context context, String objectId, boolean isB2B, String mdn, ChangeActiavtionStateCallback callback) {
        mChangeActiavtionStateCallback = callback;
        // Same flow as activateGreeting, but the answer arrives as the deactivate response action.
        if (!TextUtils.isEmpty(objectId)) {
            HTTPVMTranscriptRequest request = new HTTPVMTranscriptRequest(context);
            request.deActivateVMGreeting(mdn, "VMGreeting", objectId);
        } else {
            FileLogUtils.e(TAG, "deActivateGreeting(): Resource URL empty, don't send deActivate request");
            if (callback != null) {
                // False marks this as a deactivation failure.
                mChangeActiavtionStateCallback.onChangeStatusFailed(DataType.GREETING, false, objectId);
            }
        }
    }

    @Override
    public void bulkDeleteGreetings(Context context, List<String> greetingsList, DeleteCallback callback) {
        // Fails synchronously with GREETING_LIST without contacting the server.
        mDeleteCallback = callback;
        // Bulk deleting greetings from the server is not supported here
        callback.onDeleteFailed(DataType.GREETING_LIST);
    }

    //<editor-fold desc="Not implemented stubs">
    @Override
    public void getAllGreetings(Context context, LoadGreetingsCallback callback) {
    }

    @Override
    public void getGreeting(Context context, Long id, GetGreetingCallback callback) {
    }

    @Override
    public void resetDatabase(Context context, DeleteCallback callback) {
    }

    @Override
    public void updateGreeting(Context context, long id, Greeting greeting, UpdateCallback callback) {
    }

    @Override
    public String getGreetingObjectId(Context context, Long id) {
        // Returns null, so callers get no object id from this source.
        return null;
    }

    @Override
    public int deleteLocally(Context context, Greeting greeting) {
        // Reports 0 rows removed because nothing is stored locally here.
        return 0;
    }

    @Override
    public void bulkMarkGreetingsAsDeleted(Context context, List<String> greetingsList, DeleteCallback callback) {
    }

    @Override
    public void markGreetingAsDeleted(Context context, String greetingResourceURL, DataType dataType, DeleteCallback callback) {
    }

    @Override
    public void deleteGreetingByObjectId(Context context, String filePath, String toEmail, DeleteCallback callback) {
    }

    @Override
    public Greeting isGreetingExist(Context context, String filePath, String toEmail) {
        // Always returns null, so no greeting is found here.
        return null;
    }
    //</editor-fold>

    //region Private Classes

    private class UccBroadcastReceiver extends BroadcastReceiver {

        /**
         * Runs on the main thread and relies on the shared callback fields, so a response is
         * delivered to whichever callback was stored last.
         */
        @Override
        public void onReceive( Context context,  Intent intent) {

            // Get response from UCCService
            if (intent == null || intent.getAction() == null) {
                // An intent without an action is dropped, since switching on a null string would
                // throw NullPointerException.
                return;
            }

            // *** UCCService: Relative receiver on response from UCC service ***
            boolean isSuccess = intent.getBooleanExtra("extra_was_request_successful", false);

            FileLogUtils.d(TAG, "onReceive(): action: " + intent.getAction());

            // Actions matching no case are only logged.
            switch ( intent.getAction() ) {

                // Success here only means the upload request left, so just a log entry is written
                // and the final result waits for ActionVMGreetingUploadedInd.
                case "com.valsaro.digits.android.ActionLogsUploadVMGreetingCnf": {
                    // Response for upload request
                    if (isSuccess) {
                        FileLogUtils.d(TAG, "onReceive(): Upload request sent to server");
                    } else {
                        FileLogUtils.e(TAG, "onReceive(): Failed to send upload request to server");
                        if (mInsertCallback != null) {
                            mInsertCallback.onInsertFailed(DataType.GREETING, true);
                        }
                    }
                    break;
                }
                case "com.valsaro.digits.android.ActionVMGreetingUploadedInd": {

                    // getStringExtra yields null when the extra is absent, and that null would be
                    // passed on as the greeting's remote URL.
                    String greetingURL = intent.getStringExtra("extra_remote_uri");
                    if (isSuccess) {
                        FileLogUtils.d(TAG, "onReceive(): Greeting uploaded");

                        //notify calling class
                        if (mInsertCallback != null) {
                            // The remote URI becomes the greeting's server reference for the
                            // caller, and the third argument is null.
                            mInsertCallback.onInsertSuccess(DataType.GREETING, greetingURL, null);
                        }
                    } else {
                        FileLogUtils.e(TAG, "onReceive(): Unable to upload greeting, please try again later.");

                        //notify calling class
                        if (mInsertCallback != null) {
                            mInsertCallback.onInsertFailed(DataType.GREETING, true);
                        }
                    }

                    break;
                }
                // A successful confirmation only logs; the delete callback hears the result from
                // ActionGreetingDeletedInd unless sending failed.
                case "com.valsaro.digits.android.ActionLogsLogDeleteCnf": {
                    // *** UCCService: Request to delete Message from server ***
                    if (isSuccess) {
                        FileLogUtils.d(TAG, "onReceive(): Delete request sent to server");
                    } else {
                        FileLogUtils.e(TAG, "onReceive(): Failed to send delete request to server");
                        if (mDeleteCallback != null) {
                            mDeleteCallback.onDeleteFailed(DataType.GREETING);
                        }
                    }
                    break;
                }
                case "com.valsaro.digits.android.ActionGreetingDeletedInd": {
                    // *** UCCService: Response to delete Message from server ***
                    // These response codes, including 504 Gateway Timeout, count as a successful delete
                    int responseCode = intent.getIntExtra("extra_res_code", 0);
                    // For example, 404 gives isDeleted true and 500 gives false; a missing extra
                    // reads as 0 and counts as a failure.
                    boolean isDeleted = (responseCode == 200) || (responseCode == 204) || (responseCode == 404) || (responseCode == 403) || (responseCode == 410) || (responseCode == 504);

                    if (isDeleted) {

                        //notify calling class
                        if (mDeleteCallback != null) {
                            // One greeting is reported as removed, unlike the count of 0 used when
                            // no URL was given.
                            mDeleteCallback.onDeleteSuccess(DataType.GREETING, 1);
                        }

                        FileLogUtils.d(TAG, "onReceive(): Log deleted from server");
                    } else {
                        FileLogUtils.e(TAG, "onReceive(): Failed to delete log from server");

                        //notify calling class
                        if (mDeleteCallback != null) {
                            mDeleteCallback.onDeleteFailed(DataType.GREETING);
                        }
                    }
                    break;
                }
                case "com.valsaro.digits.android.action_vvm_greeting_activate_response": {

                    // The log id from the response, not the objectId from the request, is handed
                    // to the callback.
                    String log_id = intent.getStringExtra("extra_logs_log_id");
                    // The activation outcome is simply the request-success flag; true tells the
                    // callback this was an activation.
                    boolean isActivated = (isSuccess) ? true : false;

                    if (isActivated) {
                        if (mChangeActiavtionStateCallback != null) {
                            mChangeActiavtionStateCallback.onChangeStatusSuccess(DataType.GREETING, true, log_id);
                        }
                    } else {
                        if (mChangeActiavtionStateCallback != null) {
                            mChangeActiavtionStateCallback.onChangeStatusFailed(DataType.GREETING, true, log_id);
                        }
                    }
                    break;
                }

                case "com.valsaro.digits.android.action_vvm_greeting_deactivate_response": {

                    String log_id = intent.getStringExtra("extra_logs_log_id");
                    // Mirrors the activation case, but passes false to mark a deactivation.
                    boolean isDeactivated = (isSuccess) ? true : false;

                    if (isDeactivated) {
                        if (mChangeActiavtionStateCallback != null) {
                            mChangeActiavtionStateCallback.onChangeStatusSuccess(DataType.GREETING, false, log_id);
                        }
                    } else {
                        if (mChangeActiavtionStateCallback != null) {
                            mChangeActiavtionStateCallback.onChangeStatusFailed(DataType.GREETING, false, log_id);
                        }
                    }
                    break;
                }
            }
        }
    }
    //endregion
}
