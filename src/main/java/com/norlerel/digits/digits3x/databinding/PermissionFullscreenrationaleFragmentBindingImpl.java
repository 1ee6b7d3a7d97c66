/*
 * Binds a PermissionFlowViewModel to a full-screen rationale layout. The view model's msgId and
 * buttonId LiveData strings become the text and content description of the message view and the
 * navigate button, and a button click calls onFullscreenNavigationClicked. Setters and LiveData
 * change callbacks only set bits in mDirtyFlags and request a rebind. executeBindings later reads
 * and clears those bits under the object lock and updates only the views whose bits were set. Bit
 * 0 is msgId, bit 1 is buttonId, bit 2 is the view model itself, and bit 3 is the full refresh set
 * by invalidateAll.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PermissionFullscreenrationaleFragmentBindingImpl extends PermissionFullscreenrationaleFragmentBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public PermissionFullscreenrationaleFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are mapped for the three bound views: the root at index 0, the message at 1
        // and the button at 2, which the private constructor casts in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PermissionFullscreenrationaleFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 2 reserves observer slots 0 and 1, which executeBindings fills
        // with the msgId and buttonId LiveData.
        super(bindingComponent, root, 2
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the view tags that mapBindings used to find these bound views.
        this.navigateButton.setTag(null);
        this.rootView.setTag(null);
        this.tvRatinationaleMsg.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // After the superclass constructor returns, the field initializer sets mDirtyFlags to all
        // ones; invalidateAll then narrows it to 0x8 so the first pass binds every view and
        // attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing is enough because 0x8 lies within both masks 0xd and
                // 0xe, so the next pass refreshes every view.
                mDirtyFlags = 0x8L;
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
        // Id 112 is the same id setViewmodel reports through notifyPropertyChanged; any other id
        // returns false so the caller knows the variable was not taken.
        if (112 == variableId) {
            setViewmodel((com.norlerel.digits.digits3x.ui.permission.PermissionFlowViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.permission.PermissionFlowViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x4 lies in both 0xd and 0xe, so a new view model re-registers both LiveData
            // observers and rewrites both views.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // localFieldId matches the slot passed to updateLiveDataRegistration: 0 for msgId,
                // 1 for buttonId.
                return onChangeViewmodelMsgId((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewmodelButtonId((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelMsgId(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelMsgId, int fieldId) {
        // Bit 0x1 falls only within mask 0xd, so a msgId change redraws just the message view; any
        // fieldId other than 0 leaves the flags alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelButtonId(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelButtonId, int fieldId) {
        // Bit 0x2 falls only within mask 0xe, so a buttonId change rewrites just the button text
        // and description.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshotting and clearing the flags under the lock means changes that arrive during
            // this pass set fresh bits and get their own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelMsgId = null;
        java.lang.String viewmodelButtonIdGetValue = null;
        com.norlerel.digits.digits3x.ui.permission.PermissionFlowViewModel viewmodel = mViewmodel;
        java.lang.String viewmodelMsgIdGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelButtonId = null;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd combines the msgId, view model and full-refresh bits. For example, dirtyFlags
            // 0x2 (only buttonId changed) gives 0x2 & 0xd = 0, so msgId is neither re-read nor
            // re-observed.
            if ((dirtyFlags & 0xdL) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.msgId
                    viewmodelMsgId = viewmodel.getMsgId();
                }
                // Runs even when the view model is null, so slot 0 always follows the current
                // LiveData; with no view model the message text becomes null.
                updateLiveDataRegistration(0, viewmodelMsgId);


                if (viewmodelMsgId != null) {
                    // read viewmodel.msgId.value
                    viewmodelMsgIdGetValue = viewmodelMsgId.getValue();
                }
            }
        }
        // This check sits outside the 0xf block, but 0xe is a subset of 0xf, so the outcome is the
        // same.
        if ((dirtyFlags & 0xeL) != 0) {


                if (viewmodel != null) {
                    // read viewmodel.buttonId
                    viewmodelButtonId = viewmodel.getButtonId();
                }
                updateLiveDataRegistration(1, viewmodelButtonId);


                if (viewmodelButtonId != null) {
                    // read viewmodel.buttonId.value
                    viewmodelButtonIdGetValue = viewmodelButtonId.getValue();
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.navigateButton, viewmodelButtonIdGetValue);
            // Content descriptions are set only on API level 4 and above; the text is set
            // regardless.
            if(getBuildSdkInt() >= 4) {
                this.navigateButton.setContentDescription(viewmodelButtonIdGetValue);
            }
        }
        // Only the full refresh attaches the listener. A later view model swap needs no reattach
        // because the callback reads mViewmodel at click time.
        if ((dirtyFlags & 0x8L) != 0) {

            this.navigateButton.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRatinationaleMsg, viewmodelMsgIdGetValue);
            if(getBuildSdkInt() >= 4) {
                this.tvRatinationaleMsg.setContentDescription(viewmodelMsgIdGetValue);
            }
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is not checked because this binding has a single callback; a click with no view
        // model set does nothing.
        com.norlerel.digits.digits3x.ui.permission.PermissionFlowViewModel viewmodel = mViewmodel;
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;



        viewmodelJavaLangObjectNull = (viewmodel) != (null);
        if (viewmodelJavaLangObjectNull) {



            viewmodel.onFullscreenNavigationClicked();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.msgId
        flag 1 (0x2L): viewmodel.buttonId
        flag 2 (0x4L): viewmodel
        flag 3 (0x8L): null
    flag mapping end*/
}
