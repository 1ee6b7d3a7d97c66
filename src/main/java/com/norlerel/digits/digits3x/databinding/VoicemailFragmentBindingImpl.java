/*
 * Switches the voicemail list and the empty text from one isEmpty flag, and drives the
 * swipe-refresh spinner from the voicemails model's isRefreshing LiveData. The bits are 0x1
 * isRefreshing value, 0x2 model replaced or model-wide change, 0x8 isEmpty and 0x20 full refresh.
 * The search and lines setters only store their values and set no bit. executeBindings takes and
 * clears the bits under the lock and updates the views whose mask matches.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class VoicemailFragmentBindingImpl extends VoicemailFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public VoicemailFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the size of the bindings array: 0 refresh layout, 1 empty text, 2 list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private VoicemailFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observable slots: 0 for the isRefreshing LiveData and 1 for the model itself.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.recyclerView.setTag(null);
        this.refreshLayout.setTag(null);
        this.tvEmpty.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings (0x28, 0x23) includes 0x20, so this single bit
                // refreshes all views.
                mDirtyFlags = 0x20L;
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
        // An unknown id leaves everything unchanged and returns false.
        if (88 == variableId) {
            setSearchviewmodel((com.norlerel.digits.digits3x.ui.dashboard.SearchViewModel) variable);
        }
        else if (38 == variableId) {
            setIsEmpty((java.lang.Boolean) variable);
        }
        else if (61 == variableId) {
            setLinesViewModel((com.norlerel.digits.digits3x.ui.base.BaseLineViewModel) variable);
        }
        else if (112 == variableId) {
            setViewmodel((com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSearchviewmodel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.SearchViewModel Searchviewmodel) {
        // Only stores the value; no bit is set and no rebind is requested.
        this.mSearchviewmodel = Searchviewmodel;
    }
    @Override
    public void setIsEmpty(@Nullable java.lang.Boolean IsEmpty) {
        this.mIsEmpty = IsEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    @Override
    public void setLinesViewModel(@Nullable com.norlerel.digits.digits3x.ui.base.BaseLineViewModel LinesViewModel) {
        this.mLinesViewModel = LinesViewModel;
    }
    @Override
    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel Viewmodel) {
        // Watches the model as slot 1, so a model-wide change notification (fieldId 0) sets 0x2
        // through onChangeViewmodel.
        updateRegistration(1, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot ids match the first argument of updateLiveDataRegistration and updateRegistration.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelIsRefreshing((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewmodel((com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelIsRefreshing(androidx.lifecycle.LiveData<java.lang.Boolean> Viewmodel_isRefreshing, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodel(com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel Viewmodel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
        java.lang.Boolean isEmpty = mIsEmpty;
        com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel viewmodel = mViewmodel;
        boolean safeUnboxIsEmpty = false;
        java.lang.Boolean viewmodelIsRefreshingGetValue = null;
        boolean booleanGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelIsRefreshing = null;

        // 0x28 covers isEmpty and a full refresh; a null isEmpty unboxes to false.
        if ((dirtyFlags & 0x28L) != 0) {


                // read isEmpty
                safeUnboxIsEmpty = androidx.databinding.ViewDataBinding.safeUnbox(isEmpty);
        }
        // 0x23 covers the isRefreshing value, the model and a full refresh. For example, when
        // isRefreshing posts true, only 0x1 is set, so only the spinner is updated and the list
        // visibility is left unchanged.
        if ((dirtyFlags & 0x23L) != 0) {



                if (viewmodel != null) {
                    // read viewmodel.isRefreshing
                    viewmodelIsRefreshing = viewmodel.isRefreshing();
                }
                // Re-registering moves the observer to the current model's LiveData, or drops it
                // when there is no model.
                updateLiveDataRegistration(0, viewmodelIsRefreshing);


                if (viewmodelIsRefreshing != null) {
                    // read viewmodel.isRefreshing.getValue()
                    viewmodelIsRefreshingGetValue = viewmodelIsRefreshing.getValue();
                }



                // a missing value counts as not refreshing
                booleanGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelIsRefreshingGetValue);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            // The list and the empty text get the same unboxed isEmpty value, so both switch
            // together from one flag.
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.recyclerView, safeUnboxIsEmpty);
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.tvEmpty, safeUnboxIsEmpty, false);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            // The spinner follows the unboxed value, so it stops when there is no model or no
            // value yet.
            this.refreshLayout.setRefreshing(booleanGetValue);
        }
    }
}
