/*
 * Binds an address form made of five included sub-layouts, four input items and one state/zip
 * item, plus a spinner, and passes two variables, item and update, into every child. Each setter
 * stores its value, ORs a bit into mDirtyFlags and requests a rebind. executeBindings later takes
 * and clears those bits under the lock, pushes the values into the children and the spinner for
 * whichever bits are set, then runs each child's bindings in the same pass. Invalidation, pending
 * checks and the lifecycle owner all cascade to the five children.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class LayoutAddressTextInfoBindingImpl extends LayoutAddressTextInfoBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are nine slots: 0 is the root, 1 the spinner, 2 to 6 the included layouts, and 7
        // and 8 the id-only views below. setIncludes(0, ...) hosts the five includes under the
        // root in slot 0, and the name, slot and layout arrays pair up by position.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"layout_create_contact_input_item", "layout_create_contact_input_item", "layout_create_contact_input_item", "layout_create_contact_input_item", "layout_state_zip_code"},
            new int[] {2, 3, 4, 5, 6},
            new int[] {com.norlerel.digits.digits3x.R.layout.layout_create_contact_input_item, com.norlerel.digits.digits3x.R.layout.layout_create_contact_input_item, com.norlerel.digits.digits3x.R.layout.layout_create_contact_input_item, com.norlerel.digits.digits3x.R.layout.layout_create_contact_input_item,
                com.norlerel.digits.digits3x.R.layout.layout_state_zip_code});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.layout_spinner, 7);
        sViewsWithIds.put(com.norlerel.digits.digits3x.R.id.iv_down_arrow, 8);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutAddressTextInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree once and returns the nine-slot array that the
        // private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutAddressTextInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of local fields the base class tracks, one per included child, and
        // onFieldChange receives them as ids 0 to 4.
        super(bindingComponent, root, 5
            , (android.widget.ImageView) bindings[8]
            , (com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) bindings[2]
            , (com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) bindings[3]
            , (com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) bindings[4]
            , (com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (com.norlerel.digits.digits3x.databinding.LayoutStateZipCodeBinding) bindings[6]
            , (android.widget.Spinner) bindings[1]
            );
        // This must come after super(), which assigns the child fields, so that changes in each
        // child reach onFieldChange.
        setContainedBinding(this.layoutAddressLine);
        setContainedBinding(this.layoutAddressLine1);
        setContainedBinding(this.layoutAddressLine2);
        setContainedBinding(this.layoutCity);
        setContainedBinding(this.layoutStatePostalCode);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.spinner.setTag(null);
        setRootTag(root);
        // Forces a full first bind so the input items get their data values even if no variable is
        // ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This is an assignment, not an OR, so earlier bits are replaced by the full-rebind
            // bit 0x80. Both 0xa0 and 0xc0 contain 0x80, so a full rebind also forwards item and
            // update.
            mDirtyFlags = 0x80L;
        }
        layoutAddressLine.invalidateAll();
        layoutAddressLine1.invalidateAll();
        layoutAddressLine2.invalidateAll();
        layoutCity.invalidateAll();
        layoutStatePostalCode.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending if this binding or any child has unapplied bits, stopping at the
            // first child that does. The children are checked after the lock is released.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutAddressLine.hasPendingBindings()) {
            return true;
        }
        if (layoutAddressLine1.hasPendingBindings()) {
            return true;
        }
        if (layoutAddressLine2.hasPendingBindings()) {
            return true;
        }
        if (layoutCity.hasPendingBindings()) {
            return true;
        }
        if (layoutStatePostalCode.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids 54 and 109 go to setItem and setUpdate, and any other id returns false. For id 109 a
        // null value throws NullPointerException when the Boolean is unboxed for the boolean
        // parameter.
        if (54 == variableId) {
            setItem((com.norlerel.digits.digits3x.data.AddressStub) variable);
        }
        else if (109 == variableId) {
            setUpdate((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(com.norlerel.digits.digits3x.data.AddressStub Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x20 marks the item.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    @Override
    public void setUpdate(boolean Update) {
        this.mUpdate = Update;
        synchronized(this) {
            // Bit 0x40 marks update.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(109);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutAddressLine.setLifecycleOwner(lifecycleOwner);
        layoutAddressLine1.setLifecycleOwner(lifecycleOwner);
        layoutAddressLine2.setLifecycleOwner(lifecycleOwner);
        layoutCity.setLifecycleOwner(lifecycleOwner);
        layoutStatePostalCode.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutStatePostalCode((com.norlerel.digits.digits3x.databinding.LayoutStateZipCodeBinding) object, fieldId);
            case 1 :
                return onChangeLayoutAddressLine((com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) object, fieldId);
            case 2 :
                return onChangeLayoutCity((com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) object, fieldId);
            case 3 :
                return onChangeLayoutAddressLine2((com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) object, fieldId);
            case 4 :
                return onChangeLayoutAddressLine1((com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutStatePostalCode(com.norlerel.digits.digits3x.databinding.LayoutStateZipCodeBinding LayoutStatePostalCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutAddressLine(com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding LayoutAddressLine, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutCity(com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding LayoutCity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutAddressLine2(com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding LayoutAddressLine2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutAddressLine1(com.norlerel.digits.digits3x.databinding.LayoutCreateContactInputItemBinding LayoutAddressLine1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means setters called during this pass set
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.data.AddressStub item = mItem;
        boolean update = mUpdate;

        if ((dirtyFlags & 0x80L) != 0) {
            // Only the four input items get fixed data values, and only on a full rebind; the
            // state/zip child gets none.
            this.layoutAddressLine.setData(222);
            this.layoutAddressLine1.setData(223);
            this.layoutAddressLine2.setData(227);
            this.layoutCity.setData(224);
        }
        // Example: a lone setUpdate(true) leaves 0x40, which passes this 0xc0 test but fails both
        // 0x80 and 0xa0, so only update is forwarded.
        if ((dirtyFlags & 0xc0L) != 0) {
            this.layoutAddressLine.setUpdate(update);
            this.layoutAddressLine1.setUpdate(update);
            this.layoutAddressLine2.setUpdate(update);
            this.layoutCity.setUpdate(update);
            this.layoutStatePostalCode.setUpdate(update);
        }
        // 0xa0 means the item or a full rebind. A null item is still forwarded to every child and
        // to onCountrySelected.
        if ((dirtyFlags & 0xa0L) != 0) {
            this.layoutAddressLine.setItem(item);
            this.layoutAddressLine1.setItem(item);
            this.layoutAddressLine2.setItem(item);
            this.layoutCity.setItem(item);
            this.layoutStatePostalCode.setItem(item);
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.onCountrySelected(this.spinner, item);
        }
        // Runs each child's pending bindings now, so the values pushed above apply in this same
        // pass.
        executeBindingsOn(layoutAddressLine);
        executeBindingsOn(layoutAddressLine1);
        executeBindingsOn(layoutAddressLine2);
        executeBindingsOn(layoutCity);
        executeBindingsOn(layoutStatePostalCode);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
