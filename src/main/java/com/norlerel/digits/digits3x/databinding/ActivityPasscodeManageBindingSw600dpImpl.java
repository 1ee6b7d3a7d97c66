/*
 * Binds a passcode screen to two view models: prompt text and not-match visibility come from
 * observed LiveData on one, and the other is passed down to an included keyboard binding. Setters
 * and LiveData callbacks only set bits in mDirtyFlags and request a rebind. Later, executeBindings
 * takes and clears those bits under the lock, reads only the values whose bits are set, and writes
 * them to the views. The included keyboard binding shares this binding's lifecycle owner,
 * invalidation and pending state, and its own bindings run at the end of every pass.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class ActivityPasscodeManageBindingSw600dpImpl extends ActivityPasscodeManageBinding {

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs; 0x20 is in every mask executeBindings tests (0x35, 0x31,
            // 0x34, 0x28), so the next pass refreshes all views and re-registers both LiveData
            // sources.
            mDirtyFlags = 0x20L;
        }
        keyboard.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (keyboard.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 57 goes to the keyboard view model setter and 111 to the view model setter; a value
        // of the wrong type fails the cast, and any other id returns false so the caller knows
        // nothing was set.
        if (57 == variableId) {
            setKeyboardViewModel((com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.settings.model.PassCodeManageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setKeyboardViewModel(com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel KeyboardViewModel) {
        this.mKeyboardViewModel = KeyboardViewModel;
        synchronized(this) {
            // Bit 0x8 only matches the 0x28 mask, so this change re-sends the keyboard view model
            // without rereading any LiveData.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }
    @Override
    public void setViewModel(com.norlerel.digits.digits3x.ui.settings.model.PassCodeManageViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is in both the 0x31 and 0x34 masks, so the next pass rereads both LiveData
            // properties from the new view model and moves the observers onto them.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included keyboard observes its LiveData under the same lifecycle owner.
        keyboard.setLifecycleOwner(lifecycleOwner);
    }

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven slots: the root in slot 0 includes the keyboard_passcode layout at slot 3, and
        // views found by id fill slots 4 to 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"keyboard_passcode"},
            new int[] {3},
            new int[] {com.norlerel.digits.digits3x.R.layout.keyboard_passcode});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.digit_logo_img, 5);
        sViewsWithIds.put(R.id.pin_field, 6);
    }

    public ActivityPasscodeManageBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityPasscodeManageBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of observed local fields, matching local ids 0 to 2 in onFieldChange;
        // each view is cast out of its mapBindings slot.
        super(bindingComponent, root, 3
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[5]
            , (com.norlerel.digits.digits3x.databinding.KeyboardPasscodeBinding) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (com.norlerel.digits.digits3x.util.PinEntryEditText) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.appUnlockLayout.setTag(null);
        setContainedBinding(this.keyboard);
        this.passcodelockPrompt.setTag(null);
        this.tvNotMatch.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the not-match visibility LiveData, 1 the keyboard binding and 2 the prompt
        // text LiveData; other ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPassCodeDoNotMatchViewVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeKeyboard((com.norlerel.digits.digits3x.databinding.KeyboardPasscodeBinding) object, fieldId);
            case 2 :
                return onChangeViewModelPassCodePromptText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelPassCodeDoNotMatchViewVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelPassCodeDoNotMatchViewVisibility, int fieldId) {
        // Only field id 0 sets the bit and returns true, which asks for a rebind; other field ids
        // change nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeKeyboard(com.norlerel.digits.digits3x.databinding.KeyboardPasscodeBinding Keyboard, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPassCodePromptText(androidx.lifecycle.LiveData<java.lang.String> ViewModelPassCodePromptText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that lands mid-pass sets fresh
            // bits and gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelPassCodePromptTextGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelPassCodePromptText = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelPassCodeDoNotMatchViewVisibility = null;
        int viewModelPassCodeDoNotMatchViewVisibilityViewVisibilityViewModelInvisibleViewModelGoneViewVisibility = 0;
        com.norlerel.digits.digits3x.ui.settings.model.PassCodeKeyBoardViewModel keyboardViewModel = mKeyboardViewModel;
        com.norlerel.digits.digits3x.ui.settings.model.PassCodeManageViewModel viewModel = mViewModel;
        java.lang.Integer viewModelPassCodeDoNotMatchViewVisibilityGetValue = null;

        // 0x35 joins the visibility (0x1), prompt (0x4), view model (0x10) and invalidate-all
        // (0x20) bits, so LiveData is read only when one of these changed.
        if ((dirtyFlags & 0x35L) != 0) {



            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.passCodeDoNotMatchViewVisibility
                        viewModelPassCodeDoNotMatchViewVisibility = viewModel.getPassCodeDoNotMatchViewVisibility();
                    }
                    // Runs even with a null view model, so the slot-0 observer is dropped or
                    // moved; changes on a new LiveData return as onFieldChange(0, ...).
                    updateLiveDataRegistration(0, viewModelPassCodeDoNotMatchViewVisibility);


                // A missing LiveData or null value leaves the Integer null, and safeUnbox turns
                // that into 0, which is View.VISIBLE.
                if (viewModelPassCodeDoNotMatchViewVisibility != null) {
                    // read ViewModel.passCodeDoNotMatchViewVisibility.getValue()
                    viewModelPassCodeDoNotMatchViewVisibilityGetValue = viewModelPassCodeDoNotMatchViewVisibility.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.passCodeDoNotMatchViewVisibility.getValue())
                viewModelPassCodeDoNotMatchViewVisibilityViewVisibilityViewModelInvisibleViewModelGoneViewVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPassCodeDoNotMatchViewVisibilityGetValue);
                }

            if ((dirtyFlags & 0x34L) != 0) {


                if (viewModel != null) {
                    // read ViewModel.passCodePromptText
                    viewModelPassCodePromptText = viewModel.getPassCodePromptText();
                }
                updateLiveDataRegistration(2, viewModelPassCodePromptText);


                if (viewModelPassCodePromptText != null) {
                    // read ViewModel.passCodePromptText.getValue()
                    viewModelPassCodePromptTextGetValue = viewModelPassCodePromptText.getValue();
                }
            }
        }
        // Example: after setViewModel alone the flags are 0x10, and 0x10 & 0x28 is 0, so the
        // keyboard view model is not re-sent here.
        if ((dirtyFlags & 0x28L) != 0) {

            this.keyboard.setViewModel(keyboardViewModel);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passcodelockPrompt, viewModelPassCodePromptTextGetValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.tvNotMatch.setVisibility(viewModelPassCodeDoNotMatchViewVisibilityViewVisibilityViewModelInvisibleViewModelGoneViewVisibility);
        }

        // Runs the included keyboard's pending bindings after this binding's own on every pass,
        // whatever the flags.
        executeBindingsOn(keyboard);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.passCodeDoNotMatchViewVisibility
        flag 1 (0x2L): keyboard
        flag 2 (0x4L): viewModel.passCodePromptText
        flag 3 (0x8L): keyboardViewModel
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): invalidate all
    flag mapping end*/
}
