/*
 * Concrete binding for activity_dashboard that passes the DashboardViewModel to the included side
 * navigation binding and routes FAB clicks to it. Setters and invalidateAll only record dirty bits
 * and request a rebind. executeBindings later takes the bits under the lock and does just the work
 * they call for. FAB clicks go through a shared OnClickListener wrapper that calls back into
 * _internalCallbackOnClick with source id 1. Lifecycle owner and pending-binding checks are
 * forwarded to the included binding.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

/**
 * Binds activity_dashboard. Dirty bits are 0x1 viewmodel and 0x2 full rebind. The FAB click
 * (source id 1) hands the FAB's tag, which DashboardActivity sets to the current destination, to
 * DashboardViewModel.onFABClicked.
 */
public class ActivityDashboardBindingImpl extends ActivityDashboardBinding
        implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the drawer (root), 1 the FAB, 2 the bottom navigation; the nav_layout include
        // under the drawer takes slot 3 and the nav host container slot 4.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
            new String[] {"nav_layout"},
            new int[] {3},
            new int[] {R.layout.nav_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.nav_host_fragment_activity_dashboard, 4);
    }
    // listeners
    private final android.view.View.OnClickListener mFabClickListener;

    public ActivityDashboardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array must hold the highest slot index named in sIncludes and sViewsWithIds, which
        // is 4, hence a size of 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityDashboardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[1]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[2]
            , (com.norlerel.digits.digits3x.databinding.NavLayoutBinding) bindings[3]
            );
        this.drawerLayout.setTag(null);
        this.floatingActionButton.setTag(null);
        this.navView.setTag(null);
        // Registers the included binding as a child of this one so rebinds and lifecycle handling
        // reach it.
        setContainedBinding(this.sideNavView);
        setRootTag(root);
        // listeners
        mFabClickListener = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough because bit 0x2 already enables every branch of
                // executeBindings, including the one masked with 0x3.
                mDirtyFlags = 0x2L;
        }
        sideNavView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the side navigation binding counts too, so callers see the drawer's
        // updates as outstanding.
        if (sideNavView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 112 is the property id this binding uses for the viewmodel variable; any other id leaves
        // state unchanged and returns false.
        if (112 == variableId) {
            setViewmodel((com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces the change to property observers, then schedules a rebind rather than binding
        // immediately.
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner down so the included binding's observations follow the host's
        // lifecycle.
        sideNavView.setLifecycleOwner(lifecycleOwner);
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
            // Taking and zeroing the flags under the lock means a setter running during this pass
            // sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel viewmodel = mViewmodel;

        // Example: after the first pass, a call to setViewmodel leaves 0x1; 0x1 & 0x3 is nonzero,
        // so the model is pushed down, while 0x1 & 0x2 is zero, so the listener is not set again.
        if ((dirtyFlags & 0x3L) != 0) {
            // The drawer shares the activity's view model.
            this.sideNavView.setViewmodel(viewmodel);
        }
        // Attaching the listener on a full rebind is enough, since the click reads mViewmodel when
        // it fires.
        if ((dirtyFlags & 0x2L) != 0) {
            this.floatingActionButton.setOnClickListener(mFabClickListener);
        }
        executeBindingsOn(sideNavView);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // Read at click time, so a model replaced after the last rebind is the one that gets the
        // call.
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel viewmodel = mViewmodel;
        // A null view model makes the click a no-op.
        if (sourceId == 1 && viewmodel != null && view != null) {
            viewmodel.onFABClicked(view.getTag());
        }
    }
    // dirty flag
    private long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): viewmodel
        flag 1 (0x2L): null
    flag mapping end*/
}
