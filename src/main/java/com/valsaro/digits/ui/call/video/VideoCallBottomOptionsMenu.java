/*
 * Presents a bottom sheet with a send-message option and a Bluetooth option and forwards a tap on
 * either to a MenuSelectionListener as the tapped view's id. The owner can hide or show the
 * Bluetooth option through showBluetoothView.
 */
package com.valsaro.digits.ui.call.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valsaro.digits.R;

public class VideoCallBottomOptionsMenu extends BottomSheetDialog implements View.OnClickListener{

    interface MenuSelectionListener
    {
        void onMenuSelected(int selectId);
    }

    private View bluetoothView;

    MenuSelectionListener mMenuSelection;
    public VideoCallBottomOptionsMenu(@NonNull Context context, MenuSelectionListener listener) {
        super(context);
        // The context is cast to Activity, so passing any other kind of Context throws a
        // ClassCastException.
        setOwnerActivity((Activity) context);
        View contentView = getLayoutInflater().inflate(R.layout.bottom_sheet_video_call, null);
        setContentView(contentView);
        setupBottomSheet(contentView);
        mMenuSelection = listener;
    }

    /**
     * Both options report to this object's onClick; the Bluetooth view is also kept in a field so
     * showBluetoothView can toggle it.
     */
    private void setupBottomSheet(View root){
        InstrumentationCallbacks.setOnClickListenerCalled(root.findViewById(R.id.send_message_option), this);
        bluetoothView = root.findViewById(R.id.bluetooth_option);
        InstrumentationCallbacks.setOnClickListenerCalled(bluetoothView, this);
    }

    public void showBluetoothView(boolean show){
        // GONE, unlike INVISIBLE, also removes the option's space from the sheet.
        bluetoothView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Passes the tapped view's id, R.id.send_message_option or R.id.bluetooth_option, to the
        // listener; a null listener would throw here.
        mMenuSelection.onMenuSelected(v.getId());
    }
}
