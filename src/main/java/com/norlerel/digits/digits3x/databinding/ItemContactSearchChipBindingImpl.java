/*
 * Finds the chip layout's views and keeps a bit mask of which inputs changed. On each rebind it
 * feeds the contact's picture file name to the image avatar, and the contact plus the view model
 * to the text avatar. Each setter stores its value, sets its bit under the object lock, notifies
 * and requests a rebind. executeBindings takes and clears the mask, then runs only the adapters
 * whose inputs are marked. The view model is also observed in slot 0, so a whole-object change on
 * it marks the views dirty without a setter call.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class ItemContactSearchChipBindingImpl extends ItemContactSearchChipBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views without binding expressions are found by id at fixed indexes of the bindings
        // array. Indexes 0 to 2 carry expressions and are found through their tags, which the
        // constructor then clears.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text, 3);
        sViewsWithIds.put(R.id.ibRemove, 4);
    }

    public ItemContactSearchChipBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemContactSearchChipBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used by setViewModel. The array indexes match the ones registered
        // above, so text is 3 and ibRemove is 4.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.ivChipContact.setTag(null);
        this.relativeLayout.setTag(null);
        this.tvAvatar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than or-ing replaces the all-ones start value. Bit 0x4 lies
                // inside both masks 0x6 and 0x7, so the next pass runs both adapters.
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
        // 54 selects the item and 111 the view model, matching the id each setter notifies. Any
        // other id returns false, so the caller knows the variable is not in this layout.
        if (54 == variableId) {
            setItem((com.valsaro.android.sdk.contacts.data.models.DigitsContact) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.valsaro.android.sdk.contacts.data.models.DigitsContact Item) {
        // The contact itself is not observed, so only assigning an item, not changing one in
        // place, triggers a rebind.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ViewModel) {
        // Registers a listener on the new view model in slot 0, replacing the one on the previous
        // model.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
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
        // Field id 0 is the id data binding uses for a change to the whole object. Changes to
        // single properties return false and leave the views alone.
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
        // Taking and clearing the mask in one locked step means a setter called during binding
        // sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemContactPicFileName = null;
        com.valsaro.android.sdk.contacts.data.models.DigitsContact item = mItem;
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {



                if ((dirtyFlags & 0x6L) != 0 && item != null) {
                    // read item.contactPicFileName
                    itemContactPicFileName = item.getContactPicFileName();
                }
        }
        // Example: setItem alone leaves mask 0x2, which hits 0x6 and 0x7, so both adapters run.
        // setViewModel alone leaves 0x1, which misses 0x6, so only the text avatar is redone.
        if ((dirtyFlags & 0x6L) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setContactAvatar(this.ivChipContact, itemContactPicFileName, false, true, null);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setTextAvatar(this.tvAvatar, item, viewModel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): item
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
