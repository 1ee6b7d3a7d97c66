/*
 * Binds a DigitsContact and a ContactsViewModel to the contact_item layout, refreshing the photo
 * avatar and the text avatar. Each setter sets one bit under the lock (0x1 view model, 0x2 item)
 * and requests a rebind; executeBindings takes and clears the bits and updates only the views
 * whose inputs changed. Bit 0x4 is set only by invalidateAll and lies inside both masks, so a full
 * invalidation refreshes both views. The view model is observed, so a whole-object notification
 * from it sets the same bit as setViewModel.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt;

public class ContactItemBindingImpl extends ContactItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        // The display-name and phone-number views are found by resource id into slots 3 and 4; the
        // other slots come from the layout's binding markers. No binding in this class writes to
        // those two views.
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.text_display_name, 3);
        viewsWithIds.put(R.id.text_phone_number, 4);
    }

    public ContactItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private ContactItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order matters: 0 is the row container, 1 the photo, 3 and 4 the two id-located text
        // views, 2 the text avatar.
        super(bindingComponent, root, 1
                , (android.widget.RelativeLayout) bindings[0]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[2]
        );
        // Only the three marker-located views have tags to clear; the id-located views are left
        // alone.
        this.contactContent.setTag(null);
        this.imageView.setTag(null);
        this.tvAvatar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 alone satisfies both masks, 0x6 and 0x7, so every bound view is refreshed.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Same ids the setters pass to notifyPropertyChanged; any other id returns false and
        // changes nothing.
        if (54 == variableId) {
            setItem((com.valsaro.android.sdk.contacts.data.models.DigitsContact) variable);
        } else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.valsaro.android.sdk.contacts.data.models.DigitsContact Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ViewModel) {
        // Registers the view model in observed slot 0 so its notifications reach onFieldChange
        // below.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ViewModel, int fieldId) {
        // Only the whole-object notification, field id 0, marks the view model dirty;
        // single-property changes return false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setter called during this pass marks a new pass
        // instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valsaro.android.sdk.contacts.data.models.DigitsContact item = mItem;
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewModel = mViewModel;
        android.net.Uri itemPhotoUri = null;
        java.lang.String itemLastModifiedDate = null;
        java.util.Date itemGetPhotoLastModifiedDate = null;

        if ((dirtyFlags & 0x7L) != 0) {


            // 0x6 is item or full refresh. For example, setViewModel alone leaves 0x1: the outer
            // check passes but this block is skipped, and the photo call below is skipped too
            // because it uses the same mask.
            if ((dirtyFlags & 0x6L) != 0) {
                // read item.photoUri
                itemPhotoUri = (item != null) ? item.getPhotoUri() : null;

                // read item.photoLastModifiedDate
                itemGetPhotoLastModifiedDate = (item != null) ? item.getPhotoLastModifiedDate() : null;


                // read item.photoLastModifiedDate.toString()
                itemLastModifiedDate = (itemGetPhotoLastModifiedDate != null) ? itemGetPhotoLastModifiedDate.toString() : null;
            }
        }

        if ((dirtyFlags & 0x6L) != 0) {

            // The last argument is the photo's modification date in Date.toString form, or null
            // when the item or its date is null.
            ContactsBindingKt.setContactAvatar(this.imageView, itemPhotoUri, false, true, itemLastModifiedDate);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The text avatar follows both item and view model, so any of the three bits reaches
            // it.
            ContactsBindingKt.setTextAvatar(this.tvAvatar, item, viewModel);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): item
        flag 2 (0x4L): null
    flag mapping end*/
}
