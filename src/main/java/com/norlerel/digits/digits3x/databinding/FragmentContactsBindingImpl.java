/*
 * Binds the fragment_contacts layout, whose root is a CoordinatorLayout, to a dashboard view model
 * and wires its floating action button. On the first full rebind the button gets
 * R.id.navigation_contacts as its tag and a click listener. A click reads that tag back from the
 * clicked view and passes it to the dashboard view model's onFABClicked. No views change when the
 * view model changes; the model is read only at click time.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class FragmentContactsBindingImpl extends FragmentContactsBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These fill slots 2 to 5. Slot 0 is the root and slot 1 the floating action button, both
        // set up from their tags and cleared in the constructor.
        sViewsWithIds.put(R.id.app_bar, 2);
        sViewsWithIds.put(R.id.tabs, 3);
        sViewsWithIds.put(R.id.searchView, 4);
        sViewsWithIds.put(R.id.view_pager, 5);
    }
    /**
     * Bit 0x1 marks a dashboard view model change and 0x2 a full rebind. The initial -1 is
     * replaced by 0x2 in the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mRootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mFabClickListener;

    public FragmentContactsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentContactsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means nothing is observed, so onFieldChange never has a field to
        // handle.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[1]
            , (android.widget.EditText) bindings[4]
            , (com.google.android.material.tabs.TabLayout) bindings[3]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            );
        // The layout tag is cleared here, and the first executeBindings then stores
        // R.id.navigation_contacts in the same tag slot.
        this.contactsFloatingActionButton.setTag(null);
        this.mRootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mFabClickListener = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Only id 20, the id setDashboardViewModel notifies with, is accepted. Every other id
        // returns false.
        if (20 == variableId) {
            setDashboardViewModel((com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDashboardViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel DashboardViewModel) {
        this.mDashboardViewModel = DashboardViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // A rebind is requested, but executeBindings acts only on bit 0x2, so a new view model
        // changes no view. It is picked up at the next click.
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed local fields, no change ever triggers a rebind through this path.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel dashboardViewModel = mDashboardViewModel;
        // Example: the first pass after construction sees flags 0x2 and sets both the tag and the
        // listener. A later pass with only 0x1 skips this block.
        if ((dirtyFlags & 0x2L) != 0) {

            this.contactsFloatingActionButton.setTag(R.id.navigation_contacts);
            this.contactsFloatingActionButton.setOnClickListener(mFabClickListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackView) {
        // localize variables for thread safety
        // dashboardViewModel != null
        boolean dashboardViewModelJavaLangObjectNull = false;
        // dashboardViewModel
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel dashboardViewModel = mDashboardViewModel;
        // callbackView.getTag()
        java.lang.Object dashboardViewModelOnFABClickedContactsFloatingActionButtonGetTag = null;
        // callbackView != null
        boolean callbackViewJavaLangObjectNull = false;
        // dashboardViewModel != null
        dashboardViewModelJavaLangObjectNull = (dashboardViewModel) != (null);
        // With a null view model or null view, the click is dropped silently.
        if (dashboardViewModelJavaLangObjectNull) {

            callbackViewJavaLangObjectNull = (callbackView) != (null);
            if (callbackViewJavaLangObjectNull) {

                callbackView.getTag();
                // dashboardViewModel.onFABClicked(callbackView.getTag())
                dashboardViewModelOnFABClickedContactsFloatingActionButtonGetTag = callbackView.getTag();

                // The argument is the clicked view's tag, which executeBindings set to the integer
                // R.id.navigation_contacts unless other code replaced it.
                dashboardViewModel.onFABClicked(dashboardViewModelOnFABClickedContactsFloatingActionButtonGetTag);
            }
        }
    }
}
