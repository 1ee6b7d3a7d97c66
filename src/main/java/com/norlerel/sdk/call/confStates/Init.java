package com.norlerel.sdk.call.confStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.call.CallHandler;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.listener.HandlerListener;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.media.MediaManager;
import com.norlerel.sdk.logger.Log;

import java.util.UUID;

/**
 * First state of a conference: nothing exists yet. A merge creates the conference's media
 * session; its reply is handled in ConfMediaEstablishing, which confirms the merge and asks for
 * the offer that extends the call into the conference.
 **/
class Init extends ConfStates {

    private final String TAG = Init.class.getSimpleName();

    /**
     * The conference extends the call it was made from (callObject); every other known call
     * session is merged into it.
     */
    @Override
    boolean mergeCall(Account ID, ConfStateContext context, HandlerListener handlerListener,
                      HttpConnListener httpConnListener, CallObject confCallObject, CallObject callObject, String mediaSessionID) {
        Log.d(TAG, "mergeCall :: confcallID ==>> " + confCallObject.getCallId() + " :: callIDtoExtend ==>> " + callObject.getCallId());
        confCallObject.setCallIDtoExtend(callObject.getCallId());
        confCallObject.setClientCorrelator(UUID.randomUUID().toString());
        confCallObject.setOriginatorName(confCallObject.getOriginatorAddress());
        confCallObject.getCallSessionsToMerge().clear();
        for (CallObject callObject1 : CallHandler.getCallObjectHash().values()) {
            if (callObject1.getCallId().equalsIgnoreCase(confCallObject.getCallId())
                    || callObject1.getCallId().equalsIgnoreCase(callObject.getCallId()))
                continue;
            if (!confCallObject.getCallSessionsToMerge().contains(callObject1.getResourceURL()))
                confCallObject.getCallSessionsToMerge().add(callObject1.getResourceURL());
        }
        MediaManager.getInstance().createMediaSession(ID, confCallObject.getCallId(), confCallObject.getCallType());
        context.setState(new ConfMediaEstablishing());
        return true;
    }

    @Override
    boolean isConfInit() {
        Log.d(TAG, "This Conference IS in Init");
        return true;
    }
}
