/*
 * Abstract holder for the address book list item layout. It keeps the checkbox, the container and
 * the name text view from the inflated layout, plus three bindable variables: an address wrapper,
 * a contacts view model and a contact. Subclasses assign these through the abstract setters. The
 * static inflate and bind methods create or attach an instance for layout_address_book_item, using
 * the default binding component when none is given, and cast the result to this type.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.data.AddressBookWrapper;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;
import com.valsaro.android.sdk.contacts.data.models.DigitsContact;

public abstract class LayoutAddressBookItemBinding extends ViewDataBinding {


    @NonNull
    public final androidx.appcompat.widget.AppCompatCheckBox checkBox;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout conversationContent;
    @NonNull
    public final TextView tvName;
    /**
     * Assigned through the abstract setters. Each getter returns whatever was last stored,
     * including null.
     */
    @Bindable
    protected AddressBookWrapper mAddress;
    @Bindable
    protected ContactsViewModel mViewModel;
    @Bindable
    protected DigitsContact mContact;

    protected LayoutAddressBookItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatCheckBox checkBox
        , androidx.constraintlayout.widget.ConstraintLayout conversationContent
        , TextView tvName
        ) {
        // The local field count tells the base class how many observable fields it may register
        // for change callbacks.
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.conversationContent = conversationContent;
        this.tvName = tvName;
    }

    /**
     * The implementation stores the value, sets a dirty bit and requests a rebind. Views change
     * only when the pending bindings run.
     */
    public abstract void setAddress(@Nullable AddressBookWrapper Address);
    @Nullable
    public AddressBookWrapper getAddress() {
        return mAddress;
    }
    public abstract void setViewModel(@Nullable ContactsViewModel ContactsViewModel);
    @Nullable
    public ContactsViewModel getViewModel() {
        return mViewModel;
    }
    public abstract void setContact(@Nullable DigitsContact Contact);
    @Nullable
    public DigitsContact getContact() {
        return mContact;
    }
    @NonNull
    public static LayoutAddressBookItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Supplies DataBindingUtil's default component so callers need not pass one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated()
    public static LayoutAddressBookItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal returns the base ViewDataBinding, so the cast relies on this layout
        // resource being bound to this class.
        return (LayoutAddressBookItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.layout_address_book_item, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutAddressBookItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated()
    public static LayoutAddressBookItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // The parent is null and attach is false, so the view is inflated detached and the caller
        // must add the root itself.
        return (LayoutAddressBookItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.layout_address_book_item, null, false, component);
    }
    public static LayoutAddressBookItemBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated()
    public static LayoutAddressBookItemBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Binds an already inflated view of this layout instead of inflating a new one.
        return (LayoutAddressBookItemBinding)bind(component, view, R.layout.layout_address_book_item);
    }
}
