/*
 * Keeps the FCM registration token cached in private preferences and fetches a new one from
 * FirebaseInstanceId when asked to refresh or when none is cached. When a fetched token differs
 * from a stored one, every registerable phone line is marked as needing a push-token update and
 * the updateNewRegId flag is cleared. The token is then saved to the preferences and to
 * PersistenceManager. Next, either the caller's listener gets it, or, with no listener and the
 * flag false, the token-renewal SDK service is started if any lines exist. Play Services
 * availability is checked separately by isPlayServicesReady.
 */
package com.valsaro.digits.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;

import java.util.List;

/**
 * Wraps fcm client.
 */
public class FcmClient {

    /* Constant */
    private static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Holds the app version code at the time the token was saved, stored next to it.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Reads as true when never written; registerFirebaseTask writes false when the token changes.
     */
    private static final String PROPERTY_UPDATE_NEW_REG_ID = "updateNewRegId";

    /**
     * Request code handed to showErrorDialogFragment for the Play Services resolution dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    private static final String TAG = FcmClient.class.getSimpleName();

    /**
     * Reads this package's versionCode; failing to find its own package is wrapped in a
     * RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Should never happen
            throw new RuntimeException("Could not get package name", e);
        }
    }

    /**
     * Checks if Play services ready.
     *
     * @param showDialogIfCannotResolve set to true if we should show dialog error
     * @return true if play service are ready
     */
    public boolean isPlayServicesReady(Activity activity, boolean showDialogIfCannotResolve, boolean finishActivityIfCantResolve) {

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);

