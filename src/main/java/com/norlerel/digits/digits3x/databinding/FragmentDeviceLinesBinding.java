/*
 * Declares the binding contract for the fragment_device_lines layout: it holds the laid-out views
 * as final fields, two bindable variables for the device-lines and banner view models, and static
 * factories that inflate or bind that layout. The concrete subclass, picked by the data binding
 * library for the layout, supplies the variable setters and the binding logic, while callers use
 * only this type.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.base.BaseBannerViewModel;
import com.norlerel.digits.digits3x.ui.settings.model.DeviceLinesViewModel;

public abstract class FragmentDeviceLinesBinding extends ViewDataBinding {
    @NonNull
    public final TextView advanceLineSettings;
    @NonNull
    public final Spinner colors;
    @NonNull
    public final ProgressBar dndActivationProgress;
    @NonNull
    public final SwitchCompat enableDNDSwitch;
    @NonNull
    public final ProgressBar enableLineSettingActivationProgress;
    @NonNull
    public final SwitchCompat enableLineSwitch;
    @NonNull
    public final ProgressBar lineSettingActivationProgress;
    @NonNull
    public final SwitchCompat lineSwitch;
    @NonNull
    public final ScrollView scrollViewDeviceLines;
    @NonNull
    public final TextView selectE911addressViewHolder;
    @NonNull
    public final TextView selectRingtoneViewHolder;
    @NonNull
    public final TextView summary;
    @NonNull
    public final TextView textView2;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView tvLineName;
    @NonNull
    public final TextView tvLineState;
    @NonNull
    public final View view;
    @NonNull
    public final LinearLayout viewAdvSettings;
    @NonNull
    public final TextView voicemailEmail;
    @NonNull
    public final TextView voicemailGreeting;
    @NonNull
    public final TextView voicemailPin;
    /**
     * Kept protected so the concrete subclass can write it in setViewModel; the getter below
     * returns whatever was last set, and null before any call.
     */
    @Bindable
    protected DeviceLinesViewModel mViewModel;
    @Bindable
    protected BaseBannerViewModel mBannerViewModel;
    /**
     * _localFieldCount is the number of observable slots the subclass will register; each view
     * argument comes from the subclass casting its mapped binding array.
     */
    protected FragmentDeviceLinesBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView advanceLineSettings, Spinner colors, ProgressBar dndActivationProgress,
        SwitchCompat enableDNDSwitch, ProgressBar enableLineSettingActivationProgress,
        SwitchCompat enableLineSwitch, ProgressBar lineSettingActivationProgress,
        SwitchCompat lineSwitch, ScrollView scrollViewDeviceLines,
        TextView selectE911addressViewHolder, TextView selectRingtoneViewHolder, TextView summary,
        TextView textView2, TextView title, TextView tvLineName, TextView tvLineState, View view,
        LinearLayout viewAdvSettings, TextView voicemailEmail, TextView voicemailGreeting,
        TextView voicemailPin) {
        super(_bindingComponent, _root, _localFieldCount);
        this.advanceLineSettings = advanceLineSettings;
        this.colors = colors;
        this.dndActivationProgress = dndActivationProgress;
        this.enableDNDSwitch = enableDNDSwitch;
        this.enableLineSettingActivationProgress = enableLineSettingActivationProgress;
        this.enableLineSwitch = enableLineSwitch;
        this.lineSettingActivationProgress = lineSettingActivationProgress;
        this.lineSwitch = lineSwitch;
        this.scrollViewDeviceLines = scrollViewDeviceLines;
        this.selectE911addressViewHolder = selectE911addressViewHolder;
        this.selectRingtoneViewHolder = selectRingtoneViewHolder;
        this.summary = summary;
        this.textView2 = textView2;
        this.title = title;
        this.tvLineName = tvLineName;
        this.tvLineState = tvLineState;
        this.view = view;
        this.viewAdvSettings = viewAdvSettings;
        this.voicemailEmail = voicemailEmail;
        this.voicemailGreeting = voicemailGreeting;
        this.voicemailPin = voicemailPin;
    }
    /**
     * Abstract because storing the value, marking it dirty and scheduling a rebind depend on the
     * expressions in the concrete binding.
     */
    public abstract void setViewModel(@Nullable DeviceLinesViewModel ViewModel);
    @Nullable
    public DeviceLinesViewModel getViewModel() {
        return mViewModel;
    }
    public abstract void setBannerViewModel(@Nullable BaseBannerViewModel BannerViewModel);
    @Nullable
    public BaseBannerViewModel getBannerViewModel() {
        return mBannerViewModel;
    }

    /**
     * Uses the app-wide default binding component; the deprecated overload it calls does the
     * actual inflation through inflateInternal with this layout.
     */
    @NonNull
    public static FragmentDeviceLinesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentDeviceLinesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot follows the LayoutInflater rule: when it is false, root only supplies
        // layout parameters and the view is not added to it.
        return ViewDataBinding.<FragmentDeviceLinesBinding>inflateInternal(inflater, R.layout.fragment_device_lines, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentDeviceLinesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentDeviceLinesBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attachment, so the caller must add the root view to a
        // hierarchy itself.
        return ViewDataBinding.<FragmentDeviceLinesBinding>inflateInternal(inflater, R.layout.fragment_device_lines, null, false, component);
    }
    public static FragmentDeviceLinesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentDeviceLinesBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up the binding for a view that already shows fragment_device_lines; the cast
        // assumes the view came from that layout id.
        return (FragmentDeviceLinesBinding)bind(component, view, R.layout.fragment_device_lines);
    }
}
