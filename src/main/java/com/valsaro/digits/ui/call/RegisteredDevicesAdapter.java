/*
 * Adapts a list of registered devices to Android's single-choice list rows. Each row shows a
 * device name, and the row whose position was last passed to selectedItem is checked.
 */
package com.valsaro.digits.ui.call;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.valsaro.digits.ui.models.RegisteredDevices;

import java.util.List;

/**
 * The registered devices a call can be switched to, one row each; the selected row is checked.
 */
public class RegisteredDevicesAdapter extends ArrayAdapter<RegisteredDevices> {

    /**
     * -1 matches no position, so no row is checked until selectedItem is called.
     */
    private int mSelectedPosition = -1;

    public RegisteredDevicesAdapter(Context context, List<RegisteredDevices> devices) {
        super(context, android.R.layout.simple_list_item_single_choice, devices);
    }

    public void selectedItem(int position) {
        mSelectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The framework's single-choice row layout is a CheckedTextView, which is what makes this
        // cast hold.
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        view.setChecked(position == mSelectedPosition);
        return view;
    }
}
