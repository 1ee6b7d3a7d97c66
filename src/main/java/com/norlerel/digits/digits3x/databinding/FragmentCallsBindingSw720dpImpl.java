/*
 * Connects a calls layout's floating action button, clear-search icon, empty-detail view and
 * detail container to a search view model, a dashboard view model and a Boolean flag. Setters
 * record which input changed as a bit in mDirtyFlags and call requestRebind. executeBindings then
 * snapshots and zeroes those bits under the object lock and applies the matching view updates.
 * Clicks go through shared listeners that call _internalCallbackOnClick with a numeric source id,
 * and that method fetches the view model current at that moment. The constructor's final
 * invalidateAll is what gets the listeners attached.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class FragmentCallsBindingSw720dpImpl extends FragmentCallsBinding 
        implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * Places the six id-tagged views at slots 5 to 10. The constructor reads slots 0 to 4 for the
     * root, the clear icon, the button, the detail container and the empty-detail text.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 5);
        sViewsWithIds.put(R.id.tabs, 6);
        sViewsWithIds.put(R.id.searchView, 7);
        sViewsWithIds.put(R.id.imageview_mic, 8);
        sViewsWithIds.put(R.id.view_pager, 9);
        sViewsWithIds.put(R.id.vertical_divider, 10);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mRootLayout;
    @NonNull
    private final android.widget.LinearLayout mDetailContainer;

    /**
     * Bits: 0x1 search view model, 0x2 dashboard view model, 0x4 empty-detail flag, 0x8
     * everything. The initial all-ones value never survives construction, because invalidateAll
     * overwrites it with 0x8.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mClearSearchClickListener;
    /**
     * These two listener instances are attached once and keep their source ids for the life of the
     * binding.
     */
    private final android.view.View.OnClickListener mFabClickListener;


    public FragmentCallsBindingSw720dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots are needed because the highest index read is 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentCallsBindingSw720dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The index for each cast must agree with how the layout's views were assigned to slots,
        // otherwise construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[5]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.EditText) bindings[7]
            , (com.google.android.material.tabs.TabLayout) bindings[6]
            , (android.view.View) bindings[10]
            , (androidx.viewpager2.widget.ViewPager2) bindings[9]
            );
        // Clearing removes the tags mapBindings relied on to find these views. The button's tag is
        // set again in executeBindings.
        this.callsFloatingActionButton.setTag(null);
        this.imageviewClearSearch.setTag(null);
        this.loEmptyDetail.setTag(null);
        this.mRootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mDetailContainer = (android.widget.LinearLayout) bindings[3];
        this.mDetailContainer.setTag(null);
        setRootTag(root);
        // listeners
        mClearSearchClickListener = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        mFabClickListener = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        // Sets the full-refresh bit so the first pass attaches listeners and the button tag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites instead of OR-ing: the 0xc mask in executeBindings contains 0x8, so
                // this single bit also reapplies visibility.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit, the initial 0x8 included, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id matches the one its setter passes to notifyPropertyChanged. Other ids return
        // false with no effect, and a wrong type for a known id throws ClassCastException.
        if (88 == variableId) {
            setSearchviewmodel((com.norlerel.digits.digits3x.ui.dashboard.SearchViewModel) variable);
        }
        else if (20 == variableId) {
            setDashboardViewModel((com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel) variable);
        }
        else if (99 == variableId) {
            setShowEmptyDetail((java.lang.Boolean) variable);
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
            // No mask in executeBindings tests 0x1, so setting the search view model updates no
            // view; it is read only on a clear-icon click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(88);
        super.requestRebind();
    }
    @Override
    public void setDashboardViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel DashboardViewModel) {
        this.mDashboardViewModel = DashboardViewModel;
        synchronized(this) {
            // 0x2 is likewise never tested; the dashboard view model is read only on a button
            // click.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setShowEmptyDetail(@Nullable java.lang.Boolean ShowEmptyDetail) {
        this.mShowEmptyDetail = ShowEmptyDetail;
        synchronized(this) {
            // This bit is inside 0xc, so the next pass recomputes both visibility calls.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(99);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields in this layout, so no field change is handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes together, so bits set by a concurrent setter trigger another pass
        // rather than vanishing.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.dashboard.SearchViewModel searchviewmodel = mSearchviewmodel;
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel dashboardViewModel = mDashboardViewModel;
        java.lang.Boolean showEmptyDetail = mShowEmptyDetail;
        boolean dbShowEmptyDetail = false;
        boolean showEmptyDetailBoolean = false;
        boolean showEmptyDetailUnboxed = false;

        // Runs when the flag changed or on a full refresh. safeUnbox maps null to false, so null
        // behaves like false: the empty view gets true and the detail container false.
        if ((dirtyFlags & 0xcL) != 0) {



                    // read showEmptyDetail
                    dbShowEmptyDetail = androidx.databinding.ViewDataBinding.safeUnbox(showEmptyDetail);
                    // read !showEmptyDetail
                    showEmptyDetailBoolean = !(dbShowEmptyDetail);
                // read androidx.databinding.ViewDataBinding.safeUnbox(showEmptyDetail)
                showEmptyDetailUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(showEmptyDetail);
        }
        // Listeners and the tag are applied only on full refresh, once per invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {

            // onFABClicked later receives this tag as its argument.
            this.callsFloatingActionButton.setTag(R.id.navigation_calls);
            this.callsFloatingActionButton.setOnClickListener(mFabClickListener);
            this.imageviewClearSearch.setOnClickListener(mClearSearchClickListener);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // The empty view and the detail container always get opposite values; for example, a
            // flag of false sends true and false.
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.loEmptyDetail, showEmptyDetailBoolean);
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.mDetailContainer, showEmptyDetailUnboxed);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        // searchviewmodel
        com.norlerel.digits.digits3x.ui.dashboard.SearchViewModel searchviewmodel = mSearchviewmodel;
        // searchviewmodel != null
        boolean hasSearchviewmodel = false;
        // dashboardViewModel
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel dashboardViewModel = mDashboardViewModel;
        // dashboardViewModel != null
        boolean hasDashboardViewModel = false;



        // Id 1 calls onClearClicked and id 2 passes the button's tag, R.id.navigation_calls, to
        // onFABClicked. A null view model, or for id 2 a null view, skips the call, and unknown
        // ids fall through silently.
        switch(sourceId) {
            case 1: {
                // searchviewmodel != null
                hasSearchviewmodel = (searchviewmodel) != (null);
                if (hasSearchviewmodel) {
                    // searchviewmodel.onClearClicked()
                    searchviewmodel.onClearClicked();
                }
                break;
            }
            case 2: {
                // dashboardViewModel != null
                hasDashboardViewModel = (dashboardViewModel) != (null);
                if (hasDashboardViewModel) {
                    if((view) != (null)) {
                        view.getTag();
                        dashboardViewModel.onFABClicked(view.getTag());
                    }
                }
                break;
            }
        }
    }
}
