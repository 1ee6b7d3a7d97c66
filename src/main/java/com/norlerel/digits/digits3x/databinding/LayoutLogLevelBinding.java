/*
 * Abstract data-binding class for the log level picker layout, exposing four checkboxes and a
 * bindable LogLevelViewModel. Static inflate and bind overloads load or attach
 * R.layout.layout_log_level. Each overload without a component passes DataBindingUtil's default
 * component on to its deprecated twin. The concrete subclass implements setViewModel, ticks each
 * checkbox from the view model's state and sends clicks back to it.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.engmenu.LogLevelViewModel;

public abstract class LayoutLogLevelBinding extends ViewDataBinding {

    /**
     * checkMark1 to checkMark4 are the only bound views exposed here; the layout's root and its
     * two buttons stay private to the subclass.
     */
    @NonNull
    public final AppCompatCheckBox checkMark1;
    @NonNull
    public final AppCompatCheckBox checkMark2;
    @NonNull
    public final AppCompatCheckBox checkMark3;
    @NonNull
    public final AppCompatCheckBox checkMark4;
    /**
     * The subclass reads this both during binding and at click time, so replacing it sends later
     * clicks to the new model.
     */
    @Bindable
    @Nullable
    protected LogLevelViewModel mViewModel;

    protected LayoutLogLevelBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatCheckBox checkMark1, AppCompatCheckBox checkMark2, AppCompatCheckBox checkMark3
            , AppCompatCheckBox checkMark4) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkMark1 = checkMark1;
        this.checkMark2 = checkMark2;
        this.checkMark3 = checkMark3;
        this.checkMark4 = checkMark4;
    }

    /**
     * Implementations store the model, mark it dirty and request a rebind; a null model unticks
     * every box on the next pass and makes clicks do nothing.
     */
    public abstract void setViewModel(@Nullable LogLevelViewModel viewModel);

    @Nullable
    public LogLevelViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static LayoutLogLevelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated view is added to root; with false, root only
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutLogLevelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutLogLevelBinding>inflateInternal(inflater, R.layout.layout_log_level, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutLogLevelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutLogLevelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent is given, so the returned root is detached and gets no parent layout
        // parameters.
        return ViewDataBinding.<LayoutLogLevelBinding>inflateInternal(inflater, R.layout.layout_log_level, null, false, component);
    }

    public static LayoutLogLevelBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutLogLevelBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutLogLevelBinding)bind(component, view, R.layout.layout_log_level);
    }
}
