/*
 * Fills an address book row and handles its checkbox clicks. The checkbox state comes from the
 * wrapper's enabled and checked flags, and the name text from its address book's id. A click
 * forwards the view, the address and the contact to the view model. Each setter stores its
 * variable, ORs its bit into mDirtyFlags and requests a rebind. executeBindings takes and clears
 * the bits under the lock and updates only the views whose inputs changed. The view model is
 * observed as local field 0.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsaro.android.sdk.contacts.data.models.AddressBook;

public class LayoutAddressBookItemBindingImpl extends LayoutAddressBookItemBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No view is looked up by id, so all three slots are filled from tags.
        sViewsWithIds = null;
    }
    @Nullable
    private final android.view.View.OnClickListener mCallback147;

    public LayoutAddressBookItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutAddressBookItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The array order differs from the parameter order: slot 2 is the checkbox, slot 0 the
        // root container and slot 1 tvName.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.checkBox.setTag(null);
        this.conversationContent.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        // listeners
        mCallback147 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the only bit that attaches the click listener. 0x8 & 0xc is also
                // non-zero, so a full invalidation refreshes the text and checkbox state too.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR ids: 14 is contact, 2 is address and 111 is viewModel. Any other id returns false.
        if (14 == variableId) {
            setContact((com.valsaro.android.sdk.contacts.data.models.DigitsContact) variable);
        }
        else if (2 == variableId) {
            setAddress((com.norlerel.digits.digits3x.data.AddressBookWrapper) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContact(@Nullable com.valsaro.android.sdk.contacts.data.models.DigitsContact Contact) {
        this.mContact = Contact;
        synchronized(this) {
            // Bit 0x2 lies outside both masks in executeBindings (0xc and 0x8), so a new contact
            // updates no view. It is read only when the checkbox is clicked.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public void setAddress(@Nullable com.norlerel.digits.digits3x.data.AddressBookWrapper Address) {
        this.mAddress = Address;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ViewModel) {
        // Registering before storing moves observation from the previous view model to this one.
        // Passing null drops it.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is also outside both masks, so view model changes redraw nothing. The model
            // is used only by the click handler.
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
        // Only BR._all marks the view model dirty. Other field ids return false and schedule
        // nothing.
        if (fieldId == com.norlerel.digits.digits3x.BR._all) {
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
        com.valsaro.android.sdk.contacts.data.models.DigitsContact contact = mContact;
        com.norlerel.digits.digits3x.data.AddressBookWrapper address = mAddress;
        boolean addressBookIsChecked = false;
        boolean addressIsEnabled = false;
        AddressBook addressAddressBook = null;
        java.lang.String addressAddressBookAddress_book_id = null;
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewModel = mViewModel;

        // 0xc is address (0x4) or full invalidation (0x8). For example, setAddress after the first
        // pass leaves dirty at 0x4. Then 0x4 & 0xc = 4 refreshes the checkbox and text, but 0x4 &
        // 0x8 = 0 leaves the listener alone.
        if ((dirtyFlags & 0xcL) != 0) {



                // With a null address, enabled and checked stay false and the id stays null.
                if (address != null) {
                    // read Address.addressBook
                    addressAddressBook = address.getAddressBook();
                    // read Address.enabled
                    addressIsEnabled = address.isEnabled();
                    // read Address.checked
                    addressBookIsChecked = address.isChecked();
                }


                if (addressAddressBook != null) {
                    // read Address.addressBook.address_book_id
                    addressAddressBookAddress_book_id = addressAddressBook.getAddress_book_id();
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listener never changes, so it is attached only on full invalidation and not on
            // every variable change.
            this.checkBox.setOnClickListener(mCallback147);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // checkBoxState takes enabled before checked. displayText receives the address book
            // id, which may be null.
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.checkBoxState(this.checkBox, addressIsEnabled, addressBookIsChecked);
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.displayText(this.tvName, addressAddressBookAddress_book_id);
        }
    }
    /**
     * sourceId is not checked, because only one callback, id 1, is created for this binding.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewModel = mViewModel;
        // Address
        com.norlerel.digits.digits3x.data.AddressBookWrapper address = mAddress;
        // Contact
        com.valsaro.android.sdk.contacts.data.models.DigitsContact contact = mContact;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        // With no view model a click does nothing. When a view model is present, address and
        // contact are passed even if null.
        if (viewModelJavaLangObjectNull) {



            viewModel.manageContactInAddressBook(callbackArg_0, address, contact);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): Contact
        flag 2 (0x4L): Address
        flag 3 (0x8L): null
    flag mapping end*/
}
