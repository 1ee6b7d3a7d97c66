/*
 * Abstract data-binding class for the contact header item layout. It holds the layout's one
 * TextView and a bindable HeaderModel, and supplies static factories that either inflate
 * R.layout.layout_item_contact_header or attach to a view that is already inflated. Each factory
 * without a component argument passes DataBindingUtil's default component on to its deprecated
 * twin. That twin calls ViewDataBinding.inflateInternal or bind. The concrete subclass implements
 * setData and the rebinding that writes the model into text.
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

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderModel;

public abstract class LayoutItemContactHeaderBinding extends ViewDataBinding {

    @NonNull
    public final TextView text;
    /**
     * Written by the subclass's setData and read back by getData; null is allowed and leads to a
     * null title being bound on the next pass.
     */
    @Bindable
    @Nullable
    protected HeaderModel mData;

    protected LayoutItemContactHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.text = text;
    }

    /**
     * Implementations store the model and schedule a rebind rather than touching the view at once.
     */
    public abstract void setData(@Nullable HeaderModel data);

    @Nullable
    public HeaderModel getData() {
        return mData;
    }

    @NonNull
    public static LayoutItemContactHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutItemContactHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutItemContactHeaderBinding>inflateInternal(inflater, R.layout.layout_item_contact_header, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutItemContactHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutItemContactHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes no parent and no attachment, so the caller must add the returned root view to a
        // hierarchy itself.
        return ViewDataBinding.<LayoutItemContactHeaderBinding>inflateInternal(inflater, R.layout.layout_item_contact_header, null, false, component);
    }

    public static LayoutItemContactHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutItemContactHeaderBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (LayoutItemContactHeaderBinding)bind(component, view, R.layout.layout_item_contact_header);
    }
}
