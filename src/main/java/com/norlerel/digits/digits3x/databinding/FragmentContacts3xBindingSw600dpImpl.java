/*
 * Binds a contacts layout with a LinearLayout root to its three variables and applies changes
 * lazily through a bit set of dirty flags. Setters store a value, mark a bit under the object's
 * lock and request a rebind. executeBindings later takes and clears those bits and updates only
 * the views they affect: the clear-search icon's visibility and the two listeners. Clicks on the
 * clear-search icon and pull-to-refresh gestures come back through the two callback methods, which
 * forward them to whatever contacts view model is set at that moment.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class FragmentContacts3xBindingSw600dpImpl extends FragmentContacts3xBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener, com.norlerel.digits.digits3x.generated.callback.OnRefreshListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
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
     * Starts with every bit set, then the constructor's invalidateAll narrows it to 0x8. Bit
     * meanings: 0x1 view model, 0x4 searchVisible, 0x8 full invalidation.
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

    public FragmentContacts3xBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 12 sizes the bindings array. Slot 0 is the root, 1 and 2 are the clear-search
        // icon and refresh layout, and 3 to 11 are the ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentContacts3xBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, and slot 0 of those is filled by
        // setViewmodel. The lone null is passed for a view reference that no slot supplies.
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
        mRefreshListener = new com.norlerel.digits.digits3x.generated.callback.OnRefreshListener(this, 2);
        // The first pass sees only bit 0x8, which attaches both listeners and applies the initial
        // icon visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning instead of OR-ing drops pending bits without losing work, because 0x8 falls
        // inside the 0xc mask and so forces the visibility update too.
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
        // These ids are the same ones the setters pass to notifyPropertyChanged. Any other id
        // returns false, so the caller learns the variable is not part of this layout. A null for
        // id 87 throws NullPointerException when unboxed to boolean.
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
        this.mDashboardViewModel = DashboardViewModel;
    }
    @Override
    public void setSearchVisible(boolean SearchVisible) {
        this.mSearchVisible = SearchVisible;
        // Example: setSearchVisible(true) sets 0x4. The next pass finds 0x4 & 0xc nonzero and
        // makes the icon VISIBLE, but it leaves the listeners alone because 0x8 is clear.
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(87);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel Viewmodel) {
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
        // Field id 0 is the data binding id for a change to the whole object, and returning true
        // makes the base class schedule a rebind. Changes to single properties return false.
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
        // Taking and clearing the bits in one locked step means a setter running during the pass
        // sets fresh bits and requests another rebind rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean searchVisible = mSearchVisible;
        int ivClearSearchVisibleIGone = 0;
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewmodel = mViewmodel;
        // Mask 0xc is 0x4 or 0x8. True maps to View.VISIBLE and false to View.GONE, so a hidden
        // icon takes no layout space.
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
        // The listener objects are final, so attaching them once per full invalidation is enough.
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



        // The view model is read into a local once, so a concurrent setViewmodel(null) cannot
        // clear it between the check and the call. With no view model set, the click does nothing.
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



            viewmodel.onRefresh();
        }
    }
}
