/*
 * Implements the selection bindings for an incoming item. Setting isSelected or isSelectionMode
 * stores the value, sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes
 * and clears those bits under the lock and updates only the image adapters the bits touch.
 * isSelected chooses which drawable the select image shows, and isSelectionMode drives its
 * visibility. The flag word, guarded by synchronized blocks, is the only state shared between the
 * setters and the bind pass.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class IncomingMultiBaseItemBindingImpl extends IncomingMultiBaseItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the message holder is registered by id, at slot 2; slots 0 and 1 are filled from
        // tagged views, which is why the constructor clears those two tags.
        sViewsWithIds.put(R.id.message_holder, 2);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public IncomingMultiBaseItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the outer LinearLayout at 0, the select image at 1 and the message holder
        // at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IncomingMultiBaseItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            );
        this.imgSelect.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces a full first bind, so the image gets a drawable and a visibility even if no
        // variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means rebind everything; both masks in executeBindings (0x5 and 0x6)
                // include it, so a full invalidate refreshes both the drawable and the visibility.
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
        // Variable ids are routed to their typed setters; an unknown id returns false so the
        // caller knows this layout has no such variable, and a wrongly typed value fails the cast.
        if (49 == variableId) {
            setIsSelected((Boolean) variable);
        }
        else if (50 == variableId) {
            setIsSelectionMode((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsSelected(@Nullable Boolean IsSelected) {
        this.mIsSelected = IsSelected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners hear of the property id before the rebind is requested.
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    @Override
    public void setIsSelectionMode(@Nullable Boolean IsSelectionMode) {
        this.mIsSelectionMode = IsSelectionMode;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(50);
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean isSelected = mIsSelected;
        Boolean isSelectionMode = mIsSelectionMode;
        int isSelectedDrawableRes = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsSelected = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsSelectionMode = false;

        // Runs when isSelected changed (0x1) or after invalidateAll (0x4). For example,
        // setIsSelected(null) unboxes to false, adds branch bit 0x8 and picks
        // multi_selection_unselected.
        if ((dirtyFlags & 0x5L) != 0) {



                    // read androidx.databinding.ViewDataBinding.safeUnbox(isSelected)
                    androidxDatabindingViewDataBindingSafeUnboxIsSelected = androidx.databinding.ViewDataBinding.safeUnbox(isSelected);
                if((dirtyFlags & 0x5L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxIsSelected) {
                            // The 0x10 and 0x8 bits only record which branch was taken, on the
                            // local copy; nothing later in this method tests them.
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(isSelected) ? @drawable/circle_magenta_check : @drawable/multi_selection_unselected
                    isSelectedDrawableRes = ((androidxDatabindingViewDataBindingSafeUnboxIsSelected) ? (R.drawable.circle_magenta_check) : (R.drawable.multi_selection_unselected));
        }
        // Covers isSelectionMode changes (0x2) plus invalidateAll; a null mode unboxes to false.
        if ((dirtyFlags & 0x6L) != 0) {



                    // read androidx.databinding.ViewDataBinding.safeUnbox(isSelectionMode)
                    androidxDatabindingViewDataBindingSafeUnboxIsSelectionMode = androidx.databinding.ViewDataBinding.safeUnbox(isSelectionMode);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.addResource(this.imgSelect, isSelectedDrawableRes);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // A change to isSelected alone does not reach this call, so the current visibility is
            // kept.
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.imgSelect, androidxDatabindingViewDataBindingSafeUnboxIsSelectionMode, true);
        }
    }
    /**
     * Starts with every bit set, so hasPendingBindings is true from the start; the constructor's
     * invalidateAll then replaces it with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isSelected
        flag 1 (0x2L): isSelectionMode
        flag 2 (0x4L): (invalidate all)
        flag 3 (0x8L): !safeUnbox(isSelected)
        flag 4 (0x10L): safeUnbox(isSelected)
    flag mapping end*/
}
