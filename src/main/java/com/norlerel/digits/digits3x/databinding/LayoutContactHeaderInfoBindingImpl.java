/*
 * Binds a contact header: full name, source icon, text avatar and photo avatar. The view model is
 * observed so its changes re-run the text avatar. Each input has its own dirty bit: view model
 * 0x1, contact 0x2, photo modified time 0x4, photo Uri 0x8, and a full invalidation uses 0x10.
 * During executeBindings, the pass adds 0x40 and 0x100 when the contact is non-null, or 0x20 and
 * 0x80 when it is null. These added bits choose whether the avatar's Uri and time come from the
 * contact or from the two fallback fields.
 */
package com.norlerel.digits.digits3x.databinding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;
import com.valsaro.android.sdk.contacts.data.models.DigitsContact;

import java.util.Date;

public class LayoutContactHeaderInfoBindingImpl extends LayoutContactHeaderInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The favourite checkbox is given slot 5 by id, so mapBindings can locate it even though
        // nothing is bound to it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contact_fav, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    /**
     * Starts with every bit set, then the constructor's invalidateAll sets it to 0x10 for the
     * first full pass.
     */
    private long mDirtyFlags = -1L;

    public LayoutContactHeaderInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 root, 1 photo avatar, 2 text avatar, 3 user name, 4 source icon, 5
        // favourite checkbox.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutContactHeaderInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 is reserved for observing the view model.
        super(bindingComponent, root, 1
            ,(CheckBox) bindings[5]
            ,(ImageView) bindings[4]
            ,(TextView) bindings[2]
            ,(TextView) bindings[3]
            ,(ImageView) bindings[1]
            );
        this.ivSource.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAvatar.setTag(null);
        this.tvUserName.setTag(null);
        this.userAvatar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Full invalidation bit. It is included in every mask tested in executeBindings,
                // so all adapters run.
                mDirtyFlags = 0x10L;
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
        // Each recognised id routes to its typed setter. A cast of the wrong type throws
        // ClassCastException, and unknown ids return false.
        boolean variableSet = true;
        // 14: contact, 15: contactPhotoModifiedTime, 16: contactPhotoUri, 111: viewModel
        if (14 == variableId) {
            setContact((DigitsContact) variable);
        }
        else if (15 == variableId) {
            setContactPhotoModifiedTime((String) variable);
        }
        else if (16 == variableId) {
            setContactPhotoUri((Uri) variable);
        }
        else if (111 == variableId) {
            setViewModel((ContactsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContact(@Nullable DigitsContact Contact) {
        this.mContact = Contact;
        synchronized(this) {
            // Contact bit. It is part of masks 0x12, 0x13 and 0x1e, so name, source, text avatar
            // and photo avatar all refresh.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setContactPhotoModifiedTime(@Nullable String ContactPhotoModifiedTime) {
        this.mContactPhotoModifiedTime = ContactPhotoModifiedTime;
        synchronized(this) {
            // Bit 0x4 is only in mask 0x1e, so a new time re-runs just the photo avatar.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setContactPhotoUri(@Nullable Uri ContactPhotoUri) {
        this.mContactPhotoUri = ContactPhotoUri;
        synchronized(this) {
            // Bit 0x8 is also only in mask 0x1e, affecting just the photo avatar.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable ContactsViewModel ViewModel) {
        // Registers the new view model in local slot 0 and drops any previous registration, so
        // only the current model's changes reach onFieldChange.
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
                // Slot 0 is the only registered field, so every notification is about the view
                // model.
                return onChangeViewModel((ContactsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(ContactsViewModel ViewModel, int fieldId) {
        // 0: any property of the view model changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Marks the view model bit, which after a rebind re-runs only setTextAvatar
                    // through mask 0x13.
                    mDirtyFlags |= 0x1L;
            }
            // Returning true makes ViewDataBinding schedule a rebind.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Read and cleared under the lock, so setters called mid-pass schedule another pass
            // instead of being lost.
            mDirtyFlags = 0;
        }
        DigitsContact contact = mContact;
        String contactPhotoModifiedTime = mContactPhotoModifiedTime;
        Uri contactPhotoUri = mContactPhotoUri;
        ContactsViewModel viewModel = mViewModel;
        boolean contactIsNotNull = false;
        String contactPhotoModifiedTimeToString = null;
        Uri contactPhotoUri2 = null;
        Uri avatarUri = null;
        Date contactPhotoLastModifiedDate = null;

        // Mask 0x1f covers all five input bits. The inner test drops the view model bit, because
        // the contact null check matters only for the avatar inputs.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x1eL) != 0) {
                // read contact != null
                contactIsNotNull = (contact) != (null);
                if((dirtyFlags & 0x1eL) != 0) {
                    if(contactIsNotNull) {
                            // Contact present: mark that the photo date (0x40) and photo Uri
                            // (0x100) must be read from the contact.
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            // Contact absent: these bits send no reads, and the fallback fields
                            // are used below.
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                }
            }
        }
        // Set only in this pass, when the contact is non-null, so the null check below always
        // holds here.
        if ((dirtyFlags & 0x100L) != 0) {

            if (contact != null) {
                // read contact.PhotoUri
                contactPhotoUri2 = contact.getPhotoUri();
            }
        }
        // A null photo date gives a null time string rather than throwing.
        if ((dirtyFlags & 0x40L) != 0) {

                if (contact != null) {
                    // read contact.PhotoLastModifiedDate
                    contactPhotoLastModifiedDate = contact.getPhotoLastModifiedDate();
                }

                // read contact.PhotoLastModifiedDate != null ? contact.PhotoLastModifiedDate.toString() : null
                contactPhotoModifiedTimeToString = (contactPhotoLastModifiedDate != null) ? contactPhotoLastModifiedDate.toString() : null;
        }
        // Example: contact non-null gives the contact's photo Uri and date string. Contact null
        // gives mContactPhotoUri and mContactPhotoModifiedTime unchanged.
        if ((dirtyFlags & 0x1eL) != 0) {

                // read contact != null ? contact.PhotoLastModifiedDate.toString() : contactPhotoModifiedTime
                if (contactIsNotNull) {
                    // The contact's date string replaces the fallback time, even when it is null.
                    contactPhotoModifiedTime = contactPhotoModifiedTimeToString;
                }
                // read contact != null ? contact.PhotoUri : contactPhotoUri
                avatarUri = (contactIsNotNull) ? contactPhotoUri2 : contactPhotoUri;
        }
        else {
                // Reached only when just the view model changed, so the photo avatar block below
                // is skipped anyway.
                contactPhotoModifiedTime = null;
        }
        // Contact or full invalidation (0x2 or 0x10) refreshes the source icon and full name.
        if ((dirtyFlags & 0x12L) != 0) {

                ContactsBindingKt.setSourceIcon(this.ivSource, contact);
                ContactsBindingKt.setContactFullName(this.tvUserName, contact);
        }
        // Also includes the view model bit, since the text avatar takes both the contact and the
        // view model.
        if ((dirtyFlags & 0x13L) != 0) {

                ContactsBindingKt.setTextAvatar(this.tvAvatar, contact, viewModel);
        }
        if ((dirtyFlags & 0x1eL) != 0) {

                // Fires on any of 0x2, 0x4, 0x8 or 0x10. The resolved Uri and time are passed
                // together with two fixed boolean arguments.
                ContactsBindingKt.setContactAvatar(this.userAvatar, avatarUri, false, true, contactPhotoModifiedTime);
        }
    }
}
