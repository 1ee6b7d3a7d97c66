/*
 * Offers two ways to transfer a call, with introduction or plain, and reports the choice to a
 * Listener. As with the call-options sheet, the constructor inflates the layout and wires both
 * rows. onClick dispatches by view id and always dismisses afterwards.
 */
package com.valsaro.digits.ui.bottom_sheet;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.dialog.CustomBottomSheetDialog;

public class BottomSheetCallOptionsTransfer extends CustomBottomSheetDialog implements View.OnClickListener {

    /**
     * This row is stored only so setTransferWithIntroductionVisibility can hide it; the plain
     * transfer row has no such setter.
     */
    View transferWithIntroduction;
    Listener listener;

    public BottomSheetCallOptionsTransfer(Context context, Listener listener) {
        super(context);
        showAsDialog(context.getResources().getBoolean(R.bool.is_tablet));
        this.listener = listener;
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_call_options_transfer, null);
        setContentView(view);
        // Runs after setContentView, since the rows are looked up in the inflated view.
        setupBottomSheet(view);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

    }

    private void setupBottomSheet(View view) {
        transferWithIntroduction = view.findViewById(R.id.viewTransferWithIntroduction);
        InstrumentationCallbacks.setOnClickListenerCalled(transferWithIntroduction, this);
        InstrumentationCallbacks.setOnClickListenerCalled(view.findViewById(R.id.viewTransfer), this);
    }

    @Override
    public void onClick(View v) {
        // A null listener still lets the tap fall through to dismiss.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.viewTransferWithIntroduction:
                    listener.onTransferWithIntroduction();
                    break;
                case R.id.viewTransfer:
                    listener.onTransfer();
                    break;
            }
        }
        dismiss();
    }

    public void setTransferWithIntroductionVisibility(boolean isVisible) {
        // GONE collapses the row, so the sheet then shows only the plain transfer option.
        transferWithIntroduction.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public interface Listener {
        void onTransferWithIntroduction();

        void onTransfer();
    }

}
