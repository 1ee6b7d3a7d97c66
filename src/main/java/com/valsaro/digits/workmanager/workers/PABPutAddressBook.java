/*
 * Worker that uploads the device's native contacts to the cloud as a full address book, and only
 * runs this when its input marks the device as primary. It first deletes the local UCC contacts,
 * collects the native contacts into a PCCContactDetail, serialises that to XML and sends it with
 * the first active line's token. A 200 or 201 marks the device primary and synced and restarts the
 * refresh alarm. Any status outside 200 to 300 is retried three times.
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
import com.valsaro.digits.domain.dataaccess.httppab.xml.XMLCreator;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.workmanager.Constants;
import com.valsaro.digits.workmanager.WorkMangerUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class PABPutAddressBook extends Worker {

    private static final String TAG = PABPutAddressBook.class.getSimpleName();

    public PABPutAddressBook(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        FileLogUtils.d(TAG, "doWork: ");
        String ent = getInputData().getString(Constants.KEY_ENTITY);
        boolean isPrimary = getInputData().getBoolean(Constants.KEY_IS_PRIMARY_DEVICE, false);
        FileLogUtils.d(TAG, "isPrimaryDevice: " + isPrimary);
        // A missing flag reads as false, so the worker fails with code 0 unless the input
        // explicitly marks the device as primary.
        if( !isPrimary ) {
            return Result.failure(getOutputData(0, isPrimary));
        }

        HTTPPABRequestApi apiInterface = HTTPPABRetroClient.getPABRequestClient().create(HTTPPABRequestApi.class);

        // delete the local UCC contacts before uploading the full address book
        ABContactStorage.deleteUCCContacts(ent);
        PCCContactDetail pccContactDetail = new PCCContactDetail();
        // The container's individual contact collection is handed to fetchContactsFromNative
        // before the container is serialised.
        ABContactStorage.fetchContactsFromNative(pccContactDetail.getIndividualContactDetail());

        // The deletion and body building above happen before the active-line check, so they take
        // place even when no upload is attempted.
        RequestBody body = RequestBody.create(XMLCreator.createFullAddressBook(pccContactDetail),
                MediaType.parse("application/vnd.oma.cab-address-book+xml"));
        List<Line> lines = Lines.getInstance(getApplicationContext()).getActiveLines();
        if (lines != null && lines.size() > 0) {
            String accesToken = lines.get(0).serviceInstanceToken;
            Call<ResponseBody> call = apiInterface.createAddressBook(ent, "Application/json",
                    UCCMainApp.getInstance().generateUserAgent(),
                    body,
                    "SIT=" + accesToken);
            try {
                Response<ResponseBody> res = call.execute();
                int httpStatusCode = res.code();
                // Unlike the download workers, this check has no 404 exception: every status
                // outside 200 through 300 retries while the run count is below 3.
                if ((httpStatusCode > 300 || httpStatusCode < 200) ) {
                    if ( getRunAttemptCount() < 3) {
                        return Result.retry();
                    }
                    else {
                        FileLogUtils.e(TAG, "createAddressBook tried 3 times still failing show error");
                    }
                }
                // Reached for 200 through 300 and for error codes after the retries run out. Only
                // 200 and 201 change any stored state.
                handlePutAddressBookResponse(httpStatusCode);

                return ListenableWorker.Result.success(getOutputData(httpStatusCode, isPrimary));
            } catch (IOException e) {
                // A network error is not retried; the worker falls through to the failure result
                // below.
                e.printStackTrace();
            }
        }

        // Also returned when there is no active line, with code 0.
        return ListenableWorker.Result.failure(getOutputData(0, isPrimary));
    }

    private void handlePutAddressBookResponse(int httpStatusCode) {
        // Other 2xx codes up to 300 still make the worker report success, but they leave the
        // primary and synced flags and the alarm unchanged.
        boolean isSuccess = (httpStatusCode == 200 || httpStatusCode == 201);
        if (isSuccess) {
            ContactSettingsPreference.storeIsDevicePrimary(getApplicationContext(), true);
            ContactSettingsPreference.storeIsDeviceSynched(getApplicationContext(), true);
            WorkMangerUtil.startPersonalAddressBookTimer();
        }
    }

    private Data getOutputData(int code, boolean isPrimary) {
        return new Data.Builder()
                .putInt(Constants.KEY_STATUS_CODE, code)
                .putBoolean(Constants.KEY_IS_PRIMARY_DEVICE, isPrimary)
                .build();
    }
}
