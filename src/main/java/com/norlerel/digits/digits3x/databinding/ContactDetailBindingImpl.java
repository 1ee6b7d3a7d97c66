/*
 * Keeps a contact-detail layout in step with three variables: a DigitsContact item, a
 * phone-selection callback and a ContactsViewModel. Each setter stores its value, sets one bit in
 * mDirtyFlags under the object lock and asks for a rebind. executeBindings later takes and clears
 * those bits and pushes only the affected values into the avatar image, the name, the text avatar
 * and the phone list. The view model is also observed, so a whole-object change notification from
 * it sets the same bit as calling setViewModel again. Bit 0x8 is set only by invalidateAll and is
 * part of every mask, so a full invalidation refreshes every view.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerBindingsKt;
import com.norlerel.digits.digits3x.util.Utils;

public class ContactDetailBindingImpl extends ContactDetailBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * The 5 is the number of view slots mapBindings fills; the private constructor reads slots 0
     * to 4, with no included layouts and no extra lookups by resource id.
     */
    public ContactDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private ContactDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed objects, matching the single slot 0 that setViewModel
        // registers; each cast relies on its slot holding the view type the parent constructor
        // expects in that position.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clearing the tags removes the markers the layout used to locate these views for binding.
        this.callDetailsInternalRecyclerView.setTag(null);
        this.image.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        this.tvAvatar.setTag(null);
        // Links the root view to this binding so the binding can be found again from that view.
        setRootTag(root);
        // Schedules the first full bind, so the views show the bound values without waiting for a
        // setter call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replacing the flags instead of OR-ing is enough, because 0x8 alone passes every
                // mask tested in executeBindings.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the full-invalidation bit, means executeBindings still has
            // work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These ids are the same ones each setter passes to notifyPropertyChanged; an unknown id
        // returns false and changes nothing, while a value of the wrong type fails at the cast.
        if (54 == variableId) {
            setItem((com.valsaro.android.sdk.contacts.data.models.DigitsContact) variable);
        }
        else if (72 == variableId) {
            setOnPhoneSelected((com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.PhoneHolder.OnPhoneSelected) variable);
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
    public void setItem(@Nullable com.valsaro.android.sdk.contacts.data.models.DigitsContact Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    @Override
    public void setOnPhoneSelected(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.PhoneHolder.OnPhoneSelected OnPhoneSelected) {
        this.mOnPhoneSelected = OnPhoneSelected;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ViewModel) {
        // Registers the new view model in observed slot 0 so its notifications reach
        // onFieldChange; this must come before the bit is set so the rebind sees the new
        // registration.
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
        // Field id 0 is the whole-object notification; changes to any single property return false
        // and trigger no rebind.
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
        // Taking the flags and zeroing them under the lock means a setter that runs during this
        // pass sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valsaro.android.sdk.contacts.data.models.DigitsContact item = mItem;
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewModel = mViewModel;
        android.net.Uri itemPhotoUri = null;
        java.util.List<com.valsaro.android.sdk.contacts.data.models.PhoneNo> itemPhones = null;
        java.util.List<com.valsaro.android.sdk.contacts.data.models.PhoneNo> uniquePhoneNumbers = null;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.PhoneHolder.OnPhoneSelected onPhoneSelected = mOnPhoneSelected;

        // Masks: 0xa is item or full refresh, 0xe adds the phone callback, 0xb adds the view
        // model. For example, after only setOnPhoneSelected the flags are 0x4, so only 0x4 & 0xe
        // is nonzero and just the phone list is rebound.
        if ((dirtyFlags & 0xfL) != 0) {

            if ((dirtyFlags & 0xaL) != 0) {
                // read item.photoUri
                itemPhotoUri = (item != null) ? item.getPhotoUri() : null;
            }
            if ((dirtyFlags & 0xeL) != 0) {
                // read item.phones, without duplicate numbers
                itemPhones = (item != null) ? item.getPhones() : null;
                uniquePhoneNumbers = Utils.INSTANCE.getUniquePhoneNumbers(itemPhones);
            }
        }

        if ((dirtyFlags & 0xeL) != 0) {

            ContactPickerBindingsKt.setPhones(this.callDetailsInternalRecyclerView, uniquePhoneNumbers, onPhoneSelected);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // Passes null as the last argument, where the list-item bindings pass the photo's
            // modification-date text.
            ContactsBindingKt.setContactAvatar(this.image, itemPhotoUri, false, true, null);
            ContactsBindingKt.setDisplayName(this.name, item, false, null, false);
        }
        // The text avatar depends on both item and view model, so either setter reaches this call.
        if ((dirtyFlags & 0xbL) != 0) {

            ContactsBindingKt.setTextAvatar(this.tvAvatar, item, viewModel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): item
        flag 2 (0x4L): onPhoneSelected
        flag 3 (0x8L): null
    flag mapping end*/
}
