/*
 * Binds the horizontal progress bar layout. It passes the views found for square0, square1 and
 * square2 to the superclass, in that order, and clears the root's tag. There are no variables or
 * observed fields, so binding only sets and clears the dirty flag.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HorizontalProgressBarBindingImpl extends HorizontalProgressBarBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The root takes slot 0; the squares are found by id.
        sViewsWithIds = new android.util.SparseIntArray();
        // The values are indexes into the bindings array, so square0 lands in bindings[1] and
        // square2 in bindings[3].
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.square0, 1);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.square1, 2);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.square2, 3);
    }

    public HorizontalProgressBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 must cover the highest slot used in sViewsWithIds, which is 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private HorizontalProgressBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            );
        ((android.view.View) bindings[0]).setTag(null);
        // Links the root to this binding after its plain tag has been cleared.
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x1 and schedules a pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // With no variables, any id is accepted and nothing is kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass. Afterwards hasPendingBindings returns false
            // until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
