/*
 * Builds and caches the Retrofit instances used by HTTP file transfer and message fetch, one
 * static field per kind of request. Each getter reads its base URL from LoginUtils and asks
 * HttpSsl for an OkHttpClient for that URL. It builds a new Retrofit only when its cached field is
 * null. The two WRG getters also drop a cached instance whose base URL no longer matches, and they
 * return null when no WRG URL is set. resetAllMStoreClient makes the empty, upload and download
 * getters rebuild on their next call.
 */
package com.valsaro.digits.domain.dataaccess.httpft;

import android.text.TextUtils;

import com.valsaro.digits.domain.dataaccess.HttpSsl;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LoginUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class HTTPRetroClient {

    private static final String TAG = "HTTPRetroClient";

    /**
     * Both fields are first read when the class loads, and the getters overwrite them on each
     * call. They hold the URL from the latest call, not the URL a cached Retrofit was built with.
     */
    public static String BASE_URL_EMPTY_REQUEST = LoginUtils.getInstance().getFTReferenceHttpUrl();
    public static String BASE_URL_UPLOAD_REQUEST = LoginUtils.getInstance().getFTReferenceHttpUrl();

    private static Retrofit retrofitEmpty = null;
    private static Retrofit retrofitUpload = null;
    private static Retrofit retrofitDownload = null;
    private static Retrofit retrofitUpdate = null;
    private static Retrofit retrofitUpdateWRG = null;
    private static Retrofit retrofitIsComposing = null;

    /**
     * Get the RetroClient instance to perform empty requests
     *
     */
    public static Retrofit getEmptyRequestClient() {
        // Once retrofitEmpty exists it is returned unchanged. A changed reference URL only takes
        // effect after resetAllMStoreClient clears it. An OkHttpClient is still requested on every
        // call, even when the cached instance is reused.
        BASE_URL_EMPTY_REQUEST = LoginUtils.getInstance().getFTReferenceHttpUrl();
        OkHttpClient okHttpClient = getUnsafeOkHttpClient(BASE_URL_EMPTY_REQUEST);
        if (retrofitEmpty == null) {
            retrofitEmpty = new Retrofit.Builder()
                    .baseUrl(BASE_URL_EMPTY_REQUEST)
                    .client(okHttpClient)
                    .build();
        }
        return retrofitEmpty;
    }

    /**
     * Get the RetroClient instance to perform file upload requests
     *
     */
    public static Retrofit getUploadRequestClient() {
        BASE_URL_UPLOAD_REQUEST = LoginUtils.getInstance().getFTReferenceHttpUrl();
        OkHttpClient okHttpClient = getUnsafeOkHttpClient(BASE_URL_UPLOAD_REQUEST);
        if (retrofitUpload == null) {
            retrofitUpload = new Retrofit.Builder()
                    .baseUrl(BASE_URL_UPLOAD_REQUEST)
                    .client(okHttpClient)
                    .build();
        }
        return retrofitUpload;
    }

    /**
     * The base URL is the WSG URL. There is no empty check and no URL-change check, and
     * resetAllMStoreClient does not clear this instance.
     */
    public static Retrofit getFlagUpdateRequestClient() {
        String uhsBaseURL = LoginUtils.getInstance().getWSGHttpURL();
        OkHttpClient okHttpClient = getUnsafeOkHttpClient(uhsBaseURL);
        if (retrofitUpdate == null) {
            retrofitUpdate = new Retrofit.Builder()
                    .baseUrl(uhsBaseURL)
                    .client(okHttpClient)
                    .build();
        }
        return retrofitUpdate;
    }

    public static Retrofit getFlagUpdateRequestClientWRG() {
        String uhsBaseURL = LoginUtils.getInstance().getWRGURL();
        OkHttpClient okHttpClient = getUnsafeOkHttpClient(uhsBaseURL);
        // TextUtils.isEmpty covers both null and empty. Callers get null here and must check it
        // before calling create.
        if (TextUtils.isEmpty(uhsBaseURL)) {
            return null;
        }
        // Rebuild the client when the WRG url has changed
        if (retrofitUpdateWRG != null) {
            FileLogUtils.d(TAG, "getFlagUpdateRequestClientWRG base url :" + retrofitUpdateWRG.baseUrl().toString() + " WRG url :" + uhsBaseURL);
            if (!retrofitUpdateWRG.baseUrl().toString().equals(uhsBaseURL + "/")) {
                FileLogUtils.d(TAG, "getFlagUpdateRequestClientWRG set retroclient to null to create a new client :");
                retrofitUpdateWRG = null;
            }
        }
        if (retrofitUpdateWRG == null) {
            retrofitUpdateWRG = new Retrofit.Builder()
                    .baseUrl(uhsBaseURL)
                    .client(okHttpClient)
                    .build();
        }
        return retrofitUpdateWRG;
    }

    /**
     * Follows the same rules as getFlagUpdateRequestClientWRG but keeps its own cached instance,
     * so each one rebuilds independently.
     */
    public static Retrofit getIsComposingRequestClient() {
        String uhsBaseURL = LoginUtils.getInstance().getWRGURL();
        OkHttpClient okHttpClient = getUnsafeOkHttpClient(uhsBaseURL);
        if (TextUtils.isEmpty(uhsBaseURL)) {
            return null;
        }
        if (retrofitIsComposing != null) {
            FileLogUtils.d(TAG, "getIsComposingRequestClient base url :" + retrofitIsComposing.baseUrl().toString() + " WRG url :" + uhsBaseURL);
            if (!retrofitIsComposing.baseUrl().toString().equals(uhsBaseURL + "/")) {
                FileLogUtils.i(TAG, "getIsComposingRequestClient set retroclient to null to create a new client :");
                retrofitIsComposing = null;
            }
        }
        if (retrofitIsComposing == null) {
            retrofitIsComposing = new Retrofit.Builder()
                    .baseUrl(uhsBaseURL)
                    .client(okHttpClient)
                    .build();
        }
        return retrofitIsComposing;
    }

    /**
     * Get the RetroClient instance to perform file download requests
     *
     */
    public static Retrofit getDownloadRequestClient() {
        // Writes the reference URL into BASE_URL_UPLOAD_REQUEST, the same field the upload getter
        // writes. The download instance is still cached separately.
        BASE_URL_UPLOAD_REQUEST = LoginUtils.getInstance().getFTReferenceHttpUrl();
        OkHttpClient okHttpClient = getUnsafeOkHttpClient(BASE_URL_UPLOAD_REQUEST);
        if (retrofitDownload == null) {
            retrofitDownload = new Retrofit.Builder()
                    .baseUrl(BASE_URL_UPLOAD_REQUEST)
                    .client(okHttpClient)
                    .build();
        }
        return retrofitDownload;
    }

    /**
     * Creates the OkHttp client for the given url through HttpSsl.
     *
     * @return okhttp client for the http ft transfers
     */
    private static OkHttpClient getUnsafeOkHttpClient(String uri) {
        return HttpSsl.getUnsafeOkHttpClient("HTTPFTSession", uri);
    }

    /**
     * Leaves the WSG and both WRG instances in place.
     */
    public static void resetAllMStoreClient() {
        retrofitEmpty = null;
        retrofitUpload = null;
        retrofitDownload = null;
    }

}
