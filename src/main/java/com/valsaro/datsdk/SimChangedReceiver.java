/*
 * Handles SIM state change broadcasts and clears stored tokens when the stored MSISDN no longer
 * matches the device's. It acts only when READ_PHONE_STATE is granted and the SIM state has moved
 * to ABSENT or READY, differing from the state last saved in Prefs. In that case it saves the new
 * state, reads the stored MSISDN, and reads the current line number and device id from DatUtils.
 * If the two MSISDN values differ, it stores the device id and blanks the token preferences. Any
 * ASDKException raised along the way is logged, and the broadcast then ends normally.
 */
package com.valsaro.datsdk;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.datsdk.utils.Prefs;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import io.reactivex.disposables.CompositeDisposable;

import timber.log.Timber;

class SimChangedReceiver extends BroadcastReceiver  {
    /**
     * The incoming action is compared case-insensitively against this platform broadcast string;
     * any other action is ignored.
     */
    private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";


    private CompositeDisposable disposable = new CompositeDisposable();
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        Timber.d("SimChangedReceiver --> %s", "SIM state changed");
        // Overwritten on every broadcast, so the field only ever holds the context of the latest
        // one.
        this.context = context;
        String intentAction = intent.getAction();
        if(intentAction == null) {
            return;
        }

        if(intentAction.equalsIgnoreCase(ACTION_SIM_STATE_CHANGED)) {
            try {
                Prefs prefs = Prefs.getInstance(context);
                PackageManager pm = context.getPackageManager();

                // Without this permission the whole body is skipped: the SIM state is not recorded
                // and no tokens are touched.
                if(pm.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
                {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if(telephonyManager != null) {
                        int currentSimState = telephonyManager.getSimState();
                        Timber.v("SimChangedReceiver - sim state %d", currentSimState);

                        // Only a real transition into ABSENT (1) or READY (5) goes on. For
                        // example, if READY is stored and READY arrives again, it stops here.
                        // Intermediate states such as PIN or PUK required are neither stored nor
                        // acted on, so the saved state keeps the last ABSENT or READY value.
                        if (currentSimState != prefs.getInt("com.valsaro.datsdk_sim_state") &&
                                (currentSimState == TelephonyManager.SIM_STATE_ABSENT||
                                        currentSimState==TelephonyManager.SIM_STATE_READY)) {

                            // The state is saved before the MSISDN comparison. If a later step
                            // throws, that same state will not be handled again on a repeat
                            // broadcast.
                            prefs.store("com.valsaro.datsdk_sim_state", currentSimState);

                            String msisdnInPrefs = prefs.get("com.valsaro.datsdk_sim_msisdn");
                            Timber.v("SimChangedReceiver - MSISDN stored in preferences: %s", msisdnInPrefs);

                            String msisdnFromDevice = DatUtils.getLine1Number(context);
                            String deviceId = DatUtils.getDeviceId(context);
                            Timber.v("SimChangedReceiver - MSISDN currently found on device: %s", msisdnFromDevice);

                            // The return value is discarded; the call is made only for what
                            // getInstance does with the current environment, client id and
                            // transaction id.
                            DatSdkAgentImpl.getInstance(context,
                                    RunTimeVariables.getInstance().getEnvironment(),
                                    RunTimeVariables.getInstance().getClientId(),
                                    RunTimeVariables.getInstance().getTransId());


                            // The match ignores case. Only a mismatch updates the device id and
                            // blanks the tokens; a matching MSISDN leaves every token in place.
                            if (!msisdnInPrefs.equalsIgnoreCase(msisdnFromDevice)) {
                                Timber.v("SimChangedReceiver - %s", "Clear DAT token");

                                String datToken = prefs.get("com.valsaro.datsdk_dat_token");
                                String enrichedToken = prefs.get("com.valsaro.datsdk_EnrichedToken");
                                String akaToken = prefs.get("com.valsaro.datsdk_aka_token");
                                // Only whether each token is present is logged, never the token
                                // values themselves.
                                Timber.v("SimChangedReceiver - Previous DAT present: %b", datToken != null && !datToken.isEmpty());
                                Timber.v("SimChangedReceiver - Previous EDAT present: %b", enrichedToken != null && !enrichedToken.isEmpty());
                                Timber.v("SimChangedReceiver - Aka token present: %b", akaToken != null && !akaToken.isEmpty());

                                prefs.store("com.valsaro.datsdk_device_id",deviceId);

                                // Tokens are overwritten with empty strings rather than removed,
                                // so readers see them as empty, not missing.
                                prefs.store("com.valsaro.datsdk_dat_token", "");
                                prefs.store("com.valsaro.datsdk_EnrichedToken", "");
                                prefs.store("com.valsaro.datsdk_aka_dat_token", "");
                            }
                        }
                    }
                }

            } catch (ASDKException e) {
                // The exception is logged and swallowed; the SIM state may already have been
                // stored by this point.
                Timber.e("SimChangedReceiver error in opening exception %s", e.getMessage());
            }
        }
    }


}
