/*
 * Keeps an address item layout in step with a bound Address. setAddress (or setVariable) stores
 * the address and sets a dirty bit, and requestRebind schedules a pass. executeBindings then reads
 * the address and pushes it to two text views through ContactsBindingKt helpers. mDirtyFlags is
 * the state every method shares, and it is guarded by synchronizing on this instance: bit 0x1
 * means the address changed, and bit 0x2 means a full refresh was asked for.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt;

public class LayoutItemAddressBindingImpl extends LayoutItemAddressBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x2, so the
     * first pass still binds everything.
     */
    private long mDirtyFlags = -1L;

    public LayoutItemAddressBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutItemAddressBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 of the three-slot bindings array becomes addressLine1 and slot 1 becomes title,
        // in the order the base constructor declares them; slot 0 is the root.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.addressLine1.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only variable id 2, the id setAddress also reports through notifyPropertyChanged, is
        // accepted; any other id returns false and leaves the binding unchanged.
        if (2 == variableId) {
            setAddress((com.valsaro.android.sdk.contacts.data.models.Address) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAddress(@Nullable com.valsaro.android.sdk.contacts.data.models.Address Address) {
        this.mAddress = Address;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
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
            // Flags are copied and cleared under the lock, so a setAddress arriving during this
            // pass sets a fresh bit and gets its own later pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String stringValueAddressAddressType = null;
        com.valsaro.android.sdk.contacts.data.models.Address Address = mAddress;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null address the type stays null, and both helpers still run with null,
                // so the views get null rather than keeping the previous item's values.
                if (Address != null) {
                    // read Address.addressType
                    stringValueAddressAddressType = Address.getAddressType();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            ContactsBindingKt.setAddressInfo1(this.addressLine1, Address);
            ContactsBindingKt.setLabel(this.title, stringValueAddressAddressType);
        }
    }
}
