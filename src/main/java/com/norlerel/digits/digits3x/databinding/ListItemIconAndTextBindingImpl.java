/*
 * Binds a RegisteredDevices value to a row of three views and writes the device's name into
 * switchDeviceName. setDevice, reached directly or through setVariable with id 23, stores the
 * device, raises bit 0x1 and asks for a rebind. executeBindings then reads the name and sets the
 * text. The image button is only mapped by id and is never bound.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Shows the registered device's name in switchDeviceName; the row itself is the clickable
 * switchDevice container.
 */
public class ListItemIconAndTextBindingImpl extends ListItemIconAndTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.image_button, 2);
    }

    public ListItemIconAndTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the root container switchDevice, 1 is the name text view, and 2 is
        // image_button, the only view looked up by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ListItemIconAndTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.switchDevice.setTag(null);
        this.switchDeviceName.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x2 so that the first pass writes the text even before any device is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit map: 0x1 device, 0x2 everything.
                mDirtyFlags = 0x2L;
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
        // 23 is also the id this class reports in setDevice; any other id returns false and stores
        // nothing.
        if (23 == variableId) {
            setDevice((com.norlerel.digits.coresdk.registrationManager.RegisteredDevices) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDevice(@Nullable com.norlerel.digits.coresdk.registrationManager.RegisteredDevices Device) {
        this.mDevice = Device;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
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
            // The flags are copied and cleared under the lock, so a setDevice call during this
            // pass raises 0x1 again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.coresdk.registrationManager.RegisteredDevices device = mDevice;
        java.lang.String deviceName = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // read device.name
                if (device != null) {
                    deviceName = device.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.switchDeviceName, deviceName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
