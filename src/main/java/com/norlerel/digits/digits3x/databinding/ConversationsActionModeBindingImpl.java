/*
 * Binds a selection count as the text of a checkbox, and a boolean as its checked state, in the
 * action-mode layout. Each setter stores its value, sets its own dirty bit (count 0x1, allSelected
 * 0x2) and requests a rebind. executeBindings snapshots and clears the bits under the lock, then
 * updates only the parts whose bit, or the invalidate bit 0x4, is set.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class ConversationsActionModeBindingImpl extends ConversationsActionModeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // allText is captured by id into slot 2 and receives no binding; slots 0 and 1 hold the
        // tagged root and checkbox.
        sViewsWithIds.put(R.id.allText, 2);
    }

    public ConversationsActionModeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots in total, numbered 0 to 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ConversationsActionModeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[1]
            );
        this.loSelectAll.setTag(null);
        this.selectAll.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 falls inside both update masks, 0x5 and 0x6, so it refreshes the text
                // and the checked state together.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 19 and 4 select count and allSelected; any other id leaves both untouched and
        // returns false.
        if (19 == variableId) {
            setCount((java.lang.Integer) variable);
        }
        else if (4 == variableId) {
            setAllSelected((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCount(@Nullable Integer Count) {
        this.mCount = Count;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    public void setAllSelected(@Nullable Boolean AllSelected) {
        this.mAllSelected = AllSelected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read after the snapshot and outside the lock. A setter running now also
        // sets a new dirty bit, so the next pass picks up its value.
        java.lang.Integer count = mCount;
        java.lang.Boolean allSelected = mAllSelected;
        java.lang.String countString = null;
        boolean allSelectedUnboxed = false;

        if ((dirtyFlags & 0x5L) != 0) {
                // read String.valueOf(safeUnbox(count))
                countString = java.lang.String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(count));
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // read safeUnbox(allSelected)
                allSelectedUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(allSelected);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The count becomes the checkbox's own label, not allText's.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.selectAll, countString);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Only the checked state changes here. When only bit 0x1 is set, as after setCount
            // alone, this block is skipped and the box keeps its state.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectAll, allSelectedUnboxed);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): count
        flag 1 (0x2L): allSelected
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
