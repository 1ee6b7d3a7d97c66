/*
 * Routes call events, timer and network notifications, and user requests to per-call handler
 * objects reached through a CallObject. Calls typed AUDIO_CONFERENCE or VIDEO_CONFERENCE go to
 * getConfContext(), other types to getContext(), though some operations skip that choice and
 * always use one side. Request methods turn the boolean a handler returns into a confirmation on
 * the static listener. Some confirm both outcomes, some confirm only failure, and a few send
 * nothing. Event, timer and network methods just forward and return nothing. Apart from the log
 * tag, the class keeps no state but that listener, so a CallFSM must be constructed before any
 * method that reports through it runs.
 */
package com.norlerel.sdk.call;

import android.text.TextUtils;
import android.util.Log;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.callObject.ConferenceParticipantStatusNotification;
import com.norlerel.sdk.call.callObject.SessionInvitationNotification;
import com.norlerel.sdk.call.callObject.SessionStatusNotification;
import com.norlerel.sdk.call.callObject.VoipSessionTransferNotification;
import com.norlerel.sdk.call.listener.HandlerListener;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.media.MediaManager;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.webrtc.QoECallStatsReport;

public class CallFSM {

    private static String TAG = "CallFSM";
    /**
     * Static, so each successful construction replaces it for every CallFSM instance, and the most
     * recently built one decides where confirmations go. Methods that take their own
     * HandlerListener argument still send their confirmations here, not to that argument.
     */
    private static HandlerListener m_CallListener;

    /**
     * Throws SDKException on a null listener before assigning anything, so the static field is
     * never set to null through this constructor. A failed construction leaves any listener stored
     * by an earlier instance in place.
     */
    public CallFSM(HandlerListener listener) throws SDKException
    {
        if (listener != null) {
            m_CallListener = listener;
        } else {
            throw new SDKException("listener cant be null");
        }
    }

    public void makeCall(Account account, HandlerListener listener, CallObject callObject, String ndpAddress)
    {
        Log.d(TAG,"makeCall");
        // Uses the ordinary context whatever the call type, including conference types. Only
        // failure is reported here; a true result sends nothing from this class.
        if (!callObject.getContext().makeCall(account, listener, callObject, ndpAddress))
        {
            // The video flag is true only for VIDEO_CALL and the emergency flag only for
            // EMERGENCY_CALL, so a failed VIDEO_CONFERENCE set-up reports false for both. The
            // other two booleans are fixed at false.
            m_CallListener.onCallConfirmed(callObject.getCallId(), callObject.getReceiverAddress(), callObject.getCallType().equals(ICall.CallType.VIDEO_CALL), callObject.getOriginatorAddress(), false, callObject.getCallType().equals(ICall.CallType.EMERGENCY_CALL), false, account);
        }
    }

    //Events with call ind.
    public void onSessionInvitationNotification(Account account, HandlerListener listener, CallObject callObject, SessionInvitationNotification invNotification)
    {
        Log.d(TAG,"onSessionInvitationNotification");
        // There is no conference check: invitations always go to the ordinary context, even for a
        // CallObject typed as a conference.
        callObject.getContext().onSessionInvitationNotification(account, listener, callObject, invNotification);
    }

