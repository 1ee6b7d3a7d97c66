package com.valsaro.exceptionhandlersdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Holds the application context for the SDK's classes that have none of their own. The SDK's entry
 * point sets it when it is given a context.
 */
public final class AsdkContextProvider {

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    private AsdkContextProvider() {
    }

    public static Context getContext() {
        return context;
    }
}
