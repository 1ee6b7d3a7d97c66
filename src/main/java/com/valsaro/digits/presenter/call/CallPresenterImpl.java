/*
 * Connects the call activity's screens to the call interactor in both directions: user actions
 * from the bound views are turned into interactor requests, and interactor callbacks are turned
 * into view updates and navigator screen changes. Each screen fragment binds and unbinds itself,
 * so every callback checks whether the matching view is currently bound before touching it. Two
 * repeating timers refresh the per-call and conference duration headers, and delayed Handler
 * runnables enforce time limits on outgoing calls, USSD requests and IMRN requests. Multi-step
 * operations such as adding a second call, switching devices or transferring a call first put the
 * active call on hold. They then continue from the hold-status callback, driven by mCallReqState,
 * mCallDataCache and instanceIdOrRemoteUri. bind() must run before any interactor callback can
 * arrive here.
 */
package com.valsaro.digits.presenter.call;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.telecom.CallAudioState;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.Toast;

import com.norlerel.sdk.api.interfaces.IMedia;
import com.valsaro.digits.R;
import com.valsaro.digits.common.DTMFTonePlayer;
import com.valsaro.digits.conference.models.ConferenceParticipant;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKCallInteractor;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.navigation.login.CallNavigator;
import com.valsaro.digits.system.BluetoothService;
import com.valsaro.digits.system.CallNotifier;
import com.valsaro.digits.system.DigitsCallConnectionManager;
import com.valsaro.digits.system.HeadSetStateChange;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.activity.CommonErrorDialogActivity;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.ui.call.CallStatusListener;
import com.valsaro.digits.ui.call.CallView;
import com.valsaro.digits.ui.call.ConnectedCallView;
import com.valsaro.digits.ui.call.EmergencyCallView;
import com.valsaro.digits.ui.call.IncomingCallView;
import com.valsaro.digits.ui.call.OutgoingCallView;
import com.valsaro.digits.ui.call.SwitchDeviceView;
import com.valsaro.digits.ui.call.video.VideoCallView;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.StringUtils;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.util.timer.SimpleTimer;
import com.valsaro.digits.util.timer.Timer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Presenter that handles call states as per ucc calls. Triggers changes to the view as necessary
 * to respond to the changes in the ucc calls.
 * Call state changes can be based on user actions or system actions
 */
public class CallPresenterImpl implements CallPresenter, UCCSDKCallInteractor.Callback {

