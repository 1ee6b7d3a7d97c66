/*
 * Keeps the permission rationale screen's five views in step with a PermissionFlowViewModel.
 * setViewmodel or a LiveData change sets bits in mDirtyFlags under the object lock and asks for a
 * rebind. executeBindings later takes and clears those bits, re-reads only the LiveData groups
 * whose bits are set, re-registers observers on them, and writes text, content description and
 * visibility to the views. LiveData emissions come in through onFieldChange. Clicks on the button
 * and the close text go through two numbered callbacks into _internalCallbackOnClick, which
 * forwards them to whatever view model is current at click time.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.generated.callback.OnClickListener;

/**
 * Implements OnClickListener.Listener so both click callbacks created in the constructor report
 * back here with their source id.
 */
public class PermissionRationaleFragmentBindingImpl extends PermissionRationaleFragmentBinding implements OnClickListener.Listener {

    /**
     * Both static tables are null: there are no included layouts and no views mapped by id alone,
     * so all five slots are filled from bound views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @Nullable
    private final android.view.View.OnClickListener mCallback159;
    @Nullable
    private final android.view.View.OnClickListener mCallback160;

    public PermissionRationaleFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the bound views into an array that the private constructor reads as
        // 0 root layout, 1 title, 2 message, 3 button and 4 close text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PermissionRationaleFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // The 5 passed here is the count of local observer slots, one per LiveData slot 0 to 4
            // handled in onFieldChange, not the count of views.
            super(bindingComponent, root, 5
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tag on each bound view once mapBindings has located it.
        this.navigateButton.setTag(null);
        this.rootView.setTag(null);
        this.tvClose.setTag(null);
        this.tvRatinationaleMsg.setTag(null);
        this.tvRatinationaleTitle.setTag(null);
        // setRootTag records this binding on the root view so later lookups from that view return
        // this instance.
        setRootTag(root);
        // listeners
        mCallback159 = new OnClickListener(this, 1);
        // Callback id 1 is attached to navigateButton and id 2 to tvClose in executeBindings, and
        // each id selects its branch in _internalCallbackOnClick.
        mCallback160 = new OnClickListener(this, 2);
        // Marks everything dirty so the first executeBindings attaches the listeners and reads
        // every LiveData.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x40 is the bit only invalidateAll sets, and every
                // group mask in executeBindings contains it, so this one bit forces a full refresh
                // that includes attaching the listeners.
                mDirtyFlags = 0x40L;
        }
        // Only schedules the rebind; the views change when executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one from a LiveData change that has not
            // been applied yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 112 is the id that setViewmodel reports. Any other id leaves the binding unchanged and
        // returns false so the caller knows the variable was not accepted; a value of the wrong
        // type fails the cast.
        if (112 == variableId) {
            setViewmodel((com.norlerel.digits.digits3x.ui.permission.PermissionFlowViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.permission.PermissionFlowViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x20 belongs to the view model itself and is part of all five read masks, so
            // swapping the view model re-reads and re-registers every LiveData. For example, 0x20
            // & 0x61 is nonzero, so closeId is reloaded.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 closeId, 1 buttonId, 2
        // buttonVisibility, 3 msgId, 4 titleId. Each slot marks dirty bit 1 << localFieldId.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelCloseId((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewmodelButtonId((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewmodelButtonVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewmodelMsgId((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewmodelTitleId((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        // An unknown slot reports no change, so no rebind follows.
        return false;
    }
    private boolean onChangeViewmodelCloseId(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelCloseId, int fieldId) {
        // Only fieldId 0, the whole-object change that a LiveData emission reports, marks bit 0x1.
        // Any other field id returns false and leaves the text as it is.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelButtonId(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelButtonId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelButtonVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewmodelButtonVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelMsgId(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelMsgId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelTitleId(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelTitleId, int fieldId) {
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
        synchronized(this) {
            // Takes the bits and clears them inside the lock, so a change that arrives while the
            // views are being written sets a fresh bit and triggers another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewmodelCloseIdGetValue = null;
        java.lang.String viewmodelButtonIdGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelCloseId = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewmodelButtonVisibility = null;
        com.norlerel.digits.digits3x.ui.permission.PermissionFlowViewModel viewmodel = mViewmodel;
        int viewmodelButtonVisibilityGetValueViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelMsgId = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelTitleId = null;
        java.lang.String viewmodelMsgIdGetValue = null;
        java.lang.String viewmodelTitleIdGetValue = null;
        java.lang.Integer viewmodelButtonVisibilityGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelButtonId = null;

        // 0x7f covers all seven bits; when none of them is set, no view model field is read.
        if (((dirtyFlags & 0x7fL) != 0)) {


            // 0x61 combines closeId (0x1), the view model (0x20) and full invalidation (0x40).
            // Each later group mask follows the same pattern with its own field bit.
            if (((dirtyFlags & 0x61L) != 0)) {

                    if (viewmodel != null) {
                        // read viewmodel.closeId
                        viewmodelCloseId = viewmodel.getCloseId();
                    }
                    // Registers slot 0 on the current closeId LiveData, which is null when there
                    // is no view model, so later emissions come back through onFieldChange as slot
                    // 0. A null view model or null LiveData leaves the text value null.
                    updateLiveDataRegistration(0, viewmodelCloseId);


                    if (viewmodelCloseId != null) {
                        // read viewmodel.closeId.getValue()
                        viewmodelCloseIdGetValue = viewmodelCloseId.getValue();
                    }
            }
            if (((dirtyFlags & 0x62L) != 0)) {

                    if (viewmodel != null) {
                        // read viewmodel.buttonId
                        viewmodelButtonId = viewmodel.getButtonId();
                    }
                    updateLiveDataRegistration(1, viewmodelButtonId);


                    if (viewmodelButtonId != null) {
                        // read viewmodel.buttonId.getValue()
                        viewmodelButtonIdGetValue = viewmodelButtonId.getValue();
                    }
            }
            if (((dirtyFlags & 0x64L) != 0)) {

                    if (viewmodel != null) {
                        // read viewmodel.buttonVisibility
                        viewmodelButtonVisibility = viewmodel.getButtonVisibility();
                    }
                    updateLiveDataRegistration(2, viewmodelButtonVisibility);


                    // A null visibility unboxes to 0 through safeUnbox, which equals View.VISIBLE,
                    // so the button shows until the LiveData holds a value. A set Integer is
                    // passed straight to setVisibility.
                    if (viewmodelButtonVisibility != null) {
                        // read viewmodel.buttonVisibility.getValue()
                        viewmodelButtonVisibilityGetValue = viewmodelButtonVisibility.getValue();
                    }


                    // read safeUnbox(viewmodel.buttonVisibility.getValue())
                    viewmodelButtonVisibilityGetValueViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelButtonVisibilityGetValue);
            }
            if (((dirtyFlags & 0x68L) != 0)) {

                    if (viewmodel != null) {
                        // read viewmodel.msgId
                        viewmodelMsgId = viewmodel.getMsgId();
                    }
                    updateLiveDataRegistration(3, viewmodelMsgId);


                    if (viewmodelMsgId != null) {
                        // read viewmodel.msgId.getValue()
                        viewmodelMsgIdGetValue = viewmodelMsgId.getValue();
                    }
            }
            if (((dirtyFlags & 0x70L) != 0)) {

                    if (viewmodel != null) {
                        // read viewmodel.titleId
                        viewmodelTitleId = viewmodel.getTitleId();
                    }
                    updateLiveDataRegistration(4, viewmodelTitleId);


                    if (viewmodelTitleId != null) {
                        // read viewmodel.titleId.getValue()
                        viewmodelTitleIdGetValue = viewmodelTitleId.getValue();
                    }
            }
        }
        // The apply phase uses the same masks as the read phase, so a view is written only when
        // its value was just re-read. For example, a buttonId change (0x2) updates only the button
        // text and description here.
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.navigateButton, viewmodelButtonIdGetValue);
            // Content descriptions mirror the text and are set only when the SDK level is 4 or
            // higher.
            if (getBuildSdkInt() >= 4) {
                this.navigateButton.setContentDescription(viewmodelButtonIdGetValue);
            }
        }
        if ((dirtyFlags & 0x64L) != 0) {

            this.navigateButton.setVisibility(viewmodelButtonVisibilityGetValueViewVISIBLEViewGONE);
        }
        // Listeners are set only on full invalidation. They read mViewmodel when clicked, so
        // swapping the view model does not require attaching them again.
        if ((dirtyFlags & 0x40L) != 0) {

            this.navigateButton.setOnClickListener(mCallback159);
            this.tvClose.setOnClickListener(mCallback160);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvClose, viewmodelCloseIdGetValue);
            if (getBuildSdkInt() >= 4) {
                this.tvClose.setContentDescription(viewmodelCloseIdGetValue);
            }
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRatinationaleMsg, viewmodelMsgIdGetValue);
            if (getBuildSdkInt() >= 4) {
                this.tvRatinationaleMsg.setContentDescription(viewmodelMsgIdGetValue);
            }
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRatinationaleTitle, viewmodelTitleIdGetValue);
            if (getBuildSdkInt() >= 4) {
                this.tvRatinationaleTitle.setContentDescription(viewmodelTitleIdGetValue);
            }
        }
    }
    /**
     * Receives clicks from both callbacks: sourceId 1 comes from navigateButton and calls
     * onSettingsClicked, and sourceId 2 comes from tvClose and calls onNavigationClicked.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;
        // viewmodel
        com.norlerel.digits.digits3x.ui.permission.PermissionFlowViewModel viewmodel = mViewmodel;



        switch(sourceId) {
            case 1: {
                // viewmodel != null
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                // A click that arrives before any view model is set is ignored.
                if (viewmodelJavaLangObjectNull) {




                    viewmodel.onSettingsClicked();
                }
                break;
            }
            case 2: {
                // viewmodel != null
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {




                    viewmodel.onNavigationClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.closeId
        flag 1 (0x2L): viewmodel.buttonId
        flag 2 (0x4L): viewmodel.buttonVisibility
        flag 3 (0x8L): viewmodel.msgId
        flag 4 (0x10L): viewmodel.titleId
        flag 5 (0x20L): viewmodel
        flag 6 (0x40L): null
    flag mapping end*/
}
