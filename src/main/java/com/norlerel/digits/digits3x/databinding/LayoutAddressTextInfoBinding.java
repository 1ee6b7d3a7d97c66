package com.norlerel.digits.digits3x.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.data.AddressStub;

public abstract class LayoutAddressTextInfoBinding extends ViewDataBinding {


    @NonNull
    public final ImageView ivDownArrow;
    /**
     * Each input row is its own binding object, so its views and variables are reached through
     * that object and not through this class.
     */
    @NonNull
    public final LayoutCreateContactInputItemBinding layoutAddressLine;
    @NonNull
    public final LayoutCreateContactInputItemBinding layoutAddressLine1;
    @NonNull
    public final LayoutCreateContactInputItemBinding layoutAddressLine2;
    @NonNull
    public final LayoutCreateContactInputItemBinding layoutCity;
    @NonNull
    public final LinearLayout layoutSpinner;
    /**
     * The state and postal code row uses a different binding type from the four single-input rows.
     */
    @NonNull
    public final LayoutStateZipCodeBinding layoutStatePostalCode;
    @NonNull
    public final Spinner spinner;
    /**
     * Assigned through setItem. It may be null.
     */
    @Bindable
    protected AddressStub mItem;
    /**
     * A primitive boolean, so it starts false and can never be null.
     */
    @Bindable
    protected boolean mUpdate;

    protected LayoutAddressTextInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivDownArrow
        , LayoutCreateContactInputItemBinding layoutAddressLine
        , LayoutCreateContactInputItemBinding layoutAddressLine1
        , LayoutCreateContactInputItemBinding layoutAddressLine2
        , LayoutCreateContactInputItemBinding layoutCity
        , LinearLayout layoutSpinner
        , LayoutStateZipCodeBinding layoutStatePostalCode
        , Spinner spinner
        ) {
        // The base class receives the count of observable fields the subclass may register.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivDownArrow = ivDownArrow;
        this.layoutAddressLine = layoutAddressLine;
        this.layoutAddressLine1 = layoutAddressLine1;
        this.layoutAddressLine2 = layoutAddressLine2;
        this.layoutCity = layoutCity;
        this.layoutSpinner = layoutSpinner;
        this.layoutStatePostalCode = layoutStatePostalCode;
        this.spinner = spinner;
    }

    /**
     * The implementation is expected to store the item and schedule a rebind.
     */
    public abstract void setItem(@Nullable AddressStub Item);
    @Nullable
    public AddressStub getItem() {
        return mItem;
    }
    /**
     * Takes a primitive, so callers cannot clear the flag to null.
     */
    public abstract void setUpdate(boolean Update);
    public boolean getUpdate() {
        return mUpdate;
    }
    @NonNull
    public static LayoutAddressTextInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated()
    public static LayoutAddressTextInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on layout_address_text_info being bound to this class.
        return (LayoutAddressTextInfoBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.layout_address_text_info, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutAddressTextInfoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated()
    public static LayoutAddressTextInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflates detached, with no parent, so the caller must attach the root.
        return (LayoutAddressTextInfoBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.layout_address_text_info, null, false, component);
    }
    public static LayoutAddressTextInfoBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated()
    public static LayoutAddressTextInfoBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Binds an already inflated view of this layout instead of creating a new one.
        return (LayoutAddressTextInfoBinding)bind(component, view, R.layout.layout_address_text_info);
    }
}