        // Any result other than SUCCESS returns false; the dialog or finish happens only when
        // showDialogIfCannotResolve is set and an activity is given.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (showDialogIfCannotResolve && activity != null) {
                // Resolvable errors get the Play Services dialog; other errors are logged and may
                // finish the activity.
                if (googleApiAvailability.isUserResolvableError(resultCode)) {
                    googleApiAvailability.showErrorDialogFragment(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
                } else {
                    FileLogUtils.e(TAG, "This device is not supported.");
                    if (finishActivityIfCantResolve) {
                        activity.finish();
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Receives the result of a registration id request.
     */
    public interface OnRegistrationIdListener {
        /**
         * Called from the Firebase task's completion callback with the fetched token.
         */
        void onRegistrationId(String token);
        /**
         * Receives a failed instance-id task or any exception thrown while handling the result.
         */
        void onRegistrationError(Exception e);
    }

    /**
     * Obtain registration id asynchronously
     * @param context get FCM registration id
     * @param refresh if true ask device for new registration id. otherwise return from cache if possible
     * @param listener when registration id received or when error occurred
     */
    public void getRegistrationId(Context context, boolean refresh, OnRegistrationIdListener listener) {
        // refresh = true skips the cache and always fetches asynchronously; with refresh = false
        // and a stored token "abc", the listener gets "abc" at once.
        String regid = !refresh ? getRegistrationId(context) : null;
        if (regid != null) {
            FileLogUtils.i(TAG, "Reporting known registrationId = " + regid);
            if (listener != null) {
                listener.onRegistrationId(regid);
            }
        } else {
            FileLogUtils.i(TAG, "Starting async registration");
            registerFirebaseTask(context, listener);
        }
    }

    /**
     * @return Preferences holding the registration data
     */
    private SharedPreferences getGcmPreferences(Context context) {
        // Every read and write in this class goes through this private "GcmClient" preferences
        // file.
        return context.getSharedPreferences("GcmClient",
                Context.MODE_PRIVATE);
    }

    /**
     * Stores the registration ID.
     * @param regId The new registration ID
     */
    public void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        FileLogUtils.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        // The token and version are written together and committed synchronously.
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();

    }

    public boolean getIsUpdateNewRegId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        // Defaults to true when the key has never been stored.
        boolean registrationId = prefs.getBoolean(PROPERTY_UPDATE_NEW_REG_ID, true);
        FileLogUtils.d(TAG, "getIsUpdateNewRegId " + registrationId);
        return registrationId;

    }

    public void storeIsUpdateNewRegId(Context context, boolean isUpdateNewRegId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        FileLogUtils.d(TAG, "Saving IsUpdateNewRegId " + isUpdateNewRegId);
        SharedPreferences.Editor editor = prefs.edit();
        // Committed synchronously, so a read that follows in registerFirebaseTask sees the new
        // value.
        editor.putBoolean(PROPERTY_UPDATE_NEW_REG_ID, isUpdateNewRegId);
        editor.commit();
    }

    /**
     * Gets the stored registration ID, if there is one.
     *
     * @return registration ID, or null if there is no existing registration ID.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, null);
        // An empty stored string is treated the same as a missing one and yields null.
        if (TextUtils.isEmpty(registrationId)) {
            FileLogUtils.i(TAG, "Registration not found.");
            return null;
        }
        return registrationId;
    }


    /**
     * Requests the Firebase instance id and stores the received token.
     *
     * @param regIdListener calls optional listener when registration id received
     */
    private void registerFirebaseTask(final Context mContext, final OnRegistrationIdListener regIdListener) {

        try {
            // The outer try catches exceptions thrown while starting the request; the inner one
            // catches those in the callback, and both report to the listener.
            FirebaseInstanceId.getInstance().getInstanceId().
                    addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            try {
                                FileLogUtils.i(TAG, "registerFirebaseTask onComplete");
                                // A failed task is logged and turned into a generic exception for
                                // the listener, with no retry.
                                if (!task.isSuccessful()) {
                                    //logs the failure but doesn't attempt to retry
                                    FileLogUtils.i(TAG, "getInstanceId failed" + task.getException());
                                    if (regIdListener != null) {
                                        regIdListener.onRegistrationError(new Exception("getInstanceId failed"));
                                    }
                                } else {
                                    String regid = task.getResult().getToken();
                                    FileLogUtils.d(TAG, "regId=" + regid);

                                    //token changed: mark registerable lines so the new push token gets updated for them
                                    String oldRegisteredId = getRegistrationId(mContext);
                                    // Applies only when a previous non-empty token exists and
                                    // differs, so a first-ever registration skips marking lines
                                    // and leaves the flag unchanged.
                                    if (!TextUtils.isEmpty(oldRegisteredId) && !oldRegisteredId.equals(regid)) {
                                        List<Line> lines = Lines.getInstance(mContext).getRegisterablePhoneLines();
                                        if (lines != null) {
                                            for (Line line : lines) {
                                                FileLogUtils.d(TAG, "Update Line as new Push token need to update for a line: " + line.lineId);
                                                // Clearing isUpdatedPNS and saving the line through
                                                // Lines marks it as still needing the new token.
                                                line.isUpdatedPNS = false;
                                                Lines.getInstance(mContext).updateLine(line);
                                            }
                                        }
                                        storeIsUpdateNewRegId(mContext, false);
                                    }

                                    // Saved whether or not it changed, so the next cached read
                                    // returns this token.
                                    storeRegistrationId(mContext, regid);
                                    PersistenceManager.getInstance().storePushToken(regid);

                                    // With a listener, the token goes to it and the renewal
                                    // service is not started. Without one, for example from
                                    // FCMInstanceIDListenerService, renewal runs only if the flag
                                    // reads false.
                                    if (regIdListener != null) {
                                        regIdListener.onRegistrationId(regid);
                                    } else if (!getIsUpdateNewRegId(mContext)) {
                                        //No lines activated yet, so there is no need to send the token renewal now
                                        if (PersistenceManager.getInstance().hasLinesActivated() || Lines.getInstance(mContext).getLines().size() > 0) {
                                            // Starts renewal only when lines are activated or the
                                            // line list is non-empty; an IllegalStateException
                                            // from starting the service is logged and not
                                            // rethrown.
                                            try {
                                                UCCMainApp.getInstance().startSDKService("com.valsaro.digits.android.ACTION_PNS_TOKEN_RENEW_NOTIFICATION");
                                            } catch (IllegalStateException ex) {
                                                FileLogUtils.e(TAG, "cannot start service" + ex.getMessage());
                                            }

                                        } else {
                                            FileLogUtils.i(TAG, "RegisterAsyncTask Lines are still not activated so no need to send REG request");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception in the callback, including one thrown by
                                // onRegistrationId, is logged and passed to onRegistrationError.
                                FileLogUtils.e(TAG, "registerFirebaseTask onComplete error", e);
                                if (regIdListener != null) {
                                    regIdListener.onRegistrationError(e);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            FileLogUtils.e(TAG, "registerFirebaseTask error", e);
            if (regIdListener != null) {
                regIdListener.onRegistrationError(e);
            }
        }
    }

}
