/*
 * Binds the passcode dialog's two buttons to click callbacks: settings to id 1 and cancel to id 2.
 * Both callbacks land in _internalCallbackOnClick, which reads mViewModel at click time. It then
 * calls onPositiveButtonClicked or onNegativeButtonClicked, or does nothing if no model is set.
 * The listeners are attached during the bind pass that follows a full invalidation. setViewModel
 * only stores the model, which the callbacks read at click time.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.ui.settings.model.CustomDialogViewModel;

public class CustomPasscodeDialogBindingImpl extends CustomPasscodeDialogBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public CustomPasscodeDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots, 0 to 2. With sViewsWithIds null, all three views are found by their tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CustomPasscodeDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0, because the view model is not observed. Slot 2 becomes cancel and
        // slot 1 becomes settings, in the order of the superclass constructor's parameters.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            );
        this.cancel.setTag(null);
        // Slot 0 is the root LinearLayout. It is kept only so that its tag can be cleared.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.settings.setTag(null);
        setRootTag(root);
        // listeners
        mCallback201 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // Both callbacks are created before invalidateAll, so they exist when the first bind pass
        // attaches them.
        mCallback202 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit, and it is the only bit executeBindings checks.
                mDirtyFlags = 0x2L;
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
        // 111 is the only variable id this layout accepts.
        if (111 == variableId) {
            setViewModel((CustomDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CustomDialogViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // executeBindings never checks bit 0x1. A new model still takes effect because each
            // click reads mViewModel at that moment.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no field change ever triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.settings.model.CustomDialogViewModel viewModel = mViewModel;
        // Listeners are attached only when the full-invalidation bit is set.
        if ((dirtyFlags & 0x2L) != 0) {

            this.cancel.setOnClickListener(mCallback202);
            this.settings.setOnClickListener(mCallback201);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId 1 is the settings button and 2 is the cancel button, matching the ids given
        // when the callbacks were created.
        switch(sourceId) {
            case 1: {
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.CustomDialogViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                // A click that arrives before a view model is set is dropped.
                if (viewModelJavaLangObjectNull) {




                    viewModel.onPositiveButtonClicked();
                }
                break;
            }
            case 2: {
                // viewModel
                com.norlerel.digits.digits3x.ui.settings.model.CustomDialogViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                // Same null guard as in case 1.
                if (viewModelJavaLangObjectNull) {




                    viewModel.onNegativeButtonClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
    // callback functions
    private final android.view.View.OnClickListener mCallback202;
    private final android.view.View.OnClickListener mCallback201;
}
