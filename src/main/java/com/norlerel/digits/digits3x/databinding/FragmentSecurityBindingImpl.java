/*
 * Drives the security settings layout from a SecurityViewModel. Two LiveData<Boolean> flags set
 * the checked state of the fingerprint and passcode switches and the content description of their
 * labels, and six click targets forward to view model methods. Changes arrive through setViewModel
 * (bit 0x4) or through onFieldChange when a watched LiveData emits (bits 0x1 and 0x2); each path
 * marks mDirtyFlags and a rebind follows. executeBindings takes and clears the flags under the
 * lock, then updates only the views whose bits are set. Clicks pass through listener objects
 * tagged with a source id, which _internalCallbackOnClick maps to a view model call.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class FragmentSecurityBindingImpl extends FragmentSecurityBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the title needs an id entry. Slots 0 to 8 are filled by mapBindings without one,
        // and index 9 matches the title cast in the constructor.
        sViewsWithIds.put(R.id.title, 9);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Each listener wraps this binding with a source id from 1 to 6 that _internalCallbackOnClick
     * switches on. The field suffixes do not equal those ids; for example, mCallback128 carries id
     * 1.
     */
    private final android.view.View.OnClickListener mCallback128;
    private final android.view.View.OnClickListener mCallback132;
    private final android.view.View.OnClickListener mCallback130;
    private final android.view.View.OnClickListener mCallback129;
    private final android.view.View.OnClickListener mCallback133;
    private final android.view.View.OnClickListener mCallback131;

    public FragmentSecurityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the slot count: the root LinearLayout at 0, the bound views at 1 to 8 and the
        // title at 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentSecurityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 watched sources: slot 0 is isCheckedFingerPrint and slot 1 is isCheckedPassCode,
        // matching onFieldChange and the updateLiveDataRegistration calls. verticalDivider gets
        // null because this layout has no divider.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.SwitchCompat) bindings[7]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.appcompat.widget.SwitchCompat) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , null
            );
        this.changePassword.setTag(null);
        this.fingerprint.setTag(null);
        this.fingerprintItem.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.passCode.setTag(null);
        this.passCodeItem.setTag(null);
        this.recovery.setTag(null);
        this.tvFingerprintLabel.setTag(null);
        this.tvPassCodeLabel.setTag(null);
        setRootTag(root);
        // The listeners are built once here and attached in executeBindings only on a pass where
        // bit 0x8 is set, which invalidateAll sets.
        mCallback128 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        mCallback132 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 5);
        mCallback130 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 3);
        mCallback129 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        mCallback133 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 6);
        mCallback131 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 marks the listener setup. It also falls inside the 0xf, 0xd and 0xe masks,
                // so the same first pass reads both flags and fills both labels.
                mDirtyFlags = 0x8L;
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
        // 111 is the generated id of the "viewModel" variable
        if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.settings.model.SecurityViewModel) variable);
        }
        else {
            // Any other id returns false, telling the caller this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.settings.model.SecurityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 lies inside both 0xd and 0xe, so a new view model causes both LiveData to be
            // read again and observed again.
            mDirtyFlags |= 0x4L;
        }
        // Observers of this binding hear that property 111 changed before the rebind is queued.
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is only ever registered with the fingerprint LiveData, so object is that
                // LiveData here.
                return onChangeViewModelIsCheckedFingerPrint((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsCheckedPassCode((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsCheckedFingerPrint(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsCheckedFingerPrint, int fieldId) {
        // fieldId 0 means the LiveData value itself changed. Any other id leaves the flags alone
        // and returns false, so the base schedules no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same as the fingerprint handler, but marks bit 0x2 for the passcode flag in slot 1.
     */
    private boolean onChangeViewModelIsCheckedPassCode(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsCheckedPassCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing under the lock means a change that lands during this pass sets fresh
        // bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.settings.model.SecurityViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsCheckedFingerPrint = null;
        java.lang.String viewModelTvFingerprintLabelJavaLangStringFingerprintOnViewModelTvFingerprintLabelJavaLangStringFingerprintOff = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsCheckedPassCode = null;
        java.lang.String viewModelTvPassCodeLabelJavaLangStringPasscodeOnViewModelTvPassCodeLabelJavaLangStringPasscodeOff = null;
        boolean viewModelIsCheckedFingerPrintGetValue = false;
        boolean viewModelIsCheckedPassCodeGetValue = false;

        if ((dirtyFlags & 0xfL) != 0) {


                // 0xd is 0x8|0x4|0x1, so this block runs on the first bind, on a new view model or
                // on a fingerprint change. A passcode-only change (0x2) skips it.
                if ((dirtyFlags & 0xdL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.isCheckedFingerPrint
                            viewModelIsCheckedFingerPrint = viewModel.isCheckedFingerPrint();
                        }
                        // Points slot 0 at the current LiveData, or at null when there is no view
                        // model, so the binding follows whichever source is now current.
                        updateLiveDataRegistration(0, viewModelIsCheckedFingerPrint);


                        // With no view model or no LiveData the flag stays false, and safeUnbox
                        // also turns a null value into false.
                        if (viewModelIsCheckedFingerPrint != null) {
                            // read viewModel.isCheckedFingerPrint.getValue()
                            viewModelIsCheckedFingerPrintGetValue = ViewDataBinding.safeUnbox(viewModelIsCheckedFingerPrint.getValue());
                        }
                    if((dirtyFlags & 0xdL) != 0) {
                        if(viewModelIsCheckedFingerPrintGetValue) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }


                        // Checked yields fingerprint_on and unchecked fingerprint_off, both looked
                        // up through the label's own resources.
                        viewModelTvFingerprintLabelJavaLangStringFingerprintOnViewModelTvFingerprintLabelJavaLangStringFingerprintOff = ((viewModelIsCheckedFingerPrintGetValue) ? (tvFingerprintLabel.getResources().getString(R.string.fingerprint_on)) : (tvFingerprintLabel.getResources().getString(R.string.fingerprint_off)));
                }
                // 0xe is 0x8|0x4|0x2, the passcode counterpart of the fingerprint block above.
                if ((dirtyFlags & 0xeL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.isCheckedPassCode
                            viewModelIsCheckedPassCode = viewModel.isCheckedPassCode();
                        }
                        updateLiveDataRegistration(1, viewModelIsCheckedPassCode);


                        if (viewModelIsCheckedPassCode != null) {
                            // read viewModel.isCheckedPassCode.getValue()
                            viewModelIsCheckedPassCodeGetValue = ViewDataBinding.safeUnbox(viewModelIsCheckedPassCode.getValue());
                        }
                    if((dirtyFlags & 0xeL) != 0) {
                        if(viewModelIsCheckedPassCodeGetValue) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                        // Same choice as for the fingerprint label, using passcode_on or
                        // passcode_off.
                        viewModelTvPassCodeLabelJavaLangStringPasscodeOnViewModelTvPassCodeLabelJavaLangStringPasscodeOff = ((viewModelIsCheckedPassCodeGetValue) ? (tvPassCodeLabel.getResources().getString(R.string.passcode_on)) : (tvPassCodeLabel.getResources().getString(R.string.passcode_off)));
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listeners read mViewModel only when clicked, so setting them once still reaches
            // a view model that is set later.
            this.changePassword.setOnClickListener(mCallback130);
            this.fingerprint.setOnClickListener(mCallback132);
            this.fingerprintItem.setOnClickListener(mCallback131);
            // The passcode switch and its row both lead to onPassCodeClicked, just as the
            // fingerprint switch and its row both lead to onFingerPrintClicked.
            this.passCode.setOnClickListener(mCallback129);
            this.passCodeItem.setOnClickListener(mCallback128);
            this.recovery.setOnClickListener(mCallback133);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The switch state and the label text come from the same read, so they match after
            // each pass.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.fingerprint, viewModelIsCheckedFingerPrintGetValue);
            if(getBuildSdkInt() >= 4) {
                this.tvFingerprintLabel.setContentDescription(viewModelTvFingerprintLabelJavaLangStringFingerprintOnViewModelTvFingerprintLabelJavaLangStringFingerprintOff);
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.passCode, viewModelIsCheckedPassCodeGetValue);
            if(getBuildSdkInt() >= 4) {
                this.tvPassCodeLabel.setContentDescription(viewModelTvPassCodeLabelJavaLangStringPasscodeOnViewModelTvPassCodeLabelJavaLangStringPasscodeOff);
            }
        }
    }
    /**
     * A click before setViewModel, or after it is set to null, does nothing. sourceId is the one
     * given when the listener was built: 1 and 2 are passcode, 3 is change password, 4 and 5 are
     * fingerprint, and 6 is recovery.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.norlerel.digits.digits3x.ui.settings.model.SecurityViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        switch(sourceId) {
            case 1: {
                // viewModel.onPassCodeClicked()
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onPassCodeClicked();
                }
                break;
            }
            case 2: {
                // viewModel.onPassCodeClicked()
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onPassCodeClicked();
                }
                break;
            }
            case 3: {
                // viewModel.onChangePassCodeClicked()
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onChangePassCodeClicked();
                }
                break;
            }
            case 4: {
                // viewModel.onFingerPrintClicked()
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onFingerPrintClicked();
                }
                break;
            }
            case 5: {
                // viewModel.onFingerPrintClicked()
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onFingerPrintClicked();
                }
                break;
            }
            case 6: {
                // viewModel.onRecoveryClicked()
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onRecoveryClicked();
                }
                break;
            }
        }
    }
    /**
     * Starts with all bits set, so hasPendingBindings is true until the constructor's
     * invalidateAll narrows the value to 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
