/*
 * Fills the phone-number row's two text views with the PhoneNo label and number, and sends taps on
 * the message and call icons to the ContactsViewModel. Setters record what changed as bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * instance lock and updates only the views whose bits are set. Click listeners are installed once,
 * on full invalidation, and read the current fields when tapped, so replacing the model or the
 * number needs no new listeners.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.generated.callback.OnClickListener;

public class LayoutPhooneNoItemBindingImpl extends LayoutPhooneNoItemBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // videoCall has no bound expression, so mapBindings finds it by its id and stores it at
        // slot 5 of the six-slot bindings array; the root and the other four views fill slots 0 to
        // 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.video_call, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback139;
    /**
     * Each listener wraps this binding with a source id (2 for call, 1 for message), and
     * _internalCallbackOnClick switches on that id.
     */
    private final android.view.View.OnClickListener mCallback138;

    public LayoutPhooneNoItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutPhooneNoItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            );
        // Clears the tag that mapBindings used to find each bound view; videoCall was found by id,
        // so its tag is left alone.
        this.call.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.message.setTag(null);
        this.phoneNoType.setTag(null);
        this.tvPhoneNo.setTag(null);
        setRootTag(root);
        // listeners
        mCallback139 = new OnClickListener(this, 2);
        mCallback138 = new OnClickListener(this, 1);
        // The field initializer sets every bit, but this call resets the flags to 0x4 before the
        // first pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x4 alone still makes executeBindings run both the
                // listener step (mask 0x4) and the text step (mask 0x6).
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 77 goes to setPhoneNo and 111 to setViewModel; any other id returns false,
        // which tells the caller the variable does not belong to this layout.
        if (77 == variableId) {
            setPhoneNo((com.valsaro.android.sdk.contacts.data.models.PhoneNo) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPhoneNo(@Nullable com.valsaro.android.sdk.contacts.data.models.PhoneNo PhoneNo) {
        this.mPhoneNo = PhoneNo;
        synchronized(this) {
            // Bit 0x2 is inside the 0x6 mask, so a new PhoneNo rewrites the label and the number
            // on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(77);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ViewModel) {
        // Registers the model as observable in slot 0, replacing any model observed before; its
        // change notices then reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is outside both masks in executeBindings, so a view-model change redraws
            // nothing; the model is used only when a click reads it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel ViewModel, int fieldId) {
        // Only field id 0 marks the model dirty; any other property id is ignored and reports no
        // change.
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
            // Reading and zeroing the flags in one locked step means a setter that runs during
            // this pass sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String phoneNoPhoneNoType = null;
        java.lang.String phoneNoPhoneNo = null;
        com.valsaro.android.sdk.contacts.data.models.PhoneNo phoneNo = mPhoneNo;
        com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x6L) != 0) {

                // With a null PhoneNo, both strings stay null and are still passed to the
                // adapters, so the views are set from null rather than left as they were.
                if (phoneNo != null) {
                    // read phoneNo.label
                    phoneNoPhoneNoType = phoneNo.getLabel();
                    // read phoneNo.number
                    phoneNoPhoneNo = phoneNo.getNumber();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.call.setOnClickListener(mCallback139);
            this.message.setOnClickListener(mCallback138);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Example: after setPhoneNo alone the flags are 0x2, so this step runs (0x2 & 0x6 is
            // nonzero) but the listener step above is skipped (0x2 & 0x4 is 0).
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setLabel(this.phoneNoType, phoneNoPhoneNoType);
            com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailBindingAdapterKt.setPhoneNumber(this.tvPhoneNo, phoneNoPhoneNo);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.valsaro.android.sdk.contacts.data.models.PhoneNo phoneNo = mPhoneNo;
                com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                // A tap before setViewModel does nothing; a null phoneNo is still handed to
                // onMsgClick.
                if (viewModelJavaLangObjectNull) {

                    viewModel.onMsgClick(phoneNo);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.valsaro.android.sdk.contacts.data.models.PhoneNo phoneNo = mPhoneNo;
                com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onCallClick(phoneNo);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): phoneNo
        flag 2 (0x4L): null
    flag mapping end*/
}
