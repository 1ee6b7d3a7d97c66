/*
 * Fills a Bluetooth device row: the device's name goes into the text view, and a click on the root
 * layout calls onDismiss on the current listener. setListener and setDevice store their value, set
 * bit 0x1 or 0x2 in mDirtyFlags and request a rebind; invalidateAll sets 0x4. executeBindings
 * takes and clears the bits, rewrites the name when the device or everything changed, and installs
 * the click callback only on a full refresh. The callback reads mListener at click time, so the
 * listener can change without a rebind.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ListItemBluetoothBindingImpl extends ListItemBluetoothBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No included layouts and no views with ids only; the two-slot bindings array holds the
        // root at 0 and the text view at 1.
        sViewsWithIds = null;
    }
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback34;

    public ListItemBluetoothBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ListItemBluetoothBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.bluetoothItem.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        // listeners
        mCallback34 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // Sets bit 0x4, so the first pass installs the click listener and writes the name.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 63 and 23 route to setListener and setDevice. Any other id returns false, and a
        // value of the wrong type fails the cast.
        if (63 == variableId) {
            setListener((com.norlerel.digits.digits3x.ui.calling.BluetoothDevicesAdapter.Listener) variable);
        }
        else if (23 == variableId) {
            setDevice((android.bluetooth.BluetoothDevice) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable com.norlerel.digits.digits3x.ui.calling.BluetoothDevicesAdapter.Listener Listener) {
        // Bit 0x1 is in neither mask that executeBindings tests (0x6, 0x4), so a new listener
        // changes no view; clicks pick it up through mListener.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }
    @Override
    public void setDevice(@Nullable android.bluetooth.BluetoothDevice Device) {
        this.mDevice = Device;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.calling.BluetoothDevicesAdapter.Listener listener = mListener;
        android.bluetooth.BluetoothDevice device = mDevice;
        java.lang.String deviceName = null;

        if ((dirtyFlags & 0x6L) != 0) {
                // read device?.name
                if (device != null) {
                    // A null device leaves deviceName null, and that null is then set as the text.
                    deviceName = device.getName();
                }
        }

        if ((dirtyFlags & 0x4L) != 0) {
            // Only a full refresh installs it; the same callback object then serves every later
            // click.
            this.bluetoothItem.setOnClickListener(mCallback34);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.text, deviceName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is not checked because this row has a single callback, id 1; a click while no
        // listener is set does nothing.
        com.norlerel.digits.digits3x.ui.calling.BluetoothDevicesAdapter.Listener listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {



            listener.onDismiss();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
