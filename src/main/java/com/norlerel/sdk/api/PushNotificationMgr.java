/*
 * Sends an incoming push notification to the manager that owns its type, passing the account and
 * raw message through unchanged. A null account drops the notification. MEETING has no case, so it
 * is dropped as well. ConfigurationManager and SubscriptionManager also receive the type, since
 * more than one type can reach them.
 */
package com.norlerel.sdk.api;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.logger.Log;

/**
 * Routes push notifications to the manager responsible for their type
 */
public class PushNotificationMgr {

    private static final String TAG = PushNotificationMgr.class.getSimpleName();

    private static SDKHandler mHandler = SDKManager.getInstance().getHandlerThread();

    /**
     * pns_type must not be null: once the account check passes, switching on a null enum throws
     * NullPointerException.
     */
    public static void handlePNS(Account account, String notificationMessage, PNS_Type pns_type) {
        Log.d(TAG, "handlePNS ==>> " + notificationMessage);
        if (account != null) {
            switch (pns_type) {

                case CALL:
                    CallManager.getInstance().handlePNS(account, notificationMessage);
                    break;

                case MESSAGE:
                    MessagingManager.getInstance().handlePNS(account, notificationMessage);
                    break;

                case REGISTER:
                    RegistrationManager.getInstance().handlePNS(account, notificationMessage);
                    break;

                case CONFIGURE:
                case CONFIGURE_FOR_SUBSYSTEM_FAILURE:
                case COOKIE:
                    ConfigurationManager.getInstance().handlePNS(account, notificationMessage, pns_type);
                    break;

                case NMS_SUBSCRIPTION_FOR_RECOVERY:
                    SubscriptionManager.getInstance().handlePNS(account, notificationMessage, pns_type);
                    break;

                default:
                    break;
            }

        }
    }
    public enum PNS_Type {

        CALL,
        MESSAGE,
        REGISTER,
        CONFIGURE_FOR_SUBSYSTEM_FAILURE,
        COOKIE,
        MEETING,
        CONFIGURE,
        NMS_SUBSCRIPTION_FOR_RECOVERY
    }
}
