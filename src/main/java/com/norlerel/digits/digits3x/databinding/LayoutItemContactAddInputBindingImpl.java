/*
 * Drives the contact field entry row from two inputs, a ContactInfo and an Integer, each with its
 * own dirty bit: setInfo sets 0x1, setData sets 0x2 and invalidateAll sets 0x4. executeBindings
 * takes and clears those bits under the instance lock. It then refreshes only the views that
 * depend on what changed, so a data change does not re-run the info helpers, and an info change
 * does not reset the hint or input type. Every view update goes through helper functions in
 * ContactsBindingKt.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class LayoutItemContactAddInputBindingImpl extends LayoutItemContactAddInputBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These five views have no bound expression, so they are looked up by resource id into
        // slots 5 to 9 of the ten-slot bindings array; slots 0 to 4 hold the root and the four
        // views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_down_arrow, 5);
        sViewsWithIds.put(R.id.line, 6);
        sViewsWithIds.put(R.id.input_layout, 7);
        sViewsWithIds.put(R.id.iv_delete, 8);
        sViewsWithIds.put(R.id.line1, 9);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public LayoutItemContactAddInputBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LayoutItemContactAddInputBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[9]
            , (com.norlerel.digits.digits3x.ui.customviews.CustomSpinner) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.input.setTag(null);
        this.layoutSpinner.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.spinner.setTag(null);
        this.tvText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the full-refresh bit; it matches both masks in executeBindings, so the next
            // pass runs every helper.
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
        // Ids 33 and 21 are the same ones setInfo and setData report through
        // notifyPropertyChanged; any other id returns false without touching the binding.
        if (33 == variableId) {
            setInfo((com.norlerel.digits.digits3x.data.ContactInfo) variable);
        }
        else if (21 == variableId) {
            setData((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfo(@Nullable com.norlerel.digits.digits3x.data.ContactInfo Info) {
        this.mInfo = Info;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable java.lang.Integer Data) {
        this.mData = Data;
        synchronized(this) {
            // ORed so that an info change or full refresh already waiting for the next pass is
            // kept alongside this one.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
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
            // Clearing under the lock means a setter called while the views are being updated sets
            // a new bit and triggers another pass rather than being dropped.
            mDirtyFlags = 0;
        }
        java.lang.String valueData = null;
        java.lang.Integer Data = mData;
        com.norlerel.digits.digits3x.data.ContactInfo Info = mInfo;
        java.lang.String valueInfoTypeText = null;

        // Mask 0x5 means the info changed or a full refresh is pending. For example, setData alone
        // leaves flags at 0x2, which fails this test but passes the 0x6 test, so only the hint,
        // input type and spinner visibility are refreshed.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null info leaves both strings null; the helpers below are still called, with
                // those nulls and the null info itself.
                if (Info != null) {
                    // read Info.data
                    valueData = Info.getData();
                    // read Info.typeText
                    valueInfoTypeText = Info.getTypeText();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Data is passed boxed and may be null; each of the three helpers receives it
            // unchanged.
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setHintText(this.input, Data);
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.inputType(this.input, Data);
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.showVisibility(this.layoutSpinner, Data);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.loadText(this.input, valueData);
            // Runs only when the info changed or on a full refresh, so the input and spinner are
            // handed the new ContactInfo once per change, not on each data update.
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.textChangeListener(this.input, Info);
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.onItemSelected(this.spinner, Info);
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.loadText(this.tvText, valueInfoTypeText);
        }
    }
}
