/*
 * Stand-in for the FIDO client SDK's location callback (com.dorrotro extension, not served): receives
 * the last known location, or the failure, from a location service such as HMSLocationService.
 */
package com.dorrotro.android.client.extension;

import android.location.Location;

public interface ILocationServiceListener {
    void onSuccess(Location location);

    void onFailure(Exception e);
}
