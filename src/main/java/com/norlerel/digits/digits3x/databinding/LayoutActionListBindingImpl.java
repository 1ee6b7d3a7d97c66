/*
 * Implements the action list binding by linking the show flag to the included item's visibility.
 * The child binding's lifecycle, invalidation and pending state are kept in step with this one.
 * mapBindings fills three slots: 0 is the root ConstraintLayout, 1 is the included item binding
 * and 2 is the RecyclerView. Each executeBindings pass applies visibility when show or a full
 * invalidation is pending, and then always runs the child's bindings.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class LayoutActionListBindingImpl extends LayoutActionListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0, the root, includes layout_add_action_item into slot 1, where mapBindings places
        // its binding instead of a view.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"layout_add_action_item"},
            new int[] {1},
            new int[] {R.layout.layout_add_action_item});
        sViewsWithIds = new android.util.SparseIntArray();
        // The RecyclerView is located by id into slot 2.
        sViewsWithIds.put(R.id.rv_add_number, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutActionListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutActionListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, index 0, is reserved so that changes in the included binding reach
        // onFieldChange.
        super(bindingComponent, root, 1
            , (com.norlerel.digits.digits3x.databinding.LayoutAddActionItemBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers addItem as a contained binding so that its change notifications arrive through
        // onFieldChange with local field 0.
        setContainedBinding(this.addItem);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Invalidates the child too, so a full refresh also rebuilds the included item.
        addItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, because executeBindings runs it.
        if (addItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 93 is the show variable; other ids return false.
        if (93 == variableId) {
            setShow((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShow(@Nullable Boolean Show) {
        this.mShow = Show;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(93);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the included binding shares this binding's lifecycle owner.
        addItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAddItem((com.norlerel.digits.digits3x.databinding.LayoutAddActionItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAddItem(com.norlerel.digits.digits3x.databinding.LayoutAddActionItemBinding AddItem, int fieldId) {
        // field id 0 stands for any change of the included binding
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean show = mShow;
        int showViewViewGONEViewVISIBLE = 0;
        boolean showBoolean = false;

        // Bit 0x2 (show) or bit 0x4 (full invalidation) selects this branch. For example,
        // setShow(TRUE) gives VISIBLE, while setShow(null) leaves showBoolean false and gives
        // GONE.
        if ((dirtyFlags & 0x6L) != 0) {

                if (show != null) {
                    // read show
                    showBoolean = show;
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(showBoolean) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read show ? View.VISIBLE : View.GONE
                showViewViewGONEViewVISIBLE = ((showBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Visibility is set on the included item's root view, not on the RecyclerView or the
            // whole layout.
            this.addItem.getRoot().setVisibility(showViewViewGONEViewVISIBLE);
        }
        // Runs on every pass, including one triggered only by bit 0x1, so changes in the child are
        // applied.
        executeBindingsOn(addItem);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): addItem
        flag 1 (0x2L): show
        flag 2 (0x4L): null
        flag 3 (0x8L): show ? View.VISIBLE : View.GONE
        flag 4 (0x10L): show ? View.VISIBLE : View.GONE
    flag mapping end*/
}
