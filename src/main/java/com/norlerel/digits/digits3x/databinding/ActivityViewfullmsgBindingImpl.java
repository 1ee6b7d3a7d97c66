/*
 * Creates the full-message binding by pulling the fragment container out of the inflated tree and
 * passing it up. It then keeps only minimal rebind bookkeeping: invalidateAll sets dirty bit 0x1
 * and requests a rebind, executeBindings resets the flag to zero, and hasPendingBindings reports
 * whether it is nonzero. setVariable declines every variable id by returning false, and
 * onFieldChange reports no change.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.BR;
import com.norlerel.digits.digits3x.R;

/**
 * Binds the activity_viewfullmsg layout: its variables are stored and announced; the layout has no expressions.
 */
public class ActivityViewfullmsgBindingImpl extends ActivityViewfullmsgBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The fragment container takes slot 1 of the array that mapBindings builds. Slot 0 is the
        // root FrameLayout, so two slots are requested.
        sViewsWithIds.put(R.id.fragment_container, 1);
    }

    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityViewfullmsgBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityViewfullmsgBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.fragment.app.FragmentContainerView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, so the dirty bit is set and a rebind is requested only once the fields are in
        // place.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts as all ones; the constructor's invalidateAll lowers it to 0x1 before any pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
