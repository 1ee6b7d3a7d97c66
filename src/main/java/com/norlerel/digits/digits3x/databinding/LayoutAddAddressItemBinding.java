/*
 * Declares typed handles to the views of the address-item layout and two bindable inputs, an
 * AddressStub and an update flag, whose setters a subclass implements. The static factories either
 * inflate that layout or attach to a view already inflated from it. They then return the binding
 * that the data-binding library creates for that layout.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.data.AddressStub;

public abstract class LayoutAddAddressItemBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.ImageView imageRightArrow;
    @NonNull
    public final android.widget.ImageView ivAddressDelete;
    @NonNull
    public final android.widget.Spinner labelSpinner;
    /**
     * Binding of an included layout rather than a plain view; the implementing class keeps it in
     * step with this one.
     */
    @Nullable
    public final com.norlerel.digits.digits3x.databinding.LayoutAddressTextInfoBinding layoutAddressTextInfo;
    @NonNull
    public final android.widget.LinearLayout leftInfo;
    @NonNull
    public final android.view.View line;
    @NonNull
    public final android.view.View line1;
    @NonNull
    public final android.widget.RelativeLayout rl;
    /**
     * Written only by the subclass's setAddress; getAddress returns this field as it was last set.
     */
    @Bindable
    protected AddressStub mAddress;
    @Bindable
    protected boolean mUpdate;

    /**
     * Stores the view handles only; _localFieldCount is the number of observable slots the
     * superclass reserves.
     */
    protected LayoutAddAddressItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imageRightArrow
        , android.widget.ImageView ivAddressDelete
        , android.widget.Spinner labelSpinner
        , com.norlerel.digits.digits3x.databinding.LayoutAddressTextInfoBinding layoutAddressTextInfo
        , android.widget.LinearLayout leftInfo
        , android.view.View line
        , android.view.View line1
        , android.widget.RelativeLayout rl
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageRightArrow = imageRightArrow;
        this.ivAddressDelete = ivAddressDelete;
        this.labelSpinner = labelSpinner;
        this.layoutAddressTextInfo = layoutAddressTextInfo;
        this.leftInfo = leftInfo;
        this.line = line;
        this.line1 = line1;
        this.rl = rl;
    }

    public abstract void setAddress(@Nullable AddressStub Address);
    @Nullable
    public AddressStub getAddress() {
        return mAddress;
    }

    public abstract void setUpdate(boolean Update);
    public boolean getUpdate() {
        return mUpdate;
    }

    @NonNull
    public static LayoutAddAddressItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutAddAddressItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only because R.layout.layout_add_address_item yields a binding of this
        // type.
        return (LayoutAddAddressItemBinding)inflateInternal(inflater, R.layout.layout_add_address_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutAddAddressItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutAddAddressItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the root's layout parameters are not
        // resolved against a parent.
        return (LayoutAddAddressItemBinding)inflateInternal(inflater, R.layout.layout_add_address_item, null, false, bindingComponent);
    }
    @NonNull
    public static LayoutAddAddressItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutAddAddressItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must have been inflated from layout_add_address_item, or the cast fails.
        return (LayoutAddAddressItemBinding)bind(bindingComponent, view, R.layout.layout_add_address_item);
    }
}
