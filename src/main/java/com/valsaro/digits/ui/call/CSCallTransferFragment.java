/*
 * Drives the call transfer screen. The user either picks a number from the contacts activity to
 * transfer the call to, or fetches the registered devices for the line and moves the call to one
 * of them. Both requests go through CSCallTransferPresenterImpl, which reports a number transfer's
 * outcome back through onCMModeCallTransferStatus; the device list arrives later through
 * mESListener. cgpn and cdpn feed every request, so they must be set through setActiveCallNumber
 * or updateUi before a button is used. The visibility of the title, button, device-list and
 * progress layouts acts as the screen's state, and handleBackPressed reads it.
 */
package com.valsaro.digits.ui.call;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.contacts.ui.activities.DigitsContactsActivity;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.presenter.call.CSCallTransferPresenterImpl;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.customviews.LinesSpinner;
import com.valsaro.digits.ui.models.RegisteredDevices;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CSCallTransferFragment extends BaseFragment implements
        View.OnClickListener, CSCallTransferlView {

    private LinesSpinner mLinesSpinner;
    private TextView mSpinnerLineName;
    private ImageView mMoreOption;
    /**
     * cgpn is looked up as a line id and identifies the user's line; cdpn is the remote party
     * shown as the held side of a number transfer.
     */
    private String cgpn, cdpn;
    private RelativeLayout parent;
    private LinearLayout layout_select;
    /**
     * Created in setupUI and unbound in onDestroy.
     */
    private CSCallTransferPresenterImpl mCSCallTransferPresenterImpl = null;
    @BindView(R.id.text1)
    TextView mLineName;
    @BindView(R.id.text2)
    TextView mRemoteParty;
    @BindView(R.id.transfer_to_number)
    RelativeLayout mTransferToNumber;
    @BindView(R.id.transfer_to_contact)
    RelativeLayout mTransferToContact;
    @BindView(R.id.switch_device)
    RelativeLayout mSwitchDevice;
    @BindView(R.id.switch_device_ui)
    RelativeLayout mSwitchDeviceLayout;
    @BindView(R.id.title_layout)
    LinearLayout mTitleLayout;
    @BindView(R.id.button_layout)
    LinearLayout mButtonLayout;
    @BindView(R.id.registered_devices_list)
    ListView registeredDevicesList;
    @BindView(R.id.switch_device_button)
    Button switchDeviceBtn;
    @BindView(R.id.transfer_ui)
    View transferUI;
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

    private RegisteredDevicesAdapter registeredDevicesAdapter;
    /**
     * Starts empty and is replaced by showDevices. The switch button indexes into it with the
     * list's checked position.
     */
    private List<RegisteredDevices> registeredDevices = new ArrayList<>();
    /**
     * Request code that ties the contacts picker result back to onActivityResult.
     */
    private static final int OOD_TRANSFER = 1002;
    /**
     * Transfer target. It is normalised in onActivityResult and cleared when a transfer fails.
     */
    private String remoteUri;

    public static CSCallTransferFragment newInstance() {
        CSCallTransferFragment CSCallTransferFragment = new CSCallTransferFragment();
        return CSCallTransferFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cs_call_transfer;
    }

    @Override
    protected void setupUI(Bundle savedInstanceState) {
        // These views belong to the host activity, not this fragment's layout, so they are found
        // through getActivity(). findViewById returns null when the host lacks one, which is why
        // onResume checks two of them.
        mLinesSpinner = getActivity().findViewById(R.id.toolbar_lines_spinner);
        mSpinnerLineName = getActivity().findViewById(R.id.line_name);
        mMoreOption = getActivity().findViewById(R.id.toolbar_more_option);
        parent = getActivity().findViewById(R.id.parent);
        layout_select = getActivity().findViewById(R.id.layout_select);
        mCSCallTransferPresenterImpl = new CSCallTransferPresenterImpl(getContext(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the toolbar line picker and line name while this screen is shown.
        if (mSpinnerLineName != null) {
            mSpinnerLineName.setVisibility(View.GONE);
        }
        if (mLinesSpinner != null) {
            mLinesSpinner.setVisibility(View.GONE);
        }
    }

    public void setActiveCallNumber(String cgpn, String cdpn) {
        this.cgpn = cgpn;
        this.cdpn = cdpn;
    }

    @OnClick({R.id.transfer_to_number, R.id.transfer_to_contact, R.id.switch_device, R.id.switch_device_button})

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both transfer options open the contact picker
            case R.id.transfer_to_number:
            case R.id.transfer_to_contact:
                Intent intent = new Intent(getContext(), DigitsContactsActivity.class);
                // ADD_CALL mode is used for both options; the chosen number comes back as the
                // "line" extra in onActivityResult.
                intent.putExtra("action", DigitsContactsActivity.Action.ADD_CALL);
                startActivityForResult(intent, OOD_TRANSFER);
                break;
            case R.id.switch_device:
                // The options are hidden while the fetch runs. They come back if the fetch fails
                // or back is pressed.
                mButtonLayout.setVisibility(View.GONE);
                mTitleLayout.setVisibility(View.GONE);
                // The listener is registered before the request so the reply is not missed. It
                // unregisters itself after the first reply, so each tap registers it again.
                UCCMainApp.getInstance().getESIntertactor().registerListener(mESListener);
                UCCMainApp.getInstance().getESIntertactor().registeredDevicesReq(cgpn);
                showToast(getString(R.string.fetching_devices));
                break;

            case R.id.switch_device_button:
                // showDevices checks row 0 and each tap moves the check, so this position names
                // the selected device.
                int position = registeredDevicesList.getCheckedItemPosition();
                RegisteredDevices registeredDevices = this.registeredDevices.get(position);
                mCSCallTransferPresenterImpl.sendSwitchDeviceRequest(cgpn, cdpn, registeredDevices.mInstanceId);
                // Switches to the progress view. The held side shows this device's name and the
                // target shows the chosen device's name, with no contact lookup.
                transferUI.setVisibility(View.VISIBLE);
                mTitleLayout.setVisibility(View.GONE);
                mButtonLayout.setVisibility(View.GONE);
                mSwitchDeviceLayout.setVisibility(View.GONE);

                String holdNumber = Utils.getDeviceName();
                String transferName = registeredDevices.mName;
                setPeople(holdNumber, null, transferName, null);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == OOD_TRANSFER) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                remoteUri = data.getStringExtra("line");
                // Converts to E.164 with US as the default region; a ten-digit US number comes out
                // with a +1 prefix. If the result is null or empty, the picked value is kept as it
                // was.
                String formattedRemoteUri = PhoneNumberUtils.formatNumberToE164(UCCMainApp
                        .getInstance().getFormatter().getNetworkPhone(remoteUri), "US");
                if (!TextUtils.isEmpty(formattedRemoteUri)) {
                    remoteUri = formattedRemoteUri;
                }
                // The request, the displayed number and the contact lookup all use the same
                // normalised value.
                mCSCallTransferPresenterImpl.sendCMModeCallTransferRequest(cgpn, cdpn, remoteUri);

                transferUI.setVisibility(View.VISIBLE);
                mTitleLayout.setVisibility(View.GONE);
                mButtonLayout.setVisibility(View.GONE);
                // Contacts are looked up only for display; setPeople falls back to the numbers
                // when no named contact is found.
                Contact holdContact = ContactSearch.getContactDataFromNumber(getActivity(), cdpn);
                Contact transferContact = ContactSearch.getContactDataFromNumber(getActivity(), remoteUri);
                setPeople(cdpn, holdContact, remoteUri, transferContact);
            }
        }
        // super runs for every request code, including ones this method does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCMModeCallTransferStatus(boolean isSuccess) {
        // On success the party rows are dimmed to 0.3 alpha and the title reads connected, while
        // the progress view stays up.
        if (isSuccess) {
            Toast.makeText(getContext(), getString(R.string.call_transfer_success_toast), Toast.LENGTH_SHORT).show();
            tvPartyHold.setAlpha((float) 0.3);
            tvPartyTransfer.setAlpha((float) 0.3);
            ivPhoneHold.setAlpha((float) 0.3);
            ivPhoneTransfer.setAlpha((float) 0.3);
            ivTrasferring.setAlpha((float) 0.3);
            tvPartyTransferTitle.setText(getString(R.string.call_status_connected));
        } else {
            // On failure the target is forgotten and the option layouts return, so the user can
            // try again.
            remoteUri = null;
            tvPartyTransferTitle.setText(getString(R.string.failed_));
            Toast.makeText(getContext(), getString(R.string.call_transfer_fail), Toast.LENGTH_SHORT).show();
            transferUI.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.VISIBLE);
            mButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        if (mCSCallTransferPresenterImpl != null) {
            mCSCallTransferPresenterImpl.unbind();
        }
        // Also unregisters here in case the device fetch never answered before the fragment was
        // destroyed.
        UCCMainApp.getInstance().getESIntertactor().unregisterListener(mESListener);
        super.onDestroy();
    }

    /**
     * Fills the progress view. A contact with a non-empty name wins over the raw number, and the
     * title formats call_transfer_new_party with whichever text was chosen. The alphas are reset
     * to 1, so a screen dimmed by an earlier success looks fresh again.
     */
    private void setPeople(String holdNumber, Contact holdContact, String transferPartyNumber, Contact transferContact) {
        if (holdContact != null && !TextUtils.isEmpty(holdContact.getName())) {
            tvPartyHold.setText(holdContact.getName());
        } else {
            tvPartyHold.setText(holdNumber);
        }

        if (transferContact != null && !TextUtils.isEmpty(transferContact.getName())) {
            tvPartyTransferTitle.setText(String.format(getResources().getString(R.string.call_transfer_new_party), transferContact.getName()));
            tvPartyTransfer.setText(transferContact.getName());
        } else {
            tvPartyTransferTitle.setText(String.format(getResources().getString(R.string.call_transfer_new_party), transferPartyNumber));
            tvPartyTransfer.setText(transferPartyNumber);
        }

        tvPartyHold.setAlpha((float) 1);
        tvPartyTransfer.setAlpha((float) 1);
        ivPhoneHold.setAlpha((float) 1);
        ivPhoneTransfer.setAlpha((float) 1);
        ivTrasferring.setAlpha((float) 1);
    }

    /**
     * Reloads both numbers from the app singleton and resets the screen to its option state, with
     * the device list and progress view hidden.
     */
    public void updateUi() {
        cdpn = UCCMainApp.getInstance().getCdpn();
        cgpn = UCCMainApp.getInstance().getCgpn();
        Line mLine = Lines.getInstance(UCCMainApp.getInstance())
                .getLineByLineId(cgpn);
        if (mLine != null) {
            String lineName = "Line " + mLine.name;
            mLineName.setText(lineName);
        }
        if (cdpn != null) {
            Contact contact = ContactSearch.getContactFromNumber(cdpn);
            if (contact != null && !TextUtils.isEmpty(contact.getName())) {
                mRemoteParty.setText(contact.getName());
            } else {
                mRemoteParty.setText(cdpn);
            }
        }
        mButtonLayout.setVisibility(View.VISIBLE);
        mTitleLayout.setVisibility(View.VISIBLE);
        mSwitchDeviceLayout.setVisibility(View.GONE);
        transferUI.setVisibility(View.GONE);
    }

    /**
     * Changes host activity views, so setupUI must have run first.
     */
    public void updateMenuItem() {
        mMoreOption.setVisibility(View.GONE);
        parent.setVisibility(View.VISIBLE);
        layout_select.setVisibility(View.GONE);
    }

    private void showDevices(List<RegisteredDevices> result) {
        mSwitchDeviceLayout.setVisibility(View.VISIBLE);
        registeredDevices = result;
        registeredDevicesAdapter = new RegisteredDevicesAdapter(getActivity(), registeredDevices);
        registeredDevicesList.setAdapter(registeredDevicesAdapter);

        // Pre-selects the first device, so a row is already checked when the list appears.
        registeredDevicesList.setItemChecked(0, true);
        registeredDevicesAdapter.selectedItem(0);
        registeredDevicesAdapter.notifyDataSetChanged();
        InstrumentationCallbacks.setOnItemClickListenerCalled(registeredDevicesList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                registeredDevicesList.setItemChecked(position, true);
                registeredDevicesAdapter.selectedItem(position);
                registeredDevicesAdapter.notifyDataSetChanged();
            }
        });
        // An empty list disables the button, but the listener only calls this method with at least
        // one device.
        switchDeviceBtn.setEnabled(!registeredDevices.isEmpty());
    }

    private ESSetupInteractor.ESListener mESListener =
            new ESSetupInteractor.EmptyESListener() {
                @Override
                public void registeredDevicesFetch(final int status,
                                                   final List<RegisteredDevices> result) {
                    // status is checked first, so the list of a failed reply is not read. Status 0
                    // with at least one device counts as success; anything else restores the
                    // option layouts.
                    if (status == 0 && result.size() > 0) {
                        showDevices(result);
                    } else {
                        showToast(getString(R.string.device_list_empty));
                        mSwitchDeviceLayout.setVisibility(View.GONE);
                        mButtonLayout.setVisibility(View.VISIBLE);
                        mTitleLayout.setVisibility(View.VISIBLE);
                    }
                    UCCMainApp.getInstance().getESIntertactor().unregisterListener(mESListener);
                }
            };

    /**
     * Returns true when it handled back by closing the device list. false lets the host handle
     * back.
     */
    public boolean handleBackPressed() {
        // Logs the raw visibility constant, not a label.
        FileLogUtils.d("CSCallTransferFragment", "handleBackPressed()  ==>> Is device list visible: " + mSwitchDeviceLayout.getVisibility());
        if (mSwitchDeviceLayout.getVisibility() == View.VISIBLE) {
            mSwitchDeviceLayout.setVisibility(View.GONE);
            mButtonLayout.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }
}
