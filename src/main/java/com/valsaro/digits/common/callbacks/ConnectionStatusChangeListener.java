package com.valsaro.digits.common.callbacks;

/**
 * Interface definition of a connectivity status change callback.
 */
public interface ConnectionStatusChangeListener {
    /**
     * Status is changed. New status will be true if the device has internet connection.
     * @param isInternetAvailable Is internet connection available?
     */
    void onConnectivityStatusChanged(boolean isInternetAvailable);
}
