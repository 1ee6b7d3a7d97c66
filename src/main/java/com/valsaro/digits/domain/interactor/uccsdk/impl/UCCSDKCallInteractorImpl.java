/*
 * Tracks the app's voice and video calls: a map of call records keyed by session id, plus separate
 * active, held and conference session ids, is the shared state behind every method here. User
 * actions become request broadcasts to the calling service. The service's confirmation and
 * indication broadcasts come back through the inner call receiver, which updates the map and ids
 * and then notifies the single callback. Audio routes are chosen from wired headset, Bluetooth,
 * speaker and earpiece state and, when the telecom framework is used, also pushed through the
 * connection manager. The constructor registers receivers and listeners, addCallback adds cellular
 * call-state listening, and removeCallback or unregisterAllReceivers must run before the object is
 * dropped.
 */
package com.valsaro.digits.domain.interactor.uccsdk.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import com.norlerel.sdk.api.interfaces.IMedia;
import com.norlerel.sdk.call.media.MediaManager;
import com.valsaro.digits.domain.dataaccess.sdk.RegManager;
import com.valsaro.digits.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.valsaro.digits.domain.executor.Executor;
import com.valsaro.digits.domain.executor.MainThread;
import com.valsaro.digits.domain.interactor.base.AbstractInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKCallInteractor;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.presenter.call.CallDetailInfo;
import com.valsaro.digits.system.BluetoothService;
import com.valsaro.digits.system.HeadSetStateChange;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.DigitsCallUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.telecom.CallAudioState;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.apptentive.android.sdk.Apptentive;
import com.norlerel.sdk.api.interfaces.IMedia.AUDIO_DEVICE_TYPE;
import com.valsaro.digits.R;
import com.valsaro.digits.calllog.data.source.CallLogRepository;
import com.valsaro.digits.conference.models.ConferenceParticipant;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.messages.util.EmergencyMessagingUtils;
import com.valsaro.digits.system.CallNotifier;
import com.valsaro.digits.system.DigitsCallConnection;
import com.valsaro.digits.system.DigitsCallConnectionManager;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.PersistenceManager;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

/**
 * Call interactor implementation. Sets up the call state listeners and receivers,
 * and handles starting, querying and tracking calls.
 */
public class UCCSDKCallInteractorImpl extends AbstractInteractor implements UCCSDKCallInteractor, HeadSetStateChange.HeadSetStateChangeListener {
  public static String TAG = UCCSDKCallInteractorImpl.class.getSimpleName();
  /**
   * Receiver of every result. It is null between removeCallback and the next addCallback, so
   * notify sites check it first, and removeCallData falls back to finishing the Activity context
   * when it is missing.
   */
  private Callback mCallback;
  private Context mContext;
  /**
   * Set only when the constructor is given an Activity context. The native emergency path needs it
   * and does nothing when it is null.
   */
  private Activity mActivity;
  private BluetoothService mBluetoothService = null;
  private LocalBluetoothReceiver mLocalBluetoothReceiver = null;
  private CallInteractorImplBroadcastReceiver mCallIntentsReceiver = null;
  /**
   * One record per known call, keyed by session id. The active, held and conference id fields
   * point into it, and its size drives the one-call and two-call logic. removeCallAndTriggersync
   * is the usual removal point, and it also clears the app-wide call-active flag once the map is
   * empty. The conference record normally lives outside the map and is only put back when nothing
   * else remains.
   */
  public HashMap<String, CallDetailInfo> callDetailInfoMap = new HashMap<>();
  /**
   * Last known speaker choice. uccCallStart resets it for a first call, and every route choice or
   * route confirmation rewrites it. getAudioDeviceType, unhold handling and the merge-success
   * handler read it to decide whether to route to the speaker again.
   */
  private boolean speakerEnabled;
  private final int MAX_NO_OF_CALLS_ALLOWED = 2;
  /**
   * Session id of the call being talked on or dialed. Mute, DTMF, video, hold and most other
   * per-call requests go to it. It trades places with the held id on second calls, swaps,
   * hold-and-accept, and end-of-call promotion in removeCallData.
   */
  private String mActiveCallSessionId = null;
 // non-null during ongoing/dialing/alerting call
  private String mConfCallSessionId = null;
  /**
   * Session id of the second, inactive call in a two-call state. removeCallData sets it to null
   * when it promotes this call, and to an empty string when the held call itself ends, so readers
   * test it with TextUtils.isEmpty instead of a null check.
   */
  private String mHeldCallSessionId = null;
 // non-null during hold
  private boolean isCallConnectedToBlueTooth = false;
  /**
   * Switched on when a call goes active while a callback is attached. After the active call of a
   * pair ends, it is set from the surviving call's user-or-remote hold flag.
   */
  private boolean videoCallUpgradeEnabled = false;
  /**
   * Record for a merged conference, created on ActionAudioConfSetUpCnf with the held call's start
   * time. It is kept outside the map, and removeCallData puts it back into the map when every
   * other record has gone, so the conference still counts as a call.
   */
  private CallDetailInfo mConferenceCallInfo = null;
  /**
   * The single outgoing call waiting for registration. A newer queued request overwrites it.
   * uccCallEnd, forceEndCurrentCalls and the register-error broadcast discard it.
   */
  private QueuedCallData mCallData = null;
  private String mHoldAndAcceptCallId = "";
 // When there is an incoming call while already in an active call, we treat it as "Hold And Accept" call
  private ESSetupInteractor mESSetupInteractor = null;
  /**
   * Only line deactivation changes call state here: every call whose line id equals the
   * deactivated number is ended. The other two confirmations are only logged.
   */
  private ESSetupInteractor.ESListener mESListener = new ESSetupInteractor.EmptyESListener() {
    @Override
    public void activateLineCnf(String msisdn, int nErrorCode) {
      FileLogUtils.i(TAG, "activateLineCnf msisdn: " + msisdn + " nErrorCode: " + nErrorCode);
    }

    @Override
    public void deactivateLineCnf(String msisdn, int nErrorCode) {
      FileLogUtils.i(TAG, "deactivateLineCnf msisdn: " + msisdn + " nErrorCode: " + nErrorCode);
      // Any of the three ids being set means a call may still be on the deactivated line. When all
      // three are unset the map is not scanned at all.
      if (mActiveCallSessionId != null || mHeldCallSessionId != null || mConfCallSessionId != null) {
        Set<String> keys;
        if (callDetailInfoMap != null) {
          keys = callDetailInfoMap.keySet();
          // End every call that is on the deactivated line
          for (String sessionId : keys) {
            CallDetailInfo info = callDetailInfoMap.get(sessionId);
            if (info != null && TextUtils.equals(info.getLineId(), msisdn)) {
              // uccCallEnd only broadcasts an end request and arms a timeout here, so the map is
              // not changed while its key set is being iterated. The record itself is removed
              // later, when the end confirmation reaches removeCallData.
              uccCallEnd(info.getSessionId());
            }
          }
        }
      }
    }

    @Override
    public void getLinesCnf(final int statusCode) {
      FileLogUtils.i(TAG, "getLinesCnf");
    }
  };
  /**
   * Route chosen for the current call. Incoming and accept flows reuse it for the new call instead
   * of checking headsets. The updateAudioRoutetoSDK broadcast applies it and clears it. It is also
   * cleared when the map empties or the callback is removed.
   */
  private IMedia.AUDIO_DEVICE_TYPE mCallAudioDeviceType;
  private TelephonyManager mTelephonyManager;

  /**
   * Arguments of uccCallStart or handleEmergencyCall, saved while the call cannot be placed. The
   * register-success broadcast replays them through the same entry point.
   */
  private class QueuedCallData {
    String remoteUri;
    boolean isVideo;
    boolean secondCall;
    String lineinfo;
  }

  /**
   * Main-thread handler for delayed work: the call-start retry and the end-confirmation timeout.
   * The end-confirmation handler calls removeCallbacksAndMessages(null), which cancels every task
   * still waiting on it, not just the timeout.
   */
  private final Handler mHandler = new Handler();
  /**
   * Once setConsultCallTransferSuccess sets it, it stays true for the life of this object. While
   * true, removeCallData does not auto-resume the surviving call.
   */
  private boolean isConsultCallTransferSuccess = false;

