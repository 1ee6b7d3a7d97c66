/*
 * Binds the device-line settings screen to a DeviceLinesViewModel: six LiveData values from the
 * view model drive switch states, enabled flags, progress visibility, the title and the
 * advanced-settings visibility, and eight click listeners route taps back to view-model methods.
 * Changes reach the views through mDirtyFlags: setViewModel, invalidateAll and the onChange
 * handlers each set bits, and executeBindings takes and clears those bits under the lock, then
 * refreshes only the views whose masks match. The line switch also writes its checked state back
 * into viewModel.isEnabled, which sets a dirty bit and carries the change to the other controls on
 * the next rebind.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.generated.callback.OnClickListener;
import com.norlerel.digits.digits3x.ui.base.BaseBannerViewModel;
import com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt;
import com.norlerel.digits.digits3x.ui.settings.model.DeviceLinesViewModel;

/**
 * Implements the callback listener interface so each click listener built in the constructor can
 * call back into _internalCallbackOnClick with its own source id.
 */
public class FragmentDeviceLinesBindingImpl extends FragmentDeviceLinesBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no expressions sit at fixed slots 13 to 20 of the bindings
        // array; the views in slots 0 to 12 are the ones cleared of tags in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view, 13);
        sViewsWithIds.put(R.id.tv_line_state, 14);
        sViewsWithIds.put(R.id.summary, 15);
        sViewsWithIds.put(R.id.line_switch, 16);
        sViewsWithIds.put(R.id.line_setting_activation_progress, 17);
        sViewsWithIds.put(R.id.textView2, 18);
        sViewsWithIds.put(R.id.tv_line_name, 19);
        sViewsWithIds.put(R.id.colors, 20);
    }
    // click listeners
    private final View.OnClickListener mCallback233;
    /**
     * Each listener carries a source id from 1 to 8 that _internalCallbackOnClick switches on; the
     * number in a field name is not that id, for example mCallback227 is id 1.
     */
    private final View.OnClickListener mCallback229;
    private final View.OnClickListener mCallback234;
    private final View.OnClickListener mCallback230;
    private final View.OnClickListener mCallback227;
    private final View.OnClickListener mCallback231;
    private final View.OnClickListener mCallback228;
    private final View.OnClickListener mCallback232;
    /**
     * Runs when the line switch's checked state changes and writes it into viewModel.isEnabled. It
     * does nothing if the view model or that LiveData is null. Setting the value reaches
     * onChangeViewModelIsEnabled through the observer in slot 4, so the DND switch and voicemail
     * rows follow on the next rebind.
     */
    private InverseBindingListener enableLineSwitchandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Pushes the switch state back into viewModel.isEnabled
            boolean checked = enableLineSwitch.isChecked();
            DeviceLinesViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<Boolean> viewModelIsEnabled = viewModel.isEnabled();
                if (viewModelIsEnabled != null) {
                    viewModelIsEnabled.setValue(checked);
                }
            }
        }
    };
    // General
    private long mDirtyFlags = -1L;

    public FragmentDeviceLinesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the full size of the bindings array, slots 0 to 20.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentDeviceLinesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of LiveData observer slots, matching localFieldIds 0 to 5 in
        // onFieldChange.
        super(bindingComponent, root, 6
            , (TextView) bindings[12]
            , (Spinner) bindings[20]
            , (ProgressBar) bindings[7]
            , (SwitchCompat) bindings[6]
            , (ProgressBar) bindings[3]
            , (SwitchCompat) bindings[2]
            , (ProgressBar) bindings[17]
            , (SwitchCompat) bindings[16]
            , (ScrollView) bindings[0]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[15]
            , (TextView) bindings[18]
            , (TextView) bindings[1]
            , (TextView) bindings[19]
            , (TextView) bindings[14]
            , (View) bindings[13]
            , (LinearLayout) bindings[11]
            , (TextView) bindings[10]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            );
        // Clears the tags the layout used to mark bound views once they have been mapped.
        this.advanceLineSettings.setTag(null);
        this.dndActivationProgress.setTag(null);
        this.enableDNDSwitch.setTag(null);
        this.enableLineSettingActivationProgress.setTag(null);
        this.enableLineSwitch.setTag(null);
        this.scrollViewDeviceLines.setTag(null);
        this.selectE911addressViewHolder.setTag(null);
        this.selectRingtoneViewHolder.setTag(null);
        this.title.setTag(null);
        this.viewAdvSettings.setTag(null);
        this.voicemailEmail.setTag(null);
        this.voicemailGreeting.setTag(null);
        this.voicemailPin.setTag(null);
        setRootTag(root);
        // listeners
        mCallback233 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 7);
        mCallback229 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 3);
        mCallback234 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 8);
        mCallback230 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 4);
        mCallback227 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        mCallback231 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 5);
        mCallback228 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        mCallback232 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 6);
        // Starts with a full rebind so every view gets its first values and the click listeners
        // get attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x100 is set, but every mask in executeBindings includes it, so all
                // values are re-read; the click listeners are attached only under this bit.
                mDirtyFlags = 0x100L;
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

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than these two returns false, telling the caller this binding has no such
        // variable.
        if (8 == variableId) {
            setBannerViewModel((com.norlerel.digits.digits3x.ui.base.BaseBannerViewModel) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.settings.model.DeviceLinesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBannerViewModel(@Nullable BaseBannerViewModel BannerViewModel) {
        // Only stores the reference; unlike setViewModel it sets no dirty bit and requests no
        // rebind.
        this.mBannerViewModel = BannerViewModel;
    }
    @Override
    public void setViewModel(@Nullable DeviceLinesViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x80 is in every read mask, so a new view model makes executeBindings re-read
            // all six values and move each observer to the new LiveData. With null, the views get
            // false, 0 and a null title.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration, and each slot owns one
        // bit: 0 to 0x1 up to 5 to 0x20. Returning true means a bit was set and the base class
        // schedules a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLinePermissionVisibility((LiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelIsInProgress((LiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelDndEnable((LiveData<Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelIsDnDInProgress((LiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelIsEnabled((MutableLiveData<Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelName((LiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLinePermissionVisibility(LiveData<Integer> ViewModelLinePermissionVisibility, int fieldId) {
        // Only fieldId 0, the whole value changing, marks the view dirty; other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsInProgress(LiveData<Boolean> ViewModelIsInProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDndEnable(LiveData<Boolean> ViewModelDndEnable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsDnDInProgress(LiveData<Boolean> ViewModelIsDnDInProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsEnabled(MutableLiveData<Boolean> ViewModelIsEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelName(LiveData<String> ViewModelName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a change that arrives during this
        // pass sets fresh bits for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DeviceLinesViewModel viewModel = mViewModel;
        // These defaults are only applied to views under the same mask that reads the value, so a
        // value left unread here never overwrites a view.
        boolean isDeviceLine = false;
        int linePermissionVisibilityValue = 0;
        boolean isInProgressValue = false;
        boolean isNotInProgress = false;
        boolean dndEnableValue = false;
        boolean isDnDInProgressValue = false;
        boolean isEnabledValue = false;
        String viewModelNameGetValue = null;
        String titleAndroidStringDeviceLine = null;

        // 0x1bf is the union of all read masks below, so the whole block is skipped when only the
        // name branch bit applies.
        if ((dirtyFlags & 0x1bfL) != 0) {
            // isDeviceLine is a plain call, not a LiveData, so it is re-read only for invalidate
            // (0x100), a new view model (0x80) or a name change (0x20).
            if ((dirtyFlags & 0x1a0L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isDeviceLine
                        isDeviceLine = viewModel.isDeviceLine();
                    }
                // Example: the name changes, so 0x20 is set; isDeviceLine is false, so 0x200 is
                // added and the name is read below; if it were true, 0x400 is added instead and
                // the name is not read.
                if((dirtyFlags & 0x1a0L) != 0) {
                    // the name is only read when the title does not come from the device line string
                    if(isDeviceLine) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
            }
            if ((dirtyFlags & 0x181L) != 0) {
                LiveData<Integer> viewModelLinePermissionVisibility = null;
                if (viewModel != null) {
                    // read viewModel.linePermissionVisibility
                    viewModelLinePermissionVisibility = viewModel.getLinePermissionVisibility();
                }
                // Attaches the slot 0 observer to the current LiveData, replacing an earlier one,
                // so later changes come back through onChangeViewModelLinePermissionVisibility.
                updateLiveDataRegistration(0, viewModelLinePermissionVisibility);
                // safeUnbox turns a null LiveData or null value into 0, which equals View.VISIBLE,
                // so a missing value leaves the advanced settings shown.
                linePermissionVisibilityValue = ViewDataBinding.safeUnbox(viewModelLinePermissionVisibility != null
                        ? viewModelLinePermissionVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x182L) != 0) {
                LiveData<Boolean> viewModelIsInProgress = null;
                if (viewModel != null) {
                    // read viewModel.isInProgress
                    viewModelIsInProgress = viewModel.isInProgress();
                }
                updateLiveDataRegistration(1, viewModelIsInProgress);
                isInProgressValue = ViewDataBinding.safeUnbox(viewModelIsInProgress != null ? viewModelIsInProgress.getValue() : null);
                // The negation is taken here so the line switch can be disabled while its
                // activation is in progress.
                isNotInProgress = ViewDataBinding.safeUnbox(Boolean.valueOf(!isInProgressValue));
            }
            if ((dirtyFlags & 0x184L) != 0) {
                LiveData<Boolean> viewModelDndEnable = null;
                if (viewModel != null) {
                    // read viewModel.dndEnable
                    viewModelDndEnable = viewModel.getDndEnable();
                }
                updateLiveDataRegistration(2, viewModelDndEnable);
                dndEnableValue = ViewDataBinding.safeUnbox(viewModelDndEnable != null ? viewModelDndEnable.getValue() : null);
            }
            if ((dirtyFlags & 0x188L) != 0) {
                LiveData<Boolean> viewModelIsDnDInProgress = null;
                if (viewModel != null) {
                    // read viewModel.isDnDInProgress
                    viewModelIsDnDInProgress = viewModel.isDnDInProgress();
                }
                updateLiveDataRegistration(3, viewModelIsDnDInProgress);
                isDnDInProgressValue = ViewDataBinding.safeUnbox(viewModelIsDnDInProgress != null ? viewModelIsDnDInProgress.getValue() : null);
            }
            if ((dirtyFlags & 0x190L) != 0) {
                MutableLiveData<Boolean> viewModelIsEnabled = null;
                if (viewModel != null) {
                    // read viewModel.isEnabled
                    viewModelIsEnabled = viewModel.isEnabled();
                }
                updateLiveDataRegistration(4, viewModelIsEnabled);
                isEnabledValue = ViewDataBinding.safeUnbox(viewModelIsEnabled != null ? viewModelIsEnabled.getValue() : null);
            }
        }
        // Reached only when isDeviceLine was false, so the name is observed only for lines that
        // are not device lines.
        if ((dirtyFlags & 0x200L) != 0) {
            LiveData<String> viewModelName = null;
            if (viewModel != null) {
                // read viewModel.name
                viewModelName = viewModel.getName();
            }
            updateLiveDataRegistration(5, viewModelName);
            if (viewModelName != null) {
                viewModelNameGetValue = viewModelName.getValue();
            }
        }
        if ((dirtyFlags & 0x1a0L) != 0) {
                // read viewModel.isDeviceLine ? @string/device_line : viewModel.name
                titleAndroidStringDeviceLine = ((isDeviceLine) ? (title.getResources().getString(R.string.device_line)) : (viewModelNameGetValue));
        }
        // Listeners never change, so they are attached only when invalidateAll has run.
        if ((dirtyFlags & 0x100L) != 0) {
            this.advanceLineSettings.setOnClickListener(mCallback234);
            this.enableDNDSwitch.setOnClickListener(mCallback230);
            this.enableLineSwitch.setOnClickListener(mCallback227);
            // No checked-change listener of its own is set; the inverse listener is hooked so user
            // toggles flow back into isEnabled.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.enableLineSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, enableLineSwitchandroidCheckedAttrChanged);
            this.selectE911addressViewHolder.setOnClickListener(mCallback228);
            this.selectRingtoneViewHolder.setOnClickListener(mCallback229);
            this.voicemailEmail.setOnClickListener(mCallback233);
            this.voicemailGreeting.setOnClickListener(mCallback231);
            this.voicemailPin.setOnClickListener(mCallback232);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            LineActivationBindingAdapterKt.setVisibility(this.dndActivationProgress, isDnDInProgressValue, false);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.enableDNDSwitch, dndEnableValue);
        }
        // isEnabled gates the DND switch, the line switch and the three voicemail rows together.
        if ((dirtyFlags & 0x190L) != 0) {
            this.enableDNDSwitch.setEnabled(isEnabledValue);
            this.enableDNDSwitch.setEnabled(isEnabledValue);
            CompoundButtonBindingAdapter.setChecked(this.enableLineSwitch, isEnabledValue);
            this.enableLineSwitch.setEnabled(isEnabledValue);
            this.voicemailEmail.setEnabled(isEnabledValue);
            this.voicemailGreeting.setEnabled(isEnabledValue);
            this.voicemailPin.setEnabled(isEnabledValue);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            LineActivationBindingAdapterKt.setVisibility(this.enableLineSettingActivationProgress, isInProgressValue, false);
            // This runs after the isEnabled block, so when both 0x10 and 0x2 are dirty the line
            // switch's enabled state ends up following the progress flag.
            this.enableLineSwitch.setEnabled(isNotInProgress);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {
            TextViewBindingAdapter.setText(this.title, titleAndroidStringDeviceLine);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // The int is used directly as a View visibility constant; with the default 0 the view
            // is visible.
            this.viewAdvSettings.setVisibility(linePermissionVisibilityValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each listener in the constructor: 1 line switch, 2 E911 row,
        // 3 ringtone row, 4 DND switch, 5 greeting, 6 PIN, 7 email, 8 advanced settings. Each case
        // reads mViewModel once into a local, so a concurrent setViewModel cannot swap it
        // mid-case, and does nothing when it is null.
        switch(sourceId) {
            case 7: {
                // localize variables for thread safety
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.DeviceLinesViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Id 7, attached to the voicemail email row.
                    viewModel.onVoicemailEmailClicked();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.DeviceLinesViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Id 3, attached to the ringtone row.
                    viewModel.onRingToneClicked();
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.DeviceLinesViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Id 8, attached to the advanced settings view.
                    viewModel.onLinePermissionsClicked();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.DeviceLinesViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // The DND switch has no inverse listener, so a tap reaches the view model only
                    // through this call; dndEnable then sets the switch's checked state on the
                    // next rebind.
                    viewModel.handleDndChange();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.DeviceLinesViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // A tap on the line switch both calls enableLine here and writes isEnabled
                    // through the inverse listener.
                    viewModel.enableLine();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.DeviceLinesViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Id 5, attached to the voicemail greeting row.
                    viewModel.onVoicemailGreetingClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.DeviceLinesViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Id 2, attached to the E911 address row.
                    viewModel.onE911Clicked();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.DeviceLinesViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Id 6, attached to the voicemail PIN row; an id outside 1 to 8 falls out of
                    // the switch with no effect.
                    viewModel.onVoicemailPinClicked();
                }
                break;
            }
        }
    }
}
