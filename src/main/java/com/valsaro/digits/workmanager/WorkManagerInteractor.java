/*
 * Builds WorkManager one-time requests for the cloud address book workers and enqueues them.
 * executePABGetPCCRequest runs the PCC worker first and the address book worker after it, under
 * one unique name. The address book worker only starts once the PCC worker succeeds, and it gets
 * the PCC output (status code, response, primary flag) merged into its own input.
 * executeGetCloudPersonalAddressBookWorker runs the address book worker alone, so its primary flag
 * falls back to false. Both builders put the stored access token and the profile UID into the
 * request input. With no user profile they return null, and then nothing is enqueued.
 */
package com.valsaro.digits.workmanager;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.valsaro.digits.domain.interactor.login.UserProfile;
import com.valsaro.digits.domain.interactor.uccsdk.UCCABContactInteractor;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.workmanager.workers.PABGetAddressBookWorker;
import com.valsaro.digits.workmanager.workers.PABGetPCCWorker;

import java.util.concurrent.TimeUnit;

public class WorkManagerInteractor {

    private static final String TAG = WorkManagerInteractor.class.getSimpleName();
    private static WorkManagerInteractor mWorkManagerInteractor = null;
    /**
     * Resolved once when the class loads, from the application instance available at that moment,
     * and shared by every call.
     */
    private static WorkManager sWorkManager = WorkManager.getInstance(UCCMainApp.getInstance());

    private WorkManagerInteractor() {
    }

    /**
     * Creates the single instance lazily on the first call and returns that same instance
     * afterwards.
     */
    public static WorkManagerInteractor getInstance(){
        if(mWorkManagerInteractor == null){
            mWorkManagerInteractor = new WorkManagerInteractor();
        }
        return mWorkManagerInteractor;
    }

    public void executePABGetPCCRequest() {
        FileLogUtils.d(TAG, "executePABGetPCCRequest");
        OneTimeWorkRequest pccRequest = getPCCWorkRequest();
        OneTimeWorkRequest abRequest = getPABWorkRequest();

        //When PCC request succeeds, scheduling AB work request
        if( null != pccRequest && null != abRequest) {
            // REPLACE cancels any unfinished chain with this unique name before this one starts.
            // With the default input merger, the address book worker sees the PCC worker's output
            // on top of its own token and entity.
            sWorkManager.beginUniqueWork(UCCABContactInteractor.CloudContactState.PAB_GET_PCC.name(), ExistingWorkPolicy.REPLACE, pccRequest).
                    then(abRequest).enqueue();
        }
    }

    public void executeGetCloudPersonalAddressBookWorker() {
        FileLogUtils.d(TAG, "executePABGetPCCRequest");
        OneTimeWorkRequest abRequest = getPABWorkRequest();
        if( null != abRequest) {
            // The primary-device flag is absent from this input, so the worker reads it as false
            // and goes on to download.
            sWorkManager.enqueueUniqueWork(UCCABContactInteractor.CloudContactState.PAB_GET_AB.name(), ExistingWorkPolicy.REPLACE, abRequest);
        }
    }

    private OneTimeWorkRequest getPCCWorkRequest() {
        FileLogUtils.d(TAG, "getPCCWorkRequest: ");
        // The token is read from preferences under "access_token". The user profile supplies the
        // entity, and without a profile the method returns null.
        String at = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
        UserProfile  userProfile = PersistenceManager.getInstance().getUserProfile();
        if (null != userProfile) {
            String uid = userProfile.mUID;
            Data inputData = new Data.Builder()
                    .putString(Constants.KEY_ACCESS_TOKEN, at)
                    .putString(Constants.KEY_ENTITY, uid)
                    .build();
            // Requiring no idle state lets the request run while the device is in use.
            Constraints constraints = new Constraints.Builder()
                    .setRequiresDeviceIdle(false)
                    .build();
            // The backoff criteria set the wait between runs when the worker returns retry. The
            // tag lets callers query or cancel this work by state name.
            OneTimeWorkRequest gcabRequest = new OneTimeWorkRequest.Builder(PABGetPCCWorker.class)
                    .setInputData(inputData)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, Constants.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
                    .setConstraints(constraints)
                    .addTag(UCCABContactInteractor.CloudContactState.PAB_GET_PCC.name())
                    .build();
            return gcabRequest;
        }
        // A null here makes both execute methods skip enqueuing, because they check for null
        // first.
        return null;
    }

    private OneTimeWorkRequest getPABWorkRequest() {
        FileLogUtils.d(TAG, "getPABWorkRequest: ");
        String at = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
        UserProfile  userProfile = PersistenceManager.getInstance().getUserProfile();
        if (null != userProfile) {
            String uid = userProfile.mUID;
            Data inputData = new Data.Builder()
                    .putString(Constants.KEY_ACCESS_TOKEN, at)
                    .putString(Constants.KEY_ENTITY, uid)
                    .build();
            Constraints constraints = new Constraints.Builder()
                    .setRequiresDeviceIdle(false)
                    .build();
            // Same input, constraints and backoff as the PCC request, but for the address book
            // worker and with the PAB_GET_AB tag.
            OneTimeWorkRequest gcabRequest = new OneTimeWorkRequest.Builder(PABGetAddressBookWorker.class)
                    .setInputData(inputData)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, Constants.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
                    .setConstraints(constraints)
                    .addTag(UCCABContactInteractor.CloudContactState.PAB_GET_AB.name())
                    .build();
            return gcabRequest;
        }
        return null;
    }
}
