/*
 * Declares the views and bindable inputs of the voicemail PIN layout, fragment_voicemail_pin, and
 * the static factories that produce a binding for it. Callers either inflate the layout through
 * the inflate overloads, which go to ViewDataBinding.inflateInternal, or wrap an already inflated
 * view tree with bind. Overloads without a component argument substitute DataBindingUtil's default
 * component. The view fields are final and set once by the constructor. The view model and the
 * show-empty flag sit in protected fields that the getters read and the abstract setters,
 * implemented by a subclass, update.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentVoicemailPinBinding extends ViewDataBinding {
    // views
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final Button btnSecurePassTip;
    @NonNull
    public final android.widget.FrameLayout emptyView;
    @NonNull
    public final TextView header;
    @NonNull
    public final View headerDivider;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout inputLayoutConfirmPin;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout inputLayoutNewPin;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout inputLayoutPassword;
    @NonNull
    public final android.widget.EditText newPin;
    @NonNull
    public final android.widget.EditText newPinConfirm;
    @NonNull
    public final android.widget.EditText oldPin;
    @NonNull
    public final android.widget.LinearLayout oldPinParent;
    @NonNull
    public final android.widget.RelativeLayout parent;
    @NonNull
    public final Button save;
    // variables
    @Bindable
    protected com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel mViewmodel;
    /**
     * A nullable Boolean that stays null until a setter stores a value, so callers of
     * getShowEmptyViewForVMPin must allow for null.
     */
    @Bindable
    protected java.lang.Boolean mShowEmptyViewForVMPin;


    /**
     * Arguments are stored by position, so each view must be passed in its matching slot. Swapping
     * two views of the same type (the three TextInputLayouts, the three EditTexts or the two
     * Buttons) still compiles but binds the wrong view. _localFieldCount goes straight to
     * ViewDataBinding as the number of observed slots.
     */
    protected FragmentVoicemailPinBinding(Object _bindingComponent, View _root, int _localFieldCount, com.google.android.material.appbar.AppBarLayout appBar, Button btnSecurePassTip, android.widget.FrameLayout emptyView, TextView header, View headerDivider, com.google.android.material.textfield.TextInputLayout inputLayoutConfirmPin, com.google.android.material.textfield.TextInputLayout inputLayoutNewPin, com.google.android.material.textfield.TextInputLayout inputLayoutPassword, android.widget.EditText newPin, android.widget.EditText newPinConfirm, android.widget.EditText oldPin, android.widget.LinearLayout oldPinParent, android.widget.RelativeLayout parent, Button save) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.btnSecurePassTip = btnSecurePassTip;
        this.emptyView = emptyView;
        this.header = header;
        this.headerDivider = headerDivider;
        this.inputLayoutConfirmPin = inputLayoutConfirmPin;
        this.inputLayoutNewPin = inputLayoutNewPin;
        this.inputLayoutPassword = inputLayoutPassword;
        this.newPin = newPin;
        this.newPinConfirm = newPinConfirm;
        this.oldPin = oldPin;
        this.oldPinParent = oldPinParent;
        this.parent = parent;
        this.save = save;
    }

    //getters
    @Nullable
    public com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel getViewmodel() {
        // Returns the view model last stored, or null before any setter has run.
        return mViewmodel;
    }
    @Nullable
    public java.lang.Boolean getShowEmptyViewForVMPin() {
        return mShowEmptyViewForVMPin;
    }

    /**
     * root supplies layout parameters and, when attachToRoot is true, receives the inflated view
     * as a child.
     */
    @NonNull
    public static FragmentVoicemailPinBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * This overload is still what the non-deprecated three-argument form delegates to; component
     * is passed untyped to inflateInternal.
     */
    @Deprecated
    @NonNull
    public static FragmentVoicemailPinBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragmentVoicemailPinBinding>inflateInternal(inflater, com.norlerel.digits.digits3x.R.layout.fragment_voicemail_pin, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the view is neither attached nor given layout parameters from a
     * parent.
     */
    @NonNull
    public static FragmentVoicemailPinBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentVoicemailPinBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragmentVoicemailPinBinding>inflateInternal(inflater, com.norlerel.digits.digits3x.R.layout.fragment_voicemail_pin, null, false, component);
    }
    /**
     * Wraps a view already inflated from fragment_voicemail_pin, using the default component,
     * instead of inflating a new one.
     */
    public static FragmentVoicemailPinBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The layout id passed here tells ViewDataBinding which binding to create for the given view.
     */
    @Deprecated
    public static FragmentVoicemailPinBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (FragmentVoicemailPinBinding)bind(component, view, com.norlerel.digits.digits3x.R.layout.fragment_voicemail_pin);
    }

    //setters
    public abstract void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel ViewModel);
    public abstract void setShowEmptyViewForVMPin(@Nullable java.lang.Boolean isEmptyViewVisibleForVmPin);
}
