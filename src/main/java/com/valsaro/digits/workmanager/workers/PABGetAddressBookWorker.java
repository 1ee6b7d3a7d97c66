/*
 * Worker that downloads the cloud address book for an entity and mirrors it into the local UCC
 * contacts, unless its input marks the device as primary. It authenticates with the service
 * instance token of the first active line. A 200 replaces the local UCC contacts with the parsed
 * book, marks the device synced and restarts the refresh alarm. A 404 removes the contacts of a
 * device that was synced before, and any other outcome marks the device unsynced. Error statuses
 * other than 404 are retried three times before the status is handled anyway.
 */
package com.valsaro.digits.workmanager.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valsaro.digits.contacts.preference.ContactSettingsPreference;
import com.valsaro.digits.domain.dataaccess.httppab.HTTPPABRequestApi;
import com.valsaro.digits.domain.dataaccess.httppab.HTTPPABRetroClient;
import com.valsaro.digits.domain.dataaccess.httppab.model.PCCContactDetail;
import com.valsaro.digits.domain.dataaccess.httppab.storage.ABContactStorage;
import com.valsaro.digits.domain.dataaccess.httppab.xml.ABXMLParser;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.workmanager.Constants;
import com.valsaro.digits.workmanager.WorkMangerUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class PABGetAddressBookWorker extends Worker {

    private static final String TAG = PABGetAddressBookWorker.class.getSimpleName();

    public PABGetAddressBookWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @NonNull
    @Override
    public Result doWork() {
        FileLogUtils.d(TAG, "doWork: ");
        String ent = getInputData().getString(Constants.KEY_ENTITY);
        // When chained after the PCC worker, this flag comes from that worker's merged output, and
        // it defaults to false otherwise.
        boolean isPrimary = getInputData().getBoolean(Constants.KEY_IS_PRIMARY_DEVICE, false);
        FileLogUtils.d(TAG, "isPrimaryDevice: " + isPrimary);
        if( isPrimary ) {
            // A primary device returns failure without downloading anything.
            return Result.failure(getOutputData(0, "", ent, isPrimary));
        }

        String response = "";

        // With no active line, no request is made and the worker reports success with code 0.
        List<Line> mActiveLines = Lines.getInstance(getApplicationContext()).getActiveLines();
        if (mActiveLines != null && mActiveLines.size() > 0) {
            String accessToken = mActiveLines.get(0).serviceInstanceToken;
            Call<ResponseBody> call = HTTPPABRetroClient.getPABRequestClient().create(HTTPPABRequestApi.class)
                    .getCreatedAddressBook(ent, "Application/json, application/vnd.oma.cab-address-book+xml",
                            UCCMainApp.getInstance().generateUserAgent(),
                            "SIT=" + accessToken);
            try {
                Response<ResponseBody> res = call.execute();

                if (res.body() != null) {
                    try {
                        // The whole body is read into memory and decoded with the platform default
                        // charset.
                        response = new String(res.body().bytes());
                        FileLogUtils.d(TAG, "getCreatedAddressBook onResponse:" + response);
                    } catch (IOException e) {
                        e.printStackTrace();
                        response = "";
                        // Rethrown so that the outer catch turns the read error into a failure
                        // result.
                        throw e;
                    }
                }
                int httpStatusCode = res.code();
                // Codes from 200 through 300 inclusive count as handled, and 404 is excluded
                // because it carries meaning: no address book on the server.
                if ((httpStatusCode > 300 || httpStatusCode < 200) && httpStatusCode != 404) {
                    // The run count starts at 0, so runs 0, 1 and 2 retry and the fourth run
                    // (count 3) falls through to the status handling below.
                    if ( getRunAttemptCount() < 3) {
                        return Result.retry();
                    }
                    else {
                        FileLogUtils.e(TAG, "getCreatedAddressBook tried 3 times still failing show error");
                    }
                }
                if (httpStatusCode == 200) {
                    // If parsing returns null, the local contacts are left untouched, but the
                    // device is still marked synced below.
                    PCCContactDetail pccContactDetail = ABXMLParser.parserPersonalAddressBookXML(response);
                    if (pccContactDetail != null) {
                        UCCMainApp.getInstance().contactSyncInProgress = true;
                        FileLogUtils.d(TAG, "ParseAndUpdateGetABDBBackGroundTask pccContactDetail : " + pccContactDetail.toString());
                        // delete only UCC contacts
                        ABContactStorage.deleteUCCContacts(ent);
                        // save contacts and update db
                        ABContactStorage.saveSyncedContactsToNative(pccContactDetail, ent);
                    }
                    // Marking synced before the timer call matters, because the timer only starts
                    // when both the synced flag and the PCC-done flag are set.
                    ContactSettingsPreference.storeIsDeviceSynched(getApplicationContext(), true);
                    WorkMangerUtil.startPersonalAddressBookTimer();
                } else if (httpStatusCode == 404) {
                    if (ContactSettingsPreference.getIsDeviceSynched(getApplicationContext())
                            && PersistenceManager.getInstance().getUserProfile() != null) {
                        //device was synced before and the address book is gone on the server. Delete the local UCC contacts
                        ABContactStorage.deleteUCCContacts(ent);
                    }
                    ContactSettingsPreference.storeIsDeviceSynched(getApplicationContext(), false);
                } else {
                    // Reached for 2xx codes other than 200 up to 300, and for error codes after
                    // the retries run out.
                    ContactSettingsPreference.storeIsDeviceSynched(getApplicationContext(), false);
                }

                // Every handled status ends in success. The response field holds the literal
                // "success", not the body.
                return ListenableWorker.Result.success(getOutputData(httpStatusCode, "success", ent, isPrimary));
            } catch (IOException e) {
                FileLogUtils.e(TAG, "IOException: " + e.getMessage(), e.fillInStackTrace());
                e.printStackTrace();
                // Network or body-read errors fail at once instead of retrying.
                return ListenableWorker.Result.failure(getOutputData(0, "", ent, isPrimary));
            }
        }

        return ListenableWorker.Result.success(getOutputData(0, "", ent, isPrimary));
    }

    /**
     * Output carries the status code, a response string, the entity and the primary flag under the
     * shared keys.
     */
    private Data getOutputData(int code, String response, String ent, boolean isPrimary) {
        return new Data.Builder()
                .putInt(Constants.KEY_STATUS_CODE, code)
                .putString(Constants.KEY_STATUS_RESPONSE, response)
                .putString(Constants.KEY_ENTITY, ent)
                .putBoolean(Constants.KEY_IS_PRIMARY_DEVICE, isPrimary)
                .build();
    }
}
