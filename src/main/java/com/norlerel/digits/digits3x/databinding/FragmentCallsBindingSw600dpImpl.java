/*
 * Binds a calls layout (search field, tabs, pager, floating action button and a detail pane) to
 * two view models and a show-empty-detail flag. Each setter stores its value, sets its bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * lock and updates only the views tied to them. Click listeners are wired once, on a full-refresh
 * pass, and send every click back through _internalCallbackOnClick with a source id. That callback
 * reads the current view model at click time, so the constructor must end with invalidateAll for
 * the first pass to wire anything.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class FragmentCallsBindingSw600dpImpl extends FragmentCallsBinding 
        implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    /**
     * Null because this layout has no included layouts to bind.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * Assigns slots 5 to 10 of the array that mapBindings fills. Slots 0 to 4 are the root and the
     * four other views the constructor casts, so all eleven slots are used.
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
     * Bit set of stale bindings: 0x1 is the search view model, 0x2 the dashboard view model, 0x4
     * the show-empty-detail flag and 0x8 a full refresh. It starts as all ones, but the
     * constructor replaces that with 0x8 through invalidateAll.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mFabClickListener;
    /**
     * Both listeners are built once and reused, and each carries the source id that
     * _internalCallbackOnClick switches on.
     */
    private final android.view.View.OnClickListener mClearSearchClickListener;


    public FragmentCallsBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 11 must cover the highest slot used, which is 10 for the vertical divider.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentCallsBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast depends on the slot its view was given, so a layout that puts another view
        // type in a slot fails here with ClassCastException.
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
        // Resets the tags that mapBindings used to locate these views. The button's tag gets a
        // real value again in executeBindings.
        this.callsFloatingActionButton.setTag(null);
        this.imageviewClearSearch.setTag(null);
        this.loEmptyDetail.setTag(null);
        this.mRootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mDetailContainer = (android.widget.LinearLayout) bindings[3];
        this.mDetailContainer.setTag(null);
        setRootTag(root);
        // listeners
        mFabClickListener = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        // Id 1 is the clear-search icon and 2, above, the floating action button. These numbers
        // must match the cases in _internalCallbackOnClick.
        mClearSearchClickListener = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x8 alone is enough because the 0xc mask in
                // executeBindings includes it, so a full refresh also redoes the visibility step.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the startup value, means executeBindings still has work to
            // do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 88, 20 and 99 are the same ones the setters pass to notifyPropertyChanged. An
        // unknown id changes nothing and returns false, while a known id with a value of the wrong
        // type throws from the cast.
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
            // Neither mask in executeBindings includes 0x1, so this bit updates no view; the
            // search view model is only read when the clear icon is clicked.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(88);
        super.requestRebind();
    }
    @Override
    public void setDashboardViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel DashboardViewModel) {
        this.mDashboardViewModel = DashboardViewModel;
        synchronized(this) {
            // Likewise 0x2 drives no view update, because the dashboard view model is only read
            // when the button is clicked.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setShowEmptyDetail(@Nullable java.lang.Boolean ShowEmptyDetail) {
        this.mShowEmptyDetail = ShowEmptyDetail;
        synchronized(this) {
            // 0x4 falls inside the 0xc mask, so a new flag value reaches both visibility calls on
            // the next pass.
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
        // Copies and clears the bits under one lock, so a setter running during this pass marks a
        // later pass instead of being lost.
        long dirtyFlags = 0;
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

        // 0xc is 0x4 | 0x8, so the flag is read on a flag change or a full refresh. safeUnbox
        // turns null into false, so a null flag gives true for the empty view and false for the
        // detail container.
        if ((dirtyFlags & 0xcL) != 0) {



                    // read showEmptyDetail
                    dbShowEmptyDetail = androidx.databinding.ViewDataBinding.safeUnbox(showEmptyDetail);
                    // read !showEmptyDetail
                    showEmptyDetailBoolean = !(dbShowEmptyDetail);
                // read androidx.databinding.ViewDataBinding.safeUnbox(showEmptyDetail)
                showEmptyDetailUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(showEmptyDetail);
        }
        // Only a full refresh touches the tag and listeners, so they are set once per
        // invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {

            // This tag is the value the button click passes to onFABClicked.
            this.callsFloatingActionButton.setTag(R.id.navigation_calls);
            this.callsFloatingActionButton.setOnClickListener(mFabClickListener);
            this.imageviewClearSearch.setOnClickListener(mClearSearchClickListener);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // The two views always receive opposite values; a flag of true passes false for the
            // empty view and true for the detail container.
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.loEmptyDetail, showEmptyDetailBoolean);
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.mDetailContainer, showEmptyDetailUnboxed);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        // dashboardViewModel
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel dashboardViewModel = mDashboardViewModel;
        // dashboardViewModel != null
        boolean hasDashboardViewModel = false;
        // searchviewmodel
        com.norlerel.digits.digits3x.ui.dashboard.SearchViewModel searchviewmodel = mSearchviewmodel;
        // searchviewmodel != null
        boolean hasSearchviewmodel = false;



        // Id 2 calls onFABClicked with the view's tag, which executeBindings set to
        // R.id.navigation_calls, and id 1 calls onClearClicked. Either call is skipped when its
        // view model is null, and any other id does nothing.
        switch(sourceId) {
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
            case 1: {
                // searchviewmodel != null
                hasSearchviewmodel = (searchviewmodel) != (null);
                if (hasSearchviewmodel) {
                    // searchviewmodel.onClearClicked()
                    searchviewmodel.onClearClicked();
                }
                break;
            }
        }
    }
}
