/*
 * Builds the dashboard's binding from an inflated root: the constructor finds the included base
 * screen and the drawer, gives the base screen its own nested binding, tags the root and marks it
 * dirty. The single dirty-flag word, guarded by the object's lock, only says whether
 * executeBindings still has to run.
 */
package com.valsaro.digits.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsaro.digits.R;

/** Finds the included base screen and the drawer by id; no variables, nothing to execute. */
public class ActivityDashboardBindingImpl extends ActivityDashboardBinding {

    public ActivityDashboardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0, base(bindingComponent, root), root.findViewById(R.id.drawer_layout));
        setRootTag(root);
        invalidateAll();
    }

    private static ActivityBaseBinding base(androidx.databinding.DataBindingComponent component, View root) {
        View base = root.findViewById(R.id.activity_base_view);
        // A missing activity_base_view leaves activityBaseView null. Otherwise the nested
        // ActivityBaseBindingImpl finds its own toolbar and mask under that view.
        return base != null ? new ActivityBaseBindingImpl(component, base) : null;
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
     * Replaced by 0x1 as soon as the constructor calls invalidateAll, since field initializers run
     * before the constructor body.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
