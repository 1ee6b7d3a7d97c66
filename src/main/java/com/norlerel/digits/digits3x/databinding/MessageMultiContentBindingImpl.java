/*
 * Pushes the three bound values into the RecyclerView in one setMultiPartData call, together with
 * the view model's click and long-click functions. Each setter stores its value, ORs its own bit
 * into mDirtyFlags (position 0x1, view model 0x2, list 0x4) and requests a rebind; invalidateAll
 * uses 0x8. executeBindings takes and clears the bits under the lock. Both of its checks use the
 * full mask 0xf, so any single change reruns the whole call with all current values.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MessageMultiContentBindingImpl extends MessageMultiContentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public MessageMultiContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One view is mapped, and bindings[0] becomes the RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private MessageMultiContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields: no value here is LiveData. onFieldChange therefore always returns
        // false, and only the setters or invalidateAll trigger rebinds.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[0]
            );
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 alone is enough, because the 0xf mask in executeBindings includes it.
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
        // Ids 79, 111 and 62 select position, view model and list. Any other id returns false.
        if (79 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel) variable);
        }
        else if (62 == variableId) {
            setList((java.util.List) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPosition(@Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        // requestRebind schedules executeBindings rather than running it here. Several setters
        // called in a row therefore collapse into one pass.
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    public void setList(@Nullable java.util.List List) {
        this.mList = List;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(62);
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
        java.lang.Integer position = mPosition;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel = mViewModel;
        java.util.List list = mList;
        // A null position falls back to 0. A null view model leaves both functions null, and they
        // are still passed on. Example: if only the list is set, the call becomes
        // setMultiPartData(recyclerView, list, null, null, 0).
        int positionInt0 = 0;
        kotlin.jvm.functions.Function3<com.norlerel.digits.coresdk.database.model.Messages, java.lang.Integer, java.lang.Boolean, kotlin.Unit> viewModelOnMessageClick = null;
        kotlin.jvm.functions.Function1<java.lang.Integer, kotlin.Unit> viewModelOnMessageLongClick = null;

        if ((dirtyFlags & 0xfL) != 0) {
                if (position != null) {
                    // read position
                    positionInt0 = position;
                }
                if (viewModel != null) {
                    // read viewModel.onMessageClick
                    viewModelOnMessageClick = viewModel.getOnMessageClick();
                    // read viewModel.onMessageLongClick
                    viewModelOnMessageLongClick = viewModel.getOnMessageLongClick();
                }


        }
        if ((dirtyFlags & 0xfL) != 0) {

            // The list is forwarded even when null, so setMultiPartData must cope with a missing
            // list.
            com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.setMultiPartData(this.recyclerView, list, viewModelOnMessageClick, viewModelOnMessageLongClick, positionInt0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): position
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): list
        flag 3 (0x8L): null
    flag mapping end*/
}
