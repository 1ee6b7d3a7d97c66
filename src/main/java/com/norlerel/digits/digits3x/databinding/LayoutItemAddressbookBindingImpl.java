/*
 * Binds an AddressBookStub to a row holding an image and a text view. setItem stores the item and
 * sets dirty bit 0x1, and invalidateAll sets bit 0x2. executeBindings, run after requestRebind,
 * copies the item's name into the text and passes its selected state to the image's visibility
 * helper. mDirtyFlags, guarded by this instance's lock, tells the pass whether anything changed;
 * when neither bit is set, it writes nothing.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class LayoutItemAddressbookBindingImpl extends LayoutItemAddressbookBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public LayoutItemAddressbookBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The row has three slots: the root LinearLayout at index 0, the image at 1 and the text
        // at 2, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutItemAddressbookBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.image.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-refresh bit; it falls inside the 0x3 mask, so the next pass rewrites
            // both views even without a new item.
            mDirtyFlags = 0x2L;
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
        // Accepts only variable id 54, the same id setItem reports through notifyPropertyChanged;
        // any other id returns false.
        if (54 == variableId) {
            setItem((com.norlerel.digits.digits3x.data.AddressBookStub) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.norlerel.digits.digits3x.data.AddressBookStub Item) {
        this.mItem = Item;
        synchronized(this) {
            // ORed rather than assigned, so a pending full refresh set by invalidateAll is not
            // lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.Boolean valueSelected;
        boolean boolValueSelected = false;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Despite its name, this holds the item's name, which is what ends up in the text view.
        java.lang.String valueIsImage = null;
        com.norlerel.digits.digits3x.data.AddressBookStub Item = mItem;

        if ((dirtyFlags & 0x3L) != 0) {



                if (Item != null) {
                    // read Item.name
                    valueIsImage = Item.getName();
                    // read Item.selected
                    valueSelected = Item.isSelected();
                }
                else {
                    // A null item leaves selection null, so safeUnbox below maps it to false.
                    valueSelected = null;
                }


                // read safeUnbox(Item.selected)
                boolValueSelected = androidx.databinding.ViewDataBinding.safeUnbox(valueSelected);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.image, boolValueSelected, false);
            this.text.setText(valueIsImage);
        }
    }
}
