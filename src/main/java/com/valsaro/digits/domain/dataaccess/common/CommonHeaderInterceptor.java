/*
 * OkHttp interceptor that stamps each outgoing request with the stored unique session number,
 * sending the same value under two header names, and passes the request on unchanged when no
 * number is stored.
 */
package com.valsaro.digits.domain.dataaccess.common;

import android.text.TextUtils;

import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonHeaderInterceptor implements Interceptor {

    private static final String TAG = CommonHeaderInterceptor.class.getCanonicalName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        FileLogUtils.i(TAG, "intercept");

        String generateRandomUSN = PersistenceManager.getInstance().getUnqiueSessionNumber();
        // A null or empty stored value adds neither header; addHeader appends, so any existing
        // header with the same name stays alongside the new one.
        if (!TextUtils.isEmpty(generateRandomUSN)) {
            request = request.newBuilder()
                    .addHeader("Unique-Session-Number", generateRandomUSN)
                    .addHeader("X-Login-USN", generateRandomUSN)
                    .build();
        }

        return chain.proceed(request);
    }

}
