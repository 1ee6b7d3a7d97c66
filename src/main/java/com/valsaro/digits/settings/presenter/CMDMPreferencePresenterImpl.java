/*
 * Presenter behind NetworkSettingsFragment that drives switching between CM and DM calling modes
 * and turning CM fallback on or off. User actions start requests on the shared ES interactor and
 * record which flow is in flight in two state fields. Replies come back through mESListener from
 * the interactor and through a broadcast receiver, and both read those fields to choose the next
 * dialog or result. The constructor registers both listeners and destroy removes them, and every
 * call on the fragment is first checked for a null fragment.
 */
package com.valsaro.digits.settings.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import androidx.core.content.ContextCompat;

import com.valsaro.digits.R;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.settings.ui.fragment.NetworkSettingsFragment;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

public class CMDMPreferencePresenterImpl implements CMDMPreferencePresenter {
    private String TAG = CMDMPreferencePresenterImpl.class.getSimpleName();

    /**
     * Tracks which calling-mode switch is in flight. Failures, a verified code during a CM switch,
     * callingModeCnf and CMModeToggleCancelled all set it back to CMDMSWITCH_INIT.
     */
    private CMDMRequestState eCMDMRequestState = CMDMRequestState.CMDMSWITCH_INIT;
    /**
     * enableCMFallback sets this to CMFALLBACK_INPROGRESS so that the shared verify callbacks know
     * the number and code belong to the fallback flow.
     */
    private CMFallbackRequestState eCMFallbackRequestState = CMFallbackRequestState.CMFALLBACK_INIT;

