/*
 * Binds a view model, a DigitsContact and a search text to a swipeable contact row: photo avatar,
 * create-date text, name, phone number and text avatar. Each setter sets one bit under the lock
 * (0x1 view model, 0x2 item, 0x4 search text) and requests a rebind. executeBindings takes and
 * clears the bits and runs only the view updates whose mask overlaps them. Bit 0x8 comes only from
 * invalidateAll and is the sole bit that enables swiping, while also lying inside every other
 * mask. The view model is observed, so a whole-object notification from it sets the same bit as
 * setViewModel.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt;

public class ContactListItemBindingImpl extends ContactListItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new android.util.SparseIntArray();
        // The content container and the barrier are found by resource id into slots 6 and 7; slots
        // 0 to 5 come from binding markers.
        viewsWithIds.put(R.id.conversation_content, 6);
        viewsWithIds.put(R.id.barrier2, 7);
    }

    public ContactListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the total slot count, covering the six marker slots and the two id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }

    private ContactListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast relies on its slot matching the parent constructor's parameter order: barrier,
        // content, photo, swipe root, name, number, time, text avatar.
        super(bindingComponent, root, 1
                , (androidx.constraintlayout.widget.Barrier) bindings[7]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
                , (android.widget.ImageView) bindings[1]
                , (ru.rambler.libs.swipe_layout.SwipeLayout) bindings[0]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[2]
        );
        // Clears the markers on the six marker-located views; the two id-located views have none
        // to clear.
        this.imageView.setTag(null);
        this.swipe.setTag(null);
        this.text1.setTag(null);
        this.textPhoneNumber.setTag(null);
        this.timeText.setTag(null);
        this.tvAvatar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the only bit that enables swiping and also passes the 0xa, 0xe and 0xb masks,
            // so every view is refreshed.
            mDirtyFlags = 0x8L;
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
        } else if (86 == variableId) {
            setSearchText((java.lang.String) variable);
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
    public void setSearchText(@Nullable java.lang.String SearchText) {
        this.mSearchText = SearchText;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ViewModel) {
        // Registers the view model in observed slot 0 so its notifications reach onFieldChange.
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
        java.lang.String searchText = mSearchText;
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewModel = mViewModel;
        android.net.Uri itemPhotoUri = null;
        java.lang.String itemLastModifiedDate = null;
        java.util.Date itemGetPhotoLastModifiedDate = null;
        java.lang.String createDate = null;
        java.util.Date itemGetCreateDate = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xa is item or full refresh; both dates become Date.toString text, or null when the
            // item or the date is null.
            if ((dirtyFlags & 0xaL) != 0) {
                // read item.photoUri
                itemPhotoUri = (item != null) ? item.getPhotoUri() : null;

                // read item.photoLastModifiedDate
                itemGetPhotoLastModifiedDate = (item != null) ? item.getPhotoLastModifiedDate() : null;

                // read item.createDate
                itemGetCreateDate = (item != null) ? item.getCreateDate() : null;

                // read item.photoLastModifiedDate.toString()
                itemLastModifiedDate = (itemGetPhotoLastModifiedDate != null) ? itemGetPhotoLastModifiedDate.toString() : null;

                // read item.createDate.toString()
                createDate = (itemGetCreateDate != null) ? itemGetCreateDate.toString() : null;
            }
        }

        if ((dirtyFlags & 0xaL) != 0) {

            ContactsBindingKt.setContactAvatar(this.imageView, itemPhotoUri, false, true, itemLastModifiedDate);
            // The time text shows the contact's create date in Date.toString form.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, createDate);
        }
        // Only bit 0x8 passes this test, so swiping is enabled on construction and on each
        // invalidateAll, never on ordinary setter calls.
        if ((dirtyFlags & 0x8L) != 0) {

            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.swipeEnabled(this.swipe, true);
        }
        // Name and number depend on item and search text. For example, setSearchText alone gives
        // 0x4, which passes this mask but not 0xa or 0xb, so only these two views are refreshed.
        if ((dirtyFlags & 0xeL) != 0) {

            ContactsBindingKt.setDisplayName(this.text1, item, false, searchText, false);
            ContactsBindingKt.setPhoneNumber(this.textPhoneNumber, item, searchText);
        }
        // 0xb covers the view model, the item and a full refresh, since the text avatar reads both
        // variables.
        if ((dirtyFlags & 0xbL) != 0) {

            ContactsBindingKt.setTextAvatar(this.tvAvatar, item, viewModel);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): item
        flag 2 (0x4L): searchText
        flag 3 (0x8L): null
    flag mapping end*/
}
