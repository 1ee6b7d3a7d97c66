/*
 * Binds the link-new-contact fragment layout to a ContactSettingsViewModel without writing any
 * values into its views. The constructor pulls the root LinearLayout and the RecyclerView out of
 * the inflated tree, setViewModel only stores the model, and executeBindings only clears the dirty
 * flags. A rebind is pending only between invalidateAll and the next executeBindings pass.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class FragmentLinkNewContactBindingImpl extends FragmentLinkNewContactBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 1 of the bindings array is the RecyclerView found by id, and slot 0 is the root,
        // which is why mapBindings is asked for two slots.
        sViewsWithIds.put(R.id.rv_link_new_account, 1);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentLinkNewContactBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentLinkNewContactBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are zero observed fields, so no slot can ever report a change and onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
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
        // 111 is the id of the viewModel variable
        if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel ViewModel) {
        // Stores the model only: no dirty flag is set and no rebind is requested, so views are not
        // refreshed by this call.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts as all ones, but the constructor's invalidateAll replaces it with 0x2 before any
     * binding pass reads it.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
