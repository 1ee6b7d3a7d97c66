/*
 * Declares the views and bindable inputs of the voicemail email layout, plus static ways to get a
 * binding for it. The inflate overloads inflate R.layout.fragment_voicemail_email through
 * ViewDataBinding.inflateInternal. The bind overloads wrap a view tree already inflated from that
 * layout. Overloads without a component argument pass DataBindingUtil's default component. The
 * three setters are abstract; FragmentVoicemailEmailBindingImpl implements them by storing the
 * value, raising a dirty bit and requesting a rebind.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentVoicemailEmailBinding extends ViewDataBinding {
    // views
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final android.widget.EditText email1;
    @NonNull
    public final android.widget.ImageView email1Cancel;
    @NonNull
    public final android.widget.FrameLayout emptyView;
    @NonNull
    public final android.widget.LinearLayout layout1;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final TextView txtEmailAddressTitle;
    @NonNull
    public final TextView txtVoiceMailTitle;
    @NonNull
    public final Button updateEmail;
    // variables
    @Bindable
    protected com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel mViewmodel;
    /**
     * Both flags are nullable Booleans; the implementation unboxes null as false, so leaving them
     * unset acts like passing false.
     */
    @Bindable
    protected java.lang.Boolean mShowEmptyViewForVMEmail;
    @Bindable
    protected java.lang.Boolean mHideHeaderViewForVMEmail;


    /**
     * _localFieldCount is the number of observed slots the subclass uses, and the implementation
     * passes 1, for the view model. Each view argument comes from the subclass's slot array and is
     * kept in a final field for the binding's lifetime.
     */
    protected FragmentVoicemailEmailBinding(Object _bindingComponent, View _root, int _localFieldCount, com.google.android.material.appbar.AppBarLayout appBar, android.widget.EditText email1, android.widget.ImageView email1Cancel, android.widget.FrameLayout emptyView, android.widget.LinearLayout layout1, androidx.appcompat.widget.Toolbar toolbar, TextView txtEmailAddressTitle, TextView txtVoiceMailTitle, Button updateEmail) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.email1 = email1;
        this.email1Cancel = email1Cancel;
        this.emptyView = emptyView;
        this.layout1 = layout1;
        this.toolbar = toolbar;
        this.txtEmailAddressTitle = txtEmailAddressTitle;
        this.txtVoiceMailTitle = txtVoiceMailTitle;
        this.updateEmail = updateEmail;
    }

    //getters
    @Nullable
    public com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel getViewmodel() {
        // Each getter returns the value last stored, or null if its setter has not run.
        return mViewmodel;
    }
    @Nullable
    public java.lang.Boolean getShowEmptyViewForVMEmail() {
        return mShowEmptyViewForVMEmail;
    }
    @Nullable
    public java.lang.Boolean getHideHeaderViewForVMEmail() {
        return mHideHeaderViewForVMEmail;
    }

    /**
     * root supplies layout parameters and, when attachToRoot is true, becomes the parent of the
     * inflated view.
     */
    @NonNull
    public static FragmentVoicemailEmailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentVoicemailEmailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragmentVoicemailEmailBinding>inflateInternal(inflater, com.norlerel.digits.digits3x.R.layout.fragment_voicemail_email, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the view is neither attached nor given layout parameters from a
     * parent.
     */
    @NonNull
    public static FragmentVoicemailEmailBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentVoicemailEmailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragmentVoicemailEmailBinding>inflateInternal(inflater, com.norlerel.digits.digits3x.R.layout.fragment_voicemail_email, null, false, component);
    }
    /**
     * Wraps a view already inflated from fragment_voicemail_email, using the default component,
     * instead of inflating a new one.
     */
    public static FragmentVoicemailEmailBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentVoicemailEmailBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (FragmentVoicemailEmailBinding)bind(component, view, com.norlerel.digits.digits3x.R.layout.fragment_voicemail_email);
    }

    //setters
    public abstract void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel ViewModel);
    public abstract void setShowEmptyViewForVMEmail(@Nullable java.lang.Boolean isEmptyViewVisibleForVmEmail);
    public abstract void setHideHeaderViewForVMEmail(@Nullable java.lang.Boolean isHeaderViewForVMEmail);
}
