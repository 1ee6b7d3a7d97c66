/*
 * Shows a sheet of in-call actions and forwards each tap to a Listener given at construction. The
 * constructor inflates the layout and wires all six rows to onClick, so the visibility setters
 * work as soon as the object exists. onClick maps the tapped view id to one Listener method and
 * then dismisses the sheet, whichever row was tapped.
 */
package com.valsaro.digits.ui.bottom_sheet;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.dialog.CustomBottomSheetDialog;

public class BottomSheetCallOptions extends CustomBottomSheetDialog implements View.OnClickListener {
    /**
     * Receives the taps. It may be null, and then a tap only dismisses the sheet.
     */
    private Listener listener;

    /**
     * Only the rows that callers can hide are kept as fields; the send-message and TTY rows are
     * wired to onClick but not stored.
     */
    private View merge;
    private View addCall;
    private View transfer;
    private View switchDevice;

    public BottomSheetCallOptions(Context context, Listener listener) {
        super(context);
        // The is_tablet boolean resource decides the showAsDialog flag, so phones and tablets can
        // present the sheet differently.
        showAsDialog(context.getResources().getBoolean(R.bool.is_tablet));
        this.listener = listener;
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_call_options, null);
        setContentView(view);
        // This must follow setContentView, because setupBottomSheet looks the rows up in the
        // inflated view and fills merge, addCall, transfer and switchDevice, which the visibility
        // setters read.
        setupBottomSheet(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setupBottomSheet(View rootView) {
        InstrumentationCallbacks.setOnClickListenerCalled(rootView.findViewById(R.id.viewSendMessage), this);
        InstrumentationCallbacks.setOnClickListenerCalled(rootView.findViewById(R.id.viewTTY), this);
        switchDevice = rootView.findViewById(R.id.viewSwitchDevice);
        InstrumentationCallbacks.setOnClickListenerCalled(switchDevice, this);
        transfer = rootView.findViewById(R.id.viewTransfer);
        InstrumentationCallbacks.setOnClickListenerCalled(transfer, this);
        merge = rootView.findViewById(R.id.viewMerge);
        InstrumentationCallbacks.setOnClickListenerCalled(merge, this);
        addCall = rootView.findViewById(R.id.viewContacts);
        InstrumentationCallbacks.setOnClickListenerCalled(addCall, this);
    }


    public void setMergeOptionVisibility(boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden row takes no space in the sheet; the other three
        // setters work the same way.
        merge.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setAddCallOptionVisibility(boolean isVisible) {
        addCall.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setTransferOptionVisibility(boolean isVisible) {
        transfer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setSwitchDeviceOptionVisibility(boolean isVisible) {
        switchDevice.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick (View v){
        if (listener != null) {
            switch (v.getId()) {
                case R.id.viewSendMessage:
                    listener.onSendMessageClicked();
                    break;
                case R.id.viewTTY:
                    listener.onTTYClicked();
                    break;
                case R.id.viewSwitchDevice:
                    listener.onSwitchDeviceClicked();
                    break;
                case R.id.viewTransfer:
                    listener.onTransferClicked();
                    break;
                case R.id.viewMerge:
                    listener.onMergeClicked();
                    break;
                case R.id.viewContacts:
                    listener.onContactsClicked();
                    break;
            }
        }
        // This runs even when listener is null or the id matches no case, so any tap closes the
        // sheet after at most one callback.
        dismiss();
    }

    /**
     * One callback per row. Each tap calls at most one of them, before the sheet is dismissed.
     */
    public interface Listener {
        void onSendMessageClicked();

        void onTTYClicked();

        void onSwitchDeviceClicked();

        void onTransferClicked();

        void onMergeClicked();

        void onContactsClicked();
    }
}
