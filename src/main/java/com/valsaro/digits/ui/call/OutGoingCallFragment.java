/*
 * Shows an outgoing call while it connects and passes the user's taps to the CallPresenter taken
 * from the hosting CallActivity. newInstance packs the call details into the fragment arguments.
 * setupUI fills in the callee, a connecting status, and the speaker and bluetooth states read from
 * the presenter. The fragment binds itself to the presenter in onResume and unbinds in onPause, so
 * the presenter's view calls (enableEndButton, updateSpeaker, onBluetoothStateChanged) reach it
 * only while it is resumed.
 */
package com.valsaro.digits.ui.call;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsaro.digits.R;
import com.valsaro.digits.presenter.call.CallPresenter;
import com.valsaro.digits.ui.base.BaseFragment;

/**
 * The screen of a call being placed: who is called, its status, and end, speaker and bluetooth
 * buttons. The end button works once the presenter enables it.
 */
public class OutGoingCallFragment extends BaseFragment implements OutgoingCallView {
    public static final String TAG = "OutGoingCallFragment";

    private static final String ARG_CALLEE = "arg_callee";
    private static final String ARG_CALLEE_PHOTO_URL = "arg_callee_photo_url";
    private static final String ARG_AUTO_ANSWER = "arg_auto_answer_from_another_device";
    private static final String ARG_AUTO_ANSWER_LINE_ID = "arg_auto_answer_line_id";
    private static final String ARG_OUTGOING_VIDEO = "arg_outgoing_video";

    /**
     * Set in setupUI. onResume and onPause dereference it, so setupUI must have run before the
     * fragment resumes.
     */
    CallPresenter callPresenter;

    @BindView(R.id.ibEndCall)
    ImageButton ibEndCall;
    @BindView(R.id.ibSpeaker)
    ImageButton ibSpeaker;
    @BindView(R.id.ibBluetooth)
    ImageButton ibBluetooth;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.tvStatus)
    TextView tvStatus;

    public static OutGoingCallFragment newInstance(String callee, String calleePhotoUrl, boolean isAutoAnsCallFromAnotherDevice,
                                                   String autoAnsLineId, boolean outgoingVideo) {
        OutGoingCallFragment fragment = new OutGoingCallFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CALLEE, callee);
        args.putString(ARG_CALLEE_PHOTO_URL, calleePhotoUrl);
        args.putBoolean(ARG_AUTO_ANSWER, isAutoAnsCallFromAnotherDevice);
        args.putString(ARG_AUTO_ANSWER_LINE_ID, autoAnsLineId);
        args.putBoolean(ARG_OUTGOING_VIDEO, outgoingVideo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding here and unbinding in onPause keeps the presenter from updating views of a
        // fragment that is not on screen.
        this.callPresenter.bindOutgoingCallView(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.callPresenter.unbindOutgoingCallView(this);
    }

    @Override
    public void initializeControls() {
    }

    @Override
    protected void setupUI(Bundle savedInstanceState) {
        // The hosting activity must be a CallActivity, or this cast fails.
        this.callPresenter = ((CallActivity) getActivity()).getPresenter();
        String callee = getArguments() != null ? getArguments().getString(ARG_CALLEE) : null;
        // Falls back to the presenter's active remote URI when no callee was passed or it is
        // empty. A null argument Bundle takes the same path.
        tvNumber.setText(!TextUtils.isEmpty(callee) ? callee : callPresenter.getActiveRemoteUri());
        tvStatus.setText(R.string.call_status_connecting);
        // A call auto-answered on another device can be ended at once; others wait for the presenter.
        ibEndCall.setEnabled(getArguments() != null && getArguments().getBoolean(ARG_AUTO_ANSWER));
        // Seeds both toggle buttons from the presenter's current audio state, so the screen
        // matches a call whose speaker or bluetooth was already on.
        updateSpeaker(callPresenter.isSpeakerEnabled());
        onBluetoothStateChanged(callPresenter.isBluetoothConnected());
    }

    @Override
    public void enableEndButton() {
        ibEndCall.setEnabled(true);
    }

    @Override
    public void onBluetoothStateChanged(boolean isBluetoothOn) {
        ibBluetooth.setSelected(isBluetoothOn);
        // The content description follows the selected state, so accessibility services announce
        // on or off and not just the button.
        ibBluetooth.setContentDescription(getString(isBluetoothOn ? R.string.bluetooth_on : R.string.bluetooth_off));
    }

    @Override
    public void updateSpeaker(boolean isSpeakerOn) {
        ibSpeaker.setSelected(isSpeakerOn);
        ibSpeaker.setContentDescription(getString(isSpeakerOn ? R.string.speaker_on : R.string.speaker_off));
    }

    @OnClick({R.id.ibEndCall, R.id.ibSpeaker, R.id.ibBluetooth})
    public void onClick(View view) {
        if (view.getId() == R.id.ibEndCall) {
            // The end-call request is passed an empty string.
            callPresenter.clickEndCall("");
        } else if (view.getId() == R.id.ibSpeaker) {
            // toggleSpeaker returns the new speaker state, and that state is drawn at once. The
            // button therefore shows what the presenter reports, not just the opposite of its
            // previous look.
            updateSpeaker(callPresenter.toggleSpeaker());
        } else if (view.getId() == R.id.ibBluetooth) {
            callPresenter.clickBluetooth();
        }
    }

    /**
     * Back does not end the call: the activity moves to the background and the call goes on.
     */
    public void onBackPressed() {
        // Only unbinds the view. The call itself is left running, and the presenter no longer
        // drives this screen.
        callPresenter.unbindOutgoingCallView(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_outgoing;
    }

    @Override
    public void showToastMessage(final String message) {
        // The activity is null when the fragment is detached, so a late message from the presenter
        // is dropped instead of crashing.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
