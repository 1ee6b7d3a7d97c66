/*
 * Fills a call-log row from a CallLog item: its type, call duration, whole record and date go
 * through four binding adapters into one icon and three text views. setItem records a dirty bit
 * and requests a rebind. executeBindings takes the bits under the lock and, when the item or a
 * full rebind is pending, reads the item's fields and calls the adapters. The view model is stored
 * and watched as a local field, but no view reads it here.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class LayoutCallItemBindingImpl extends LayoutCallItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutCallItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots, as the private constructor unpacks them: 0 root, 1 phoneNoType, 2
        // ivPhoneType, 3 tvPhoneNo, 4 phoneCallDuration.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutCallItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, id 0, which is the view model watched through onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.ivPhoneType.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.phoneCallDuration.setTag(null);
        this.phoneNoType.setTag(null);
        this.tvPhoneNo.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the full-rebind bit, 0x2 marks the item and 0x1 a view-model change.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 54 sets the item and id 111 the view model; any other id returns false.
        if (54 == variableId) {
            setItem((com.norlerel.digits.coresdk.database.model.CallLog) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(com.norlerel.digits.coresdk.database.model.CallLog Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    /**
     * Only stores the view model: it sets no dirty bit and requests no rebind, so this call alone
     * changes nothing on screen.
     */
    @Override
    public void setViewModel(com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ViewModel, int fieldId) {
        // A change to the whole view model sets bit 0x1, which makes hasPendingBindings true.
        // executeBindings updates views only for 0x2 or 0x4, so 0x1 alone changes no view.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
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
        com.norlerel.digits.coresdk.database.model.CallLog item = mItem;
        java.lang.Long itemDateLong = null;
        java.lang.Integer itemCallDurationInt = null;
        java.lang.Integer itemTypeInt = null;

        // With a null item the three locals stay null, and the adapters below still run, receiving
        // those nulls and the null item.
        if ((dirtyFlags & 0x6L) != 0 && item != null) {
            // read item.getDate()
            itemDateLong = item.getDate();
            // read item.getCallDuration()
            itemCallDurationInt = item.getCallDuration();
            // read item.getType()
            itemTypeInt = item.getType();
        }
        // Example: setItem(log) sets 0x2, and 0x2 & 0x6 is non-zero, so all four adapters run. A
        // lone 0x1 fails this test.
        if ((dirtyFlags & 0x6L) != 0) {
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setCallType(this.ivPhoneType, itemTypeInt);
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.formatHoursAndMinutes(this.phoneCallDuration, itemCallDurationInt);
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setCallLogName(this.phoneNoType, item);
            // The call date, not a number, is what gets formatted into tvPhoneNo.
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.formatDate(this.tvPhoneNo, itemDateLong);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
