/*
 * Drives the header root's visibility from hasAddress. setHasAddress stores the value, sets bit
 * 0x1 and requests a rebind. executeBindings takes and clears the bits, and when either the
 * variable bit or the full-invalidation bit is set it passes the negated, unboxed value to
 * setVisibilityGone. No observable field is registered, so only the setter or invalidateAll leads
 * to an update.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class LayoutAddressHeaderBindingImpl extends LayoutAddressHeaderBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // user_name is found by id into slot 1. The root ConstraintLayout fills slot 0 from its
        // tag.
        sViewsWithIds.put(R.id.user_name, 1);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutAddressHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private LayoutAddressHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are registered, which is why onFieldChange has no cases and always
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 28 is the BR id of hasAddress. Any other id returns false.
        if (28 == variableId) {
            setHasAddress((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHasAddress(@Nullable java.lang.Boolean HasAddress) {
        this.mHasAddress = HasAddress;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean hasAddress = mHasAddress;
        boolean hasAddressBooleanValueNot = false;

        // 0x3 covers both the variable bit and the invalidateAll bit, so each of them recomputes
        // the value.
        if ((dirtyFlags & 0x3L) != 0) {


            // read !hasAddress
            hasAddressBooleanValueNot = !androidx.databinding.ViewDataBinding.safeUnbox(hasAddress);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Receives true when hasAddress is false or null, and false only when it is true.
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.mboundView0, hasAddressBooleanValueNot);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): hasAddress
        flag 1 (0x2L): null
    flag mapping end*/
}