    /**
     * Log tag passed to every FileLogUtils call in this class; it is public and not final, so
     * other code can read or reassign it.
     */
    public static String TAG = "CallPresenterImpl";
    /**
     * Set in the constructor by casting the activity, so the activity passed in must implement
     * CallView or construction throws ClassCastException.
     */
    private final CallView view;
    private final Activity activity;
    private final UCCSDKCallInteractor interactor;
    private final CallNavigator navigator;
    private final Timer timer;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the presenter. The outgoing, USSD and IMRN timeouts and the IMRN retry go through this
     * handler, which is why removeCallbacks on it can cancel them. Runnables posted through a
     * separate new Handler() elsewhere in this class cannot be cancelled here.
     */
    private final Handler mHandler = new Handler();
    /**
     * Driven once per second by conferenceTimer, which startConferenceTimer sets up. It reports
     * only through the static status listener and never writes into a bound view.
     */
    private final Timer.TimerListener callConferenceDurationTimer = new Timer.TimerListener() {
        @Override
        public void onTick(long tickCount) {
            // When the conference is held while another call exists, this listener stays silent.
            // callDurationTimer covers that case instead, because it returns early only when the
            // conference is not on hold.
            if (interactor.isConferenceActive() && interactor.isConferenceCallOnHold() && interactor.getCallcount() > 1)
                return;

            long now = System.currentTimeMillis();
            CallDetailInfo activeCall = interactor.getActiveCallInfo();
            String duration = null;

            if (activeCall != null && activeCall.getStartTime() != 0) {
                // The elapsed time is wall-clock milliseconds since the call's start time,
                // integer-divided down to whole seconds. For example, a start of 1,000,000 ms and
                // a now of 1,075,500 ms give 75 s, which formats as "01:15".
                duration = getDurationString((now - activeCall.getStartTime()) / 1000);
                if (callStatusListener != null && !TextUtils.isEmpty(duration)) {
                    if (!interactor.isConferenceCallOnHold()) {
                        callStatusListener.onCallStatusChanged("Conference Call " + duration, "");
                    } else {
                        // A held conference uses the call_status_hold format with the fixed
                        // "Conference Call " label in place of a caller name. An active one gets
                        // the plain label followed by the duration.
                        callStatusListener.onCallStatusChanged(
                                String.format(activity.getString(R.string.call_status_hold), "Conference Call ", duration), "");
                    }
                }
            }
        }

        @Override
        public void timerExpiredOneTime(Intent intent) {

        }
    };
    /**
     * Closes the call screen. It is posted right away when a call ends and after a delay when a
     * call is rejected or a rejection or stale-call result leaves no call.
     */
    private final Runnable startDailerAfterCallEndRunnable = new Runnable() {
        @Override
        public void run() {
            navigator.finishCallScreen();
        }
    };
    /**
     * Closes the call screen once the incoming-call screen has timed out. clickAcceptCall and
     * clickRejectCall remove it from mHandler, so a pending timeout cannot close the screen after
     * the user has answered.
     */
    private final Runnable startDailerAfterIncomingGUITimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacksAndMessages(startDailerAfterIncomingGUITimeoutRunnable);
            FileLogUtils.d(TAG, "startDailerAfterIncomingGUITimeoutRunnable");
            navigator.finishCallScreen();
        }
    };

    /**
     * The screen fragments currently attached to this presenter. Each is null when its fragment is
     * not bound, and that is why almost every callback below null-checks them.
     */
    private ConnectedCallView connectedCallView;
    private SwitchDeviceView switchDeviceView;

    /**
     * Set when the presenter itself navigates to the video screen for an already running call.
     * bindVideoCallView reads it so that the newly bound view resizes its local preview.
     */
    private boolean videoAdded;
    /**
     * Tone length and volume handed to DTMFTonePlayer when the bridge passcode digits are played
     * locally.
     */
    private static final int DURATION = 150;
    private static final int VOLUME_100 = 100;

    /**
     * Static, so the header listener is shared by every presenter instance and outlives any one of
     * them. Both duration timers, stopTimer and setCallStatusHeader report through it, and each
     * checks it for null first.
     */
    private static CallStatusListener callStatusListener;
    /**
     * Set through setCallingContact and cleared when a call fails to start; the test accessor near
     * the end of the class reads it.
     */
    private ConferenceParticipant participantCalling;
    /**
     * One minute. It is posted when a call start succeeds and removed when the call becomes
     * active, is rejected or ends. If none of those happens in time, the runnable below ends the
     * call.
     */
    private static final long OUTGOING_CALL_INVITATION_TIMEOUT_MS = 60 * 1000;
    /**
     * Per-call duration listener, started by restartTimer on the injected timer at a 1000 ms
     * interval.
     */
    private final Timer.TimerListener callDurationTimer = new Timer.TimerListener() {
        @Override
        public void onTick(long tickCount) {
            FileLogUtils.d(TAG, "onTick() : " + tickCount + ", connectedCallView : " + connectedCallView);
            // While a conference is active and not held, the conference timer owns the header, so
            // this tick does nothing.
            if (interactor.isConferenceActive() && !interactor.isConferenceCallOnHold()) {
                return;
            }

            long now = System.currentTimeMillis();
            CallDetailInfo activeCall = interactor.getActiveCallInfo();
            String activeCallDuration = null, heldCallDuration = null;
            if (activeCall != null) {

                // Only the first bound view in the order connected, incoming, video, emergency
                // gets the duration. If several are bound at once, the later ones are not updated.
                if (connectedCallView != null || incomingCallView != null || videoCallView != null || emergencyCallView != null) {
                    if (activeCall.getStartTime() > 0) {
                        activeCallDuration = getDurationString((now - activeCall.getStartTime()) / 1000);

                        if (connectedCallView != null) {
                            connectedCallView.setCallDuration(activeCallDuration);
                        } else if (incomingCallView != null) {
                            incomingCallView.updateActiveTime(activeCallDuration);
                        } else if (videoCallView != null) {
                            videoCallView.setCallDuration(activeCallDuration);
                        } else if (emergencyCallView != null) {
                            emergencyCallView.updateDuration(activeCallDuration);
                        }
                    } else {
                        if (connectedCallView != null) {
                            connectedCallView.setCallDuration("00:00");
                        } else if (incomingCallView != null) {
                            incomingCallView.updateActiveTime("00:00");
                        } else if (videoCallView != null) {
                            videoCallView.setCallDuration("00:00");
                        }
                    }
                }
            }

            // The held call's duration is computed separately and goes to the activity view's hold
            // header, whatever happened to the active call above.
            CallDetailInfo onHoldCall = interactor.getHeldCallInfo();
            if (onHoldCall != null && view != null && onHoldCall.getStartTime() != 0) {
                heldCallDuration = getDurationString((now - onHoldCall.getStartTime()) / 1000);
                view.updateHoldTime(heldCallDuration);
            }

            // The header text prefers the active call. The held call is reported only when no
            // active duration was produced on this tick.
            if (callStatusListener != null) {
                if (!TextUtils.isEmpty(activeCallDuration) && activeCall != null) {
                    // The originator name is used only when it is non-empty and the call is not
                    // with a local contact; in every other case the remote party name is shown.
                    String callerName = null;
                    String speakerText = "";
                    if (!TextUtils.isEmpty(activeCall.getOriginatorName())) {
                        if (activeCall.isLocalContact()) {
                            callerName = activeCall.getRemotePartyName();
                        } else {
                            callerName = activeCall.getOriginatorName();
                        }
                    } else {
                        callerName = activeCall.getRemotePartyName();
                    }

                    // With accessibility on and a caller name that is a valid number, a
                    // character-by-character reading is built. Screen readers then speak it digit
                    // by digit through the second listener argument, which otherwise stays empty.
                    if (Utils.isAccessibilitySettingsOn(activity) && Utils.Number.isValidNumber(callerName))
                        speakerText = Utils.getCharByCharReadability(callerName);

                    // Video and audio calls use different status format strings; each format takes
                    // the caller name first and the duration second.
                    if (activeCall.isVideo()) {
                        String videoDesc = "";
                        if (!TextUtils.isEmpty(speakerText))
                            videoDesc = String.format(activity.getString(R.string.call_status_video_active), speakerText,
                                    Utils.getCallDurationDescription(activeCallDuration));
                        callStatusListener.onCallStatusChanged(String.format(activity.getString(R.string.call_status_video_active),
                                callerName, activeCallDuration), videoDesc);

                    } else {

                        String audioDesc = "";
                        if (!TextUtils.isEmpty(speakerText))
                            audioDesc = String.format(activity.getString(R.string.call_status_active), speakerText,
                                    Utils.getCallDurationDescription(activeCallDuration));
                        callStatusListener.onCallStatusChanged(String.format(activity.getString(R.string.call_status_active), callerName,
                                activeCallDuration), audioDesc);
                    }
                } else if (!TextUtils.isEmpty(heldCallDuration) && onHoldCall != null) {
                    String callerName = null;
                    String speakerText = "";
                    if (!TextUtils.isEmpty(onHoldCall.getOriginatorName())) {
                        if (onHoldCall.isLocalContact()) {
                            callerName = onHoldCall.getRemotePartyName();
                        } else {
                            callerName = onHoldCall.getOriginatorName();
                        }
                    } else {
                        callerName = onHoldCall.getRemotePartyName();
                    }
                    if (Utils.isAccessibilitySettingsOn(activity) && Utils.Number.isValidNumber(callerName))
                        speakerText = Utils.getCharByCharReadability(callerName);
                    String audioDesc = "";
                    if (!TextUtils.isEmpty(speakerText))
                        audioDesc = String.format(activity.getString(R.string.call_status_hold), speakerText,
                                Utils.getCallDurationDescription(heldCallDuration));
                    callStatusListener.onCallStatusChanged(String.format(activity.getString(R.string.call_status_hold), callerName,
                            heldCallDuration), audioDesc);
                }
            }
        }

        @Override
        public void timerExpiredOneTime(Intent intent) {

        }
    };

    private OutgoingCallView outgoingCallView;
    /**
     * Created lazily by startConferenceTimer and set back to null by stopConferenceTimer, so a
     * null value means no conference timer is running.
     */
    private Timer conferenceTimer = null;
    private VideoCallView videoCallView;
    /**
     * True when the incoming call was accepted as audio. uccOnReceivedVideoCallDropped then stays
     * quiet about the lost video.
     */
    private boolean mAcceptAsAudio;
    /**
     * One progress dialog shared by the USSD request and the IMRN request; each new request
     * replaces the reference held here.
     */
    private ProgressDialog mProgressDialog = null;
    private IncomingCallView incomingCallView;
    /**
     * Runs when the outgoing call got no answer within the time limit. It ends the call with an
     * empty session id, dismisses any progress dialog still showing and closes the call screen.
     */
    private final Runnable startDailerAfterOutgoingGUITimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            interactor.uccCallEnd("");
            mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
            FileLogUtils.d(TAG, "startDailerAfterOutgoingGUITimeoutRunnable");

            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            navigator.finishCallScreen();
        }
    };
    /**
     * mVideoActive records that video is running, for the video-dropped message.
     * mDowngradeInitiated is set by clickCallRemoveVideo, and while it is set
     * onCallAudioStateChanged stops updating the video view.
     */
    private boolean mVideoActive;
    private boolean mDowngradeInitiated;
    private EmergencyCallView emergencyCallView;
    /**
     * Runs 40 or 45 seconds after an IMRN request if no indication has arrived. It is treated
     * exactly like a failed indication, which may schedule a retry, and it then sets the
     * application's IMRN cancel flag. A later retry clears that flag again in startGetIMRN.
     */
    private final Runnable stopIMRNGUITimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(stopIMRNGUITimeoutRunnable);
            FileLogUtils.d(TAG, "stopIMRNGUITimeoutRunnable");
            uccOnIMRNReqInd("fail");
            UCCMainApp.getInstance().setImrnCancel(true);
        }
    };
    private AlertDialogFragment mUssdAlertDialog = null;
    /**
     * Runs 25 seconds after a USSD or MMI request. It sends the fixed "Error!" text through the
     * normal response handler, which dismisses the progress dialog and shows the text in an alert.
     */
    private final Runnable dismissUssdProgressAtTimeout = new Runnable() {
        @Override
        public void run() {
            uccOnReceivedUssdResponse("Error!", interactor.getActiveSessionId());
        }
    };
    /**
     * Keeps the last held-call start time seen by getHeldCallStartTime, so the value survives
     * after the held call is gone; it stays -1 until a held call has been seen.
     */
    private long mHeldCalltime = -1;
    /**
     * Conference participants keyed by participant id. This map drives the merge-call UI and the
     * group-message navigation.
     */
    private HashMap<String, ConferenceParticipant> participants = new HashMap<String, ConferenceParticipant>();
    /**
     * True while a consult transfer is pending; uccOnReceivedCallActive uses it to show or hide
     * the complete-transfer button.
     */
    private boolean mConsultRequest = false;
    /**
     * Holds a second-call request made while the first call is being put on hold.
     * uccOnReceivedHoldStatus replays it in the ADD state, and the end-call callbacks and the
     * auto-end logic clear it.
     */
    private CallData mCallDataCache = null;
    /**
     * DTMF digits split off the dialed string by clickCall. They are sent once the call becomes
     * active, and sendBridgePasscode clears the field.
     */
    private String bridgePasscode = "";
    /**
     * Concurrent map of participant objects keyed by id. It is used to redraw the merge UI after a
     * swap, an unhold or an ended call, and to keep a returning participant's object when the list
     * is refreshed.
     */
    private ConcurrentHashMap<String, ConferenceParticipant> participantCache = new ConcurrentHashMap<>();
    /**
     * The multi-step operation in progress. It starts out null, which is why several callbacks
     * check it for null before comparing it.
     */
    private CallRequestState mCallReqState;
    /**
     * Target of a pending switch or transfer, kept so initiateCallOption can act on it once the
     * hold has been confirmed.
     */
    private String instanceIdOrRemoteUri = "";
    /**
     * The target, line and attempt count of the last IMRN request, kept so a retry can repeat the
     * request unchanged.
     */
    private String mIMRNRemoteUri;
    private String mIMRNLineInfo;
    private int mIMRNRetryCount;

    /**
     * Constructs a CallPresenter instance.
     *
     * @param activity    the activity that this presenter is presenting
     * @param interactor  the interactor used by this presenter to provide ucc call
     *                    state changes
     * @param navigator   Call Navigator
     * @param timer       timer driving the call duration updates
     */
    public CallPresenterImpl(Activity activity, UCCSDKCallInteractor interactor,
                             CallNavigator navigator, Timer timer) {
        // The same activity serves as the CallView, as the context for strings, toasts and
        // dialogs, and as the parent for startActivity.
        this.view = (CallView) activity;
        this.activity = activity;
        this.interactor = interactor;
        this.navigator = navigator;
        this.timer = timer;
        participants = new HashMap<>();
    }

    /**
     * Static, so setting or removing the listener affects every presenter instance, not just this
     * one.
     */
    public static void setCallStatusListener(CallStatusListener listener) {
        callStatusListener = listener;
    }

    public static void removeCallStatusListener() {
        callStatusListener = null;
    }

    @Override
    public void bind() {
        // Until this registration, interactor events do not reach this presenter.
        interactor.addCallback(this);
    }

    @Override
    public void unbind() {
        interactor.removeCallback(null);
        // stopTimer stops the per-call timer and also clears the status header. The conference
        // timer is not touched here.
        stopTimer();

        DigitsCallConnectionManager.getInstance().destroyConnections();
    }

    @Override
    public void bindIncomingCallView(IncomingCallView incomingCallView) {
        this.incomingCallView = incomingCallView;
    }

    @Override
    public void unbindIncomingCallView(IncomingCallView incomingCallView) {
        // The field is cleared only when the caller passes the same instance. A newer fragment
        // that bound before the old one unbinds therefore stays attached; the other unbind methods
        // below follow the same rule.
        if (this.incomingCallView == incomingCallView) {
            FileLogUtils.d(TAG, "unbindIncomingCallView");
            this.incomingCallView = null;
        }
    }

    @Override
    public void bindOutgoingCallView(OutgoingCallView outgoingCallView) {
        FileLogUtils.d(TAG, "bindOutgoingCallView");
        this.outgoingCallView = outgoingCallView;
    }

    @Override
    public void unbindOutgoingCallView(OutgoingCallView outgoingCallView) {
        if (this.outgoingCallView == outgoingCallView) {
            FileLogUtils.d(TAG, "unbindOutgoingCallView");
            this.outgoingCallView = null;
        }
    }

    @Override
    public void bindEmergencyCallView(EmergencyCallView emergencyCallView) {
        this.emergencyCallView = emergencyCallView;
    }

    @Override
    public void unbindEmergencyCallView(EmergencyCallView emergencyCallView) {
        if (this.emergencyCallView == emergencyCallView) {
            FileLogUtils.d(TAG, "unbindEmergencyCallView");
            this.emergencyCallView = null;
        }
    }

    @Override
    public void bindConnectedCallView(ConnectedCallView connectedCallView) {
        this.connectedCallView = connectedCallView;
    }

    @Override
    public void unbindConnectedCallView(ConnectedCallView connectedCallView) {
        if (this.connectedCallView == connectedCallView) {
            FileLogUtils.d(TAG, "unbindConnectedCallView");
            this.connectedCallView = null;
        }
    }

    @Override
    public void bindVideoCallView(VideoCallView videoCallView) {
        this.videoCallView = videoCallView;

        // Both view setup calls only log here. The local preview is resized only when this
        // presenter itself navigated to the video screen.
        uccSetLocalView();
        uccSetRemoteView();
        if (videoAdded) {
            videoCallView.resizeVideoLocalView();
        }
    }

    @Override
    public void unbindVideoCallView(VideoCallView videoCallView) {
        if (this.videoCallView == videoCallView) {
            FileLogUtils.d(TAG, "unbindVideoCallView");
            this.videoCallView = null;
        }
    }

    @Override
    public void bindSwitchDeviceView(SwitchDeviceView switchDeviceView) {
        this.switchDeviceView = switchDeviceView;
    }

    @Override
    public void unbindSwitchDeviceView(SwitchDeviceView switchDeviceView) {
        if (this.switchDeviceView == switchDeviceView) {
            FileLogUtils.d(TAG, "unbindSwitchDeviceView");
            this.switchDeviceView = null;
        }
    }

    @Override
    public String getActiveLine() {
        return interactor.getActiveLine();
    }

    @Override
    public String getActiveRemoteUri() {
        return interactor.getActiveRemoteUri();
    }

    @Override
    public String getHeldRemoteUri() {
        return interactor.getHeldRemotePartyName();
    }

    @Override
    public Contact getContact(String calledNumber) {
        return interactor.getContact(calledNumber);
    }

    @Override
    public int getCallsCount() {
        return interactor.getCallcount();
    }

    @Override
    public void addParticipant(ConferenceParticipant participant) {
        // Keyed by participant id, so a second participant with the same id replaces the first.
        participants.put(participant.getId(), participant);
    }

    /**
     * Looks up the session's remote party number and removes the participant stored under that
     * key. This matches only entries whose id is the number, as in uccOnAcceptCallResult, where
     * the id is set to strRemoteNumber.
     */
    private void removeParticipantBySessionId(String sessionId) {
        FileLogUtils.d(TAG, "removeParticipantBySessionId() sessionId=" + sessionId);

        if (interactor != null) {
            CallDetailInfo callInfo = interactor.getCallInfo(sessionId);
            if (callInfo != null) {
                String remoteUri = callInfo.getRemotePartyNumber();
                ConferenceParticipant toRemove = participants.remove(remoteUri);
                if (toRemove == null) {
                    FileLogUtils.d(TAG, "removeParticipantBySessionId() No ConferenceParticipant found for sessionId=" + sessionId + ", remoteUri=" + remoteUri);
                }
            } else {
                FileLogUtils.d(TAG, "removeParticipantBySessionId() No CallDetailInfo found for sessionId=" + sessionId);
            }
        } else {
            FileLogUtils.d(TAG, "removeParticipantBySessionId() interactor=null");
        }
    }

    @Override
    public void setCallingContact(ConferenceParticipant participant) {
        this.participantCalling = participant;
    }

    @Override
    public boolean isConference() {
        return interactor.isConferenceActive();
    }

    /**
     * bluetooth headset is available in device
     */
    @Override
    public boolean isBluetoothConnected() {
        boolean isBlueChat = interactor.isBluetoothConnected();
        FileLogUtils.d(TAG, "isBluetoothConnected :" + isBlueChat);
        return isBlueChat;
    }

    /**
     * return true if bluetooth is selected in UI
     */
    @Override
    public boolean isCallConnectedToBluetooth() {
        boolean isBlueToothConnected = interactor.isCallConnectedToBlueToothSuccess();
        FileLogUtils.i(TAG, "isCallConnectedToBluetooth :" + isBlueToothConnected);
        return isBlueToothConnected;
    }

    /**
     * When audio currently goes to Bluetooth, the views switch their Bluetooth indicator off and
     * audio falls back to another device. Otherwise the method requires a connected headset and
     * routes audio to it.
     */
    @Override
    public void toggleBluetooth() {
        boolean isBluetoothConnected = isCallConnectedToBluetooth();
        FileLogUtils.d(TAG, "toggleBluetooth() isBlueToothConnected=" + isBluetoothConnected);
        if (isBluetoothConnected) {
            if (connectedCallView != null) {
                connectedCallView.onBluetoothStateChanged(false);
                NotificationMngr.getInstance().readOutNotif(activity.getString(R.string.bluetooth_off));
            }

            if (outgoingCallView != null) {
                outgoingCallView.onBluetoothStateChanged(false);
                NotificationMngr.getInstance().readOutNotif("bluetooth off");
            }

            HeadSetStateChange headsetState = HeadSetStateChange.getInstance(UCCMainApp.getInstance());
            // A headset state of 1 is read as a wired headset being plugged in, the same test used
            // throughout this class. The fallback order is wired headset, then earpiece (only when
            // no video view is bound and the device has one), then speaker.
            if (headsetState.getHeadSetState() == 1) {
                FileLogUtils.d(TAG, "toggleBluetooth() wired headset requested");
                interactor.uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET);
            } else if (videoCallView == null && this.isSupportEarPiece()) {
                FileLogUtils.d(TAG, "toggleBluetooth() ear piece requested");
                interactor.uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE);
            } else {
                FileLogUtils.d(TAG, "toggleBluetooth() speaker requested");
                interactor.uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
            }
        } else {
            // With no connected Bluetooth device, the user gets a prompt and the system Bluetooth
            // settings screen instead, and no route change is requested.
            List<BluetoothDevice> availableBluetoothDevices = BluetoothService.getInstance().getConnectedDevices();
            if (availableBluetoothDevices.isEmpty()) {
                if (view != null) {
                    view.showMessage(activity.getString(R.string.pls_connect_bluetooth_headset));
                }
                Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                activity.startActivity(intent);
                return;
            }
            interactor.uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH);
            //BT added on click
            FileLogUtils.i(TAG, "call click bluetooth requested");
            // The speaker indicator is turned off before the Bluetooth one is turned on. The
            // device list is then passed so the connected screen can offer a choice of headset.
            if (connectedCallView != null) {
                connectedCallView.updateSpeaker(false);
                connectedCallView.onBluetoothStateChanged(true);
                NotificationMngr.getInstance().readOutNotif(activity.getString(R.string.bluetooth_on));
            }

            if (outgoingCallView != null) {
                outgoingCallView.onBluetoothStateChanged(true);
                NotificationMngr.getInstance().readOutNotif("bluetooth on");
            }

            if (connectedCallView != null) {
                connectedCallView.toggleAudio(interactor.getBluetoothHeadsetName(), availableBluetoothDevices);
            }
        }
    }

    @Override
    public String getBluetoothHeadSetName() {
        return interactor.getBluetoothHeadsetName();
    }

    @Override
    public boolean isEmergency(String phNumber) {
        // Null or empty input is never an emergency number; anything else is decided by
        // TelephonyUtils.
        if (!TextUtils.isEmpty(phNumber) && TelephonyUtils.isEmergencyCallingNumber(phNumber)) {
            return true;
        }

        return false;
    }

    @Override
    public void clickCall(String line, String remoteUri, boolean isVideo, boolean isSecondCall) {
        FileLogUtils.d(TAG, "clickCall() line=" + line + ", phoneNum=" + remoteUri + ", isVideo=" + isVideo + ", secondCall=" + isSecondCall);
        String remoteUriAfterProcessing = remoteUri;
        // A dial string with a comma and a '#' carries a bridge passcode. For "18005551234,,1234#"
        // the passcode becomes ",1234#", which runs from after the first comma through the last
        // '#', and the number becomes "18005551234".
        if (remoteUriAfterProcessing.contains(",") && remoteUriAfterProcessing.contains("#")) {
            bridgePasscode = remoteUriAfterProcessing.substring(remoteUriAfterProcessing.indexOf(',') + 1, remoteUriAfterProcessing.lastIndexOf('#') + 1);
            remoteUriAfterProcessing = remoteUriAfterProcessing.substring(0, remoteUriAfterProcessing.indexOf(','));
        }

        // A second call is refused with a toast when two calls already exist. Otherwise the
        // request is cached in the ADD state and the screen moves to the outgoing or video view
        // before anything is dialed.
        if (isSecondCall) {
            if (getCallsCount() > 1) {
                Toast.makeText(activity, R.string.call_limit_text, Toast.LENGTH_SHORT).show();
                return;
            }
            mCallDataCache = new CallData();
            mCallDataCache.line = line;
            mCallDataCache.remoteUri = remoteUriAfterProcessing;
            mCallDataCache.videoCall = isVideo;
            mCallDataCache.secondCall = true;
            setCallReqState(CallRequestState.ADD);
            if (isVideo) {
                navigator.navigateToInVideoCall(remoteUriAfterProcessing, "", line, false);
                stopTimer();
            } else {
                navigator.navigateToOutgoingCall(remoteUriAfterProcessing, "", false, line, true);
            }

            // If the first call is not yet held, it is held and the method returns.
            // uccOnReceivedHoldStatus later calls clickCall again with the cached request, and
            // that time this check falls through to dialing.
            if (!interactor.isHolded()) {
                toggleHold(false);
                return;
            }
        }

        // USSD and service codes are sent as a code request, not as a call. A progress dialog the
        // user cannot cancel is shown, and it is cleared by the response or by the 25-second
        // timeout.
        boolean isUssdNumber = Utils.isUSSDNumber(remoteUriAfterProcessing);
        if (isUssdNumber || Utils.isCallServiceNumber(remoteUriAfterProcessing)) {
            interactor.uccUssdCodeReq(remoteUriAfterProcessing, line);
            mProgressDialog = new ProgressDialog(activity);
            if (isUssdNumber)
                mProgressDialog.setMessage(activity.getString(R.string.ussd_code_running));
            else
                mProgressDialog.setMessage(activity.getString(R.string.mmi_code_running));

            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mHandler.postDelayed(dismissUssdProgressAtTimeout, 25000);
        } else {
            if (remoteUriAfterProcessing == null || remoteUriAfterProcessing.isEmpty()) {
                view.showPhoneNumberEmptyMessage();
            } else {
                // Numbers starting with 0 lose every non-digit. Numbers starting with + keep
                // digits and DTMF signals. Other numbers that pass the phone-number check are
                // converted to E.164 with the US region, and a null conversion result leaves the
                // string unchanged.
                if (remoteUriAfterProcessing.startsWith("0")) {
                    remoteUriAfterProcessing = Utils.Number.removeNonNumericChars(remoteUriAfterProcessing);
                    FileLogUtils.d(TAG, "remoteUri after removeNonNumericChars : " + remoteUriAfterProcessing);
                } else if (remoteUriAfterProcessing.startsWith("+")) {
                    remoteUriAfterProcessing = Utils.Number.removeNonNumericCharsLeaveDtmfSignals(remoteUriAfterProcessing);
                    FileLogUtils.d(TAG, "remoteUri is starting with + don't do number formatting : " + remoteUriAfterProcessing);
                } else {
                    boolean isPhoneNumber = Utils.isPhoneNumber(remoteUriAfterProcessing);
                    FileLogUtils.d(TAG, "isPhoneNumber : " + isPhoneNumber);
                    if (isPhoneNumber) {
                        String convertedNumber = PhoneNumberUtils.formatNumberToE164(remoteUriAfterProcessing, "US");
                        FileLogUtils.d(TAG, "e164Number : " + convertedNumber);
                        if (convertedNumber != null)
                            remoteUriAfterProcessing = convertedNumber;
                    }
                }
                // Resetting the state here means a replayed ADD request does not stay in ADD once
                // the call has actually been started.
                setCallReqState(CallRequestState.NONE);
                interactor.uccCallStart(remoteUriAfterProcessing, isVideo, line, isSecondCall);
            }
        }
    }

    @Override
    public void handleEmergencyCall(String number, boolean isVideo, String line) {
        FileLogUtils.i(TAG, "handleEmergencyCall in CM mode as it is emergency calling number :" + number);
        interactor.handleEmergencyCall(number, isVideo, line, false);
    }

    @Override
    public void hideVideoControlUI(boolean isAutoHideControllers) {
        if (videoCallView != null) {
            videoCallView.hideVideoControlsUI(isAutoHideControllers);
        }
    }

    /**
     * For a video call, toggling the speaker is offered only when a wired or Bluetooth headset
     * gives somewhere else for audio to go. For an audio call it is offered on any non-tablet, on
     * a device with an earpiece, or with a wired or Bluetooth headset.
     */
    @Override
    public boolean canToggleSpeaker() {
        boolean canToggleSpeaker = false;

        if (videoCallView != null) {
            if (HeadSetStateChange.getInstance(activity).getHeadSetState() == 1 ||
                    interactor.isBluetoothConnected()) {
                canToggleSpeaker = true;
            }
        } else if (!Utils.isTablet(activity) || this.isSupportEarPiece() ||
                HeadSetStateChange.getInstance(activity).getHeadSetState() == 1 ||
                (interactor.isBluetoothConnected())) {
            canToggleSpeaker = true;
        }
        return canToggleSpeaker;
    }

    @Override
    public boolean isCallerVerified(String currentPhoneNumberInCall) {
        return interactor.isCallerVerified(currentPhoneNumberInCall);
    }

    @Override
    public boolean isCallActivated() {

        // Connected means the active call's status is CONNECTED. It returns false when there is no
        // active call.
        return interactor.getActiveCallInfo() != null &&
                interactor.getActiveCallInfo().getCallStatus() ==
                        CallDetailInfo.CallStatus.CONNECTED;
    }

    @Override
    public boolean isSupportEarPiece() {
        return Utils.isSupportEarPiece();
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState audioState) {
        FileLogUtils.d(TAG, "onCallAudioStateChanged() ==>> state: " + audioState);
        // A null state is ignored, and during a conference route changes are not mirrored into the
        // interactor or the views.
        if (audioState == null)
            return;

        if (interactor.isConferenceActive()) {
            return;
        }
        //If it is ringtone state
        FileLogUtils.d(TAG, "onCallAudioStateChanged() ==>> Is Ringing State: " + CallNotifier.getInstance().isRingtonePlaying());
        // While the ringtone plays for a single call that is ringing, the call notifier is asked
        // to check and enable the speaker.
        if (CallNotifier.getInstance().isRingtonePlaying() && getCallsCount() == 1
                && interactor.getRingingCallInfo() != null) {
            FileLogUtils.d(TAG, "onCallAudioStateChanged() ==>> checkAndEnableSpeaker()");
            CallNotifier.getInstance().checkAndEnableSpeaker();
        }

        // The interactor's Bluetooth and speaker flags follow the route reported by the system, so
        // later toggles start from the real route and not the last request.
        interactor.updateBluetoothConnectedState(audioState.getRoute() == CallAudioState.ROUTE_BLUETOOTH);

        interactor.updateSpeakerEnabledState(audioState.getRoute() == CallAudioState.ROUTE_SPEAKER);

        if (connectedCallView != null) {
            connectedCallView.onBluetoothStateChanged(audioState.getRoute() == CallAudioState.ROUTE_BLUETOOTH);
            connectedCallView.updateSpeaker(audioState.getRoute() == CallAudioState.ROUTE_SPEAKER);
        }

        if (outgoingCallView != null) {
            outgoingCallView.onBluetoothStateChanged(audioState.getRoute() == CallAudioState.ROUTE_BLUETOOTH);
            outgoingCallView.updateSpeaker(audioState.getRoute() == CallAudioState.ROUTE_SPEAKER);
        }

        // While a video call is up and no downgrade has been started, a speaker or earpiece route
        // both count as speaker enabled. This second update replaces the plain speaker value set a
        // few lines above.
        if (!mDowngradeInitiated && videoCallView != null) {
            interactor.updateSpeakerEnabledState(audioState.getRoute() == CallAudioState.ROUTE_SPEAKER
                    || audioState.getRoute() == CallAudioState.ROUTE_EARPIECE);
            videoCallView.onBluetoothStateChanged(audioState.getRoute() == CallAudioState.ROUTE_BLUETOOTH);
        }
    }

    @Override
    public void updateConfCallUi() {
        // The per-call timer stops so its header does not compete with the conference view, which
        // is drawn from every entry in participants.
        stopTimer();
        if (connectedCallView != null) {
            ArrayList<ConferenceParticipant> list = new ArrayList<>();
            list.addAll(participants.values());
            connectedCallView.showMergeCallUI(list);
        }
    }

    @Override
    public void startGetIMRN(String lineInfo, String remoteUri, boolean isVideo) {
        String remoteUriAfterProcessing = remoteUri;
        // Works like clickCall's passcode split, but stops at the first '#' and stores the
        // passcode on the application object. For example, "5551234567,9876#" yields the passcode
        // "9876#" and the number "5551234567".
        if (!TextUtils.isEmpty(remoteUriAfterProcessing)
                && remoteUriAfterProcessing.contains(",") && remoteUriAfterProcessing.contains("#")) {
            UCCMainApp.getInstance().mBridgePasscode =
                    remoteUriAfterProcessing.substring(remoteUriAfterProcessing.indexOf(',') + 1, remoteUriAfterProcessing.indexOf('#') + 1);
            remoteUriAfterProcessing = remoteUriAfterProcessing.substring(0, remoteUriAfterProcessing.indexOf(','));
        }

        // The cancel flag is cleared and the line and number are saved first, so a timeout or a
        // retry can repeat exactly this request.
        UCCMainApp.getInstance().setImrnCancel(false);
        mIMRNLineInfo = lineInfo;
        mIMRNRemoteUri = remoteUriAfterProcessing;
        interactor.startGetIMRN(lineInfo, remoteUriAfterProcessing, isVideo);
        // The progress dialog is shown only while the activity is alive. An older dialog is
        // dismissed first, and a failure to show is logged instead of being thrown.
        if (activity != null && !activity.isFinishing()) {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();

            mProgressDialog = new ProgressDialog(activity);
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mProgressDialog.setMessage(activity.getString(R.string.calling_in_progress));
            mProgressDialog.setCancelable(false);
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                FileLogUtils.e(TAG, "In startGetIMRN(), exception while showing dialog, exception is " + e.toString());
            }
        }
    }

    @Override
    public void startCallOnNativeDialer(String remoteUri) {
        boolean isNewCall = false;
        // A call placed through the native dialer counts as new only when the interactor reports
        // no calls at all.
        if (interactor.getCallcount() <= 0) {
            isNewCall = true;
        }
        navigator.startCallOnNativeDialer(remoteUri, isNewCall);
    }

    @Override
    public void merge() {
        // Shows the merging text right away; the result arrives later in uccOnMergeCallSuccess or
        // uccOnAddPartcipantStatus.
        connectedCallView.setMergeCallText(activity.getString(R.string.merging_call));
        upgradeToMeeting();
    }

    @Override
    public boolean toggleMute() {
        // Returns the state requested, not a confirmed one: true means mute was requested.
        boolean isCurrentlyMuted = interactor.isMuted();
        if (isCurrentlyMuted) {
            interactor.uccCallUnmute();
            FileLogUtils.d(TAG, "clickUnMute");
        } else {
            interactor.uccCallMute();
            FileLogUtils.d(TAG, "clickMute");
        }

        return !isCurrentlyMuted;
    }

    @Override
    public boolean isMute() {
        return interactor.isMuted();
    }

    @Override
    public boolean toggleSpeaker() {
        //Toggle the Speaker state
        boolean isSpeakerEnabled = interactor.isSpeakerEnabled();
        FileLogUtils.d(TAG, "toggleSpeaker() speakerEnabled=" + isSpeakerEnabled);
        if (isSpeakerEnabled) {
            FileLogUtils.d(TAG, "call click Ear piece requested");
            HeadSetStateChange headsetState = HeadSetStateChange.getInstance(UCCMainApp.getInstance());
            if (headsetState.getHeadSetState() == 1) {
                interactor.uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET);
            } else if (isBluetoothConnected()) {
                interactor.uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH);
                if (connectedCallView != null)
                    connectedCallView.onBluetoothStateChanged(true);
                if (outgoingCallView != null)
                    outgoingCallView.onBluetoothStateChanged(true);

            } else {
                interactor.uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE);
                FileLogUtils.d(TAG, "call click Ear piece requested");
            }
        } else {
            interactor.uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
            if (connectedCallView != null)
                connectedCallView.onBluetoothStateChanged(false);
            if (outgoingCallView != null)
                outgoingCallView.onBluetoothStateChanged(false);

            FileLogUtils.d(TAG, "call click Speaker requested");
        }

        return !isSpeakerEnabled;
    }

    /**
     * ear piece clicking from bluetooth option dialog
     */
    @Override
    public void clickEarPieceFromBluetoothOptionDialog() {
        FileLogUtils.d(TAG, "clickEarPieceFromBluetoothOptionDialog() ");
        interactor.uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE);
    }

    /**
     * Speaker clicking from bluetooth option dialog
     */
    @Override
    public void clickSpeakerFromBluetoothOptionDialog() {
        FileLogUtils.d(TAG, "clickSpeakerFromBluetoothOptionDialog() ");
        interactor.uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
    }

    /**
     * Wired Headset clicking from bluetooth option dialog
     */
    @Override
    public void clickWiredHeadsetFromBluetoothOptionDialog() {
        FileLogUtils.d(TAG, "clickWiredHEadsetFromBluetoothOptionDialog() ");
        interactor.uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET);
    }

    @Override
    public void clickSendMessage(String remoteUri, String line) {
        FileLogUtils.d(TAG, "clickSendMessage():: remoteUri :- " + remoteUri);
        navigator.navigateToMessagesScreen(remoteUri, line, null);
    }

    @Override
    public void clickBluetooth() {
        FileLogUtils.d(TAG, "clickBluetooth() ");
        // With Bluetooth turned off, the user is sent to the system settings screen and no route
        // change is made.
        if (!interactor.isBluetoothEnabled()) {
            Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
            activity.startActivity(intent);
        } else {
            toggleBluetooth();
        }
    }

    @Override
    public void resumeVideoView() {
        FileLogUtils.d(TAG, "resumeVideoView");
        // Showing the video view is delayed by 500 ms on a new Handler, so mHandler cannot cancel
        // it. The local preview is resized straight away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interactor.uccCallShowVideoView();
            }
        }, 500);
        if (videoCallView != null) {
            videoCallView.resizeVideoLocalView();
        }
    }

    @Override
    public boolean isSpeakerEnabled() {
        FileLogUtils.d(TAG, "isSpeakerEnabled() " + interactor.isSpeakerEnabled());
        return interactor.isSpeakerEnabled();
    }

    @Override
    public void clickOnMessage() {
        // During a conference with no single active remote number, the participants map is passed
        // and the messages screen opens for the whole group. Otherwise it opens for the active
        // call's number.
        if (interactor.isConferenceActive() && TextUtils.isEmpty(interactor.getActiveRemoteUri()) &&
                (!interactor.isConferenceCallOnHold() ||
                        interactor.isConferenceCallOnHold() && interactor.getCallcount() == 1 ||
                        interactor.isConferenceCallOnHold() && interactor.getHeldCallInfo() == null
                        || interactor.isConferenceCallOnHold() && interactor.getHeldCallInfo() != null
                        && !participants.containsValue(interactor.getActiveRemoteUri()))) {
            navigator.navigateToMessagesScreen(null, interactor.getActiveLine(), participants);
        } else {
            navigator.navigateToMessagesScreen(interactor.getActiveRemoteUri(), interactor.getActiveLine(), null);
        }
    }

    @Override
    public String getActiveCallLineId() {
        return interactor.getActiveLine();
    }

    @Override
    public String getOriginatorName() {
        return interactor.getOriginatorName();
    }

    @Override
    public CallDetailInfo getCallInfo(String sessionId) {
        return interactor.getCallInfo(sessionId);
    }

    @Override
    public void uccCallHold(String sessionId) {
        interactor.uccCallHold(sessionId);
    }

    @Override
    public void uccCallUnhold(String sessionId) {
        FileLogUtils.d(TAG, "uccCallUnhold() ==>> sessionId: " + sessionId);
        interactor.uccCallUnhold(sessionId);
    }

    @Override
    public void forceEndCurrentCalls() {
        interactor.forceEndCurrentCalls();
    }

    @Override
    public void uccAudioConfRemoveParticipant(String sessionId) {
        interactor.uccAudioConfRemoveParticipant(sessionId);
    }

    @Override
    public void uccInitiateHoldForTransferCases(CallRequestState callReqState, String instanceIdOrUri) {
        // The operation and its target are stored before the hold is requested, because
        // initiateCallOption reads both once uccOnReceivedHoldStatus reports "ok_locally_held". If
        // the call is already held, the operation starts immediately.
        mCallReqState = callReqState;
        instanceIdOrRemoteUri = instanceIdOrUri;

        if (!isHolded())
            toggleHold(false);
        else {
            initiateCallOption();
        }
    }

    @Override
    public long getHeldCallStartTime() {
        // Returns the cached value when no call is held, which is -1 if no held call has been seen
        // yet.
        if (interactor.getHeldCallInfo() != null) {
            mHeldCalltime = interactor.getHeldCallInfo().getStartTime();
        }

        return mHeldCalltime;
    }

    @Override
    public void setCallStatusHeader(final String headerName, final String announcementText) {
        // The header is posted 500 ms later on mHandler and is skipped if no status listener is
        // registered by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callStatusListener != null) {
                    callStatusListener.onCallStatusChanged(headerName, announcementText);
                }
            }
        }, 500);
    }

    /**
     * Only SWITCH, BCT and CCT start anything here; the other states have no hold-dependent step.
     * The blind transfer is always started as audio.
     */
    private void initiateCallOption() {
        switch (mCallReqState) {
            case NONE:
            case ADD:
            case ACCEPT:
            case HOLD_AND_ACCEPT:
            case SWAP:
                break;
            case SWITCH:
                initiateSwitchDevice(instanceIdOrRemoteUri);
                break;
            case BCT:
                initiateBlindCallTransfer(instanceIdOrRemoteUri, false);
                break;
            case CCT:
                initiateConsultCallTransfer(instanceIdOrRemoteUri);
                break;
        }
    }

    @Override
    public void updateConferenceCallParticipant(ArrayList<ConferenceParticipant> confParticipants) {
        FileLogUtils.d(TAG, "updateConferenceCallParticipant() ==> confParticipants: " + confParticipants);
        // Nothing is updated unless the connected view is bound, so updates arriving while another
        // screen is shown are dropped.
        if (connectedCallView != null) {
            ArrayList<ConferenceParticipant> tempParticipants = new ArrayList<ConferenceParticipant>();
            // On the first update every participant is stamped with the current time. On later
            // updates, known participants keep their start time and take the new uri and status.
            // Cached or new ones are restamped with the current time, and anyone missing from the
            // new list is dropped from both maps. For example, a map of A and B updated with B and
            // C keeps B's time, starts C now and removes A.
            if (participants.isEmpty()) {
                for (ConferenceParticipant participant : confParticipants)
                    participant.setStartTime(System.currentTimeMillis());

                for (ConferenceParticipant fromPartcpt : confParticipants) {
                    participants.put(fromPartcpt.getId(), fromPartcpt);
                }
            } else {
                for (ConferenceParticipant fromPartcpt : confParticipants) {
                    if (participants.get(fromPartcpt.getId()) != null) {
                        ConferenceParticipant toPartcpt = participants.get(fromPartcpt.getId());
                        toPartcpt.setUri(fromPartcpt.getUri());
                        toPartcpt.setStatus(fromPartcpt.getStatus());
                        tempParticipants.add(toPartcpt);
                    } else {
                        if (participantCache.get(fromPartcpt.getId()) != null) {
                            ConferenceParticipant toPartcpt = participantCache.get(fromPartcpt.getId());
                            toPartcpt.setUri(fromPartcpt.getUri());
                            toPartcpt.setStatus(fromPartcpt.getStatus());
                            toPartcpt.setStartTime(System.currentTimeMillis());
                            tempParticipants.add(toPartcpt);
                        } else {
                            fromPartcpt.setStartTime(System.currentTimeMillis());
                            tempParticipants.add(fromPartcpt);
                        }
                    }
                }

                // Both maps are rebuilt from the merged list, so the cache afterwards holds
                // exactly the current participants.
                participants.clear();
                participantCache.clear();
                for (ConferenceParticipant fromPartcpt : tempParticipants) {
                    participants.put(fromPartcpt.getId(), fromPartcpt);
                    participantCache.put(fromPartcpt.getId(), fromPartcpt);
                }
                confParticipants = tempParticipants;
            }

            FileLogUtils.d(TAG, "updateConferenceCallParticipant() ==> final participants: " + confParticipants);
            connectedCallView.showMergeCallUI(confParticipants);
        }
    }

    @Override
    public void updateMic(boolean isMuted) {
        // The field is copied into a local first, so the null check and the call below use the
        // same object.
        ConnectedCallView connectedCallView = this.connectedCallView;
        if (connectedCallView != null) {
            connectedCallView.updateMic(isMuted);
        }
    }

    @Override
    public void enableMic(boolean isMuted) {
        ConnectedCallView connectedCallView = this.connectedCallView;
        if (connectedCallView != null) {
            connectedCallView.handleMute(isMuted);
        }
    }

    @Override
    public void onEnableVideoCallUpgrade() {
        ConnectedCallView connectedCallView = this.connectedCallView;
        if (connectedCallView != null) {
            connectedCallView.setVideoCallButtonState(isVideoCallUpgradeEnabled());
        }
    }

    @Override
    public void onEndConferenceCall() {
        FileLogUtils.i(TAG, "onEndConferenceCall");
        stopConferenceTimer();
    }

    @Override
    public void uccOnMergeCallSuccess() {
        if (connectedCallView != null) {
            connectedCallView.setMergeCallText(activity.getString(R.string.merged_call));
        }

        if (Utils.isAccessibilitySettingsOn(activity))
            Toast.makeText(activity, activity.getString(R.string.calls_merged), Toast.LENGTH_SHORT).show();
        // Starts the conference duration header; startConferenceTimer does nothing unless the
        // interactor reports an active conference.
        startConferenceTimer(0);
    }

    @Override
    public void uccOnAddPartcipantStatus(boolean success) {
        if (success) {
            if (connectedCallView != null) {
                connectedCallView.setMergeCallText(activity.getString(R.string.merged_call));
            }

        } else {
            Toast.makeText(activity, activity.getString(R.string.add_participant_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onIncomingCallInfoForSecondCall(String sessionId, String strRemoteNumber, boolean isVideoCall, String lineId, String originatorName) {
        // An incoming second call is always passed on as not yet verified.
        onIncomingCallInfo(sessionId, strRemoteNumber, isVideoCall, lineId, false, originatorName);
    }

    @Override
    public void navigateBackToConnected() {
        navigator.navigateToConnectedCall();
        // The per-call timer is restarted because the screens being left may have stopped it.
        restartTimer();
    }

    @Override
    public void startSwitchDevice(String sessionId, String lineId) {
        navigator.startSwitchDevice(sessionId, lineId);
    }

    @Override
    public void initiateSwitchDevice(String remoteNumnber) {
        FileLogUtils.d(TAG, " initiateSwitchDevice " + remoteNumnber);
        // Unlike uccInitiateHoldForTransferCases, the switch request is sent right after the hold
        // request, without waiting for the hold to be confirmed.
        mCallReqState = CallRequestState.SWITCH;
        if (!isHolded())
            toggleHold(false);

        interactor.uccCallSwitchDevice(remoteNumnber);
    }

    @Override
    public void initiateBlindCallTransfer(String remoteNumnber, boolean isVideo) {
        FileLogUtils.d(TAG, " initiateBlindCallTransfer " + remoteNumnber);
        mCallReqState = CallRequestState.BCT;
        interactor.uccCallBlindTransfer(remoteNumnber, isVideo);
    }

    @Override
    public void initiateConsultCallTransfer(String remoteNumnber) {
        FileLogUtils.d(TAG, " initiateConsultCallTransfer " + remoteNumnber);
        mCallReqState = CallRequestState.CCT;
        interactor.uccCallConsultTransfer(remoteNumnber);
    }

    @Override
    public void clickEndCall(String sessionId) {
        FileLogUtils.d(TAG, "clickEndCall callSessionId: " + sessionId + ", mCallReqState: " + mCallReqState);
        // This branch handles ending a pending second call: either the ADD state is set, or the
        // session id is empty and the cached request is a second call.
        if (mCallDataCache != null && (mCallReqState == CallRequestState.ADD || TextUtils.isEmpty(sessionId) && mCallDataCache.secondCall)) {
            mCallReqState = CallRequestState.NONE;
            CallDetailInfo activeCall = interactor.getActiveCallInfo();
            CallDetailInfo heldCall = interactor.getHeldCallInfo();

            FileLogUtils.d(TAG, "clickEndCall active call SessionId:" + (activeCall != null ? activeCall.getSessionId() : null) +
                    ", held call SessionId: " + (heldCall != null ? heldCall.getSessionId() : null));
            // When both calls exist and the second is ringing, connected or had its offer
            // accepted, only that second call is ended.
            if (heldCall != null && activeCall != null &&
                    (activeCall.getCallStatus() == CallDetailInfo.CallStatus.RINGING ||
                            activeCall.getCallStatus() == CallDetailInfo.CallStatus.CONNECTED ||
                            activeCall.isMoOfferSuccess())) { //2nd call is in progress ringing/connected with 1st on hold
                mCallDataCache = null;
                setConsultTransfer(false);
                interactor.uccCallEnd(activeCall.getSessionId());
            } else if (activeCall != null && activeCall.isOnHold()) { //1st call is on hold(must be local or remote hold)
                FileLogUtils.d(TAG, "clickEndCall isRemoteHold: " + activeCall.isRemoteHold());
                if (activeCall.isRemoteHold()) {
                    FileLogUtils.d(TAG, "clickEndCall ==>> 1st call is already in remote hold before 2nd call initiate!");
                    //Wait for 1st call unhold succ/fail ind
                    mCallDataCache.isAutoEndRequired = true;
                } else {
                    mCallDataCache = null;
                    activeCall.setAutoUnHoldRequired(true);
                }
                navigateToConnectedCall(activeCall);
            } else if (heldCall != null) {
                FileLogUtils.d(TAG, "clickEndCall ==>> 1st call is already in local hold before 2nd call initiate!");
                mCallDataCache.isAutoEndRequired = true;
                navigateToConnectedCall(heldCall);
            } else {
                // With no active or held call at all, every call is force-ended; with only an
                // active call, the screen returns to it.
                mCallDataCache = null;
                if (activeCall == null) {
                    FileLogUtils.d(TAG, "clickEndCall ==>> Worst case: Both Active and Held call are not available!");
                    interactor.forceEndCurrentCalls();
                } else {
                    navigateToConnectedCall(activeCall);
                }
            }
        } else {
            // A normal end also clears the consult-transfer flag, so a later active call does not
            // show the complete-transfer button.
            setConsultTransfer(false);
            interactor.uccCallEnd(sessionId);
        }
    }

    /**
     * A video call returns to the video screen and an audio call to the connected screen; either
     * way the per-call timer restarts.
     */
    private void navigateToConnectedCall(CallDetailInfo callInfo) {
        FileLogUtils.d(TAG, "navigateToConnectedCall()!");
        if (callInfo.isVideo())
            navigator.navigateToInVideoCall(callInfo.getRemotePartyNumber(), callInfo.getSessionId(), callInfo.getLineId(), false, false);
        else
            navigator.navigateToConnectedCall();

        restartTimer();
    }

    private boolean handleSecondCallAutoEnd(String sessionId, boolean secondCall) {
        FileLogUtils.d(TAG, "handleSecondCallAutoEnd()!");
        // Consumes the cached request: when the second call was marked for auto-end, it is ended
        // as soon as any status for it arrives, and the caller must then stop its own handling.
        if (secondCall && mCallDataCache != null && mCallDataCache.isAutoEndRequired) {
            FileLogUtils.d(TAG, "handleSecondCallAutoEnd ==>> AutoEndRequired!");
            mCallDataCache = null;
            interactor.uccCallEnd(sessionId);
            return true;
        }
        return false;
    }

    @Override
    public void clickAcceptCall(String sessionId, String strRemoteNumber, boolean isVideoCall, String lineId, String originatorName, boolean isOnPermissionEvent) {
        FileLogUtils.d(TAG, "clickAcceptCall()" + " sessionId=" + sessionId +
                ", strRemoteNumber=" + strRemoteNumber + ", isVideoCall=" + isVideoCall + ", lineId=" + lineId +
                ", originatorName=" + originatorName + ", isOnPermissionGrant=" + isOnPermissionEvent);

        // The connection manager is told about the accepted session before anything else.
        // mAcceptAsAudio records an audio-only answer, and the video flag is cleared for it.
        DigitsCallConnectionManager.getInstance().matchIncomingCall(sessionId, isOnPermissionEvent);
        mAcceptAsAudio = !isVideoCall;
        if (mAcceptAsAudio) {
            CallNotifier.getInstance().updateVideoCallFlag(false);
        }

        // Cancels the incoming-screen timeout so it cannot close the screen after the user has
        // answered.
        mHandler.removeCallbacksAndMessages(startDailerAfterIncomingGUITimeoutRunnable);
        // With more than one call, the active call is held while the new one is accepted. The
        // screen moves to the connected view only if the first call was not already held, and the
        // state is marked ACCEPT.
        if (interactor.getCallcount() > 1) { //second call
            interactor.uccHoldActiveAndAcceptIncoming(sessionId, lineId, strRemoteNumber, isVideoCall, originatorName);
            if (!isHolded()) {
                navigator.navigateToConnectedCall();
            }
            mCallReqState = CallRequestState.ACCEPT;
        } else { // first call
            interactor.uccCallAccept(sessionId, strRemoteNumber, isVideoCall, lineId, originatorName);
        }
    }

    @Override
    public void endActiveAndAccept(String sessionId, String strRemoteNumber, String lineId, boolean isVideoCall) {
        interactor.uccEndActiveAndAcceptIncoming(sessionId, strRemoteNumber, lineId, isVideoCall);
    }

    @Override
    public void holdActiveAndAccept(String sessionId, String strRemoteNumber, String lineId, boolean isVideoCall, String originatorName) {
        interactor.uccHoldActiveAndAcceptIncoming(sessionId, strRemoteNumber, lineId, isVideoCall, originatorName);
    }

    @Override
    public void clickRejectCall(String sessionId, String strRemoteUri, String line) {
        mHandler.removeCallbacksAndMessages(startDailerAfterIncomingGUITimeoutRunnable);
        interactor.uccCallReject(sessionId, line);
    }

    @Override
    public void clickFlipCamera() {
        FileLogUtils.d(TAG, "clickFlipCamera()");
        interactor.uccFlipCamera();
    }

    @Override
    public boolean toggleHold(boolean isClickedOnHold) {
        boolean isCurrentlyOnHold = isHolded();
        // Only a user click records who placed the hold. Internal callers pass false, so they
        // leave that record unchanged.
        if (isCurrentlyOnHold) {
            if (isClickedOnHold)
                interactor.setUserOrRemoteHold(false);
            interactor.uccCallUnhold();
        } else {
            if (isClickedOnHold)
                interactor.setUserOrRemoteHold(true);
            interactor.uccCallHold();
        }
        // Hold buttons are disabled until a hold or unhold result arrives; the status and failure
        // callbacks re-enable them.
        if (connectedCallView != null) {
            connectedCallView.updateHoldButton(false);
        }
        if (videoCallView != null) {
            videoCallView.updateHoldButton(false);
        }
        // Returns the requested hold state, not a confirmed one.
        return !isCurrentlyOnHold;
    }

    @Override
    public boolean isHolded() {
        return interactor.isHolded();
    }

    @Override
    public boolean isRemoteHold() {
        return interactor.isRemoteHold();
    }

    @Override
    public boolean isVideoCallUpgradeEnabled() {
        return interactor.isVideoCallEnabled();
    }

    @Override
    public void clickHoldCall(boolean isHolded) {
        interactor.uccCallHold();
    }

    @Override
    public void clickCallAddVideo() {
        FileLogUtils.d(TAG, "clickCallAddVideo :");
        interactor.uccCallAddVideo();
    }

    @Override
    public void clickCallRemoveVideo() {
        FileLogUtils.d(TAG, "clickCallRemoveVideo :");
        interactor.uccCallRemoveVideo();
        // Setting the downgrade flag stops onCallAudioStateChanged from updating the video view
        // until the drop is confirmed.
        mDowngradeInitiated = true;
        mVideoActive = false;
        view.showMessage(activity.getString(R.string.video_downgrade_initiated_text));
    }

    @Override
    public void clickCallTransferDtmf(char key) {
        FileLogUtils.d(TAG, "ClickCallTransferDTMF => key" + key);
        interactor.uccCallDTMF(key);
    }

    @Override
    public void onIncomingCallInfo(String sessionId, String strRemoteNumber, boolean isVideoCall, String lineId, boolean isAlreadyVerified, String originatorName) {
        FileLogUtils.i(TAG, "onIncomingCallInfo().INCOMING_CALL_IND, number: " + strRemoteNumber + ", video: " + isVideoCall + ", OriginatorName:" + originatorName + ", ValidationPassed: " + isAlreadyVerified);
        interactor.uccIncomingCall(sessionId, strRemoteNumber, isVideoCall, lineId, isAlreadyVerified, originatorName);
    }

    /**
     * Swap from Active call to Held Call
     */
    @Override
    public void swapCall() {
        // SWAP must be set before updateSwapButton, which acts only in that state. Passing false
        // twice disables the swap buttons without resetting the state.
        mCallReqState = CallRequestState.SWAP;
        interactor.uccSwapCall();
        updateSwapButton(false, false);
    }


    @Override
    public void upgradeToMeeting() {
        interactor.uccUpgradeToMeeting();
    }

    /**
     * Start Audio Conference call  to a list of participant
     *
     * @param mParticipants List of Participants
     * @param sessionId     SessionId
     * @param mLineInfo     mLineinfo
     */
    @Override
    public void startAudioConferenceCall(ArrayList<ConferenceParticipant> mParticipants, String sessionId, String mLineInfo) {
        FileLogUtils.i(TAG, "startAudioConferenceCall()., participants: " + mParticipants + ", mLineInfo: " + mLineInfo + " SessionId : " + sessionId);

        ArrayList<String> participantsWithoutSpaces = new ArrayList<String>();
        for (ConferenceParticipant confParticipant : mParticipants) {
            if (confParticipant.getUri() != null)
                participantsWithoutSpaces.add(StringUtils.removeAllSpaces(confParticipant.getUri()));
        }

        // The full participant list goes to the interactor as it was given.
        interactor.clickStartAudioConfCall(mParticipants, sessionId, mLineInfo);
    }

    @Override
    public void setCallReqState(CallRequestState callReqState) {
        mCallReqState = callReqState;
    }

    @Override
    public boolean getConsultTransfer() {
        return mConsultRequest;
    }

    @Override
    public void setConsultTransfer(boolean isConsultTransfer) {
        mConsultRequest = isConsultTransfer;
    }

    @Override
    public String getNumberFromUri(String contact) {
        //Check if URI contains sip and @, may be some extra check required as well.
        String transformedContact = contact;
        FileLogUtils.d(TAG, "getNumberFromUri :" + transformedContact);
        // Only "sip:" URIs are shortened: "sip:5551234@host" becomes "5551234". A sip URI without
        // '@' only loses the prefix, and null or any other string comes back unchanged.
        if (transformedContact != null && transformedContact.startsWith("sip:")) {
            transformedContact = transformedContact.substring(4);
            int index = transformedContact.indexOf('@');
            if (index > -1) {
                transformedContact = transformedContact.substring(0, index);
            }
        }
        return transformedContact;
    }

    @Override
    public boolean isConferenceCallOnHold() {
        // Answers false when there is no interactor.
        if (interactor != null) {
            return interactor.isConferenceCallOnHold();
        }
        return false;
    }

    /**
     * Whole seconds since the active call started.
     */
    private long getActiveCallDuration() {
        CallDetailInfo callInfo = interactor.getActiveCallInfo();
        long now = System.currentTimeMillis();
        return (now - callInfo.getStartTime()) / 1000;
    }

    /**
     * Minutes and seconds always use two digits, and hours appear only when they are non-zero: 59
     * gives "00:59" and 3725 gives "01:02:05".
     */
    private String getDurationString(long durationSeconds) {
        long seconds = durationSeconds % 60;
        long minutes = (durationSeconds % 3600) / 60;
        long hours = durationSeconds / 3600;

        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    @Override
    public void uccOnReceivedCallStartSuccess(String strRemoteUri, String sessionId, boolean isVideoCall, boolean secondCall, String line) {
        // The outgoing timeout is armed before any navigation, so an unanswered call still ends
        // after 60 seconds whichever screen is showing.
        mHandler.postDelayed(startDailerAfterOutgoingGUITimeoutRunnable, OUTGOING_CALL_INVITATION_TIMEOUT_MS);
        FileLogUtils.d(TAG, "uccOnReceivedCallStartSuccess");
        // The emergency check looks at the last ten characters when the number is longer, so
        // "+15551234567" is tested as "5551234567".
        int len = strRemoteUri.length();
        String nineDigitNumber = strRemoteUri;
        if (len > 10) {
            nineDigitNumber = strRemoteUri.substring(len - 10);
        }

        if (isEmergency(nineDigitNumber)) {
            navigator.navigateToEmergencyCall();
        } else if (isVideoCall) {
            navigator.navigateToInVideoCall(strRemoteUri, sessionId, line, false);
        } else {
            navigator.navigateToOutgoingCall(strRemoteUri, sessionId, isVideoCall, line, false);
        }
        // The swap controls are shown only when more than one call exists.
        if (connectedCallView != null) {
            connectedCallView.showSwapcallUI(getCallsCount() > 1);
        }
    }

    @Override
    public void uccOnReceivedCallStartError(boolean isSecondCall) {
        FileLogUtils.d(TAG, "uccOnReceivedCallStartError() ==>> isSecondCall: " + isSecondCall + ", " + interactor.getActiveCallInfo() + ", " + interactor.getHeldCallInfo());
        CallDetailInfo activeCallInfo = interactor.getActiveCallInfo();
        // A failed second call with a call still active returns to that call. Otherwise the
        // configured message, or the built-in call_start_failed text when none is configured, is
        // shown and the screen closes.
        if (isSecondCall && activeCallInfo != null) {
            navigateToConnectedCall(activeCallInfo);
        } else {
            String finalErrMsg = DeviceConfigData.getInstance().getToastMessageBodyText("CDC01");
            if (TextUtils.isEmpty(finalErrMsg))
                finalErrMsg = activity.getResources().getString(R.string.call_start_failed);

            view.showMessage(finalErrMsg);
            participantCalling = null;
            navigator.finishCallScreen();
        }
    }

    @Override
    public void uccOnReceivedCallStatus(int status, String sessionId, boolean isSecondCall) {
        FileLogUtils.d(TAG, "uccOnReceivedCallStatus " + status + ", isSecondCall: " + isSecondCall);
        // A second call marked for auto-end is ended here before any status handling.
        if (handleSecondCallAutoEnd(sessionId, isSecondCall))
            return;

        // Status codes: 0 is connecting, 1 ringing, 2 connected and 3 failed. Only ringing and
        // failed cause any visible change.
        switch (status) {
            case 0:
                //Connecting
                FileLogUtils.d(TAG, "connecting");
                break;
            case 1:
                FileLogUtils.d(TAG, "Ringing");
                // The end button on the outgoing screen is enabled once the call is ringing.
                if (outgoingCallView != null) {
                    outgoingCallView.enableEndButton();
                }
                break;
            case 2:
                //Do nothing
                FileLogUtils.d(TAG, "connected");
                break;
            case 3:
                String finalErrMsg = DeviceConfigData.getInstance().getToastMessageBodyText("CDC01");
                if (TextUtils.isEmpty(finalErrMsg))
                    finalErrMsg = activity.getResources().getString(R.string.call_start_failed);

                if (view != null) {
                    view.showMessage(finalErrMsg);
                }
                FileLogUtils.d(TAG, "Failed");
                break;
        }
    }

    @Override
    public void uccOnReceivedCallMediaActive(boolean isVideoCall) {
        FileLogUtils.d(TAG, "uccOnReceivedCallMediaActive isVideo:" + isVideoCall);
    }

    @Override
    public void showCallFailedInd() {
        FileLogUtils.i(TAG, "showCallFailedInd");
        // The screen closes after one second, on a Handler that mHandler cannot cancel.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigator.finishCallScreen();
            }
        }, 1000);

    }

    @Override
    public void appMoveToBackGroundInd() {
        FileLogUtils.i(TAG, "appMoveToBackGroundInd");
        if (connectedCallView != null) {
            connectedCallView.onAppMoveToBackGround();
        }
    }

    @Override
    public void refreshVideoViews() {
        resumeVideoView();
        // The video views are resumed now and refreshed four seconds later, if a video view is
        // still bound then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (videoCallView != null) {
                    videoCallView.refreshVideoViews();
                }

            }
        }, 4000);

    }

    @Override
    public void uccAddParticipantToCache(ConferenceParticipant participant) {
        // A participant with an id has the id replaced by its uri with spaces and '+' removed, so
        // "+1 555 123" is stored as "1555123". A participant without an id is not cached.
        if (participant.getId() != null) {
            String uri = StringUtils.removeAllSpaces(participant.getUri()).replace("+", "");
            participant.setId(uri);
        }
        if (participant.getId() != null)
            participantCache.put(participant.getId(), participant);
    }

    @Override
    public void clearMergeCallText() {
        if (connectedCallView != null)
            connectedCallView.setMergeCallText("");
    }

    @Override
    public void uccOnReceivedCallActive() {
        FileLogUtils.d(TAG, "uccOnReceivedCallActive");
        // A call becoming active ends any pending operation state.
        mCallReqState = CallRequestState.NONE;

        // When an audio call joins another call and a Bluetooth headset is connected, audio is
        // sent to the headset again.
        if (!interactor.isActiveCallVideo() && (interactor.getCallcount() > 1) && interactor.isBluetoothConnected()) {
            interactor.uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH);
        }

        // An emergency call only gets a connected status. Otherwise the connected screen opens
        // unless it is already bound.
        if (emergencyCallView != null) {
            emergencyCallView.updateStatus(R.string.call_status_connected);
        } else if (connectedCallView == null) {
            navigator.navigateToConnectedCall();
        }

        // The per-call timer restarts and the outgoing timeout is cancelled, because the call has
        // been answered.
        restartTimer();
        mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
        view.refreshHoldHeader();

        if (connectedCallView != null) {
            connectedCallView.showSwapcallUI(getCallsCount() > 1);
            NotificationMngr.getInstance().readOutNotif("call added");
        }

        // The complete-transfer button follows the consult flag, and the connected view's mute
        // control is updated.
        if (connectedCallView != null) {
            connectedCallView.showCompleteTransferButton(mConsultRequest);
            connectedCallView.handleMute(true);
        }

        // The stored passcode is sent as DTMF only now that the call is active.
        if (!TextUtils.isEmpty(bridgePasscode) && !bridgePasscode.equalsIgnoreCase(""))
            sendBridgePasscode(bridgePasscode, new Handler());
        Utils.readOutData(UCCMainApp.getInstance().getString(R.string.call_connected_readout), UCCMainApp.getInstance());
    }

    @Override
    public void uccOnReceivedVideoCallActive() {
        FileLogUtils.d(TAG, "uccOnReceivedVideoCallActive");
        // With more than one call, the video views are fully resumed; with one, only the local
        // preview is resized.
        restartTimer();
        if (videoCallView != null) {
            if (interactor.getCallcount() > 1)
                resumeVideoView();
            else
                videoCallView.resizeVideoLocalView();
        }
        mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
        mVideoActive = true;
        Utils.readOutData(UCCMainApp.getInstance().getString(R.string.call_connected_readout), UCCMainApp.getInstance());
    }

    @Override
    public void uccOnEndCall() {
        FileLogUtils.d(TAG, "uccOnEndCall");
        // Audio focus is released, both timers stop and the audio mode goes back to normal before
        // the screen closes.
        UCCMainApp.getInstance().abandonAudioFocus();
        stopTimer();
        stopConferenceTimer();
        if (videoCallView != null) {
            videoCallView.setCallStatus(R.string.call_status_disconnecting);
        }

        AudioManager m = (AudioManager) UCCMainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        m.setMode(AudioManager.MODE_NORMAL);

        mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
        // Posted without delay on a new Handler, so mHandler cannot cancel it.
        new Handler().post(startDailerAfterCallEndRunnable);
    }

    @Override
    public void onEndActiveAndAcceptIncoming(boolean endSuccess, boolean acceptSuccess) {
        FileLogUtils.d(TAG, "onEndActiveAndAcceptIncoming() ==>> endSuccess: " + endSuccess + ", acceptSucces: " + acceptSuccess);
        view.refreshHoldHeader();
        if (connectedCallView != null)
            connectedCallView.showSwapcallUI(getCallsCount() > 1);
    }

    @Override
    public void onHoldActiveAndAcceptIncoming(boolean holdSuccess, boolean acceptSuccess) {
        FileLogUtils.d(TAG, "onHoldActiveAndAcceptIncoming() ==>> holdSuccess: " + holdSuccess + ", acceptSucces: " + acceptSuccess);
        view.refreshHoldHeader();
        if (connectedCallView != null)
            connectedCallView.showSwapcallUI(getCallsCount() > 1);
    }

    @Override
    public void uccOnReceivedCallRejected() {
        FileLogUtils.d(TAG, "uccOnReceivedCallRejected");
        if (videoCallView != null) {
            videoCallView.setCallStatus(R.string.call_rejected);
        }
        mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
        // Closing is delayed by two seconds so the rejection status stays visible on the video
        // screen.
        new Handler().postDelayed(startDailerAfterCallEndRunnable, 2000);
    }

    @Override
    public void uccOnReceivedCallHoldSuccess() {
        FileLogUtils.d(TAG, "uccOnReceivedCallHoldSuccess");
        if (videoCallView != null) {
            videoCallView.setCallState(CallState.CALL_HOLD);
        }

        if (connectedCallView != null) {
            connectedCallView.setCallState(CallState.CALL_HOLD);
        }
    }

    @Override
    public void uccOnReceivedCallHoldFailure() {
        FileLogUtils.d(TAG, "uccOnReceivedCallHoldFailure");

        // The configured message is shown, or the built-in call_hold_failed text when none is
        // configured.
        String finalErrMsg = DeviceConfigData.getInstance().getToastMessageBodyText("CDC02");
        if (TextUtils.isEmpty(finalErrMsg))
            finalErrMsg = activity.getResources().getString(R.string.call_hold_failed);

        view.showMessage(finalErrMsg);
        // A switch or transfer that was waiting for this hold cannot go on. Its switch screen is
        // removed and the state reset, but only while a switch view is bound.
        if (mCallReqState == CallRequestState.SWITCH ||
                mCallReqState == CallRequestState.BCT || mCallReqState == CallRequestState.CCT) {
            if (switchDeviceView != null) {
                navigator.removeSwitchFragment();
                mCallReqState = CallRequestState.NONE;
            }
        }

        // The swap buttons are re-enabled, the views go back to the unheld state and the hold
        // buttons are re-enabled.
        updateSwapButton(false, true);
        if (videoCallView != null) {
            videoCallView.setCallState(CallState.CALL_UNHOLD);
            videoCallView.updateHoldButton(true);
        }

        if (connectedCallView != null) {
            connectedCallView.setCallState(CallState.CALL_UNHOLD);
            connectedCallView.updateHoldButton(true);
        }
    }

    @Override
    public void uccOnReceivedCallUnholdSuccess(boolean isVideoCall, CallDetailInfo activeCall) {
        FileLogUtils.d(TAG, "uccOnReceivedCallUnholdSuccess");
        // A resumed video call with no video view bound opens the video screen. Audio goes to the
        // speaker unless a wired or Bluetooth headset is present.
        if (isVideoCall && activeCall != null) {
            if (videoCallView == null) {
                videoAdded = true;
                navigator.navigateToInVideoCall(activeCall.getRemotePartyNumber(), activeCall.getSessionId(), activeCall.getLineId(), true);
                HeadSetStateChange headsetState = HeadSetStateChange.getInstance(activity);
                if (headsetState.getHeadSetState() != 1 && !interactor.isBluetoothConnected()) {
                    interactor.uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
                }
            }
            resumeVideoView();
        } else {
            // An audio call that resumes while another call exists brings back the connected
            // screen.
            if (interactor.getCallcount() > 1) {
                navigator.navigateToConnectedCall();
            }
        }

        if (videoCallView != null) {
            videoCallView.setCallState(CallState.CALL_UNHOLD);
        }
        if (connectedCallView != null) {
            connectedCallView.setCallState(CallState.CALL_UNHOLD);
        }

        // An unheld conference redraws its merge UI from the participant cache.
        if (interactor.isConferenceActive() && !isConferenceCallOnHold()) {
            if (connectedCallView != null) {
                connectedCallView.showMergeCallUI(new ArrayList<>(participantCache.values()));
            }
        }

        if (view != null)
            view.refreshHoldHeader();
    }

    @Override
    public void uccOnReceivedCallUnholdFailure(boolean isVideoCall, CallDetailInfo activeCall) {
        FileLogUtils.d(TAG, "uccOnReceivedCallUnholdFailure");
        String finalErrMsg = DeviceConfigData.getInstance().getToastMessageBodyText("CDC03");
        if (TextUtils.isEmpty(finalErrMsg))
            finalErrMsg = activity.getResources().getString(R.string.call_unhold_failed);

        view.showMessage(finalErrMsg);
        // After a failed unhold, the swap buttons are re-enabled, the views stay in the held state
        // and the hold buttons are re-enabled.
        updateSwapButton(false, true);
        if (videoCallView != null) {
            videoCallView.setCallState(CallState.CALL_HOLD);
            videoCallView.updateHoldButton(true);
        }

        if (connectedCallView != null) {
            connectedCallView.setCallState(CallState.CALL_HOLD);
            connectedCallView.updateHoldButton(true);
        }
    }

    private void updateSwapButton(boolean showUnableSwitchErrorMsg, boolean updateUI) {
        // Nothing happens outside the SWAP state. With updateUI true, the state is reset and the
        // buttons are enabled; with the first flag true, the calls_swapped text is read out.
        if (mCallReqState == CallRequestState.SWAP) {
            if (updateUI)
                mCallReqState = CallRequestState.NONE;

            if (showUnableSwitchErrorMsg) {
                NotificationMngr.getInstance().readOutNotif(activity.getString(R.string.calls_swapped));
            }

            if (videoCallView != null) {
                videoCallView.enableSwapButton(updateUI);
            }

            if (connectedCallView != null) {
                connectedCallView.enableSwapButton(updateUI);
            }
        }
    }


    @Override
    public void uccOnSwapResponse(boolean success, boolean isVideoCall) {
        FileLogUtils.d(TAG, "uccOnSwapResponse");
        if (!success) {
            Toast.makeText(activity, activity.getString(R.string.call_swap_failed), Toast.LENGTH_SHORT).show();
        }

        view.refreshHoldHeader();
        // Success is passed as the first flag, so a successful swap is announced and a failed one
        // only re-enables the buttons.
        updateSwapButton(success, true);
        // After a swap onto a video call, the video screen opens. The connected view reference is
        // dropped, so audio-screen updates stop until that view binds again.
        if (isVideoCall) {
            navigator.navigateToInVideoCall(getActiveRemoteUri(), interactor.getActiveSessionId(), getActiveLine(), true);
            videoAdded = true;
            resumeVideoView();
            connectedCallView = null;
        } else {
            if (connectedCallView != null) {
                connectedCallView.refreshScreen();
                // An audio swap during a conference redraws the merge UI if the conference is
                // active, or the swap view if it is held.
                if (interactor.isConferenceActive()) {
                    if (!isConferenceCallOnHold()) {
                        connectedCallView.showMergeCallUI(new ArrayList<>(participantCache.values()));
                    } else {
                        connectedCallView.refreshUIonSwapWithConfCall();
                    }
                }
            } else {
                navigator.navigateToConnectedCall();
            }
        }

    }

    @Override
    public void uccOnReceivedCallVideoAddedSuccess() {
        FileLogUtils.d(TAG, "uccOnReceivedCallVideoAddedSuccess");
    }

    @Override
    public void uccOnReceivedCallVideoAddedFailure() {
        FileLogUtils.d(TAG, "uccOnReceivedCallVideoAddedFailure");
        // Both views are given the upgrade error, since either one may be showing.
        if (videoCallView != null) {
            videoCallView.setUpgradeDowngradeError(CallType.CALL_VIDEO_UPGRADE);
        }

        if (connectedCallView != null) {
            connectedCallView.setUpgradeDowngradeError(CallType.CALL_VIDEO_UPGRADE);
        }
    }

    @Override
    public void uccOnReceivedCallVideoDroppedSuccess() {
        FileLogUtils.d(TAG, "uccOnReceivedCallVideoDroppedSuccess");
    }

    @Override
    public void uccOnReceivedCallVideoDroppedFailure() {
        FileLogUtils.d(TAG, "uccOnReceivedCallVideoDroppedFailure");
        if (videoCallView != null) {
            videoCallView.setUpgradeDowngradeError(CallType.CALL_AUDIO_DOWNGRADE);
        }

        if (connectedCallView != null) {
            connectedCallView.setUpgradeDowngradeError(CallType.CALL_AUDIO_DOWNGRADE);
        }
    }

    @Override
    public void uccOnReceivedCallHeld() {
        FileLogUtils.d(TAG, "uccOnReceivedCallHeld");
        if (videoCallView != null) {
            videoCallView.setCallState(CallState.CALL_HOLD);
            videoCallView.showHoldAndRetrievedInd(true);
        }

        if (connectedCallView != null) {
            connectedCallView.setCallState(CallState.CALL_HOLD);
            connectedCallView.showHoldAndRetrievedInd(true);
        }
    }

    @Override
    public void uccOnReceivedCallUnheld() {
        FileLogUtils.d(TAG, "uccOnReceivedCallUnheld");
        if (videoCallView != null) {
            videoCallView.setCallState(CallState.CALL_UNHOLD);
            videoCallView.showHoldAndRetrievedInd(false);
        }

        if (connectedCallView != null) {
            connectedCallView.setCallState(CallState.CALL_UNHOLD);
            connectedCallView.showHoldAndRetrievedInd(false);
        }

    }

    @Override
    public void uccOnReceivedVideoCallAdded(String callerId, String lineId, String line, boolean isVideoCall) {
        FileLogUtils.d(TAG, "uccOnReceivedVideoCallAdded");
        // Cleared first and set again only when this method navigates. The video screen opens when
        // no video view is bound or when more than one call exists.
        videoAdded = false;
        if (videoCallView == null || interactor.getCallcount() > 1) {
            navigator.navigateToInVideoCall(lineId, callerId, line, false, isVideoCall);
            videoAdded = true;
            mVideoActive = true;
        }

        // New video audio goes to the speaker unless a wired or Bluetooth headset is present.
        HeadSetStateChange headsetState = HeadSetStateChange.getInstance(activity);
        if (headsetState.getHeadSetState() != 1 && !interactor.isBluetoothConnected()) {
            interactor.uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
        }
    }

    @Override
    public void uccOnReceivedVideoCallDropped(String callerId, String lineId, String line) {
        long secs = getActiveCallDuration();
        FileLogUtils.d(TAG, "uccOnReceivedVideoCallDropped ==>> activeCallDuration: " + secs +
                ", mVideoActive: " + mVideoActive + ", mAcceptAsAudio: " + mAcceptAsAudio);
        // A message is shown only when video was active and the call was not answered as audio. A
        // drop within five seconds, say after three seconds, uses the configured drop text or
        // call_message_video_dropped; later drops use video_calling_unavailable.
        if (mVideoActive && !mAcceptAsAudio) {
            String text = activity.getString(R.string.video_calling_unavailable);

            if (secs < 5) {
                text = DeviceConfigData.getInstance().getToastMessageBodyText("CDC04");
                if (TextUtils.isEmpty(text))
                    text = activity.getResources().getString(R.string.call_message_video_dropped);
            }
            view.showMessage(text);
        }

        // Both video flags are reset and the audio screen opens.
        mDowngradeInitiated = false;
        mVideoActive = false;
        navigator.navigateToConnectedCall();
    }

    @Override
    public void uccSetRemoteView() {
        FileLogUtils.d(TAG, "uccSetRemoteView");
        // Only logs when no video view is bound; no view is attached here.
        if (videoCallView == null) {
            FileLogUtils.i(TAG, "inCallView is null");
        }
    }

    @Override
    public void uccSetLocalView() {
        FileLogUtils.d(TAG, "uccSetLocalView");
        if (videoCallView == null) {
            FileLogUtils.i(TAG, "inCallView is null");
        }
    }

    @Override
    public void uccOnSwitchDeviceStatus(String sessionId, boolean success) {
        FileLogUtils.d(TAG, "uccOnSwitchDeviceStatus");
        // Results are ignored when no switch screen is bound.
        if (switchDeviceView == null) {
            return;
        }

        if (success) {
            switchDeviceView.onTransferOrSwitchDeviceSuccess();
        } else {
            switchDeviceView.onTransferOrSwitchDeviceFailure();
        }
    }

    @Override
    public void uccOnCallTransferStatus(String sessionId, String transferStatus) {
        FileLogUtils.d(TAG, " uccOnCallTransferStatus " + sessionId + " status : " + transferStatus);
        // Nothing is done without a bound connected view, non-empty status text and a known
        // operation state.
        if (connectedCallView != null && !TextUtils.isEmpty(transferStatus)) {
            if (mCallReqState == null)
                return;

            if (transferStatus.equals("ok")) {
                // A successful consult transfer is reported to the interactor, and the call is
                // then ended through clickEndCall with an empty session id.
                if (CallRequestState.CCT.equals(mCallReqState)) {
                    connectedCallView.onCallTransferResponse(true, true);
                    interactor.setConsultCallTransferSuccess();
                    clickEndCall("");

                } else if (CallRequestState.BCT.equals(mCallReqState)) {
                    connectedCallView.onCallTransferResponse(false, true);
                } else if (CallRequestState.SWITCH.equals(mCallReqState)) {
                    connectedCallView.onSwitchDeviceResponse(true);
                }
            } else if (transferStatus.equals("fail")) {

                // After a failed transfer, the held call is resumed. After a failed switch, it is
                // resumed only if the hold was local and not remote.
                if (CallRequestState.BCT.equals(mCallReqState) || CallRequestState.CCT.equals(mCallReqState)) {
                    connectedCallView.onCallTransferResponse(CallRequestState.CCT.equals(mCallReqState), false);
                    if (isHolded())
                        toggleHold(false);
                } else if (CallRequestState.SWITCH.equals(mCallReqState)) {
                    connectedCallView.onSwitchDeviceResponse(false);
                    FileLogUtils.d(TAG, " uccOnCallTransferStatus ==> isOnHold: " + isHolded() +
                            " isRemoteHold: " + isRemoteHold());
                    if (isHolded() && !isRemoteHold()) {
                        toggleHold(false);
                    }
                }
            } else if (transferStatus.equals("inprogress")) {
            }
        }
    }


    @Override
    public void uccOnSecondCallStart(String sessionId, String remoteUri, String line) {
        FileLogUtils.d(TAG, "uccOnSecondCallStart");
        // A second call marked for auto-end is ended at once. Otherwise the per-call timer stops
        // while the second call connects, and an active video call returns to the video screen.
        if (handleSecondCallAutoEnd(sessionId, true))
            return;

        if (videoCallView != null) {
            videoCallView.setCallStatus(R.string.call_status_connecting);
        }

        if (interactor.isActiveCallVideo()) {
            navigator.navigateToInVideoCall(getActiveRemoteUri(), interactor.getActiveSessionId(), getActiveLine(), false);
        }
        stopTimer();
    }


    @Override
    public void uccOnSwapCall(String sessionId, String newRemoteUri, long callTimeSecs, String line) {
        FileLogUtils.d(TAG, "uccOnSwapCall");
        // The per-call timer stops and the hold header is refreshed after a swap.
        stopTimer();
        view.refreshHoldHeader();
    }

    private void stopTimer() {
        // Stopping the timer also clears the status header by sending a null title.
        timer.stopRepeating();
        if (callStatusListener != null) {
            callStatusListener.onCallStatusChanged(null, "");
        }
    }

    @Override
    public void startConferenceTimer(long startTime) {
        // Does nothing unless a conference is active. A single timer instance is reused, and it is
        // stopped before restarting so only one listener ticks.
        if (!this.isConference()) {
            return;
        }

        if(conferenceTimer == null){
            conferenceTimer = new SimpleTimer();      //Make sure only one instance
        }
        conferenceTimer.stopRepeating();
        conferenceTimer.startRepeating(1000, callConferenceDurationTimer);
    }

    @Override
    public void stopConferenceTimer() {
        FileLogUtils.d(TAG, "stopConferenceTimer() isConference=" + isConference() + ", conferenceTimer=" + conferenceTimer);

        // Safe to call repeatedly; after the first call the field is null and nothing more
        // happens.
        if(conferenceTimer != null){
            conferenceTimer.stopRepeating();
            conferenceTimer = null;
        }
    }

    private void restartTimer() {
        FileLogUtils.d(TAG, "restartTimer()");
        // Stopping before starting keeps exactly one duration listener registered, even when
        // restartTimer is called several times.
        timer.stopRepeating();
        timer.startRepeating(1000, callDurationTimer);
    }

    @Override
    public void uccOnEndActiveCall(String sessionId, String newRemoteUri, long callTimeSecs) {
        FileLogUtils.d(TAG, "uccOnEndActiveCall() callId=" + sessionId + ", callerName=" +
                newRemoteUri + ", duration=" + callTimeSecs);

        // The second-call cache is cleared, and the ended call's participant is removed using its
        // remote number.
        mCallDataCache = null;
        removeParticipantBySessionId(sessionId);

        if (connectedCallView != null) {
            connectedCallView.showCompleteTransferButton(false);
        }

        // When calls remain and the active one is audio, the outgoing or video screen gives way to
        // the conference or connected screen. When the active call is video, the video screen
        // opens.
        if ((outgoingCallView != null || videoCallView != null) &&
                interactor.getCallcount() > 0 && !interactor.isActiveCallVideo()) {
            if (interactor.isConferenceActive()) {
                navigator.navigateToConferenceCall();
            } else {
                navigator.navigateToConnectedCall();
            }
        }
        if (interactor.getCallcount() > 0 && interactor.isActiveCallVideo()) {
            navigator.navigateToInVideoCall(getActiveRemoteUri(), interactor.getActiveSessionId(), getActiveLine(), true);
        }

        view.refreshHoldHeader();
        if (connectedCallView != null) {
            connectedCallView.refreshScreen();
            // A conference that is still running keeps the merge UI and no per-call timer, and the
            // method returns before the timer restart below.
            if (isConference()) {
                stopTimer();
                connectedCallView.showMergeCallUI(new ArrayList<>(participantCache.values()));
                connectedCallView.showSwapcallUI(false);
                return;
            } else {
                connectedCallView.hideConfCallUI();
            }
        }
        restartTimer();

        if (connectedCallView != null) {
            connectedCallView.showSwapcallUI(false);
        }
        if (videoCallView != null) {
            videoCallView.hideSwapCallButton();
        }
    }

    @Override
    public void uccOnEndHeldCall() {
        FileLogUtils.d(TAG, "uccOnEndHeldCall");
        // The cache is cleared, the swap controls are hidden and the lost held call is announced.
        mCallDataCache = null;
        view.refreshHoldHeader();
        if (connectedCallView != null) {
            connectedCallView.showSwapcallUI(false);
            connectedCallView.showCompleteTransferButton(false);
            NotificationMngr.getInstance().readOutNotif(activity.getString(R.string.held_call_disconnected));
        }

        if (videoCallView != null) {
            videoCallView.hideSwapCallButton();
        }
    }

    @Override
    public void uccOnEndSecondIncomingCall(String callerId, String lineId, String line, boolean isVideoCall) {
        FileLogUtils.i(TAG, "uccOnEndSecondIncomingCall");
        mCallDataCache = null;
        // After a second incoming call ends, the screen returns to the remaining call: video with
        // the speaker as default audio, or otherwise the conference or connected screen.
        if (isVideoCall) {
            videoAdded = true;
            navigator.navigateToInVideoCall(callerId, lineId, line, true);
            resumeVideoView();

            HeadSetStateChange headsetState = HeadSetStateChange.getInstance(activity);
            if (headsetState.getHeadSetState() != 1 && !interactor.isBluetoothConnected()) {
                interactor.uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
            }
        } else {
            if (isConference())
                navigator.navigateToConferenceCall();
            else
                navigator.navigateToConnectedCall();
        }
    }

    @Override
    public void uccOnIncomingCallResult(int result, String strRemoteNumber, String sessionId, boolean isVideoCall, String line, String originatorName) {
        FileLogUtils.d(TAG, "uccOnIncomingCallResult");
        // Results 1 and 2 are the first and second call: pending USSD dialogs are dismissed and
        // the incoming screen opens. Any other result means two calls already exist, and the new
        // call is rejected with a message.
        switch (result) {
            case 1:   //first/second call
            case 2:
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (mUssdAlertDialog != null) {
                    mUssdAlertDialog.dismiss();
                }
                navigator.navigateToIncomingCall(strRemoteNumber, sessionId, isVideoCall, line, originatorName);
                break;
            default:  //Already two calls exists, reject the third one
                view.showMessage(activity.getResources().getString(R.string.error_max_two_calls));
                interactor.uccCallReject(sessionId, line);
                break;
        }
    }

    @Override
    public void uccOnAcceptCallResult(int result, String strRemoteNumber, String sessionId, boolean isVideoCall, String heldCallDisplayName, String line) {
        FileLogUtils.d(TAG, "uccOnAcceptCallResult()" + " callsCount=" + result +
                ", strRemoteNumber=" + strRemoteNumber + ", sessionId="+sessionId+", isVideoCall=" + isVideoCall + ", heldCallDisplayName=" + heldCallDisplayName +
                ", lineId=" + line);

        // The accepted caller is registered as a participant keyed by its number, so
        // removeParticipantBySessionId can find it later by remote number.
        ConferenceParticipant conferenceParticipant = new ConferenceParticipant();
        conferenceParticipant.setId(strRemoteNumber);
        CallDetailInfo callDetailInfo = interactor.getCallInfo(sessionId);
        if(callDetailInfo != null)
            conferenceParticipant.setName(callDetailInfo.getRemotePartyName());
        conferenceParticipant.setUri(strRemoteNumber);
        addParticipant(conferenceParticipant);

        switch (result) {
            // For a first call, the matching screen opens only when it is not already bound; a
            // bound video view just attaches the new session.
            case 1: //first call added
                if (isVideoCall) {
                    FileLogUtils.d(TAG, "uccOnAcceptCallResult 1 : video : " + videoCallView);
                    if (videoCallView == null) {
                        navigator.navigateToInVideoCall(strRemoteNumber, sessionId, line, false);
                    } else {
                        videoCallView.attachVideoUI(sessionId, strRemoteNumber, line);
                    }
                } else {
                    FileLogUtils.d(TAG, "uccOnAcceptCallResult 1 : audio : " + connectedCallView);
                    if (connectedCallView == null) {
                        navigator.navigateToConnectedCall();
                    } else {
                        FileLogUtils.d(TAG, "uccOnAcceptCallResult 1 : audio : Not required yet!");
                    }
                }
                break;

            case 2: // second call added
                // For a second call, the per-call timer stops before the connected or video screen
                // opens.
                stopTimer();
                if (isVideoCall) {
                    navigator.navigateToInVideoCall(strRemoteNumber, sessionId, line, false);
                    FileLogUtils.d(TAG, "uccOnAcceptCallResult 2 : video");
                } else {
                    navigator.navigateToConnectedCall();
                    FileLogUtils.d(TAG, "uccOnAcceptCallResult 2 : audio");
                }
                break;

            default:
                FileLogUtils.d(TAG, "uccOnAcceptCallResult default");
                break;
        }
    }

    @Override
    public void uccOnRejectCallResult(int result, String stillConnectedRemoteUri, String sessionId, String line, boolean isVideoCall) {
        FileLogUtils.d(TAG, "uccOnRejectCallResult");
        // Result 0 closes the screen after one second. Result 1 returns to the remaining call: the
        // video screen, or otherwise the conference or connected screen.
        switch (result) {
            case 0:   //no call remains connected
                new Handler().postDelayed(startDailerAfterCallEndRunnable, 1000);
                break;
            case 1:
                if (isVideoCall) {
                    videoAdded = true;
                    navigator.navigateToInVideoCall(stillConnectedRemoteUri, sessionId, line, true);
                    resumeVideoView();
                } else {
                    if (isConference())
                        navigator.navigateToConferenceCall();
                    else
                        navigator.navigateToConnectedCall();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void uccOnIncomingStaleCallResult(int result, CallDetailInfo callToBeDispalyed) {
        FileLogUtils.d(TAG, "uccOnIncomingStaleCallResult");
        // Handles the result after a stale call was dropped. Result 0 closes the screen. Result 1
        // shows the remaining call: conference first, then a connected video call, a connected
        // audio call, or a call still ringing or connecting.
        switch (result) {
            case 0: //no call remains after reject of stale call
                new Handler().postDelayed(startDailerAfterCallEndRunnable, 1000);
                break;

            case 1:
                if (callToBeDispalyed != null) {
                    if (isConference()) {
                        navigator.navigateToConferenceCall();
                    } else if (callToBeDispalyed.isVideo() &&
                            callToBeDispalyed.getCallStatus() == CallDetailInfo.CallStatus.CONNECTED) {
                        videoAdded = true;
                        navigator.navigateToInVideoCall(callToBeDispalyed.getRemotePartyNumber(), callToBeDispalyed.getSessionId(),
                                callToBeDispalyed.getLineId(), true);
                        resumeVideoView();
                    } else if (callToBeDispalyed.getCallStatus() == CallDetailInfo.CallStatus.CONNECTED) {
                        navigator.navigateToConnectedCall();
                    } else if (callToBeDispalyed.getCallStatus() == CallDetailInfo.CallStatus.CONNECTING ||
                            callToBeDispalyed.getCallStatus() == CallDetailInfo.CallStatus.RINGING) {
                        // A call type of 1 opens the incoming screen; any other type opens the
                        // outgoing screen.
                        if (callToBeDispalyed.getCallType() == 1) {
                            navigator.navigateToIncomingCall(callToBeDispalyed.getRemotePartyNumber(),
                                    callToBeDispalyed.getSessionId(), callToBeDispalyed.isVideo(), callToBeDispalyed.getLineId(), callToBeDispalyed.getOriginatorName());
                        } else {
                            navigator.navigateToOutgoingCall(callToBeDispalyed.getRemotePartyNumber(), callToBeDispalyed.getSessionId(),
                                    callToBeDispalyed.isVideo(), callToBeDispalyed.getLineId(), false);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void uccMeetingOneWayVideoStatus(String status, boolean isVideoAdded) {
        FileLogUtils.d(TAG, "uccMeetingOneWayVideoStatus");
        if (videoCallView != null) {
            videoCallView.setOneWayMeetingVideoStatus(status, isVideoAdded);
        } else {
            FileLogUtils.i(TAG, "inCallView is null");
        }
    }

    @Override
    public void uccOnNavigateToEmergencyCall() {
        FileLogUtils.d(TAG, "uccOnNavigateToEmergencyCall()");
        navigator.navigateToEmergencyCall();
    }

    @Override
    public void uccOnEmergencyCallStartError() {
        FileLogUtils.d(TAG, "uccOnEmergencyCallStartError");
        // The stored emergency error text is shown, or the built-in error_in_emergency_call text
        // when none is stored, and the screen closes.
        String displayText = PersistenceManager.getInstance().getUccEmergencyErrorText();
        String finalErrMsg = null;
        if (TextUtils.isEmpty(displayText)) {
            finalErrMsg = activity.getString(R.string.error_in_emergency_call);
        } else {
            finalErrMsg = displayText;
        }
        view.showMessage(finalErrMsg);
        navigator.finishCallScreen();
    }

    @Override
    public void uccOnDigitsAudioConferenceStart(ArrayList<ConferenceParticipant> confParticipants, String currentActiveSessionId, String lineId, boolean startTimer) {
        FileLogUtils.d(TAG, "uccOnDigitsAudioConferenceStart");
        // Start times come from the interactor as strings keyed by participant id and are parsed
        // as milliseconds; participants without an entry start now.
        if (startTimer) {
            Map<String, String> callTimes = interactor.getAllCallsStartTime();
            for (ConferenceParticipant conferenceParticipant : confParticipants) {
                String id = conferenceParticipant.getId();
                String startTimes = callTimes.get(id);
                FileLogUtils.d(TAG, "uccOnDigitsAudioConferenceStart participantId: " + id + ", startTimes: " + startTimes);
                if (startTimes != null) {
                    conferenceParticipant.setStartTime(Long.parseLong(startTimes));
                } else {
                    conferenceParticipant.setStartTime(System.currentTimeMillis());
                }
            }

            // The participants map is replaced by the conference list, the per-call timer stops
            // and the merge UI is drawn.
            participants.clear();
            for (ConferenceParticipant fromPartcpt : confParticipants) {
                participants.put(fromPartcpt.getId(), fromPartcpt);
            }

            stopTimer();
            if (connectedCallView != null)
                connectedCallView.showMergeCallUI(confParticipants);

            // The cache is only added to here, never cleared, so earlier entries stay in it.
            for (ConferenceParticipant curPool : confParticipants) {
                if (curPool != null && curPool.getId() != null)
                    participantCache.put(curPool.getId(), curPool);
            }
        }
        // Once a conference starts, swap controls are hidden whether or not startTimer is set.
        if (connectedCallView != null) {
            connectedCallView.showSwapcallUI(false);
        }
    }

    @Override
    public void uccOnReceivedHoldStatus(String sessionId) {
        // The sessionId argument carries the hold result text; "ok_locally_held" marks a hold made
        // on this side.
        FileLogUtils.d(TAG, " uccOnReceivedHoldStatus() mCallReqState=" + mCallReqState + ", status : " + sessionId);

        // Hold buttons come back on. With two calls, the views show held only if the interactor
        // reports a hold; with one call, they always show held.
        if (connectedCallView != null) {
            connectedCallView.updateHoldButton(true);
        }

        if (videoCallView != null) {
            videoCallView.updateHoldButton(true);
        }

        if (getCallsCount() > 1) {
            if (interactor.isHolded()) {
                if (videoCallView != null) {
                    videoCallView.setCallState(CallState.CALL_HOLD);
                }

                if (connectedCallView != null) {
                    connectedCallView.setCallState(CallState.CALL_HOLD);
                }
            }
        } else {
            if (connectedCallView != null) {
                connectedCallView.setCallState(CallState.CALL_HOLD);
            }
            if (videoCallView != null) {
                videoCallView.setCallState(CallState.CALL_HOLD);
            }
        }

        // A pending switch or transfer goes on only after a local hold.
        if ((mCallReqState == CallRequestState.SWITCH ||
                mCallReqState == CallRequestState.BCT || mCallReqState == CallRequestState.CCT) &&
                TextUtils.equals(sessionId, "ok_locally_held"))
            initiateCallOption();
        // In the ADD state, mCallDataCache must be set. clickCall reruns its second-call branch,
        // finds the first call held and dials; the cache and state it sets are then cleared here.
        if (mCallReqState == CallRequestState.ADD) {
            clickCall(mCallDataCache.line, mCallDataCache.remoteUri, mCallDataCache.videoCall, mCallDataCache.secondCall);
            mCallDataCache = null;
            mCallReqState = CallRequestState.NONE;
        } else {
            // Otherwise, a call marked for auto-unhold by clickEndCall is resumed after a local
            // hold, and the mark is always cleared.
            CallDetailInfo activeCallInfo = interactor.getActiveCallInfo();
            FileLogUtils.d(TAG, " uccOnReceivedHoldStatus() ==>> isAutoUnHoldRequired: " + activeCallInfo.isAutoUnHoldRequired());
            if (TextUtils.equals(sessionId, "ok_locally_held") && activeCallInfo.isAutoUnHoldRequired())
                uccCallUnhold(interactor.getActiveSessionId());
            activeCallInfo.setAutoUnHoldRequired(false);
        }
    }

    @Override
    public void uccOnReceivedUnHoldStatus(CallDetailInfo activeCall) {
        FileLogUtils.d(TAG, "uccOnReceivedUnHoldStatus");
        // Ignored when no active call is given.
        if (activeCall == null) {
            return;
        }

        FileLogUtils.d(TAG, " uccOnReceivedUnHoldStatus ==> isOnHold: " + activeCall.isOnHold() +
                " mCallReqState: " + mCallReqState);
        // A call still on hold keeps the held state. A pending switch is ended by resuming the
        // call after two seconds on a Handler that mHandler cannot cancel.
        if (activeCall.isOnHold()) {
            if (connectedCallView != null) {
                connectedCallView.updateHoldButton(true);
                connectedCallView.setCallState(CallState.CALL_HOLD);
            }

            if (videoCallView != null) {
                videoCallView.updateHoldButton(true);
                videoCallView.setCallState(CallState.CALL_HOLD);
            }

            //Auto complete SWITCHDEVICE operation on fail ind, so that buttons can be enabled.
            if (mCallReqState != null && mCallReqState.equals(CallRequestState.SWITCH)) {
                new Handler().postDelayed(() -> {
                    toggleHold(false);
                }, 2000);
            }
        } else {
            // A resumed call updates the views and gets the swap announcement, and any switch or
            // transfer state is cleared.
            if (activeCall.isVideo()) {
                resumeVideoView();
            }
            if (connectedCallView != null) {
                connectedCallView.updateHoldButton(true);
                connectedCallView.setCallState(CallState.CALL_UNHOLD);
            }

            if (videoCallView != null) {
                videoCallView.updateHoldButton(true);
                videoCallView.setCallState(CallState.CALL_UNHOLD);
            }

            updateSwapButton(true, true);
            if ((mCallReqState != null) && (mCallReqState.equals(CallRequestState.SWITCH) ||
                    CallRequestState.BCT.equals(mCallReqState) ||
                    CallRequestState.CCT.equals(mCallReqState))) {
                FileLogUtils.d(TAG, "uccOnReceivedUnHoldStatus ==>> Resetting default CallRequestState!");
                setCallReqState(CallRequestState.NONE);
            }
        }
    }

    @Override
    public void uccOnReceivedUssdResponse(String text, String callId) {
        FileLogUtils.d(TAG, "uccOnReceivedUssdResponse");
        // The USSD timeout is cancelled, empty response text gets a default, and any progress
        // dialog is dismissed.
        mHandler.removeCallbacks(dismissUssdProgressAtTimeout);
        String displayText = text;
        if (TextUtils.isEmpty(displayText)) {
            displayText = "MMI code request success";
        }

        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception exp) {
            FileLogUtils.e(TAG, "uccOnReceivedUssdResponse(), Exception while dismissing the dialog, Exception is " + exp.getMessage());
        }

        try {
            // The alert is shown only while the activity is alive and is attached to
            // CallActivity's fragment manager.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                DeviceConfigMessagesModel ussdResponseConfigModel = new DeviceConfigMessagesModel();
                ussdResponseConfigModel.setBodytext(displayText);
                ussdResponseConfigModel.setCright(activity.getString(R.string.ok));
                mUssdAlertDialog = AlertDialogFragment.newInstance(ussdResponseConfigModel);
                mUssdAlertDialog.show(((CallActivity) activity).getSupportFragmentManager(), "dialog");
                mUssdAlertDialog.setCancelable(true);
                // Any button or a dismissal ends the session. The positive button always closes
                // the activity; a dismissal closes it only when no calls remain.
                mUssdAlertDialog.setDialogClickListener(new AlertDialogInterface() {
                    @Override
                    public void onPositiveButtonClicked() {
                        clickEndCall(callId);
                        activity.finish();
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        clickEndCall(callId);
                    }
                });

                mUssdAlertDialog.setDialogDismissListener(() -> {
                    clickEndCall(callId);

                    if (interactor.getCallcount() == 0)
                        activity.finish();
                });
            }
        } catch (Exception exp) {
            FileLogUtils.e(TAG, "Exception while mUssdAlertDialog.show(), exception is " + exp.toString());
        }
    }

    @Override
    public void uccOnBluetoothStateChange(boolean isConnected) {
        FileLogUtils.i(TAG, "uccOnBluetoothStateChange state:" + isConnected);
        // Every bound screen reflects the new Bluetooth connection state.
        if (videoCallView != null) {
            videoCallView.onBluetoothStateChanged(isConnected);
        }

        if (connectedCallView != null) {
            connectedCallView.onBluetoothStateChanged(isConnected);
        }

        if (outgoingCallView != null) {
            outgoingCallView.onBluetoothStateChanged(isConnected);
        }
    }

    @Override
    public void uccOnHoldActiveAndStartedSecondResponse(boolean success, boolean success2) {

    }

    @Override
    public void uccOnReceivedCallVideoUpgradeInd(String callerId, String lineId, String line, boolean isVideoCall) {
        FileLogUtils.d(TAG, "uccOnReceivedCallVideoUpgradeInd :: callSessionId: " + callerId +
                ", recipient: " + lineId + ", lineId: " + line + ", isUpgrade: " + isVideoCall);
        // A bound video view attaches the upgraded session directly; otherwise the call is handled
        // as a newly added video call.
        if (videoCallView != null) {
            videoCallView.attachVideoUI(callerId, lineId, line);
        } else {
            uccOnReceivedVideoCallAdded(callerId, lineId, line, isVideoCall);
        }
    }

    @Override
    public void uccOnIMRNReqCnf(boolean success) {
        FileLogUtils.i(TAG, "uccOnIMRNReqCnf isSuccess:" + success);
        // An accepted request waits up to 40 seconds for its indication; a refused one closes the
        // screen.
        if (success) {
            mHandler.postDelayed(stopIMRNGUITimeoutRunnable, 40000);
        } else {
            navigator.finishCallScreen();
        }
    }

    @Override
    public void uccOnIMRNReqInd(String status) {
        FileLogUtils.i(TAG, "uccOnIMRNReqInd status=" + status);
        // The pending timeout is cancelled first, so the timeout runnable can reuse this method
        // without firing twice.
        mHandler.removeCallbacks(stopIMRNGUITimeoutRunnable);
        // On success the retry counter is reset. The screen closes after 250 ms and a broadcast
        // with action "com.valsaro.digits.ui.call.dismiss_dialer" is sent.
        if (status.equals("ok")) {
            mIMRNRetryCount = 0;
            dismissProgressDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigator.finishCallScreen();
                    Intent finishIntent = new Intent();
                    finishIntent.setAction("com.valsaro.digits.ui.call.dismiss_dialer");
                    activity.sendBroadcast(finishIntent);
                }

            }, 250);
        } else {
            boolean isCallOnDM = DeviceConfigData.getInstance().getIMRNErrorCallOnDM();
            if (isCallOnDM) {
                // The count is compared before it is incremented. With a configured limit of 2,
                // failures one and two retry and the third gives up. Here giving up reissues the
                // call through CallActivity with the saved number and line, marks IMRN cancelled
                // and resets the count.
                if (mIMRNRetryCount == DeviceConfigData.getInstance().getIMRNRetryCount()) {
                    dismissProgressDialog();
                    Intent intent = new Intent(activity, CallActivity.class);
                    intent.setAction("InCallActions.ActionInitiateCall");
                    intent.putExtra("extra_remote_uri", mIMRNRemoteUri);
                    intent.putExtra("extra_lineinfo_paf_header", mIMRNLineInfo);
                    intent.putExtra("extra_is_video_call", false);
                    intent.putExtra("extra_is_dm_call", true);
                    activity.startActivity(intent);
                    UCCMainApp.getInstance().setImrnCancel(true);
                    mIMRNRetryCount = 0;
                    return;
                }
            } else {
                // When the call is not to be reissued, reaching the limit shows the configured
                // error dialog and ends the retries.
                if (mIMRNRetryCount == DeviceConfigData.getInstance().getIMRNRetryCount()) {
                    //Open error cod activity
                    CommonErrorDialogActivity.createAndShow(activity, DeviceConfigData.getInstance().getErrorString("error_711"));
                    return;
                }
            }
            // Each retry repeats the saved request as audio after five seconds, shows a toast and
            // arms a 45-second timeout.
            mIMRNRetryCount++;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startGetIMRN(mIMRNLineInfo, mIMRNRemoteUri, false);
                }
            }, 5000);
            Toast.makeText(activity, "Retrying CM call req", Toast.LENGTH_SHORT).show();
            mHandler.postDelayed(stopIMRNGUITimeoutRunnable, 45000);
        }
    }

    /**
     * Sends one character per posted step and then calls itself on the rest. A comma waits 500 ms
     * and plays no tone; any other character waits 200 ms, then is sent as DTMF and played
     * locally. ",1234#" takes about 1.5 s in all.
     */
    private void sendBridgePasscode(String passCode, final Handler toneHandler) {
        DTMFTonePlayer dtmfTonePlayer = new DTMFTonePlayer(AudioManager.STREAM_DTMF, VOLUME_100);
        FileLogUtils.i(TAG, "sendBridgePasscode passCode:" + passCode);
        if (!TextUtils.isEmpty(passCode)) {
            final char code = passCode.charAt(0);

            if (code == ',') {
                toneHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FileLogUtils.i(TAG, "sendBridgePasscode code:" + code);
                        sendBridgePasscode(passCode.substring(1), toneHandler);
                    }
                }, 500);
            } else if (code == '#') {
                toneHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FileLogUtils.i(TAG, "sendBridgePasscode code:" + code);
                        clickCallTransferDtmf(code);
                        dtmfTonePlayer.playTone(code, DURATION);

                        if (passCode.length() > 1)
                            sendBridgePasscode(passCode.substring(1), toneHandler);
                    }
                }, 200);

                // The stored passcode is cleared when '#' is scheduled, before its tone is sent.
                bridgePasscode = "";
            } else {
                toneHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FileLogUtils.i(TAG, "sendBridgePasscode code:" + code);
                        clickCallTransferDtmf(code);
                        dtmfTonePlayer.playTone(code, DURATION);

                        sendBridgePasscode(passCode.substring(1), toneHandler);
                    }
                }, 200);
            }
        } else {
            // An empty remainder clears the stored passcode, ending the sequence.
            bridgePasscode = "";
        }
    }

    private void dismissProgressDialog() {
        // Dismissal is skipped once the activity is finishing or destroyed.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void uccSetAudioOutputDeviceCnf(IMedia.AUDIO_DEVICE_TYPE nType) {
        FileLogUtils.d(TAG, "uccSetAudioOutputDeviceCnf() nType=" + nType);

        // The views show the device actually chosen; any type other than Bluetooth or speaker
        // clears both indicators.
        boolean isBluetooth = (nType == IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH);
        boolean isSpeaker = (nType == IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);

        if (videoCallView != null) {
            videoCallView.onBluetoothStateChanged(isBluetooth);
        }

        if (connectedCallView != null) {
            connectedCallView.onBluetoothStateChanged(isBluetooth);
            connectedCallView.updateSpeaker(isSpeaker);
        }

        if (outgoingCallView != null) {
            outgoingCallView.onBluetoothStateChanged(isBluetooth);
            outgoingCallView.updateSpeaker(isSpeaker);
        }
    }

    /**
     * These package-private accessors expose internal state to tests.
     */
    HashMap<String, ConferenceParticipant> testGetPartcipant() {
        return participants;
    }

    ConferenceParticipant testGetPartcipantCalling() {
        return participantCalling;
    }

    void testSetDowngradeInitiated(boolean isDowngradeInitiated) {
        mDowngradeInitiated = isDowngradeInitiated;
    }

    /**
     * ADD replays a cached second call after a hold, and SWITCH, BCT and CCT continue after a
     * local hold. SWAP controls the swap buttons; the other states cause no extra step.
     */
    public enum CallRequestState {
        NONE,
        ADD,
        ACCEPT,
        BCT,
        CCT,
        SWITCH,
        HOLD_AND_ACCEPT,
        SWAP
    }

    /**
     * Keeps a second-call request while the first call is held; isAutoEndRequired tells
     * handleSecondCallAutoEnd to end that call when it reports.
     */
    private class CallData {

        String line;
        String remoteUri;
        String sessionId;
        boolean videoCall;
        boolean secondCall;
        boolean isAutoEndRequired;
    }
}