    /**
     * Receives the interactor's confirmations and treats a result of 0 as success. It is
     * registered in the constructor and removed in destroy.
     */
    ESSetupInteractor.ESListener mESListener = new ESSetupInteractor.EmptyESListener() {
        @Override
        public void verifyNumberCnf(int result) {
            if(result == 0) {
                // A verified number leads to the code dialog when fallback is being enabled, and
                // otherwise to the second toggle dialog showing the stored MSISDN.
                if (eCMFallbackRequestState == CMFallbackRequestState.CMFALLBACK_INPROGRESS) {
                    if(deviceSettingsPreferenceFragment != null){
                        deviceSettingsPreferenceFragment.showVerifyCodeDialog(PersistenceManager.getInstance().getMSISDNValue());
                    }
                } else {
                    if(deviceSettingsPreferenceFragment != null){
                        deviceSettingsPreferenceFragment.showToggleDm2Dialog(PersistenceManager.getInstance().getMSISDNValue());
                    }
                }
            } else {
                // A failed number check resets both flows, whichever one asked for it.
                eCMDMRequestState = CMDMRequestState.CMDMSWITCH_INIT;
                eCMFallbackRequestState = CMFallbackRequestState.CMFALLBACK_INIT;
                if (deviceSettingsPreferenceFragment != null) {
                    deviceSettingsPreferenceFragment.dismissDialogWait();
                    deviceSettingsPreferenceFragment.showCMFailedError();
                }
            }
        }

        @Override
        public void verifyCodeCnf(int result) {
            if(result != 0) {
                // Any state other than an in-progress CM switch is treated as the fallback flow.
                // For example, after CMModeToggleCancelled a late failure lands in the fallback
                // branch.
                if(eCMDMRequestState == CMDMRequestState.CMSWITCH_INPROGRESS) {
                    eCMDMRequestState = CMDMRequestState.CMDMSWITCH_INIT;
                    if (deviceSettingsPreferenceFragment != null) {
                        deviceSettingsPreferenceFragment.dismissDialogWait();
                        deviceSettingsPreferenceFragment.showVerifyCodeError();
                    }
                } else {
                    eCMFallbackRequestState = CMFallbackRequestState.CMFALLBACK_INIT;
                    if (deviceSettingsPreferenceFragment != null) {
                        deviceSettingsPreferenceFragment.dismissDialogWait();
                        deviceSettingsPreferenceFragment.showVerifyCodeErrorCMFallback();
                    }
                }
            } else {
                if(eCMDMRequestState == CMDMRequestState.CMSWITCH_INPROGRESS) {
                    // Once the code is verified, the CM request is sent, and its outcome arrives
                    // in callingModeCnf.
                    eCMDMRequestState = CMDMRequestState.CMDMSWITCH_INIT;
                    UCCMainApp.getInstance().getESIntertactor().callingModeReq(0);
                    if (deviceSettingsPreferenceFragment != null) {
                        deviceSettingsPreferenceFragment.dismissDialogWait();
                    }
                } else {
                    eCMFallbackRequestState = CMFallbackRequestState.CMFALLBACK_INIT;
                    // Fallback is stored as supported only after the code is verified, and then a
                    // re-register is sent with the same arguments enableCMFallback uses.
                    PersistenceManager.getInstance().setIsSupportCMFallback(true);
                    Utils.sendReRegisterForCMFallback(false, true);
                    if (deviceSettingsPreferenceFragment != null) {
                        deviceSettingsPreferenceFragment.updateCMFallbackSwitchResult();
                        deviceSettingsPreferenceFragment.dismissDialogWait();
                    }
                }

            }
        }

        @Override
        public void callingModeCnf(int result) {
            FileLogUtils.i(TAG, "callingModeCnf");
            // Runs whatever the result value is: the state is reset and the fragment refreshes its
            // switch.
            eCMDMRequestState = CMDMRequestState.CMDMSWITCH_INIT;
            if (deviceSettingsPreferenceFragment != null) {
                deviceSettingsPreferenceFragment.dismissDialogWait();
                deviceSettingsPreferenceFragment.updateCMDMSwitchResult();
                if (Utils.isAccessibilitySettingsOn(deviceSettingsPreferenceFragment.getContext())) {
                    // With accessibility on, the new mode is read aloud after 1000 ms as on or
                    // off, taken from the stored CM status. The fragment and its context are
                    // checked again because either may be gone by then.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (deviceSettingsPreferenceFragment != null && deviceSettingsPreferenceFragment.getContext() != null)
                                NotificationMngr.getInstance().readOutNotif(deviceSettingsPreferenceFragment.getContext().getString(R.string.cellular_only_mode,
                                        PersistenceManager.getInstance().getUccCMModeStatus() ?
                                                deviceSettingsPreferenceFragment.getContext().getString(R.string.on) :
                                                deviceSettingsPreferenceFragment.getContext().getString(R.string.off)));
                        }
                    }, 1000);
                }
            }
        }
    };

    /**
     * Handles the broadcasts set up in registerReciever, and actions that have no case here are
     * received and ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.valsaro.digits.android.ActionUCCReRegisterCnf":
                    if (deviceSettingsPreferenceFragment != null) {
                        deviceSettingsPreferenceFragment.dismissDialogWait();
                        boolean wasRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);
                        String nativeLine = intent.getStringExtra("extra_native_line_name");
                        // On success, an empty native line name stores CM status false, while a
                        // non-empty name is stored as the MSISDN with CM status true. A failed
                        // request only dismisses the wait dialog.
                        if (wasRequestSuccessful) {
                            // Data mode has no native line
                            if (TextUtils.isEmpty(nativeLine)){
                                deviceSettingsPreferenceFragment.enableDataMode();
                                PersistenceManager.getInstance().storeUccCMModeStatus(false);
                            }
                            else {
                                deviceSettingsPreferenceFragment.enableCellMode();
                                PersistenceManager.getInstance().storeMSISDN(nativeLine);
                                PersistenceManager.getInstance().storeUccCMModeStatus(true);
                            }
                        }
                    }
                    break;
                case "com.valsaro.digits.android.ACTION_WAG_CM_FAILED":
                    // This failure broadcast ends the CM/DM switch and shows the error.
                    eCMDMRequestState = CMDMRequestState.CMDMSWITCH_INIT;
                    if(deviceSettingsPreferenceFragment != null) {
                        deviceSettingsPreferenceFragment.dismissDialogWait();
                        deviceSettingsPreferenceFragment.showCMFailedError();
                    }
                    break;
            }
        }
    };
    private NetworkSettingsFragment deviceSettingsPreferenceFragment;

    /**
     * The fragment must already be attached, because the receiver is registered on its activity at
     * once. Each construction must be paired with a call to destroy.
     */
    public CMDMPreferencePresenterImpl(NetworkSettingsFragment deviceSettingsPreferenceFragment) {
        this.deviceSettingsPreferenceFragment = deviceSettingsPreferenceFragment;
        registerReciever();
        UCCMainApp.getInstance().getESIntertactor().registerListener(mESListener);
    }

    @Override
    public void destroy() {
        // Unregisters from the same activity used in registerReciever, so the fragment must still
        // be attached.
        if (deviceSettingsPreferenceFragment != null) {
            deviceSettingsPreferenceFragment.getActivity().unregisterReceiver(receiver);
        }

        UCCMainApp.getInstance().getESIntertactor().unregisterListener(mESListener);
    }

    @Override
    public void verifyNumber(String enteredNumber) {
        // The result arrives in verifyNumberCnf, which picks the next dialog based on the fallback
        // state.
        UCCMainApp.getInstance().getESIntertactor().verifyNumberReq(enteredNumber);
        if (deviceSettingsPreferenceFragment != null) {
            deviceSettingsPreferenceFragment.showDialogWait(deviceSettingsPreferenceFragment.getString(R.string.verifying_number));
        }

    }

    @Override
    public void verifyCode(String enteredCode) {
        // The result arrives in verifyCodeCnf, which chooses between the CM switch branch and the
        // fallback branch.
        UCCMainApp.getInstance().getESIntertactor().verifyCodeReq(enteredCode);
        if (deviceSettingsPreferenceFragment != null) {
            deviceSettingsPreferenceFragment.showDialogWait(deviceSettingsPreferenceFragment.getString(R.string.verifying_code));
        }
    }

    private void registerReciever() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsaro.digits.android.ActionUCCReRegisterCnf");
        filter.addAction("com.valsaro.digits.android.ActionCdigitsModeChangeCMDMInd");
        filter.addAction("ACTION_VERIFY_NUMBER_CNF");
        filter.addAction("com.valsaro.digits.android.ACTION_WAG_CM_FAILED");
        filter.addAction("ACTION_VERIFY_CODE_CNF");
        if (deviceSettingsPreferenceFragment != null) {
            // Both branches register the receiver as not exported, so other apps cannot send to
            // it, and on API 33 and up the platform call is used directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                deviceSettingsPreferenceFragment.getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ContextCompat.registerReceiver(deviceSettingsPreferenceFragment.getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        }
    }

    @Override
    public void changeCallMode(String token) {
        Context context;
        if (deviceSettingsPreferenceFragment != null){
            context = deviceSettingsPreferenceFragment.getActivity();
            // Broadcasts a re-register request that carries the stored session id and the given
            // token, and nothing is sent when the fragment is null.
            Intent intent = UCCServiceIntent.Registration.
                    getReRegisterReqIntent(PersistenceManager.getInstance().
                            getUCCSessionId(), token);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void switchCMDM() {
        FileLogUtils.d(TAG, "switchCMDM");
        // A false CM status leads to a switch to CM, and otherwise the presenter switches to DM
        // with callingModeReq(1).
        if (!PersistenceManager.getInstance().getUccCMModeStatus()) {
            eCMDMRequestState = CMDMRequestState.CMSWITCH_INPROGRESS;
            if (deviceSettingsPreferenceFragment != null) {
                deviceSettingsPreferenceFragment.showDialogWait(deviceSettingsPreferenceFragment.getString(R.string.switching_to_cm));
            }

            // With a stored MSISDN, the CM request goes out at once. Without one, the first toggle
            // dialog is shown, and verifyCodeCnf later sends callingModeReq(0) once a code is
            // verified.
            if(!TextUtils.isEmpty(PersistenceManager.getInstance().getMSISDNValue())){
                UCCMainApp.getInstance().getESIntertactor().callingModeReq(0);
            }else{
                if (deviceSettingsPreferenceFragment != null) {
                    deviceSettingsPreferenceFragment.showToggleDm1Dialog();
                }
            }
        } else {
            eCMDMRequestState = CMDMRequestState.DMSWITCH_INPROGRESS;
            if (deviceSettingsPreferenceFragment != null) {
                deviceSettingsPreferenceFragment.showDialogWait(deviceSettingsPreferenceFragment.getString(R.string.switching_to_dm));
            }
            UCCMainApp.getInstance().getESIntertactor().callingModeReq(1);
        }
    }

    @Override
    public void enableCMFallback() {
        FileLogUtils.i(TAG, "toggleCMFallback");
        eCMFallbackRequestState = CMFallbackRequestState.CMFALLBACK_INPROGRESS;
        // A known MSISDN turns fallback on at once. Otherwise the number dialog starts the verify
        // flow, which ends in verifyCodeCnf's fallback branch.
        if(!TextUtils.isEmpty(PersistenceManager.getInstance().getMSISDNValue())){
            PersistenceManager.getInstance().setIsSupportCMFallback(true);
            Utils.sendReRegisterForCMFallback(false, true);
            if(deviceSettingsPreferenceFragment != null) {
                deviceSettingsPreferenceFragment.updateCMFallbackSwitchResult();
            }
        } else {
            if(deviceSettingsPreferenceFragment != null){
                deviceSettingsPreferenceFragment.showVerifyNumberDialog();
            }
        }
    }

    @Override
    public void disableCMFallback() {
        FileLogUtils.i(TAG, "disableCMFallback");
        // Disabling needs no verification: the state is reset, fallback is stored as unsupported
        // and a re-register is sent with the reversed arguments.
        eCMFallbackRequestState = CMFallbackRequestState.CMFALLBACK_INIT;
        PersistenceManager.getInstance().setIsSupportCMFallback(false);
        Utils.sendReRegisterForCMFallback(true, false);
    }

    @Override
    public CMDMRequestState getCMDMRequestState() {
        return eCMDMRequestState;
    }

    @Override
    public void CMModeToggleCancelled() {
        // Only resets the state, so later confirmations no longer take the CM-switch branch in
        // verifyCodeCnf.
        eCMDMRequestState = CMDMRequestState.CMDMSWITCH_INIT;
    }

    @Override
    public void CMFallbackCancelled() {
        // After this reset, a later verifyNumberCnf success shows the second toggle dialog instead
        // of the code dialog.
        eCMFallbackRequestState = CMFallbackRequestState.CMFALLBACK_INIT;
    }
}
