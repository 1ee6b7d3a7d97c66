/*
 * Abstract holder for the address header layout. It exposes the userName text view and one
 * bindable nullable Boolean, hasAddress, which a subclass assigns. The static inflate and bind
 * helpers create or attach an instance for layout_address_header, using the default binding
 * component when none is given.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class LayoutAddressHeaderBinding extends ViewDataBinding {


    @NonNull
    public final TextView userName;
    /**
     * Boxed so it can be null. The implementation unboxes null as false.
     */
    @Bindable
    protected Boolean mHasAddress;

    protected LayoutAddressHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView userName
        ) {
        // The count passed up is the number of observable fields the base class may track. The
        // implementation passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.userName = userName;
    }

    public abstract void setHasAddress(@Nullable Boolean HasAddress);
    @Nullable
    public Boolean getHasAddress() {
        return mHasAddress;
    }
    @NonNull
    public static LayoutAddressHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component so callers need not supply one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated()
    public static LayoutAddressHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on layout_address_header being bound to this class.
        return (LayoutAddressHeaderBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.layout_address_header, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutAddressHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated()
    public static LayoutAddressHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // The view is inflated without a parent and not attached, so the caller must add the root
        // to a container.
        return (LayoutAddressHeaderBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.layout_address_header, null, false, component);
    }
    public static LayoutAddressHeaderBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated()
    public static LayoutAddressHeaderBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Binds an existing view of this layout rather than inflating.
        return (LayoutAddressHeaderBinding)bind(component, view, R.layout.layout_address_header);
    }
}
