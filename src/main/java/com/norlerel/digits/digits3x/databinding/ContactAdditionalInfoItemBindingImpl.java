/*
 * Binds a heading, a value and an isVisible flag to the additional-info row: heading and value
 * pass through ContactsBindingKt.displayText onto the header and text views, and the flag shows or
 * hides the whole row. Each setter stores its value, sets its own dirty bit (0x1 heading, 0x2
 * value, 0x4 visibility) and requests a rebind, while invalidateAll sets 0x8. executeBindings
 * snapshots and clears the bits under the lock and touches only the views whose inputs changed.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ContactAdditionalInfoItemBindingImpl extends ContactAdditionalInfoItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No extra ids are mapped: all three slots come from views the layout marks as bound.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ContactAdditionalInfoItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ContactAdditionalInfoItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 becomes header and slot 2 becomes text, following the base constructor's order;
        // slot 0 is the root ConstraintLayout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.header.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone refreshes everything, since each mask executeBindings tests (0x9, 0xa,
                // 0xc) contains it.
                mDirtyFlags = 0x8L;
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
        // 31, 110 and 53 are the same ids the setters pass to notifyPropertyChanged; an unknown id
        // returns false, and a value of the wrong type throws ClassCastException.
        if (31 == variableId) {
            setHeading((java.lang.String) variable);
        }
        else if (110 == variableId) {
            setValue((java.lang.String) variable);
        }
        else if (53 == variableId) {
            setIsVisible((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHeading(@Nullable java.lang.String Heading) {
        mHeading = Heading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    @Override
    public void setValue(@Nullable java.lang.String Value) {
        mValue = Value;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(110);
        super.requestRebind();
    }
    @Override
    public void setIsVisible(@Nullable java.lang.Boolean IsVisible) {
        mIsVisible = IsVisible;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(53);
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
            // Clearing under the lock keeps bits set by a setter during this pass for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String heading = mHeading;
        java.lang.String value = mValue;
        java.lang.Boolean isVisible = mIsVisible;
        boolean androidDatabindingViewDataBindingSafeUnboxIsVisible = false;
        int isVisibleViewGONEViewVISIBLE = 0;

        // 0xc means visibility (0x4) or full refresh (0x8).
        if ((dirtyFlags & 0xcL) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(isVisible)
                androidDatabindingViewDataBindingSafeUnboxIsVisible = androidx.databinding.ViewDataBinding.safeUnbox(isVisible);
            if((dirtyFlags & 0xcL) != 0) {
                if(androidDatabindingViewDataBindingSafeUnboxIsVisible) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // read androidDatabindingViewDataBindingSafeUnboxIsVisible ? View.VISIBLE : View.GONE
                isVisibleViewGONEViewVISIBLE = ((androidDatabindingViewDataBindingSafeUnboxIsVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0x9 is heading or full refresh. Example: after only setValue the bits are 0x2; 0x2 & 0x9
        // and 0x2 & 0xc are both 0, so only the 0xa branch runs and updates the text view.
        if ((dirtyFlags & 0x9L) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.displayText(this.header, heading);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // GONE on the root hides the whole row and removes its space.
            this.mboundView0.setVisibility(isVisibleViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.displayText(this.text, value);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
