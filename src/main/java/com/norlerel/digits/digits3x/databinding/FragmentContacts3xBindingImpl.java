/*
 * Implements the contacts list binding. It ties the clear-search icon and pull-to-refresh to a
 * ContactsViewModel and shows the icon only while searchVisible is true. setSearchVisible and
 * setViewmodel store the value, set a dirty bit under the lock and request a rebind.
 * executeBindings then applies the icon's visibility when searchVisible changed or everything was
 * invalidated, and attaches both listeners only on a full invalidation. The refresh and click
 * callbacks read mViewmodel when they fire and call onRefresh or emptySearchQuery on it, doing
 * nothing if it is null.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class FragmentContacts3xBindingImpl extends FragmentContacts3xBinding implements com.norlerel.digits.digits3x.generated.callback.OnRefreshListener.Listener, com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 3 to 8 are found by id. Slots 0 to 2 (parent, ivClearSearch and refreshLayout) are
        // found by tag, which is why only those three have their tags cleared.
        sViewsWithIds.put(R.id.app_bar, 3);
        sViewsWithIds.put(R.id.searchViewRl, 4);
        sViewsWithIds.put(R.id.searchView, 5);
        sViewsWithIds.put(R.id.alphaScrollBarLayout, 6);
        sViewsWithIds.put(R.id.rvContacts, 7);
        sViewsWithIds.put(R.id.alphaScrollBar, 8);
    }
    /**
     * 0x1 marks a new or changed viewmodel, 0x2 a new searchVisible and 0x8 a full invalidation;
     * 0x10 and 0x20 are set only on the local copy in executeBindings.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener mCallback3;
    /**
     * mCallback3 carries id 2 and mCallback2 id 1; each listener type has a single instance, so
     * neither callback method reads its source id.
     */
    private final android.view.View.OnClickListener mCallback2;

    public FragmentContacts3xBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentContacts3xBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, id 0, is used for the registered viewmodel; the three null arguments
        // leave defaultView, detailContainer and verticalDivider null in this binding.
        super(bindingComponent, root, 1
            , (com.norlerel.digits.digits3x.ui.customviews.alphabetindex.AlphabetIndexBar) bindings[8]
            , (com.norlerel.digits.digits3x.ui.customviews.alphabetindex.AlphabetIndexBarCoordinatorLayout) bindings[6]
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , null
            , null
            , (android.widget.ImageView) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (com.norlerel.digits.digits3x.ui.customviews.alphabetindex.AlphabetIndexBarRecyclerView) bindings[7]
            , (android.widget.EditText) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , null
            );
        this.ivClearSearch.setTag(null);
        this.parent.setTag(null);
        this.refreshLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.norlerel.digits.digits3x.generated.callback.OnRefreshListener(this, 2);
        mCallback2 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces any pending bits with the full-rebind bit.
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
        if (87 == variableId) {
            // A null value throws NullPointerException when it is unboxed to boolean.
            setSearchVisible((boolean) variable);
        }
        else if (20 == variableId) {
            setDashboardViewModel((com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel) variable);
        }
        else if (112 == variableId) {
            setViewmodel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSearchVisible(boolean SearchVisible) {
        this.mSearchVisible = SearchVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(87);
        super.requestRebind();
    }
    public void setDashboardViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel DashboardViewModel) {
        // Only stored: it sets no dirty bit, sends no notification and requests no rebind, and
        // executeBindings never reads it.
        this.mDashboardViewModel = DashboardViewModel;
    }
    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel Viewmodel) {
        // Registers the new object as local field 0 in place of the old one, so that its changes
        // reach onFieldChange.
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
            case 0 :
                return onChangeViewmodel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodel(com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel Viewmodel, int fieldId) {
        // Field 0 sets bit 0x1 and returns true; no step in executeBindings reads that bit.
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
            mDirtyFlags = 0;
        }
        boolean searchVisible = mSearchVisible;
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewmodel = mViewmodel;
        int ivClearSearchVisibility = 0;

        // 0xa is 0x2 | 0x8, so the visibility is recomputed only when searchVisible changed or
        // everything was invalidated. For example, setSearchVisible(false) leaves 0x2, 0x2 & 0xa
        // is 0x2, and the icon becomes GONE.
        if ((dirtyFlags & 0xaL) != 0) {

            if ((dirtyFlags & 0xaL) != 0) {
                if(searchVisible) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            ivClearSearchVisibility = ((searchVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.ivClearSearch.setVisibility(ivClearSearchVisibility);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listeners are attached once per full invalidation, not on every variable change.
            this.ivClearSearch.setOnClickListener(mCallback2);
            this.refreshLayout.setOnRefreshListener(mCallback3);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnRefresh(int sourceId ) {
        // localize variables for thread safety
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewmodel = mViewmodel;


        // Reading mViewmodel into a local first keeps the null check and the call on the same
        // object even if the view model is replaced meanwhile.
        viewmodelJavaLangObjectNull = (viewmodel) != (null);
        if (viewmodelJavaLangObjectNull) {


            viewmodel.onRefresh();
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewmodel = mViewmodel;


        // A null view model leaves the search query untouched.
        viewmodelJavaLangObjectNull = (viewmodel) != (null);
        if (viewmodelJavaLangObjectNull) {


            viewmodel.emptySearchQuery();
        }
    }
}
