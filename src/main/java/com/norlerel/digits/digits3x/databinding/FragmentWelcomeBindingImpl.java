/*
 * Fills FragmentWelcomeBinding from an inflated fragment_welcome tree. The static table assigns
 * slots 1 to 7 to the seven ids, mapBindings collects those views plus the root in slot 0, and the
 * private constructor casts them and passes them up. The root is kept as a LinearLayout in
 * mboundView0. Nothing is bound, so the dirty flag only moves from set, by invalidateAll, to
 * clear, by executeBindings.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

/**
 * Binds fragment_welcome, a layout with no variables and no observed fields: it only maps the views.
 */
public class FragmentWelcomeBindingImpl extends FragmentWelcomeBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progress0, 1);
        sViewsWithIds.put(R.id.progress1, 2);
        sViewsWithIds.put(R.id.progress2, 3);
        sViewsWithIds.put(R.id.progress3, 4);
        sViewsWithIds.put(R.id.progressLayout, 5);
        sViewsWithIds.put(R.id.skip, 6);
        sViewsWithIds.put(R.id.tourPager, 7);
    }
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces this value with 1.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentWelcomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count: slot 0 for the root and one slot for each of the seven mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentWelcomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.Button) bindings[6]
            , (androidx.viewpager2.widget.ViewPager2) bindings[7]
            );
        // The cast needs the root of fragment_welcome to be a LinearLayout; otherwise construction
        // throws a ClassCastException.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so a later lookup of that view's binding returns
        // this object.
        this.setRootTag(root);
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
