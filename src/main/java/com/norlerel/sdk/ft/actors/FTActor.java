package com.norlerel.sdk.ft.actors;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.ft.listener.ManagerListener;

/**
 * FT Actor
 */
public class FTActor extends HandlerThread {
    private static final String TAG = FTActor.class.getSimpleName();
    /**
     * Static, so one listener is shared by every FTActor instance. It is filled from the first
     * bundle that carries one under "listener", and later ones are ignored.
     */
    private static ManagerListener mFTListener = null;


    /** Handler of the FT.*/
    private Handler mFTActor = null;

    /**
     * FT Actor constructor
     */
    public FTActor() {

        // Runs the actor's looper at background priority so queued FT work does not compete with
        // the UI thread.
        super("FTActor", Process.THREAD_PRIORITY_BACKGROUND);

    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();

        // The handler can only be built once the looper exists. mFTActor stays null until the
        // thread has been started and this callback has run.
        mFTActor = new Handler(getLooper()) {

            /**
             * Handle the messages of the FT Events
             */
            @Override
            public void handleMessage(Message msg) {
                // Extract the values from the events posted by different modules
                Bundle dataBundle = msg.getData();
                SDKHandler.Module senderModule = (SDKHandler.Module) dataBundle.get("SDK_MODULE_SRC");
                SDKHandler.Module destModule = (SDKHandler.Module) dataBundle.get("SDK_MODULE_DEST");
                String requestMethod = (String) dataBundle.getString("SDK_MODULE_EVENT");
                Bundle recvdMsgData = (Bundle) dataBundle.getBundle("SDK_MODULE_EVENT_DATA");
                // These keys must match the ones written in postToQueue, or the values read back
                // are null.
                Account requestedAccount = (Account) msg.getData().getParcelable("REQ_CONF_ACCOUNT_OBJ");

                if(mFTListener == null){
                    mFTListener = (ManagerListener) recvdMsgData.getParcelable("listener");
                }

                switch (requestMethod) {

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Posts the events to the FT queue
     */

    public void postToQueue( final SDKHandler.Module srcModule, final SDKHandler.Module destModule, final String method,
                             final Bundle msgData, final Account requestedAccount ){
        // msgData must not be null. mFTActor must already exist, so call this only after start()
        // has run onLooperPrepared.
        if(mFTListener == null){
            mFTListener = (ManagerListener) msgData.getParcelable("listener");
        }

         // Obtain the message to be posted
        Message actorMsg = mFTActor.obtainMessage();
        Bundle moduleEvent = new Bundle();

        // Collect the module from, to and request type
        moduleEvent.putSerializable("SDK_MODULE_SRC", srcModule);
        moduleEvent.putSerializable("SDK_MODULE_DEST", destModule);
        moduleEvent.putString("SDK_MODULE_EVENT", method);
        moduleEvent.putBundle("SDK_MODULE_EVENT_DATA", msgData);
        moduleEvent.putParcelable("REQ_CONF_ACCOUNT_OBJ", requestedAccount);


        // Set the data and post the message to the queue
        actorMsg.setData(moduleEvent);
        // Handled by handleMessage on the actor thread, in the order posted.
        mFTActor.sendMessage(actorMsg);
    }
}
