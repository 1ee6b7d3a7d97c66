/*
 * Shared Data keys that pass values into and out of the address book workers, plus the base delay
 * for their linear retry backoff.
 */
package com.valsaro.digits.workmanager;

public class Constants {

    public static final String KEY_ACCESS_TOKEN = "accesstoken";
    public static final String KEY_ENTITY = "entity";
    public static final String KEY_STATUS_CODE = "code";
    public static final String KEY_STATUS_RESPONSE = "response";
    public static final String KEY_IS_PRIMARY_DEVICE = "isprimary";

    /**
     * Base delay, in milliseconds, that the request builders give to WorkManager's LINEAR backoff
     * policy for runs that return retry.
     */
    public static final long MIN_BACKOFF_MILLIS = 3000;
}
