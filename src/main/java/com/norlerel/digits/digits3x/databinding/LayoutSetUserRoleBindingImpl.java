/*
 * Implements the user-role dialog binding, whose only job is wiring four click listeners to
 * UserRoleDialogViewModel. Each listener is built with this binding as its Listener and a source
 * id. On a click, _internalCallbackOnClick reads mViewModel at that moment and calls
 * onAdminClicked (1), onNonAdminClicked (2), onGuestClicked (3) or onCancelClicked (4). The
 * listeners are attached only in the first executeBindings after invalidateAll. Setting a model
 * later needs no re-attach, because clicks look the model up when they happen.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LayoutSetUserRoleBindingImpl extends LayoutSetUserRoleBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, all five views, slots 0 to 4, are found through their layout tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.Button mboundView4;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback58;
    @Nullable
    private final android.view.View.OnClickListener mCallback59;
    @Nullable
    private final android.view.View.OnClickListener mCallback56;
    @Nullable
    private final android.view.View.OnClickListener mCallback57;

    public LayoutSetUserRoleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutSetUserRoleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: this binding observes nothing, so onFieldChange never has work to do.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.admin.setTag(null);
        this.guest.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        this.nonAdmin.setTag(null);

        setRootTag(root);
        // listeners
        mCallback58 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 3);
        mCallback59 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 4);
        mCallback56 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        mCallback57 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        // This must come after the callbacks are created, because the rebind it schedules attaches
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the bit that executeBindings tests before attaching listeners.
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
        // 111 is the variable id for viewModel. Any other id returns false.
        if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.engmenu.UserRoleDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.engmenu.UserRoleDialogViewModel ViewModel) {
        // Clicks read this field on demand, so a new model takes effect on the next click without
        // rebinding views.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        com.norlerel.digits.digits3x.engmenu.UserRoleDialogViewModel viewModel = mViewModel;
        // This runs only after invalidateAll, so listeners are attached once, not on each model
        // change.
        if ((dirtyFlags & 0x2L) != 0) {

            this.admin.setOnClickListener(mCallback56);
            this.guest.setOnClickListener(mCallback58);
            this.mboundView4.setOnClickListener(mCallback59);
            this.nonAdmin.setOnClickListener(mCallback57);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each callback in the constructor. An id outside 1 to 4 does
        // nothing.
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.norlerel.digits.digits3x.engmenu.UserRoleDialogViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // A click before setViewModel, or after setting a null model, is dropped without
                // error.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onGuestClicked();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.norlerel.digits.digits3x.engmenu.UserRoleDialogViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onCancelClicked();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.norlerel.digits.digits3x.engmenu.UserRoleDialogViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onAdminClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.norlerel.digits.digits3x.engmenu.UserRoleDialogViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onNonAdminClicked();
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
}
