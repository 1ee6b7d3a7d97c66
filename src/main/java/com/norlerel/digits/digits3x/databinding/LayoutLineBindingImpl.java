/*
 * Concrete binding that fills the phone line row from a LinesEntity through
 * ContactsBindingKt.displayText. The msisdn goes to line, and either the line name or a fixed
 * device-line label goes to name. Dirty bits track the inputs: 0x1 for a new item and 0x2 for
 * invalidate-all. During executeBindings the code adds 0x4 or 0x8 to its local copy to record
 * which branch of the name choice applies. The lineName getter is called only in the 0x4 branch,
 * so a device line never reads its name.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt;

public class LayoutLineBindingImpl extends LayoutLineBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ConstraintLayout mboundView0;

    public LayoutLineBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 bound views: index 0 is the root, index 1 is name and index 2 is line; the superclass
        // takes line before name, hence the reversed indices below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutLineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.line.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 54 is the generated id of the item variable; other ids are rejected with false.
        if (54 == variableId) {
            setItem((LinesEntity) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable LinesEntity Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 marks a new item; executeBindings treats it the same as a full invalidation
            // because the item is the only input.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LinesEntity Item = mItem;
        String ItemName = null;
        // Defaults to 0, so a null item counts as not the device line and falls into the name
        // branch, which then yields a null name.
        int ItemIsDeviceLine = 0;
        String ItemMsisdn = null;
        String nameJavaLangObjectNullItemName = null;
        boolean booleanJavaLangIntegerItemIsDeviceLineInt1 = false;

        if ((dirtyFlags & 0x3L) != 0) {
                if (Item != null) {
                    // read Item.msisdn
                    ItemMsisdn = Item.getMsisdn();
                    // read Item.isDeviceLine
                    ItemIsDeviceLine = Item.isDeviceLine();
                }

                // read (Item.isDeviceLine) == (1)
                booleanJavaLangIntegerItemIsDeviceLineInt1 = (ItemIsDeviceLine) == (1);
            // Bits 0x8 and 0x4 are local only: they live in dirtyFlags, not mDirtyFlags, and pick
            // which name source to read. Example: isDeviceLine 1 sets 0x8, so ItemName stays null
            // and the label is used; 0 sets 0x4, and getLineName is read.
            if((dirtyFlags & 0x3L) != 0) {
                if(booleanJavaLangIntegerItemIsDeviceLineInt1) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
                if (Item != null) {
                    // read Item.lineName
                    ItemName = Item.getLineName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
                // the device's own line shows a fixed label instead of its name
                nameJavaLangObjectNullItemName = booleanJavaLangIntegerItemIsDeviceLineInt1 ? name.getResources().getString(R.string.device_line) : ItemName;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Both views are set together whenever the item or invalidate-all bit is set, even if
            // only one value changed.
            ContactsBindingKt.displayText(this.line, ItemMsisdn);
            ContactsBindingKt.displayText(this.name, nameJavaLangObjectNullItemName);
        }
    }

    /**
     * All ones until the constructor's invalidateAll replaces it with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
