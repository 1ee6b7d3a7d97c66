package com.valsaro.digits.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valsaro.digits.Permission.Permission;
import com.valsaro.digits.contacts.contact_search.ContactUtils;
import com.valsaro.digits.system.UCCMainApp;

import java.util.Set;

public class TelephonyUtils {

    private static final String TAG = "TelephonyUtils";

    /**
     * The READ_PHONE_STATE permission must be verified as granted by the user before making
     * telephony calls, otherwise reading the line number fails with a SecurityException.
     *
     * @param context the context responsible for the call
     * @return The line number if user has permissions, otherwise a blank string
     */
    public static String getActiveMsisdn(Context context) {

        // Permission is checked against the application instance, not the passed context. Without
        // the grant, callers get "" rather than a SecurityException.
        if (Permission.hasPermission(UCCMainApp.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();

        } else {

            return "";
        }
    }

    /**
     * SIM card recognized and ready for app use
     *
     * @param context the context responsible for the call
     * @return true if sim is present and ready, false otherwise
     */
    public static boolean isSimCardAvailable(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Every other state, including absent, locked or unknown, counts as unavailable.
        return telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static void startEmergencyCSCall(Activity activity, String address) {
        Uri uriNumber = Uri.parse("tel:"+address);
        FileLogUtils.i("TelephonyUtils", "startEmergencyCSCall(): routing call to CS: " + uriNumber);

        // ACTION_DIAL only opens the dialer with the number filled in. The user still places the
        // call, and the calling activity is finished right after handing off.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(uriNumber);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static boolean isEmergencyCallingNumber(String callingNumber) {
        // Null or empty input returns false without touching persisted settings.
        if (!TextUtils.isEmpty(callingNumber)) {
            Set<String> ePlaces = PersistenceManager.getInstance().getUccEmergencyCallingNumbers();

            String number = ContactUtils.cleanNumber(callingNumber);

            // Only one leading "1" is stripped, so a cleaned "1911" is looked up as "911".
            if (number.startsWith("1")) {
                number = number.substring(1, number.length());
            }

            // A missing stored set means no number is treated as an emergency number.
            if ((ePlaces != null) && (ePlaces.contains(number))) {
                return true;
            }
        }

        return false;
    }

    public static boolean isEmergencyMessagingNumber(String messagingNumber) {
        FileLogUtils.d(TAG, "isEmergencyMessagingNumber(): " + messagingNumber);
        // "922" matches only as the exact raw string, before cleaning and before the stored set is
        // consulted.
        if (messagingNumber != null && messagingNumber.equals("922"))  {
            return true;
        }

        Set<String> ePlaces = PersistenceManager.getInstance().getUccEmergencyMessagingNumbers();

        String number = ContactUtils.cleanNumber(messagingNumber);

        // Same single leading "1" strip as for calling numbers, so both lookups compare the same
        // form.
        if (number.startsWith("1"))  {
            number = number.substring(1, number.length());
        }

        return ((ePlaces != null) && (ePlaces.contains(number)));
    }

}
