/*
 * Binds the contact settings screen to a ContactSettingsViewModel. It locates the views, attaches
 * one click listener each to addAddressBook, contactSortSetting and linkNewAccountLayout, and
 * routes each click by its id to a matching view-model call. The listeners are attached only on
 * the full rebind that invalidateAll schedules. The view model is read when a click happens, so
 * replacing it needs no listener rebinding, and a null view model makes clicks do nothing.
 * mDirtyFlags is guarded by synchronizing on this and records which rebind work is pending.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class FragmentContactSettingBindingImpl extends FragmentContactSettingBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by resource id rather than by layout tag, each mapped to its slot in the
        // bindings array; slots 4 to 6 become the two RecyclerViews and the sort TextView passed
        // to the superclass.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rv_linked_accounts, 4);
        sViewsWithIds.put(R.id.rv_address_book, 5);
        sViewsWithIds.put(R.id.contact_sort, 6);
    }
    /**
     * Bit 0x1 marks a new view model and 0x2 a full rebind; the starting value of -1 is replaced
     * by 0x2 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback3;
    /**
     * Each listener carries the source id that _internalCallbackOnClick switches on: mCallback2 is
     * 1, mCallback3 is 2 and mCallback4 is 3.
     */
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback2;

    public FragmentContactSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: index 0 is the NestedScrollView root, 1 to 3 are the tagged clickable
        // views, and 4 to 6 are the id-mapped views; sIncludes is null because no layout is
        // included.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentContactSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of zero means no observable is registered, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            );
        // Clears the lookup tags on the views that mapBindings found by tag.
        this.addAddressBook.setTag(null);
        this.contactSortSetting.setTag(null);
        this.linkNewAccountLayout.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        mCallback4 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 3);
        mCallback2 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // Must run after the three listeners are created, because the rebind it schedules attaches
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops any pending 0x1 bit, which loses nothing because
                // executeBindings acts only on 0x2.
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
        // 111 is the same id that setViewModel notifies with; for any other id the value is
        // ignored and false is returned.
        if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // executeBindings has no step for 0x1, because the click handlers read mViewModel at
            // click time.
            mDirtyFlags |= 0x1L;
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
            // The flags are copied and cleared under the lock, so a change that arrives during
            // binding sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel viewModel = mViewModel;
        // Only a full invalidation attaches the listeners; a later setViewModel leaves them in
        // place.
        if ((dirtyFlags & 0x2L) != 0) {

            this.addAddressBook.setOnClickListener(mCallback3);
            this.contactSortSetting.setOnClickListener(mCallback4);
            this.linkNewAccountLayout.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    private void onLinkNewAccountClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel.onLinkNewContactClicked()
        com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // With a null view model the click is ignored.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onLinkNewContactClicked();
        }
    }
    private void onAddAddressBookClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel.addNewAddressBook()
        com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // A null view model makes this click a no-op.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.addNewAddressBook();
        }
    }
    private void onContactSortClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel.showSortOptions()
        com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Same null guard as the other handlers: nothing happens until a view model is set.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.showSortOptions();
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Source ids other than 1, 2 and 3 fall through without any action.
        switch(sourceId) {
            case 1: {
                onLinkNewAccountClick(sourceId, callbackArg_0);
                break;
            }
            case 2: {
                onAddAddressBookClick(sourceId, callbackArg_0);
                break;
            }
            case 3: {
                onContactSortClick(sourceId, callbackArg_0);
                break;
            }
        }
    }
}