  /**
   * Reacts to cellular calls while a callback is attached. When the phone goes off hook, a
   * connected call here is put on hold and a call still connecting is ended. When the phone
   * returns to idle, a held call is resumed unless a hold request is still pending.
   */
  private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
    // True while the cellular phone is off hook
    private boolean onCall;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
      super.onCallStateChanged(state, incomingNumber);
      switch (state) {
        case TelephonyManager.CALL_STATE_OFFHOOK:
          onCall = true;
          if (!TextUtils.isEmpty(mActiveCallSessionId)) {
            CallDetailInfo info = callDetailInfoMap.get(mActiveCallSessionId);
            if (info != null) {
              if (info.getCallStatus() == CallDetailInfo.CallStatus.CONNECTED && !info.isOnHold()) {
                uccCallHold(); // Put the connected call on hold while a cellular call is active
              } else if (info.getCallStatus() == CallDetailInfo.CallStatus.CONNECTING) {
                uccCallEnd(mActiveCallSessionId); // End the call that is still connecting
              }
            }
          }
          break;

        case (TelephonyManager.CALL_STATE_IDLE):
          // onCall limits the resume to an idle report that follows an off-hook report seen by
          // this listener. The first idle report delivered after registration therefore does
          // nothing.
          if (onCall && !TextUtils.isEmpty(mActiveCallSessionId)) {
            CallDetailInfo info = callDetailInfoMap.get(mActiveCallSessionId);
            if (info != null) {
              // Skipping a call whose hold is still in progress keeps an unhold request from going
              // out before the hold confirmation has arrived.
              if (info.isOnHold() && !info.isHoldInProgress()) {
                uccCallUnhold(); // Resume the held call once the cellular call is over
              }
            }
          }
          onCall = false;
          break;
      }
    }
  };

  /**
   * Registers all receivers and listeners at construction time, so each instance must later be
   * paired with unregisterAllReceivers, directly or through removeCallback. Only an Activity
   * context enables the native emergency call and the finish-on-end fallback in removeCallData.
   */
  public UCCSDKCallInteractorImpl(Executor threadExecutor, MainThread mainThread, Callback callback, Context context) {
    super(threadExecutor, mainThread);
    mCallback = callback;
    if (context instanceof Activity) {
      mActivity = (Activity) context;
    }
    mContext = context;
    HeadSetStateChange.getInstance(mContext).registerHeadSetStateChangeListener(this);
    mBluetoothService = BluetoothService.getInstance();
    registerLocalBluetoothReciever();
    registerBroadcastReceiver();
    // The telephony service comes from the application instance, not from the context passed in,
    // so it does not depend on that context's lifetime.
    mTelephonyManager = (TelephonyManager) UCCMainApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
  }

  /**
   * Marks a call as active app-wide and starts cellular call-state listening. On whitelisted
   * devices the listener is never registered, and unregisterAllReceivers checks the same condition
   * before detaching it.
   */
  @Override
  public void addCallback(Callback callback) {
    UCCMainApp.getInstance().setIsCallActive(true);
    mCallback = callback;
    if (!DigitsCallUtils.isDeviceWhiteListed()) {
      mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
  }

  /**
   * Undoes what the constructor and addCallback set up and resets the audio mode through
   * MediaManager. Afterwards the receivers are gone, so this instance no longer reacts to service
   * broadcasts until a new instance is built.
   */
  @Override
  public void removeCallback(Callback callback) {
    mCallback = null;
    UCCMainApp.getInstance().setIsCallActive(false);
    mCallAudioDeviceType = null;
    unregisterAllReceivers();
    UCCMainApp.getInstance().updateProximitySensorMode(0, false);
    MediaManager.getInstance().setAudioMode(false, DigitsCallUtils.useTelecomFramework());
  }

  /**
   * Use this method to unregister opened receivers to avoid memory leaks.
   */
  @Override
  public void unregisterAllReceivers() {
    // Mirrors addCallback: the phone-state listener is only detached where it could have been
    // attached.
    if (!DigitsCallUtils.isDeviceWhiteListed()) {
      mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }
    HeadSetStateChange.getInstance(mContext).unregisterHeadSetStateChangeListener(this);
    if (mLocalBluetoothReceiver != null) {
      mContext.unregisterReceiver(mLocalBluetoothReceiver);
    }
    if (mCallIntentsReceiver != null) {
      mContext.unregisterReceiver(mCallIntentsReceiver);
    }

    // Both fields are nulled after unregistering, so this block runs at most once per instance.
    if (mESSetupInteractor != null && mESListener != null) {
      mESSetupInteractor.unregisterListener(mESListener);
      mESSetupInteractor = null;
      mESListener = null;
    }
  }

  /**
   * Will trim the given LineID by removing everything from the first "@" on.
   */
  private String getTrimmedLineId(String inputLineID) {
    FileLogUtils.d(TAG, "getTrimmedLineId() Line Id Before: " + inputLineID);
    // Example: "1234@domain" becomes "1234". A null id, or one with no "@", is returned unchanged.
    if(inputLineID!=null && inputLineID.contains("@")) {
      inputLineID = inputLineID.substring(0, inputLineID.indexOf("@"));
    }
    FileLogUtils.d(TAG, "getTrimmedLineId() Line Id After: " + inputLineID);
    return inputLineID;
  }

  /**
   * An unheld conference takes precedence over the active call record. Returns null when neither
   * exists, and that null is then passed as the line to the conference add and remove requests.
   */
  @Override
  public String getActiveLine() {
    String lineId = null;
    if (isConferenceActive() && !isConferenceCallOnHold()) {
      lineId = mConferenceCallInfo.getLineId();
    } else if (mActiveCallSessionId != null && callDetailInfoMap != null) {
      CallDetailInfo info = callDetailInfoMap.get(mActiveCallSessionId);
      if (info != null)
        lineId = info.getLineId();
    }
    return lineId;
  }

  /**
   * Reads only the active record's remote number. A conference without a matching map entry yields
   * null.
   */
  @Override
  public String getActiveRemoteUri() {
    String remoteUri = null;
    if (mActiveCallSessionId != null && callDetailInfoMap != null) {
      CallDetailInfo info = callDetailInfoMap.get(mActiveCallSessionId);
      if (info != null)
        remoteUri = info.getRemotePartyNumber();
    }
    return remoteUri;
  }

  @Override
  public String getActiveSessionId() {
    return mActiveCallSessionId;
  }

  @Override
  public String getHeldSessionId() {
    return mHeldCallSessionId;
  }

  /**
   * Scans the map in HashMap iteration order and returns the first record whose status is RINGING.
   * With several ringing calls, which one is returned is not defined. Returns null when the map is
   * empty or nothing rings.
   */
  @Override
  public CallDetailInfo getRingingCallInfo() {
    CallDetailInfo info;
    if (callDetailInfoMap.size() > 0) {
      Set<String> set = callDetailInfoMap.keySet();
      String sessionId = null;
      Iterator itr = set.iterator();
      while (itr.hasNext()) {
        sessionId = (String) itr.next();
        info = callDetailInfoMap.get(sessionId);
        FileLogUtils.d(TAG, "getRingingCallInfo() ==>> CallStatus: " + (info != null ? info.getCallStatus() : "Unknown"));
        if (info != null && info.getCallStatus() != null && info.getCallStatus().equals(CallDetailInfo.CallStatus.RINGING)) {
          return info;
        }
      }
    }
    return null;
  }

  /**
   * Same precedence as getActiveLine: the conference record while it is not on hold, then the
   * active session's map entry, then null.
   */
  @Override
  public CallDetailInfo getActiveCallInfo() {
    if (isConferenceActive() && !isConferenceCallOnHold()) {
      return mConferenceCallInfo;
    } else if (!TextUtils.isEmpty(mActiveCallSessionId) && callDetailInfoMap != null) {
      return callDetailInfoMap.get(mActiveCallSessionId);
    }
    return null;
  }

  @Override
  public CallDetailInfo getHeldCallInfo() {
    if (!TextUtils.isEmpty(mHeldCallSessionId) && callDetailInfoMap != null) {
      return callDetailInfoMap.get(mHeldCallSessionId);
    }
    return null;
  }

  @Override
  public CallDetailInfo getCallInfo(String sessionId) {
    return callDetailInfoMap.get(sessionId);
  }

  /**
   * Returns 0 for a null id or an unknown session. Records that have not become active may carry
   * -1, which the active-indication handler tests for before setting a real start time.
   */
  @Override
  public long getStartTime(String sessionId) {
    if (sessionId != null && callDetailInfoMap != null) {
      CallDetailInfo info = callDetailInfoMap.get(sessionId);
      if (info != null) {
        return info.getStartTime();
      }
    }
    return 0;
  }

  /**
   * Null when no held id is set or when its record has already been removed.
   */
  @Override
  public String getHeldRemotePartyName() {
    FileLogUtils.d(TAG, "getHeldRemotePartyName() ==>> Held Call SessionId: " + mHeldCallSessionId + ", Call Map: " + callDetailInfoMap);
    if (!TextUtils.isEmpty(mHeldCallSessionId) && callDetailInfoMap != null) {
      CallDetailInfo info = callDetailInfoMap.get(mHeldCallSessionId);
      if (info != null) {
        FileLogUtils.d(TAG, "getHeldRemotePartyName() ==>> Held Call Remote Uri: " + info.getRemotePartyName());
        return info.getRemotePartyName();
      }
    }
    FileLogUtils.d(TAG, "getHeldRemotePartyName() ==>> Not Available!");
    return null;
  }

  @Override
  public String getOriginatorName() {
    if (mActiveCallSessionId != null && callDetailInfoMap != null) {
      CallDetailInfo info = callDetailInfoMap.get(mActiveCallSessionId);
      if (info != null)
        return info.getOriginatorName();
    }
    return null;
  }

  /**
   * True from the conference status indication until removeCallData or the end-and-accept
   * confirmation clears the id.
   */
  @Override
  public boolean isConferenceActive() {
    return !TextUtils.isEmpty(mConfCallSessionId);
  }

  @Override
  public boolean isBluetoothConnected() {
    return isBluetoothHeadsetConnected();
  }

  @Override
  public boolean isCallConnectedToBlueToothSuccess() {
    return isCallConnectedToBlueTooth;
  }

  @Override
  public void updateBluetoothConnectedState(boolean connectedState) {
    isCallConnectedToBlueTooth = connectedState;
  }

  /**
   * Places an outgoing call in stages. Emergency numbers branch off first. Then the audio route is
   * picked. Then the request is either queued until outgoing services are available or sent to the
   * calling service, which is started first if it is not running. The call record is only created
   * when ActionCallStartCnf comes back, so the active id does not change here.
   */
  @Override
  public void uccCallStart(final String mRemotePartyUri, final boolean isVideo, final String lineinfo, final boolean isSecondCall) {
    FileLogUtils.d(TAG, "uccCallStart() mRemotePartyUri=" + mRemotePartyUri + ", isVideo=" + isVideo + ", lineinfo=" + lineinfo + ", isSecondCall=" + isSecondCall + ", speakerEnabled=" + speakerEnabled);
    if (TelephonyUtils.isEmergencyCallingNumber(mRemotePartyUri)) {
      handleEmergencyCall(mRemotePartyUri, isVideo, lineinfo, isSecondCall);
      return;
    }

    // A first call starts with the speaker off. A second call keeps the speaker state of the call
    // already in progress.
    if (isSecondCall == false) {
      speakerEnabled = false;
    }

    //If BT Disabled but call connected to the BT. So, need to set the value to false.
    isCallConnectedToBlueTooth = false;
    final IMedia.AUDIO_DEVICE_TYPE type;
    //Wired headset takes priority over Bluetooth
    if (HeadSetStateChange.getInstance(mContext).getHeadSetState() == 1) {
      type = IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET;
    } else if (isBluetoothHeadsetConnected()) {
      type = IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH;
      isCallConnectedToBlueTooth = true;
    } else if (isSecondCall) {
      if (isVideo || !Utils.isSupportEarPiece()) {
        type = IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER;
        speakerEnabled = true;
      } else {
        if (isSpeakerEnabled()) {
          type = IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER;
        } else {
          type = IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE;
        }
      }
    } else {
      if (isVideo || !Utils.isSupportEarPiece()) {
        type = IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER;
        speakerEnabled = true;
      } else {
        type = IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE;
      }
    }
    // Only a second call sends the current active session id with its request. A first call sends
    // null.
    String sessionId = isSecondCall ? mActiveCallSessionId : null;
    // The active call is not passed on when it is already on hold
    CallDetailInfo info = callDetailInfoMap.get(mActiveCallSessionId);
    // The lookup above uses a HashMap, which accepts a null key, so with no active call it simply
    // returns null and the id is left as computed.
    if (info != null && info.isOnHold()) {
      sessionId = null;
    }
    // Stored before any request goes out, so an incoming call arriving during setup reuses this
    // route in getAudioDeviceTypeForCall.
    mCallAudioDeviceType = type;
    UCCMainApp.getInstance().updateProximitySensorMode(2, isVideo);
    // Effectively final copy that the delayed lambda below can capture.
    final String sendessionId = sessionId;
    StringBuffer sb = new StringBuffer();
    // When outgoing services are unavailable, the arguments are saved in mCallData and the
    // callback is told of a start with the emergency flag false. The saved request is replayed
    // when the register-success broadcast arrives.
    if (!RegManager.isMOServicesAvailable()) {
      // Queue the call until MO services become available
      mCallData = new QueuedCallData();
      mCallData.remoteUri = mRemotePartyUri;
      mCallData.isVideo = isVideo;
      mCallData.lineinfo = lineinfo;
      mCallData.secondCall = isSecondCall;
      if (mCallback != null) {
        mCallback.uccOnReceivedCallStartSuccess(mRemotePartyUri, sb.toString(), isVideo, false, lineinfo);
      }
    } else {
      final IMedia.AUDIO_DEVICE_TYPE finalType = type;
      // If the calling service is not active, the request waits 500 ms and is then checked again.
      // A still-inactive service is started with the request as its start intent. Otherwise the
      // request goes out as the same broadcast the direct path uses.
      if (!UCCSDKManagerImpl.isServiceActive()) {
        mHandler.postDelayed(() -> {
          if (!UCCSDKManagerImpl.isServiceActive()) {
            UCCMainApp.getInstance().startService(UCCServiceIntent.Calls.getCallStartServiceIntentReq(sendessionId, mRemotePartyUri, isVideo, finalType, lineinfo, isSecondCall));
          } else {
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCallStartIntentReq(sendessionId, mRemotePartyUri, isVideo, finalType, lineinfo, isSecondCall));
          }
        }, 500);
      } else {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallStartIntentReq(sendessionId, mRemotePartyUri, isVideo, type, lineinfo, isSecondCall));
      }
    }
  }

  /**
   * Fire-and-forget request. The reply arrives as ActionUssdResponseInd and is passed to the
   * callback with its session id.
   */
  @Override
  public void uccUssdCodeReq(String code, String lineInfo) {
    mContext.sendBroadcast(UCCServiceIntent.Calls.getUssdCodeStartIntentReq(code, lineInfo));
  }

  /**
   * Does nothing when there is no active session.
   */
  @Override
  public void uccCallHold() {
    if (!TextUtils.isEmpty(mActiveCallSessionId)) {
      uccCallHold(mActiveCallSessionId);
    }
  }

    /**
     * Resumes whatever the active id currently names. removeCallData relies on this by promoting
     * the held id to active before calling it.
     */
    @Override
    public void uccCallUnhold() {
        FileLogUtils.d(TAG, "uccCallUnhold() ==>> mActiveCallSessionId: "+mActiveCallSessionId);
        uccCallUnhold(mActiveCallSessionId);
    }

    /**
     * Sends the hold request, marks the telecom connection held right away, and flags the record
     * as hold-in-progress. A failed ActionCallHoldCnf or a CallHeldStatusInd clears that flag. The
     * record's onHold flag is only set once a hold succeeds.
     */
    @Override
    public void uccCallHold(String sessionId) {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallHoldReqIntent(sessionId, false));
        DigitsCallConnectionManager.getInstance().setOnHold(sessionId);
        CallDetailInfo callInfo = callDetailInfoMap.get(sessionId);
        if (callInfo != null) {
            callInfo.setHoldInProgress(true);
        }
    }

    /**
     * The telecom connection is marked unheld at once. If ActionCallUnHoldCnf reports failure, it
     * is set back to held, but only while a callback is attached.
     */
    @Override
    public void uccCallUnhold(String sessionId) {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallUnHoldReqIntent(sessionId));
        DigitsCallConnectionManager.getInstance().setUnHold(sessionId);
    }

    /**
     * Ignores session ids that have no record, including null.
     */
    @Override
    public void updateHoldStatus(String sessionId, boolean onHold) {
        CallDetailInfo callInfo = callDetailInfoMap.get(sessionId);
        if (callInfo != null) {
            callInfo.setOnHold(onHold);
        }
    }

    /**
     * The conference counts as held when its id is the held id or its own record is marked on
     * hold. With no conference id it is false.
     */
    @Override
    public boolean isConferenceCallOnHold() {
        boolean isConferenceOnHold = false;
        if (mConfCallSessionId != null) {
            FileLogUtils.i(TAG, "isConferenceCallOnHold() isOnHold="+isOnHold(mConfCallSessionId)+", mConfCallSessionId:"+mConfCallSessionId+" mHeldCallSessionId:"+mHeldCallSessionId);
            if (mConfCallSessionId.equals(mHeldCallSessionId) || isOnHold(mConfCallSessionId)) {
                isConferenceOnHold = true;
            }
        }
        return isConferenceOnHold;
    }

    /**
     * Reads the start time from the conference's map entry, not from mConferenceCallInfo. Returns
     * 0 when the conference id is unset or the map has no entry for it.
     */
    @Override
    public long getConferenceCallStartTime() {
        if (mConfCallSessionId != null) {
            FileLogUtils.i(TAG, "getConferenceCallStartTime mConfCallSessionId:"+mConfCallSessionId+" mHeldCallSessionId:"+mHeldCallSessionId);
            CallDetailInfo info = callDetailInfoMap.get(mConfCallSessionId);
            if(info != null) {
                return info.getStartTime();
            }
        }
        return 0L;
    }


    private boolean isOnHold(String sessionId) {
        if (sessionId != null && callDetailInfoMap != null) {
            CallDetailInfo callInfo = callDetailInfoMap.get(sessionId);
            if(callInfo != null) {
                return callInfo.isOnHold();
            }
        }
        return false;
    }

    /**
     * The return type is boxed, but this code never returns null: it returns false when there is
     * no active record.
     */
    @Override
    public Boolean isHolded() {
        if (mActiveCallSessionId != null && callDetailInfoMap != null) {
            CallDetailInfo callInfo = callDetailInfoMap.get(mActiveCallSessionId);
            if(callInfo != null) {
                return callInfo.isOnHold();
            }
        }
        return false;
    }

    @Override
    public boolean isRemoteHold() {
        if (mActiveCallSessionId != null && callDetailInfoMap != null) {
            CallDetailInfo callInfo = callDetailInfoMap.get(mActiveCallSessionId);
            if(callInfo != null) {
                return callInfo.isRemoteHold();
            }
        }
        return false;
    }

    /**
     * Mute is requested for the active session, and the record's mute flag changes only when
     * ActionCallMuteCnf reports success. On one specific device model, when neither Bluetooth nor
     * speaker is in use, the route is switched to speaker and straight back to earpiece after the
     * request.
     */
    @Override
    public void  uccCallMute() {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallMuteReqIntent(mActiveCallSessionId));
        if (Build.MODEL.equalsIgnoreCase("Pixel 2 XL")
                && !isBluetoothHeadsetConnected() && !isSpeakerEnabled()) {
            uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
            uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE);
        }
    }

    /**
     * Same shape as uccCallUnmute's counterpart: the unmute request goes to the active session,
     * and the same device-model route toggle follows.
     */
    @Override
    public void uccCallUnmute() {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallUnMuteReqIntent(mActiveCallSessionId));
        if (Build.MODEL.equalsIgnoreCase("Pixel 2 XL")
                && !isBluetoothHeadsetConnected() && !isSpeakerEnabled()) {
            uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
            uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE);
        }
    }

    /**
     * No request is sent while the active call is on hold.
     */
    @Override
    public void uccCallShowVideoView() {
        if(!isHolded()){
            mContext.sendBroadcast(UCCServiceIntent.Calls.getShowVideoViewIntent(mActiveCallSessionId));
        }
    }

    @Override
    public boolean isMuted() {
        if (mActiveCallSessionId != null && callDetailInfoMap != null) {
            CallDetailInfo callInfo = callDetailInfoMap.get(mActiveCallSessionId);
            if(callInfo != null) {
                return callInfo.isOnMute();
            }
        }
        return false;
    }

    @Override
    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    @Override
    public boolean isVideoCallEnabled() {
        return videoCallUpgradeEnabled;
    }

    @Override
    public void updateSpeakerEnabledState(boolean enabledState) {
        this.speakerEnabled = enabledState;
    }

    // Call Methods
    @Override
    public void uccIncomingCall(String sessionId, String strRemoteNumber, boolean isVideoCall,
            String lineId, boolean callerVerified, String originatorName) {
        // Creates a RINGING incoming record (type 1), naming it from contacts, then chooses its
        // audio route and reports to the callback with the new call count. Ids not known to
        // Utils.isCallIdPresent are reported as stale and create no record.
        FileLogUtils.d(TAG, "uccIncomingCall() sessionId="+sessionId+", strRemoteNumber="+strRemoteNumber+", isVideoCall="+isVideoCall+
        ", lineId="+lineId+", callerVerified="+callerVerified+", OriginatorName="+originatorName);
        // An incoming call whose id is not present is reported as stale instead of being processed.
        if (!Utils.isCallIdPresent(sessionId) && mCallback != null) {
            // For the stale report, the callback gets the current call count and the active
            // record, or the held record when no call is active, or null when the map is empty.
            String callSessionId = TextUtils.isEmpty(mActiveCallSessionId) ? mHeldCallSessionId : mActiveCallSessionId;
            mCallback.uccOnIncomingStaleCallResult(callDetailInfoMap.size(),
                    callDetailInfoMap.size() >= 1 ? callDetailInfoMap.get(callSessionId) : null);
            return;
        }

        // The record is built fully before being stored, so the map never holds a half-filled
        // incoming entry.
        CallDetailInfo callDetailInfo = new CallDetailInfo();
        callDetailInfo.setIsVideo(isVideoCall);
        callDetailInfo.setCallType(1);
        setContactName(callDetailInfo, strRemoteNumber, getContact(strRemoteNumber));
        callDetailInfo.setRemotePartyNumber(strRemoteNumber);
        callDetailInfo.setSessionId(sessionId);
        // The line id is stored cut off at the first "@", as getTrimmedLineId does.
        callDetailInfo.setLineId(getTrimmedLineId(lineId));
        callDetailInfo.setCallVerified(callerVerified);
        callDetailInfo.setOriginatorName(originatorName);
        callDetailInfo.setCallStatus(CallDetailInfo.CallStatus.RINGING);

        addNewReceivedCallInfo(callDetailInfo);

        // The route, the Bluetooth flag and the speaker flag all come from this one choice, so
        // they agree. An existing call's route takes precedence over headset checks.
        IMedia.AUDIO_DEVICE_TYPE audioDeviceType = getAudioDeviceTypeForCall(isVideoCall);
        isCallConnectedToBlueTooth = audioDeviceType == IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH;
        speakerEnabled = audioDeviceType == IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER;

        // Only with the telecom framework is the chosen route stored for later reuse. Otherwise
        // mCallAudioDeviceType keeps the route of the call already in progress.
        if(DigitsCallUtils.useTelecomFramework()){
            mCallAudioDeviceType = audioDeviceType;
        }

        FileLogUtils.d(TAG, "uccIncomingCall() ==>> crossCheckSpeaker()");
        CallNotifier.getInstance().crossCheckSpeaker();

        // The count passed on already includes the new record.
        if(null != mCallback) {
            mCallback.uccOnIncomingCallResult(callDetailInfoMap.size(), strRemoteNumber, sessionId,
                    isVideoCall, lineId, originatorName);
        }

    }

    /**
     * Example: with a call already on the speaker and a wired headset plugged in, a new incoming
     * call still gets the speaker, because the active call's route is taken first. Only when there
     * is no active call, or no route is known for it, does the order apply: wired headset, then
     * Bluetooth, then earpiece for an audio call on a device with one, then speaker.
     */
    private IMedia.AUDIO_DEVICE_TYPE getAudioDeviceTypeForCall(boolean isVideoCall) {
        // We consider the audio route set by the call in progress(active call) for incoming calls
        // as precedence before checking for the wired headset, BT headset and hardware or software video setting.
        IMedia.AUDIO_DEVICE_TYPE audioType = null;
        if (!TextUtils.isEmpty(mActiveCallSessionId)) {
            // With the telecom framework, the live route of the active connection is preferred,
            // falling back to the last route stored here.
            if (DigitsCallUtils.useTelecomFramework()) {
                audioType = DigitsCallConnectionManager.getInstance().getCurrentAudioRoute(mActiveCallSessionId);
                if (audioType == null) {
                    audioType = mCallAudioDeviceType;
                }
            } else {
                audioType = mCallAudioDeviceType;
            }
        }

        if (audioType == null){
            if (HeadSetStateChange.getInstance(mContext).getHeadSetState() == 1) {
                audioType = IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET;
            } else if (isBluetoothHeadsetConnected()) {
                audioType = IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH;
            } else if (!isVideoCall && Utils.isSupportEarPiece()) {
                audioType = IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE;
            } else {
                audioType = IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER;
            }
        }
        return audioType;
    }

    /**
     * Re-derives the route and the Bluetooth and speaker flags, creates a RINGING record if none
     * exists, and sends the accept request. The active id only changes when ActionCallAcceptCnf
     * arrives.
     */
    @Override
    public void uccCallAccept(String mCallSessionId, String strRemoteNumber, boolean isVideoCall,
            String lineId, String originatorName) {
        FileLogUtils.d(TAG, "uccCallAccept() mCallSessionId="+mCallSessionId+", strRemoteNumber="+strRemoteNumber+", isVideo="+isVideoCall
                + ", lineId=" + lineId + ", originatorName=" + originatorName);

        IMedia.AUDIO_DEVICE_TYPE audioDeviceType = getAudioDeviceTypeForCall(isVideoCall);
        isCallConnectedToBlueTooth = audioDeviceType == IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH;
        speakerEnabled = audioDeviceType == IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER;

        // A missing record is created here so the confirmation handler and later lookups can find
        // the call.
        if (!callDetailInfoMap.containsKey(mCallSessionId)) {
            CallDetailInfo callDetailInfo = new CallDetailInfo();
            callDetailInfo.setIsVideo(isVideoCall);
            callDetailInfo.setCallType(1);

            setContactName(callDetailInfo, strRemoteNumber, getContact(strRemoteNumber));
            callDetailInfo.setRemotePartyNumber(strRemoteNumber);
            callDetailInfo.setSessionId(mCallSessionId);
            callDetailInfo.setLineId(getTrimmedLineId(lineId));
            callDetailInfo.setOriginatorName(originatorName);
            callDetailInfo.setCallStatus(CallDetailInfo.CallStatus.RINGING);
            addNewReceivedCallInfo(callDetailInfo);
        }

        // isTwoCallsActive is evaluated after the possible insert, so accepting while another call
        // exists reports true.
        mContext.sendBroadcast(
            UCCServiceIntent.Calls.getCallAcceptReqIntent(
                mCallSessionId,
                strRemoteNumber,
                lineId,
                isVideoCall,
                isTwoCallsActive(),
                audioDeviceType
        ));

    }

    /**
     * Asks the service to end the active call and accept the given one in a single request. The
     * incoming record is created or has its video flag refreshed, and any pending user-accept flag
     * is cleared. The route from getAudioDeviceType is then narrowed: anything other than wired
     * headset or Bluetooth becomes speaker for video or devices without an earpiece, and earpiece
     * otherwise.
     */
    @Override
    public void uccEndActiveAndAcceptIncoming(String sessionId, String lineId, String remoteUri,
                                              boolean isVideo) {
        FileLogUtils.d(TAG, "uccEndActiveAndAcceptIncoming() ==>> sessionId: "+sessionId+", lineId: "+lineId+", remoteUri: "+remoteUri+", isVideo: "+isVideo);

        if (!callDetailInfoMap.containsKey(sessionId)) {
            CallDetailInfo callDetailInfo = new CallDetailInfo();
            callDetailInfo.setIsVideo(isVideo);
            callDetailInfo.setCallType(1);

            setContactName(callDetailInfo, remoteUri, getContact(remoteUri));
            callDetailInfo.setRemotePartyNumber(remoteUri);
            callDetailInfo.setSessionId(sessionId);
            callDetailInfo.setLineId(lineId);
            addNewReceivedCallInfo(callDetailInfo);
        } else {
            CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionId);
            if(callDetailInfo!=null) {
                callDetailInfo.setIsVideo(isVideo);
            }

        }
        CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionId);
        if(callDetailInfo != null) {
            // Clearing the user-accept flag keeps a later IncomingCallRcv from also running
            // processHoldAndAccept for this call.
            callDetailInfo.setUserAcceptEvent(false);
        }
        IMedia.AUDIO_DEVICE_TYPE audioDeviceType = getAudioDeviceType(isVideo);
        FileLogUtils.d(TAG, "uccEndActiveAndAcceptIncoming() ==>> Accepted Call isVideo: "+
                isVideo + ", AudioDeviceType: "+audioDeviceType);

        // Example: an audio call on a device with an earpiece while the speaker was on.
        // getAudioDeviceType returns speaker because speakerEnabled is true, but this step turns
        // it into earpiece, so the speaker state is not carried over.
        if (audioDeviceType != IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET &&
                audioDeviceType != IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH) {
            if (isVideo || !Utils.isSupportEarPiece()) {
                audioDeviceType = IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER;
            } else {
                audioDeviceType = IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE;
            }
        }

        // The end half of the request targets the current active id, not a session given by the
        // caller.
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallEndAndAcceptReqIntent(mActiveCallSessionId,
                sessionId, remoteUri, lineId, isVideo, audioDeviceType));
    }

    /**
     * Unlike getAudioDeviceTypeForCall, this ignores the current call's stored route. The order is
     * wired headset, then Bluetooth, which also sets the Bluetooth flag, then speaker when the
     * call is video or the speaker is already on, and earpiece otherwise.
     */
    private IMedia.AUDIO_DEVICE_TYPE getAudioDeviceType(boolean isVideo) {
        IMedia.AUDIO_DEVICE_TYPE audioDeviceType;
        if (HeadSetStateChange.getInstance(mContext).getHeadSetState() == 1) {
            audioDeviceType = IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET;
        } else if (isBluetoothHeadsetConnected()) {
            audioDeviceType = IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH;
            isCallConnectedToBlueTooth = true;
        } else {
            audioDeviceType = (isVideo || speakerEnabled) ?
                IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER : IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE;
        }
        return audioDeviceType;
    }

    /**
     * Accepting while another call is active is split in two steps. If the service has not yet
     * signalled IncomingCallRcv for this call, the ready flag is false and only a user-accept flag
     * is recorded; that handler later runs processHoldAndAccept. Otherwise processHoldAndAccept
     * runs now.
     */
    @Override
    public void uccHoldActiveAndAcceptIncoming(String sessionId, String lineId, String remoteUri, boolean isVideo, String originatorName) {
        FileLogUtils.d(TAG, "uccHoldActiveAndAcceptIncoming() ==>> sessionId: "+sessionId+", lineId: "+lineId+", remoteUri: "+remoteUri+", isVideo: "+isVideo+", originator: "+originatorName);

        if (!callDetailInfoMap.containsKey(sessionId)) {
            CallDetailInfo callDetailInfo = new CallDetailInfo();
            callDetailInfo.setIsVideo(isVideo);
            callDetailInfo.setCallType(1);

            setContactName(callDetailInfo, remoteUri, getContact(remoteUri));
            callDetailInfo.setRemotePartyNumber(remoteUri);
            callDetailInfo.setSessionId(sessionId);
            callDetailInfo.setLineId(lineId);
            callDetailInfo.setOriginatorName(originatorName);
            addNewReceivedCallInfo(callDetailInfo);
        } else {
            CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionId);
            if(callDetailInfo!=null) {
                callDetailInfo.setIsVideo(isVideo);
            }
        }

        CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionId);
        // The record was just ensured above, so in practice this branch depends only on the
        // ready-for-accept flag.
        if(callDetailInfo != null && !callDetailInfo.isReadyForAccept()) {
            FileLogUtils.d(TAG, "uccHoldActiveAndAcceptIncoming() ==>> setUserAcceptEvent()");
            callDetailInfo.setUserAcceptEvent(true);
        } else {
            FileLogUtils.d(TAG, "uccHoldActiveAndAcceptIncoming() ==>> processHoldAndAccept()");
            processHoldAndAccept(sessionId, lineId, remoteUri, isVideo, originatorName);
        }
    }

    /**
     * Two outcomes. When the active call is already on hold, the ids are rotated locally (active
     * becomes held, incoming becomes active) and a plain accept is sent. Otherwise one combined
     * hold-and-accept request is sent, and mHoldAndAcceptCallId marks it pending until
     * CallHeldStatusInd or a failed confirmation clears it.
     */
    private void processHoldAndAccept(String sessionId, String lineId, String remoteUri, boolean isVideo, String originatorName) {
        FileLogUtils.d(TAG, "processHoldAndAccept() ==>> sessionId: "+sessionId+", lineId: "+lineId+", remoteUri: "+remoteUri+", isVideo: "+isVideo+", originator: "+originatorName);
        // The route is computed up front, but only the combined request uses it; the plain accept
        // path computes its own through uccCallAccept.
        IMedia.AUDIO_DEVICE_TYPE audioDeviceType = getAudioDeviceType(isVideo);
        // If the active call is already on hold, move it to held, make the incoming session active and accept it directly.
        if(isHolded()) {
            mHeldCallSessionId = mActiveCallSessionId;
            mActiveCallSessionId = sessionId;

            uccCallAccept(sessionId, remoteUri, isVideo, lineId, originatorName);
        } else {
            mHoldAndAcceptCallId = sessionId;
            mContext.sendBroadcast(
                    UCCServiceIntent.Calls.getCallHoldAndAcceptReqIntent(
                            mActiveCallSessionId,
                            sessionId,
                            remoteUri,
                            lineId,
                            isVideo,
                            audioDeviceType,
                            isHolded()
                    ));
        }
    }

    /**
     * Marks the call's line as free in the line cache and announces it before rejecting. Then
     * audio focus is released and the telecom connection is marked rejected. The record itself is
     * removed when ActionCallRejectCnf arrives.
     */
    @Override
    public void uccCallReject(String sessionId, String lineId) {
        Line line = Lines.getInstance(mContext).getLineByLineId(lineId);
        if(line != null) {
            line.isCallActive = false;
            Lines.getInstance(mContext).updateLineCache(line);
            Intent intent = new Intent("com.valsaro.digits.android.ACTION_LINE_ACTIVE_CALL_END");
            mContext.sendBroadcast(intent);
        }

        // The reject status sent depends on whether the app reports the device as already being in
        // a call.
        int errorCode = UCCMainApp.getInstance().isDeviceModeIncall() ? 480 : 486;
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallRejectReqIntent(sessionId, errorCode));

        UCCMainApp.getInstance().abandonAudioFocus();
        DigitsCallConnectionManager.getInstance().setRejected(sessionId, false);
    }


    /**
     * When nothing at all is tracked, no request is sent: removeCallData runs without a session id
     * so its one-call branch can still close the call screen, and any queued call is dropped.
     * Otherwise an end request goes to the service, the telecom connection is marked ended
     * locally, and a 2-second end-confirmation timeout is armed.
     */
    @Override
    public void uccCallEnd(String sessionId) {
        if (callDetailInfoMap.isEmpty()
                && mConferenceCallInfo == null
                && TextUtils.isEmpty(mConfCallSessionId)
                && TextUtils.isEmpty(mActiveCallSessionId)
                && TextUtils.isEmpty(mHeldCallSessionId)) {
            removeCallData("", false);
            mCallData = null;
            return;
        }

        // An empty or null id means the active call.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = mActiveCallSessionId;
        }
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallEndReqIntent(sessionId));

        DigitsCallConnectionManager.getInstance().setCallEndedLocal(sessionId, false);

        //Timer for capturing CallEndCnf Timer expiry.
        mHandler.postDelayed(createCallEndCnfTimeoutRunnable(sessionId), 2000);
        mCallData = null;
    }

    /**
     * If no end confirmation has arrived within 2 seconds, this broadcasts an end-confirmation
     * intent for the session, built by UCCServiceIntent with its flag set to true. A real
     * ActionCallEndCnf runs removeCallbacksAndMessages first, which cancels it.
     */
    private Runnable createCallEndCnfTimeoutRunnable(final String sessionId) {
        return new Runnable() {
            @Override
            public void run() {
                mContext.sendBroadcast(UCCServiceIntent.Calls.getCallEndCnfIntent(sessionId, true));
            }
        };
    }


    /**
     * First updates the speaker and Bluetooth flags and the proximity sensor, then routes the
     * audio. With the telecom framework, a route request is made for each tracked call that has a
     * telecom connection, and the service broadcast is used only when none has one. Without the
     * framework, the service broadcast is always used.
     */
    @Override
    public void uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE nType) {
        FileLogUtils.d(TAG, "uccSetAudioOutputDevice() nType=" + nType);
        // nType must not be null, since equals is called on it.
        if (nType.equals(AUDIO_DEVICE_TYPE.AUDIO_SPEAKER)) {
            UCCMainApp.getInstance().updateProximitySensorMode(2, true);
            speakerEnabled = true;
        } else {
            // For non-speaker routes, the flag passed to the proximity-sensor update is true when
            // the active call is video, or when it is an incoming (type 1) call that is not yet
            // connected.
            if (!TextUtils.isEmpty(mActiveCallSessionId)) {
                CallDetailInfo activeCallInfo = callDetailInfoMap.get(mActiveCallSessionId);
                boolean isEnableProximitySensor = activeCallInfo != null
                        && activeCallInfo.getCallStatus() != CallDetailInfo.CallStatus.CONNECTED
                        && activeCallInfo.getCallType() == 1;

                boolean isActiveCallVideo = isActiveCallVideo();

                UCCMainApp.getInstance().updateProximitySensorMode(2, isActiveCallVideo || isEnableProximitySensor);
            }
            speakerEnabled = false;
        }

        // True only for a Bluetooth route. Choosing speaker, earpiece or wired headset clears it.
        isCallConnectedToBlueTooth = IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH.equals(nType);

        if (DigitsCallUtils.useTelecomFramework()) {
            boolean isAudioRouteRequested = false;
            Set<String> activeCallSessionIds = callDetailInfoMap.keySet();
            for (String sessionId : activeCallSessionIds) {
                // The route is requested once per session with a connection, so with two calls the
                // same route is requested twice. Once the earpiece has been swapped for the wired
                // headset, nType stays swapped for the rest of the loop and for the fallback
                // broadcast.
                if (DigitsCallConnectionManager.getInstance().getConnection(sessionId) != null) {
                    if (nType == AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE && HeadSetStateChange.getInstance(mContext).getHeadSetState() == 1) {
                        //Earpiece is replaced by the wired headset when one is plugged in.
                        nType = AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET;
                    }
                    DigitsCallUtils.requestAudioRoute(nType);
                    isAudioRouteRequested = true;
                }
            }

            // The service broadcast is the fallback when no tracked session has a telecom
            // connection.
            if (!isAudioRouteRequested) {
                mContext.sendBroadcast(UCCServiceIntent.Calls.getSetAudioOutputDeviceReqIntent(nType));
            }

        } else {
            mContext.sendBroadcast(UCCServiceIntent.Calls.getSetAudioOutputDeviceReqIntent(nType));
        }
    }

    /**
     * This request, and the pause, resume, add-video, remove-video and DTMF requests below, act on
     * the active session only. Flip, pause and resume confirmations are only logged; add and
     * remove video update the record's video flag on success or notify the callback of failure.
     */
    @Override
    public void uccFlipCamera() {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getVideoFlipCameraReqIntent(mActiveCallSessionId));
    }

    @Override
    public void uccCallVideoPause() {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallVideoPauseReqIntent(mActiveCallSessionId));
    }

    @Override
    public void uccCallVideoResume() {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallVideoResumeReqIntent(mActiveCallSessionId));
    }

    @Override
    public void uccCallAddVideo() {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallADDVideoReqIntent(mActiveCallSessionId));
    }

    @Override
    public void uccCallRemoveVideo() {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallRemoveVideoReqIntent(mActiveCallSessionId));
    }

    /**
     * Each key goes out as its own request on the active session.
     */
    @Override
    public void uccCallDTMF(char key) {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallDTMFReqIntent(mActiveCallSessionId, key));
    }

    /**
     * <b>Swap Call</b>
     * <p/>Swaps the active call and the held call.
     */
    @Override
    public void uccSwapCall() {
        // Sends both ids with each record's local and remote hold flags. The ids are exchanged
        // only when ActionCallSwapCnf reports success, using the ids and hold states it returns.
        // Both the active and held ids must have records here, because each lookup is dereferenced
        // directly.
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallSwapReqIntent(
                mActiveCallSessionId, false, mHeldCallSessionId, callDetailInfoMap.get(mActiveCallSessionId).isOnHold(),
                callDetailInfoMap.get(mActiveCallSessionId).isRemoteHold(), callDetailInfoMap.get(mHeldCallSessionId).isOnHold(),
                callDetailInfoMap.get(mHeldCallSessionId).isRemoteHold()));
    }

    /**
     * <b>Blind Transfer</b>
     * Transfers the active call, or the held call if requested, to the given number.
     */
    @Override
    public void uccCallBlindTransfer(String strRemoteNumber, boolean isSendToHeld) {
        // The confirmation only reports failure. Progress and success arrive later through
        // ActionCallTransferStatus.
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallBlindTransferReqOption(
                (!isSendToHeld ? mActiveCallSessionId : mHeldCallSessionId), strRemoteNumber));
    }

    /**
     * <b>Consult Transfer</b>
     * Transfers between the held call and the active call.
     */
    @Override
    public void uccCallConsultTransfer(String strRemoteNumber) {
        // Pairs the held session with the active one. The outcome arrives through the same
        // transfer confirmation and status broadcasts as the blind transfer.
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallConsultTransferReqOption(
                mHeldCallSessionId, mActiveCallSessionId));
    }

    /**
     * <b>Switch Device</b>
     * Switches the active call to the given endpoint.
     */
    @Override
    public void uccCallSwitchDevice(String strRemoteEndpointId) {
        // The result comes back as ActionCallSwitchDeviceCnf and is forwarded to the callback
        // unchanged.
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallSwitchDeviceReqIntent(
                mActiveCallSessionId, strRemoteEndpointId));
    }

    /**
     * <b>IMRN Generation (separate flow)</b>
     * <p/>Requests an IMRN for the remote URI on the given line.
     */
    @Override
    public void startGetIMRN(String mLineInfo, String strRemoteUri, boolean isVideo) {
        // A missing stored MSISDN is sent as an empty value instead of null. The answers arrive as
        // ActionIMRNGetcnf and ActionIMRNRecvInd.
        FileLogUtils.i(TAG, "startGetIMRN mLineInfo:" + mLineInfo + " strRemoteUri:" + strRemoteUri + " video:" + isVideo);
        String msisdnValue = PersistenceManager.getInstance().getMSISDNValue();
        if (msisdnValue == null) {
            msisdnValue = "";
        }

        mContext.sendBroadcast(UCCServiceIntent.IMRN.getIMRNReqIntent(strRemoteUri, mLineInfo, msisdnValue,
                "", "", "", isVideo));
        FileLogUtils.i(TAG, "startGetIMRN Broadcast triggered");
    }

    /**
     * <b>Upgrade call to meeting call</b>
     */
    @Override
    public void uccUpgradeToMeeting() {
        // Merging needs exactly two tracked calls. If a conference already exists, the active call
        // is added to it as a participant, after the callback caches it. Otherwise every call must
        // be on the same line, compared as phone numbers, and the call screen is launched with the
        // participant list to start a new conference.
        if (!isTwoCallsActive()) {
            Toast.makeText(mContext, "Please Add a call to merge", Toast.LENGTH_SHORT).show();
            return;
        }

        if (isConferenceActive()) {
            CallDetailInfo activeCallInfo = callDetailInfoMap.get(mActiveCallSessionId);
            ArrayList<String> confRemoteParticipantList = new ArrayList<>();
            if (activeCallInfo != null) {
                confRemoteParticipantList.add(activeCallInfo.getRemotePartyNumber());

                ConferenceParticipant conferenceParticipant = new ConferenceParticipant(activeCallInfo.getRemotePartyName(),
                        activeCallInfo.getRemotePartyNumber());
                conferenceParticipant.setStartTime(activeCallInfo.getStartTime());
                if (mCallback != null) {
                    mCallback.uccAddParticipantToCache(conferenceParticipant);
                }
                mContext.sendBroadcast(UCCServiceIntent.Calls.getConfCallAddParticipantIntent(confRemoteParticipantList,
                        mConfCallSessionId, mActiveCallSessionId, activeCallInfo.getLineId()));
            }
        } else {
            String mActiveLineId = null;
            ArrayList<ConferenceParticipant> confRemoteList = new ArrayList<>();
            ArrayList<String> sessionIdList = new ArrayList<>();
            // Example: two calls whose lines compare equal pass the loop. If the second call's
            // line differs from the first, a toast is shown, the merge text is cleared, and
            // nothing is launched.
            for (CallDetailInfo callInfo : callDetailInfoMap.values()) {
                confRemoteList.add(new ConferenceParticipant(callInfo.getRemotePartyName(), callInfo.getRemotePartyNumber()));
                sessionIdList.add(callInfo.getSessionId());

                FileLogUtils.i(TAG, "uccUpgradeToMeeting Call Line ID:" + callInfo.getLineId());
                FileLogUtils.i(TAG, "uccUpgradeToMeeting 1st Call Line ID:" + mActiveLineId);

                // mActiveLineId takes the first record's line and is then only overwritten by
                // matching lines, so every record is checked against the first.
                if (TextUtils.isEmpty(mActiveLineId) || PhoneNumberUtils.compare(mActiveLineId, callInfo.getLineId())) {
                    mActiveLineId = callInfo.getLineId();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.cannot_merge_call_on_diff_line), Toast.LENGTH_SHORT).show();
                    if (mCallback != null) {
                        mCallback.clearMergeCallText();
                    }
                    return;
                }
            }

            // The conference is started by CallActivity handling this action, not by a broadcast
            // from here.
            Intent intent = new Intent(mContext, CallActivity.class);
            intent.setAction("InCallActions.ActionInitiateConference");
            intent.putParcelableArrayListExtra("extra_conf_remote_uri_list", confRemoteList);
            intent.putExtra("extra_call_session_id", mActiveCallSessionId);
            intent.putExtra("extra_lineinfo_paf_header", mActiveLineId);
            mContext.startActivity(intent);
        }
    }

    /**
     * Unlike call starts, the conference route never picks the speaker here: wired headset, then
     * Bluetooth, which also sets the Bluetooth flag, else earpiece, whatever the current speaker
     * state.
     */
    @Override
    public void clickStartAudioConfCall(ArrayList<ConferenceParticipant> participantList, String isInConference, String line) {
        AUDIO_DEVICE_TYPE defaultAudioRoute;
        if (HeadSetStateChange.getInstance(mContext).getHeadSetState() == 1) {
            defaultAudioRoute = AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET;
        } else {

            if (isBluetoothHeadsetConnected()) {
                defaultAudioRoute = AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH;

                /***
                 * By default Bluetooth route for audio conference
                 * */
                isCallConnectedToBlueTooth = true;
            } else {
                defaultAudioRoute = AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE;
            }
        }
        mContext.sendBroadcast(UCCServiceIntent.Calls.getAudioConfStartIntent(participantList,
                defaultAudioRoute,
                isInConference,
                line));
    }

    /**
     * False for unknown sessions. Only records created by uccIncomingCall get the verified flag
     * from the service.
     */
    @Override
    public boolean isCallerVerified(String sessionId) {
        if (callDetailInfoMap == null) {
            return false;
        }

        CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionId);
        return callDetailInfo != null && callDetailInfo.isCallVerified();
    }

    /**
     * This method is used for setting onHold of a Call.
     *
     * @param isOnHold Set true if need to put user global Hold false otherwise
     */
    @Override
    public void setUserOrRemoteHold(boolean isOnHold) {
        // Sets the combined flag on the active record only. removeCallData reads it to decide
        // whether the surviving call may be auto-resumed and whether video upgrade stays enabled.
        if (callDetailInfoMap == null) return;
        CallDetailInfo tmpCallInfo = callDetailInfoMap.get(mActiveCallSessionId);
        if (tmpCallInfo != null) {
            tmpCallInfo.setUserOrRemoteHold(isOnHold);
        }
    }

    @Override
    public Contact getContact(String number) {
        return ContactSearch.getContactFromNumber(number);
    }

    /**
     * Falls back to the raw number as the display name when there is no contact or the contact has
     * no name, and records whether the name came from local contacts.
     */
    private void setContactName(CallDetailInfo callDetailInfo, String number, Contact contact) {
        if (contact == null || TextUtils.isEmpty(contact.getName())) {
            callDetailInfo.setRemotePartyName(number);
            callDetailInfo.setLocalContact(false);
        } else {
            callDetailInfo.setRemotePartyName(contact.getName());
            callDetailInfo.setLocalContact(true);
        }
    }

    /***
     * Update HeadSet State Changed
     *
     * @param iHeadsetPresent : 0 - > false and 1 -> true
     * @param iHasMicrophone : 0 - > false and 1 -> true
     * @param iDeviceName : headset name
     */
    @Override
    public void updateHeadSetStateChangeInfo(int iHeadsetPresent, int iHasMicrophone, String iDeviceName) {
        // While the only call is ringing, a headset change is left to the notifier's speaker check
        // instead of switching routes. Otherwise plugging in selects the wired headset, and
        // unplugging selects the earpiece unless Bluetooth is connected, in which case the route
        // is left as it is.
        FileLogUtils.d(TAG, "updateHeadSetStateChangeInfo() ==>> Is Ringing State: " + CallNotifier.getInstance().isRingtonePlaying());

        if (CallNotifier.getInstance().isRingtonePlaying() && getCallcount() == 1 && getRingingCallInfo() != null) {

            FileLogUtils.d(TAG, "onCallAudioStateChanged() ==>> checkAndEnableSpeaker()");

            CallNotifier.getInstance().checkAndEnableSpeaker();
        } else {
            FileLogUtils.i(TAG, "updateHeadSetStateChangeInfo() ==>> state: " + iHeadsetPresent
                    + ", microPhone: " + iHasMicrophone + ", headsetName: " + iDeviceName);
            if (iHeadsetPresent == 1) {
                uccSetAudioOutputDevice(AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET);
            } else if (!isBluetoothConnected()) {
                uccSetAudioOutputDevice(AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE);
            }
        }
    }

    /**
     * False when BluetoothService was unavailable at construction; unlike isBluetoothEnabled, this
     * does not fetch it again.
     */
    public boolean isBluetoothSupported() {
        if (mBluetoothService != null && mBluetoothService.isBluetoothSupported()) {
            return true;
        }

        return false;
    }

    /**
     * Fetches the service singleton again if it was null at construction.
     */
    @Override
    public boolean isBluetoothEnabled() {
        if (mBluetoothService == null) {
            mBluetoothService = BluetoothService.getInstance();
        }
        return mBluetoothService != null && mBluetoothService.isBluetoothEnabled();
    }

    /**
     * Asks the platform adapter directly instead of BluetoothService. Connected means the A2DP or
     * the headset profile reports STATE_CONNECTED; a device with no adapter gives false.
     */
    public boolean isBluetoothHeadsetConnected() {
        boolean isBluetoothConnected = false;
        BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bAdapter != null) {
            isBluetoothConnected = (bAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED);
            if (!isBluetoothConnected) {
                isBluetoothConnected = (bAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED);
            }
        }
        FileLogUtils.i(TAG, "isBluetoothHeadsetConnected :" + isBluetoothConnected);
        return isBluetoothConnected;
    }

    @Override
    public String getBluetoothHeadsetName() {
        if (mBluetoothService == null) {
            mBluetoothService = BluetoothService.getInstance();
        }
        // Returns an empty name when the service is unavailable.
        return mBluetoothService != null ? mBluetoothService.getBluetoothHeadsetName() : "";
    }

    @Override
    public boolean isActiveCallVideo() {
        if (mActiveCallSessionId != null && callDetailInfoMap != null) {
            CallDetailInfo callDetailInfo = callDetailInfoMap.get(mActiveCallSessionId);
            if (callDetailInfo != null) {
                return callDetailInfo.isVideo();
            }
        }
        return false;
    }

    /**
     * Only sends end requests, one for every tracked session plus the conference id. The map is
     * cleaned up as end confirmations or ended indications come back. Unlike uccCallEnd, no
     * timeout is armed.
     */
    @Override
    public void forceEndCurrentCalls() {
        Set<String> activeCallSessionIds = callDetailInfoMap.keySet();
        for (String sessionId : activeCallSessionIds) {
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCallEndReqIntent(sessionId));
        }

        if (!TextUtils.isEmpty(mConfCallSessionId)) {
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCallEndReqIntent(mConfCallSessionId));
        }
        mCallData = null;
    }

    /**
     * <b>Add participants on the fly</b>
     */
    @Override
    public void uccAudioConfAddParticipant(ArrayList<String> confRemoteList) {
        // The active line, which prefers the conference record, is sent along with both the
        // conference and active ids. The result arrives as DMAddParticipantConfCallStatus.
        mContext.sendBroadcast(UCCServiceIntent.Calls.getConfCallAddParticipantIntent(confRemoteList,
                mConfCallSessionId, mActiveCallSessionId, getActiveLine()));
    }

    /**
     * <b>Remove participants on the fly</b>
     */
    @Override
    public void uccAudioConfRemoveParticipant(String remoteParticipant) {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getConfCallRemoveParticipantIntent(remoteParticipant,
                mConfCallSessionId, mActiveCallSessionId, getActiveLine()));
    }

    /**
     * Keyed by remote number, so two calls to the same number collapse into one entry, and the one
     * iterated last wins. Values are start times in milliseconds, as strings.
     */
    @Override
    public Map<String, String> getAllCallsStartTime() {
        Map<String, String> participantStartTime = new HashMap<>();
        Set<String> activeCallSessionIds = callDetailInfoMap.keySet();
        for (String sessionId : activeCallSessionIds) {
            CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionId);
            participantStartTime.put(callDetailInfo.getRemotePartyNumber(), String.valueOf(callDetailInfo.getStartTime()));
        }

        return participantStartTime;
    }

    /**
     * Registered as not exported, so it only receives broadcasts sent by this app, such as
     * BluetoothService's device and SCO updates.
     */
    private void registerLocalBluetoothReciever() {
        mLocalBluetoothReceiver = new LocalBluetoothReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BluetoothService.ActionDeviceConnectionChanged");
        intentFilter.addAction("BluetoothService.ActionScoAudioConnectionChanged");
        ContextCompat.registerReceiver(mContext, mLocalBluetoothReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The filter lists the service's confirmation actions first and its indication actions second.
     * The line-setup listener is attached only after the receiver is registered.
     */
    private void registerBroadcastReceiver() {
        mCallIntentsReceiver = new CallInteractorImplBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsaro.digits.android.ActionCallStartCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallHoldCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallUnHoldCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallSwapCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallMuteCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallUnMuteCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallAcceptCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallHoldAndAcceptCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallEndAndAcceptCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallRejectCnf");
        filter.addAction("com.valsaro.digits.android.ActionUssdResponseInd");
        filter.addAction("com.valsaro.digits.android.ActionCallEndCnf");
        filter.addAction("com.valsaro.digits.android.ActionSetAudioOutputDeviceCnf");
        filter.addAction("com.valsaro.digits.android.ActionVideoFlipCameraCnf");
        filter.addAction("com.valsaro.digits.android.ActionVideoCallPauseCnf");
        filter.addAction("com.valsaro.digits.android.ActionVideoCallResumeCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallAddVideoCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallRemoveVideoCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallTransferCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallSwitchDeviceCnf");


        filter.addAction("com.valsaro.digits.android.IncomingCallInd");
        filter.addAction("com.valsaro.digits.android.CallStatusInd");
        filter.addAction("com.valsaro.digits.android.ConfCallStatusInd");
        filter.addAction("com.valsaro.digits.android.CallMediaActiveInd");
        filter.addAction("com.valsaro.digits.android.CallActiveInd");
        filter.addAction("com.valsaro.digits.android.CallEndedInd");
        filter.addAction("com.valsaro.digits.android.CallRejectedInd");
        filter.addAction("com.valsaro.digits.android.CallHeldInd");
        filter.addAction("com.valsaro.digits.android.CallHeldStatusInd");
        filter.addAction("com.valsaro.digits.android.CallUnHeldInd");
        filter.addAction("com.valsaro.digits.android.CallUnHeldStatusInd");
        filter.addAction("com.valsaro.digits.android.CallAddedInd");
        filter.addAction("com.valsaro.digits.android.CallVideoDroppedInd");
        filter.addAction("com.valsaro.digits.android.CallVideoRemoteViewInd");
        filter.addAction("com.valsaro.digits.android.CallVideoLocalViewInd");
        filter.addAction("com.valsaro.digits.android.IncomingCallNotification");
        filter.addAction("com.valsaro.digits.android.ActionCallTransferStatus");
        filter.addAction("com.valsaro.digits.android.CallVideoUpgradeInd");
        filter.addAction("com.valsaro.digits.android.IncomingCallNotification");
        filter.addAction("com.valsaro.digits.android.updateAudioRoutetoSDK");
        filter.addAction("com.valsaro.digits.android.ActionIMRNRecvInd");
        filter.addAction("com.valsaro.digits.android.ActionIMRNGetcnf");
        filter.addAction("com.valsaro.digits.android.DMAddParticipantConfCallStatus");
        filter.addAction("com.valsaro.digits.android.ActionAppMoveToBackGround");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterErrorInd");
        filter.addAction("com.valsaro.digits.android.IncomingCallRcv");
        filter.addAction("com.valsaro.digits.android.HandoffStatusInd");
        filter.addAction("com.valsaro.digits.android.ForceEndAllCalls");
        filter.addAction("com.valsaro.digits.android.ActionAudioConfSetUpCnf");
        filter.addAction("com.valsaro.digits.android.ActionConfParticipantsUpdate");
        filter.addAction("com.valsaro.digits.android.ActionConfSuccess");
        filter.addAction("com.valsaro.digits.android.ACTION_LINE_REMOVED");

        // From API 33 the framework call takes the not-exported flag directly; on older levels
        // ContextCompat applies the equivalent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mCallIntentsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(mContext, mCallIntentsReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // getESIntertactor must return non-null here, because registerListener is called on it
        // unconditionally.
        mESSetupInteractor = UCCMainApp.getInstance().getESIntertactor();
        mESSetupInteractor.registerListener(mESListener);

     }

    /**
     * Stale means no call records and no kept conference record. The ids are not checked.
     */
    @Override
    public boolean isStaleSession() {
        if (callDetailInfoMap != null && callDetailInfoMap.isEmpty()
                && mConferenceCallInfo == null) {
            return true;
        }
        return false;
    }

    /**
     * Three paths. When emergency numbers route to the native dialer and the device is not a
     * tablet, the cellular emergency call is started from the Activity, or nothing happens without
     * one. When the SDK is not registered, the call is queued and the callback is told of a start.
     * Otherwise, with a known line, the app marks an emergency call, shows its screen, and
     * subscribes for PIDF-LO data, placing the call once the subscription succeeds or fails.
     */
    @Override
    public void handleEmergencyCall(final String remoteUri,final boolean isVideo, final String lineinfo,
                                    final boolean secondCall) {

        boolean isTablet = mContext.getResources().getBoolean(R.bool.is_tablet);
        FileLogUtils.i(TAG, "handleEmergencyCall isTablet:" + isTablet);
        if (ConnectivityUtils.isEmergencyNumberRoutingToNative(mContext) && !isTablet) {
            if (mActivity != null)
                TelephonyUtils.startEmergencyCSCall(mActivity, remoteUri);
        } else {
            if (RegManager.isUCCSdkRegistered() != RegManager.SDKRegState.STATE_REGISTERED) {
                mCallData = new QueuedCallData();
                mCallData.remoteUri = remoteUri;
                mCallData.isVideo = isVideo;
                mCallData.lineinfo = lineinfo;
                mCallData.secondCall= secondCall;
                if (mCallback != null) {
                    mCallback.uccOnReceivedCallStartSuccess(remoteUri, "", isVideo, true, lineinfo);
                }
            } else {
                Line line = Lines.getInstance(mContext).getLineByLineId(lineinfo);
                // An unknown line stops the emergency flow with an error callback before the
                // emergency flag is set.
                if (line == null) {
                    if (mCallback != null) {
                        mCallback.uccOnEmergencyCallStartError();
                    }
                    return;
                }
                UCCMainApp.getInstance().setIsEmergencyCall(true);
                if (mCallback != null) {
                    mCallback.uccOnNavigateToEmergencyCall();
                }

                // Both outcomes unsubscribe first. A failed subscription still places the call,
                // just without a PIDF-LO value.
                EmergencyMessagingUtils.getInstance().subscribeToPIDFLO(line.impu,
                        new EmergencyMessagingUtils.EmergencySubscriptionListener() {
                            @Override
                            public void onSubscriptionSuccess(String pidflo) {
                                FileLogUtils.d(TAG, "onSubscriptionSuccess() ==>> PIDFLO: " + pidflo + ", IsCallActive: " + UCCMainApp.getInstance().isEmergencyCallActive());
                                EmergencyMessagingUtils.getInstance().unSubscribeToPIDFLO();
                                initEmergencyCall(remoteUri, isVideo, lineinfo, secondCall, pidflo);
                            }

                            @Override
                            public void onSubscriptionFailure() {
                                FileLogUtils.d(TAG, "onSubscriptionFailure() ==>> unSubscribeToPIDFLO! IsCallActive: " + UCCMainApp.getInstance().isEmergencyCallActive());
                                EmergencyMessagingUtils.getInstance().unSubscribeToPIDFLO();
                                initEmergencyCall(remoteUri, isVideo, lineinfo, secondCall, "");
                            }
                        });
            }
        }
    }

    /**
     * The request is only sent if the app still reports an emergency call active when the
     * subscription answers, so one no longer active by then is not placed. The user's full name
     * from the stored profile travels with the request.
     */
    private void initEmergencyCall(final String remoteUri, final boolean isVideo, final String lineinfo,
                                    final boolean secondCall, final String pidflo) {
        if (UCCMainApp.getInstance().isEmergencyCallActive()) {
            String name = PersistenceManager.getInstance().getUserProfile().getFullName();
            mContext.sendBroadcast(UCCServiceIntent.Calls.getEmergencyCallStartReqIntent(remoteUri, isVideo, lineinfo, secondCall, pidflo, name));
    }
    }

    /**
     * A record with a session id already in the map replaces the old one.
     */
    protected void addNewReceivedCallInfo(CallDetailInfo callDetailInfo) {
        callDetailInfoMap.put(callDetailInfo.getSessionId(), callDetailInfo);
    }


    // Whether two calls are active. False for one call or three calls active;
    private boolean isTwoCallsActive() {
        FileLogUtils.d(TAG, "isTwoCallsActive() ==>> total calls: " + callDetailInfoMap.size());
        // Counts records, not live calls, so a conference record put back into the map counts as
        // well.
        return callDetailInfoMap.size() == 2;
    }

    @Override
    public int getCallcount() {
        return callDetailInfoMap.size();
    }

    // Removes the ended call's data and updates the remaining call state
    private void removeCallData(String callSessionId, boolean isCallEnded) {

        // With two records, three cases apply: the active call ended, the held call ended, or a
        // session that is neither ended, such as a second incoming call. With one record, the call
        // screen is closed when the ended call is the active one or nothing is tracked. Record
        // removal and conference restore then run in every case.
        if (isTwoCallsActive()) {
            FileLogUtils.d(TAG, "In removeCallData(), TwoCallsActive, mActiveCallSessionId is " + mActiveCallSessionId
                    + ", callSessionId is " + callSessionId);

            if (!TextUtils.isEmpty(callSessionId) && callSessionId.equals(mActiveCallSessionId)) {
                // If the ended active call was the conference, the conference state is dropped and
                // the callback told before the held call is promoted.
                if (TextUtils.equals(mConfCallSessionId, callSessionId)) {
                    if (mCallback != null) {
                        mCallback.onEndConferenceCall();
                    }
                    mConfCallSessionId = null;
                    mConferenceCallInfo = null;
                }

                mActiveCallSessionId = mHeldCallSessionId;
                mHeldCallSessionId = null;
                CallDetailInfo callInfo = callDetailInfoMap.get(mActiveCallSessionId);

                FileLogUtils.d(TAG, "In removeCallData() ==>> callInfo: " + callInfo
                        + " isOnHold: " + (callInfo != null && callInfo.isOnHold())
                        + ", isUserOrRemoteHold: " + (callInfo != null && callInfo.isUserOrRemoteHold()));

                // Example: the first call was put on hold to take a second one, and the second
                // ends. The first is promoted; because it is on hold without the user-or-remote
                // flag and no consult transfer succeeded, it is resumed at once, or flagged for
                // auto-unhold if a hold-and-accept is still pending.
                if ((TextUtils.isEmpty(mConfCallSessionId) || (TextUtils.equals(mConfCallSessionId, mActiveCallSessionId)))
                        && callInfo != null
                        && callInfo.isOnHold()
                        && !callInfo.isUserOrRemoteHold()
                        && !isConsultCallTransferSuccess) {
                    if (TextUtils.isEmpty(mHoldAndAcceptCallId)) {
                        uccCallUnhold();
                    } else {
                        // Delay unhold till we receive call answered status ind from our side
                        callInfo.setAutoUnHoldRequired(true);
                    }
                }

                if (callInfo != null) {
                    // Duration is in whole seconds: a start time 95,500 ms ago gives 95.
                    long callDuration = (System.currentTimeMillis() - callInfo.getStartTime()) / 1000;
                    if (mCallback != null) {
                        mCallback.uccOnEndActiveCall(callSessionId, callInfo.getRemotePartyName(),
                                callDuration);
                    }

                    // Video upgrade stays off while the surviving call is held by the user or by
                    // the remote side.
                    if (callInfo.isUserOrRemoteHold()) {
                        videoCallUpgradeEnabled = false;
                    } else {
                        videoCallUpgradeEnabled = true;
                    }

                }


            } else if (!TextUtils.isEmpty(callSessionId) && callSessionId.equals(mHeldCallSessionId)) {
                // The active call is left alone; only the held id and the callback change.
                mHeldCallSessionId = "";
                if (mCallback != null) {
                    mCallback.uccOnEndHeldCall();
                }
            } else { //end second incoming call
                // An incoming (type 1) record that ended here leaves the active call untouched,
                // and the callback gets that call's number, id, line and video flag.
                CallDetailInfo callInfo = callDetailInfoMap.get(callSessionId);
                if (callInfo != null && callInfo.getCallType() == 1) {
                    CallDetailInfo mainCallInfo = callDetailInfoMap.get(mActiveCallSessionId);
                    if (mCallback != null && mainCallInfo != null) {
                        mCallback.uccOnEndSecondIncomingCall(
                                callDetailInfoMap.get(mActiveCallSessionId).getRemotePartyNumber(),
                                mActiveCallSessionId,
                                callDetailInfoMap.get(mActiveCallSessionId).getLineId(),
                                callDetailInfoMap.get(mActiveCallSessionId).isVideo());
                    }
                }

            }
        } else { // Only one call active
            // With one record, cleanup only runs when no conference exists or the conference
            // itself ended. An ended call that is not the conference leaves the conference in
            // place.
            if (TextUtils.isEmpty(mConfCallSessionId) || TextUtils.equals(callSessionId, mConfCallSessionId)) {
                mConfCallSessionId = null;
                FileLogUtils.d(TAG, "In removeCallData(), OneCallActive, mActiveCallSessionId is " + mActiveCallSessionId
                        + ", callSessionId is " + callSessionId);

                // By operator precedence this reads as: the ended call is the active one, OR the
                // active, conference and held ids are all empty.
                if (TextUtils.equals(callSessionId, mActiveCallSessionId)
                        || TextUtils.isEmpty(mActiveCallSessionId)
                        && TextUtils.isEmpty(mConfCallSessionId)
                        && TextUtils.isEmpty(mHeldCallSessionId)) {
                    if (mCallback != null) {

                        mCallback.uccOnEndCall();
                    } else {
                        // Without a callback, the context is finished directly if it is an
                        // Activity. A non-Activity context fails the cast, which is caught and
                        // logged.
                        try {
                            Activity activity = (Activity) mContext;
                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                activity.finish();
                            }
                        } catch (Exception ex) {
                            FileLogUtils.d(TAG, "Unable to clear call screen" + ex.getMessage());
                        }
                    }
                    CallDetailInfo mainCallInfo = callDetailInfoMap.get(callSessionId);
                    // The engagement event fires only with the app in the foreground, for a call
                    // with a known start time that lasted over 60 seconds (1000*60 ms) to a
                    // non-empty, non-emergency number.
                    if(mainCallInfo != null && !UCCMainApp.getInstance().isAppInBackground()){
                        if(mainCallInfo.getStartTime()!=-1L && (System.currentTimeMillis()-mainCallInfo.getStartTime())>1000*60
                                && !TextUtils.isEmpty(mainCallInfo.getRemotePartyNumber()) && !TelephonyUtils.isEmergencyCallingNumber(mainCallInfo.getRemotePartyNumber()) ){
                            Apptentive.engage(mContext, "call_successful_event");
                        }
                    }

                }
            }
        }

        // Removal runs after the callbacks above, so they can still read the ended call's record.
        removeCallAndTriggersync(callSessionId);
        // Example: a conference whose record is outside the map; when the last ordinary record is
        // removed the map is empty, so the conference record is put back and the conference still
        // counts as a call. mConferenceCallInfo must be set whenever the conference id is.
        if (!TextUtils.isEmpty(mConfCallSessionId)
                && !TextUtils.equals(callSessionId, mConfCallSessionId)
                && callDetailInfoMap.size() == 0) {
            callDetailInfoMap.put(mConferenceCallInfo.getSessionId(),
                    mConferenceCallInfo);
        }
        // These two steps run for every removal, including ids that had no record.
        UCCMainApp.getInstance().clearCallMarkedForDelete();
        DigitsCallConnectionManager.getInstance().setCallEndedLocal(callSessionId, false);
    }

    /**
     * For a known session, marks its line as free in the line cache and announces that the line's
     * call ended. Unless the session is the conference, it also asks the call-log repository for a
     * delta fetch for that line. The record is then removed; for an unknown id only the final
     * emptiness check runs.
     */
    private void removeCallAndTriggersync(String callSessionId) {

        CallDetailInfo info = callDetailInfoMap.get(callSessionId);
        if (info != null) {
            Line line = Lines.getInstance(mContext).getLineByLineId(info.getLineId());
            if (line != null) {
                line.isCallActive = false;
                Lines.getInstance(mContext).updateLineCache(line);
                Intent intent = new Intent("com.valsaro.digits.android.ACTION_LINE_ACTIVE_CALL_END");
                mContext.sendBroadcast(intent);
            }

            // This simplifies to: there is no conference, or the ended session is not the
            // conference.
            if (TextUtils.isEmpty(mConfCallSessionId)
                    || (!TextUtils.isEmpty(mConfCallSessionId)
                    && !TextUtils.equals(callSessionId, mConfCallSessionId))) {
                FileLogUtils.d(TAG, "Trigger delta sync for call logs");
                ArrayList<String> mImpuList = new ArrayList();
                // Example: line id "1234" is fetched as "tel:+1234".
                mImpuList.add("tel:+" + info.getLineId());
                CallLogRepository.getInstance().deltaFetch(mContext, null, mImpuList);
            }
        }

        callDetailInfoMap.remove(callSessionId);

        // Emptying the map is what marks the app as no longer in a call and forgets the chosen
        // route.
        if (callDetailInfoMap.isEmpty()) {
            UCCMainApp.getInstance().setIsCallActive(false);
            mCallAudioDeviceType = null;
        }
    }

    /**
     * Type 1 is set on records created for incoming calls; outgoing records created on the start
     * confirmation get type 2.
     */
    @Override
    public boolean isIncomingCall() {
        CallDetailInfo callDetailInfo = callDetailInfoMap.get(mActiveCallSessionId);
        return callDetailInfo != null && callDetailInfo.getCallType() == 1;
    }

    /**
     * Set Consult Call Transfer Success
     * When consult call transferred successfully, don't send unhold
     * corresponding to first main call
     */
    @Override
    public void setConsultCallTransferSuccess() {
        isConsultCallTransferSuccess = true;
    }

    /**
     * Getter Setters for tests
     */
    Callback testGetCallback() {
        return mCallback;
    }

    void testSetActiveCallSessionId(String sessionId) {
        mActiveCallSessionId = sessionId;
    }

    void testSetHeldSessionId(String sessionId) {
        mHeldCallSessionId = sessionId;
    }

    void testSetConfCallSessionId(String sessionId) {
        mConfCallSessionId = sessionId;
    }

    void testAddConfCallSessionInfo(CallDetailInfo callDetailInfo) {
        mConferenceCallInfo = callDetailInfo;
    }

    @Override
    public void run() {

    }


    /*
     * Routes SDK broadcasts (call start, accept, hold, mute, conference and similar events)
     * to the call state map and the interactor callback.
     */
    public class CallInteractorImplBroadcastReceiver extends BroadcastReceiver {
        /**
         * Dispatches on the action through a chain of equals checks. Each branch reads its own
         * extras, updates the map and session ids, and then notifies the callback. With the
         * default registration used here, onReceive runs on the main thread, the same thread as
         * mHandler.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals("com.valsaro.digits.android.ActionCallStartCnf")){

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_START_CNF");

                String remotePartyUri = intent.getStringExtra("extra_remote_party_uri");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                boolean wasRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);
                String newCallSessionId = intent.getStringExtra("extra_call_session_id");
                String lineId = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean isSecondCall = intent.getBooleanExtra("extra_is_second_call", false);
                boolean isEmergencyCall = intent.getBooleanExtra("extra_is_emergency_call", false);

                // Duplicate check: a first-call confirmation for the same line and number as the
                // current active record is dropped, so a repeated confirmation does not create a
                // second record.
                if(!callDetailInfoMap.isEmpty()) {
                    if((!isSecondCall) && (!TextUtils.isEmpty(mActiveCallSessionId))) {
                        CallDetailInfo callDetailInfo = callDetailInfoMap.get(mActiveCallSessionId);

                        if ((callDetailInfo!= null) &&
                                (TextUtils.equals(lineId, callDetailInfo.getLineId())) &&
                                (TextUtils.equals(remotePartyUri, callDetailInfo.getRemotePartyNumber()))) {
                            FileLogUtils.d(TAG, "Duplicate call return");
                            return;
                        }
                    }
                }
                // On success a CONNECTING outgoing record (type 2) is stored before the telecom
                // call is placed.
                if (wasRequestSuccessful) {

                    FileLogUtils.d(TAG, "call success");
                    FileLogUtils.d(TAG, "newCallSessionId:" + newCallSessionId);

                    CallDetailInfo callDetailInfo = new CallDetailInfo();
                    callDetailInfo.setIsVideo(isVideoCall);
                    setContactName(callDetailInfo, remotePartyUri, getContact(remotePartyUri));
                    callDetailInfo.setRemotePartyNumber(remotePartyUri);
                    callDetailInfo.setSessionId(newCallSessionId);
                    callDetailInfo.setLineId(getTrimmedLineId(lineId));
                    callDetailInfo.setCallType(2);
                    callDetailInfo.setCallStatus(CallDetailInfo.CallStatus.CONNECTING);
                    addNewReceivedCallInfo(callDetailInfo);

                    // USSD and call-service numbers get a record, but no telecom call, no change
                    // to the ids and no callback here.
                    if (!(Utils.isUSSDNumber(remotePartyUri) || Utils.isCallServiceNumber(remotePartyUri))) {
                        Bundle extras = new Bundle();
                        extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, DigitsCallUtils.getPhoneAccountHandle(mContext));
                        extras.putInt(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, DigitsCallUtils.getVideoState(isVideoCall));
                        // Video calls ask telecom to start on the speakerphone.
                        if(isVideoCall) {
                            extras.putBoolean(TelecomManager.EXTRA_START_CALL_WITH_SPEAKERPHONE, true);
                        }
                        Bundle outgoingCallExtras = new Bundle();
                        outgoingCallExtras.putString("extra_call_session_id", newCallSessionId);
                        outgoingCallExtras.putString("extra_remote_uri", callDetailInfo.getRemotePartyNumber());
                        outgoingCallExtras.putString("extra_display_name", callDetailInfo.getRemotePartyName());
                        extras.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, outgoingCallExtras);
                        DigitsCallConnectionManager.getInstance().placeCall(remotePartyUri, extras);

                        // Second call: the current active call becomes the held one and the new
                        // call becomes active, before the callback reads both names.
                        if (isSecondCall) {
                            mHeldCallSessionId = mActiveCallSessionId;
                            mActiveCallSessionId = newCallSessionId;
                            if(mCallback != null)
                                mCallback.uccOnSecondCallStart(newCallSessionId, callDetailInfoMap.get(mActiveCallSessionId).getRemotePartyName(),
                                        callDetailInfoMap.get(mHeldCallSessionId) != null ? callDetailInfoMap.get(mHeldCallSessionId).getRemotePartyName() : "");
                        } else {
                            mActiveCallSessionId = newCallSessionId;
                            if (mCallback != null)
                                mCallback.uccOnReceivedCallStartSuccess(remotePartyUri, newCallSessionId, isVideoCall, isEmergencyCall, lineId);
                        }
                    }
                } else {
                    FileLogUtils.d(TAG, "call error: " + isSecondCall);
                    if(mCallback != null)
                        mCallback.uccOnReceivedCallStartError(isSecondCall);
                }

            }else if(intent.getAction().equals("com.valsaro.digits.android.ActionCallAcceptCnf")){

                // The timeout task is removed and both tones are stopped whether or not the accept
                // succeeded.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_ACCEPT_CNF");

                boolean wasRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String remotePartyuri = intent.getStringExtra("extra_remote_party_uri");
                String lineInfoId = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);

                UCCMainApp.getInstance().removeCallTimeoutTask(callSessionId);
                CallNotifier.getInstance().stopPlayingRingtone();
                CallNotifier.getInstance().stopPlayingRingback();

                if(wasRequestSuccessful){
                    FileLogUtils.d(TAG, "clickAcceptCall success");

                    // Both branches make the accepted call active. With two calls the callback
                    // also gets the held call's name and line; with one call it gets the line from
                    // the intent.
                    if(isTwoCallsActive()){
                        mActiveCallSessionId = callSessionId;
                        if (mCallback != null)
                            mCallback.uccOnAcceptCallResult(callDetailInfoMap.size(), remotePartyuri, callSessionId, isVideoCall,
                                    callDetailInfoMap.get(mHeldCallSessionId) != null ? callDetailInfoMap.get(mHeldCallSessionId).
                                            getRemotePartyName() : null, callDetailInfoMap.get(mHeldCallSessionId) != null ? callDetailInfoMap.get(mHeldCallSessionId).
                                    getLineId() : null);
                    }else{
                        mActiveCallSessionId = callSessionId;
                        if(mCallback != null) {
                            mCallback.uccOnAcceptCallResult(callDetailInfoMap.size(), remotePartyuri, callSessionId, isVideoCall, null,lineInfoId);
                        }
                    }
                }else {
                    FileLogUtils.d(TAG, "clickAcceptCall error");
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.ActionCallEndAndAcceptCnf")){

                // Ends and accepts in one confirmation. The ended record is removed through
                // removeCallAndTriggersync, which skips removeCallData's promotion logic, and on
                // accept the accepted call becomes active with no held call. If the ended call was
                // the conference, its state is cleared. The callback always receives both
                // outcomes.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_END_AND_ACCEPT_CNF");

                boolean isCallEnd = intent.getBooleanExtra("extra_call_end_request_successful", false);
                boolean isCallAccept = intent.getBooleanExtra("extra_call_accept_request_successful", false);
                String callEndSessionId = intent.getStringExtra("extra_call_end_session_id");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String remotePartyuri = intent.getStringExtra("extra_remote_party_uri");
                String lineId = intent.getStringExtra("extra_lineinfo_paf_header");

                UCCMainApp.getInstance().removeCallTimeoutTask(callSessionId);
                CallNotifier.getInstance().stopPlayingRingtone();
                CallNotifier.getInstance().stopPlayingRingback();

                // Only the record and line state are cleaned up here; the held id is reset by the
                // accept branch below.
                if(isCallEnd) {
                    removeCallAndTriggersync(callEndSessionId);
                }

                if(isCallAccept) {
                    mActiveCallSessionId = callSessionId;
                    mHeldCallSessionId = null;
                    CallDetailInfo callDetailInfo = callDetailInfoMap.get(mActiveCallSessionId);
                    if (mCallback != null)
                        mCallback.uccOnAcceptCallResult(callDetailInfoMap.size(), remotePartyuri, callSessionId,
                                callDetailInfo != null ? callDetailInfo.isVideo() : false, null, lineId);
                }

                // Checks if Call to be ended is Digits Conference Call or Not
                if(!TextUtils.isEmpty(callEndSessionId) && callEndSessionId.equalsIgnoreCase(mConfCallSessionId)) {
                    FileLogUtils.i(TAG, "UCC_CALL_END_AND_ACCEPT_CNF End Call is Conference call");
                    if (mCallback != null) {
                        mCallback.onEndConferenceCall();
                    }

                    //Delete Conference Call Session ID
                    mConfCallSessionId = null;
                    mConferenceCallInfo = null;
                }

                if (mCallback != null) {
                    mCallback.onEndActiveAndAcceptIncoming(isCallEnd, isCallAccept);
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.ActionCallHoldAndAcceptCnf")){

                // On success, the incoming call becomes active and the previous one held, and
                // their hold flags are set to match. On failure, the pending hold-and-accept
                // marker is cleared so removeCallData stops deferring auto-unhold.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_HOLD_AND_ACCEPT_CNF");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);
                String holdSessionId = intent.getStringExtra("extra_held_call_session_id");
                String incomingSessionId = intent.getStringExtra("extra_call_session_id");
                String remoteUri = intent.getStringExtra("extra_remote_party_uri");
                String lineId = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean isVideo = intent.getBooleanExtra("extra_is_video_call", false);

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver callAccept: "+success
                        +", holdSessionId: "+holdSessionId+", incomingSessionId: "+incomingSessionId+", remoteUri: "+remoteUri
                        +", lineId: "+lineId+", isVideo: "+isVideo);

                UCCMainApp.getInstance().removeCallTimeoutTask(incomingSessionId);
                CallNotifier.getInstance().stopPlayingRingtone();
                CallNotifier.getInstance().stopPlayingRingback();

                if (success) {
                    FileLogUtils.d(TAG, "clickAcceptCall success");
                    mActiveCallSessionId = incomingSessionId;
                    mHeldCallSessionId = holdSessionId;
                    updateHoldStatus(mActiveCallSessionId, false);
                    updateHoldStatus(mHeldCallSessionId, true);
                    if (mCallback != null)
                        mCallback.onHoldActiveAndAcceptIncoming(true, true);
                } else {
                    mHoldAndAcceptCallId ="";
                    if (mCallback != null)
                        mCallback.onHoldActiveAndAcceptIncoming(false, false);
                    FileLogUtils.d(TAG, "clickAcceptCall error");
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.ActionCallRejectCnf")) {

                // The rejected record is removed whatever the result. The callback then gets a
                // count of 0, or a count of 1 with the remaining active call's details.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_REJECT_CNF");

                CallNotifier.getInstance().stopPlayingRingtone();

                String callSessionId = intent.getStringExtra("extra_call_session_id");

                if (intent.getBooleanExtra("extra_was_request_successful", false)) {
                    FileLogUtils.d(TAG, "RejectCall success");
                } else {
                    FileLogUtils.d(TAG, "RejectCall error");
                }

                UCCMainApp.getInstance().removeCallTimeoutTask(callSessionId);
                removeCallAndTriggersync(callSessionId);
                if(callDetailInfoMap.size() == 0){
                    if(mCallback != null)
                        mCallback.uccOnRejectCallResult(0, null, null, null, false);
                }else if(callDetailInfoMap.size() == 1 && callDetailInfoMap.get(mActiveCallSessionId) != null){
                    if(mCallback != null) {
                        CallDetailInfo callDetailInfo = callDetailInfoMap.get(mActiveCallSessionId);
                        mCallback.uccOnRejectCallResult(1, callDetailInfo.getRemotePartyNumber(), mActiveCallSessionId, callDetailInfo.getLineId(), callDetailInfo.isVideo());
                    }
                } else if (callDetailInfoMap.size() == 1 && TextUtils.isEmpty(mActiveCallSessionId) && TextUtils.isEmpty(mConfCallSessionId) && TextUtils.isEmpty(mHeldCallSessionId)) {
                    // One record left with no id pointing at it is treated as orphaned: the map is
                    // cleared and the callback is told nothing remains.
                    FileLogUtils.e(TAG, "UCC_CALL_REJECT_CNF workaround to clear UI, we should not have entered in this block");
                    callDetailInfoMap.clear();
                    if(mCallback != null)
                        mCallback.uccOnRejectCallResult(0, null, null, null, false);
                }


            }else if(intent.getAction().equals("com.valsaro.digits.android.ActionCallEndCnf")){

                // removeCallbacksAndMessages(null) cancels the pending end-confirmation timeout,
                // and also any delayed call-start retry still waiting on mHandler.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_END_CNF");

                mHandler.removeCallbacksAndMessages(null);
                CallNotifier.getInstance().stopPlayingRingback();
                CallNotifier.getInstance().stopPlayingRingtone();

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                if (intent.getBooleanExtra("extra_was_request_successful", false)) {
                    FileLogUtils.d(TAG, "callEnd success");
                } else {
                    FileLogUtils.d(TAG, "callEnd error");
                }
                UCCMainApp.getInstance().removeCallTimeoutTask(callSessionId);
                removeCallData(callSessionId, false);

                if(callDetailInfoMap.isEmpty()) {
                    UCCMainApp.getInstance().setIsCallActive(false);
                    mCallAudioDeviceType=null;
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallStatusInd")) {

                // Unknown sessions are ignored. Codes map onto the record: 100 marks it connecting
                // and sets the MO-offer flag, 183 only starts ringback, 180 marks it ringing, 200
                // marks it connected, and any other value is handled as a failure.
                final int status = intent.getIntExtra("extra_call_status_code", 0);
                final String sessionID = intent.getStringExtra("extra_call_session_id");
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_STATUS_IND, callid: "+sessionID+" status: "+status);

                if(!callDetailInfoMap.containsKey(sessionID)) {
                    FileLogUtils.i(TAG, "Ignoring CALL_STATUS_IND as we don't have the call id in the list callSessionId:"+sessionID);
                    return;
                }

                switch (status) {
                    case 100:
                        callDetailInfoMap.get(sessionID).setCallStatus(CallDetailInfo.CallStatus.CONNECTING);
                        callDetailInfoMap.get(sessionID).setMoOfferSuccess(true);
                        break;
                    case 183:
                        CallNotifier.getInstance().startPlayingRingback();
                        break;
                    case 180:
                        callDetailInfoMap.get(sessionID).setCallStatus(CallDetailInfo.CallStatus.RINGING);
                        UCCMainApp.getInstance().updateProximitySensorMode(2, false);
                        break;
                    case 200:
                        callDetailInfoMap.get(sessionID).setCallStatus(CallDetailInfo.CallStatus.CONNECTED);
                        CallNotifier.getInstance().stopPlayingRingback();
                        break;
                    default:
                        // Example: a missing code extra reads as 0, so an outgoing (type 2) call
                        // is marked FAILED, ringback stops, the record is removed and the failure
                        // shown. The active-status report below is then skipped because the record
                        // is gone.
                        callDetailInfoMap.get(sessionID).setCallStatus(CallDetailInfo.CallStatus.FAILED);
                        if(callDetailInfoMap.get(sessionID).getCallType() == 2){
                            CallNotifier.getInstance().stopPlayingRingback();
                        } else {
                            CallNotifier.getInstance().stopPlayingRingtone();
                        }
                        removeCallData(sessionID, false);
                        if (mCallback != null)
                            mCallback.showCallFailedInd();
                        break;

                }

                // Only the active call's status is reported, as the enum ordinal, together with
                // whether more than one call exists.
                if(mCallback != null && sessionID.equals(mActiveCallSessionId) && callDetailInfoMap.get(mActiveCallSessionId) != null) {
                        mCallback.uccOnReceivedCallStatus(callDetailInfoMap.get(mActiveCallSessionId).getCallStatus().ordinal(), sessionID, getCallcount() > 1);
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.ConfCallStatusInd")) {

                // The conference id becomes both the conference and the active id, so
                // mConferenceCallInfo must already exist from ActionAudioConfSetUpCnf. All telecom
                // calls are ended; on API 30 or lower, the conference is placed again as one
                // telecom call after 500 ms, with the conference line id as the address.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CONF_CALL_STATUS_IND");

                mActiveCallSessionId = mConfCallSessionId = intent.getStringExtra("extra_call_session_id");
                mConferenceCallInfo.setSessionId(mConfCallSessionId);

                //Add Conference Call to Telecom Stack
                DigitsCallConnectionManager.getInstance().endAllCalls(true);
                //Place the conference call after a delay of 500 milliseconds
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                        new Handler().postDelayed(() -> {

                    Bundle conferenceCallExtrasBundle = new Bundle();
                    conferenceCallExtrasBundle.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, DigitsCallUtils.getPhoneAccountHandle(mContext));
                    conferenceCallExtrasBundle.putInt(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, 0);

                    Bundle conferenceCallAttributesBundle = new Bundle();
                    conferenceCallAttributesBundle.putString("extra_call_session_id", mConfCallSessionId);
                    CallDetailInfo callDetailInfo = callDetailInfoMap.get(mConfCallSessionId);
                    if (callDetailInfo != null) {
                        conferenceCallAttributesBundle.putString("extra_remote_uri", callDetailInfo.getRemotePartyNumber());
                        conferenceCallAttributesBundle.putString("extra_display_name", callDetailInfo.getRemotePartyName());
                    }

                    conferenceCallExtrasBundle.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, conferenceCallAttributesBundle);

                    String lineId = "";
                    if (mConferenceCallInfo != null) {
                        lineId = mConferenceCallInfo.getLineId();
                    }
                    DigitsCallConnectionManager.getInstance().placeCall(lineId, conferenceCallExtrasBundle);

                        },500L);
                }
            } else if (intent.getAction().equals("com.valsaro.digits.android.CallMediaActiveInd")){

                // Stops ringback for an outgoing call not yet connected. A connected call updates
                // the proximity sensor and tells the callback media is flowing. With the telecom
                // framework, a speaker choice not yet applied, with the connection still on the
                // earpiece, is pushed to the connection.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_ACTIVE_MEDIA_IND");

                String sessionID = intent.getStringExtra("extra_call_session_id");
                if (TextUtils.isEmpty(sessionID)) {
                    return;
                }
                CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionID);
                if(callDetailInfo!= null) {

                    if(callDetailInfo.getCallType() == 2  && callDetailInfo.getCallStatus() != CallDetailInfo.CallStatus.CONNECTED) {
                        CallNotifier.getInstance().stopPlayingRingback();
                    }

                    if (callDetailInfo.getCallStatus() == CallDetailInfo.CallStatus.CONNECTED) {
                        boolean isVideo = callDetailInfo.isVideo();
                        UCCMainApp.getInstance().updateProximitySensorMode(2, isVideo);

                        if (mCallback != null)
                            mCallback.uccOnReceivedCallMediaActive(isVideo);
                    }
                }

                if(DigitsCallUtils.useTelecomFramework()) {
                    // Need to send the audio state route of speaker to telecom manager as well
                    DigitsCallConnection connection = DigitsCallConnectionManager.getInstance().getConnection(sessionID);
                    CallAudioState audioState = null;
                    if(connection != null) {
                        audioState = connection.getCallAudioState();
                    }
                    if (speakerEnabled && audioState != null && audioState.getRoute() == CallAudioState.ROUTE_EARPIECE) {
                        connection.setAudioRoute(CallAudioState.ROUTE_SPEAKER);
                    }
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallActiveInd")) {

                // The video flag arrives as a string extra; when it is absent the record's own
                // flag is used, otherwise the record is updated. A video call keeps an existing
                // start time; an audio call keeps it only if already connected with one. In every
                // other case the start time becomes now, so the timer starts at the first active
                // indication.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_ACTIVE_IND : Audio Or Video");
                String sessionID = intent.getStringExtra("extra_call_session_id");
                String inputIsVideoCall = intent.getStringExtra("extra_is_video_call");
                boolean isVideo = false;
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_ACTIVE_IND :: callId: "+sessionID+", callType: "+inputIsVideoCall);
                if (inputIsVideoCall != null)
                    isVideo = Boolean.valueOf(inputIsVideoCall);

                CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionID);
                if (callDetailInfo != null) {
                    if(inputIsVideoCall == null) {
                        isVideo = callDetailInfo.isVideo();
                    }else {
                        callDetailInfo.setIsVideo(isVideo);
                    }
                    FileLogUtils.d(TAG, "CallInteractorImplBroadcastReceiver.CALL_ACTIVE_IND :: isVideo: "+isVideo);
                        if (isVideo) {
                            if (callDetailInfo.getStartTime() == -1)
                                callDetailInfo.setStartTime(System.currentTimeMillis());
                        } else {
                            if ((callDetailInfo.getCallStatus() != CallDetailInfo.CallStatus.CONNECTED) || (callDetailInfo.getStartTime() == -1))
                                callDetailInfo.setStartTime(System.currentTimeMillis());
                        }
                    callDetailInfo.setCallStatus(CallDetailInfo.CallStatus.CONNECTED);
                }
                CallNotifier.getInstance().stopPlayingRingback();
                UCCMainApp.getInstance().updateProximitySensorMode(2, isVideo);

                // Video upgrade is only enabled while a callback is attached. The telecom
                // connection is marked active below even when there is no record.
                if(mCallback != null) {
                    videoCallUpgradeEnabled = true;
                    mCallback.onEnableVideoCallUpgrade();
                    if (isVideo)
                        mCallback.uccOnReceivedVideoCallActive();
                    else
                        mCallback.uccOnReceivedCallActive();
                }
                DigitsCallConnectionManager.getInstance().setActive(sessionID);

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallEndedInd")) {

                // Runs the same removeCallData cleanup as the end confirmation, but leaves
                // mHandler's pending tasks in place.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_ENDED_IND");

                String callSessionId = intent.getStringExtra("extra_call_session_id");

                UCCMainApp.getInstance().removeCallTimeoutTask(callSessionId);
                CallNotifier.getInstance().stopPlayingRingback();
                CallNotifier.getInstance().stopPlayingRingtone();
                removeCallData(callSessionId, true);

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallRejectedInd")) {

                // Stops ringback and runs the normal removeCallData cleanup for the session.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_REJECTED_IND");

                String sessionID = intent.getStringExtra("extra_call_session_id");

                CallNotifier.getInstance().stopPlayingRingback();
                removeCallData(sessionID, false);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionUssdResponseInd")) {

                // Passes the service's reply and session id to the callback unchanged.
                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_USSD_RESPONSE_IND");

                String ussdMessage = intent.getStringExtra("extra_ussd_code_response");
                String ussdSessionId = intent.getStringExtra("extra_call_session_id");
                if (mCallback != null)
                    mCallback.uccOnReceivedUssdResponse(ussdMessage, ussdSessionId);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallHoldCnf")) {

                // Success marks the record held. Failure sets the telecom connection back to
                // unheld and clears hold-in-progress, undoing what uccCallHold did up front.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_HOLD_CNF");
                String sessionId = intent.getStringExtra("extra_call_session_id");
                if (intent.getBooleanExtra("extra_was_request_successful", false)) {
                    FileLogUtils.d(TAG, "HoldCall success");
                    updateHoldStatus(sessionId, true);
                    if (mCallback != null)
                        mCallback.uccOnReceivedCallHoldSuccess();
                } else {
                    FileLogUtils.d(TAG, "HoldCall error");
                    if (mCallback != null)
                        mCallback.uccOnReceivedCallHoldFailure();
                    if(!TextUtils.isEmpty(sessionId)) {
                        DigitsCallConnectionManager.getInstance().setUnHold(sessionId);
                    }
                    CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionId);
                    if (callDetailInfo != null) {
                        callDetailInfo.setHoldInProgress(false);
                    }
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallUnHoldCnf")) {

                // A successful unhold clears the hold flag and notifies the callback with the
                // record, which may be null.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_UNHOLD_CNF");
                String sessionId = intent.getStringExtra("extra_call_session_id");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);
                CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionId);
                if (success) {
                    FileLogUtils.d(TAG, "UnHoldCall success");
                    updateHoldStatus(sessionId, false);
                    if (mCallback != null)
                        mCallback.uccOnReceivedCallUnholdSuccess(callDetailInfo != null? callDetailInfo.isVideo() : false, callDetailInfo);

                    // The route is then applied again in this order: speaker, Bluetooth if still
                    // connected and in use before, wired headset, earpiece.
                    if(isSpeakerEnabled()) {
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
                    }else if(isBluetoothHeadsetConnected() && isCallConnectedToBlueTooth){
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH);
                    }else if(HeadSetStateChange.getInstance(mContext).getHeadSetState() == 1){
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET);
                    }else{
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE);
                    }
                } else {
                    FileLogUtils.d(TAG, "UnHoldCall error");
                    if (mCallback != null) {
                        mCallback.uccOnReceivedCallUnholdFailure(callDetailInfo != null && callDetailInfo.isVideo(),
                                callDetailInfo);
                        if(!TextUtils.isEmpty(sessionId))
                          DigitsCallConnectionManager.getInstance().setOnHold(sessionId);
                    }
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallSwapCnf")) {

                // The held session's hold flag defaults to true when the extra is missing, the
                // active one's to false. Ids are only switched on success, but the callback hears
                // the result either way.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_SWAP_CNF");
                String activeCallSessionId = intent.getStringExtra("extra_call_session_id");
                String heldCallSessionId = intent.getStringExtra("extra_held_call_session_id");

                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);
                boolean isActiveOnHold = intent.getBooleanExtra("extra_is_holded_call", false);
                boolean isHeldOnHold = intent.getBooleanExtra("extra_is_held_session_on_hold", true);

                if (success) {
                    FileLogUtils.d(TAG, "Swap success : Hold Status ==> Active: "+isActiveOnHold+", Held: "+isHeldOnHold);
                    updateHoldStatus(activeCallSessionId, isActiveOnHold);
                    updateHoldStatus(heldCallSessionId, isHeldOnHold);
                    mActiveCallSessionId = activeCallSessionId;
                    mHeldCallSessionId = heldCallSessionId;
                } else {
                    FileLogUtils.d(TAG, "HoldCall error");
                }
                if (mCallback != null)
                    mCallback.uccOnSwapResponse(success, isActiveCallVideo());

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallMuteCnf")) {

                // The mute flag is written to whatever call is active when the confirmation
                // arrives. On failure a toast is shown and the mic is reported unmuted; the unmute
                // handler below mirrors this.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_MUTE_CNF");
                CallDetailInfo callDetailInfo = callDetailInfoMap.get(mActiveCallSessionId);

                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);

                if (success) {
                    FileLogUtils.d(TAG, "call mute success");
                    if (callDetailInfo != null)
                        callDetailInfo.setOnMute(true);
                    if (mCallback != null)
                        mCallback.updateMic(true);
                } else {
                    FileLogUtils.d(TAG, "call mute error");
                    Toast.makeText(mContext, mContext.getString(R.string.mute_error), Toast.LENGTH_SHORT).show();
                    if (mCallback != null)
                        mCallback.updateMic(false);
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallUnMuteCnf")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_UNMUTE_CNF");
                CallDetailInfo callDetailInfo = callDetailInfoMap.get(mActiveCallSessionId);

                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);

                if (success) {
                    FileLogUtils.d(TAG, "call unmute success");
                    if (callDetailInfo != null)
                        callDetailInfo.setOnMute(false);
                    if (mCallback != null)
                        mCallback.updateMic(false);
                } else {
                    FileLogUtils.d(TAG, "call unmute error");
                    if (mCallback != null)
                        mCallback.updateMic(true);
                    Toast.makeText(mContext, mContext.getString(R.string.unmute_error), Toast.LENGTH_SHORT).show();
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionSetAudioOutputDeviceCnf")) {

                // The confirmed device, read with 3 as the fallback when the extra is missing,
                // replaces the stored route, and both flags are derived from it.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_SET_AUDIO_OUTPUT_DEVICE_CNF");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);

                if (success) {
                    int deviceValue = intent.getIntExtra("extra_audio_device_type", 3);
                    IMedia.AUDIO_DEVICE_TYPE nType = UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceTypeIMedia(deviceValue);
                    FileLogUtils.d(TAG, "call Set Audio Device success. nType="+nType);
                    mCallAudioDeviceType = nType;
                    isCallConnectedToBlueTooth = (nType == IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH);
                    speakerEnabled = (nType == IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);

                    if (mCallback != null) {
                        mCallback.uccSetAudioOutputDeviceCnf(nType);
                    }
                } else {
                    FileLogUtils.d(TAG, "call Set Audio Device error");
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionVideoFlipCameraCnf")) {

                // This and the pause and resume confirmations only log their result.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_VIDEO_FLIP_CAMERA_CNF");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);

                if (success) {
                    FileLogUtils.d(TAG, "FlipCamera success");
                } else {
                    FileLogUtils.d(TAG, "FlipCamera error");
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionVideoCallPauseCnf")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_VIDEO_CALL_PAUSE_CNF");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);

                if (success) {
                    FileLogUtils.d(TAG, "CallVideoPause success");
                } else {
                    FileLogUtils.d(TAG, "CallVideoPause error");
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionVideoCallResumeCnf")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_VIDEO_CALL_RESUME_CNF");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);

                if (success) {
                    FileLogUtils.d(TAG, "CallVideoResume success");
                } else {
                    FileLogUtils.d(TAG, "CallVideoResume error");
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallAddVideoCnf")) {

                // On success the record is marked video; on failure only the callback is told, and
                // the record is unchanged.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_ADD_VIDEO_CNF");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);
                String callSessionId = intent.getStringExtra("extra_call_session_id");

                if (success) {
                    FileLogUtils.d(TAG, "CallAddVideo success");
                    CallDetailInfo callDetailInfo = callDetailInfoMap.get(callSessionId);
                    if (callDetailInfo != null)
                        callDetailInfo.setIsVideo(true);
                } else {
                    FileLogUtils.d(TAG, "CallAddVideo error");
                    if (mCallback != null)
                        mCallback.uccOnReceivedCallVideoAddedFailure();
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallRemoveVideoCnf")) {

                // On success the record stops being video; on failure only the callback is told.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_REMOVE_VIDEO_CNF");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);
                String callSessionId = intent.getStringExtra("extra_call_session_id");

                if (success) {
                    FileLogUtils.d(TAG, "CallRemoveVideo success");
                    CallDetailInfo callDetailInfo = callDetailInfoMap.get(callSessionId);
                    if (callDetailInfo != null) {
                        FileLogUtils.d(TAG, "CallRemoveVideo success ==> isVideo: "+callDetailInfo.isVideo());
                        callDetailInfo.setIsVideo(false);
                    } else {
                        FileLogUtils.i(TAG, "CallRemoveVideo success ==> Call Detail Not Available!");
                    }
                } else {
                    FileLogUtils.d(TAG, "CallRemoveVideo error");
                    if (mCallback != null)
                        mCallback.uccOnReceivedCallVideoDroppedFailure();
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallTransferCnf")) {

                // Only failure is forwarded here; success and progress come from
                // ActionCallTransferStatus.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_TRANSFER_CNF");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);

                FileLogUtils.i(TAG, "callSessionId : " + callSessionId + " callTransferStatus : " + success);

                if(!success) {
                    if (mCallback != null)
                        mCallback.uccOnCallTransferStatus(callSessionId, "fail");
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallHeldInd")) {

                // Remote hold sets both the remote flag and the combined user-or-remote flag; the
                // latter stops removeCallData from auto-resuming this call.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_HELD_IND");
                String callSessionId = intent.getStringExtra("extra_call_session_id");

                CallDetailInfo holdInfo = callDetailInfoMap.get(callSessionId);
                if(holdInfo != null) {
                    holdInfo.setUserOrRemoteHold(true);
                    holdInfo.setRemoteHold(true);
                }
                if (mCallback != null)
                    mCallback.uccOnReceivedCallHeld();

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallHeldStatusInd")) {

                // Completes a pending hold-and-accept, then records the hold result on the held
                // record.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_HELD_STATUS_IND success? " + intent.getBooleanExtra("extra_was_request_successful", false));

                String callHeldSessionId = intent.getStringExtra("extra_held_call_session_id");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);
                String holdStatusMessage = intent.getStringExtra("extra_call_held_status");

                // The pending call is accepted or rejected only if ActionCallHoldAndAcceptCnf has
                // already made it the active id; it is accepted when the hold worked and rejected
                // when it did not.
                if(!TextUtils.isEmpty(mHoldAndAcceptCallId) && TextUtils.equals(mActiveCallSessionId, mHoldAndAcceptCallId)) {
                    CallDetailInfo callDetailInfo = callDetailInfoMap.get(mActiveCallSessionId);
                    if (callDetailInfo != null) {
                        if(success){
                            uccCallAccept(callDetailInfo.getSessionId(), callDetailInfo.getRemotePartyNumber(), callDetailInfo.isVideo(), callDetailInfo.getLineId(), callDetailInfo.getOriginatorName());
                        } else {
                            uccCallReject(callDetailInfo.getSessionId(), callDetailInfo.getLineId());
                        }
                    }
                }
                CallDetailInfo holdInfo = callDetailInfoMap.get(callHeldSessionId);
                if(holdInfo != null) {
                    holdInfo.setHoldInProgress(false);
                }

                mHoldAndAcceptCallId = "";

                if (success) {
                    updateHoldStatus(callHeldSessionId, true);
                    if (mCallback != null)
                        mCallback.uccOnReceivedHoldStatus(holdStatusMessage);
                } else {
                    CallDetailInfo heldInfo = callDetailInfoMap.get(callHeldSessionId);

                    if (heldInfo != null) {
                        heldInfo.setOnHold(false);
                    }

                    if (mCallback != null)
                        mCallback.uccOnReceivedCallHoldFailure();
                    if(!TextUtils.isEmpty(callHeldSessionId)) {
                        DigitsCallConnectionManager.getInstance().setUnHold(callHeldSessionId);
                    }
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallUnHeldInd")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_UNHELD_IND");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                CallDetailInfo heldInfo = callDetailInfoMap.get(callSessionId);
                if(heldInfo != null) {
                    heldInfo.setOnHold(false);
                    heldInfo.setUserOrRemoteHold(false);
                }

                if (mCallback != null)
                    mCallback.uccOnReceivedCallUnheld();

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallUnHeldStatusInd")) {

                // onHold becomes the inverse of success, so a failed unhold leaves the call held.
                String heldCallSessionId = intent.getStringExtra("extra_held_call_session_id");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_UNHELD_STATUS_IND success? " + success);

                CallDetailInfo heldInfo = callDetailInfoMap.get(heldCallSessionId);
                if(heldInfo != null) {
                    heldInfo.setOnHold(!success);
                }


                if (mCallback != null)
                    mCallback.uccOnReceivedUnHoldStatus(heldInfo);

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallAddedInd")) {

                // Completes hold-and-accept: the new call gets a start time if it had none or was
                // not yet connected, and is marked connected. A video new call goes to the video
                // UI. An audio call joining a held video call triggers a detach-and-drop request
                // for the held call's video. Otherwise the call is reported active and its telecom
                // connection is set active.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_ADDED_IND :: onHoldAndAcceptConfirmed");
                String heldCallSessionId = intent.getStringExtra("extra_held_call_session_id");
                String newCallSessionId = intent.getStringExtra("extra_call_session_id");
                FileLogUtils.i(TAG, "CALL_ADDED_IND : heldCallID: "+heldCallSessionId+" incomingCallID : "+newCallSessionId);

                CallDetailInfo heldInfo = callDetailInfoMap.get(heldCallSessionId);
                CallDetailInfo newInfo = callDetailInfoMap.get(newCallSessionId);
                if (newInfo == null) {
                    return;
                }

                boolean isHeldCallVideoType = heldInfo != null && heldInfo.isVideo();
                boolean isNewCallVideoType = newInfo.isVideo();

                FileLogUtils.i(TAG, "CALL_ADDED_IND : isHeldCallVideoType: "+isHeldCallVideoType
                        +" isNewCallVideoType : "+isNewCallVideoType);
                if (newInfo.getStartTime() == -1 || (newInfo.getCallStatus() != CallDetailInfo.CallStatus.CONNECTED))
                    newInfo.setStartTime(System.currentTimeMillis());
                newInfo.setCallStatus(CallDetailInfo.CallStatus.CONNECTED);

                if(isNewCallVideoType) {

                    String remoteUri = newInfo.getRemotePartyNumber();
                    String lineId = newInfo.getLineId();

                    if (mCallback != null)
                        mCallback.uccOnReceivedVideoCallAdded(newCallSessionId, TextUtils.isEmpty(remoteUri) ? "" : remoteUri,
                                TextUtils.isEmpty(lineId) ? "" : lineId, false);
                } else if(isHeldCallVideoType) {
                    // Sent with the held and new session ids; nothing else is updated here.
                    mContext.sendBroadcast(UCCServiceIntent.Calls.getVideoUiDetachAndDropIntent(heldCallSessionId, newCallSessionId));
                } else {
                    CallNotifier.getInstance().stopPlayingRingback();
                    UCCMainApp.getInstance().updateProximitySensorMode(2, false);
                    if (mCallback != null)
                        mCallback.uccOnReceivedCallActive();
                    DigitsCallConnectionManager.getInstance().setActive(newCallSessionId);

                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallVideoDroppedInd")) {

                // The record loses its video flag, and the callback gets its number and line, or
                // empty values when the record is unknown.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_VIDEO_DROPPED_IND");
                String callSessionId = intent.getStringExtra("extra_call_session_id");

                String remotePartyUri = "";
                String lineId = "";

                CallDetailInfo callDetailInfo = callDetailInfoMap.get(callSessionId);
                if(callDetailInfo != null) {
                    remotePartyUri = callDetailInfo.getRemotePartyNumber();
                    lineId = callDetailInfo.getLineId();
                    callDetailInfoMap.get(callSessionId).setIsVideo(false);
                }

                if (mCallback != null)
                    mCallback.uccOnReceivedVideoCallDropped(callSessionId, remotePartyUri, lineId);

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallVideoRemoteViewInd")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_VIDEO_REMOTE_VIEW_IND");
                if (mCallback != null)
                    mCallback.uccSetRemoteView();

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallVideoLocalViewInd")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_VIDEO_LOCAL_VIEW_IND");
                if (mCallback != null)
                    mCallback.uccSetLocalView();

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallVideoUpgradeInd")) {

                // The record is switched to video as soon as the indication arrives, whatever the
                // request flag says; the callback gets that flag.
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_VIDEO_UPGRADE_IND");

                String sessionId = intent.getStringExtra("extra_call_session_id");
                boolean isVideoUpgradeRequest = intent.getBooleanExtra("extra_is_video_upgrade_request", false);

                String remotePartyUri = "";
                String lineId = "";

                CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionId);
                if(callDetailInfo != null) {
                    remotePartyUri = callDetailInfo.getRemotePartyNumber();
                    lineId = callDetailInfo.getLineId();
                    callDetailInfoMap.get(sessionId).setIsVideo(true);
                }

                if (mCallback != null)
                    mCallback.uccOnReceivedCallVideoUpgradeInd(sessionId, remotePartyUri, lineId, isVideoUpgradeRequest);

            } else if(intent.getAction().equals("com.valsaro.digits.android.ActionCallSwitchDeviceCnf")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_SWITCH_DEVICE_CNF");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean switchDeviceStatus = intent.getBooleanExtra("extra_was_request_successful", false);

                FileLogUtils.i(TAG, "callSessionId : " + callSessionId + " switchDeviceStatus : " + switchDeviceStatus);

                if (mCallback != null)
                    mCallback.uccOnSwitchDeviceStatus(callSessionId, switchDeviceStatus);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallTransferStatus")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_TRANSFER_STATUS");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String callTransferStatus = intent.getStringExtra("extra_call_status_code");

                FileLogUtils.i(TAG, "callSessionId : " + callSessionId + " callTransferStatus : " + callTransferStatus);

                if (mCallback != null)
                    mCallback.uccOnCallTransferStatus(callSessionId, callTransferStatus);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionAudioConfSetUpCnf")) {

                // Creates the conference record with the held call's start time. getHeldCallInfo
                // must return a record here, because it is dereferenced directly.
                ArrayList conferenceRemoteUriList = intent.getParcelableArrayListExtra("extra_conf_remote_uri_list");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String lineId = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean isConfSuccess = intent.getBooleanExtra("extra_is_audio_conf_success", false);

                mConferenceCallInfo = new CallDetailInfo();
                mConferenceCallInfo.setSessionId(callSessionId);
                mConferenceCallInfo.setLineId(lineId);
                // The conference call takes over the start time of the held call
                mConferenceCallInfo.setStartTime(getHeldCallInfo().getStartTime());

                if (mCallback != null)
                    mCallback.uccOnDigitsAudioConferenceStart(conferenceRemoteUriList, callSessionId, lineId, isConfSuccess);

            }else if (intent.getAction().equals("com.valsaro.digits.android.ActionConfParticipantsUpdate")) {

                // Passes the updated participant list to the callback.
                ArrayList conferenceRemoteUriList = intent.getParcelableArrayListExtra("extra_conf_remote_uri_list");
                if (mCallback != null)
                    mCallback.updateConferenceCallParticipant(conferenceRemoteUriList);
            }else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {

                String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                Log.d(TAG, "ACTION_PHONE_STATE_CHANGED callState=" + callState);

                if (callState == null) {
                    return;
                }

                if (callState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    if(!TextUtils.isEmpty(mActiveCallSessionId)) {
                        CallDetailInfo callInfo = callDetailInfoMap.get(mActiveCallSessionId);
                        if ((callInfo != null) && (callInfo.isOnHold())) {
                            uccCallUnhold();
                        }
                    }
                } else if (callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

                    if(!TextUtils.isEmpty(mActiveCallSessionId)) {
                        CallDetailInfo callInfo = callDetailInfoMap.get(mActiveCallSessionId);
                        if (callInfo != null) {
                            if(callInfo.getCallStatus() == CallDetailInfo.CallStatus.CONNECTED && !callInfo.isOnHold()) {
                                uccCallHold();
                            }else if(callInfo.getCallStatus() == CallDetailInfo.CallStatus.CONNECTING){
                                uccCallEnd(mActiveCallSessionId);
                            }
                        }
                    }
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.ActionIMRNGetcnf")){

                // Forwards only the confirmation status.
                FileLogUtils.i(TAG, "UCC_IMRN_GET_CNF");
                boolean isSucess = intent.getBooleanExtra("extra_imrn_cnf_status", false);
                if (mCallback != null) {
                    mCallback.uccOnIMRNReqCnf(isSucess);
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.ActionIMRNRecvInd")){

                // Dropped when the app has cancelled the IMRN request.
                FileLogUtils.i(TAG, "UCC_IMRN_RECEIVED_IND");

                String imrnStatus = intent.getStringExtra("exra_imrn_status");
                if(UCCMainApp.getInstance().isImrnCancelSet())
                    return;

                if (mCallback != null)
                    mCallback.uccOnIMRNReqInd(imrnStatus);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionConfSuccess")) {
                // Later success broadcasts are ignored once the conference record is connected.
                // The first one marks it connected and active in telecom, forces the
                // in-communication audio mode if needed, and applies the speaker or Bluetooth
                // route again.
                if(mConferenceCallInfo != null && CallDetailInfo.CallStatus.CONNECTED == mConferenceCallInfo.getCallStatus())
                    return;

                FileLogUtils.i(TAG, "DIGITS_MERGE_CALL_SUCCESS");
                if (mConferenceCallInfo != null) {
                    mConferenceCallInfo.setCallStatus(CallDetailInfo.CallStatus.CONNECTED);
                }

                if (mCallback != null) {
                    mCallback.uccOnMergeCallSuccess();
                }
                DigitsCallConnectionManager.getInstance().setActive(mConfCallSessionId);

                AudioManager audioManager = (AudioManager) UCCMainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);

                if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                    FileLogUtils.i(TAG, "Audio manager mode is not changed changing it explicitly here");
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
                // If the speakerphone is on but telecom reports the earpiece, the app's speaker
                // flag decides: request the speaker again, or turn the speakerphone off to match
                // the earpiece.
                if (audioManager.isSpeakerphoneOn()) {

                    DigitsCallConnection connection = DigitsCallConnectionManager.getInstance().getConnection(mConfCallSessionId);
                    if (connection != null && connection.getCallAudioState() != null
                            && connection.getCallAudioState().getRoute() == CallAudioState.ROUTE_EARPIECE) {
                        FileLogUtils.i(TAG, "Speaker on but route is earpiece so switch off speaker");
                        if(speakerEnabled){
                            DigitsCallConnectionManager.getInstance().requestAudioRoute(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
                        } else {
                            audioManager.setSpeakerphoneOn(false);
                        }
                    }
                } else {
                    if(speakerEnabled){
                        DigitsCallConnectionManager.getInstance().requestAudioRoute(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
                    }else if(isCallConnectedToBlueTooth){
                        // Above API 30, Bluetooth goes through uccSetAudioOutputDevice, which also
                        // updates the flags; at 30 or lower it is requested from the connection
                        // manager directly.
                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                            uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH);
                        }else {
                            DigitsCallConnectionManager.getInstance().requestAudioRoute(IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH);
                        }
                    }

                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.DMAddParticipantConfCallStatus")){
                // A status for any session other than the conference is reported as failure. The
                // session id extra must be present.
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean isSuccess =intent.getBooleanExtra("extra_was_request_successful", false);

                FileLogUtils.i(TAG, "UCC_DM_CALL_ADD_PARTICIPANT_CONF_CALL_STATUS sessionId :"+callSessionId+" isSuccess:"+isSuccess);

                if(callSessionId.equals(mConfCallSessionId)){
                    if(mCallback != null){
                        mCallback.uccOnAddPartcipantStatus(isSuccess);
                    }
                }else{
                    if(mCallback != null){
                        mCallback.uccOnAddPartcipantStatus(false);
                    }
                }
            } else if(intent.getAction().equals("com.valsaro.digits.android.IncomingCallNotification")){
              //open incoming call ui dialog second call

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String lineId = intent.getStringExtra("extra_lineinfo_paf_header");
                String remoteUri = intent.getStringExtra("extra_remote_uri");
                boolean isVideo = intent.getBooleanExtra("extra_is_video_call", false);
                String contactName = intent.getStringExtra("extra_display_cnam");

                // Forwarded only when both the remote number and the session id are present.
                if(!TextUtils.isEmpty(remoteUri) && !TextUtils.isEmpty(callSessionId)) {
                    if (mCallback != null) {
                        mCallback.onIncomingCallInfoForSecondCall(callSessionId, remoteUri, isVideo, lineId, contactName);
                    }
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.IncomingCallNotification")){

                CallNotifier.getInstance().startPlayingRingback();
            } else if (TextUtils.equals(intent.getAction(), "com.valsaro.digits.android.updateAudioRoutetoSDK")) {

                // Applies the stored route once and clears it, so a repeat of this broadcast does
                // nothing until a new route is stored.
                FileLogUtils.i(TAG, "CALL_UPDATE_AUDIO_ROUTE_TO_SDK");
                if(mCallAudioDeviceType!=null)
                {
                    uccSetAudioOutputDevice(mCallAudioDeviceType);
                    mCallAudioDeviceType =null;
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.ActionAppMoveToBackGround")){
                // Passes the background notice to the callback, if one is attached.
                FileLogUtils.i(TAG, "APP_MOVE_TO_BACKGROUND");
                if (mCallback != null) mCallback.appMoveToBackGroundInd();

            } else if(intent.getAction().equals("com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard")){

                // Replays the single queued call through the normal or emergency entry point, then
                // clears the queue.
                FileLogUtils.i(TAG, "UCC_REGISTER_SUCCESS_FOR_DASHBOARD");
                if (mCallData != null) {
                    if (!TelephonyUtils.isEmergencyCallingNumber(mCallData.remoteUri))
                        uccCallStart(mCallData.remoteUri, mCallData.isVideo, mCallData.lineinfo, mCallData.secondCall);
                    else
                        handleEmergencyCall(mCallData.remoteUri, mCallData.isVideo, mCallData.lineinfo, mCallData.secondCall);
                    mCallData = null;
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.CallbackReceivedRegisterErrorInd")){

                // Iterates over a copy of the key set, because removeCallData removes entries from
                // the map during the loop.
                FileLogUtils.i(TAG, "UCC_RECEIVED_REGISTER_ERROR_IND");
                HashSet<String> tempMap = new HashSet<>(callDetailInfoMap.keySet());
                for (String callId : tempMap) {
                    removeCallData(callId, false);
                }
                mCallData = null;

            } else if (intent.getAction().equals("com.valsaro.digits.android.IncomingCallRcv")) {

                // Marks the record ready to accept. If the user already pressed accept, the
                // deferred hold-and-accept runs now, and the flag is cleared so it runs only once.
                FileLogUtils.i(TAG, "INCOMING_CALL_RCV");
                String callID = intent.getStringExtra("extra_call_session_id");
                intent.getBooleanExtra("extra_is_video_call", false);
                CallDetailInfo callDetailInfo = callDetailInfoMap.get(callID);
                if (callDetailInfo != null) {
                    FileLogUtils.d(TAG, "INCOMING_CALL_RCV ==>> setReadyForAccept()");
                    callDetailInfo.setReadyForAccept(true);
                    if(callDetailInfo.isUserAcceptEvent()) {
                        FileLogUtils.d(TAG, "INCOMING_CALL_RCV ==>> processHoldAndAccept()");
                        callDetailInfo.setUserAcceptEvent(false);
                        processHoldAndAccept(callDetailInfo.getSessionId(), callDetailInfo.getLineId(),
                                callDetailInfo.getRemotePartyNumber(), callDetailInfo.isVideo(),
                                callDetailInfo.getOriginatorName());
                    }
                }

            }  else if (intent.getAction().equals("com.valsaro.digits.android.HandoffStatusInd")) {
                // "trying" flags the record and disables the mic, "completed" re-enables it and
                // refreshes video only for a flagged record, and "failed" re-enables the mic.
                String handoffStatus = intent.getStringExtra("extra_call_handoff_request_successful");
                String callId = intent.getStringExtra("extra_call_session_id");
                if(!TextUtils.isEmpty(callId)) {
                    CallDetailInfo callDetailInfo = callDetailInfoMap.get(callId);
                    if (callDetailInfo != null) {

                        if(TextUtils.equals(handoffStatus, "completed")) {
                            if(mCallback != null && callDetailInfo.isHandOffEnable()) {
                                callDetailInfo.setHandOffEnable(false);
                                mCallback.refreshVideoViews();
                                mCallback.enableMic(true);
                            }
                        } else if(TextUtils.equals(handoffStatus, "failed")) {
                            if(mCallback != null) {
                                mCallback.enableMic(true);
                            }
                        } else if(TextUtils.equals(handoffStatus, "trying")) {
                            callDetailInfo.setHandOffEnable(true);
                            if(mCallback != null) {
                                mCallback.enableMic(false);
                            }
                        }
                    }
                }
            } else if (intent.getAction().equals("com.valsaro.digits.android.ForceEndAllCalls")) {

                // With the UI-only flag, records are dropped locally and every tone stops without
                // asking the service. Otherwise end requests go to the service through
                // forceEndCurrentCalls.
                boolean fromUIOnly = intent.getBooleanExtra("extra_clear_callui", false);
                if(fromUIOnly) {
                    HashSet<String> tempMap = new HashSet<>(callDetailInfoMap.keySet());
                    for (String callId : tempMap) {
                        removeCallData(callId, false);
                    }
                    CallNotifier.getInstance().stopPlayingRingtone();
                    CallNotifier.getInstance().stopPlayingRingback();
                    CallNotifier.getInstance().stopPlayingCallWaitingTone();
                } else {
                    forceEndCurrentCalls();
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.ACTION_LINE_REMOVED")) {

                // Ends the first call on the removed line, compared as phone numbers, unless it is
                // a ringing incoming call. Emergency calls are not ended. The loop returns after
                // the first match, so at most one call is ended per broadcast.
                String lineID = intent.getStringExtra("extra_line_id");
                FileLogUtils.i(TAG, "UCC_ACTION_LINE_REMOVED : " + lineID);
                for (String sessionID : callDetailInfoMap.keySet()) {
                    CallDetailInfo info = callDetailInfoMap.get(sessionID);
                    if (PhoneNumberUtils.compare(lineID, info.getLineId())
                            && (info.getCallStatus() != CallDetailInfo.CallStatus.RINGING || info.getCallType() != 1)) {
                        if(!TelephonyUtils.isEmergencyCallingNumber(info.getRemotePartyNumber()))
                            uccCallEnd(sessionID);
                       return;
                    }
                    FileLogUtils.i(TAG, "If call in Ringing state it will be handle by Main app");
                }
            }
        }
    }

    /**
     * Follows BluetoothService's device and SCO audio changes. A device connect routes audio to
     * Bluetooth. A disconnect falls back to wired headset, then to speaker for video or devices
     * without an earpiece, then to earpiece. The callback is told either way.
     */
    protected class LocalBluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (mBluetoothService == null)
                mBluetoothService = BluetoothService.getInstance();

            // A device connect switches to Bluetooth right away, even for a call currently on the
            // speaker or wired headset.
            if (action.equals("BluetoothService.ActionDeviceConnectionChanged")) {
                boolean connected = intent.getBooleanExtra("BluetoothService.ExtraState", false);
                FileLogUtils.i(TAG, "LocalBluetoothReceiver::ACTION_DEVICE_CONNECTION_CHANGED connected:" + connected);
                if (connected) {
                    uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH);
                    isCallConnectedToBlueTooth = true;
                    if (mCallback != null) {
                        mCallback.uccOnBluetoothStateChange(true);
                    }
                } else {
                    isCallConnectedToBlueTooth = false;
                    HeadSetStateChange headSetStateChange = HeadSetStateChange.getInstance(mContext);
                    if (headSetStateChange.getHeadSetState() == 1) {
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET);
                    } else if (isActiveCallVideo() || !Utils.isSupportEarPiece()) {
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
                    } else {
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE);
                    }
                    if (mCallback != null) {
                        mCallback.uccOnBluetoothStateChange(false);
                    }
                }
            } else if (action.equals("BluetoothService.ActionScoAudioConnectionChanged")) {
                boolean connected = intent.getBooleanExtra("BluetoothService.ExtraState", false);
                FileLogUtils.i(TAG, "LocalBluetoothReceiver::ACTION_SCO_AUDIO_CONNECTION_CHANGED connected:" + connected);
                // SCO disconnects are only handled here outside the Telecom framework and below API level 27
                if (!connected && !DigitsCallUtils.useTelecomFramework() && Build.VERSION.SDK_INT < 27) {
                    // Uses the same fallback order as a device disconnect.
                    isCallConnectedToBlueTooth = false;
                    HeadSetStateChange headSetStateChange = HeadSetStateChange.getInstance(mContext);
                    if (headSetStateChange.getHeadSetState() == 1) {
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET);
                    } else if (isActiveCallVideo() || !Utils.isSupportEarPiece()) {
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
                    } else {
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE);
                    }
                    if (mCallback != null) {
                        mCallback.uccOnBluetoothStateChange(false);
                    }
                }
            }
        }
    }
}
