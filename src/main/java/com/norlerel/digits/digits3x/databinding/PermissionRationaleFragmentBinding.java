/*
 * Typed binding for the permission_rationale_fragment layout. It exposes the layout's button, root
 * and three text views plus a nullable PermissionFlowViewModel property. The setter is abstract so
 * a subclass can flag the change and rebind. The static inflate and bind methods delegate to
 * ViewDataBinding with this layout id and cast the result, using the default binding component
 * when none is passed.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.permission.PermissionFlowViewModel;

public abstract class PermissionRationaleFragmentBinding extends ViewDataBinding {

    @NonNull
    public final androidx.appcompat.widget.AppCompatButton navigateButton;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final android.widget.TextView tvClose;

    @NonNull
    public final android.widget.TextView tvRatinationaleMsg;

    @NonNull
    public final android.widget.TextView tvRatinationaleTitle;

    /**
     * Holds the last view model given to setViewmodel and may be null; getViewmodel returns it as
     * stored.
     */
    @Bindable
    protected PermissionFlowViewModel mViewmodel;

    /**
     * _localFieldCount tells the base class how many observable slots the subclass will register.
     */
    protected PermissionRationaleFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatButton navigateButton
        , androidx.constraintlayout.widget.ConstraintLayout rootView
        , android.widget.TextView tvClose
        , android.widget.TextView tvRatinationaleMsg
        , android.widget.TextView tvRatinationaleTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigateButton = navigateButton;
        this.rootView = rootView;
        this.tvClose = tvClose;
        this.tvRatinationaleMsg = tvRatinationaleMsg;
        this.tvRatinationaleTitle = tvRatinationaleTitle;
    }

    public abstract void setViewmodel(@Nullable PermissionFlowViewModel Viewmodel);

    @Nullable
    public PermissionFlowViewModel getViewmodel() {
        return mViewmodel;
    }

    @NonNull
    public static PermissionRationaleFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent) {
        return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PermissionRationaleFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
        return (PermissionRationaleFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.permission_rationale_fragment, root, attachToParent, component);
    }
    @NonNull
    public static PermissionRationaleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PermissionRationaleFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, so the caller must attach the root view to a hierarchy.
        return (PermissionRationaleFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.permission_rationale_fragment, null, false, component);
    }
    public static PermissionRationaleFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PermissionRationaleFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up the binding for this layout id on a view that is already inflated, then casts
        // it to this type.
        return (PermissionRationaleFragmentBinding)bind(component, view, R.layout.permission_rationale_fragment);
    }
}
