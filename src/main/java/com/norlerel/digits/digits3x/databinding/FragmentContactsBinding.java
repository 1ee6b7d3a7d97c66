/*
 * Declares the binding type for the fragment_contacts layout: it holds final references to five of
 * its views and a bindable dashboard view model, and leaves the setter to a subclass. The static
 * inflate and bind methods build or attach the binding through the data binding library, and the
 * overloads without a component use DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentContactsBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton contactsFloatingActionButton;
    @NonNull
    public final android.widget.EditText searchView;
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabs;
    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 viewPager;
    /**
     * Protected so the subclass setter can store into it. getDashboardViewModel returns the last
     * value stored, or null if none was set.
     */
    @Bindable
    protected com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel mDashboardViewModel;
    /**
     * _localFieldCount tells the base class how many observable objects the subclass tracks.
     */
    protected FragmentContactsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBar, com.google.android.material.floatingactionbutton.FloatingActionButton contactsFloatingActionButton
        , android.widget.EditText searchView, com.google.android.material.tabs.TabLayout tabs
        , androidx.viewpager2.widget.ViewPager2 viewPager
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.contactsFloatingActionButton = contactsFloatingActionButton;
        this.searchView = searchView;
        this.tabs = tabs;
        this.viewPager = viewPager;
    }
    public abstract void setDashboardViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel DashboardViewModel);
    @Nullable
    public com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel getDashboardViewModel() {
        return mDashboardViewModel;
    }
    @NonNull
    public static FragmentContactsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Passing attachToRoot true adds the inflated layout to root, while false only uses root
        // for layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentContactsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates R.layout.fragment_contacts and returns the binding instance the
        // library creates for it, typed as this class.
        return ViewDataBinding.<FragmentContactsBinding>inflateInternal(inflater, com.norlerel.digits.digits3x.R.layout.fragment_contacts, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentContactsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentContactsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return ViewDataBinding.<FragmentContactsBinding>inflateInternal(inflater, com.norlerel.digits.digits3x.R.layout.fragment_contacts, null, false, bindingComponent);
    }
    @NonNull
    public static FragmentContactsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentContactsBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Attaches a binding to a view already inflated from fragment_contacts. The cast assumes
        // the view really came from that layout.
        return (FragmentContactsBinding)bind(bindingComponent, view, com.norlerel.digits.digits3x.R.layout.fragment_contacts);
    }
}
