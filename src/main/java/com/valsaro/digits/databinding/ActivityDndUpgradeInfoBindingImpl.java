/*
 * Keeps the upgrade-info screen's one variable and tracks pending rebinds. setActivity and
 * setVariable store the activity and raise a dirty bit, invalidateAll raises the full-rebind bit,
 * and executeBindings clears the word, because no view reads the activity.
 */
package com.valsaro.digits.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsaro.digits.ui.activity.DNDUpgradeInfoActivity;

/** Holds the activity variable; the layout binds no view to it. */
public class ActivityDndUpgradeInfoBindingImpl extends ActivityDndUpgradeInfoBinding {

    /** BR id of the "activity" variable, as com.valsaro.digits.DataBinderMapperImpl numbers it. */
    private static final int BR_ACTIVITY = 1;

    public ActivityDndUpgradeInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setActivity(@Nullable DNDUpgradeInfoActivity activity) {
        mActivity = activity;
        synchronized (this) {
            // Bit 0x1 marks the activity as changed and invalidateAll's 0x2 asks for a full
            // rebind. Either bit keeps hasPendingBindings true until executeBindings clears the
            // word.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        // Accepts null as well as a DNDUpgradeInfoActivity for id 1. Any other id, or an object of
        // another type, stores nothing and returns false.
        if (BR_ACTIVITY == variableId && (variable == null || variable instanceof DNDUpgradeInfoActivity)) {
            setActivity((DNDUpgradeInfoActivity) variable);
            return true;
        }
        return false;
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

    private long mDirtyFlags = 0xffffffffffffffffL;
}
