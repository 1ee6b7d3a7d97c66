/*
 * Runs a background-priority looper thread that receives SDK module messages and routes those
 * addressed to TIMER to the TimerHandler singleton. The event name picks startTimer, stopTimer,
 * onTimerFired or cancelAllTimers, so all of them run one at a time on this thread. postToQueue
 * and postToQueueDelayed pack the source, destination, event, event data and account into a Bundle
 * in the same keys that handleMessage reads.
 */
package com.norlerel.sdk.timer.actors;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler.Module;
import com.norlerel.sdk.timer.TimerHandler;

public class TimerActor extends HandlerThread {

    private final static String TAG = TimerActor.class.getSimpleName();

    /**
     * Stays null until onLooperPrepared runs on the started thread, so the thread must be started
     * and its looper ready before either post method is called.
     */
    private Handler mTimerActor = null;

    public TimerActor() {
        super("TimerActor", Process.THREAD_PRIORITY_BACKGROUND);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        mTimerActor = new Handler(this.getLooper()) {
            @Override
            public void handleMessage(Message msg) {

                Bundle mBundle = msg.getData();
                Module src = (Module) mBundle.get("SDK_MODULE_SRC");
                Module dest = (Module) mBundle.get("SDK_MODULE_DEST");
                String event = mBundle.getString("SDK_MODULE_EVENT");
                Bundle eventData = mBundle.getBundle("SDK_MODULE_EVENT_DATA");
                Account mAccount = msg.getData().getParcelable("REQ_CONF_ACCOUNT_OBJ");

                // Messages for any destination other than TIMER are ignored.
                switch (dest) {

                    case TIMER:

                        // An event name that matches none of these cases is ignored without any
                        // error.
                        switch (event) {

                            case "startTimer":
                                TimerHandler.getInstance().startTimer(mAccount, src, dest, eventData);
                                break;

                            case "stopTimer":
                                TimerHandler.getInstance().stopTimer(mAccount, src, dest, eventData);
                                break;

                            case "onTimerFired":
                                TimerHandler.getInstance().onTimerFired(mAccount, src, dest, eventData);
                                break;

                            case "cancelAllTimers":
                                TimerHandler.getInstance().cancelAllTimers(mAccount, src, dest, eventData);
                                break;

                        }

                }
            }
        };
    }

    /**
     * Sends the message for immediate handling, after any messages already queued.
     */
    public void postToQueue(Module src, Module dest, String event, Bundle eventData, Account mAccount) {
        /*** Send Actor Message ***/
        Message msg = mTimerActor.obtainMessage();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("SDK_MODULE_SRC", src);
        mBundle.putSerializable("SDK_MODULE_DEST", dest);
        mBundle.putString("SDK_MODULE_EVENT", event);
        mBundle.putBundle("SDK_MODULE_EVENT_DATA", eventData);
        mBundle.putParcelable("REQ_CONF_ACCOUNT_OBJ", mAccount);

        msg.setData(mBundle);
        mTimerActor.sendMessage(msg);
    }

    public void postToQueueDelayed(Module src, Module dest, String event, Bundle eventData, Account mAccount, long timeoutMs) {

        /*** Send Actor Message ***/
        Message msg = mTimerActor.obtainMessage();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("SDK_MODULE_SRC", src);
        mBundle.putSerializable("SDK_MODULE_DEST", dest);
        mBundle.putString("SDK_MODULE_EVENT", event);
        mBundle.putBundle("SDK_MODULE_EVENT_DATA", eventData);
        mBundle.putParcelable("REQ_CONF_ACCOUNT_OBJ", mAccount);

        msg.setData(mBundle);
        // Holds the message back for timeoutMs before handleMessage sees it. This delay is what
        // spaces out the retries in TimerHandler.onTimerFired.
        mTimerActor.sendMessageDelayed(msg, timeoutMs);
    }
}
