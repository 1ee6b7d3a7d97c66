/*
 * Keeps the network settings fragment views in step with a NetworkSettingsViewModel and sends
 * their clicks back to it. Five LiveData<Boolean> values from the model are observed in slots 0-4.
 * A change to any of them, to the model itself, or a call to invalidateAll sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings then re-reads only the values whose bits are
 * set, derives switch states, enabled states and content descriptions, and writes only the
 * affected views. Clicks arrive through five numbered listeners at _internalCallbackOnClick, where
 * the two row clicks become clicks on their switches.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.LiveData;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt;
import com.norlerel.digits.digits3x.ui.settings.model.NetworkSettingsViewModel;

public class FragmentNetworkSettingsBindingImpl extends FragmentNetworkSettingsBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views found by id fill slots 9-12 of the bindings array; slots 0-8 hold the tagged,
        // bound views, for 13 slots in total.
        sViewsWithIds.put(R.id.title, 9);
        sViewsWithIds.put(R.id.view6, 10);
        sViewsWithIds.put(R.id.cmfallback_desc, 11);
        sViewsWithIds.put(R.id.cm_mode_desc, 12);
    }

    public FragmentNetworkSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentNetworkSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields, one for each LiveData slot used with updateLiveDataRegistration and
        // dispatched in onFieldChange.
        super(bindingComponent, root, 5
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (androidx.appcompat.widget.SwitchCompat) bindings[5]
            , (androidx.appcompat.widget.SwitchCompat) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[10]
            );
        // Clears the tag on each of the nine bound views; the four views found by id are left
        // alone.
        this.cmfallbackSwitch.setTag(null);
        this.minutesDataSwitch.setTag(null);
        this.overlaySetting.setTag(null);
        this.radioCellularItem.setTag(null);
        this.radioCmFallbackItem.setTag(null);
        this.rootViewNetworkSettingsFragment.setTag(null);
        this.tvCellHeader.setTag(null);
        this.tvCmfallbackHeader.setTag(null);
        this.tvSettings.setTag(null);
        setRootTag(root);
        // Each listener carries the source id that _internalCallbackOnClick switches on: 1
        // settings text, 2 fallback row, 3 fallback switch, 4 cellular row, 5 cellular switch.
        mCallback62 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        mCallback63 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 3);
        mCallback65 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 5);
        mCallback64 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 4);
        mCallback61 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is included in every view mask, so the next pass re-reads all values and
                // also sets the click listeners, which no other bit does.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 111 is the id of the viewModel variable
        if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.settings.model.NetworkSettingsViewModel) variable);
        }
        else {
            // Any other id returns false so the caller knows this binding has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.settings.model.NetworkSettingsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 is in every view mask but not in the listener block's 0x40 test, so a new model
            // refreshes all values while the listeners are left as they are.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration; returning true asks the
        // base class to schedule a rebind, and false ignores the event.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEnableCmFallBack((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsCMSwitchChecked((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelIsCMFallBackSwitchChecked((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelIsOverlaySettingsVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelEnable((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEnableCmFallBack(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelEnableCmFallBack, int fieldId) {
        // fieldId 0 is a change of the whole LiveData value; bit 0x1 sits in masks 0x75 and 0x71,
        // so it reaches the fallback switch, its row and the fallback header text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsCMSwitchChecked(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsCMSwitchChecked, int fieldId) {
        // Bit 0x2 reaches the cellular switch's checked state (0x62) and the cellular header
        // description (0x72).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsCMFallBackSwitchChecked(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsCMFallBackSwitchChecked, int fieldId) {
        // Bit 0x4 reaches the fallback switch's checked state (0x64) and, through 0x75, the
        // fallback header description.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsOverlaySettingsVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsOverlaySettingsVisible, int fieldId) {
        // Bit 0x8 drives only the overlay visibility (0x68).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEnable(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelEnable, int fieldId) {
        // Bit 0x10 is in 0x77, 0x75, 0x72, 0x71 and 0x70, so enable feeds every enabled state and
        // both header descriptions.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change that arrives during this
            // pass sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NetworkSettingsViewModel viewModel = mViewModel;
        LiveData<Boolean> viewModelIsCMSwitchChecked = null;
        Boolean viewModelIsCMSwitchCheckedGetValue = null;
        boolean viewModelIsCMSwitchCheckedBoolean = false;
        LiveData<Boolean> viewModelIsCMFallBackSwitchChecked = null;
        Boolean viewModelIsCMFallBackSwitchCheckedGetValue = null;
        boolean viewModelIsCMFallBackSwitchCheckedBoolean = false;
        boolean viewModelIsOverlaySettingsVisibleBoolean = false;
        boolean viewModelEnableBoolean = false;
        boolean viewModelEnableCmFallBackBoolean = false;
        // enable && enableCmFallBack
        boolean cmFallBackEnabled = false;
        String tvCellHeaderContentDescription = null;
        String cmFallBackOnOffDescription = null;
        String tvCmfallbackHeaderContentDescription = null;

        // The low seven bits are the real triggers; bits 0x80 and above are set only inside this
        // method, to record which branch a value took.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x62L) != 0) {
                if (viewModel != null) {
                    viewModelIsCMSwitchChecked = viewModel.isCMSwitchChecked();
                }
                // Re-registering on each read moves the observer to the model's current LiveData;
                // a null argument leaves slot 1 unobserved.
                updateLiveDataRegistration(1, viewModelIsCMSwitchChecked);
                if (viewModelIsCMSwitchChecked != null) {
                    viewModelIsCMSwitchCheckedGetValue = viewModelIsCMSwitchChecked.getValue();
                }
                // safeUnbox turns a null value, including one left null by a missing model or
                // LiveData, into false.
                viewModelIsCMSwitchCheckedBoolean = ViewDataBinding.safeUnbox(viewModelIsCMSwitchCheckedGetValue);
                if ((dirtyFlags & 0x1000L) != 0) {
                    if (viewModelIsCMSwitchCheckedBoolean) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                if (viewModel != null) {
                    viewModelIsCMFallBackSwitchChecked = viewModel.isCMFallBackSwitchChecked();
                }
                updateLiveDataRegistration(2, viewModelIsCMFallBackSwitchChecked);
                if (viewModelIsCMFallBackSwitchChecked != null) {
                    viewModelIsCMFallBackSwitchCheckedGetValue = viewModelIsCMFallBackSwitchChecked.getValue();
                }
                viewModelIsCMFallBackSwitchCheckedBoolean = ViewDataBinding.safeUnbox(viewModelIsCMFallBackSwitchCheckedGetValue);
                if ((dirtyFlags & 0x10000L) != 0) {
                    if (viewModelIsCMFallBackSwitchCheckedBoolean) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {
                LiveData<Boolean> viewModelIsOverlaySettingsVisible = null;
                if (viewModel != null) {
                    viewModelIsOverlaySettingsVisible = viewModel.isOverlaySettingsVisible();
                }
                updateLiveDataRegistration(3, viewModelIsOverlaySettingsVisible);
                viewModelIsOverlaySettingsVisibleBoolean = ViewDataBinding.safeUnbox(
                        viewModelIsOverlaySettingsVisible != null ? viewModelIsOverlaySettingsVisible.getValue() : null);
            }
            if ((dirtyFlags & 0x77L) != 0) {
                LiveData<Boolean> viewModelEnable = null;
                if (viewModel != null) {
                    viewModelEnable = viewModel.getEnable();
                }
                updateLiveDataRegistration(4, viewModelEnable);
                viewModelEnableBoolean = ViewDataBinding.safeUnbox(viewModelEnable != null ? viewModelEnable.getValue() : null);
                // For mask 0x75 the value of enable is recorded as 0x400 (true) or 0x200 (false),
                // and for 0x72 as 0x1000 or 0x800; these bits later gate the fallback read and the
                // cellular on/off text.
                if ((dirtyFlags & 0x75L) != 0) {
                    if (viewModelEnableBoolean) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if ((dirtyFlags & 0x72L) != 0) {
                    if (viewModelEnableBoolean) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
            }
        }
        // the CM fallback flag is only read while the view model is enabled
        if ((dirtyFlags & 0x400L) != 0) {
            LiveData<Boolean> viewModelEnableCmFallBack = null;
            if (viewModel != null) {
                viewModelEnableCmFallBack = viewModel.getEnableCmFallBack();
            }
            // Slot 0 is registered only here, so the fallback LiveData is first observed only
            // after a pass finds enable true.
            updateLiveDataRegistration(0, viewModelEnableCmFallBack);
            viewModelEnableCmFallBackBoolean = ViewDataBinding.safeUnbox(
                    viewModelEnableCmFallBack != null ? viewModelEnableCmFallBack.getValue() : null);
        }
        // Example: only enable changes and it is true, so dirtyFlags is 0x10; 0x77 reads enable,
        // 0x75 adds 0x400 and 0x72 adds 0x1000, so this block re-reads the cellular switch and
        // picks the on or off text.
        if ((dirtyFlags & 0x1000L) != 0) {
            if (viewModel != null) {
                viewModelIsCMSwitchChecked = viewModel.isCMSwitchChecked();
            }
            updateLiveDataRegistration(1, viewModelIsCMSwitchChecked);
            viewModelIsCMSwitchCheckedBoolean = ViewDataBinding.safeUnbox(viewModelIsCMSwitchChecked != null
                    ? viewModelIsCMSwitchChecked.getValue() : viewModelIsCMSwitchCheckedGetValue);
            if (viewModelIsCMSwitchCheckedBoolean) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
            tvCellHeaderContentDescription = tvCellHeader.getResources().getString(
                    viewModelIsCMSwitchCheckedBoolean ? R.string.cellular_only_mode_on : R.string.cellular_only_mode_off);
        }
        if ((dirtyFlags & 0x75L) != 0) {
            if (viewModelEnableBoolean) {
                // cmFallBackEnabled stays false when enable is false, so the fallback value read
                // above counts only when enable is true.
                cmFallBackEnabled = viewModelEnableCmFallBackBoolean;
            }
            if (cmFallBackEnabled) {
                    dirtyFlags |= 0x10000L;
            }
            else {
                    dirtyFlags |= 0x8000L;
            }
        }
        if ((dirtyFlags & 0x72L) != 0) {
            // When enable is false the plain cellular-only label is used; with enable true the
            // 0x1000 block has already chosen the on or off text.
            if (!viewModelEnableBoolean) {
                tvCellHeaderContentDescription = tvCellHeader.getResources().getString(R.string.cellular_only_mode);
            }
        }
        else {
            // This null is never applied, because the setter below tests the same 0x72 mask.
            tvCellHeaderContentDescription = null;
        }
        // 0x10000 is set only when cmFallBackEnabled is true, so the fallback switch state is
        // re-read for its on/off text only then.
        if ((dirtyFlags & 0x10000L) != 0) {
            if (viewModel != null) {
                viewModelIsCMFallBackSwitchChecked = viewModel.isCMFallBackSwitchChecked();
            }
            updateLiveDataRegistration(2, viewModelIsCMFallBackSwitchChecked);
            viewModelIsCMFallBackSwitchCheckedBoolean = ViewDataBinding.safeUnbox(viewModelIsCMFallBackSwitchChecked != null
                    ? viewModelIsCMFallBackSwitchChecked.getValue() : viewModelIsCMFallBackSwitchCheckedGetValue);
            if (viewModelIsCMFallBackSwitchCheckedBoolean) {
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x2000L;
            }
            cmFallBackOnOffDescription = tvCmfallbackHeader.getResources().getString(
                    viewModelIsCMFallBackSwitchCheckedBoolean ? R.string.app_pref_data_cmfallback_on : R.string.app_pref_data_cmfallback_off);
        }
        if ((dirtyFlags & 0x75L) != 0) {
            // A disabled fallback shows the plain label and an enabled one shows the on/off text;
            // for example, enable true, fallback true and switch false gives
            // app_pref_data_cmfallback_off.
            tvCmfallbackHeaderContentDescription = !cmFallBackEnabled
                    ? tvCmfallbackHeader.getResources().getString(R.string.app_pref_data_cmfallback)
                    : cmFallBackOnOffDescription;
        }
        if ((dirtyFlags & 0x71L) != 0) {
            // The switch and its row both follow enable && enableCmFallBack.
            this.cmfallbackSwitch.setEnabled(cmFallBackEnabled);
            NetworkSettingsViewModel.onChangedStatus(this.radioCmFallbackItem, cmFallBackEnabled);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // The checked state is written even while the switch is disabled, so a disabled switch
            // still shows the model's value.
            CompoundButtonBindingAdapter.setChecked(this.cmfallbackSwitch, viewModelIsCMFallBackSwitchCheckedBoolean);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // Only 0x40 reaches here, so listeners are set once for each invalidateAll, and the
            // same callback objects are reused each time.
            this.cmfallbackSwitch.setOnClickListener(mCallback63);
            this.minutesDataSwitch.setOnClickListener(mCallback65);
            this.radioCellularItem.setOnClickListener(mCallback64);
            this.radioCmFallbackItem.setOnClickListener(mCallback62);
            this.tvSettings.setOnClickListener(mCallback61);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // The cellular switch and its row follow enable alone.
            this.minutesDataSwitch.setEnabled(viewModelEnableBoolean);
            NetworkSettingsViewModel.onChangedStatus(this.radioCellularItem, viewModelEnableBoolean);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.minutesDataSwitch, viewModelIsCMSwitchCheckedBoolean);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            LineActivationBindingAdapterKt.setVisibility(this.overlaySetting, viewModelIsOverlaySettingsVisibleBoolean, true);
        }
        if ((dirtyFlags & 0x72L) != 0) {
            // The check passes on any device at API level 4 or later, where setContentDescription
            // is available.
            if (getBuildSdkInt() >= 4) {
                this.tvCellHeader.setContentDescription(tvCellHeaderContentDescription);
            }
        }
        if ((dirtyFlags & 0x75L) != 0) {
            if (getBuildSdkInt() >= 4) {
                this.tvCmfallbackHeader.setContentDescription(tvCmfallbackHeaderContentDescription);
            }
        }
    }
    /**
     * These final fields are assigned in the constructor before invalidateAll, so any pass that
     * sets listeners finds them non-null.
     */
    private final android.view.View.OnClickListener mCallback63;
    private final android.view.View.OnClickListener mCallback65;
    private final android.view.View.OnClickListener mCallback62;
    private final android.view.View.OnClickListener mCallback61;
    private final android.view.View.OnClickListener mCallback64;
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // sourceId is the number given to each listener in the constructor; with no model set, ids
        // 1, 3 and 5 do nothing.
        switch(sourceId) {
            case 3: {
                NetworkSettingsViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    SwitchCompat cmfallbackSwitchView = (SwitchCompat) view;
                    if (cmfallbackSwitchView != null) {
                        cmfallbackSwitchView.isChecked();
                        // view is the clicked switch, so isChecked already reflects the toggle and
                        // the model receives the new state.
                        viewModel.onCMFallBackClicked(cmfallbackSwitchView.isChecked());
                    }
                }
                break;
            }
            case 5: {
                NetworkSettingsViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    SwitchCompat minutesDataSwitchView = (SwitchCompat) view;
                    if (minutesDataSwitchView != null) {
                        minutesDataSwitchView.isChecked();
                        viewModel.onCellularModeClicked(minutesDataSwitchView.isChecked());
                    }
                }
                break;
            }
            case 1: {
                NetworkSettingsViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onSettingsClicked();
                }
                break;
            }
            case 2: {
                // A row click is forwarded as performClick on its switch, which toggles it and
                // fires that switch's own listener, so the model is reached through case 3 with
                // the new state.
                if ((cmfallbackSwitch) != null) {
                    (cmfallbackSwitch).performClick();
                }
                break;
            }
            case 4: {
                // Same forwarding for the cellular row, which ends in case 5.
                if ((minutesDataSwitch) != null) {
                    (minutesDataSwitch).performClick();
                }
                break;
            }
        }
    }
    // bits 0x1-0x10: live data fields 0-4, 0x20: viewModel, 0x40: invalidateAll
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
