/*
 * Shows the held and the target party of a call while a device switch or a blind or consult
 * transfer runs, and starts that operation through the CallPresenter taken from its CallActivity.
 * newInstance stores the target instance id or remote URI, an optional device name and the chosen
 * option's ordinal in the arguments. setupUI reads them and registers the fragment with the
 * presenter. If no call is held, it calls toggleHold and leaves the start to
 * startSwitchDeviceOrTransfer; otherwise it starts at once. The presenter reports back through the
 * success and failure callbacks, and onDestroyView unregisters the fragment.
 */
package com.valsaro.digits.ui.call;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.valsaro.digits.R;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.presenter.call.CallPresenter;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

/**
 * Shows the held party and the target party while a device switch or call transfer runs.
 */

public class SwitchDeviceFragment extends BaseFragment implements SwitchDeviceView {

    @BindView(R.id.tvPartyHoldTitle)
    TextView tvPartyHoldTitle;
    @BindView(R.id.tvPartyHold)
    TextView tvPartyHold;
    @BindView(R.id.tvPartyTransferTitle)
    TextView tvPartyTransferTitle;
    @BindView(R.id.tvPartyTransfer)
    TextView tvPartyTransfer;
    @BindView(R.id.ivPhoneHold)
    ImageView ivPhoneHold;
    @BindView(R.id.ivPhoneTransfer)
    ImageView ivPhoneTransfer;
    @BindView(R.id.ivTransferring)
    ImageView ivTrasferring;
    @BindView(R.id.ivTransferSuccess)
    ImageView ivTransferSuccess;

    public static final String TAG = "SwitchDeviceFragment";
    private static final String KEY_INSTANCE_ID = "instanceId";
    private static final String KEY_DEVICE_NAME = "device_name";

    /**
     * These values must match the SWITCH_TRANSFER ordinals (SWITCH_DEVICE 0, CALL_TRANSFER_BLIND
     * 1, CALL_TRANSFER_CONSULT 2), because newInstance stores ordinal(); reordering the enum would
     * silently change which operation runs.
     */
    private final int OPTION_SWITCH_DEVICE = 0;
    private final int OPTION_CALL_TRANSFER_BLIND = 1;
    private final int OPTION_CALL_TRANSFER_CONSULT = 2;
    private static final String KEY_CALL_OPTION = "call_option";
    /**
     * The stored ordinal, read in setupUI and used again by the success and failure callbacks to
     * choose their text.
     */
    private int callOption;

    /**
     * Stays null when the option-only newInstance is used, and is then passed on as null to the
     * presenter and to setPeople.
     */
    private String strInstanceIdOrRemoteUri = null;
    private String strDeviceName = null;
    private CallPresenter presenter;

    public SwitchDeviceFragment() {
        // Required empty public constructor
    }

