/*
 * Gives typed handles to the three text views of the add-contacts dialog layout, plus static
 * factories that inflate that layout or attach to a view already inflated from it. It declares no
 * bindable variables, so it only locates views and never sets their content. Callers wire
 * behaviour onto the exposed views themselves.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.norlerel.digits.digits3x.R;

public abstract class LayoutAddContactsDialogBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.TextView addNewContact;
    @NonNull
    public final android.widget.TextView createNewContact;
    @NonNull
    public final android.widget.TextView updateContact;

    /**
     * Stores the handles passed in by the implementing class; _localFieldCount is the number of
     * observable slots reserved by the superclass.
     */
    protected LayoutAddContactsDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView addNewContact
        , android.widget.TextView createNewContact
        , android.widget.TextView updateContact
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addNewContact = addNewContact;
        this.createNewContact = createNewContact;
        this.updateContact = updateContact;
    }

    @NonNull
    public static LayoutAddContactsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutAddContactsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only because R.layout.layout_add_contacts_dialog yields a binding of this
        // type.
        return (LayoutAddContactsDialogBinding)inflateInternal(inflater, R.layout.layout_add_contacts_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutAddContactsDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutAddContactsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the root's layout parameters are not
        // resolved against a parent.
        return (LayoutAddContactsDialogBinding)inflateInternal(inflater, R.layout.layout_add_contacts_dialog, null, false, bindingComponent);
    }
    @NonNull
    public static LayoutAddContactsDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutAddContactsDialogBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must come from layout_add_contacts_dialog, or the cast fails.
        return (LayoutAddContactsDialogBinding)bind(bindingComponent, view, R.layout.layout_add_contacts_dialog);
    }
}
