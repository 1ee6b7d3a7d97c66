/*
 * Lazily builds and caches one Retrofit instance for the bulk-delete API, using the WSG URL at
 * first use. A client is fetched from HttpSsl on every call, but only the one from the first call
 * is kept, and later URL changes do not reach the cached instance.
 */
package com.valsaro.digits.domain.dataaccess.httpbulkdelete;

import com.valsaro.digits.domain.dataaccess.HttpSsl;
import com.valsaro.digits.util.LoginUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class HTTPBulkDeleteRetroClient {
    private static Retrofit retrofitBulkDelete = null;

    public static Retrofit getBulkDeleteRequestClient() {

        OkHttpClient httpClient = getUnsafeOkHttpClient();

        if(retrofitBulkDelete == null) {
            retrofitBulkDelete = new Retrofit.Builder()
                    .baseUrl(LoginUtils.getInstance().getWSGHttpURL())
                    .client(httpClient)
                    .build();
        }
        return retrofitBulkDelete;
    }

    private static OkHttpClient getUnsafeOkHttpClient() {
     return HttpSsl.getUnsafeOkHttpClient("HTTPBULKDEL", LoginUtils.getInstance().getWSGHttpURL());
    }

}
