/*
 * Shows an ongoing emergency call with the remote URI, elapsed time, status and one button that
 * ends the call. In setupUI it borrows the CallPresenter from its host CallActivity. It registers
 * itself with the presenter in onResume and unregisters in onPause, so duration and status updates
 * reach it only while it is resumed.
 */
package com.valsaro.digits.ui.call;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsaro.digits.R;
import com.valsaro.digits.presenter.call.CallPresenter;
import com.valsaro.digits.ui.base.BaseFragment;

public class EmergencyCallFragment extends BaseFragment implements EmergencyCallView {
    public static final String TAG = "EmergencyCallFragment";
    CallPresenter callPresenter;

    @BindView(R.id.ibEndCall)
    ImageButton ibEndCall;
    @BindView(R.id.tvDuration)
    TextView tvDuration;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.tvStatus)
    TextView tvStatus;

    public static EmergencyCallFragment newInstance() {
        return new EmergencyCallFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on setupUI having run first, since callPresenter is only assigned there.
        this.callPresenter.bindEmergencyCallView(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.callPresenter.unbindEmergencyCallView(this);
    }

    @Override
    public void initializeControls() {
    }

    @Override
    protected void setupUI(Bundle savedInstanceState) {
        // The host activity must be a CallActivity, or this cast throws ClassCastException.
        this.callPresenter = ((CallActivity) getActivity()).getPresenter();
        this.tvNumber.setText(String.format(getString(R.string.call_emergency_uri), this.callPresenter.getActiveRemoteUri()));
    }

    @Override
    public void updateDuration(String durationText) {
        this.tvDuration.setText(durationText);
    }

    @Override
    public void updateStatus(int status) {
        // status is a string resource id rather than text, because TextView.setText(int) looks up
        // a resource.
        this.tvStatus.setText(status);
    }

    @OnClick({R.id.ibEndCall})
    public void onClick(View view) {
        if (view.getId() == R.id.ibEndCall) {
            // Ends the call, passing an empty string argument.
            this.callPresenter.clickEndCall("");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_emergency;
    }

    @Override
    public void showToastMessage(final String message) {
    }
}
