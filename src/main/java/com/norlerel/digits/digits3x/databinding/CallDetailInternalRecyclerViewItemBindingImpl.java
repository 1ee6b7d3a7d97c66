/*
 * Concrete binding for the call detail recycler item. It locates the nine views of the layout,
 * accepts an item and a view model by numeric variable id, and on each binding pass writes the
 * item's duration into the timer view. setItem records a dirty bit under the object's lock and
 * requests a rebind; executeBindings later takes and clears those bits and updates the timer only
 * when its input changed. The view model is stored without marking anything dirty, so it drives no
 * view.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel;

public class CallDetailInternalRecyclerViewItemBindingImpl extends CallDetailInternalRecyclerViewItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // tvTimer is absent from this table. It is found through its binding tag and placed in
        // slot 1, which is why its tag is cleared in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvDate, 2);
        sViewsWithIds.put(R.id.tvTime, 3);
        sViewsWithIds.put(R.id.guideline_first, 4);
        sViewsWithIds.put(R.id.voicemail_image, 5);
        sViewsWithIds.put(R.id.guideline_second, 6);
        sViewsWithIds.put(R.id.tvVoicemail, 7);
        sViewsWithIds.put(R.id.vertical_divider, 8);
    }

    public CallDetailInternalRecyclerViewItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CallDetailInternalRecyclerViewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.ImageView) bindings[5]
            );
        this.conversationContent.setTag(null);
        this.tvTimer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 stands for a full refresh. It falls inside the 0x5 mask in
                // executeBindings, so the timer is rewritten even when no item has been set.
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
        // Unknown ids make this return false, which tells the caller that the variable does not
        // belong to this layout.
        if (54 == variableId) {
            setItem((com.valsaro.android.sdk.vvm.data.Voicemail) variable);
        }
        else if (111 == variableId) {
            setViewModel((CallDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.valsaro.android.sdk.vvm.data.Voicemail Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags in one locked step means a setter that runs during
            // the pass sets a fresh bit and triggers another pass, rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valsaro.android.sdk.vvm.data.Voicemail item = mItem;
        int ItemDuration = 0;

        // Mask 0x5 covers item-changed or full refresh. Example: after setItem the flags are 0x1,
        // and 0x1 & 0x5 = 0x1, so the duration is read. With a null item the duration stays 0 and
        // setDuration receives 0.
        if ((dirtyFlags & 0x5L) != 0) {

                if (item != null) {
                    // read item.duration
                    ItemDuration = item.getDuration();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.calls.CallLogBindingKt.setDuration(this.tvTimer, ItemDuration);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