    /**
     * param1 is the target instance id or remote URI and param2 its display name; the name may be
     * empty.
     */
    public static SwitchDeviceFragment newInstance(String param1, String param2, SWITCH_TRANSFER callOption) {
        Bundle args = new Bundle();
        args.putString(KEY_INSTANCE_ID, param1);
        args.putString(KEY_DEVICE_NAME, param2);
        args.putInt(KEY_CALL_OPTION, callOption.ordinal());
        SwitchDeviceFragment fragment = new SwitchDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a target or name, setupUI reads null for both, so the presenter receives a null
     * target.
     */
    public static SwitchDeviceFragment newInstance(SWITCH_TRANSFER callOption) {
        Bundle args = new Bundle();
        args.putInt(KEY_CALL_OPTION, callOption.ordinal());
        SwitchDeviceFragment fragment = new SwitchDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_switch_device_status;
    }

    @Override
    protected void setupUI(Bundle savedInstanceState) {
        // The cast assumes the host is a CallActivity; any other host throws ClassCastException
        // here.
        presenter = ((CallActivity) getActivity()).getPresenter();
        presenter.bindSwitchDeviceView(this);
        Bundle bundle = getArguments();
        String activeRemoteUri;
        // getInt returns 0 if the key is missing, which means SWITCH_DEVICE; both factories always
        // set it.
        callOption = bundle.getInt(KEY_CALL_OPTION);
        strInstanceIdOrRemoteUri = bundle.getString(KEY_INSTANCE_ID);
        strDeviceName = bundle.getString(KEY_DEVICE_NAME);
        Log.d(TAG, "remoteUri:" + strInstanceIdOrRemoteUri);
        // With no held call, the active call is the one shown as held and the operation waits for
        // startSwitchDeviceOrTransfer. With a held call already present, that call is shown and
        // the operation starts now.
        if (!presenter.isHolded()) {
            activeRemoteUri = presenter.getActiveRemoteUri();
            presenter.toggleHold(false);
        } else {
            activeRemoteUri = presenter.getHeldRemoteUri();
            initiateCallOption();
        }

        // The target label prefers the device name: for name "" and URI "sip:a" it shows "sip:a".
        setPeople(activeRemoteUri, presenter.getContact(activeRemoteUri), TextUtils.isEmpty(strDeviceName) ? strInstanceIdOrRemoteUri : strDeviceName, presenter.getContact(strInstanceIdOrRemoteUri));
    }

    /**
     * Any callOption outside 0 to 2 falls through the switch and starts nothing.
     */
    private void initiateCallOption() {
        FileLogUtils.d(TAG, " initiateCallOption " + callOption);
        switch (callOption) {
            case OPTION_SWITCH_DEVICE:
                presenter.initiateSwitchDevice(strInstanceIdOrRemoteUri);
                break;
            case OPTION_CALL_TRANSFER_BLIND:
                presenter.initiateBlindCallTransfer(strInstanceIdOrRemoteUri, false);
                break;
            case OPTION_CALL_TRANSFER_CONSULT:
                presenter.initiateConsultCallTransfer(strInstanceIdOrRemoteUri);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // presenter is null if the view is destroyed before setupUI ran, so there is nothing to
        // unbind.
        if (presenter != null) {
            presenter.unbindSwitchDeviceView(this);
        }
        super.onDestroyView();
    }

    @Override
    public void setPeople(String remoteUri, Contact contact, String instanceIdOrRemoteUri, Contact contactTransferParty) {

        // Without a contact or with an empty contact name, the raw URI is used both in the
        // formatted title and as the label.
        if (contact == null || TextUtils.isEmpty(contact.getName())) {
            tvPartyHoldTitle.setText(String.format(getResources().getString(R.string.call_transfer_holded_party), remoteUri));
            tvPartyHold.setText(remoteUri);


        } else {
            tvPartyHoldTitle.setText(String.format(getResources().getString(R.string.call_transfer_holded_party), contact.getName()));
            tvPartyHold.setText(contact.getName());
        }

        // Same fallback for the target side, using the device name or id or URI chosen in setupUI.
        if (contactTransferParty == null || TextUtils.isEmpty(contactTransferParty.getName())) {
            tvPartyTransferTitle.setText(String.format(getResources().getString(R.string.call_transfer_new_party), instanceIdOrRemoteUri));
            tvPartyTransfer.setText(instanceIdOrRemoteUri);
        } else {
            tvPartyTransferTitle.setText(String.format(getResources().getString(R.string.call_transfer_new_party), contactTransferParty.getName()));
            tvPartyTransfer.setText(contactTransferParty.getName());
        }
    }

    @Override
    public void onTransferOrSwitchDeviceSuccess() {
        // Switch and transfer differ only in the success text; both blind and consult transfers
        // share transfer_success.
        if(callOption == OPTION_SWITCH_DEVICE) {
            tvPartyHoldTitle.setText(getString(R.string.switch_device_success));
            Toast.makeText(getActivity(), getString(R.string.switch_device_success), Toast.LENGTH_SHORT).show();
        }else{
            tvPartyHoldTitle.setText(getString(R.string.transfer_success));
            Toast.makeText(getActivity(), getString(R.string.transfer_success), Toast.LENGTH_SHORT).show();
        }
        // Dims both parties and the transferring icon to 30% opacity; ivTransferSuccess is left
        // unchanged.
        tvPartyHold.setAlpha(0.3f);
        tvPartyTransfer.setAlpha(0.3f);
        ivPhoneHold.setAlpha(0.3f);
        ivPhoneTransfer.setAlpha(0.3f);
        ivTrasferring.setAlpha(0.3f);
        tvPartyTransferTitle.setText(getString(R.string.call_status_connected));

    }

    @Override
    public void onTransferOrSwitchDeviceFailure() {
        if(callOption == OPTION_SWITCH_DEVICE) {
            // Uses the configured "CDC05" dialog if one exists; otherwise it builds one from local
            // strings with an empty left button.
            DeviceConfigMessagesModel deviceConfigMessagesModel = DeviceConfigData.getInstance().getModalMessage("CDC05");
            if(deviceConfigMessagesModel == null) {
                deviceConfigMessagesModel = new DeviceConfigMessagesModel();
                deviceConfigMessagesModel.setHeadertext(getActivity().getString(R.string.cdc05_header_text));
                deviceConfigMessagesModel.setBodytext(getActivity().getString(R.string.switch_device_failed));
                deviceConfigMessagesModel.setCleft("");
                deviceConfigMessagesModel.setCright(getActivity().getString(R.string.cdc05_cright));
            }
            Utils.showErrorDialog(deviceConfigMessagesModel, getActivity());
        }else{
            // Uses the configured "ERST01" toast text when it is non-empty, else the local
            // transfer_failed string.
            String bodyText = DeviceConfigData.getInstance().getToastMessageBodyText("ERST01");
            String msg = TextUtils.isEmpty(bodyText) ? getString(R.string.transfer_failed) : bodyText;
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            // The held state is checked first, so toggleHold is called only while the presenter
            // still reports a held call.
            if (presenter.isHolded()) {
                presenter.toggleHold(false);
            }
        }
    }

    @Override
    public void startSwitchDeviceOrTransfer() {
        FileLogUtils.d(TAG, " startSwitchDeviceOrTransfer ");
        initiateCallOption();
    }

}
