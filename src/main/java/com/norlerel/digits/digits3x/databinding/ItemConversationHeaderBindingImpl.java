/*
 * Marks bits when the model or search text is set. On rebind it writes the model's title into the
 * header text view and then applies search highlighting to it. Both setters store their value, set
 * a bit under the lock, notify and request a rebind. executeBindings takes and clears the mask and
 * runs each view update only if one of its inputs is marked. Neither input is observed, so a
 * change inside a model shows only after the model is set again.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemConversationHeaderBindingImpl extends ItemConversationHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both views carry binding expressions, so both are found through their tags and no id
        // table is needed.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ItemConversationHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemConversationHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, which is why onFieldChange returns false without looking at its
        // arguments.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        // The root FrameLayout at index 0 is kept here because the abstract class exposes only the
        // text view.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtMessageHeader.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 lies in both masks 0x5 and 0x7, so the first pass sets the title and
                // applies the highlight.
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
        if (67 == variableId) {
            setModel((com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderModel) variable);
        }
        else if (86 == variableId) {
            setSearchText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }
    public void setSearchText(@Nullable java.lang.String SearchText) {
        this.mSearchText = SearchText;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(86);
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
            // Taking and clearing the mask under the lock lets a setter called during binding mark
            // the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderModel model = mModel;
        java.lang.String modelTitle = null;
        java.lang.String searchText = mSearchText;

        if ((dirtyFlags & 0x7L) != 0) {



                if ((dirtyFlags & 0x5L) != 0 && model != null) {
                    // read model.title
                    modelTitle = model.getTitle();
                }
        }
        // Example: setSearchText alone leaves mask 0x2. 0x2 & 0x5 is zero, so the title is not
        // rewritten, but 0x2 & 0x7 is not, so the highlight is applied again to the text already
        // shown.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtMessageHeader, modelTitle);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // This runs after setText in the same pass, so when both inputs are dirty the
            // highlight works on the new title. It also receives the model itself.
            com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailBindingAdapterKt.setTextOrHighlight(this.txtMessageHeader, searchText, null, model);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): searchText
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
