/*
 * Binds one AddressBook to a list row: the AddressBookName view shows its address_book_id, and
 * ContactsBindingKt.displayCount fills the accountEmail view from the whole object. setAddressBook
 * stores the object, sets dirty bit 0x1 and requests a rebind, while invalidateAll sets 0x2.
 * executeBindings takes and clears the bits under the lock and updates both views when either bit
 * is set.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class ContactAddressBookItemBindingImpl extends ContactAddressBookItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // contact_content has an id but no expression, so it gets slot 3 after the root (0) and
        // the two bound text views (1, 2); mapBindings is asked for 4 slots to fit it.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contact_content, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ContactAddressBookItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ContactAddressBookItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go to AddressBookName (1), accountEmail (2) and contactContent (3), in the base
        // constructor's order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            );
        this.AddressBookName.setTag(null);
        this.accountEmail.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // 3 is the id setAddressBook passes to notifyPropertyChanged; any other id returns false
        // and changes nothing.
        if (3 == variableId) {
            setAddressBook((com.valsaro.android.sdk.contacts.data.models.AddressBook) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAddressBook(@Nullable com.valsaro.android.sdk.contacts.data.models.AddressBook AddressBook) {
        mAddressBook = AddressBook;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing under the lock keeps bits set during this pass for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valsaro.android.sdk.contacts.data.models.AddressBook addressBook = mAddressBook;
        java.lang.String addressBookAddress_book_id = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null address book leaves the id null, so the name text is cleared, while
                // displayCount still receives the null object.
                if (addressBook != null) {
                    // read addressBook.address_book_id
                    addressBookAddress_book_id = addressBook.getAddress_book_id();
                }
        }
        // 0x3 covers both the address book bit and the full refresh bit, so either one rewrites
        // both views.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.AddressBookName, addressBookAddress_book_id);
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.displayCount(this.accountEmail, addressBook);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
