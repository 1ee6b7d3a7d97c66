/*
 * Fetches the device's last known location once through the HMS fused location client and relays
 * the result to a caller-supplied listener. The instance registers itself as both the success and
 * the failure callback, and each callback just forwards to the stored listener.
 */
package com.dorrotro.android.client.extension;

import android.content.Context;
import android.location.Location;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationServices;

public class HMSLocationService implements OnSuccessListener<Location>, OnFailureListener {
    ILocationServiceListener listener;

    @Override
    public void onFailure(Exception e) {
        listener.onFailure(e);
    }

    @Override
    public void onSuccess(Location location) {
        listener.onSuccess(location);
    }

    public void instantiate(ILocationServiceListener listener,Context context){
        // Stored before the task is registered, because either callback dereferences this field.
        this.listener=listener;
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        Task<Location> locationTask = mFusedLocationClient.getLastLocation();
        locationTask.addOnSuccessListener(this).addOnFailureListener(this);
    }
}
