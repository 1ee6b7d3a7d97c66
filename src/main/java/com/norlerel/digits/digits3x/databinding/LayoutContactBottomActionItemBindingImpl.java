/*
 * Shows or hides the action TextView according to the isVisible flag. A dirty-flag mask records
 * that the flag changed (0x1) or that everything must be redone (0x2). executeBindings turns the
 * boxed flag into a primitive negation and passes it to ContactsBindingKt.setVisibilityGone.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt;

public class LayoutContactBottomActionItemBindingImpl extends LayoutContactBottomActionItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // This layout has no includes and no extra id lookups, so mapBindings only finds the root.
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Starts with every bit set, then the constructor's invalidateAll sets it to 0x2 so the first
     * pass applies visibility.
     */
    private long mDirtyFlags = -1L;

    public LayoutContactBottomActionItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot is enough, because the root view itself is the TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private LayoutContactBottomActionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is the root, passed up as actionText. Zero local fields are observed.
        super(bindingComponent, root, 0
            ,(TextView) bindings[0]);
        this.actionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Full invalidation bit. Assigned rather than OR-ed because it alone makes every
                // part of executeBindings run.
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
        // 53: isVisible
        if (53 == variableId) {
            // The cast accepts null and any Boolean. Other variable ids fall through to false.
            setIsVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsVisible(@Nullable Boolean IsVisible) {
        this.mIsVisible = IsVisible;
        synchronized(this) {
            // OR-ed so a pending full invalidation is kept alongside the change.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Read and cleared under the lock, so a setter called during the pass schedules
            // another one.
            mDirtyFlags = 0;
        }
        Boolean isVisible = mIsVisible;
        boolean isVisibleBooleanFalse = false;

        // safeUnbox turns null into false. So null or FALSE gives true here, and only TRUE gives
        // false. For example, with setIsVisible(null) the value passed on is true.
        if ((dirtyFlags & 0x3L) != 0) {

                // read !safeUnbox(isVisible)
                isVisibleBooleanFalse = ViewDataBinding.safeUnbox(Boolean.valueOf(!ViewDataBinding.safeUnbox(isVisible)));
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // Runs on either bit, so the initial pass applies visibility even if setIsVisible
                // was never called.
                ContactsBindingKt.setVisibilityGone(this.actionText, isVisibleBooleanFalse);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
