/*
 * Retrofit callback for a display-report flag update. Either outcome records in the message store,
 * on an io thread, whether the report counts as sent. Each key held by the callback is updated,
 * whether resource URL or IMDN id. The outcome is also reported to the request tracker through
 * OkHttpUtils on the calling thread, without waiting for the store update. The store write and the
 * tracker calls run independently of each other.
 */
package com.valsaro.digits.domain.dataaccess.httpft;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.appdynamics.eumagent.runtime.HttpRequestTracker;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.OkHttpUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HTTPFlagUpdateCallback implements Callback<ResponseBody> {

    private final String TAG = HTTPFlagUpdateCallback.class.getName();
    /**
     * An empty resource URL or IMDN id means that store entry is skipped in updateDisplayReport.
     */
    private String mResourceUrl = "";
    private String mThreadId;
    private String mImdnId = "";
    private HttpRequestTracker mTracker = null;
    /**
     * The caller's pairs are copied into this list; userData must not be null, or addAll throws.
     */
    private List<Pair<String, String>> mUserData = new ArrayList<>();

    private Context mContext;

    HTTPFlagUpdateCallback(Context context, String resourceUrl, String imdnId, String threadId, HttpRequestTracker tracker, List<Pair<String, String>> userData) {
        mResourceUrl = resourceUrl;
        mImdnId = imdnId;
        mThreadId = threadId;
        mContext = context;
        mTracker = tracker;
        mUserData.addAll(userData);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

        FileLogUtils.i(TAG, "HTTPFlagUpdateCallback onResponse:" + response.code());
        // fromCallable runs the store update on the io scheduler. Its returned 0 is ignored, and
        // subscribe() has no handlers.
        Completable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                updateDisplayReport(response.code());
                return 0;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();


        int responseCode = response.code();

        OkHttpUtils.trackWithUrl(response, mTracker);
        // Only non-2xx responses have their error body recorded before tracking stops.
        if (responseCode < 200 || responseCode >= 300) { // Assume that the request failed.
            OkHttpUtils.trackErrorResponse(response.errorBody(), mTracker);
        }
        OkHttpUtils.stopTracking(mTracker, response.code(), response.headers(), "", mUserData);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, final Throwable t) {
        FileLogUtils.e(TAG, "HTTPFlagUpdateCallback onFailure:" + t.getMessage());
        Completable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // 0 stands for no HTTP response; it is not one of the four accepted codes, so the
                // report is stored as not sent.
                updateDisplayReport(0);
                return 0;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();

        // With no response there are no headers, so -1 and the failure message are passed instead.
        OkHttpUtils.stopTracking(mTracker, -1, null, t.getMessage(), mUserData);
    }

    protected void updateDisplayReport(int responseCode) {
        // A new repository object is built on every call.
        MessagesRepositoryInterface messagesRepositoryInterface = new MessagesRepositoryInterface(mContext);
        FileLogUtils.d(TAG, "updateDisplayReport : responseCode :" + responseCode + ", resourceUrl : "
                + mResourceUrl + ", ImdnId: " + mImdnId + " mMessagesRepositoryInterface: " + messagesRepositoryInterface);

        // Only these four codes record true. For example, 200 falls to the else branch and records
        // false.
        if (responseCode == 201 || responseCode == 204 || responseCode == 404 || responseCode == 400) {
            // The two keys are checked separately, so a callback holding both updates both entries
            // with the same flag.
            if (!TextUtils.isEmpty(mResourceUrl)) {
                messagesRepositoryInterface.updateDisplayNotificationReportMStore(mResourceUrl, mThreadId, true);
            }
            if (!TextUtils.isEmpty(mImdnId)) {
                messagesRepositoryInterface.updateDisplayNotificationReport(mImdnId, mThreadId, true);
            }
        } else {
            // Any other response code marks the display report as not sent
            if (!TextUtils.isEmpty(mResourceUrl)) {
                messagesRepositoryInterface.updateDisplayNotificationReportMStore(mResourceUrl, mThreadId, false);
            }
            if (!TextUtils.isEmpty(mImdnId)) {
                messagesRepositoryInterface.updateDisplayNotificationReport(mImdnId, mThreadId, false);
            }
        }
    }
}
