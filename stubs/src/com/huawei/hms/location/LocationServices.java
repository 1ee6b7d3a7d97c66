/*
 * Stand-in for Huawei HMS location (com.huawei.hms:location, not served): the fused location client
 * is answered from the platform LocationManager (see FusedLocationProviderClient).
 */
package com.huawei.hms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
