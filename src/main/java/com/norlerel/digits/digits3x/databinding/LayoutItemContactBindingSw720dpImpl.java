/*
 * Binds one contact list row to a contact, a search query, a sort flag and a contacts view model,
 * and turns a tap on the row into a view model call. The setters store a value, set its bit in
 * mDirtyFlags under a lock and request a rebind. executeBindings later takes and clears those bits
 * and reruns only the view updates whose masks overlap them. The view model is also observed
 * through slot 0, so its own change notifications mark it dirty through onFieldChange. The row's
 * click listener forwards to the view model's itemClick with the current contact, and nothing
 * happens while the view model is null.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LayoutItemContactBindingSw720dpImpl extends LayoutItemContactBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are passed to mapBindings as null, so the six views taken from its result array
     * are the only views this binding touches.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // listeners
    private final android.view.View.OnClickListener mItemClickCallback;

    public LayoutItemContactBindingSw720dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of six views; the private constructor casts each slot to its
        // widget type, so the index and the cast must match.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutItemContactBindingSw720dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed field slots, which matches the single slot 0 used by
        // updateRegistration in setViewModel.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Each bound view's tag is cleared once the view has been located.
        this.conversationContent.setTag(null);
        this.ivAccountLogo.setTag(null);
        this.ivAvatar.setTag(null);
        this.textPhoneNumber.setTag(null);
        this.tvAvatar.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        // listeners
        mItemClickCallback = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty so that the first executeBindings runs every branch.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the flags rather than adding to them; every mask tested in
                // executeBindings includes 0x10, so this one bit forces a full rebind.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction or any setter call until executeBindings takes and
            // clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown id returns false and changes nothing; a known id with a value of the wrong
        // type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (14 == variableId) {
            setContact((com.valsaro.android.sdk.contacts.data.models.DigitsContact) variable);
        }
        else if (85 == variableId) {
            setSearchQuery((java.lang.String) variable);
        }
        else if (103 == variableId) {
            setSortByFirstName((java.lang.Boolean) variable);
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
    public void setContact(@Nullable com.valsaro.android.sdk.contacts.data.models.DigitsContact Contact) {
        this.mContact = Contact;
        synchronized(this) {
            // The contact bit feeds the masks for the logo, avatar, phone number, text avatar and
            // name updates.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setSearchQuery(@Nullable java.lang.String SearchQuery) {
        this.mSearchQuery = SearchQuery;
        synchronized(this) {
            // The query bit feeds the phone number visibility, the phone number text and the name
            // updates.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }
    @Override
    public void setSortByFirstName(@Nullable java.lang.Boolean SortByFirstName) {
        this.mSortByFirstName = SortByFirstName;
        synchronized(this) {
            // The sort bit feeds only the name update.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(103);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ViewModel) {
        // Registering before storing the view model routes its change notifications into
        // onFieldChange case 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // The view model bit feeds only the text avatar update (mask 0x13).
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed slot, so any other local field id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ViewModel, int fieldId) {
        // Only field id 0 marks the view model dirty and returns true, which asks the base class
        // for a rebind; other field ids return false.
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
            // The flags are taken and cleared in one locked step, so a setter that runs during
            // binding sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are copied into locals once, so every update in this pass sees the same
        // values.
        com.valsaro.android.sdk.contacts.data.models.DigitsContact contact = mContact;
        java.lang.String searchQuery = mSearchQuery;
        java.lang.Boolean sortByFirstName = mSortByFirstName;
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewModel = mViewModel;

        String accountSource = null;
        int searchQueryIsNull = 0;
        boolean phoneNumberGone = false;
        android.net.Uri contactPhotoUri = null;
        java.lang.String photoLastModifiedString = null;
        java.util.Date contactPhotoLastModifiedDate = null;
        boolean sortByFirstNameUnboxed = false;
        boolean searchQueryEmpty = false;

        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x12L) != 0) {

                    // A null contact leaves the source, photo URI and date null, and those nulls
                    // are passed on to the logo and avatar updates.
                    if (contact != null) {
                        // read Contact.source
                        accountSource = contact.getSource();
                        // read Contact.photoUri
                        contactPhotoUri = contact.getPhotoUri();
                        // read Contact.photoLastModifiedDate
                        contactPhotoLastModifiedDate = contact.getPhotoLastModifiedDate();
                    }


                    // The date string is computed only when the date is present; otherwise
                    // setContactAvatar receives null.
                    if (contactPhotoLastModifiedDate != null) {
                        // read Contact.photoLastModifiedDate.toString()
                        photoLastModifiedString = contactPhotoLastModifiedDate.toString();
                    }
            }
            if ((dirtyFlags & 0x1eL) != 0) {

                    if ((dirtyFlags & 0x14L) != 0) {
                        // read searchQuery == null
                        searchQueryIsNull = (searchQuery) == (null) ? 1 : 0;

                        if((dirtyFlags & 0x14L) != 0) {
                            if(searchQueryIsNull!=0) {
                                    dirtyFlags |= 0x40L;
                            }
                            else {
                                    dirtyFlags |= 0x20L;
                            }
                        }
                    }
                // read safeUnbox(sortByFirstName)
                sortByFirstNameUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(sortByFirstName);
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {

                // The branch is entered only when the query was found non-null in this pass, so
                // isEmpty is never called on null.
                if (searchQuery != null) {
                    // read searchQuery.isEmpty()
                    searchQueryEmpty = searchQuery.isEmpty();
                }
        }
        // For example, a null query gives true, "" gives true through isEmpty, and "ann" gives
        // false.
        if ((dirtyFlags & 0x14L) != 0) {
            // the number is hidden while there is no search text
            phoneNumberGone = searchQueryIsNull != 0 ? true : searchQueryEmpty;
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The listener is attached only when the full rebind bit is set, since it never
            // changes after construction.
            this.conversationContent.setOnClickListener(mItemClickCallback);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // The logo and the avatar both take values read from the contact, so both are
            // refreshed whenever the contact bit or the full rebind bit is set.
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.loadAccountLogo(this.ivAccountLogo, accountSource);
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setContactAvatar(this.ivAvatar, contactPhotoUri, false, true, photoLastModifiedString);
            // The content description repeats the account source, which may be null.
            if (getBuildSdkInt() >= 4) {
                this.ivAccountLogo.setContentDescription(accountSource);
            }
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // Visibility is set before the phone number text, and both run under the query bit.
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.textPhoneNumber, phoneNumberGone);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setPhoneNumber(this.textPhoneNumber, contact, searchQuery);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            // This is the only update that reads the view model, so a change in the view model
            // alone refreshes just this text.
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setTextAvatar(this.tvAvatar, contact, viewModel);
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            // The name is refreshed for contact, query or sort changes; the sort value is the
            // unboxed flag computed above.
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setDisplayName(this.tvName, contact, sortByFirstNameUnboxed, searchQuery, true);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelNotNull = false;
        // The fields are read once into locals, so the null check and the call use the same view
        // model even if a setter runs in between.
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewModel = mViewModel;
        com.valsaro.android.sdk.contacts.data.models.DigitsContact contact = mContact;

        viewModelNotNull = (viewModel) != (null);
        if (viewModelNotNull) {

            // The contact is passed as it is and may be null.
            viewModel.itemClick(view, contact);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: viewModel
        0x2L: contact
        0x4L: searchQuery
        0x8L: sortByFirstName
        0x10L: all bindings
        0x20L: searchQuery != null
        0x40L: searchQuery == null
    */
}
