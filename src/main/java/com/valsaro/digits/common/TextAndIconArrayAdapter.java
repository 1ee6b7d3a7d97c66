/*
 * Shows Bluetooth devices by name and highlights the one whose name matches the given checked
 * name. Tapping a row asks BluetoothService to connect to that device. The constructor builds the
 * Item rows from the device list and keeps its own copy of that list in the same order, so a row
 * position also indexes the device to connect. ViewHolder stores the bound views in each row
 * view's tag, so recycled rows skip binding. After each connection request the Listener, if one is
 * set, is told to dismiss.
 */
package com.valsaro.digits.common;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.system.BluetoothService;
import com.valsaro.digits.ui.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextAndIconArrayAdapter extends ArrayAdapter<TextAndIconArrayAdapter.Item> {
    private LayoutInflater mLayoutInflater;
    /**
     * This is a copy taken in the constructor, so later changes to the caller's list do not change
     * which device a row connects to.
     */
    private List<BluetoothDevice> mBluetoothDevices = new ArrayList<>();
    private int mLayoutRes;
    private Listener mListener = null;

    public TextAndIconArrayAdapter(Context context, int layoutRes, List<BluetoothDevice> bluetoothDevices, String checkedName,Listener listener) {
        super(context, layoutRes, 0, createItemList(bluetoothDevices, checkedName));
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutRes = layoutRes;
        mBluetoothDevices =  new ArrayList<>(bluetoothDevices);
        mListener = listener;
    }

    /**
     * An empty device list gives an immutable empty list instead of a new ArrayList.
     */
    private static List<Item> createItemList(List<BluetoothDevice> bluetoothDeviceNames, String checkedName) {

        if(bluetoothDeviceNames.size() == 0){
           return Collections.emptyList();
        } else{
            // A null or empty checkedName becomes "", so equals is never called on null. For
            // example, with checkedName "Car" and devices "Car" and "Headset", the items are (Car,
            // true) and (Headset, false).
            final String name = (TextUtils.isEmpty(checkedName)) ? "" :  checkedName;

            List<Item> devices = new ArrayList<>();
            for(BluetoothDevice bluetoothDevice : bluetoothDeviceNames){
                // Every device whose name equals checkedName is marked checked, so devices with
                // the same name are all highlighted.
                devices.add(new Item(bluetoothDevice.getName(), name.equals(bluetoothDevice.getName())));
            }
            return devices;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Item item = getItem(position);

        // A new row view is inflated only when there is no recycled one.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mLayoutRes, parent, false);
        }
        ViewHolder holder = ViewHolder.getFor(convertView);
        holder.text.setText(item.text);

        // Both branches set both colors, because a recycled view still carries the colors of the
        // row it last showed.
        if (item.checked) {
            holder.bluetoothLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tm_magenta));
            holder.text.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            holder.bluetoothLayout.setBackgroundColor(ThemeUtils.getColorFromTheme(getContext(),R.attr.popupBackgroundColor));
            holder.text.setTextColor(ThemeUtils.getColorFromTheme(getContext(),android.R.attr.textColor));
        }
        // The click listener is set again on every bind, so a recycled view always connects the
        // device at its current position.
        InstrumentationCallbacks.setOnClickListenerCalled(holder.bluetoothLayout, v -> {
            BluetoothService.getInstance().connectToBluetoothDevice(mBluetoothDevices.get(position));

            if(mListener != null){
                mListener.onDismiss();
            }
        });

        return convertView;
    }

    public interface Listener {
        void onDismiss();
    }

    static class ViewHolder {

        @BindView(R.id.text) TextView text;
        @BindView(R.id.bluetooth_item) RelativeLayout bluetoothLayout;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * On the first call for a view, getFor binds a new holder and stores it in the tag. Later
         * calls return that same holder.
         */
        public static ViewHolder getFor(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

    static class Item {
        boolean checked;
        String text;
        Item(String text, boolean checked) {
            this.text = text;
            this.checked = checked;
        }
    }
}
