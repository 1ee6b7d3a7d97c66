/*
 * Binds one address row: the address goes to a label spinner and to an included text-info binding,
 * and the update flag goes to that included binding alone. Setters set dirty bits, and
 * executeBindings takes and clears those bits, pushes the changed values to the spinner and the
 * included binding, and then runs the included binding's own pass. Invalidation, the
 * pending-binding check and the lifecycle owner are all passed on to the included binding so both
 * stay in step.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LayoutAddAddressItemBindingImpl extends LayoutAddAddressItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Nine binding slots. The include declared at slot 1 (the RelativeLayout) places the
        // layout_address_text_info binding in slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, 
            new String[] {"layout_address_text_info"},
            new int[] {3},
            new int[] {com.norlerel.digits.digits3x.R.layout.layout_address_text_info});
        sViewsWithIds = new android.util.SparseIntArray();
        // Views at slots 4 to 8 are found by id; the spinner at slot 2 is not listed and is found
        // through its binding tag instead.
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.left_info, 4);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.iv_address_delete, 5);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.image_right_arrow, 6);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.line, 7);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.line1, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutAddAddressItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutAddAddressItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot (index 0), used for the included binding.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.Spinner) bindings[2]
            , (com.norlerel.digits.digits3x.databinding.LayoutAddressTextInfoBinding) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.RelativeLayout) bindings[1]
            );
        this.labelSpinner.setTag(null);
        // Ties the included binding to this one, so its rebind requests are handled through this
        // parent.
        setContainedBinding(this.layoutAddressTextInfo);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rl.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is part of both masks in executeBindings, so a full invalidation pushes
                // both inputs again.
                mDirtyFlags = 0x8L;
        }
        layoutAddressTextInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending pass in the included binding counts as pending here too.
        if (layoutAddressTextInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setAddress((com.norlerel.digits.digits3x.data.AddressStub) variable);
        }
        else if (109 == variableId) {
            // Unboxes the value, so a null value throws NullPointerException.
            setUpdate((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAddress(@Nullable com.norlerel.digits.digits3x.data.AddressStub Address) {
        this.mAddress = Address;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setUpdate(boolean Update) {
        this.mUpdate = Update;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(109);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same lifecycle owner as this one.
        layoutAddressTextInfo.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutAddressTextInfo((com.norlerel.digits.digits3x.databinding.LayoutAddressTextInfoBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutAddressTextInfo(com.norlerel.digits.digits3x.databinding.LayoutAddressTextInfoBinding LayoutAddressTextInfo, int fieldId) {
        switch (fieldId) {
            // Sets bit 0x1, which is in neither mask of executeBindings; the included binding's
            // pass still runs, because executeBindingsOn is called on every pass.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed together under the lock, so a setter that runs during
        // the pass marks the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.data.AddressStub address = mAddress;
        boolean update = mUpdate;
        // Mask 0xa covers address (0x2) and full invalidation (0x8). If only setUpdate ran, the
        // flags are 0x4: 0xa & 0x4 is 0, so the spinner is left alone, while 0xc & 0x4 is 4, so
        // the included binding gets the new flag.
        if ((dirtyFlags & 0xaL) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.onAddressItemSelected(this.labelSpinner, address);
            this.layoutAddressTextInfo.setItem(address);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.layoutAddressTextInfo.setUpdate(update);
        }
        // Runs last, so the included binding sees the values just pushed to it.
        executeBindingsOn(layoutAddressTextInfo);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutAddressTextInfo
        flag 1 (0x2L): address
        flag 2 (0x4L): update
        flag 3 (0x8L): null
    flag mapping end*/
}
