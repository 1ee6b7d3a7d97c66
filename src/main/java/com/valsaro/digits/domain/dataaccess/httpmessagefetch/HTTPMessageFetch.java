/*
 * Fetches message content from a resource URL in the background and passes the parsed result to a
 * listener. downloadMessageContent picks the final URL and headers for the line and enqueues an
 * asynchronous GET. HTTPMessageFetchCallback then hands the response body to WorkerThreadService
 * for parsing. When the fetch-done broadcast arrives, the receiver registered in the constructor
 * forwards its extras to the current listener. The singleton, its receiver and the listener field
 * are shared by every caller.
 */
package com.valsaro.digits.domain.dataaccess.httpmessagefetch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import androidx.core.content.ContextCompat;

import com.valsaro.digits.domain.dataaccess.httpft.HTTPRetroClient;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class HTTPMessageFetch {

    private static HTTPMessageFetch mHttpMessageFetch = null;
    private final String TAG = "HTTPMessageFetch";
    private Context mContext = null;

    /**
     * The context from the first call is kept and used to register the receiver. Contexts passed
     * on later calls are ignored.
     */
    public static HTTPMessageFetch getInstance(Context context) {

        if (mHttpMessageFetch == null) {
            mHttpMessageFetch = new HTTPMessageFetch(context);
        }
        return mHttpMessageFetch;
    }

    /**
     * There is one shared listener. A non-null listener passed later replaces it, and a null one
     * leaves the previous listener in place.
     */
    private DownloadContentListener mListener = null;

    private HTTPMessageFetch(Context context) {
        this.mContext = context;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(context, mRefreshUIReceiver, new IntentFilter("com.valsaro.digits.android.ActionMstorePNSFetchDone"), ContextCompat.RECEIVER_NOT_EXPORTED);
        FileLogUtils.d(TAG, "pnsFetch Register receiver");
    }

    public void downloadMessageContent(final String resUrl, final String lineId, DownloadContentListener listener) {

        FileLogUtils.d(TAG, "pnsFetch downloadMessageContent " + resUrl);
        if (listener != null){
            mListener = listener;
        }
        // The callable only builds and enqueues the call and returns at once; the response arrives
        // later in HTTPMessageFetchCallback. subscribe() takes no handlers, so an exception thrown
        // inside call goes to RxJava's global error handler.
        Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                FileLogUtils.d(TAG, "pnsFetch downloadMessageContent : subscribe: ");
                String url = resUrl;
                HttpDownloadContentApi downloadContentApi = HTTPRetroClient.getDownloadRequestClient().
                        create(HttpDownloadContentApi.class);

                // If the line id is unknown, no request is sent.
                if (Lines.getInstance(mContext).getLineByLineId(lineId) != null) {
                    // A URL that mentions "wsg" and lacks the WRG URL gets an SIT Authorization
                    // header and no session headers. If the line has no service instance token, no
                    // request is made.
                    if (!url.contains(LoginUtils.getInstance().getWRGURL()) && url.contains("wsg")) {

                        FileLogUtils.d(TAG, " mContentDownloadHandler contains another url");

                        String sit = Lines.getInstance(mContext).getLineByLineId(lineId).serviceInstanceToken;
                        if (!TextUtils.isEmpty(sit)) {
                            FileLogUtils.d(TAG, "SIT present");
                            Call<ResponseBody> contentDownloadCall = downloadContentApi.downloadContent(resUrl,
                                    "application/json",
                                    "application/json",
                                    UCCMainApp.getInstance().generateUserAgent(),
                                    "SIT " + sit);
                            contentDownloadCall.enqueue(new HTTPMessageFetchCallback(mContext, lineId));
                        }
                    } else {

                        FileLogUtils.i(TAG, " mContentDownloadHandler contains wrg url");

                        // Utils rewrites the URL first. A result containing "mstore" is used as
                        // is; otherwise the original URL is rebased on the WRG URL. The request
                        // carries the session id, client id, network info and client version
                        // headers.
                        String updatedResourceUrl = Utils.getUpdatedResourceUrl(resUrl);

                        String downloadUrl = (updatedResourceUrl.contains("mstore")) ? updatedResourceUrl : Utils.getUpdatedResUrl(resUrl, LoginUtils.getInstance().getWRGURL());

                        Call<ResponseBody> contentDownloadCall = downloadContentApi.downloadContent(downloadUrl,
                                "application/json",
                                "application/json",
                                UCCMainApp.getInstance().generateUserAgent(),
                                PersistenceManager.getInstance().getUCCSessionId(),
                                PersistenceManager.getInstance().getUCCClientId(),
                                UCCMainApp.getInstance().getNetworkInfoHeader(),
                                UCCMainApp.getInstance().getClientVersionHeader());
                        contentDownloadCall.enqueue(new HTTPMessageFetchCallback(mContext, lineId));
                    }
                }

                return null;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private BroadcastReceiver mRefreshUIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, "pnsFetch completed. OnReceive" + intent);
            if (mListener != null) {
                // A missing thread id becomes -1. The other extras are null when absent and are
                // passed to the listener unchanged.
                long threadId = intent.getLongExtra("extra_logs_message_thread_id", -1L);
                String remoteUri = intent.getStringExtra("extra_remote_uri");
                String imdnMeesageId = intent.getStringExtra("extra_msg_imdn_message_id");
                String direction = intent.getStringExtra("extra_msg_direction");
                String messageBody = intent.getStringExtra("extra_msg_message_body");
                String pafHeader = intent.getStringExtra("extra_lineinfo_paf_header");
                mListener.PNSFetchDone(imdnMeesageId, pafHeader, remoteUri, direction, threadId, messageBody);
            }
        }
    };


    public interface DownloadContentListener{
        void PNSFetchDone(String imdnMessageId, String pafHeader, String remoteUri, String direction, long threadId, String messageBody);
    }

}
