/*
 * Declares typed handles to the container, avatar image and avatar text of the
 * add-to-existing-contact layout, and one bindable DashboardViewModel whose setter a subclass
 * implements. The static factories inflate the layout or attach to a view already inflated from
 * it, and return the binding the data-binding library makes for that layout. The getter returns
 * whatever view model was last stored by the subclass.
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

public abstract class LayoutAddToExistingContactBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.RelativeLayout conversationContent;
    /**
     * A custom MultiImageView from the app's customviews package, not a plain ImageView.
     */
    @NonNull
    public final com.norlerel.digits.digits3x.ui.customviews.MultiImageView ivAvatar;
    @NonNull
    public final android.widget.TextView tvAvatar;
    /**
     * Written only by the subclass's setDashboardViewModel; the getter returns it as it was last
     * set.
     */
    @Bindable
    protected com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel mDashboardViewModel;

    /**
     * Stores the view handles only; _localFieldCount is the number of observable slots the
     * superclass reserves.
     */
    protected LayoutAddToExistingContactBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RelativeLayout conversationContent
        , com.norlerel.digits.digits3x.ui.customviews.MultiImageView ivAvatar
        , android.widget.TextView tvAvatar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.conversationContent = conversationContent;
        this.ivAvatar = ivAvatar;
        this.tvAvatar = tvAvatar;
    }

    public abstract void setDashboardViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel DashboardViewModel);
    @Nullable
    public com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel getDashboardViewModel() {
        return mDashboardViewModel;
    }

    @NonNull
    public static LayoutAddToExistingContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutAddToExistingContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only because R.layout.layout_add_to_existing_contact yields a binding of
        // this type.
        return (LayoutAddToExistingContactBinding)inflateInternal(inflater, R.layout.layout_add_to_existing_contact, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutAddToExistingContactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutAddToExistingContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the root's layout parameters are not
        // resolved against a parent.
        return (LayoutAddToExistingContactBinding)inflateInternal(inflater, R.layout.layout_add_to_existing_contact, null, false, bindingComponent);
    }
    @NonNull
    public static LayoutAddToExistingContactBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutAddToExistingContactBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must come from layout_add_to_existing_contact, or the cast fails.
        return (LayoutAddToExistingContactBinding)bind(bindingComponent, view, R.layout.layout_add_to_existing_contact);
    }
}
