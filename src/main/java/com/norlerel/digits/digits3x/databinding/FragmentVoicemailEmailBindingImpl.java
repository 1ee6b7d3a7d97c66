/*
 * Binds the voicemail email screen to a VoicemailsViewModel and two Boolean flags. Setters and the
 * view model's whole-object change notices only raise bits in mDirtyFlags and request a rebind.
 * executeBindings takes and clears those bits, works out three visibility values, and passes each
 * to ContactsBindingKt.setVisibilityGone for email1Cancel, emptyView and appBar. email1Cancel and
 * updateEmail pass their clicks through _internalCallbackOnClick to the view model, which is
 * looked up when the click happens.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.BR;
import com.norlerel.digits.digits3x.R;

public class FragmentVoicemailEmailBindingImpl extends FragmentVoicemailEmailBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 5 to 9 are found by resource id and slots 0 to 4 by binding tag; the constructor
        // clears tags only on the tagged views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.txtVoiceMailTitle, 6);
        sViewsWithIds.put(R.id.txtEmailAddressTitle, 7);
        sViewsWithIds.put(R.id.layout1, 8);
        sViewsWithIds.put(R.id.email1, 9);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    /**
     * Holds the stored bits: 0x1 view model, 0x2 hide-header flag, 0x4 show-empty flag, and 0x8
     * full rebind with listeners. Bits 0x10 and 0x20 exist only in executeBindings' local copy.
     * Starting at all ones keeps hasPendingBindings true until invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public FragmentVoicemailEmailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 10-slot array, indices 0 to 9, which the private constructor casts
        // by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentVoicemailEmailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local slot, slot 0, holds the view model that setViewmodel registers.
        super(bindingComponent, root, 1
                , (com.google.android.material.appbar.AppBarLayout) bindings[1]
                , (android.widget.EditText) bindings[9]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.FrameLayout) bindings[4]
                , (android.widget.LinearLayout) bindings[8]
                , (androidx.appcompat.widget.Toolbar) bindings[5]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.Button) bindings[3]
        );
        this.appBar.setTag(null);
        this.email1Cancel.setTag(null);
        this.emptyView.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.updateEmail.setTag(null);
        setRootTag(root);
        // listeners
        mCallback18 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        mCallback19 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 alone refreshes everything, because the stored-bit masks 0xe, 0xc, 0x9 and 0x8
            // all contain it.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 32, 100 and 112 select the hide-header flag, the show-empty flag and the view model;
        // any other id returns false.
        if (32 == variableId) {
            setHideHeaderViewForVMEmail((java.lang.Boolean) variable);
        } else if (100 == variableId) {
            setShowEmptyViewForVMEmail((java.lang.Boolean) variable);
        } else if (112 == variableId) {
            setViewmodel((com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHideHeaderViewForVMEmail(@Nullable java.lang.Boolean HideHeaderViewForVMEmail) {
        // Raises 0x2, which only the 0xe mask contains, so only the appBar visibility is
        // recomputed.
        this.mHideHeaderViewForVMEmail = HideHeaderViewForVMEmail;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    @Override
    public void setShowEmptyViewForVMEmail(@Nullable java.lang.Boolean ShowEmptyViewForVMEmail) {
        // Raises 0x4, which both 0xe and 0xc contain, so both emptyView and appBar visibility are
        // recomputed.
        this.mShowEmptyViewForVMEmail = ShowEmptyViewForVMEmail;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(100);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel Viewmodel) {
        // Registering in slot 0 moves observation from the previous view model to this one, and
        // null drops it. The 0x1 bit raised below matches only mask 0x9, so only email1Cancel is
        // refreshed.
        updateRegistration(0, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewmodel(((com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel) object), fieldId);
        }
        return false;
    }

    private boolean onChangeViewmodel(com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel Viewmodel, int fieldId) {
        // Only whole-object notices (BR._all) mark the view model dirty; a notice for a single
        // property id returns false and does not refresh email1Cancel.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock keeps bits raised during this pass for the next
            // one.
            mDirtyFlags = 0;
        }
        java.lang.Boolean hideHeaderViewForVMEmail = mHideHeaderViewForVMEmail;
        java.lang.Boolean showEmptyViewForVMEmail = mShowEmptyViewForVMEmail;
        boolean showEmptyViewForVMEmailBooleanTrueShowEmptyViewForVMEmailHideHeaderViewForVMEmail = false;
        com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel viewmodel = mViewmodel;
        boolean viewmodelIsFirstEmailNotEmpty = false;
        boolean emptyViewBooleanFalseShowEmptyViewForVMEmail = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowEmptyViewForVMEmail = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxHideHeaderViewForVMEmail = false;

        // Unboxes showEmpty whenever either flag changed or everything was invalidated; null
        // becomes false.
        if ((dirtyFlags & 0xeL) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(showEmptyViewForVMEmail)
                androidxDatabindingViewDataBindingSafeUnboxShowEmptyViewForVMEmail = androidx.databinding.ViewDataBinding.safeUnbox(showEmptyViewForVMEmail);
            if((dirtyFlags & 0xeL) != 0) {
                // Records in the local bits which branch of showEmpty ? true : hideHeader applies:
                // 0x20 when showEmpty is true, 0x10 otherwise. Only the 0x10 branch reads
                // hideHeader.
                if(androidxDatabindingViewDataBindingSafeUnboxShowEmptyViewForVMEmail) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // 0xc is 0x4|0x8; emptyView receives the negated flag, so showEmpty true gives false
            // and false or null gives true.
            if ((dirtyFlags & 0xcL) != 0) {

                    // read !androidx.databinding.ViewDataBinding.safeUnbox(showEmptyViewForVMEmail)
                    emptyViewBooleanFalseShowEmptyViewForVMEmail = !androidxDatabindingViewDataBindingSafeUnboxShowEmptyViewForVMEmail;
            }
        }
        // 0x9 is 0x1|0x8. With a null view model the read is skipped, the value stays false, and
        // the negation yields true. After the negation the variable holds !isFirstEmailNotEmpty(),
        // which is what email1Cancel receives.
        if ((dirtyFlags & 0x9L) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.isFirstEmailNotEmpty()
                    viewmodelIsFirstEmailNotEmpty = viewmodel.isFirstEmailNotEmpty();
                }


                // read !viewmodel.isFirstEmailNotEmpty()
                viewmodelIsFirstEmailNotEmpty = !viewmodelIsFirstEmailNotEmpty;
        }

        // hideHeader is unboxed only on the 0x10 branch, since with showEmpty true the ternary
        // never reads it.
        if ((dirtyFlags & 0x10L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(hideHeaderViewForVMEmail)
                androidxDatabindingViewDataBindingSafeUnboxHideHeaderViewForVMEmail = androidx.databinding.ViewDataBinding.safeUnbox(hideHeaderViewForVMEmail);
        }

        // Worked cases: showEmpty true gives true whatever hideHeader is. showEmpty false or null
        // with hideHeader true gives true. Both false or null give false.
        if ((dirtyFlags & 0xeL) != 0) {

                // read showEmptyViewForVMEmail ? true : hideHeaderViewForVMEmail
                showEmptyViewForVMEmailBooleanTrueShowEmptyViewForVMEmailHideHeaderViewForVMEmail = ((androidxDatabindingViewDataBindingSafeUnboxShowEmptyViewForVMEmail) ? (true) : (androidxDatabindingViewDataBindingSafeUnboxHideHeaderViewForVMEmail));
        }
        if ((dirtyFlags & 0x9L) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.email1Cancel, viewmodelIsFirstEmailNotEmpty);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.emptyView, emptyViewBooleanFalseShowEmptyViewForVMEmail);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.appBar, showEmptyViewForVMEmailBooleanTrueShowEmptyViewForVMEmailHideHeaderViewForVMEmail);
        }
        // Listeners are set only on a full invalidation; they read mViewmodel at click time, so a
        // new view model needs no re-attachment.
        if ((dirtyFlags & 0x8L) != 0) {

            this.email1Cancel.setOnClickListener(mCallback18);
            this.updateEmail.setOnClickListener(mCallback19);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Case 1 calls onFirstEmailCancelClick and case 2 calls onUpdateEmailClick; with a null
        // view model either click does nothing.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewmodel
                com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel viewmodel = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;



                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {




                    viewmodel.onFirstEmailCancelClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewmodel
                com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel viewmodel = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;



                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {




                    viewmodel.onUpdateEmailClick();
                }
                break;
            }
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewmodel
        flag 1 (0x2L): hideHeaderViewForVMEmail
        flag 2 (0x4L): showEmptyViewForVMEmail
        flag 3 (0x8L): null
        flag 4 (0x10L): showEmptyViewForVMEmail ? true : hideHeaderViewForVMEmail
        flag 5 (0x20L): showEmptyViewForVMEmail ? true : hideHeaderViewForVMEmail
    flag mapping end*/
}
