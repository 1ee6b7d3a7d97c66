/*
 * Runs registration events on one background looper thread: postToQueue packs the source module,
 * destination module, event name, event data and account into a Message bundle, and the Handler
 * built in onLooperPrepared unpacks the same keys and calls the matching RegHandler singleton
 * method. Because every event is handled on this one looper, those RegHandler calls run one at a
 * time. The thread must be started before postToQueue, since getLooper() returns null for a thread
 * that is not alive.
 */
package com.norlerel.sdk.reg.actors;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler.Module;
import com.norlerel.sdk.reg.RegHandler;
import com.norlerel.sdk.reg.listener.ManagerListener;

public class RegActor extends HandlerThread {

    private static final String TAG                         = RegActor.class.getSimpleName();
    /**
     * Static, so it is shared by every RegActor; the first non-null listener found in an event
     * bundle is kept and later ones are ignored.
     */
    private static ManagerListener mRegListener             = null;
    /**
     * Set once on this thread's looper, and sendMessage is only called on it from that same
     * looper.
     */
    private Handler mRegActor                               = null;

    public RegActor() {
        super("RegActor", Process.THREAD_PRIORITY_BACKGROUND);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // The Handler is built here because getLooper() is ready only once the looper is prepared.
        // postToQueue reaches this field only from a runnable run by this looper, so after this point.
        mRegActor = new Handler(getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Keys read here must match those postToQueue writes; the account comes from the
                // same outer bundle, while bundle1 is the caller's event data passed on unchanged.
                Bundle bundle = msg.getData();
                Module srcModule = (Module) bundle.get("SDK_MODULE_SRC");
                Module destModule = (Module) bundle.get("SDK_MODULE_DEST");
                String event = bundle.getString("SDK_MODULE_EVENT");
                Bundle bundle1 = bundle.getBundle("SDK_MODULE_EVENT_DATA");
                Account account = msg.getData().getParcelable("REQ_CONF_ACCOUNT_OBJ");
                // A null event throws NullPointerException from the String switch; an event name
                // not listed below is dropped with no call and no log.
                switch (event) {
                    case "registerLine":
                        RegHandler.getInstance().registerLine(account, srcModule, destModule, bundle1);
                        break;
                    case "reRegisterLine":
                        RegHandler.getInstance().reRegisterLine(account, srcModule, destModule, bundle1);
                        break;
                    case "deRegisterLine":
                        RegHandler.getInstance().deRegisterLine(account, srcModule, destModule, bundle1);
                        break;
                    case "onRegHttpQuerySuccess":
                        RegHandler.getInstance().onRegHttpQuerySuccess(account, srcModule, destModule, bundle1);
                        break;
                    case "onRegHttpQueryError":
                        RegHandler.getInstance().onRegHttpQueryError(account, srcModule, destModule, bundle1);
                        break;
                    case "onNetworkDisconnect":
                        RegHandler.getInstance().onNetworkDisconnect(account, srcModule, destModule, bundle1);
                        break;
                    case "onNetworkConnect":
                        RegHandler.getInstance().onNetworkConnect(account, srcModule, destModule, bundle1);
                        break;
                    case "registrationInformationNotification":
                        RegHandler.getInstance().onRegistrationInformationNotification(account, srcModule, destModule, bundle1);
                        break;
                }

            }
        };
    }

    public void                 postToQueue(Module src, Module dest, String event, Bundle bundle, Account account) {
        // If the bundle has no listener entry, getParcelable gives null and the next call tries
        // again.
        if (mRegListener == null)
            mRegListener = bundle.getParcelable("listener");

        Message msg = Message.obtain();
        // The caller's bundle is nested whole under the event-data key rather than merged, so its
        // keys cannot clash with the routing keys.
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("SDK_MODULE_SRC", src);
        bundle1.putSerializable("SDK_MODULE_DEST", dest);
        bundle1.putString("SDK_MODULE_EVENT", event);
        bundle1.putBundle("SDK_MODULE_EVENT_DATA", bundle);
        bundle1.putParcelable("REQ_CONF_ACCOUNT_OBJ", account);
        msg.setData(bundle1);
        // getLooper() waits for the looper; the send runs on it, after onLooperPrepared set mRegActor.
        new Handler(getLooper()).post(() -> mRegActor.sendMessage(msg));

    }

}
