/*
 * Keeps the DND layout's RecyclerView in step with the view model's linesMap, a MutableLiveData
 * mapping each LinesEntity to its LineStatus. setViewModel and a change of the observed map set
 * bits in mDirtyFlags and ask for a rebind; executeBindings takes the bits, re-reads the map and
 * hands it to LineActivationBindingAdapterKt.setLineEntities. Only one LiveData slot is used, so
 * any dirty bit leads to the same full refresh.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentDndBindingImpl extends FragmentDndBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views are looked up by id; the bindings array holds just the root and the list.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    // General
    private long mDirtyFlags = -1L;

    public FragmentDndBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the root LinearLayout at 0 and the RecyclerView at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentDndBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 LiveData observer slot, used for linesMap.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.linesRecyclerView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidate bit; executeBindings' mask 0x7 covers it.
                mDirtyFlags = 0x4L;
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

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than 111 returns false, telling the caller this binding has no such
        // variable.
        if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.settings.model.DndSettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.settings.model.DndSettingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 marks a new view model, which forces the map to be re-read and its observer
            // moved.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only slot this binding registers, so any other id returns false.
                return onChangeViewModelLinesMap((androidx.lifecycle.MutableLiveData<java.util.Map<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity, com.norlerel.digits.digits3x.esflow.LineStatus>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLinesMap(androidx.lifecycle.MutableLiveData<java.util.Map<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity, com.norlerel.digits.digits3x.esflow.LineStatus>> ViewModelLinesMap, int fieldId) {
        // Only fieldId 0, the whole map value changing, sets bit 0x1 and triggers a rebind.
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
            // Copying and zeroing the flags under the lock keeps a change that arrives during the
            // pass for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.Map<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity, com.norlerel.digits.digits3x.esflow.LineStatus> viewModelLinesMapGetValue = null;
        androidx.lifecycle.MutableLiveData<java.util.Map<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity, com.norlerel.digits.digits3x.esflow.LineStatus>> viewModelLinesMap = null;
        com.norlerel.digits.digits3x.ui.settings.model.DndSettingViewModel viewModel = mViewModel;

        // Mask 0x7 matches a map change (0x1), a new view model (0x2) or invalidate (0x4); all
        // three re-read the map.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.linesMap
                    viewModelLinesMap = viewModel.getLinesMap();
                }
            // Called even with null, so a null view model drops the observer on the previous map.
            updateLiveDataRegistration(0, viewModelLinesMap);


            if (viewModelLinesMap != null) {
                // read viewModel.linesMap.getValue()
                viewModelLinesMapGetValue = viewModelLinesMap.getValue();
            }
        }
        // A null view model, a null LiveData or a null value all reach the adapter as null.
        if ((dirtyFlags & 0x7L) != 0) {
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setLineEntities(this.linesRecyclerView, viewModelLinesMapGetValue);
        }
    }
}
