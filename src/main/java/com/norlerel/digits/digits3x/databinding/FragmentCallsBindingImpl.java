/*
 * Maps the calls screen's views into slots, attaches two click listeners and forwards each click
 * to whichever view model is set at click time. Both listeners share one callback method on this
 * object, told apart by source id. Setting either view model stores it, sets a dirty bit, notifies
 * by id and requests a rebind, while the show-empty-detail setter only stores its value. The
 * binding pass acts only on the full-invalidate bit. So listeners and the button tag are attached
 * once, and later view model changes take effect through the fields read inside the click
 * callback.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class FragmentCallsBindingImpl extends FragmentCallsBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 3 to 7 are views found by id; slots 0 to 2 hold the root, the clear-search icon
        // and the action button.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 3);
        sViewsWithIds.put(R.id.tabs, 4);
        sViewsWithIds.put(R.id.searchView, 5);
        sViewsWithIds.put(R.id.imageview_mic, 6);
        sViewsWithIds.put(R.id.view_pager, 7);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout boundRootView;
    // listeners
    private final View.OnClickListener fabClickListener;
    private final View.OnClickListener clearSearchClickListener;

    public FragmentCallsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots cover indexes 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentCallsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) null
            , (android.widget.EditText) bindings[5]
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            , (android.view.View) null
            , (androidx.viewpager2.widget.ViewPager2) bindings[7]
            );
        this.callsFloatingActionButton.setTag(null);
        this.imageviewClearSearch.setTag(null);
        this.boundRootView = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.boundRootView.setTag(null);
        setRootTag(root);
        // listeners
        fabClickListener = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        // Source ids 1 and 2 select the cases in _internalCallbackOnClick: 1 for the clear icon, 2
        // for the action button.
        clearSearchClickListener = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // Sets the mask to 0x8 so the first pass attaches the listeners and the tag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (88 == variableId) {
            setSearchviewmodel((com.norlerel.digits.digits3x.ui.dashboard.SearchViewModel) variable);
        }
        else if (20 == variableId) {
            setDashboardViewModel((com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel) variable);
        }
        else if (99 == variableId) {
            setShowEmptyDetail((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSearchviewmodel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.SearchViewModel Searchviewmodel) {
        this.mSearchviewmodel = Searchviewmodel;
        synchronized(this) {
            // Bits 0x1 and 0x2 are never tested in executeBindings, so a new view model rebinds no
            // view; it is picked up the next time a click reads the field.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(88);
        super.requestRebind();
    }
    @Override
    public void setDashboardViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel DashboardViewModel) {
        this.mDashboardViewModel = DashboardViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setShowEmptyDetail(@Nullable Boolean ShowEmptyDetail) {
        // Only stores the value: no dirty bit, notification or rebind follows, and the binding
        // pass never reads it.
        this.mShowEmptyDetail = ShowEmptyDetail;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.dashboard.SearchViewModel searchviewmodel = mSearchviewmodel;
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel dashboardViewModel = mDashboardViewModel;

        // Only 0x8 is tested; for example flags 0x3 after both view model setters give 0x3 & 0x8 =
        // 0, so nothing is rebound.
        if ((dirtyFlags & 0x8L) != 0) {

            // This tag is the value the click callback hands to onFABClicked.
            this.callsFloatingActionButton.setTag(R.id.navigation_calls);
            this.callsFloatingActionButton.setOnClickListener(fabClickListener);
            this.imageviewClearSearch.setOnClickListener(clearSearchClickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackView) {
        boolean callbackViewNotNull = false;
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // dashboardViewModel
                com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel dashboardViewModel = mDashboardViewModel;
                // dashboardViewModel != null
                boolean dashboardViewModelNotNull = (dashboardViewModel) != (null);
                // callbackView != null
                callbackViewNotNull = (callbackView) != (null);

                // Both the dashboard view model and the clicked view must be non-null, otherwise
                // the click is dropped.
                if (dashboardViewModelNotNull && callbackViewNotNull) {
                    callbackView.getTag();
                    // dashboardViewModel.onFABClicked(callbackView.getTag())
                    dashboardViewModel.onFABClicked(callbackView.getTag());
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // searchviewmodel
                com.norlerel.digits.digits3x.ui.dashboard.SearchViewModel searchviewmodel = mSearchviewmodel;
                // searchviewmodel != null
                boolean searchviewmodelNotNull = (searchviewmodel) != (null);


                // A click with no search view model set does nothing.
                if (searchviewmodelNotNull) {



                    searchviewmodel.onClearClicked();
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never request a rebind.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): searchviewmodel
        flag 1 (0x2L): dashboardViewModel
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}
