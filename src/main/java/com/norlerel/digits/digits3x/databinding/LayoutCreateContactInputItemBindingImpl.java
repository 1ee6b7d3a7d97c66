/*
 * Feeds one input row's EditText from an integer code and an AddressStub through adapter functions
 * in ContactsBindingKt. The code alone selects the hint and input type, while the code together
 * with the item drives the loaded text and the attached text watcher. Dirty bits are 0x1 for item,
 * 0x4 for data and 0x8 for a full invalidation. The row tracks no observable fields, and setUpdate
 * stores its value without triggering a rebind.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class LayoutCreateContactInputItemBindingImpl extends LayoutCreateContactInputItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The input_layout id maps to slot 2; the EditText at 1 and the root at 0 are found by
        // tag.
        sViewsWithIds.put(R.id.input_layout, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutCreateContactInputItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutCreateContactInputItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so nothing is observed and onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            );
        // The tags used by mapBindings to find these views are cleared once the views are held.
        this.input.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies inside both masks 0xc and 0xd, so a full invalidation reapplies hint,
                // input type, text and watcher.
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
        // Id 54 is item, 109 is update and 21 is data; any other id returns false.
        if (54 == variableId) {
            setItem((com.norlerel.digits.digits3x.data.AddressStub) variable);
        }
        else if (109 == variableId) {
            setUpdate((java.lang.Boolean) variable);
        }
        else if (21 == variableId) {
            setData((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.norlerel.digits.digits3x.data.AddressStub Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 is tested only by the 0xd mask, so a new item reloads text and watcher but
            // leaves hint and input type alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    @Override
    public void setUpdate(@Nullable java.lang.Boolean Update) {
        // Only stores the value: no dirty bit or rebind follows, and executeBindings never reads
        // update, so the header's setUpdate calls change no view here.
        this.mUpdate = Update;
    }
    @Override
    public void setData(@Nullable java.lang.Integer Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x4 lies inside both masks, so a new code reapplies all four adapters.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock before any view work.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.data.AddressStub item = mItem;
        java.lang.Integer data = mData;
        // The mask 0xc is data (0x4) plus full (0x8); for example, after setItem alone the flags
        // are 0x1, 0x1 & 0xc = 0, and hint and input type are skipped.
        if ((dirtyFlags & 0xcL) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setHintText(this.input, data);
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.inputType(this.input, data);
        }
        // The mask 0xd adds item (0x1); with flags 0x1, 0x1 & 0xd = 0x1, so the text is reloaded
        // and the watcher is bound again for the new item.
        if ((dirtyFlags & 0xdL) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.loadAddressText(this.input, data, item);
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.bindAddressTextWatcher(this.input, item, data);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every change event is ignored and returns false.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 2 (0x4L): data
        flag 3 (0x8L): null
    flag mapping end*/
}
