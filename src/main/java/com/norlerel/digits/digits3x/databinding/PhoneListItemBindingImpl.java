/*
 * Fills one phone row from a PhoneNo. The label goes to text1 through ContactsBindingKt.setLabel.
 * The number is formatted by PhoneNumberUtils.formatNumber for region "US" and goes to
 * textPhoneNumber. setItem sets bit 0x1 and invalidateAll sets 0x2. executeBindings takes and
 * clears both bits under a lock and refreshes the two views when either is set.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PhoneListItemBindingImpl extends PhoneListItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PhoneListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three views are mapped. Index 0 is the root ConstraintLayout, kept in mboundView0;
        // indexes 1 and 2 are the TextViews handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PhoneListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.text1.setTag(null);
        this.textPhoneNumber.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value. 0x2 lies inside the 0x3 mask, so the first
                // pass binds the row even if setItem is never called.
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
        // Only id 54 is accepted, and any other id returns false. A value that is not a PhoneNo
        // throws ClassCastException at the cast.
        if (54 == variableId) {
            setItem((com.valsaro.android.sdk.contacts.data.models.PhoneNo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.valsaro.android.sdk.contacts.data.models.PhoneNo Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(54);
        // There is no equality check, so setting the same item again still notifies and schedules
        // a rebind.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so only setItem or invalidateAll mark the row dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setItem made during binding marks the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.valsaro.android.sdk.contacts.data.models.PhoneNo item = mItem;
        String itemGetNumber = null;
        java.lang.String phoneNumberUtilsFormatNumberItemGetNumberUs = null;
        java.lang.String itemGetLabel = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // Example: with a null item, both strings stay null and formatNumber still runs,
                // with a null number. The views then receive those results unchanged.
                if (item != null) {
                    // read item.getNumber()
                    itemGetNumber = item.getNumber();
                    // read item.getLabel()
                    itemGetLabel = item.getLabel();
                }


                // read android.telephony.PhoneNumberUtils.formatNumber(itemGetNumber,"US")
                phoneNumberUtilsFormatNumberItemGetNumberUs = android.telephony.PhoneNumberUtils.formatNumber(itemGetNumber,"US");
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setLabel(this.text1, itemGetLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textPhoneNumber, phoneNumberUtilsFormatNumberItemGetNumberUs);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
