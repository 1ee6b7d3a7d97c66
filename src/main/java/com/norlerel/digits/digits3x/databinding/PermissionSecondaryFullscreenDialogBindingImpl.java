/*
 * Fills the secondary fullscreen permission dialog from three int string resource ids. Each setter
 * stores its id, sets its own dirty bit and requests a rebind. executeBindings snapshots and
 * clears the bits, resolves each changed id to a string for the content description, and passes
 * the same id to setText. Nothing is observed, so the dialog changes only when a setter or
 * setVariable is called.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class PermissionSecondaryFullscreenDialogBindingImpl extends PermissionSecondaryFullscreenDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // guideline3 has an id but no binding expression, so it is mapped by id into slot 4 of the
        // bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline3, 4);
    }

    public PermissionSecondaryFullscreenDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings produces five slots: 0 root, 1 message, 2 positive button, 3 negative button
        // and 4 guideline.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PermissionSecondaryFullscreenDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // There are zero observer slots because the three values are plain ints, which is why
            // onFieldChange has no cases.
            super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // Only the four bound views have their tags cleared here.
        this.buttonNegative.setTag(null);
        this.buttonPositive.setTag(null);
        this.rootView.setTag(null);
        this.tvRationaleMsg.setTag(null);
        setRootTag(root);
        // Every value starts at 0, and the first pass resolves whatever ids are stored when it
        // runs, so they need to be valid string resource ids by then.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-invalidation bit, and it is part of each of the three masks 0x9,
                // 0xa and 0xc.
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
        // 69, 66 and 80 are the ids each setter reports through notifyPropertyChanged. The (int)
        // cast unboxes, so a null or non-Integer variable throws instead of returning false.
        if (69 == variableId) {
            setNegativeButtonLabel((int) variable);
        }
        else if (66 == variableId) {
            setMessage((int) variable);
        }
        else if (80 == variableId) {
            setPositiveButtonLabel((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNegativeButtonLabel(int NegativeButtonLabel) {
        this.mNegativeButtonLabel = NegativeButtonLabel;
        synchronized(this) {
            // For example, setting only the negative label leaves the flags at 0x1. 0x1 & 0x9 is
            // nonzero while 0x1 & 0xa and 0x1 & 0xc are zero, so only buttonNegative is rewritten.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }
    @Override
    public void setMessage(int Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    @Override
    public void setPositiveButtonLabel(int PositiveButtonLabel) {
        this.mPositiveButtonLabel = PositiveButtonLabel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(80);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so every change report is ignored.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshots and clears the bits under the lock, so a setter called during the pass
            // schedules another one.
            mDirtyFlags = 0;
        }
        int viewmodelNegativeButtonLabel = mNegativeButtonLabel;
        int viewmodelMessage = mMessage;
        int viewmodelPositiveButtonLabel = mPositiveButtonLabel;
        java.lang.String getContextGetStringViewmodelNegativeButtonLabel = null;
        java.lang.String getContextGetStringViewmodelMessage = null;
        java.lang.String getContextGetStringViewmodelPositiveButtonLabel = null;

        // getString turns the resource id into text for the content description, and it throws if
        // the id is not a string resource.
        if ((dirtyFlags & 0x9L) != 0) {



                    // read getContext().getString(viewmodelNegativeButtonLabel)
                    getContextGetStringViewmodelNegativeButtonLabel = getRoot().getContext().getString(viewmodelNegativeButtonLabel);
        }
        if ((dirtyFlags & 0xaL) != 0) {



                    // read getContext().getString(viewmodelMessage)
                    getContextGetStringViewmodelMessage = getRoot().getContext().getString(viewmodelMessage);
        }
        if ((dirtyFlags & 0xcL) != 0) {



                    // read getContext().getString(viewmodelPositiveButtonLabel)
                    getContextGetStringViewmodelPositiveButtonLabel = getRoot().getContext().getString(viewmodelPositiveButtonLabel);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            if (getBuildSdkInt() >= 4) {
                this.buttonNegative.setContentDescription(getContextGetStringViewmodelNegativeButtonLabel);
            }
            // setText with an int resolves the same resource id by itself.
            this.buttonNegative.setText(viewmodelNegativeButtonLabel);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            if (getBuildSdkInt() >= 4) {
                this.buttonPositive.setContentDescription(getContextGetStringViewmodelPositiveButtonLabel);
            }
            this.buttonPositive.setText(viewmodelPositiveButtonLabel);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            if (getBuildSdkInt() >= 4) {
                this.tvRationaleMsg.setContentDescription(getContextGetStringViewmodelMessage);
            }
            this.tvRationaleMsg.setText(viewmodelMessage);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): negativeButtonLabel
        flag 1 (0x2L): message
        flag 2 (0x4L): positiveButtonLabel
        flag 3 (0x8L): null
    flag mapping end*/
}
