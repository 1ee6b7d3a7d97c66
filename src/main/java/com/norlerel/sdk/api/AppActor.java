/*
 * Moves SDK events onto the Android main thread and hands each one to the manager that handles it.
 * postToMainQueue packs the source module, destination module, event name, event data and account
 * into a Message bundle. It sends that bundle to a Handler bound to the main looper. handleMessage
 * later unpacks the same keys and dispatches first on the source module and then on the event
 * name. The target is the ConfigurationManager, RegistrationManager, CallManager or MediaManager
 * singleton. The bundle keys written on one side and read on the other must match exactly.
 */
package com.norlerel.sdk.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.call.media.MediaManager;

public class AppActor {

    private static final String TAG = AppActor.class.getSimpleName();

    /**
     * Bound to the main looper in the constructor, so every dispatch in handleMessage runs on that
     * thread.
     */
    private Handler mAppActor = null;

    /**
     * ctx is used only to reach the main looper.
     */
    public AppActor(Context ctx){
        this.mAppActor = new Handler(ctx.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                Bundle b = message.getData();
                // src and the event name must be non-null, since switching on a null enum or a
                // null String throws NullPointerException. dest is only forwarded to the handlers
                // and plays no part in routing.
                SDKHandler.Module src = (SDKHandler.Module) b.get("SDK_MODULE_SRC");
                SDKHandler.Module dest = (SDKHandler.Module) b.get("SDK_MODULE_DEST");
                String event = b.getString("SDK_MODULE_EVENT");
                Bundle eventData = b.getBundle("SDK_MODULE_EVENT_DATA");
                Account account = message.getData().getParcelable("REQ_CONF_ACCOUNT_OBJ");

                // No switch has a default, so an event whose source or name matches no case is
                // dropped without any notice.
                switch (src){
                    case CONFIGURE:
                        switch (event){
                            case "showToast":

                                ConfigurationManager.getInstance().showToast(account, src, dest, eventData);
                                break;
                        }
                        break;
                    case REGISTER:
                        switch (event){
                            case "onRegisteredDevices":
                                RegistrationManager.getInstance().onRegisteredDevices(account, src, dest, eventData);
                                break;
                        }
                        break;
                    case CALL:
                        switch (event){
                            case "onReceivedCallConnected":
                                CallManager.getInstance().onReceivedCallConnected(account, src, dest, eventData);
                                break;
                            case "onCallStatusChanged":
                                CallManager.getInstance().onCallStatusChanged(account, src, dest, eventData);
                                break;
                            case "onConfStatusChanged":
                                CallManager.getInstance().onConfStatusChanged(account, src, dest, eventData);
                                break;
                            case "onCallUpgradeStatusChanged":
                                CallManager.getInstance().onCallUpgradeStatusChanged(account, src, dest, eventData);
                                break;
                            case "onVideoCallConnected":
                                CallManager.getInstance().onVideoCallConnected(account, src, dest, eventData);
                        }
                        break;
                    case MEDIA:
                        switch (event){
                            case "startVideoSource":
                                MediaManager.getInstance().startVideoSource(account, src, dest, eventData);
                                break;
                            case "RemoveVideoUI":
                                MediaManager.getInstance().RemoveVideoUI(account, src, dest, eventData);
                                break;
                            case "onAttachUIConfirmed" :
                                MediaManager.getInstance().onAttachUIConfirmed(account, src, dest, eventData);
                                break;
                            case "onReAttachUIConfirmed" :
                                MediaManager.getInstance().onReAttachUIConfirmed(account, src, dest, eventData);
                                break;
                            case "onDetachUIConfirmed":
                                MediaManager.getInstance().onDetachUIConfirmed(account, src, dest, eventData);

                        }
                        break;
                }
            }
        };
    }

    /**
     * Returns as soon as the message is queued. The handling happens later on the main thread,
     * even when the caller is already on that thread.
     */
    public void postToMainQueue(SDKHandler.Module src, SDKHandler.Module dest, String event, Bundle eventData, Account account) {
        // obtainMessage takes a Message from the system pool that is already targeted at this
        // Handler.
        Message msg = mAppActor.obtainMessage();
        Bundle b = new Bundle();
        b.putSerializable("SDK_MODULE_SRC", src);
        b.putSerializable("SDK_MODULE_DEST", dest);
        b.putString("SDK_MODULE_EVENT", event);
        b.putBundle("SDK_MODULE_EVENT_DATA", eventData);
        // Read back under this same key by getParcelable in handleMessage.
        b.putParcelable("REQ_CONF_ACCOUNT_OBJ", account);
        msg.setData(b);

        mAppActor.sendMessage(msg);
    }
}
