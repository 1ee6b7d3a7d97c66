/*
 * Builds the base screen's binding from an inflated root: the constructor finds the toolbar and
 * the mask, wraps the toolbar in its own binding, tags the root and marks it dirty. One dirty-flag
 * word, read and written under the object's lock, tracks whether a rebind is pending, and
 * executeBindings only clears it.
 */
package com.valsaro.digits.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsaro.digits.R;

/**
 * Finds the toolbar and the mask under the root by id; the layout declares no variables, so
 * executing bindings changes nothing.
 */
public class ActivityBaseBindingImpl extends ActivityBaseBinding {

    public ActivityBaseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0, toolbar(bindingComponent, root), root.findViewById(R.id.mask_view));
        setRootTag(root);
        invalidateAll();
    }

    private static ToolbarLayoutBinding toolbar(androidx.databinding.DataBindingComponent component, View root) {
        View toolbar = root.findViewById(R.id.toolbar_layout);
        // A root without a toolbar_layout view yields null, so toolbarLayout stays null. Otherwise
        // the included view gets its own binding with the same component.
        return toolbar != null ? new ToolbarLayoutBindingImpl(component, toolbar) : null;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set, but this initializer runs before the constructor body, whose
     * invalidateAll then narrows it to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
