/*
 * Binds the activity_banner layout: it tracks pending work as bits in mDirtyFlags and copies two
 * LiveData<Integer> values from the view model onto the no-network banner, one for visibility and
 * one for a text resource id. setViewmodel sets 0x4, LiveData changes arriving through
 * onFieldChange set 0x1 or 0x2, and invalidateAll sets 0x8. Each then asks for a rebind, and
 * executeBindings takes and clears the flags, re-registers observers and writes only the banner
 * properties whose bits are set. Every read and write of mDirtyFlags happens under
 * synchronized(this), because changes can arrive while a pass is running.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class ActivityBannerBindingImpl extends ActivityBannerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout has no included layouts, so mapBindings gets null here.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Puts the content FrameLayout in slot 2 of the bindings array by its id; slots 0 and 1,
        // the root and the banner, are found through view tags that the constructor clears.
        sViewsWithIds.put(R.id.content, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityBannerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 3 covers slot 0 for the root ConstraintLayout, slot 1 for noNetworkBanner
        // and slot 2 for content.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityBannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count 2 matches the two LiveData observer slots, 0 and 1, used in
        // executeBindings and onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.noNetworkBanner.setTag(null);
        // Ties this binding to the root view so it can be found from that view later.
        setRootTag(root);
        // Forces the first pass to compute both banner properties.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bits with 0x8, which lies inside both the
                // 0xd and the 0xe masks: 0x8 & 0xd = 0x8 and 0x8 & 0xe = 0x8, so both properties
                // are recomputed.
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
        // Returns false for any id other than the view model's, telling the caller this layout has
        // no such variable.
        boolean variableSet = true;
        // 112 is the id of the viewmodel variable
        if (112 == variableId) {
            setViewmodel((com.norlerel.digits.digits3x.ui.base.BaseBannerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.base.BaseBannerViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x4 lies in both masks, so a new model makes the next pass re-read and
            // re-observe both of its LiveData fields.
            mDirtyFlags |= 0x4L;
        }
        // Tells anyone observing this binding's viewmodel property that it changed.
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 for visibility, 1 for
        // the text id. Any other slot returns false, so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelNoNetworkBannerVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewmodelNoNetworkBannerTextResId((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelNoNetworkBannerVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewmodelNoNetworkBannerVisibility, int fieldId) {
        // 0 means any property changed
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1 is in 0xd but not in 0xe, so only the visibility branch runs on the next
                    // pass.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelNoNetworkBannerTextResId(androidx.lifecycle.LiveData<java.lang.Integer> ViewmodelNoNetworkBannerTextResId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x2 is in 0xe but not in 0xd, so only the text branch runs on the next pass.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a change that arrives during this
        // pass sets new bits and triggers another pass, so it is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Integer> viewmodelNoNetworkBannerVisibility = null;
        int viewmodelNoNetworkBannerTextResIdGetValue = 0;
        androidx.lifecycle.LiveData<java.lang.Integer> viewmodelNoNetworkBannerTextResId = null;
        com.norlerel.digits.digits3x.ui.base.BaseBannerViewModel viewmodel = mViewmodel;
        int viewmodelNoNetworkBannerVisibilityGetValue = 0;

        // 0xf covers all four bits, so the reads below are skipped only when nothing is pending.
        if ((dirtyFlags & 0xfL) != 0) {


                // 0xd is 0x1 | 0x4 | 0x8: the visibility LiveData changed, the model was replaced,
                // or everything was invalidated.
                if ((dirtyFlags & 0xdL) != 0) {

                        if (viewmodel != null) {
                            // read viewmodel.noNetworkBannerVisibility
                            viewmodelNoNetworkBannerVisibility = viewmodel.getNoNetworkBannerVisibility();
                        }
                        // Points observer slot 0 at the current LiveData; with a null model it
                        // gets null and observation stops.
                        updateLiveDataRegistration(0, viewmodelNoNetworkBannerVisibility);


                        // safeUnbox turns a null value into 0, so a LiveData with no value yields
                        // 0, which is View.VISIBLE.
                        if (viewmodelNoNetworkBannerVisibility != null) {
                            // read viewmodel.noNetworkBannerVisibility.getValue()
                            viewmodelNoNetworkBannerVisibilityGetValue = ViewDataBinding.safeUnbox(viewmodelNoNetworkBannerVisibility.getValue());
                        }
                }
                // 0xe is 0x2 | 0x4 | 0x8, the text counterpart of the visibility mask.
                if ((dirtyFlags & 0xeL) != 0) {

                        if (viewmodel != null) {
                            // read viewmodel.noNetworkBannerTextResId
                            viewmodelNoNetworkBannerTextResId = viewmodel.getNoNetworkBannerTextResId();
                        }
                        updateLiveDataRegistration(1, viewmodelNoNetworkBannerTextResId);


                        if (viewmodelNoNetworkBannerTextResId != null) {
                            // read viewmodel.noNetworkBannerTextResId.getValue()
                            viewmodelNoNetworkBannerTextResIdGetValue = ViewDataBinding.safeUnbox(viewmodelNoNetworkBannerTextResId.getValue());
                        }
                }
        }
        // Uses the same mask as the read, so the text is written only when its value was
        // recomputed in this pass.
        if ((dirtyFlags & 0xeL) != 0) {

            // The int overload of setText treats the value as a string resource id.
            this.noNetworkBanner.setText(viewmodelNoNetworkBannerTextResIdGetValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The Integer from the LiveData is passed as a View visibility constant.
            this.noNetworkBanner.setVisibility(viewmodelNoNetworkBannerVisibilityGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.noNetworkBannerVisibility
        flag 1 (0x2L): viewmodel.noNetworkBannerTextResId
        flag 2 (0x4L): viewmodel
        flag 3 (0x8L): null
    flag mapping end*/
}
