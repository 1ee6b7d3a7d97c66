/*
 * Binds the avatar image to the dashboard view model's user profile image URL. Setting the view
 * model, or a change in its userProfile LiveData, sets bits in mDirtyFlags and requests a rebind.
 * executeBindings then copies and clears those bits under the lock. It walks viewModel,
 * userProfile, the LiveData value, the entity and the image URL, with a null check at each step,
 * and passes the result, possibly null, to setSrcUrl along with a fixed avatar drawable. The
 * LiveData is observed as local field 0, and that registration is refreshed on every rebind.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel;

public class LayoutAddToExistingContactBindingImpl extends LayoutAddToExistingContactBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only tvAvatar is found by id, and it goes into slot 2 of the bindings array. Slots 0 and
        // 1 are filled from view tags.
        sViewsWithIds.put(R.id.tvAvatar, 2);
    }

    public LayoutAddToExistingContactBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 3-slot array: slot 0 is the root RelativeLayout, slot 1 the
        // MultiImageView avatar and slot 2 the tvAvatar TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutAddToExistingContactBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields. Only field 0, the userProfile LiveData,
        // is ever registered.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[0]
            , (com.norlerel.digits.digits3x.ui.customviews.MultiImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // The tags used to locate these views are cleared once the views are mapped.
        this.conversationContent.setTag(null);
        this.ivAvatar.setTag(null);
        setRootTag(root);
        // invalidateAll sets flag 0x4, so the first executeBindings runs the whole path even when
        // no view model has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending bits are replaced by 0x4. The 0x7
                // mask still matches 0x4, so the next pass rebinds everything.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 20 is the BR id of dashboardViewModel. Any other id returns false, which tells the
        // caller the variable is not part of this layout.
        if (20 == variableId) {
            setDashboardViewModel((DashboardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDashboardViewModel(@Nullable DashboardViewModel DashboardViewModel) {
        this.mDashboardViewModel = DashboardViewModel;
        synchronized(this) {
            // Bit 0x2 marks only the view model reference. Its userProfile LiveData is fetched and
            // registered later, in executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDashboardViewModelUserProfile((androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.model.UserProfile>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDashboardViewModelUserProfile(androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.model.UserProfile> DashboardViewModelUserProfile, int fieldId) {
        // Only BR._all marks bit 0x1 and returns true. Any other field id returns false, and no
        // rebind is scheduled.
        if (fieldId == com.norlerel.digits.digits3x.BR._all) {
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
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the bits under the lock means a setter that runs during this
            // pass sets fresh bits for a later rebind instead of losing them.
            mDirtyFlags = 0;
        }
        java.lang.String dashboardViewModelUserProfileUserProfileEntityUserImageUrl = null;
        androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.model.UserProfile> dashboardViewModelUserProfile = null;
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel dashboardViewModel = mDashboardViewModel;
        com.norlerel.digits.coresdk.database.model.UserProfile dashboardViewModelUserProfileGetValue = null;
        com.norlerel.digits.coresdk.database.daoEntity.UserProfileEntity dashboardViewModelUserProfileUserProfileEntity = null;

        // 0x7 covers all three flags, so any change re-reads the whole chain from the view model
        // down to the URL.
        if ((dirtyFlags & 0x7L) != 0) {



                if (dashboardViewModel != null) {
                    // read dashboardViewModel.userProfile
                    dashboardViewModelUserProfile = dashboardViewModel.getUserProfile();
                }
                // When the view model is null this registers null, which drops the observer on the
                // previous LiveData so it no longer triggers rebinds.
                updateLiveDataRegistration(0, dashboardViewModelUserProfile);


                if (dashboardViewModelUserProfile != null) {
                    // read dashboardViewModel.userProfile.getValue()
                    dashboardViewModelUserProfileGetValue = dashboardViewModelUserProfile.getValue();
                }


                if (dashboardViewModelUserProfileGetValue != null) {
                    // read dashboardViewModel.userProfile.getValue().userProfileEntity
                    dashboardViewModelUserProfileUserProfileEntity = dashboardViewModelUserProfileGetValue.getUserProfileEntity();
                }


                if (dashboardViewModelUserProfileUserProfileEntity != null) {
                    // read dashboardViewModel.userProfile.getValue().userProfileEntity.userImageUrl
                    dashboardViewModelUserProfileUserProfileEntityUserImageUrl = dashboardViewModelUserProfileUserProfileEntity.getUserImageUrl();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The URL is null whenever any link in the chain is null or unset. setSrcUrl receives
            // it as-is, together with the drawable resource, a null and false.
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setSrcUrl(this.ivAvatar, dashboardViewModelUserProfileUserProfileEntityUserImageUrl, null, com.norlerel.digits.digits3x.R.drawable.avatar_round_border_white, false);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dashboardViewModelUserProfile
        flag 1 (0x2L): dashboardViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
