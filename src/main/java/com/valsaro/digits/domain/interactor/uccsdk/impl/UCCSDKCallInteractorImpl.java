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

/**
 * Call interactor implementation. Sets up the call state listeners and receivers,
 * and handles starting, querying and tracking calls.
 */
public class UCCSDKCallInteractorImpl extends AbstractInteractor implements UCCSDKCallInteractor, HeadSetStateChange.HeadSetStateChangeListener {
  public static String TAG = UCCSDKCallInteractorImpl.class.getSimpleName();
  private Callback mCallback;
  private Context mContext;
  private Activity mActivity;
  private BluetoothService mBluetoothService = null;
  private LocalBluetoothReceiver mLocalBluetoothReceiver = null;
  private CallInteractorImplBroadcastReceiver mCallIntentsReceiver = null;
  /**
   * Keyed by session id. Every lookup below allows for a missing entry and then returns null, or 0
   * for the start time.
   */
  public HashMap<String, CallDetailInfo> callDetailInfoMap = new HashMap<>();
  private boolean speakerEnabled;
  private final int MAX_NO_OF_CALLS_ALLOWED = 2;
  private String mActiveCallSessionId = null; // non-null during ongoing/dialing/alerting call
  private String mConfCallSessionId = null;
  private String mHeldCallSessionId = null; // non-null during hold
  private boolean isCallConnectedToBlueTooth = false;
  private boolean videoCallUpgradeEnabled = false;
  private CallDetailInfo mConferenceCallInfo = null;
  private QueuedCallData mCallData = null;
  private String mHoldAndAcceptCallId = ""; // When there is an incoming call while already in an active call, we treat it as "Hold And Accept" call
  private ESSetupInteractor mESSetupInteractor = null;
  private ESSetupInteractor.ESListener mESListener = new ESSetupInteractor.EmptyESListener() {
    @Override
    public void activateLineCnf(String msisdn, int nErrorCode) {
      FileLogUtils.i(TAG, "activateLineCnf msisdn: " + msisdn + " nErrorCode: " + nErrorCode);
    }

    @Override
    public void deactivateLineCnf(String msisdn, int nErrorCode) {
      FileLogUtils.i(TAG, "deactivateLineCnf msisdn: " + msisdn + " nErrorCode: " + nErrorCode);
      // Nothing needs ending unless an active, held or conference session id is set.
      if (mActiveCallSessionId != null || mHeldCallSessionId != null || mConfCallSessionId != null) {
        Set<String> keys;
        if (callDetailInfoMap != null) {
          keys = callDetailInfoMap.keySet();
          // End every call that is on the deactivated line
          for (String sessionId : keys) {
            CallDetailInfo info = callDetailInfoMap.get(sessionId);
            // TextUtils.equals treats two nulls as equal, so a call with no line id matches only
            // when msisdn is also null.
            if (info != null && TextUtils.equals(info.getLineId(), msisdn)) {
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
  private IMedia.AUDIO_DEVICE_TYPE mCallAudioDeviceType;
  private TelephonyManager mTelephonyManager;

  private class QueuedCallData {
    String remoteUri;
    boolean isVideo;
    boolean secondCall;
    String lineinfo;
  }

  private final Handler mHandler = new Handler();
  private boolean isConsultCallTransferSuccess = false;

  /**
   * Registered only in addCallback and only on devices that are not whitelisted, and removed in
   * unregisterAllReceivers under the same condition.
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
          // A connected call that is not already held is put on hold, while a call still
          // connecting is ended instead. Other states are left alone.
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
          // The onCall check means a call is resumed only after an off-hook state was seen. An
          // IDLE report with no cellular call before it leaves a user-held call on hold. Skipping
          // calls with a hold still in progress avoids unholding before the hold completes.
          if (onCall && !TextUtils.isEmpty(mActiveCallSessionId)) {
            CallDetailInfo info = callDetailInfoMap.get(mActiveCallSessionId);
            if (info != null) {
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

  public UCCSDKCallInteractorImpl(Executor threadExecutor, MainThread mainThread, Callback callback, Context context) {
    super(threadExecutor, mainThread);
    mCallback = callback;
    // mActivity stays null when the context is not an Activity.
    if (context instanceof Activity) {
      mActivity = (Activity) context;
    }
    mContext = context;
    // The headset listener and the Bluetooth and call-intent receivers are registered for the
    // object's lifetime and released only by unregisterAllReceivers.
    HeadSetStateChange.getInstance(mContext).registerHeadSetStateChangeListener(this);
    mBluetoothService = BluetoothService.getInstance();
    registerLocalBluetoothReciever();
    registerBroadcastReceiver();
    mTelephonyManager = (TelephonyManager) UCCMainApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
  }

  @Override
  public void addCallback(Callback callback) {
    // addCallback and removeCallback bracket a call. This side sets the active-call flag and
    // starts phone state listening. removeCallback clears the audio device, receivers, proximity
    // mode and audio mode.
    UCCMainApp.getInstance().setIsCallActive(true);
    mCallback = callback;
    if (!DigitsCallUtils.isDeviceWhiteListed()) {
      mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
  }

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

    // Both fields are set to null here, so the listener is unregistered at most once even if this
    // method runs again.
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
    // Example: "user@host" becomes "user". A value without "@", or null, is returned unchanged.
    if(inputLineID!=null && inputLineID.contains("@")) {
      inputLineID = inputLineID.substring(0, inputLineID.indexOf("@"));
    }
    FileLogUtils.d(TAG, "getTrimmedLineId() Line Id After: " + inputLineID);
    return inputLineID;
  }

  @Override
  public String getActiveLine() {
    String lineId = null;
    // A conference that is not on hold takes precedence over the single active call.
    if (isConferenceActive() && !isConferenceCallOnHold()) {
      lineId = mConferenceCallInfo.getLineId();
    } else if (mActiveCallSessionId != null && callDetailInfoMap != null) {
      CallDetailInfo info = callDetailInfoMap.get(mActiveCallSessionId);
      if (info != null)
        lineId = info.getLineId();
    }
    return lineId;
  }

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

  @Override
  public CallDetailInfo getRingingCallInfo() {
    CallDetailInfo info;
    // HashMap iteration order is unspecified, so with more than one ringing call the one returned
    // is arbitrary.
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

  @Override
  public long getStartTime(String sessionId) {
    if (sessionId != null && callDetailInfoMap != null) {
      CallDetailInfo info = callDetailInfoMap.get(sessionId);
      if (info != null) {
        return info.getStartTime();
      }
    }
    // 0 stands for a null or unknown session id, not a real start time.
    return 0;
  }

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

  @Override
  public void uccCallStart(final String mRemotePartyUri, final boolean isVideo, final String lineinfo, final boolean isSecondCall) {
    FileLogUtils.d(TAG, "uccCallStart() mRemotePartyUri=" + mRemotePartyUri + ", isVideo=" + isVideo + ", lineinfo=" + lineinfo + ", isSecondCall=" + isSecondCall + ", speakerEnabled=" + speakerEnabled);
    // Emergency numbers take their own path and skip the speaker, audio route and queueing logic
    // below.
    if (TelephonyUtils.isEmergencyCallingNumber(mRemotePartyUri)) {
      handleEmergencyCall(mRemotePartyUri, isVideo, lineinfo, isSecondCall);
      return;
    }

    // A first call always starts with the speaker off. A second call keeps the current setting.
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
    // Only a second call carries the current active session id with the request. A first call
    // sends null.
    String sessionId = isSecondCall ? mActiveCallSessionId : null;
    // The active call is not passed on when it is already on hold
    CallDetailInfo info = callDetailInfoMap.get(mActiveCallSessionId);
    if (info != null && info.isOnHold()) {
      sessionId = null;
    }
    mCallAudioDeviceType = type;
    UCCMainApp.getInstance().updateProximitySensorMode(2, isVideo);
    // Final copy so the delayed lambda below can capture it.
    final String sendessionId = sessionId;
    StringBuffer sb = new StringBuffer();
    if (!RegManager.isMOServicesAvailable()) {
      // Queue the call until MO services become available
      mCallData = new QueuedCallData();
      mCallData.remoteUri = mRemotePartyUri;
      mCallData.isVideo = isVideo;
      mCallData.lineinfo = lineinfo;
      mCallData.secondCall = isSecondCall;
      if (mCallback != null) {
        // The caller is told the start succeeded, with an empty string and a false flag, although
        // the call is only queued. mCallData holds a single pending call, so a later start while
        // services are unavailable replaces it.
        mCallback.uccOnReceivedCallStartSuccess(mRemotePartyUri, sb.toString(), isVideo, false, lineinfo);
      }
    } else {
      final IMedia.AUDIO_DEVICE_TYPE finalType = type;
      // If the service is not running, wait 500 ms and check again. Still down means the service
      // is started with the request. Otherwise the request is broadcast as usual.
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

  @Override
  public void uccUssdCodeReq(String code, String lineInfo) {
    mContext.sendBroadcast(UCCServiceIntent.Calls.getUssdCodeStartIntentReq(code, lineInfo));
  }

  @Override
  public void uccCallHold() {
    // Does nothing when there is no active session.
    if (!TextUtils.isEmpty(mActiveCallSessionId)) {
      uccCallHold(mActiveCallSessionId);
    }
  }
}
