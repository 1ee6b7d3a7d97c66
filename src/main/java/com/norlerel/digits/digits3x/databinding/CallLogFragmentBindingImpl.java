/*
 * Binds the call log screen. An empty-list flag drives the visibility of the list and the
 * empty-state text, the view model's isLogRefreshing LiveData drives the SwipeRefreshLayout
 * spinner, and pull-to-refresh gestures are forwarded to the view model. Each setter records a bit
 * in mDirtyFlags and requests a rebind. executeBindings later reads and clears those bits and
 * updates only the views whose inputs changed. The LiveData is observed as local field 0: a new
 * value arrives in onFieldChange and sets bit 0x1, and the next pass reapplies the spinner state.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CallLogFragmentBindingImpl extends CallLogFragmentBinding implements com.norlerel.digits.digits3x.generated.callback.OnRefreshListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }


    /**
     * Every read and write of these bits happens under the instance lock; the meaning of each bit
     * is listed at the end of the class.
     */
    private long mDirtyFlags = -1L;
    /**
     * A single listener instance that reports source id 1 to _internalCallbackOnRefresh. It is
     * attached only during a full-rebind pass.
     */
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener mCallback25;

    public CallLogFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three views are mapped, and the private constructor assigns slots 0 to 2 to
        // refreshLayout, recyclerView and tvEmpty.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private CallLogFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of one covers the isLogRefreshing LiveData, which executeBindings registers at
        // local field index 0.
        super(bindingComponent, root, 1,
                (androidx.recyclerview.widget.RecyclerView) bindings[1],
                (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0],
                (android.widget.TextView) bindings[2]
        );
        // Clears the tags that mapBindings used to find these views, so after setup the views
        // carry no binding tag.
        this.recyclerView.setTag(null);
        this.refreshLayout.setTag(null);
        this.tvEmpty.setTag(null);
        setRootTag(root);

        mCallback25 = new com.norlerel.digits.digits3x.generated.callback.OnRefreshListener(this, 1);
        // Sets the full-rebind bit, so the first pass fills every view and attaches the refresh
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites the bits rather than ORing them in, because every mask tested in
            // executeBindings includes 0x10 and the other bits would change nothing.
            mDirtyFlags = 16L;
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

    /**
     * Dispatches on the variable id; each id matches the one its setter passes to
     * notifyPropertyChanged. Any other id returns false, signalling that the variable does not
     * belong to this layout.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (38 == variableId) {
            setIsEmpty((java.lang.Boolean) variable);
        }
        else if (61 == variableId) {
            setLinesViewModel((com.norlerel.digits.digits3x.ui.base.BaseLineViewModel) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.calls.callLog.CallLogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsEmpty(@Nullable java.lang.Boolean IsEmpty) {
        this.mIsEmpty = IsEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    /**
     * No block in executeBindings tests bit 0x4. mLinesViewModel is read only inside
     * _internalCallbackOnRefresh, when a refresh gesture fires.
     */
    public void setLinesViewModel(@Nullable com.norlerel.digits.digits3x.ui.base.BaseLineViewModel LinesViewModel) {
        this.mLinesViewModel = LinesViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.calls.callLog.CallLogViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the isLogRefreshing LiveData registered in executeBindings; the
                // base class is told about no other field, so every other id returns false.
                return onChangeViewModelIsLogRefreshing((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsLogRefreshing(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsLogRefreshing, int fieldId) {
        // A LiveData update reports fieldId 0, meaning the whole value changed. Returning true
        // makes the base class schedule a rebind.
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
            // Snapshots and clears the bits in one locked step, so a setter that runs during this
            // pass leaves its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isEmpty = mIsEmpty;
        com.norlerel.digits.digits3x.ui.base.BaseLineViewModel linesViewModel = mLinesViewModel;
        com.norlerel.digits.digits3x.ui.dashboard.calls.callLog.CallLogViewModel viewModel = mViewModel;
        boolean isEmptyGone = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsLogRefreshing = null;
        boolean isEmptyGone1 = false;
        java.lang.Boolean viewModelIsLogRefreshingGetValue = null;
        boolean viewModelIsLogRefreshingGetValue1 = false;
        boolean isEmptyRecyclerViewVISIBLE = false;

        // Mask 0x19 matches a new LiveData value (0x1), a new view model (0x8) or a full rebind
        // (0x10).
        if ((dirtyFlags & 0x19L) != 0) {



                if (viewModel != null) {
                    // read viewModel.isLogRefreshing
                    viewModelIsLogRefreshing = viewModel.isLogRefreshing();
                }
                // Moves the observer to the current LiveData. With a null view model this passes
                // null, which drops any earlier observer.
                updateLiveDataRegistration(0, viewModelIsLogRefreshing);


                // A null LiveData or a null value both unbox to false, so setRefreshing(false) is
                // what the spinner receives when no view model is set.
                if (viewModelIsLogRefreshing != null) {
                    // read viewModel.isLogRefreshing.getValue()
                    viewModelIsLogRefreshingGetValue = viewModelIsLogRefreshing.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLogRefreshing.getValue())
                viewModelIsLogRefreshingGetValue1 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLogRefreshingGetValue);
        }
        // Mask 0x12 matches a new isEmpty (0x2) or a full rebind. For example, isEmpty null
        // unboxes to false, giving recyclerView true and tvEmpty false; isEmpty true gives the
        // reverse.
        if ((dirtyFlags & 0x12L) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(isEmpty)
                isEmptyGone1 = androidx.databinding.ViewDataBinding.safeUnbox(isEmpty);
            // read !(androidx.databinding.ViewDataBinding.safeUnbox(isEmpty))
            isEmptyGone = !(isEmptyGone1);
            // read androidx.databinding.ViewDataBinding.safeUnbox(!(androidx.databinding.ViewDataBinding.safeUnbox(isEmpty)))
            isEmptyRecyclerViewVISIBLE = androidx.databinding.ViewDataBinding.safeUnbox(isEmptyGone);
        }
        // The two views always receive opposite flags, and the third argument is always false.
        if ((dirtyFlags & 0x12L) != 0) {

            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.recyclerView, isEmptyRecyclerViewVISIBLE, false);
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.tvEmpty, isEmptyGone1, false);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // The listener object never changes, so it is set only on a full rebind and later
            // passes leave it in place.
            this.refreshLayout.setOnRefreshListener(mCallback25);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // SwipeRefreshLayout starts spinning on a gesture by itself; this call follows the
            // LiveData, and it is what turns the spinner off once the value becomes false.
            this.refreshLayout.setRefreshing(viewModelIsLogRefreshingGetValue1);
        }
    }
    // callback impls
    public final void _internalCallbackOnRefresh(int sourceId) {
        // linesViewModel
        com.norlerel.digits.digits3x.ui.base.BaseLineViewModel linesViewModel = mLinesViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // linesViewModel != null
        boolean linesViewModelJavaLangObjectNull = false;
        // linesViewModel.getActiveLines() != null
        boolean viewModelGetActiveLinesJavaLangObjectNull = false;
        // linesViewModel.getLine() != null
        boolean linesViewModelGetLineJavaLangObjectNull = false;
        // viewModel
        com.norlerel.digits.digits3x.ui.dashboard.calls.callLog.CallLogViewModel viewModel = mViewModel;
        // linesViewModel.getActiveLines()
        androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity>> linesViewModelGetActiveLines = null;
        // linesViewModel.getActiveLines().getValue()
        java.util.List<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity> linesViewModelGetActiveLinesGetValue = null;
        // linesViewModel.getLine()
        androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity> linesViewModelGetLine = null;
        // linesViewModel.getLine().getValue()
        com.norlerel.digits.coresdk.database.daoEntity.LinesEntity linesViewModelGetLineGetValue = null;

        // onRefresh runs only when both view models exist and both getActiveLines() and getLine()
        // return non-null LiveData objects; otherwise the gesture triggers nothing here. The
        // values inside those LiveData objects may still be null and are passed through unchanged.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        linesViewModelJavaLangObjectNull = (linesViewModel) != (null);
        if (viewModelJavaLangObjectNull && linesViewModelJavaLangObjectNull) {


            linesViewModelGetActiveLines = linesViewModel.getActiveLines();
            viewModelGetActiveLinesJavaLangObjectNull = (linesViewModelGetActiveLines) != (null);
            if (viewModelGetActiveLinesJavaLangObjectNull) {


                linesViewModelGetActiveLinesGetValue = linesViewModelGetActiveLines.getValue();
                linesViewModelGetLine = linesViewModel.getLine();
                linesViewModelGetLineJavaLangObjectNull = (linesViewModelGetLine) != (null);
                if (linesViewModelGetLineJavaLangObjectNull) {


                    linesViewModelGetLineGetValue = linesViewModelGetLine.getValue();

                    // For example, a two-entry active lines list with a null line value results in
                    // onRefresh(list, null).
                    viewModel.onRefresh(linesViewModelGetActiveLinesGetValue, linesViewModelGetLineGetValue);
                }
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.isLogRefreshing
        flag 1 (0x2L): isEmpty
        flag 2 (0x4L): linesViewModel
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
