/*
 * Keeps the gray header's root LinearLayout in step with the isVisible variable. setIsVisible,
 * called directly or through setVariable, stores the value, raises bit 0x1 and asks for a rebind,
 * while invalidateAll raises bit 0x2. executeBindings then takes and clears the bits under the
 * object's lock and sets the root's visibility when either bit is set. No observable fields are
 * tracked, so these setters and invalidateAll are the only things that start a rebind.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

/**
 * Binds layout_gray_header: the root is shown while isVisible is true and gone otherwise,
 * including while isVisible is null.
 */
public class LayoutGrayHeaderBindingImpl extends LayoutGrayHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvHeader, 1);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutGrayHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps two view slots: slot 0 is the root, and slot 1 is tvHeader, which is found by its
        // id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private LayoutGrayHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x2, so the first rebind applies isVisible even
        // if it was never set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (com.norlerel.digits.digits3x.BR.isVisible == variableId) {
            setIsVisible((java.lang.Boolean) variable);
        }
        else {
            // Unknown ids return false, so the caller can tell that this layout has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsVisible(@Nullable java.lang.Boolean IsVisible) {
        this.mIsVisible = IsVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.norlerel.digits.digits3x.BR.isVisible);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and then zeroed inside the lock. A setter that runs during the
            // binding pass raises its bit again for the next pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isVisible = mIsVisible;
        // 0x3 is isVisible 0x1 | full 0x2.
        if ((dirtyFlags & 0x3L) != 0) {
            // safeUnbox turns null into false, so an unset or null isVisible hides the header. For
            // example, setIsVisible(null) raises 0x1, and this line then sets GONE.
            this.mboundView0.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(isVisible) ? View.VISIBLE : View.GONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isVisible
        flag 1 (0x2L): null
    flag mapping end*/
}
