/*
 * Lets the user move an active call to another of the account's registered devices. setupUI reads
 * the cgpn and cdpn arguments, creates the transfer presenter and asks the ES interactor for the
 * devices registered for cgpn. The reply arrives at mESListener, which either fills the list or
 * shows a toast, then unregisters. Tapping the switch button sends the checked device's
 * mInstanceId through the presenter and disables the button until onCMModeCallTransferStatus
 * reports the result.
 */
package com.valsaro.digits.ui.call;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;


import com.valsaro.digits.R;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.presenter.call.CSCallTransferPresenterImpl;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.models.RegisteredDevices;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the account's other registered devices and switches the active call to the one picked.
 */
public class RegisteredDevicesFragment extends BaseFragment implements CSCallTransferlView {

    private static final String ARG_CGPN = "arg_cgpn";
    private static final String ARG_CDPN = "arg_cdpn";

    ListView registeredDevicesList;
    Button switchDeviceBtn;

    private String cgpn;
    private String cdpn;
    private RegisteredDevicesAdapter registeredDevicesAdapter;
    /**
     * Starts empty so onClick's bounds check rejects any position before the device list has
     * arrived.
     */
    private List<RegisteredDevices> registeredDevices = new ArrayList<>();
    private CSCallTransferPresenterImpl mPresenter;

    public static RegisteredDevicesFragment newInstance(String cgpn, String cdpn) {
        RegisteredDevicesFragment fragment = new RegisteredDevicesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CGPN, cgpn);
        args.putString(ARG_CDPN, cdpn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_registered_devices;
    }

    @Override
    protected void setupUI(Bundle savedInstance) {
        if (getArguments() != null) {
            cgpn = getArguments().getString(ARG_CGPN);
            cdpn = getArguments().getString(ARG_CDPN);
        }
        mPresenter = new CSCallTransferPresenterImpl(getContext(), this);
        // Stays disabled until a non-empty device list is shown, so no switch can be sent with
        // nothing to pick.
        switchDeviceBtn.setEnabled(false);
        registeredDevicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Two selection states are kept in step. onClick reads the ListView's checked
                // position, while the adapter draws the checkmark from its own selectedItem value.
                registeredDevicesList.setItemChecked(position, true);
                registeredDevicesAdapter.selectedItem(position);
                registeredDevicesAdapter.notifyDataSetChanged();
            }
        });
        // The listener unregisters itself after the one reply.
        UCCMainApp.getInstance().getESIntertactor().registerListener(mESListener);
        UCCMainApp.getInstance().getESIntertactor().registeredDevicesReq(cgpn);
    }

    private void showDevices(List<RegisteredDevices> result) {
        registeredDevices = result;
        registeredDevicesAdapter = new RegisteredDevicesAdapter(getActivity(), registeredDevices);
        registeredDevicesList.setAdapter(registeredDevicesAdapter);
        // The first device is preselected, so the button works without a tap. showDevices is only
        // called with a non-empty list, so position 0 exists.
        registeredDevicesList.setItemChecked(0, true);
        registeredDevicesAdapter.selectedItem(0);
        registeredDevicesAdapter.notifyDataSetChanged();
        // On the listener path the list always has at least one device, so this enables the
        // button.
        switchDeviceBtn.setEnabled(!registeredDevices.isEmpty());
    }

    private final ESSetupInteractor.ESListener mESListener = new ESSetupInteractor.EmptyESListener() {
        @Override
        public void registeredDevicesFetch(final int status, final List<RegisteredDevices> result) {
            // Only status 0 with at least one device counts as success. An error status, a null
            // list and an empty list all end in the same toast.
            if (status == 0 && result != null && result.size() > 0) {
                showDevices(result);
            } else if (isAdded()) {
                // isAdded guards getString, which needs the fragment to be attached.
                showToast(getString(R.string.device_list_empty));
            }
            // Unregistering after either branch means one request gets one handled reply.
            UCCMainApp.getInstance().getESIntertactor().unregisterListener(mESListener);
        }
    };

    public void onClick(View view) {
        if (view.getId() == R.id.switch_device_button) {
            int position = registeredDevicesList.getCheckedItemPosition();
            // getCheckedItemPosition returns -1 when nothing is checked. The upper bound guards
            // against a position outside the current list.
            if (position >= 0 && position < registeredDevices.size()) {
                mPresenter.sendSwitchDeviceRequest(cgpn, cdpn, registeredDevices.get(position).mInstanceId);
                // Disabled so repeated taps cannot send more switch requests before the result
                // comes back.
                switchDeviceBtn.setEnabled(false);
            }
        }
    }

    @Override
    public void onCMModeCallTransferStatus(boolean isSucces) {
        if (isAdded()) {
            showToast(getString(isSucces ? R.string.call_transfer_success : R.string.switch_device_failed));
            // Re-enabled after both success and failure, so the user can try again or pick another
            // device.
            switchDeviceBtn.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Also unregisters here, for the case where the fragment's view goes away before the
        // device reply arrives.
        UCCMainApp.getInstance().getESIntertactor().unregisterListener(mESListener);
        super.onDestroyView();
    }
}
