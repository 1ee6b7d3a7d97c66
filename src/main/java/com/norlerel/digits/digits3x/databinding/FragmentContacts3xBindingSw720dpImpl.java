/*
 * Binds the same contacts layout structure as the sw600dp class above, with identical slots, flags
 * and callbacks, to a contacts view model and a search-visibility flag. Setters record values and
 * dirty bits under the object's lock and request a rebind. executeBindings then updates the
 * clear-search icon's visibility and attaches the click and refresh listeners as those bits
 * require. The icon click and the swipe-to-refresh gesture are routed back through the two
 * callback methods to the contacts view model, if one is set.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class FragmentContacts3xBindingSw720dpImpl extends FragmentContacts3xBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener, com.norlerel.digits.digits3x.generated.callback.OnRefreshListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The listed ids fill slots 3 to 11 of the bindings array. Slots 0 to 2 (root,
        // clear-search icon, refresh layout) are the views whose tags the constructor clears
        // afterwards.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.parent, 3);
        sViewsWithIds.put(R.id.app_bar, 4);
        sViewsWithIds.put(R.id.searchView, 5);
        sViewsWithIds.put(R.id.alphaScrollBarLayout, 6);
        sViewsWithIds.put(R.id.rvContacts, 7);
        sViewsWithIds.put(R.id.alphaScrollBar, 8);
        sViewsWithIds.put(R.id.vertical_divider, 9);
        sViewsWithIds.put(R.id.default_view, 10);
        sViewsWithIds.put(R.id.detailContainer, 11);
    }
    /**
     * All bits set at first, so hasPendingBindings is true until the constructor's invalidateAll
     * replaces this with 0x8. 0x1 marks the view model, 0x4 search visibility and 0x8 a full
     * rebind.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout mRootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mClearSearchClickListener;
    @Nullable
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener mRefreshListener;

    public FragmentContacts3xBindingSw720dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot count 12 covers indices 0 to 11, matching the highest mapped slot, 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentContacts3xBindingSw720dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.norlerel.digits.digits3x.ui.customviews.alphabetindex.AlphabetIndexBar) bindings[8]
            , (com.norlerel.digits.digits3x.ui.customviews.alphabetindex.AlphabetIndexBarCoordinatorLayout) bindings[6]
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (androidx.fragment.app.FragmentContainerView) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (com.norlerel.digits.digits3x.ui.customviews.alphabetindex.AlphabetIndexBarRecyclerView) bindings[7]
            , (android.widget.EditText) bindings[5]
            , null
            , (android.view.View) bindings[9]
            );
        this.ivClearSearch.setTag(null);
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.refreshLayout.setTag(null);
        setRootTag(root);
        // listeners
        mClearSearchClickListener = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // sourceId 1 is the click and 2 is the refresh. Each callback method serves exactly one
        // source, so neither checks the id.
        mRefreshListener = new com.norlerel.digits.digits3x.generated.callback.OnRefreshListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting the flags is enough here because bit 0x8 alone triggers every view
                // update in executeBindings.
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
        // Unknown ids return false and leave state untouched. Passing null for id 87 fails with
        // NullPointerException in the boolean unboxing.
        if (20 == variableId) {
            setDashboardViewModel((com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel) variable);
        }
        else if (87 == variableId) {
            setSearchVisible((boolean) variable);
        }
        else if (112 == variableId) {
            setViewmodel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDashboardViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel DashboardViewModel) {
        // Only the reference is stored, with no dirty bit, no notification and no rebind, because
        // no view in executeBindings reads it.
        this.mDashboardViewModel = DashboardViewModel;
    }
    @Override
    public void setSearchVisible(boolean SearchVisible) {
        this.mSearchVisible = SearchVisible;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(87);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel Viewmodel) {
        // Registering the object as local field 0 moves observation from the previous view model
        // to this one, so its later changes arrive in onFieldChange.
        updateRegistration(0, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Only local field 0 exists, matching the count of 1 passed to super. Any other id
            // returns false, so no rebind follows.
            case 0 :
                return onChangeViewmodel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodel(com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel Viewmodel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing the flags inside the lock lets bits set during the pass survive for the next
            // one.
            mDirtyFlags = 0;
        }
        boolean searchVisible = mSearchVisible;
        int ivClearSearchVisibleIGone = 0;
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewmodel = mViewmodel;
        // Example: after setSearchVisible(false) the flags are 0x4, the test passes and the icon
        // becomes GONE. With flags 0x1 from a view model change, the test fails and the icon is
        // untouched.
        if ((dirtyFlags & 0xcL) != 0) {

            if ((dirtyFlags & 0xcL) != 0) {
                if (searchVisible) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read searchVisible ? View.VISIBLE : View.GONE
            ivClearSearchVisibleIGone = ((searchVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Listeners are attached only on a full rebind. They never change after construction.
        if ((dirtyFlags & 0x8L) != 0) {

            this.ivClearSearch.setOnClickListener(mClearSearchClickListener);
            this.refreshLayout.setOnRefreshListener(mRefreshListener);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.ivClearSearch.setVisibility(ivClearSearchVisibleIGone);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;
        // viewmodel
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewmodel = mViewmodel;



        // The local copy guards against a concurrent setViewmodel(null). With no view model, the
        // click is ignored.
        viewmodelJavaLangObjectNull = (viewmodel) != (null);
        if (viewmodelJavaLangObjectNull) {



            viewmodel.emptySearchQuery();
        }
    }
    @Override
    public final void _internalCallbackOnRefresh(int sourceId) {
        // localize variables for thread safety
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;
        // viewmodel
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewmodel = mViewmodel;



        viewmodelJavaLangObjectNull = (viewmodel) != (null);
        if (viewmodelJavaLangObjectNull) {



            // Reached only when a view model is set. Otherwise the refresh gesture is ignored
            // here.
            viewmodel.onRefresh();
        }
    }
}
