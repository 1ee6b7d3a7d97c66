/*
 * Creates the SDK's actors and sends each posted event to one of them, chosen by destination
 * module. The constructor builds the app actor and starts the config, message, media, logger and
 * PRX actors. The register, call and timer actor fields are never assigned in this class, so their
 * getters return null. postToQueue sends CONFIGURE, SUBSCRIPTION, SYNC, REGISTER, CALL, TIMER and
 * PROFILE to the config actor. Events for WEBSOCKET, PNS and NETWORK match no case and are
 * dropped.
 */
package com.norlerel.sdk.api;

import android.os.Bundle;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.call.actors.CallActor;
import com.norlerel.sdk.config.actors.ConfigActor;
import com.norlerel.sdk.logger.LogActor;
import com.norlerel.sdk.msg.actors.MsgActor;
import com.norlerel.sdk.prx.actors.PRXActor;
import com.norlerel.sdk.reg.actors.RegActor;
import com.norlerel.sdk.timer.actors.TimerActor;
import com.norlerel.sdk.webrtc.MediaMain;

/**
 * Core SDK Handler class
 * It is responsible to invoke different actors of SDK
 */

public class SDKHandler {

    /**
     * Constructed but never started here; it is reached only through postToMainQueue.
     */
    private AppActor mAppActor = null;

    private ConfigActor mConfigActor = null;

    private RegActor mRegActor = null;

    private CallActor mCallActor = null;

    private MsgActor mMsgActor = null;

    private MediaMain mMediaActor = null;

    private TimerActor mTimerActor = null;

    private LogActor mLoggerActor = null;

    private PRXActor mPRXActor = null;

    public String SDK_MODULE_SRC = "SDK_MODULE_SRC";

    public String SDK_MODULE_DEST = "SDK_MODULE_DEST";

    public String SDK_MODULE_EVENT = "SDK_MODULE_EVENT";

    public String SDK_MODULE_EVENT_DATA = "SDK_MODULE_EVENT_DATA";

    public enum Module {
        CONFIGURE, REGISTER, CALL, MESSAGE, FT, WEBSOCKET, PNS, SUBSCRIPTION, TIMER, MEDIA, NETWORK, APP, SYNC, PROFILE, PRX, LOGGER
    }

    /**
     * SDKManager must already be able to supply the app context, since both AppActor and MediaMain
     * are given it. Each actor except AppActor is started right after it is created.
     */
    public SDKHandler() {
        mAppActor = new AppActor(SDKManager.getAppContext());
        mConfigActor = new ConfigActor();
        mConfigActor.start();

        mMsgActor = new MsgActor();
        mMsgActor.start();

        mMediaActor = new MediaMain(SDKManager.getAppContext());
        mMediaActor.start();

        //Enable logging from the start
        mLoggerActor = new LogActor();
        mLoggerActor.start();

        //Initialize and start PRX actor
        mPRXActor = new PRXActor();
        mPRXActor.start();
    }

    public ConfigActor getConfigActor() {
        return mConfigActor;
    }

    public RegActor getRegActor() {
        return mRegActor;
    }

    public CallActor getCallActor() {
        return mCallActor;
    }

    public MsgActor getMsgActor() {
        return mMsgActor;
    }

    public TimerActor getTimerActor() {
        return mTimerActor;
    }

    public LogActor getLogActor() {
        return mLoggerActor;
    }

    public MediaMain getMediaActor() {
        return mMediaActor;
    }

    public PRXActor getPRXActor() {
        return mPRXActor;
    }

    /**
     * Only dest picks the actor; source, event, data and account are passed through unchanged. A
     * null dest throws NullPointerException from the switch.
     */
    public void postToQueue(Module source, Module dest, String event, Bundle data, Account sipAccount) {
        switch (dest) {
            case CONFIGURE:
            case SUBSCRIPTION:
            case SYNC:
                mConfigActor.postToQueue(source, dest, event, data, sipAccount);
                break;

            case REGISTER:
                mConfigActor.postToQueue(source, dest, event, data, sipAccount);
                break;

            case CALL:
                mConfigActor.postToQueue(source, dest, event, data, sipAccount);
                break;

            case MEDIA:
                mMediaActor.postToQueue(source, dest, event, data, sipAccount);
                break;

            case MESSAGE:
                mMsgActor.postToQueue(source, dest, event, data, sipAccount);
                break;

            case FT:
                mMsgActor.postToQueue(source, dest, event, data, sipAccount);
                break;

            // The only destination delivered through postToMainQueue instead of postToQueue.
            case APP:
                mAppActor.postToMainQueue(source, dest, event, data, sipAccount);
                break;
            case TIMER:
                mConfigActor.postToQueue(source, dest, event, data, sipAccount);
                break;

            case PROFILE:
                mConfigActor.postToQueue(source, dest, event, data, sipAccount);
                break;

            case PRX:
                mPRXActor.postToQueue(source, dest, event, data, sipAccount);
                break;

            case LOGGER:
                mLoggerActor.postToQueue(source, dest, event, data, sipAccount);
                break;
        }
    }

    /**
     * Handles only TIMER and SUBSCRIPTION; every other destination is dropped. Because TIMER falls
     * through, a TIMER event with a 500 ms delay goes to the timer actor when it exists. In every
     * case it then also goes to the config actor with the same 500 ms delay. With mTimerActor
     * null, as the constructor leaves it, only the config actor receives it.
     */
    public void postToQueueDelayed(Module source, Module dest, String event, Bundle data, Account sipAccount,
                                   long delayMillis) {
        switch (dest) {
            case TIMER:
                if (mTimerActor != null) {
                    mTimerActor.postToQueueDelayed(source, dest, event, data, sipAccount, delayMillis);
                }
                // falls through
            case SUBSCRIPTION:
                mConfigActor.postToQueueDelayed(source, dest, event, data, sipAccount, delayMillis);
                break;
        }
    }
}
