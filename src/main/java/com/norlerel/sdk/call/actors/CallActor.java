/*
 * Runs call-related events one at a time on its own background thread. postToQueue packs the
 * source module, destination module, event name, event data and account into a Bundle and sends it
 * to a Handler bound to this thread. handleMessage unpacks those fields and passes them to the
 * matching CallHandler method based on the event name. The thread must be started, and its looper
 * prepared, before postToQueue is used, because the Handler only exists after onLooperPrepared
 * runs. Messages are handled in the order they were posted.
 */
package com.norlerel.sdk.call.actors;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.call.CallHandler;

public class CallActor extends HandlerThread {

    private static final String TAG = CallActor.class.getSimpleName();

    /**
     * Stays null until onLooperPrepared runs on the started thread; postToQueue dereferences it
     * without a check.
     */
    private Handler mCallActor = null;

    public CallActor() {
        // Create the HandlerThread with background priority
        super("CallActor", Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Runs on the new thread after its Looper exists and before it starts looping, which is the
     * earliest point a Handler can be bound to it.
     */
    @Override
    protected void onLooperPrepared() {

        super.onLooperPrepared();

        // Binding the Handler to this thread's Looper makes every handleMessage run here, so
        // CallHandler methods called from it never run concurrently with each other.
        mCallActor = new Handler(getLooper()) {

            /**
             * Handles incoming messages.
             * @param msg Its data {@code Bundle} is composed of the following fields:
             *
             *            {@code SDK_MODULE_EVENT} - Name to identify the message
             *            {@code SDK_MODULE_EVENT_DATA} - Bundle containing data per message
             *            {@code SDK_MODULE_SRC} - The source module
             *            {@code SDK_MODULE_DEST} - The destination module
             *            {@code REQ_CONF_ACCOUNT_OBJ} - The account the message belongs to
             *
             *            The {@code SDK_MODULE_EVENT} field is used to identify the message
             */
            @Override
            public void handleMessage(Message msg) {

                Bundle bundle = msg.getData();

                // The modules were stored with putSerializable in postToQueue, so they are read
                // back as Serializable and cast.
                SDKHandler.Module moduleSrc = (SDKHandler.Module) bundle.get("SDK_MODULE_SRC");
                SDKHandler.Module moduleDest = (SDKHandler.Module) bundle.get("SDK_MODULE_DEST");
                String event = bundle.getString("SDK_MODULE_EVENT");
                Bundle eventData = bundle.getBundle("SDK_MODULE_EVENT_DATA");

                // Read from the same Bundle as the other fields; it is null if null was posted.
                Account account = msg.getData().getParcelable("REQ_CONF_ACCOUNT_OBJ");

                // A string switch on a null event throws NullPointerException, and names not
                // listed here fall through with no action.
                switch(event) {
                    case ("makeCall"):

                        // Each case passes the same four unpacked values to one CallHandler
                        // method, so call logic stays in CallHandler and this class only routes
                        // events.
                        CallHandler.getInstance().makeCall(account,
                                               moduleSrc,
                                                moduleDest,
                                                eventData);

                        break;
                    case ("onHttpQuerySuccess"):

                        // The two HTTP cases send success and failure of a query to separate
                        // CallHandler methods.
                        CallHandler.getInstance().onHttpQuerySuccess(account,
                                                         moduleSrc,
                                                         moduleDest,
                                                         eventData);

                        break;

                    case ("onHttpQueryError"):
                        CallHandler.getInstance().onHttpQueryError(account,
                                                                              moduleSrc,
                                                                              moduleDest,
                                                                              eventData);

                        break;
                    case ("endCall"):
                        CallHandler.getInstance().endCall(account,
                                                              moduleSrc,
                                                              moduleDest,
                                                              eventData);

                        break;
                    case ("acceptCall"):
                        CallHandler.getInstance().acceptCall(account,
                                                moduleSrc,
                                                moduleDest,
                                                eventData);
                        break;

                    case ("releaseCall"):

                        CallHandler.getInstance().releaseCall(account,
                                                 moduleSrc,
                                                 moduleDest,
                                                 eventData);

                        break;
                    case ("sessionInvitationNotification"):

                        // Notification events map to CallHandler methods whose names add an "on"
                        // prefix, e.g. "sessionInvitationNotification" to
                        // onSessionInvitationNotification.
                        CallHandler.getInstance().onSessionInvitationNotification(account,
                                                                    moduleSrc,
                                                                    moduleDest,
                                                                    eventData);

                        break;
                    case ("sessionStatusNotification"):

                        CallHandler.getInstance().onSessionStatusNotification(account,
                                                                moduleSrc,
                                                                moduleDest,
                                                                eventData);

                        break;

                    case ("receiverSessionStatus"):

                        CallHandler.getInstance().onReceiverSessionStatus(account,
                                                                   moduleSrc,
                                                                   moduleDest,
                                                                   eventData);

                        break;

                    case ("onMediaResponse"):

                        CallHandler.getInstance().onMediaResponse(account,
                                                                  moduleSrc,
                                                                  moduleDest,
                                                                  eventData);
                        break;

                    case ("onCallStatistics"):
                        // Statistics events reach CallHandler here on the same thread as the
                        // call-control events, in the order they were posted.
                        CallHandler.getInstance().onCallStatistics(account,
                                moduleSrc,
                                moduleDest,
                                eventData);
                        break;
                }

            }
        };
    }

    public void postToQueue(SDKHandler.Module moduleSrc, SDKHandler.Module moduleDest, String event, Bundle eventData,
                             Account account) {

        // Takes a Message from the shared pool through the Handler, which already targets this
        // thread.
        Message msg = mCallActor.obtainMessage();

        // The keys written here must match the ones read in handleMessage, or the fields arrive as
        // null.
        Bundle bundle = new Bundle();
        bundle.putSerializable("SDK_MODULE_SRC", moduleSrc);
        bundle.putSerializable("SDK_MODULE_DEST", moduleDest);
        bundle.putString("SDK_MODULE_EVENT", event);
        bundle.putBundle("SDK_MODULE_EVENT_DATA", eventData);

        bundle.putParcelable("REQ_CONF_ACCOUNT_OBJ", account);

        msg.setData(bundle);

        // Adds the message to the end of the queue and returns without waiting for it to be
        // handled.
        mCallActor.sendMessage(msg);
    }
}
