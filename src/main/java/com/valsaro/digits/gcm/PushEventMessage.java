/*
 * Turns a PushEventMessageTag into the text to show for that event. Most tags return a localized
 * resource string, and the session-failure tag returns the logout error held by
 * PersistenceManager. The device-deletion tag instead records a logout event code and returns
 * empty text.
 */
package com.valsaro.digits.gcm;

import android.content.Context;

import com.valsaro.digits.R;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;

public class PushEventMessage {

    public enum PushEventMessageTag {
        UNKNOWN,
        CONN_MGR_DEL_DEVICE,
        ENA_PEL,
        ENA_PEL_PWD,
        ENA_PEL_NAP_CHNG_IMSI,
        WR_SA_LOGOUT,
        WRG_SESSION_FAILURE,
        UPGRADE_USER_ROLE_LOGOUT
    }

    private static final String TAG = PushEventMessage.class.getSimpleName();

    /**
     * A null tag makes the switch throw NullPointerException after logging. UNKNOWN is the only
     * tag that yields null, while the device-deletion tag and the default yield "", so null and
     * empty text mark different cases.
     */
    public static String getMessage(Context context, PushEventMessageTag tag) {
        FileLogUtils.d(TAG, "getMessage: TAG : " + tag);
        String message;
        switch (tag) {

            case CONN_MGR_DEL_DEVICE:
                // Saves ENA_PEL rather than CONN_MGR_DEL_DEVICE as the logout event code, then
                // returns no text for now.
                PersistenceManager.getInstance().saveAppLogoutEventCode(PushEventMessageTag.ENA_PEL);
                message = "";
                break;
            case ENA_PEL_NAP_CHNG_IMSI:
                message = context.getString(R.string.ena_pel_nap_change_imsi);
                break;
            case ENA_PEL_PWD:
                //Fall through
            case ENA_PEL:
                // ENA_PEL_PWD reaches this line too, so both tags show the same ena_pel string.
                message = context.getString(R.string.ena_pel);
                break;
            case WR_SA_LOGOUT:
                message = context.getString(R.string.wr_sa_logout);
                break;
            case WRG_SESSION_FAILURE:
                message = PersistenceManager.getInstance().getAppLogoutError();
                break;
            case UNKNOWN:
                message = null;
                break;
            case UPGRADE_USER_ROLE_LOGOUT:
                message = context.getString(R.string.new_features_require_sign_in_again);
                break;
            // Every current enum constant has its own case, so only a constant added later would
            // reach this line.
            default:
                message = "";
                break;
        }

        return message;
    }
}
