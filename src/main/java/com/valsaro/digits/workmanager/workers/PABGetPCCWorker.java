/*
 * Worker that fetches the entity's PCC document from the cloud and decides whether this device is
 * primary. It compares the device id in the document with the local unique device id. The result
 * is stored in preferences and put into the output, together with the status code and raw body,
 * for the chained address book worker to read. Error statuses other than 404 are retried three
 * times before the worker reports success with that code.
 */
package com.valsaro.digits.workmanager.workers;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valsaro.digits.contacts.preference.ContactSettingsPreference;
import com.valsaro.digits.domain.dataaccess.httppab.HTTPPABRequestApi;
import com.valsaro.digits.domain.dataaccess.httppab.HTTPPABRetroClient;
import com.valsaro.digits.domain.dataaccess.httppab.xml.ABXMLParser;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.workmanager.Constants;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class PABGetPCCWorker extends Worker {
    private static final String TAG = PABGetPCCWorker.class.getSimpleName();

    public PABGetPCCWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        FileLogUtils.d(TAG, "doWork: ");
        // The access token from the input is only logged as present or absent. The request
        // authenticates with the first active line's service instance token instead.
        String accessToken = getInputData().getString(Constants.KEY_ACCESS_TOKEN);
        String ent = getInputData().getString(Constants.KEY_ENTITY);

        HTTPPABRequestApi apiInterface = HTTPPABRetroClient.getPABRequestClient().create(HTTPPABRequestApi.class);

        String response = "";
        FileLogUtils.d(TAG, "access_token present:" + !TextUtils.isEmpty(accessToken) + " entity:" + ent);
        List<Line> mActiveLines = Lines.getInstance(getApplicationContext()).getActiveLines();
        if (mActiveLines != null && mActiveLines.size() > 0) {
            String serviceInstanceToken = mActiveLines.get(0).serviceInstanceToken;
            Call<ResponseBody> call = apiInterface.getPCCForPAB(ent, "Application/json, application/vnd.oma.cab-pcc+xml",
                    UCCMainApp.getInstance().generateUserAgent(),
                    "SIT=" + serviceInstanceToken);
            try {
                Response<ResponseBody> res = call.execute();
                FileLogUtils.d(TAG, "getPCC onResponse:" + res.code());
                if (res.body() != null) {
                    response = new String(res.body().bytes());
                    FileLogUtils.d(TAG, "getPCC onResponse:" + response);
                }
                int httpStatusCode = res.code();
                // Evaluated before the retry check, so every run, including runs that return
                // retry, overwrites the stored primary flag.
                boolean isPrimary = isPrimaryDevice(httpStatusCode, response);
                FileLogUtils.d(TAG, "isPrimaryDevice: " + isPrimary);
                // Uses the same rule as the address book worker: 200 through 300 and 404 pass,
                // other codes retry while the run count is below 3.
                if ((httpStatusCode > 300 || httpStatusCode < 200) && httpStatusCode != 404) {
                    if ( getRunAttemptCount() < 3) {
                        return Result.retry();
                    }
                    else {
                        FileLogUtils.e(TAG, "PAB_GET_PCC " + " tried 3 times still failing show error");
                    }
                }
                // Success even after the retries are exhausted with an error code, so a chained
                // address book worker still runs and receives that code with primary set to false.
                return ListenableWorker.Result.success(getOutputData(httpStatusCode, response, isPrimary));
            } catch (IOException e) {
                e.printStackTrace();
                // Failure here also stops the chained address book worker from running.
                return ListenableWorker.Result.failure(getOutputData(0, "", false));
            }
        }

        // With no active line, the worker reports success with code 0 and primary false, so the
        // chained worker is still started.
        return ListenableWorker.Result.success(getOutputData(0, response, false));
    }

    private Data getOutputData(int code, String response, boolean isPrimary) {
        return new Data.Builder()
                .putInt(Constants.KEY_STATUS_CODE, code)
                .putString(Constants.KEY_STATUS_RESPONSE, response)
                .putBoolean(Constants.KEY_IS_PRIMARY_DEVICE, isPrimary)
                .build();
    }

    /**
     * A 404 or any status other than 200 yields false. A 200 yields true only when a non-empty
     * local device id equals the cloud device id. Either way the result is written to preferences
     * before it is returned.
     */
    private boolean isPrimaryDevice(int statusCode, String response) {
        FileLogUtils.d(TAG, "isPrimaryDevice(): statusCode: " + statusCode);
        boolean isPrimary = false;
        if (statusCode == 404) {
            // no record exists for user (new user or no data)
            FileLogUtils.d(TAG, "isPrimaryDevice, isPrimary == false");
        } else if (statusCode == 200) {
            String cloudDeviceId = ABXMLParser.getCloudDeviceId(response);
            String uid = Utils.getUniqueDeviceId(getApplicationContext());
            FileLogUtils.d(TAG, "getPCCStatusInd cloud device Id :" + cloudDeviceId + " local device id:" + uid);
            // Device is primary when the device Id received from PCC matches the local device Id
            if (!TextUtils.isEmpty(uid) && uid.equals(cloudDeviceId)) {
                isPrimary = true;
            }
        } else {
            FileLogUtils.e(TAG, "unknown status: WS-GPC-"+statusCode);
        }

        ContactSettingsPreference.storeIsDevicePrimary(getApplicationContext(), isPrimary);
        return isPrimary;
    }
}
