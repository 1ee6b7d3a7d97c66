/*
 * Abstract data-binding class for the phone line item layout, holding its two TextViews, line and
 * name, and a bindable LinesEntity item. Static inflate and bind overloads load or attach
 * R.layout.layout_line. The overloads without a component pass DataBindingUtil's default component
 * on to their deprecated twins. The concrete subclass implements setItem and fills both views from
 * the entity on the next binding pass.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity;
import com.norlerel.digits.digits3x.R;

public abstract class LayoutLineBinding extends ViewDataBinding {

    @NonNull
    public final TextView line;
    @NonNull
    public final TextView name;
    /**
     * Set only through the subclass's setItem; a null item leaves both views bound to null text.
     */
    @Bindable
    @Nullable
    protected LinesEntity mItem;

    protected LayoutLineBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView line, TextView name) {
        super(_bindingComponent, _root, _localFieldCount);
        this.line = line;
        this.name = name;
    }

    /**
     * Implementations store the entity and request a rebind; the views change on the next binding
     * pass, not inside this call.
     */
    public abstract void setItem(@Nullable LinesEntity item);

    @Nullable
    public LinesEntity getItem() {
        return mItem;
    }

    @NonNull
    public static LayoutLineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated view is added to root; with false, root only
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutLineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutLineBinding>inflateInternal(inflater, R.layout.layout_line, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutLineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutLineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent is given, so the returned root is detached and gets no parent layout
        // parameters.
        return ViewDataBinding.<LayoutLineBinding>inflateInternal(inflater, R.layout.layout_line, null, false, component);
    }

    public static LayoutLineBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutLineBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutLineBinding)bind(component, view, R.layout.layout_line);
    }
}
