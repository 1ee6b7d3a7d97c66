/*
 * Stand-in for a missing piece of the APIGuard SDK's network layer (com.talradex, not served): hands the
 * server certificates of each TLS response to the APIGuard callback, which may reject them by throwing.
 */
package com.talradex.network;

import com.talradex.APIGuard;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

final class CertCheckInterceptor implements Interceptor {
    private final APIGuard.Callback callback;

    CertCheckInterceptor(APIGuard.Callback callback) {
        this.callback = callback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.handshake() != null) {
            try {
                callback.checkCertificates(response.handshake().peerCertificates(), chain.request().url().host());
            } catch (IOException e) {
                response.close();
                throw e;
            }
        }
        return response;
    }
}
