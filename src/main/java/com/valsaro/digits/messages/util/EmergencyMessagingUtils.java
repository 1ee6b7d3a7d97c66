/*
 * Turns the device position into a PIDF-LO XML document and hands it to a single registered
 * listener. subscribeToPIDFLO stores the line id and listener on the shared instance, then asks
 * the location providers for a live fix. Either the first fix or a 5-second timeout stops
 * listening and produces the result. The timeout uses the newest last-known location, and a stored
 * custom latitude/longitude is used when no usable fix exists. An empty or null result becomes
 * onSubscriptionFailure, anything else onSubscriptionSuccess, unless unSubscribeToPIDFLO has
 * cleared the listener first.
 */
package com.valsaro.digits.messages.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EmergencyMessagingUtils {
    private static final String TAG = EmergencyMessagingUtils.class.getSimpleName();
    /**
     * Lazily created by getInstance, so lineId, the listener and the flag below are shared by
     * every caller, and a new subscription replaces the previous listener.
     */
    private static EmergencyMessagingUtils emergencyMessagingUtils = null;

    /**
     * Receives the outcome, and is cleared by unSubscribeToPIDFLO so that a late fix or timeout
     * reports to no one.
     */
    EmergencySubscriptionListener emergencySubscriptionListener;
    private String lineId;
    /**
     * Set by subscribeToPIDFLO and cleared only by unSubscribeToPIDFLO, so it stays true after a
     * result has been delivered.
     */
    private boolean subscriptionInProgress;

    /**
     * Maximum age, in milliseconds, of a last-known fix before it is rejected; 300000 ms is 5
     * minutes.
     */
    private static final int LOCATION_AND_CURRENT_TIME_DIFF = 300000; // 5 Minutes
    private static final int LOCATION_LISTENER_TIMEOUT_MS = 5000; // 5 Seconds
    /**
     * Built with the no-argument Handler constructor, so the timeout runs on the looper of the
     * thread that first created the instance.
     */
    private final Handler locationHandler = new Handler();
    /**
     * Uncertainty radius written into the Circle element, in the unit EPSG::9001 (metres).
     */
    private static final int LOCATION_RADIUS_FOR_PIDFLO = 70;

    private final LocationListener locationListener = new LocationListener() {
        // A live fix is taken as fresh, so it is not age-checked, and listening and the timeout
        // both stop before the result is sent.
        public void onLocationChanged(@NonNull Location location) {
            FileLogUtils.d(TAG, "onLocationChanged() ==>> location: " + location);
            deregisterLocationUpdates();
            stopLocationChangeListenerTimeout();
            onPIDFLO_Update(onLocationUpdate(location, false));
        }

        public void onStatusChanged(String provider, int i, Bundle bundle) {
            FileLogUtils.d(TAG, "onStatusChanged() ==>> provider: " + provider + ", status: " + i);
        }

        public void onProviderEnabled(@NonNull String provider) {
            FileLogUtils.d(TAG, "onProviderEnabled() ==>> provider: " + provider);
        }

        public void onProviderDisabled(@NonNull String provider) {
            FileLogUtils.d(TAG, "onProviderDisabled() ==>> provider: " + provider);
        }
    };

    private EmergencyMessagingUtils() {
    }

    public static EmergencyMessagingUtils getInstance() {
        if (null == emergencyMessagingUtils) {
            FileLogUtils.d(TAG, "getInstance() ==>> Initialized");
            emergencyMessagingUtils = new EmergencyMessagingUtils();
        }
        return emergencyMessagingUtils;
    }

    public boolean isSubscriptionInProgress() {
        FileLogUtils.d(TAG, "isSubscriptionInProgress() ==>> " + subscriptionInProgress);
        return subscriptionInProgress;
    }

    /**
     * The listener is stored before any location work starts, because fetchLocationCoordinate may
     * report a result synchronously. A false return means permissions are missing, which is
     * reported as failure here.
     */
    public void subscribeToPIDFLO(String lineId, EmergencySubscriptionListener emergencySubscriptionListener) {
        FileLogUtils.d(TAG, "subscribeToPIDFLO() ==>> lineId: " + lineId + ", SubscriptionListener: " + emergencySubscriptionListener);

        this.lineId = lineId;
        this.emergencySubscriptionListener = emergencySubscriptionListener;
        this.subscriptionInProgress = true;

        if (!fetchLocationCoordinate(UCCMainApp.getInstance())) {
            onPIDFLO_Update(null);
        }
    }

    /**
     * Builds a PIDF-LO from the stored custom coordinates, or returns null when custom input is
     * off or either value is empty. A non-numeric stored value makes Double.parseDouble throw
     * NumberFormatException.
     */
    private String crossCheckForCustomInput() {
        String latitude = checkForCustomLatitude();
        String longitude = checkForCustomLongitude();

        FileLogUtils.d(TAG, "subscribeToPIDFLO() ==>> Eng menu entry! latitude: " + latitude + ", longitude: " + longitude);

        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            return createPIDFLO(Double.parseDouble(latitude), Double.parseDouble(longitude));
        }
        return null;
    }

    /**
     * Removing the updates and the pending timeout here stops a fix that is still outstanding from
     * producing a callback later.
     */
    public void unSubscribeToPIDFLO() {
        FileLogUtils.d(TAG, "unSubscribeToPIDFLO() ==>> SubscriptionListener: " + emergencySubscriptionListener);
        emergencySubscriptionListener = null;
        subscriptionInProgress = false;
        deregisterLocationUpdates();
        stopLocationChangeListenerTimeout();
    }

    /**
     * TextUtils.isEmpty treats both null and "" as failure, so every fallback that returns null
     * ends up in onSubscriptionFailure.
     */
    private void onPIDFLO_Update(String PIDFLO) {
        FileLogUtils.d(TAG, "onPIDFLO_Update() ==>> PIDFLO: " + PIDFLO);
        if (TextUtils.isEmpty(PIDFLO)) {
            if (null != emergencySubscriptionListener) {
                emergencySubscriptionListener.onSubscriptionFailure();
            }
        } else {
            if (null != emergencySubscriptionListener) {
                emergencySubscriptionListener.onSubscriptionSuccess(PIDFLO);
            }
        }
    }

    /**
     * checkTimeDiff is true only for last-known locations. For example, a fix 400000 ms old
     * exceeds the 300000 ms limit and falls back to the custom input. A null location takes the
     * same fallback.
     */
    private String onLocationUpdate(Location location, boolean checkTimeDiff) {
        FileLogUtils.d(TAG, "onLocationUpdate() ==>> location: " + location + ", compareLocationTime: " + checkTimeDiff);

        if (location == null) {
            return crossCheckForCustomInput();
        }

        if (checkTimeDiff) {
            long locationTime = location.getTime();
            long currentTime = System.currentTimeMillis();
            long locationTimeDiff = (currentTime - locationTime);
            FileLogUtils.d(TAG, "onLocationUpdate() ==>> locationTime: " + locationTime + ", currentTime: " + currentTime + ", Diff: " + locationTimeDiff);

            if (locationTimeDiff > LOCATION_AND_CURRENT_TIME_DIFF) {
                return crossCheckForCustomInput();
            }
        }

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        return createPIDFLO(latitude, longitude);
    }

    /**
     * Only lineId comes from instance state, so subscribeToPIDFLO must have set it first; a null
     * lineId is appended as the text "null".
     */
    private String createPIDFLO(double latitude, double longitude) {
        FileLogUtils.d(TAG, "createPIDFLO() ==>> latitude: " + latitude + ", longitude: " + longitude);

        StringBuilder pidfloBuilder = new StringBuilder();
        pidfloBuilder.append("<presence xmlns=\"urn:ietf:params:xml:ns:pidf\" entity=\"pres:");
        pidfloBuilder.append(lineId);
        pidfloBuilder.append("\"><tuple id=\"1\"><status><geopriv xmlns=\"urn:ietf:params:xml:ns:pidf:geopriv10\"><location-info><Circle srsName=\"urn:ogc:def:crs:EPSG::4326\" xmlns=\"http://www.opengis.net/pidflo/1.0\" xmlns:gml=\"http://www.opengis.net/gml\"><gml:pos>");
        // getLatitude and getLongitude may replace the given coordinates with the custom values,
        // so custom input wins even over a fresh fix.
        pidfloBuilder.append(getLatitude(latitude));
        pidfloBuilder.append(" ");
        pidfloBuilder.append(getLongitude(longitude));
        pidfloBuilder.append("</gml:pos><radius uom=\"urn:ogc:def:uom:EPSG::9001\">");
        pidfloBuilder.append(LOCATION_RADIUS_FOR_PIDFLO);
        pidfloBuilder.append("</radius></Circle></location-info><usage-rules><retransmission-allowed>yes</retransmission-allowed></usage-rules></geopriv></status><timestamp>");
        pidfloBuilder.append(getTimeStamp());
        pidfloBuilder.append("</timestamp></tuple></presence>\n");

        String PIDFLO = pidfloBuilder.toString();
        FileLogUtils.d(TAG, "createPIDFLO() ==>> PIDFLO: " + PIDFLO);
        return PIDFLO;
    }

    /**
     * Returns false only when a location permission is missing. Both fine and coarse permissions
     * must be granted. When every provider is disabled, the custom-input result has already been
     * delivered before true is returned.
     */
    private boolean fetchLocationCoordinate(Context context) {
        FileLogUtils.d(TAG, "fetchLocationCoordinate()");

        if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) {
            FileLogUtils.d(TAG, "fetchLocationCoordinate() ==>> No Location Permission Enabled!");
            return false;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isPassiveEnabled = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
        FileLogUtils.d(TAG, "fetchLocationCoordinate() ==>> isGPSEnabled: " + isGPSEnabled + ", isNetworkEnabled: " + isNetworkEnabled + ", isPassiveEnabled: " + isPassiveEnabled);

        if (!isGPSEnabled && !isNetworkEnabled && !isPassiveEnabled) {
            onPIDFLO_Update(crossCheckForCustomInput());
        } else {
            // Only network and GPS are asked for live updates. If only the passive provider is
            // enabled, nothing is requested and the timeout alone supplies the last known passive
            // location.
            if (isNetworkEnabled) {
                // Zero minimum time and distance ask for the first available fix as soon as
                // possible.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            }

            if (isGPSEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            }

            // Started after registering so that, if no provider calls back, the subscription still
            // ends after LOCATION_LISTENER_TIMEOUT_MS.
            startLocationChangeListenerTimeout();
        }
        return true;
    }

    private void startLocationChangeListenerTimeout() {
        FileLogUtils.d(TAG, "startLocationChangeListenerTimeout() ==>> Start!");
        // No fresh fix within the timeout: fall back to the last known location
        locationHandler.postDelayed(() -> {
            FileLogUtils.d(TAG, "startLocationChangeListenerTimeout() ==>> Over!");
            deregisterLocationUpdates();
            stopLocationChangeListenerTimeout();
            onPIDFLO_Update(onLocationUpdate(getLastBestLocation(UCCMainApp.getInstance()), true));
        }, LOCATION_LISTENER_TIMEOUT_MS);
    }

    private void stopLocationChangeListenerTimeout() {
        FileLogUtils.d(TAG, "stopLocationChangeListenerTimeout()");
        // A null token removes every pending callback on this handler, which cancels any
        // outstanding timeout.
        locationHandler.removeCallbacksAndMessages(null);
    }

    private void deregisterLocationUpdates() {
        FileLogUtils.d(TAG, "deregisterLocationUpdates() ==>> locationListener: " + locationListener);
        LocationManager locationManager = (LocationManager) UCCMainApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(locationListener);
    }

    /**
     * Repeats the permission check because it runs later from the timeout, and returns null
     * without permission, which leads to the custom-input fallback.
     */
    private Location getLastBestLocation(Context context) {
        FileLogUtils.d(TAG, "getLastBestLocation()");
        if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) {
            return null;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // When both providers are enabled, the newer of the two last-known fixes is picked. A
        // missing fix counts as time 0, so it loses to any present one.
        if (isNetworkEnabled && isGPSEnabled) {
            Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);


            long gpsLocationTime = 0;
            if (null != gpsLocation) {
                gpsLocationTime = gpsLocation.getTime();
            }

            long netLocationTime = 0;
            if (null != networkLocation) {
                netLocationTime = networkLocation.getTime();
            }

            long timeDiff = gpsLocationTime - netLocationTime;
            FileLogUtils.d(TAG, "getLastBestLocation() ==>> GPSLocationTime: " + gpsLocationTime + ", NetLocationTime: " + netLocationTime + ", Diff: " + timeDiff);

            // GPS wins only when strictly newer: with GPS at 1000 and network at 400, the
            // difference is 600 and GPS is returned. Equal times return the network fix, which is
            // null when neither provider has one.
            if (0 < timeDiff) {
                return gpsLocation;
            } else {
                return networkLocation;
            }
        } else if (isNetworkEnabled) {
            return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } else if (isGPSEnabled) {
            return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } else {
            // Reached when neither network nor GPS is enabled, which from the timeout path means
            // only the passive provider was on.
            return locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
    }

    /**
     * Locale.US keeps a dot as the decimal separator whatever the device locale. "%.6f" rounds to
     * six places, so 12.3456789 becomes "12.345679".
     */
    private String getLatitude(Double latitude) {
        String customLatitude = checkForCustomLatitude();
        if (!TextUtils.isEmpty(customLatitude)) {
            latitude = Double.valueOf(customLatitude);
        }

        FileLogUtils.d(TAG, "getLatitude() latitude: " + latitude);
        return String.format(Locale.US, "%.6f", latitude);
    }

    private String checkForCustomLatitude() {
        String customLatitude = null;
        // The custom value is read only while the custom-input switch is on, so a stored value is
        // ignored once it is turned off.
        if (PersistenceManager.getInstance().isLatLongCustomInput()) {
            FileLogUtils.d(TAG, "checkForCustomLatitude() ==>> LatLong Custom Input Available!");
            customLatitude = PersistenceManager.getInstance().getCustomLatitudeValue();
        }
        return customLatitude;
    }

    /**
     * Mirrors getLatitude: a non-empty custom longitude overrides the argument, and the same
     * six-place US-locale formatting applies.
     */
    private String getLongitude(Double longitude) {
        String customLongitude = checkForCustomLongitude();
        if (!TextUtils.isEmpty(customLongitude)) {
            longitude = Double.valueOf(customLongitude);
        }

        FileLogUtils.d(TAG, "getLongitude() ==>> longitude: " + longitude);
        return String.format(Locale.US, "%.6f", longitude);
    }

    private String checkForCustomLongitude() {
        String customLongitude = null;
        if (PersistenceManager.getInstance().isLatLongCustomInput()) {
            FileLogUtils.d(TAG, "checkForCustomLongitude() ==>> LatLong Custom Input Available!");
            customLongitude = PersistenceManager.getInstance().getCustomLongitudeValue();
        }
        return customLongitude;
    }

    private String getTimeStamp() {
        // The 'Z' is a literal, so the time zone must be set to UTC below for the suffix to be
        // true. A new formatter is built on each call.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeStamp = sdf.format(new Date());
        FileLogUtils.d(TAG, "getTimeStamp() ==>> timeStamp: " + timeStamp);
        return timeStamp;
    }

    /**
     * onSubscriptionSuccess receives the complete PIDF-LO XML string; onSubscriptionFailure takes
     * no arguments and carries no reason.
     */
    public interface EmergencySubscriptionListener {
        void onSubscriptionSuccess(String PIDFLO);

        void onSubscriptionFailure();
    }

}
