/*
 * Binds the emergency call screen by tracking which inputs changed in a bit mask, then pushing the
 * shared call model's isCallAccepted value into the status text and the duration timer on each
 * rebind. Setting either variable, or a change in the observed LiveData, sets a bit and asks the
 * base class to rebind. executeBindings then reads and clears the mask and updates only the views
 * those bits reach. The end-call button forwards taps through a callback listener to the emergency
 * view model read at click time. Bits: 0x1 LiveData value, 0x2 shared model, 0x4 emergency model,
 * 0x8 full refresh.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class EmergencyCallFragmentBindingImpl extends EmergencyCallFragmentBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with these ids get fixed slots 4 to 6 in the bindings array; mapBindings fills
        // slots 0 to 3 by walking the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.viewEmergency, 4);
        sViewsWithIds.put(R.id.tvNumber, 5);
        sViewsWithIds.put(R.id.tvAction, 6);
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with only the
     * full-refresh bit 0x8.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;
    // listeners
    private final android.view.View.OnClickListener mEndCallClickListener;

    public EmergencyCallFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 7 covers slots 0 to 6 read by the constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private EmergencyCallFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, index 0, is reserved for the observed isCallAccepted LiveData.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (com.norlerel.digits.digits3x.ui.customviews.Chronometer) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[4]
            );
        // Tags on the mapped views are cleared once the bindings array has located them, and
        // setRootTag links the root view to this binding.
        this.ibEndCall.setTag(null);
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.tvDuration.setTag(null);
        this.tvStatus.setTag(null);
        setRootTag(root);
        // listeners
        mEndCallClickListener = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing: 0x8 alone is enough for the next pass, because every
                // view update in executeBindings tests a mask that includes it.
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
        // Ids 92 and 112 match the ones each setter passes to notifyPropertyChanged; any other id
        // returns false, so callers learn this layout has no such variable.
        if (92 == variableId) {
            setSharedcallviewmodel((com.norlerel.digits.digits3x.ui.calling.model.SharedCallViewModel) variable);
        }
        else if (112 == variableId) {
            setViewmodel((com.norlerel.digits.digits3x.ui.calling.model.EmergencyCallViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSharedcallviewmodel(@Nullable com.norlerel.digits.digits3x.ui.calling.model.SharedCallViewModel Sharedcallviewmodel) {
        this.mSharedcallviewmodel = Sharedcallviewmodel;
        synchronized(this) {
            // The shared model supplies the LiveData, so a new one needs status and timer
            // recomputed; bit 0x2 lies inside mask 0xb.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(92);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.calling.model.EmergencyCallViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x4 is outside mask 0xb, so replacing the emergency view model updates no view;
            // the click callback picks up the new value when tapped.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSharedcallviewmodelIsCallAccepted((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the value-change notice, and returning true makes the base class schedule a
     * rebind; other ids are ignored.
     */
    private boolean onChangeSharedcallviewmodelIsCallAccepted(androidx.lifecycle.LiveData<java.lang.Boolean> SharedcallviewmodelIsCallAccepted, int fieldId) {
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
            // Taking and zeroing the mask under the lock means a change arriving while views are
            // being set adds fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.digits3x.ui.calling.model.SharedCallViewModel sharedcallviewmodel = mSharedcallviewmodel;
        com.norlerel.digits.digits3x.ui.calling.model.EmergencyCallViewModel viewmodel = mViewmodel;
        java.lang.Boolean sharedcallviewmodelIsCallAcceptedGetValue = null;
        boolean viewmodelIsCallAccepted = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> sharedcallviewmodelIsCallAccepted = null;
        java.lang.String androidStringTvStatusResourcesGetStringConne = null;

        if ((dirtyFlags & 0xbL) != 0) {
                if (sharedcallviewmodel != null) {
                    // read sharedcallviewmodel.isCallAccepted
                    sharedcallviewmodelIsCallAccepted = sharedcallviewmodel.isCallAccepted();
                }
                // Moves slot 0's observation onto whatever LiveData the current shared model
                // returns, dropping the old one; with no shared model it registers null and
                // nothing is observed.
                updateLiveDataRegistration(0, sharedcallviewmodelIsCallAccepted);


                // A null LiveData and a null value both unbox to false, so the screen then shows
                // emergency_calling and the timer is told not to start.
                if (sharedcallviewmodelIsCallAccepted != null) {
                    // read sharedcallviewmodel.isCallAccepted.getValue()
                    sharedcallviewmodelIsCallAcceptedGetValue = sharedcallviewmodelIsCallAccepted.getValue();
                }


                // read safeUnbox(sharedcallviewmodel.isCallAccepted.getValue())
                viewmodelIsCallAccepted = androidx.databinding.ViewDataBinding.safeUnbox(sharedcallviewmodelIsCallAcceptedGetValue);
            if((dirtyFlags & 0xbL) != 0) {
                if(viewmodelIsCallAccepted) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


            // read safeUnbox(sharedcallviewmodel.isCallAccepted.getValue()) ? @string/emergency_connected : @string/emergency_calling
            androidStringTvStatusResourcesGetStringConne = ((viewmodelIsCallAccepted) ? (tvStatus.getResources().getString(R.string.emergency_connected)) : (tvStatus.getResources().getString(R.string.emergency_calling)));
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Set only on a full refresh, since the listener object never changes; it reads
            // mViewmodel at tap time.
            this.ibEndCall.setOnClickListener(mEndCallClickListener);
        }
        // Example: when isCallAccepted holds true, setStartTimer gets true and the status reads
        // emergency_connected; on false or null it gets false and emergency_calling.
        if ((dirtyFlags & 0xbL) != 0) {

            this.tvDuration.setStartTimer(viewmodelIsCallAccepted);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatus, androidStringTvStatusResourcesGetStringConne);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // A tap with no emergency view model bound does nothing.
        boolean viewmodelJavaLangObjectNull = false;
        com.norlerel.digits.digits3x.ui.calling.model.EmergencyCallViewModel viewmodel = mViewmodel;
        viewmodelJavaLangObjectNull = (viewmodel) != (null);
        if (viewmodelJavaLangObjectNull) {
            if (viewmodel != null) {
                viewmodel.onEmergencyEndCallClicked();
            }
        }
    }
}
