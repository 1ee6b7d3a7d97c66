/*
 * Declares the typed view fields and the viewModel slot shared by the security settings layout
 * variants, plus static helpers that inflate or bind that layout. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.fragment_security. bind goes through the base bind
 * with the same layout id. The concrete subclass that comes back fills the fields in its
 * constructor and implements setViewModel. A variant whose layout lacks a view passes null for
 * that field despite the NonNull mark; FragmentSecurityBindingSw600dpImpl does this for the row
 * containers and labels.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.settings.model.SecurityViewModel;

public abstract class FragmentSecurityBinding extends ViewDataBinding {
    @NonNull
    public final TextView changePassword;
    @NonNull
    public final SwitchCompat fingerprint;
    @NonNull
    public final RelativeLayout fingerprintItem;
    @NonNull
    public final SwitchCompat passCode;
    @NonNull
    public final RelativeLayout passCodeItem;
    @NonNull
    public final TextView recovery;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView tvFingerprintLabel;
    @NonNull
    public final TextView tvPassCodeLabel;
    @NonNull
    public final View verticalDivider;
    /**
     * Holds whatever was last passed to setViewModel, and is null until then; getViewModel returns
     * it unchanged.
     */
    @Bindable
    protected SecurityViewModel mViewModel;

    /**
     * _localFieldCount tells the base how many observable sources the subclass watches. Both
     * subclasses shown pass 2, one for each LiveData flag.
     */
    protected FragmentSecurityBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView changePassword, SwitchCompat fingerprint, RelativeLayout fingerprintItem,
        SwitchCompat passCode, RelativeLayout passCodeItem, TextView recovery, TextView title,
        TextView tvFingerprintLabel, TextView tvPassCodeLabel, View verticalDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.changePassword = changePassword;
        this.fingerprint = fingerprint;
        this.fingerprintItem = fingerprintItem;
        this.passCode = passCode;
        this.passCodeItem = passCodeItem;
        this.recovery = recovery;
        this.title = title;
        this.tvFingerprintLabel = tvFingerprintLabel;
        this.tvPassCodeLabel = tvPassCodeLabel;
        this.verticalDivider = verticalDivider;
    }

    /**
     * Each subclass stores the model, sets its dirty bit and requests a rebind, so the views
     * update on the next binding pass rather than at once.
     */
    public abstract void setViewModel(@Nullable SecurityViewModel viewModel);

    @Nullable
    public SecurityViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentSecurityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSecurityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_security, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSecurityBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the two-argument form with the default component, which inflates with no
        // parent and without attaching.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSecurityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes a null parent and false for attaching, so the caller must add the returned root
        // view to a container itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_security, null, false, component);
    }

    public static FragmentSecurityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSecurityBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view was inflated from fragment_security.
        return (FragmentSecurityBinding)bind(component, view, R.layout.fragment_security);
    }
}
