/*
 * Binds the sw720dp security settings screen to a SecurityViewModel. Two switches mirror the view
 * model's isCheckedPassCode and isCheckedFingerPrint LiveData, and four views pass their clicks to
 * view model handlers. Every change (a new view model, a LiveData update or a full invalidation)
 * only sets bits in mDirtyFlags and asks for a rebind. executeBindings later takes and clears
 * those bits under the object lock and updates only the views whose masks match. The LiveData are
 * registered inside executeBindings, not in setViewModel, so a new view model's LiveData are
 * observed only after the next binding pass.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.BR;
import com.norlerel.digits.digits3x.R;

public class FragmentSecurityBindingSw720dpImpl extends FragmentSecurityBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 6 and 7 are filled by resource id, and slots 0 to 5 come from the views' binding
        // tags, which is why the constructor clears tags only on those tagged views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.vertical_divider, 7);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Holds the pending-work bits: 0x1 passcode LiveData, 0x2 fingerprint LiveData, 0x4 view
     * model, and 0x8 full rebind including listeners. Starting at all ones keeps
     * hasPendingBindings true until the constructor's invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public FragmentSecurityBindingSw720dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 8-slot array from root, indices 0 to 7, which the private
        // constructor casts by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentSecurityBindingSw720dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local slots, ids 0 and 1, matching the two LiveData
        // handled in onFieldChange; the null arguments leave those base-class view fields null
        // when this layout is used.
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
        // Tags are cleared once mapping is done, and setRootTag then records this binding on the
        // root view.
        this.changePassword.setTag(null);
        this.fingerprint.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.passCode.setTag(null);
        this.recovery.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 4);
        mCallback1 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        // Schedules the first binding pass; until it runs, the switches keep their inflated state
        // and no click listeners are set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting only 0x8 refreshes everything, because both switch masks (0xd and 0xe)
            // contain 0x8 and the listener block tests it directly.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the same lock that the setters and executeBindings use, so a bit raised
            // on another thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 111 is accepted and routed to setViewModel; any other id returns false
        // and changes nothing.
        if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.settings.model.SecurityViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.settings.model.SecurityViewModel ViewModel) {
        // The view model object itself is not observed. Raising 0x4 matches both 0xd and 0xe, so
        // the next pass re-reads and re-registers both LiveData from the new instance.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 for isCheckedPassCode
        // and 1 for isCheckedFingerPrint. Returning true tells ViewDataBinding to request a
        // rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelIsCheckedPassCode(((androidx.lifecycle.LiveData<java.lang.Boolean>) object), fieldId);
            case 1:
                return onChangeViewModelIsCheckedFingerPrint(((androidx.lifecycle.LiveData<java.lang.Boolean>) object), fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelIsCheckedPassCode(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsCheckedPassCode, int fieldId) {
        // A LiveData change arrives with fieldId BR._all and raises 0x1, so only the passcode
        // switch is refreshed (0x1 & 0xd is nonzero, 0x1 & 0xe is zero).
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsCheckedFingerPrint(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsCheckedFingerPrint, int fieldId) {
        // Bit 0x2 lies only in the fingerprint mask 0xe, so a fingerprint change leaves the
        // passcode switch untouched.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing in one locked step keeps any bits raised while this pass runs
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.settings.model.SecurityViewModel ViewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsCheckedPassCode = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsCheckedFingerPrint = null;
        java.lang.Boolean viewModelIsCheckedPassCodeValue = null;
        java.lang.Boolean viewModelIsCheckedFingerPrintValue = null;
        boolean viewModelIsCheckedFingerPrintValueUnboxed = false;
        boolean viewModelIsCheckedPassCodeValueUnboxed = false;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd is 0x1|0x4|0x8: the passcode LiveData changed, the view model changed, or
            // everything was invalidated.
            if ((dirtyFlags & 0xdL) != 0) {

                // With a null view model the LiveData stays null, updateLiveDataRegistration(0,
                // null) drops any earlier observer, and safeUnbox turns the null value into false,
                // so the switch is shown unchecked.
                if (ViewModel != null) {
                    // read viewModel.isCheckedPassCode
                    ViewModelIsCheckedPassCode = ViewModel.isCheckedPassCode();
                }
                // Registering in slot 0 routes future changes of this LiveData to onFieldChange
                // case 0; running it on every matching pass moves observation to a different
                // LiveData when the view model supplies one.
                updateLiveDataRegistration(0, ViewModelIsCheckedPassCode);


                if (ViewModelIsCheckedPassCode != null) {
                    // read viewModel.isCheckedPassCode.getValue()
                    viewModelIsCheckedPassCodeValue = ViewModelIsCheckedPassCode.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isCheckedPassCode.getValue())
                viewModelIsCheckedPassCodeValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsCheckedPassCodeValue);
            }
            // 0xe is 0x2|0x4|0x8, the fingerprint counterpart of the passcode block.
            if ((dirtyFlags & 0xeL) != 0) {

                if (ViewModel != null) {
                    // read viewModel.isCheckedFingerPrint
                    ViewModelIsCheckedFingerPrint = ViewModel.isCheckedFingerPrint();
                }
                updateLiveDataRegistration(1, ViewModelIsCheckedFingerPrint);


                if (ViewModelIsCheckedFingerPrint != null) {
                    // read viewModel.isCheckedFingerPrint.getValue()
                    viewModelIsCheckedFingerPrintValue = ViewModelIsCheckedFingerPrint.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isCheckedFingerPrint.getValue())
                viewModelIsCheckedFingerPrintValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsCheckedFingerPrintValue);
            }
        }
        // Each switch is set only when its own mask matched, so a fingerprint-only change (0x2)
        // leaves passCode as it is.
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.passCode, viewModelIsCheckedPassCodeValueUnboxed);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.fingerprint, viewModelIsCheckedFingerPrintValueUnboxed);
        }
        // Listeners are attached only on a full invalidation. Because they read mViewModel at
        // click time, swapping the view model needs no re-attachment.
        if ((dirtyFlags & 0x8L) != 0) {

            this.changePassword.setOnClickListener(mCallback2);
            this.fingerprint.setOnClickListener(mCallback3);
            this.passCode.setOnClickListener(mCallback1);
            this.recovery.setOnClickListener(mCallback4);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // With no view model set, a click does nothing; otherwise the case number picks the
        // handler.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.SecurityViewModel ViewModel = mViewModel;
                // viewModel != null
                boolean ViewModelJavaLangObjectNull = false;



                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {




                    ViewModel.onPassCodeClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.SecurityViewModel ViewModel = mViewModel;
                // viewModel != null
                boolean ViewModelJavaLangObjectNull = false;



                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {




                    ViewModel.onChangePassCodeClicked();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.SecurityViewModel ViewModel = mViewModel;
                // viewModel != null
                boolean ViewModelJavaLangObjectNull = false;



                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {




                    ViewModel.onFingerPrintClicked();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.SecurityViewModel ViewModel = mViewModel;
                // viewModel != null
                boolean ViewModelJavaLangObjectNull = false;



                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {




                    ViewModel.onRecoveryClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.isCheckedPassCode
        flag 1 (0x2L): viewModel.isCheckedFingerPrint
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
