/*
 * Binds the sw600dp variant of the security settings layout to a SecurityViewModel. The passcode
 * and fingerprint switches follow their LiveData flags, and four views forward clicks to the view
 * model. This layout has no row containers or labels, so those base fields are null and no content
 * descriptions are set. The dirty bits work as in FragmentSecurityBindingImpl, except that slot 0
 * and bit 0x1 belong to the passcode flag and slot 1 and bit 0x2 to fingerprint.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class FragmentSecurityBindingSw600dpImpl extends FragmentSecurityBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The title takes slot 6 and the divider slot 7, matching the constructor casts; slots 0
        // to 5 need no id entry.
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.vertical_divider, 7);
    }
    /**
     * The root CoordinatorLayout and the LinearLayout at slot 1 are kept here to clear their tags;
     * no base field refers to them.
     */
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Source ids 1 to 4 map to passcode, change password, fingerprint and recovery in
     * _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback28;
    private final android.view.View.OnClickListener mCallback29;
    private final android.view.View.OnClickListener mCallback30;
    private final android.view.View.OnClickListener mCallback31;

    public FragmentSecurityBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count: the two containers at 0 and 1, the four clickable views at 2 to 5,
        // then the title and the divider.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentSecurityBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The nulls fill fingerprintItem, passCodeItem, tvFingerprintLabel and tvPassCodeLabel, so
        // any code that touches those fields must allow for null with this layout.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.SwitchCompat) bindings[4]
            , null
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , null
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , null
            , null
            , (android.view.View) bindings[7]
            );
        this.changePassword.setTag(null);
        this.fingerprint.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.passCode.setTag(null);
        this.recovery.setTag(null);
        setRootTag(root);
        mCallback28 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        mCallback29 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        mCallback30 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 3);
        mCallback31 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 attaches the four listeners and also lies inside both 0xd and 0xe, so the
                // first pass reads both flags.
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
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.settings.model.SecurityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 lies inside 0xd and 0xe, so swapping the view model causes both LiveData to be
            // read and observed again.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot order is the reverse of FragmentSecurityBindingImpl: here slot 0 is passcode
        // and slot 1 fingerprint, matching the updateLiveDataRegistration calls below.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsCheckedPassCode((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsCheckedFingerPrint((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsCheckedPassCode(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsCheckedPassCode, int fieldId) {
        // Only fieldId 0, a change in the LiveData's value, sets bit 0x1; any other id returns
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsCheckedFingerPrint(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsCheckedFingerPrint, int fieldId) {
        // The fingerprint flag uses bit 0x2, which only the 0xe mask in executeBindings picks up.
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock lets bits set during this pass cause
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.settings.model.SecurityViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsCheckedPassCode = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsCheckedFingerPrint = null;
        boolean viewModelIsCheckedPassCodeGetValue = false;
        boolean viewModelIsCheckedFingerPrintGetValue = false;

        if ((dirtyFlags & 0xfL) != 0) {


                // 0xd covers the first bind, a new view model or a passcode change (0x1). For
                // example, a fingerprint-only change (0x2) skips straight to the 0xe block.
                if ((dirtyFlags & 0xdL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.isCheckedPassCode
                            viewModelIsCheckedPassCode = viewModel.isCheckedPassCode();
                        }
                        // Passing null when there is no view model leaves slot 0 with no source to
                        // observe.
                        updateLiveDataRegistration(0, viewModelIsCheckedPassCode);


                        // A missing LiveData keeps the default false, and safeUnbox turns a null
                        // value into false too.
                        if (viewModelIsCheckedPassCode != null) {
                            // read viewModel.isCheckedPassCode.getValue()
                            viewModelIsCheckedPassCodeGetValue = ViewDataBinding.safeUnbox(viewModelIsCheckedPassCode.getValue());
                        }
                }
                if ((dirtyFlags & 0xeL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.isCheckedFingerPrint
                            viewModelIsCheckedFingerPrint = viewModel.isCheckedFingerPrint();
                        }
                        updateLiveDataRegistration(1, viewModelIsCheckedFingerPrint);


                        if (viewModelIsCheckedFingerPrint != null) {
                            // read viewModel.isCheckedFingerPrint.getValue()
                            viewModelIsCheckedFingerPrintGetValue = ViewDataBinding.safeUnbox(viewModelIsCheckedFingerPrint.getValue());
                        }
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // These are set only on the 0x8 pass; because the listeners read mViewModel at click
            // time, a later setViewModel needs no re-attach.
            this.changePassword.setOnClickListener(mCallback29);
            this.fingerprint.setOnClickListener(mCallback30);
            this.passCode.setOnClickListener(mCallback28);
            this.recovery.setOnClickListener(mCallback31);
        }
        // The fingerprint switch follows mask 0xe and the passcode switch 0xd, each tied to its
        // own LiveData bit.
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.fingerprint, viewModelIsCheckedFingerPrintGetValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.passCode, viewModelIsCheckedPassCodeGetValue);
        }
    }
    /**
     * A click with no view model is dropped. Here each clickable view has its own source id, so no
     * two ids lead to the same method.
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
                // viewModel.onChangePassCodeClicked()
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onChangePassCodeClicked();
                }
                break;
            }
            case 3: {
                // viewModel.onFingerPrintClicked()
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onFingerPrintClicked();
                }
                break;
            }
            case 4: {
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
     * Starts with every bit set, so hasPendingBindings is true until invalidateAll replaces the
     * value with 0x8 at the end of the constructor.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
