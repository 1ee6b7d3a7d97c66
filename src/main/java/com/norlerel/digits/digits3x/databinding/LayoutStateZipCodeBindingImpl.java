/*
 * Implements the state and zip code row. It drives two included input-item bindings from one
 * AddressStub item and one update flag, and gives each child a fixed data value. Setters and
 * changes in the children set bits in mDirtyFlags: 0x1 zip, 0x2 state, 0x4 item, 0x8 update, 0x10
 * full. executeBindings pushes only the values whose bits are set, then runs each child's own
 * pending bindings in the same pass. invalidateAll, hasPendingBindings and setLifecycleOwner all
 * reach into both children as well.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LayoutStateZipCodeBindingImpl extends LayoutStateZipCodeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 4 matches the bindings array size. setIncludes(0, …) says both includes are children
        // of the root view at index 0 and fill slots 1 and 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"layout_create_contact_input_item", "layout_create_contact_input_item"},
            new int[] {1, 2},
            new int[] {com.norlerel.digits.digits3x.R.layout.layout_create_contact_input_item,
                com.norlerel.digits.digits3x.R.layout.layout_create_contact_input_item});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.line, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public LayoutStateZipCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutStateZipCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 becomes layoutState and slot 1 becomes layoutZip, the reverse of their order in
        // the include list. The 2 local fields are these child bindings.
        super(bindingComponent, root, 2
            , (com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) bindings[2]
            , (com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) bindings[1]
            , (android.view.View) bindings[3]
            );
        // This registers the children as contained in this binding, so their rebinds run from
        // executeBindingsOn in this class.
        setContainedBinding(this.layoutState);
        setContainedBinding(this.layoutZip);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 matches all three masks in executeBindings (0x18, 0x10 and 0x14), so every
                // value is pushed. The children are invalidated too.
                mDirtyFlags = 0x10L;
        }
        layoutZip.invalidateAll();
        layoutState.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in either child counts as pending here, even when this binding's own
        // flags are clear.
        if (layoutZip.hasPendingBindings()) {
            return true;
        }
        if (layoutState.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (54 == variableId) {
            setItem((com.norlerel.digits.digits3x.data.AddressStub) variable);
        }
        else if (109 == variableId) {
            // The cast unboxes the variable, so passing null for id 109 throws a
            // NullPointerException.
            setUpdate((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.norlerel.digits.digits3x.data.AddressStub Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    @Override
    public void setUpdate(boolean Update) {
        this.mUpdate = Update;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(109);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The owner is passed to both children so that any LiveData they observe is tied to the
        // same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        layoutZip.setLifecycleOwner(lifecycleOwner);
        layoutState.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutZip((com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) object, fieldId);
            case 1 :
                return onChangeLayoutState((com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutZip(com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding LayoutZip, int fieldId) {
        // Returning true for fieldId 0 makes the base class schedule a rebind. That rebind reaches
        // the child through executeBindingsOn.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutState(com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding LayoutState, int fieldId) {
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
        com.norlerel.digits.digits3x.data.AddressStub item = mItem;
        boolean update = mUpdate;
        // 0x18 is update (0x8) or full (0x10). For example, setUpdate(true) sets only 0x8: this
        // block runs but the item block does not, so the item is not pushed again.
        if ((dirtyFlags & 0x18L) != 0) {

            this.layoutState.setUpdate(update);
            this.layoutZip.setUpdate(update);
        }
        // The fixed data values go to the children only on full invalidation: 225 to state, 226 to
        // zip.
        if ((dirtyFlags & 0x10L) != 0) {

            this.layoutState.setData(225);
            this.layoutZip.setData(226);
        }
        // 0x14 is item (0x4) or full (0x10), so a new AddressStub reaches both children together.
        if ((dirtyFlags & 0x14L) != 0) {

            this.layoutState.setItem(item);
            this.layoutZip.setItem(item);
        }
        // The children run after the new values are pushed, so they bind them in this same pass.
        executeBindingsOn(layoutZip);
        executeBindingsOn(layoutState);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutZip
        flag 1 (0x2L): layoutState
        flag 2 (0x4L): item
        flag 3 (0x8L): update
        flag 4 (0x10L): null
    flag mapping end*/
}