    public void onHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request req, String response, int eventStatusID, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject)
    {
        Log.d(TAG,"onHttpQuerySuccess");
        // getCallType() must not return null here, because equals is called on it. Both conference
        // types select the conference handler; for example, AUDIO_CALL-style or EMERGENCY_CALL
        // types fall to the ordinary one.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            callObject.getConfContext().onHttpQuerySuccess(account, req, response, eventStatusID, listener, httpConnListener, callObject);
        } else {
            callObject.getContext().onHttpQuerySuccess(account, req, response, eventStatusID, listener, httpConnListener, callObject);
        }
    }

    public void onHttpQueryError(Account account, HttpJsonObjectRequest.Request req, String response, int errorCode, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, String errorEvent)
    {
        Log.d(TAG,"onHttpQueryError");
        // The context gets the numeric error code but not errorEvent, which is handled separately
        // below.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            callObject.getConfContext().onHttpQueryError(account, req, response, errorCode, listener, httpConnListener, callObject);
        } else {
            callObject.getContext().onHttpQueryError(account, req, response, errorCode, listener, httpConnListener, callObject);
        }

        // Runs after the context has processed the error. TextUtils.isEmpty is true for both null
        // and "", so the detail callback fires only for a non-empty errorEvent.
        if (!TextUtils.isEmpty(errorEvent))
        {
            m_CallListener.onCallingRequestFailedHttpEventDetails(errorEvent);
        }
    }

    public void resp1xxReceived(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, SessionStatusNotification sessionStatusNotification)
    {
        Log.d(TAG,"resp1xxReceived");
        // Provisional responses follow the same conference/ordinary split as the other
        // session-status events.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            callObject.getConfContext().resp1xxReceived(account, listener, httpConnListener, callObject, sessionStatusNotification);
        } else {
            callObject.getContext().resp1xxReceived(account, listener, httpConnListener, callObject, sessionStatusNotification);
        }
    }

    public void resp2xxReceived(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, SessionStatusNotification sessionStatusNotification)
    {
        Log.d(TAG,"resp2xxReceived");
        // The final success response is split the same way, so a conference call never reaches the
        // ordinary handler's resp2xxReceived.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            callObject.getConfContext().resp2xxReceived(account, listener, httpConnListener, callObject, sessionStatusNotification);
        } else {
            callObject.getContext().resp2xxReceived(account, listener, httpConnListener,callObject, sessionStatusNotification);
        }
    }

    public void onHoldReceived(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, SessionStatusNotification sessionStatusNotification)
    {
        Log.d(TAG,"onHoldReceived");
        // Hold and unhold notifications are split by call type, unlike the upgrade and downgrade
        // notifications below.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            callObject.getConfContext().onHoldReceived(account, listener,httpConnListener, callObject, sessionStatusNotification);
        } else {
            callObject.getContext().onHoldReceived(account, listener, httpConnListener,callObject, sessionStatusNotification);
        }
    }

    public void onUnHoldReceived(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, SessionStatusNotification sessionStatusNotification)
    {
        Log.d(TAG,"onUnHoldReceived");
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            callObject.getConfContext().onUnHoldReceived(account, listener,httpConnListener, callObject, sessionStatusNotification);
        } else {
            callObject.getContext().onUnHoldReceived(account, listener, httpConnListener,callObject, sessionStatusNotification);
        }
    }

    public void onUpgradeReceived(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, SessionStatusNotification sessionStatusNotification)
    {
        Log.d(TAG,"onUpgradeReceived");
        // No conference check: an upgrade notification for a conference-typed call still goes to
        // the ordinary context.
        callObject.getContext().onUpgradeReceived(account, listener, httpConnListener,callObject, sessionStatusNotification);
    }

    public void onDowngradeReceived(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, SessionStatusNotification sessionStatusNotification)
    {
        Log.d(TAG,"onDowngradeReceived");
        // Like onUpgradeReceived, this always uses the ordinary context.
        callObject.getContext().onDowngradeReceived(account, listener,httpConnListener, callObject, sessionStatusNotification);
    }

    public void resp3xxto6xxReceived(Account account, HandlerListener listener, CallObject callObject, SessionStatusNotification sessionStatusNotification)
    {
        Log.d(TAG,"resp3xxto6xxReceived");
        // Error responses in the 3xx to 6xx range carry no HttpConnListener, so neither handler
        // receives one here.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            callObject.getConfContext().resp3xxto6xxReceived(account, listener,callObject, sessionStatusNotification);
        } else {
            callObject.getContext().resp3xxto6xxReceived(account, listener,callObject, sessionStatusNotification);
        }
    }

    public void onVoipSessionTransferNotification(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, VoipSessionTransferNotification notification)
    {
        Log.d(TAG,"onVoipSessionTransferNotification");
        // Transfer notifications are split by call type like most session events, while the
        // transfer requests further down always use the ordinary context.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            callObject.getConfContext().onVoipSessionTransferNotification(account, listener,httpConnListener, callObject, notification);
        } else {
            callObject.getContext().onVoipSessionTransferNotification(account, listener,httpConnListener, callObject, notification);
        }
    }

    public void onConferenceParticipantStatusNotification(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, ConferenceParticipantStatusNotification participantStatusNotification)
    {
        Log.d(TAG,"onConferenceParticipantStatusNotification");
        // For a non-conference call the notification is dropped after the log line, with no
        // handler call and no confirmation.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            callObject.getConfContext().onConferenceParticipantStatusNotification(account, listener,httpConnListener, callObject, participantStatusNotification);
        }
    }

    public void onConferenceParticipantStatusNotificationTimeout(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, ITimer.TYPE timerType)
    {
        Log.d(TAG,"onConferenceParticipantStatusNotificationTimeout");
        // As with the notification itself, a timeout for a non-conference call is ignored apart
        // from the log line.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            callObject.getConfContext().onConferenceParticipantStatusNotificationTimeout(account, listener,httpConnListener, callObject, timerType);
        }
    }

    //Events with media.
    public void respFromMediaReceived(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, String eventId, String eventDetails, MediaManager.MediaResponse mediaResponse)
    {
        Log.d(TAG,"respFromMediaReceived");
        // eventId, eventDetails and mediaResponse are passed through unchanged to whichever
        // handler the call type selects.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            callObject.getConfContext().respFromMediaReceived(account, listener,httpConnListener, callObject, eventId, eventDetails, mediaResponse);
        } else {
            callObject.getContext().respFromMediaReceived(account, listener,httpConnListener, callObject, eventId, eventDetails, mediaResponse);
        }
    }

    //For calling statistics.
    public void callStatisticsReceived(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, QoECallStatsReport qoeCallStatsReport)
    {
        // Unlike its neighbours this writes no log line before dispatching.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            callObject.getConfContext().callStatisticsReceived(account, listener, httpConnListener, callObject, qoeCallStatsReport);
        } else {
            callObject.getContext().callStatisticsReceived(account, listener, httpConnListener, callObject, qoeCallStatsReport);
        }
    }

    //For raising media requests.
    public void raiseMediaReq(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject)
    {
        Log.d(TAG,"raiseMediaReq");
        // Dispatch only; nothing is confirmed to the listener whatever the handler does.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            callObject.getConfContext().raiseMediaReq(account, listener,httpConnListener, callObject);
        } else {
            callObject.getContext().raiseMediaReq(account, listener,httpConnListener, callObject);
        }
    }

    //WebRTC timer.
    public void respFromMediaTimeout(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, String eventId, String eventDetails, MediaManager.MediaResponse mediaResponse)
    {
        Log.d(TAG,"respFromMediaTimeout");
        // Mirrors respFromMediaReceived, with the same arguments and the same split.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            callObject.getConfContext().respFromMediaTimeout(account, listener,httpConnListener, callObject, eventId, eventDetails, mediaResponse);
        } else {
            callObject.getContext().respFromMediaTimeout(account, listener,httpConnListener, callObject, eventId, eventDetails, mediaResponse);
        }
    }

    public void onCameraEvent(Account account,  HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, MediaManager.CameraEvent cameraEvent)
    {
        Log.d(TAG,"onCameraEvent");
        // Since && binds tighter than ||, this reads (not conference && ordinary handler fails) ||
        // (conference && conference handler fails). Short-circuiting means exactly one handler
        // runs: for a VIDEO_CALL the first part calls getContext().onCameraEvent, and if that
        // returns true the second part stops at the false conference test. For a VIDEO_CONFERENCE
        // the first part stops at the negated conference test and only
        // getConfContext().onCameraEvent runs.
        if((!(callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) && !callObject.getContext().onCameraEvent(account, listener, httpConnListener, callObject, cameraEvent)) || (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) && !callObject.getConfContext().onCameraEvent(account, listener, httpConnListener, callObject, cameraEvent))
        {
            // Only a failure is confirmed from here; a handler returning true sends nothing from
            // this class.
            m_CallListener.onCameraEventCnf(callObject.getCallId(), false, account);
        }
    }

    //Call timers.
    public void resp2xxTimeout(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, ITimer.TYPE timerType)
    {
        Log.d(TAG,"resp2xxTimeout");
        // Timer events carry the ITimer.TYPE so the handler can tell which timer expired; this
        // class does not inspect it.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            callObject.getConfContext().resp2xxTimeout(account, listener, httpConnListener, callObject, timerType);
        } else {
            callObject.getContext().resp2xxTimeout(account, listener, httpConnListener, callObject, timerType);
        }
    }

    public void onTimerFired(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, ITimer.TYPE timerType)
    {
        Log.d(TAG,"onTimerFired");
        // Unlike the named timeouts, this generic timer callback is split by call type without
        // this class checking the timer type.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))
        {
            callObject.getConfContext().onTimerFired(account, listener, httpConnListener, callObject, timerType);
        } else {
            callObject.getContext().onTimerFired(account, listener, httpConnListener, callObject, timerType);
        }
    }

    public void onHoldTimeout(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, ITimer.TYPE timerType)
    {
        Log.d(TAG,"onHoldTimeout");
        // The hold timeout is forwarded like the other timers, with no confirmation sent from
        // here.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))
        {
            callObject.getConfContext().onHoldTimeout(account, listener, httpConnListener, callObject, timerType);
        } else {
            callObject.getContext().onHoldTimeout(account, listener, httpConnListener, callObject, timerType);
        }
    }

    //Network events are handled.
    public void onNetworkConnect(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject)
    {
        Log.d(TAG,"onNetworkConnect");
        // Network events are per call: the caller invokes this once for each CallObject it wants
        // notified.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))
        {
            callObject.getConfContext().onNetworkConnect(account, listener, httpConnListener, callObject);
        } else {
            callObject.getContext().onNetworkConnect(account, listener, httpConnListener, callObject);
        }
    }

    public void onNetworkDisconnect(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject)
    {
        Log.d(TAG,"onNetworkDisconnect");
        // Same split as onNetworkConnect, with nothing reported to the listener.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))
        {
            callObject.getConfContext().onNetworkDisconnect(account, listener, httpConnListener, callObject);
        } else {
            callObject.getContext().onNetworkDisconnect(account, listener, httpConnListener, callObject);
        }
    }

    //Call related requests.
    public void holdCall(Account account, HandlerListener listener, CallObject callObject)
    {
        Log.d(TAG,"holdCall");
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            // Both outcomes are confirmed, with the handler's boolean passed straight through as
            // the flag. Conference and ordinary calls produce the same onHoldConfirmed callback.
            if (callObject.getConfContext().holdCall(account, listener, callObject)) {
                m_CallListener.onHoldConfirmed(callObject.getCallId(), true, account);
            } else {
                m_CallListener.onHoldConfirmed(callObject.getCallId(), false, account);
            }
        } else {
            if (callObject.getContext().holdCall(account, listener, callObject)) {
                m_CallListener.onHoldConfirmed(callObject.getCallId(), true, account);
            } else {
                m_CallListener.onHoldConfirmed(callObject.getCallId(), false, account);
            }
        }
    }

    public void unholdCall(Account account, HandlerListener listener, CallObject callObject )
    {
        Log.d(TAG,"unholdCall");
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            // Same pattern as holdCall: one onUnHoldConfirmed callback in every case, carrying the
            // handler's result.
            if (callObject.getConfContext().unholdCall(account, listener, callObject)) {
                m_CallListener.onUnHoldConfirmed(callObject.getCallId(), true, account);
            } else {
                m_CallListener.onUnHoldConfirmed(callObject.getCallId(), false, account);
            }
        } else {
            if (callObject.getContext().unholdCall(account, listener, callObject)) {
                m_CallListener.onUnHoldConfirmed(callObject.getCallId(), true, account);
            } else {
                m_CallListener.onUnHoldConfirmed(callObject.getCallId(), false, account);
            }
        }
    }

    public void muteCall(Account account, HandlerListener listener, CallObject callObject)
    {
        Log.d(TAG,"muteCall");
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            // Mute is confirmed for success and failure alike, using the call id from the
            // CallObject.
            if (callObject.getConfContext().muteCall(account, listener, callObject)) {
                m_CallListener.onCallMuteConfirmed(callObject.getCallId(), true, account);
            } else {
                m_CallListener.onCallMuteConfirmed(callObject.getCallId(), false, account);
            }
        } else {
            if (callObject.getContext().muteCall(account, listener, callObject)) {
                m_CallListener.onCallMuteConfirmed(callObject.getCallId(), true, account);
            } else {
                m_CallListener.onCallMuteConfirmed(callObject.getCallId(), false, account);
            }
        }
    }

    public void unMuteCall(Account account, HandlerListener listener, CallObject callObject )
    {
        Log.d(TAG,"unMuteCall");
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            // Mirrors muteCall with onCallUnMuteConfirmed.
            if (callObject.getConfContext().unMuteCall(account, listener, callObject)) {
                m_CallListener.onCallUnMuteConfirmed(callObject.getCallId(), true, account);
            } else {
                m_CallListener.onCallUnMuteConfirmed(callObject.getCallId(), false, account);
            }
        } else {
            if (callObject.getContext().unMuteCall(account, listener, callObject)) {
                m_CallListener.onCallUnMuteConfirmed(callObject.getCallId(), true, account);
            } else {
                m_CallListener.onCallUnMuteConfirmed(callObject.getCallId(), false, account);
            }
        }
    }

    public void blindCallTransfer(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, String target)
    {
        Log.d(TAG,"blindCallTransfer");
        // Blind transfer always uses the ordinary context, even for a conference-typed call, and
        // confirms both outcomes.
        if (callObject.getContext().blindCallTransfer(account, listener, httpConnListener, callObject, target)) {
            m_CallListener.onBlindCallTransferConfirmed(callObject.getCallId(), true, account);
        } else {
            m_CallListener.onBlindCallTransferConfirmed(callObject.getCallId(), false, account);
        }
    }

    public void blindCallTransferCM(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, String target)
    {
        Log.d(TAG,"blindCallTransferCM");
        // The CM variant differs only in the handler method and the confirmation callback; both
        // results are reported.
        if (callObject.getContext().blindCallTransferCM(account, listener, httpConnListener, callObject, target)) {
            m_CallListener.onCMBlindCallTransferConfirmed(callObject.getCallId(), true, account);
        } else {
            m_CallListener.onCMBlindCallTransferConfirmed(callObject.getCallId(), false, account);
        }
    }

    public void consultCallTransfer(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, String target)
    {
        Log.d(TAG,"consultCallTransfer");
        // Consult transfer also bypasses the conference check and reports both outcomes.
        if (callObject.getContext().consultCallTransfer(account, listener, httpConnListener, callObject, target)) {
            m_CallListener.onConsultCallTransferConfirmed(callObject.getCallId(), true, account);
        } else {
            m_CallListener.onConsultCallTransferConfirmed(callObject.getCallId(), false, account);
        }
    }

    public void switchDevice(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, String deviceId)
    {
        Log.d(TAG,"switchDevice");
        // Device switching always uses the ordinary context; the deviceId reaches the handler
        // unchanged.
        if (callObject.getContext().switchDevice(account, listener, httpConnListener,  callObject, deviceId)) {
            m_CallListener.onSwitchDeviceConfirmed(callObject.getCallId(), true, account);
        } else {
            m_CallListener.onSwitchDeviceConfirmed(callObject.getCallId(), false, account);
        }
    }

    public void switchDeviceCM(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, String deviceId)
    {
        Log.d(TAG,"switchDeviceCM");
        // Same as switchDevice but through the CM handler method and onCMSwitchDeviceConfirmed.
        if (callObject.getContext().switchDeviceCM(account, listener, httpConnListener,  callObject, deviceId)) {
            m_CallListener.onCMSwitchDeviceConfirmed(callObject.getCallId(), true, account);
        } else {
            m_CallListener.onCMSwitchDeviceConfirmed(callObject.getCallId(), false, account);
        }
    }

    public void getIMRN(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, String... participants)
    {
        Log.d(TAG,"getIMRN");
        // participants must hold at least two entries, because both branches read indexes 0 and 1.
        // With fewer entries the confirmation line throws ArrayIndexOutOfBoundsException after the
        // handler has already run.
        if (callObject.getContext().getIMRN(account, listener, httpConnListener,  callObject, participants))
        {
            // The confirmation is keyed by the first two participants rather than the call id. The
            // video flag is true only for VIDEO_CALL, so a VIDEO_CONFERENCE reports false.
            m_CallListener.onGetIMRNConfirmed(participants[0], participants[1], true, callObject.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
        } else {
            m_CallListener.onGetIMRNConfirmed(participants[0], participants[1], false, callObject.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
        }
    }

    public void endCall(Account account, HandlerListener listener, CallObject callObject)
    {
        Log.d(TAG,"endCall");
        if ((callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)))
        {
            // Both handlers receive the static m_CallListener, not the listener argument, which
            // endCall never uses. Nothing is confirmed from here.
            callObject.getConfContext().endCall(account, m_CallListener, callObject);
        } else {
            callObject.getContext().endCall(account, m_CallListener, callObject);
        }
    }

    public void acceptCall(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, boolean withIMRN)
    {
        Log.d(TAG,"acceptCall");
        // Always uses the ordinary context and reports both outcomes. The callback takes the
        // originator before the video flag and the receiver after it, the reverse of the order
        // onCallConfirmed uses in makeCall.
        if (callObject.getContext().acceptCall(account, listener, httpConnListener, callObject, withIMRN)) {
            m_CallListener.onCallAcceptConfirmed(callObject.getCallId(), true, callObject.getOriginatorAddress(), callObject.getCallType().equals(ICall.CallType.VIDEO_CALL), callObject.getReceiverAddress(), account);
        } else {
            m_CallListener.onCallAcceptConfirmed(callObject.getCallId(), false, callObject.getOriginatorAddress(), callObject.getCallType().equals(ICall.CallType.VIDEO_CALL), callObject.getReceiverAddress(), account);
        }
    }

    public void rejectCall(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, int rejectReason)
    {
        Log.d(TAG,"rejectCall");
        // Only a failed reject is confirmed here; a successful one sends nothing from this class.
        if (!callObject.getContext().rejectCall(account, listener, httpConnListener, callObject, rejectReason))
        {
            m_CallListener.onCallRejectConfirmed(callObject.getCallId(), false, account);
        }
    }

    //Conference.
    public void mergeCall(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject newCall, CallObject currentCall, String remoteAddress)
    {
        Log.d(TAG,"mergeCall");
        // Always uses newCall's conference context, whatever newCall's type. On failure it reports
        // newCall's id, participant URIs and originator; currentCall appears only in the handler
        // call.
        if (!newCall.getConfContext().mergeCall(account, listener, httpConnListener, newCall, currentCall, remoteAddress))
        {
            m_CallListener.onMergeCallConfirmed(newCall.getCallId(), newCall.getConfParticipantURIs(), newCall.getOriginatorAddress(), false, account);
        }
    }

    public void addParticipantToAdhocConf(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject newCall, CallObject currentCall, String remoteAddress)
    {
        Log.d(TAG,"addParticipantToAdhocConf");
        // On failure the callback reports the requested remoteAddress alongside newCall's current
        // participant URIs; success is not confirmed here.
        if (!newCall.getConfContext().addParticipantToAdhocConf(account, listener, httpConnListener, newCall, currentCall, remoteAddress))
        {
            m_CallListener.onAddParticipantToAdhocConfCnf(newCall.getCallId(), newCall.getConfParticipantURIs(), remoteAddress, false, account);
        }
    }

    public void removeParticipantFromAdhocConf(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, String remoteParticipantId)
    {
        Log.d(TAG,"removeParticipantFromAdhocConf");
        // Uses the conference context without checking the call type, and reports only failure,
        // echoing the requested remoteParticipantId.
        if (!callObject.getConfContext().removeParticipantFromAdhocConf(account, listener, httpConnListener, callObject, remoteParticipantId))
        {
            m_CallListener.onRemoveParticipantFromAdhocConfCnf(callObject.getCallId(), callObject.getConfParticipantURIs(), remoteParticipantId, false, account);
        }
    }

    public void upgradeToVideo(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject)
    {
        Log.d(TAG,"upgradeToVideo");
        // Upgrade is split by call type, while downgradeToAudio below always uses the ordinary
        // context. Both outcomes are confirmed.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            if (callObject.getConfContext().upgradeToVideo(account, listener, httpConnListener, callObject)) {
                m_CallListener.onCallUpgradeConfirmed(callObject.getCallId(), true, account);
            } else {
                m_CallListener.onCallUpgradeConfirmed(callObject.getCallId(), false, account);
            }
        } else {
            if (callObject.getContext().upgradeToVideo(account, listener, httpConnListener, callObject)) {
                m_CallListener.onCallUpgradeConfirmed(callObject.getCallId(), true, account);
            } else {
                m_CallListener.onCallUpgradeConfirmed(callObject.getCallId(), false, account);
            }
        }
    }

    public void downgradeToAudio(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject)
    {
        Log.d(TAG,"downgradeToAudio");
        // No conference check: the ordinary handler decides, and its result is confirmed either
        // way.
        if (callObject.getContext().downgradeToAudio(account, listener, httpConnListener, callObject)) {
            m_CallListener.onCallDowngradeConfirmed(callObject.getCallId(), true, account);
        } else {
            m_CallListener.onCallDowngradeConfirmed(callObject.getCallId(), false, account);
        }
    }

    public void allowUpgrade(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, boolean allow)
    {
        Log.d(TAG,"allowUpgrade");
        // The handler's result is not inspected and nothing is confirmed from this class.
        callObject.getContext().allowUpgrade(account, listener, httpConnListener, callObject, allow);
    }

    public  void dialDTMF(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, char digits)
    {
        Log.d(TAG,"dialDTMF");
        if ((callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)))
        {
            // A single DTMF character; only failure is confirmed, through onDialDTMFConfirmed.
            if (!callObject.getConfContext().dialDTMF(account, listener, httpConnListener, callObject, digits)) {
                m_CallListener.onDialDTMFConfirmed(callObject.getCallId(), false, account);
            }
        } else {
            if (!callObject.getContext().dialDTMF(account, listener, httpConnListener, callObject, digits)) {
                m_CallListener.onDialDTMFConfirmed(callObject.getCallId(), false, account);
            }
        }
    }

    public  void dialDTMFSequence(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, String digits)
    {
        Log.d(TAG,"dialDTMFSequence");
        if ((callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)))
        {
            // Takes a whole digit string instead of one char and reports failure through its own
            // callback, onDialDTMFSequenceConfirmed.
            if (!callObject.getConfContext().dialDTMFSequence(account, listener, httpConnListener, callObject, digits)) {
                m_CallListener.onDialDTMFSequenceConfirmed(callObject.getCallId(), false, account);
            }
        } else {
            if (!callObject.getContext().dialDTMFSequence(account, listener, httpConnListener, callObject, digits)) {
                m_CallListener.onDialDTMFSequenceConfirmed(callObject.getCallId(), false, account);
            }
        }
    }

    public void AttachVideoUI(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject)
    {
        Log.d(TAG,"AttachVideoUI");
        if ((callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)))
        {
            // Both outcomes are confirmed through onAttachUIConfirmed, whichever handler ran.
            if (callObject.getConfContext().AttachVideoUI(account, listener, httpConnListener, callObject)) {
                m_CallListener.onAttachUIConfirmed(callObject.getCallId(), true, account);
            } else {
                m_CallListener.onAttachUIConfirmed(callObject.getCallId(), false, account);
            }
        } else {
            if (callObject.getContext().AttachVideoUI(account, listener, httpConnListener, callObject)) {
                m_CallListener.onAttachUIConfirmed(callObject.getCallId(), true, account);
            } else {
                m_CallListener.onAttachUIConfirmed(callObject.getCallId(), false, account);
            }
        }
    }

    public void ReAttachVideoUI(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, SDKHandler.Module module)
    {
        Log.d(TAG,"ReAttachVideoUI");
        if ((callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)))
        {
            // module is not passed to either handler; it is only echoed in the confirmation so the
            // receiver can tell which module asked.
            if (callObject.getConfContext().ReAttachVideoUI(account, listener, httpConnListener, callObject)) {
                m_CallListener.onReAttachUIConfirmed(callObject.getCallId(), true, account, module);
            } else {
                m_CallListener.onReAttachUIConfirmed(callObject.getCallId(), false, account, module);
            }
        } else {
            if (callObject.getContext().ReAttachVideoUI(account, listener, httpConnListener, callObject)) {
                m_CallListener.onReAttachUIConfirmed(callObject.getCallId(), true, account, module);
            } else {
                m_CallListener.onReAttachUIConfirmed(callObject.getCallId(), false, account, module);
            }
        }
    }

    public void DetachVideoUI(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject)
    {
        Log.d(TAG,"DetachVideoUI");
        // Compares with == instead of equals, which gives the same result for enum constants.
        // Unlike the equals checks elsewhere, a null call type does not throw here and is routed
        // to the ordinary context.
        if ((callObject.getCallType() == ICall.CallType.AUDIO_CONFERENCE || callObject.getCallType() == ICall.CallType.VIDEO_CONFERENCE))
        {
            if (callObject.getConfContext().DetachVideoUI(account, listener, httpConnListener, callObject)) {
                m_CallListener.onDetachUIConfirmed(callObject.getCallId(), true, account);
            } else {
                m_CallListener.onDetachUIConfirmed(callObject.getCallId(), false, account);
            }
        } else {
            if (callObject.getContext().DetachVideoUI(account, listener, httpConnListener, callObject)) {
                m_CallListener.onDetachUIConfirmed(callObject.getCallId(), true, account);
            } else {
                m_CallListener.onDetachUIConfirmed(callObject.getCallId(), false, account);
            }
        }
    }

    public void RemoveVideoUI(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject)
    {
        Log.d(TAG,"RemoveVideoUI");
        // The negated test (neither conference type) is equivalent by De Morgan's law to the usual
        // conference check with the branches swapped. A null type makes both != tests true and
        // selects the ordinary handler. No confirmation is sent.
        if ((callObject.getCallType() != ICall.CallType.AUDIO_CONFERENCE && callObject.getCallType() != ICall.CallType.VIDEO_CONFERENCE))
        {
            callObject.getContext().RemoveVideoUI(account, listener, httpConnListener, callObject);
        } else {
            callObject.getConfContext().RemoveVideoUI(account, listener, httpConnListener, callObject);
        }
    }

    public void releaseCall(Account account, HandlerListener listener, CallObject callObject)
    {
        Log.d(TAG,"releaseCall");
        if ((callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)))
        {
            // As in endCall, the handlers get the static m_CallListener and the listener argument
            // is unused.
            callObject.getConfContext().releaseCall(account, m_CallListener, callObject);
        } else {
            callObject.getContext().releaseCall(account, m_CallListener, callObject);
        }
    }

    public void reportCallStatistics(Account account, HandlerListener listener, CallObject callObject, QoECallStatsReport qoeCallStatsReport)
    {
        Log.d(TAG,"reportCallStatistics");
        if ((callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)))
        {
            // The handlers also receive m_CallListener here, and the report object is passed
            // through unchanged.
            callObject.getConfContext().reportCallStatistics(account, m_CallListener,  callObject, qoeCallStatsReport);
        } else {
            callObject.getContext().reportCallStatistics(account,  m_CallListener, callObject, qoeCallStatsReport);
        }
    }

    public void reportCallConnectivityErrorEvent(Account account, HandlerListener listener, CallObject callObject, String connectivityEventId, String errorReport)
    {
        Log.d(TAG,"reportCallConnectivityErrorEvent");
        // Neither handler is involved: the event id and report go straight to the static listener
        // with the call id. The listener argument is ignored.
        m_CallListener.onConnectivityEventError(callObject.getCallId(), account, connectivityEventId, errorReport);
    }

    public void onLogin(Account account, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject)
    {
        Log.d(TAG,"onLogin");
        // Login is forwarded per call with the usual conference split, and nothing is confirmed
        // from here.
        if (callObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))
        {
            callObject.getConfContext().onLogin(account, listener, httpConnListener, callObject);
        } else {
            callObject.getContext().onLogin(account, listener, httpConnListener, callObject);
        }
    }
}
