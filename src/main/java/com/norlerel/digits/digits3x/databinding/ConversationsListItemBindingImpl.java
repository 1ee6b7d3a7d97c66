/*
 * Binds one list row to a DigitsContact item, a search string and a ContactsViewModel, and pushes
 * them into the avatar image, text avatar, name, phone number, time text and swipe layout. Each
 * setter stores its value, sets one bit in mDirtyFlags and requests a rebind. executeBindings
 * later takes and clears those bits and refreshes only the views whose inputs changed. The view
 * model is also observed as local field 0, so its change notifications set the same bit as
 * setViewModel. Bits 0x10 to 0x80 are set only on the local copy inside executeBindings, where
 * they decide which contact fields get read.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;
import com.valsaro.android.sdk.contacts.data.models.DigitsContact;

public class ConversationsListItemBindingImpl extends ConversationsListItemBinding  {

    /**
     * No included layouts, so mapBindings only resolves views of this layout itself.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with ids but no bound expressions get fixed slots 6 to 12 in the bindings array. Slots
     * 0 to 5 are the bound views, which are found by their tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.conversation_content, 6);
        sViewsWithIds.put(R.id.barrier2, 7);
        sViewsWithIds.put(R.id.bottom_wraper, 8);
        sViewsWithIds.put(R.id.tvMessage, 9);
        sViewsWithIds.put(R.id.tvUndo, 10);
        sViewsWithIds.put(R.id.bottom_call, 11);
        sViewsWithIds.put(R.id.tvcall, 12);
    }

    public ConversationsListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array size and must cover the highest slot used, 12. A smaller count would
        // make the casts in the private constructor index past the end.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ConversationsListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves the single observed slot that setViewModel registers with
        // updateRegistration(0, ...). The casts must follow the superclass constructor's parameter
        // order: for example slot 7 is the barrier and slot 0 is the swipe layout.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.Barrier) bindings[7]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (ru.rambler.libs.swipe_layout.SwipeLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            );
        // Clears the tags that mapBindings used to find the bound views, so they no longer carry
        // layout markers.
        this.imageView.setTag(null);
        this.swipe.setTag(null);
        this.text1.setTag(null);
        this.textPhoneNumber.setTag(null);
        this.timeText.setTag(null);
        this.tvAvatar.setTag(null);
        setRootTag(root);
        // Schedules the first full bind once every view field is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-invalidation bit. It is part of every mask that executeBindings
                // tests (0xa, 0xe, 0xb, 0x8), so every view is refreshed. For example, 0x8 & 0xa =
                // 0x8, which is nonzero. This also replaces the all-ones initial value of the
                // field.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the internal ones, means a bind pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 54, 86 and 111 are the variable ids this layout accepts. Any other id returns false, so
        // the caller can tell that the variable is not declared here. A value of the wrong type
        // makes the cast throw.
        if (54 == variableId) {
            setItem((DigitsContact) variable);
        }
        else if (86 == variableId) {
            setSearchText((String) variable);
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
    public void setItem(@Nullable DigitsContact Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x2 feeds the masks 0xa, 0xe and 0xb, so a new item refreshes the avatar, time,
            // name, phone and text avatar.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    @Override
    public void setSearchText(@Nullable String SearchText) {
        this.mSearchText = SearchText;
        synchronized(this) {
            // Bit 0x4 is only in mask 0xe, so a search change rebinds just the name and the phone
            // number.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable ContactsViewModel ViewModel) {
        // Registers the new view model before storing it, so its later notifications reach
        // onFieldChange as local field 0. Bit 0x1 is only in mask 0xb, so only the text avatar is
        // refreshed.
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
        // Only local field 0, the view model, is observed. Every other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((ContactsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(ContactsViewModel ViewModel, int fieldId) {
        // Only fieldId 0 marks the view model dirty. Notifications for any other field id return
        // false and cause no rebind.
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
        // Copies the flags and zeroes them under the lock. A setter that runs during this pass
        // then sets fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DigitsContact item = mItem;
        java.lang.String itemCreateDateToString = null;
        java.lang.String searchText = mSearchText;
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewModel = mViewModel;
        boolean itemPhoneNumberIsEmpty = false;
        java.util.Date itemPhoneLastModified = null;
        android.net.Uri itemPhoto = null;
        boolean itemPhoneNumberIsEmptyItemName = false;
        java.lang.String itemPhoneLastModifiedToString = null;
        java.lang.String itemName = null;
        boolean itemPhoneNumberIsEmptyItemNamef = false;
        java.util.Date itemCreateDate = null;
        java.lang.String itemFirstName = null;
        boolean itemFirstNameIsEmpty = false;

        if ((dirtyFlags & 0xfL) != 0) {
            // Contact properties are read only when the item bit 0x2 or the full bit 0x8 is
            // present. A null item leaves the photo and dates null.
            if ((dirtyFlags & 0xaL) != 0) {

                if (item != null) {
                    // read item.photoUri
                    itemPhoto = item.getPhotoUri();
                    // read item.photoLastModifiedDate
                    itemPhoneLastModified = item.getPhotoLastModifiedDate();
                    // read item.createDate
                    itemCreateDate = item.getCreateDate();
                }


                // read item == null
                itemPhoneNumberIsEmpty = (item) == (null);
            // Picks branch bit 0x20 for a null item and 0x10 otherwise, so displayName is read
            // only for a non-null item.
            if((dirtyFlags & 0xaL) != 0) {
                if(itemPhoneNumberIsEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read item.photoLastModifiedDate.toString()
                itemPhoneLastModifiedToString = (itemPhoneLastModified) != (null) ? itemPhoneLastModified.toString() : null;
                // read item.createDate.toString()
                itemCreateDateToString = (itemCreateDate) != (null) ? itemCreateDate.toString() : null;
            }
        }

        // A null displayName counts as not empty here, which gives false.
        if ((dirtyFlags & 0x10L) != 0) {



                if (item != null) {
                    // read item.displayName
                    itemName = item.getDisplayName();
                }


                // read item.displayName.isEmpty()
                itemPhoneNumberIsEmptyItemName = (itemName) != (null) ? itemName.isEmpty() : false;
        }
        if ((dirtyFlags & 0xaL) != 0) {

                // read item == null ? true : item.displayName.isEmpty()
                itemPhoneNumberIsEmptyItemNamef = itemPhoneNumberIsEmpty ? true : itemPhoneNumberIsEmptyItemName;
            // Sets 0x80 when the item is null or its displayName is empty, and 0x40 otherwise. So
            // firstName is read only when the display name has text.
            if((dirtyFlags & 0xaL) != 0) {
                if(itemPhoneNumberIsEmptyItemNamef) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        // A null firstName also counts as not empty.
        if ((dirtyFlags & 0x40L) != 0) {



                if (item != null) {
                    // read item.firstName
                    itemFirstName = item.getFirstName();
                }


                // read item.firstName.isEmpty()
                itemFirstNameIsEmpty = (itemFirstName) != (null) ? itemFirstName.isEmpty() : false;
        }
        // The combined flag ends up true if the item is null, its displayName is empty, or its
        // firstName is empty. For example, displayName "Ann" with firstName "" takes 0x10, then
        // 0x40, and gives true.
        if ((dirtyFlags & 0xaL) != 0) {

                // read item == null ? true : item.displayName.isEmpty() ? true : item.firstName.isEmpty()
                itemPhoneNumberIsEmptyItemNamef = itemPhoneNumberIsEmptyItemNamef ? true : itemFirstNameIsEmpty;
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // Hands the avatar adapter the photo URI, the combined flag and the photo's
            // last-modified date as a string.
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setContactAvatar(this.imageView, itemPhoto, false, itemPhoneNumberIsEmptyItemNamef, itemPhoneLastModifiedToString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, itemCreateDateToString);
        }
        // No setter sets 0x8, so the swipe layout is enabled only on a full invalidation.
        if ((dirtyFlags & 0x8L) != 0) {

            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.swipeEnabled(this.swipe, true);
        }
        // Mask 0xe covers the item, the search text and full invalidation, so the search text is
        // highlighted again whenever either input changes.
        if ((dirtyFlags & 0xeL) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setDisplayName(this.text1, item, false, searchText, false);
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setPhoneNumber(this.textPhoneNumber, item, searchText);
        }
        // Mask 0xb covers the item, the view model and full invalidation.
        if ((dirtyFlags & 0xbL) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setTextAvatar(this.tvAvatar, item, viewModel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): item
        flag 2 (0x4L): searchText
        flag 3 (0x8L): null
        flag 4 (0x10L): item != null, read item.displayName
        flag 5 (0x20L): item == null
        flag 6 (0x40L): read item.firstName
        flag 7 (0x80L): item == null or item.displayName is empty
    flag mapping end*/
}
