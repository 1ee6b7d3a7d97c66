/*
 * Shows one MulticalDlg entry in a row: its icon resource goes into the image view and its text
 * into the text view. setMultiDlg, or setVariable with id 68, stores the entry, raises bit 0x1 and
 * asks for a rebind. executeBindings snapshots and clears the flags under the lock. When bit 0x1
 * or the full-refresh bit 0x2 is set, it reads both values and writes both views.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Shows a MulticalDlg entry: mIcons (a drawable id, when set) in icon and mTexts in text.
 */
public class ListItemIconTextBindingImpl extends ListItemIconTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id table, none of the three slots is filled by an id lookup: slot 0 is the root
        // LinearLayout, 1 is the icon, and 2 is the text.
        sViewsWithIds = null;
    }

    public ListItemIconTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ListItemIconTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            );
        this.icon.setTag(null);
        this.iconTextItem.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        // Raises 0x2 so the first pass writes both views even when no entry is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit map: 0x1 multiDlg, 0x2 everything.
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
        // 68 matches the id that setMultiDlg passes to notifyPropertyChanged; other ids return
        // false.
        if (68 == variableId) {
            setMultiDlg((com.norlerel.digits.digits3x.ui.calling.adaptor.MulticalDlg) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMultiDlg(@Nullable com.norlerel.digits.digits3x.ui.calling.adaptor.MulticalDlg MultiDlg) {
        this.mMultiDlg = MultiDlg;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(68);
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
        com.norlerel.digits.digits3x.ui.calling.adaptor.MulticalDlg multiDlg = mMultiDlg;
        java.lang.Integer multiDlgIcon = null;
        java.lang.String multiDlgText = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null entry leaves both values null, which clears the icon and the text below.
                if (multiDlg != null) {
                    multiDlgIcon = multiDlg.getMIcons();
                    multiDlgText = multiDlg.getMTexts();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            if (multiDlgIcon != null) {
                this.icon.setImageResource(multiDlgIcon);
            } else {
                // Clearing the drawable matters when a new entry replaces an old one: an entry
                // whose mIcons is null would otherwise keep the previous entry's icon.
                this.icon.setImageDrawable(null);
            }
            TextViewBindingAdapter.setText(this.text, multiDlgText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
