/*
 * Binds a ContactAccount and a ContactSettingsViewModel to an account row: it fills the name and
 * email text, shows the email and linked text only when the account is linked, and sends taps on
 * the linked text to the view model's onUnLinkClicked. Setters store their value, set a bit in
 * mDirtyFlags (0x1 account, 0x2 view model) and request a rebind, while invalidateAll sets 0x4.
 * executeBindings takes and clears those bits under the object lock and updates only the views
 * whose inputs changed.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class ContactAccountItemBindingImpl extends ContactAccountItemBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression get fixed slots in the bindings array:
        // contact_content goes to slot 4 and accountIcon to slot 5, after the bound views in slots
        // 0 to 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contact_content, 4);
        sViewsWithIds.put(R.id.accountIcon, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback;

    public ContactAccountItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings scans the root and returns a 6-slot array, one more than the highest slot
        // index, 5, used above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ContactAccountItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Clearing the tags removes the markers mapBindings used to find the bound views;
        // setRootTag then tags the root with this binding.
        this.accountEmail.setTag(null);
        this.accountName.setTag(null);
        this.linkedText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // Called last, after every view and the listener exist, so the first executeBindings runs
        // a full refresh.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs: 0x4 is part of every mask executeBindings tests (0x5
                // and 0x4), so this bit alone redoes all views.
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
        if (1 == variableId) {
            setAccount((com.norlerel.digits.digits3x.ui.settings.adapter.ContactAccount) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAccount(@Nullable com.norlerel.digits.digits3x.ui.settings.adapter.ContactAccount Account) {
        mAccount = Account;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel ViewModel) {
        mViewModel = ViewModel;
        synchronized(this) {
            // No view in executeBindings depends on bit 0x2 alone; the view model is read from
            // mViewModel when a tap arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(111);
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
            // Copy and clear under the lock, so a setter called during this pass sets new bits for
            // the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.settings.adapter.ContactAccount account = mAccount;
        boolean isLinked = false;
        java.lang.String accountEmail = null;
        int isLinkedViewVISIBLEViewGONE = 0;
        java.lang.String accountName = null;

        // 0x5 means account (0x1) or full refresh (0x4). Example: setAccount after the first pass
        // leaves 0x1; 0x1 & 0x5 is nonzero, so texts and visibility update, but 0x1 & 0x4 is 0, so
        // the listener is not set again.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null account leaves both strings null and isLinked false, so both texts are
                // cleared and both views are GONE.
                if (account != null) {
                    // read account.email
                    accountEmail = account.getEmail();
                    // read account.isLinked
                    isLinked = account.isLinked();
                    // read account.accountName
                    accountName = account.getAccountName();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(isLinked) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read account.isLinked ? View.VISIBLE : View.GONE
                isLinkedViewVISIBLEViewGONE = ((isLinked) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountEmail, accountEmail);
            this.accountEmail.setVisibility(isLinkedViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountName, accountName);
            this.linkedText.setVisibility(isLinkedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.linkedText.setOnClickListener(mCallback);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // account
        com.norlerel.digits.digits3x.ui.settings.adapter.ContactAccount account = mAccount;
        // viewModel
        com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Taps are ignored while no view model is set; the account is passed as it is, even if
        // null.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

                    viewModel.onUnLinkClicked(account);
                        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
