package com.talradex.network;

import com.appdynamics.eumagent.runtime.networkrequests.OkHttp3;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import nnnnnn.knnnnn;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import oooooo.immmmm;

public final class UserAgentInterceptor implements Interceptor {
    private final String userAgentHeaderValue;
    private static String USER_AGENT_HEADER_NAME;

    static {
        try {
            USER_AGENT_HEADER_NAME = "";
            Method method = immmmm.class.getMethod(knnnnn.bиии0438043804380438("", '¥', '¾', '\u0001'), String.class, char.class, char.class, char.class);
            Object[] args = new Object[]{};
            try {
                USER_AGENT_HEADER_NAME = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable ex) {
            throw rethrowUnchecked(ex);
        }
    }

    UserAgentInterceptor(final String userAgentHeaderValue) {
        this.userAgentHeaderValue = userAgentHeaderValue;
    }


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            final Request originalRequest = chain.request();
            Request.Builder builder = originalRequest.newBuilder();
            Character ch = '\u0001';
            Method method = immmmm.class.getMethod(knnnnn.bи04380438и043804380438("", 'Ç', ch), String.class, char.class, char.class);
            Object[] args = new Object[]{"", 'G', ch};
            try {
                Request.Builder builder1 = builder.removeHeader((String) method.invoke(null, args));
                Method method1 = immmmm.class.getMethod(knnnnn.bи04380438и043804380438("", 'Ñ', '\u0000'), String.class, char.class, char.class);
                Object[] args1 = new Object[]{"", 'T', ch};
                try {
                    Request.Builder builder2 = builder1.addHeader((String) method1.invoke(null, args1), userAgentHeaderValue);
                    OkHttp3.Request.Builder.build.Enter(builder2);
                    final Request requestWithUserAgent = builder2.build();
                    return chain.proceed(requestWithUserAgent);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable ex) {
            throw rethrowUnchecked(ex);
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
